/*
 * Plays the online parts of the game against a GameServer on a free port of this machine, pointing
 * Network at it through the wsb.server property. Helpers make Network calls directly and block on
 * the reply, read the server's private captcha answers by reflection to register accounts, and
 * type into text fields through the input processor. The tests cover registration, login, an
 * unreachable server, ranked submits and the rankings page, checking alerts and what the server
 * stored. Tests that point at a stopped server restore the property in finally, so later tests
 * reach the live one.
 */
package com.lorlebex.wordsearchblitz;

import static com.lorlebex.wordsearchblitz.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame.GameMode;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame.PlayerMode;
import com.lorlebex.wordsearchblitz.actors.Board;
import com.lorlebex.wordsearchblitz.actors.BlitzTextField;
import com.lorlebex.wordsearchblitz.actors.dialogs.RegisterDialog;
import com.lorlebex.wordsearchblitz.actors.dialogs.SubmitDialog;
import com.lorlebex.wordsearchblitz.net.HttpListener;
import com.lorlebex.wordsearchblitz.net.Network;
import com.lorlebex.wordsearchblitz.screens.GameScreen;
import com.lorlebex.wordsearchblitz.server.GameServer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The online jobs, played on the real game against the server stand-in on this machine.
 */
public class OnlineTest {
	private static GameServer _server;

	@BeforeClass
	public static void server() throws Exception {
		// Port 0 lets the server take a free port; the property must be set before the first call.
		_server = new GameServer(0);
		System.setProperty("wsb.server", "http://localhost:" + _server.getPort());
		boot();
	}

	@Before
	public void start() throws Exception {
		title();
	}

	/** Makes a Network call and waits for the server's reply. */
	static JsonValue call(Consumer<HttpListener> request) throws Exception {
		// The listener runs on the render thread, so the future carries the reply to the test
		// thread; a failure becomes an AssertionError holding the server's text.
		CompletableFuture<JsonValue> reply = new CompletableFuture<JsonValue>();
		request.accept(new HttpListener() {
			@Override
			public void onSuccess(JsonValue json) {
				reply.complete(json);
			}

			@Override
			public void onFailure(String response, Exception ex) {
				reply.completeExceptionally(new AssertionError(response, ex));
			}
		});
		// This wait must not run on the render thread, which is the one that delivers the reply.
		return reply.get(20, TimeUnit.SECONDS);
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> captchas() throws Exception {
		// The captcha answers keyed by signature, from the server's private map.
		Field captchas = GameServer.class.getDeclaredField("_captchas");
		captchas.setAccessible(true);
		return (Map<String, String>) captchas.get(_server);
	}

	/** Registers a user and logs in as that user, through Network. */
	static void account(String user, String password) throws Exception {
		String sig = call(l -> Network.captcha(l)).getString("sig");
		String answer = captchas().get(sig);
		// The answer stored for the issued sig lets register pass; the email is left empty.
		assertTrue(call(l -> Network.register(user, "", password, answer, sig, l)).getBoolean("success"));
		String token = call(l -> Network.login(user, password, l)).getString("token");
		run(() -> {
			Settings.username = user;
			WSBlitz.token = token;
			return null;
		});
	}

	/** Types into a text field from the keyboard, after emptying it. */
	static void type(BlitzTextField field, String text) throws Exception {
		run(() -> {
			// keyTyped goes to the focused actor, so focus is set first, then each char is typed
			// as a key would.
			stage().setKeyboardFocus(field);
			field.setText("");
			for (char c : text.toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
			return null;
		});
	}

	static Array<BlitzTextField> fields() throws Exception {
		return run(() -> findAll(BlitzTextField.class, f -> true));
	}

	/** Presses a button and checks the alert that answers, then closes it. */
	static void alerts(String button, String message) throws Exception {
		pressText(button);
		assertTrue(message, showing(message));
		pressText("OK");
	}

	@Test
	public void registrationShowsTheCaptchaChecksTheFormAndFillsTheLoginFormCancelReverts() throws Exception {
		pressButton("ranked-online");
		pressText("Register");
		assertTrue(run(() -> find(Image.class, i -> i.getParent().getParent() instanceof RegisterDialog).getDrawable() != null));
		// Opening the form fetched one captcha; Cancel reverts it, which empties the server's map.
		assertEquals(1, captchas().size());
		back();
		pressText("Cancel");
		waitUntil(() -> captchas().isEmpty());

		pressText("Register");
		back();
		// Fields are used by index: 2 is the username, 4 and 5 the password and its repeat, 6 the
		// captcha.
		Array<BlitzTextField> form = fields();
		alerts("Register", "The username is required.");
		// Each step fixes one fault and checks the next message, so the form's checks run in this
		// order.
		type(form.get(2), "sh1t");
		alerts("Register", "Please keep your username clear of profanity.");
		type(form.get(2), "al");
		alerts("Register", "The username must be 3 to 12 characters.");
		type(form.get(2), "alice");
		type(form.get(4), "abc");
		alerts("Register", "The password must be 5 to 15 characters.");
		type(form.get(4), "secret1");
		type(form.get(5), "secret2");
		alerts("Register", "The passwords do not match.");
		type(form.get(5), "secret1");
		type(form.get(6), "abc");
		alerts("Register", "Please type all of the letters in the captcha.");
		// The captcha is typed in lower case and still accepted.
		type(form.get(6), captchas().values().iterator().next().toLowerCase());
		alerts("Register", "Thanks for registering!");
		Array<BlitzTextField> login = fields();
		// After success the login form comes back filled with the new name and password.
		assertEquals("alice", run(() -> login.get(0).getText()));
		assertEquals("secret1", run(() -> login.get(1).getText()));
		assertNotNull(call(l -> Network.login("alice", "secret1", l)).get("token").asString());
	}

	@Test
	public void loginWithAWrongPasswordIsRefusedAndWithTheRightOneGivesTheOnlineModes() throws Exception {
		account("bob", "secret1");
		// The account logged in through Network, so the token is cleared to make the form do the
		// login.
		run(() -> WSBlitz.token = null);
		pressButton("ranked-online");
		type(fields().get(0), "bob");
		type(fields().get(1), "wrong1");
		alerts("OK", "Invalid username or password.");
		type(fields().get(1), "secret1");
		pressText("OK");
		waitUntil(() -> WSBlitz.token != null);
		settle();
		assertTrue(run(() -> findAll(ImageButton.class, b -> b.getStyle() == WSBlitz.skin.get("rankings", ImageButtonStyle.class)).size == 1));
		assertEquals("bob", Settings.username);
	}

	@Test
	public void loginWithTheServerStoppedSaysItCannotReachIt() throws Exception {
		// A server started and stopped leaves a port that nothing answers, so the call fails.
		GameServer stopped = new GameServer(0);
		stopped.stop();
		System.setProperty("wsb.server", "http://localhost:" + stopped.getPort());
		try {
			pressButton("ranked-online");
			type(fields().get(0), "bob");
			alerts("OK", "There was a problem communicating with the server.");
			assertNull(WSBlitz.token);
		} finally {
			System.setProperty("wsb.server", "http://localhost:" + _server.getPort());
		}
	}

	@Test
	public void rankedGameRefusesProfaneCodesSubmitStoresTheTimeAWorseOneSaysDangSkipMovesOn() throws Exception {
		account("carol", "secret1");
		pressButton("ranked-online");
		pressButton("traditional");
		pressButton("puzzle-code");
		type(run(() -> find(BlitzTextField.class, f -> true)), "sh1t");
		// '\r' submits the typed code as Enter would; the profane code is refused before play.
		run(() -> Gdx.input.getInputProcessor().keyTyped('\r'));
		settle();
		assertTrue(showing("profanity isn't allowed"));

		solve(game("ranked", PlayerMode.RankedOnline));
		pressText("Submit");
		waitUntil(() -> !(WSBlitz.game.getScreen() instanceof GameScreen));
		// The rankings reply groups ranks by mode letter; t is traditional, as submitScore sends
		// it.
		JsonValue ranks = call(l -> Network.rankings("ranked", l)).get("rankings").get("t");
		assertEquals("carol", ranks.get(0).getString("username"));

		Board board = game("ranked", PlayerMode.RankedOnline);
		// Playing longer than the stored best makes the new time worse, so the server keeps the
		// old one and the game says Dang!.
		Thread.sleep((long) (ranks.get(0).getFloat("elapsed") * 1000) + 500);
		solve(board);
		alerts("Submit", "Dang!");
		waitUntil(() -> !(WSBlitz.game.getScreen() instanceof GameScreen));

		solve(game("ranked", PlayerMode.RankedOnline));
		// A refusal without a current best is an error, and the dialog stays for a retry.
		run(() -> {
			// A refusal is handed straight to the dialog's listener, without a server call.
			find(SubmitDialog.class, d -> true).onSuccess(new JsonReader().parse("{\"success\": false}"));
			return null;
		});
		assertTrue(showing("There was a problem sending your score."));
		pressText("OK");
		pressText("Skip");
		waitUntil(() -> !(WSBlitz.game.getScreen() instanceof GameScreen));
		// The failed and skipped rounds left carol's single entry.
		assertEquals(1, call(l -> Network.rankings("ranked", l)).get("rankings").get("t").size);
	}

	@Test
	public void rankingsPagePopularCodesShowRanksInTheirColoursBackReturnsAndPlayStartsTheCode() throws Exception {
		account("erin", "secret1");
		// erin submits code0 to code9 at 50 to 59 seconds, one each.
		for (int i = 0; i < 10; i++) {
			String code = "code" + i;
			float elapsed = 50f + i;
			call(l -> Network.submitScore("erin", WSBlitz.token, GameMode.Traditional, code, elapsed, WSBlitz.skin.getColor("user-black"), l));
		}
		account("dave", "secret1");
		// dave's 12.5 s on code9 shows as 00:12:50, ahead of erin's 59 s.
		call(l -> Network.submitScore("dave", WSBlitz.token, GameMode.Traditional, "code9", 12.5f, WSBlitz.skin.getColor("user-red"), l));
		pressButton("ranked-online");
		pressButton("rankings");
		waitUntil(() -> shows("code9"));
		assertTrue(showing("00:12:50") && showing("code6") && !showing("code7"));
		pressText("Next");
		assertTrue(showing("code7") && showing("code8") && !showing("code9"));
		pressText("Previous");
		press(run(() -> find(Label.class, l -> l.getText().toString().equals("code9"))));
		waitUntil(() -> shows("dave"));
		Label dave = run(() -> find(Label.class, l -> l.getText().toString().equals("dave")));
		assertEquals(WSBlitz.skin.getColor("user-red"), dave.getColor());
		// A higher y is higher on screen, so dave's faster time is listed above erin's.
		assertTrue(run(() -> dave.getY() > find(Label.class, l -> l.getText().toString().equals("erin")).getY()));
		pressText("Back");
		assertTrue(showing("code9") && !showing("dave"));

		// When a code's ranks cannot be had, the popular list stays and its modes still switch.
		GameServer stopped = new GameServer(0);
		stopped.stop();
		System.setProperty("wsb.server", "http://localhost:" + stopped.getPort());
		try {
			press(run(() -> find(Label.class, l -> l.getText().toString().equals("code9"))));
			waitUntil(() -> shows("Please try again."));
		} finally {
			System.setProperty("wsb.server", "http://localhost:" + _server.getPort());
		}
		pressText("OK");
		pressText(">");
		// > switches to blitz, where no code was submitted.
		assertTrue(showing("Blitz") && !showing("code9"));
		pressText("<");
		press(run(() -> find(Label.class, l -> l.getText().toString().equals("code9"))));
		waitUntil(() -> shows("dave"));
		// Play! on a code's ranks starts that code as a game.
		pressText("Play!");
		assertTrue(run(() -> WSBlitz.game.getScreen() instanceof GameScreen));
	}
}
