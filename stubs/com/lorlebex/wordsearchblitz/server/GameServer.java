/*
 * Serves the game's network calls over HTTP on localhost, with one context per call name. Each
 * context reads the form-encoded request body into a map and answers with JSON built by json.
 * Every answer is computed inside a lock on the server, so the in-memory maps of passwords, name
 * colours, captchas, login tokens and best times are touched by one request at a time. Register
 * needs the sig from an earlier captcha and uses it up on success. Submit needs a token from login
 * and stores a time only when it beats the user's best for that mode and code; popular and
 * rankings then read those times.
 */
package com.lorlebex.wordsearchblitz.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's server, which can't be had here: a small HTTP server on this machine
 * that answers the calls net.Network makes (login, captcha, register, revert, popular, rankings,
 * submit), keeping users, captchas and scores in memory and doing the real checks.
 * Start it with main [port]; the port defaults to the one Network.DEFAULT_SERVER names.
 */
public class GameServer {
	public static final int DEFAULT_PORT = 8642;
	private static final String[] MODES = { "t", "b" };

	private final HttpServer _server;
	private final SecureRandom _random = new SecureRandom();
	private final Map<String, String> _passwords = new HashMap<String, String>();
	private final Map<String, String> _colors = new HashMap<String, String>();
	private final Map<String, String> _captchas = new HashMap<String, String>();
	private final Map<String, String> _tokens = new HashMap<String, String>();
	/** Best times: mode, then code, then user name. */
	private final Map<String, Map<String, Map<String, Float>>> _scores = new HashMap<String, Map<String, Map<String, Float>>>();

	public static void main(String[] args) throws IOException {
		new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
	}

	public GameServer(int port) throws IOException {
		for (String mode : MODES) _scores.put(mode, new TreeMap<String, Map<String, Float>>());
		_server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		handle("login", this::login);
		handle("captcha", this::captcha);
		handle("register", this::register);
		handle("revert", form -> json("success", _captchas.remove(form.get("sig")) != null));
		handle("popular", form -> json("success", true, "popular", byMode(this::popular)));
		handle("rankings", form -> json("success", true, "rankings", byMode(mode -> rankings(mode, form.get("code")))));
		handle("submit", this::submit);
		_server.start();
	}

	public int getPort() {
		return _server.getAddress().getPort();
	}

	public void stop() {
		_server.stop(0);
	}

	private void handle(String call, Function<Map<String, String>, String> answer) {
		_server.createContext("/" + call, exchange -> {
			String reply;
			synchronized (this) {
				reply = answer.apply(form(exchange));
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private String login(Map<String, String> form) {
		String user = form.get("username");
		String token = null;
		if (user != null && _passwords.containsKey(user) && _passwords.get(user).equals(form.get("password"))) {
			token = UUID.randomUUID().toString();
			_tokens.put(token, user);
		}
		return json("token", token);
	}

	private String captcha(Map<String, String> form) {
		StringBuilder answer = new StringBuilder();
		for (int i = 0; i < 5; i++) answer.append((char) ('A' + _random.nextInt(26)));
		BufferedImage image = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 60);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
		g.drawString(answer.toString(), 20, 45);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			return json("success", false, "captcha", null, "sig", null);
		}
		String sig = UUID.randomUUID().toString();
		_captchas.put(sig, answer.toString());
		return json("success", true, "captcha", Base64.getEncoder().encodeToString(png.toByteArray()), "sig", sig);
	}

	private String register(Map<String, String> form) {
		String user = form.getOrDefault("username", "").trim(), password = form.getOrDefault("password", "");
		String answer = _captchas.get(form.get("sig"));
		String reason = null;
		if (answer == null) reason = "The captcha has expired.";
		else if (!answer.equalsIgnoreCase(form.getOrDefault("captcha", "").trim())) reason = "The captcha letters do not match.";
		else if (!user.matches("[A-Za-z0-9]{3,12}")) reason = "The username must be 3 to 12 letters or digits.";
		else if (password.trim().length() < 5 || password.trim().length() > 15) reason = "The password must be 5 to 15 characters.";
		else if (_passwords.keySet().stream().anyMatch(user::equalsIgnoreCase)) reason = "The username is taken.";
		if (reason == null) {
			_captchas.remove(form.get("sig"));
			_passwords.put(user, password);
			_colors.put(user, "ff000000");
		}
		return json("success", reason == null, "reason", reason);
	}

	private String submit(Map<String, String> form) {
		String user = form.get("username");
		Map<String, Map<String, Float>> codes = _scores.get(form.get("mode"));
		float elapsed;
		try {
			elapsed = Float.parseFloat(form.get("elapsed"));
		} catch (RuntimeException e) {
			elapsed = -1;
		}
		if (user == null || !user.equals(_tokens.get(form.get("token"))) || codes == null || form.get("code") == null || elapsed < 0)
			return json("success", false, "currentBest", null);
		Map<String, Float> times = codes.computeIfAbsent(form.get("code"), code -> new HashMap<String, Float>());
		Float best = times.get(user);
		if (best != null && best <= elapsed) return json("success", false, "currentBest", best);
		times.put(user, elapsed);
		if (form.get("color") != null) _colors.put(user, form.get("color"));
		return json("success", true, "currentBest", null);
	}

	/** A mode's codes, most played first, each with its best time. */
	private List<String> popular(String mode) {
		List<Map.Entry<String, Map<String, Float>>> codes = new ArrayList<Map.Entry<String, Map<String, Float>>>(_scores.get(mode).entrySet());
		codes.sort((a, b) -> b.getValue().size() - a.getValue().size());
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, Map<String, Float>> code : codes)
			list.add(json("code", code.getKey(), "best_time", code.getValue().values().stream().min(Float::compare).get()));
		return list;
	}

	/** A code's times in a mode, best first, with each user's name colour. */
	private List<String> rankings(String mode, String code) {
		List<Map.Entry<String, Float>> times = new ArrayList<Map.Entry<String, Float>>(_scores.get(mode).getOrDefault(code, new HashMap<String, Float>()).entrySet());
		times.sort(Map.Entry.comparingByValue());
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, Float> time : times)
			list.add(json("username", time.getKey(), "color", _colors.get(time.getKey()), "elapsed", time.getValue()));
		return list;
	}

	private static StringBuilder byMode(Function<String, List<String>> lists) {
		return new StringBuilder(json("t", lists.apply("t"), "b", lists.apply("b")));
	}

	/**
	 * A JSON object of names and values in turn: a string is quoted, a list holds JSON objects and
	 * a StringBuilder one JSON object, both made already.
	 */
	@SuppressWarnings("unchecked")
	private static String json(Object... pairs) {
		StringBuilder s = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			if (i > 0) s.append(',');
			s.append(quote((String) pairs[i])).append(':');
			Object value = pairs[i + 1];
			if (value instanceof List) s.append('[').append(String.join(",", (List<String>) value)).append(']');
			else if (value instanceof String) s.append(quote((String) value));
			else s.append(value);
		}
		return s.append('}').toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
