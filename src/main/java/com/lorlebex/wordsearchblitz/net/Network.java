package com.lorlebex.wordsearchblitz.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.lorlebex.wordsearchblitz.WSBlitz;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls to the game's server. Each posts a form to the server's base address plus the call's name
 * and hands the parsed JSON reply, or the failure, to the listener on the render thread. The
 * system property wsb.server sets the base address.
 */
public class Network {
	public static final String DEFAULT_SERVER = "http://localhost:8642";

	public static void login(String username, String password, HttpListener listener) {
		send("login", listener, "username", username, "password", password);
	}

	public static void captcha(HttpListener listener) {
		send("captcha", listener);
	}

	public static void register(String username, String email, String password, String captcha, String sig, HttpListener listener) {
		send("register", listener, "username", username, "email", email, "password", password, "captcha", captcha, "sig", sig);
	}

	public static void revert(String sig, HttpListener listener) {
		send("revert", listener, "sig", sig);
	}

	public static void popular(HttpListener listener) {
		send("popular", listener);
	}

	public static void rankings(String code, HttpListener listener) {
		send("rankings", listener, "code", code);
	}

	public static void submitScore(String username, String token, WordSearchBlitzGame.GameMode gameMode, String code, float elapsed, Color nameColor, HttpListener listener) {
		// The mode goes as its first letter, "t" or "b", and the colour as eight hex digits, ARGB.
		send("submit", listener, "username", username, "token", token, "mode", gameMode.toString().substring(0, 1).toLowerCase(),
				"code", code, "elapsed", Float.toString(elapsed), "color", Long.toHexString(WSBlitz.hexFromColor(nameColor) & 0xFFFFFFFFL));
	}

	/**
	 * params are names and values in turn; a null value is left out.
	 */
	private static void send(String call, final HttpListener listener, String... params) {
		Map<String, String> form = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) form.put(params[i], params[i + 1]);
		}

		HttpRequest request = new HttpRequestBuilder().newRequest()
				.method(HttpMethods.POST)
				.url(System.getProperty("wsb.server", DEFAULT_SERVER) + "/" + call)
				.formEncodedContent(form)
				.build();

		Gdx.net.sendHttpRequest(request, new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse httpResponse) {
				String response = httpResponse.getResultAsString();
				if (httpResponse.getStatus().getStatusCode() != 200) {
					failed(response, null);
					return;
				}
				try {
					final JsonValue json = new JsonReader().parse(response);
					post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(json);
						}
					});
				} catch (Exception ex) {
					failed(response, ex);
				}
			}

			@Override
			public void failed(Throwable t) {
				failed(null, t instanceof Exception ? (Exception) t : new Exception(t));
			}

			@Override
			public void cancelled() {
				failed(null, null);
			}

			private void failed(final String response, final Exception ex) {
				post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(response, ex);
					}
				});
			}

			private void post(Runnable r) {
				if (listener != null) Gdx.app.postRunnable(r);
			}
		});
	}
}
