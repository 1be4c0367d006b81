/*
 * Plays the offline parts of the game as a user would, through GameHarness. Every test shares one
 * booted game and returns to a fresh title screen, then drives it with simulated touches, keys and
 * drags and reads the stage to check what shows. Steps that touch game state run on the render
 * thread through run, and settle waits for animations before a check. Some tests seed Settings or
 * the history first to reach a case, such as the nag screen or the review dialog.
 */
package com.lorlebex.wordsearchblitz;

import static com.lorlebex.wordsearchblitz.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame.GameMode;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame.PlayerMode;
import com.lorlebex.wordsearchblitz.actors.Board;
import com.lorlebex.wordsearchblitz.actors.BlitzKeyboard;
import com.lorlebex.wordsearchblitz.actors.Clock;
import com.lorlebex.wordsearchblitz.actors.WordBar;
import com.lorlebex.wordsearchblitz.actors.WordList;
import com.lorlebex.wordsearchblitz.actors.dialogs.SettingsDialog;
import com.lorlebex.wordsearchblitz.screens.GameScreen;
import com.lorlebex.wordsearchblitz.screens.NagScreen;
import com.lorlebex.wordsearchblitz.screens.TitleScreen;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.lorlebex.wordsearchblitz.actors.BlitzTextField;
import com.lorlebex.wordsearchblitz.actors.dialogs.ColorPickerDialog;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/**
 * The offline jobs, played on the real game as a user would: touches and keys on the stage.
 */
public class OfflinePlayTest {
	@Before
	public void start() throws Exception {
		// boot returns at once after the first test, so title is what resets state between tests.
		boot();
		title();
	}

	@Test
	public void titleNavigationGoesThroughTheModesAndBackAndAsksBeforeQuitting() throws Exception {
		pressButton("singleplayer");
		assertTrue(visible("traditional") && visible("blitz") && !visible("singleplayer"));
		pressButton("help");
		assertTrue(showing("Only one word is shown at a time"));
		pressText("OK");
		pressButton("traditional");
		assertTrue(visible("random") && visible("puzzle-code"));
		pressButton("puzzle-code");
		assertTrue(showing("Enter a puzzle code:") && run(() -> BlitzKeyboard.getInstance().isKeyboardVisible()));
		// The first Back only hides the on-screen keyboard and leaves the dialog up; the second
		// closes it.
		back();
		assertTrue(showing("Enter a puzzle code:") && !run(() -> BlitzKeyboard.getInstance().isKeyboardVisible()));
		back();
		assertTrue(visible("random"));
		pressButton("back");
		assertTrue(visible("traditional"));
		back();
		assertTrue(visible("singleplayer") && visible("ranked-online") && visible("settings") && visible("credits"));
		// Back on the top menu asks before quitting; No dismisses the question.
		back();
		assertTrue(showing("Are you sure you want to quit?"));
		pressText("No");
		assertFalse(showing("Are you sure you want to quit?"));
	}

	@Test
	public void traditionalGameOnARandomCodeMarksEachWordFoundAndEndsWithTheSubmitDialog() throws Exception {
		pressButton("singleplayer");
		pressButton("traditional");
		pressButton("random");
		Board board = play();
		WordList list = run(() -> find(WordList.class, l -> true));
		// Each unfound word has a label two levels below the list, so 12 words give 12 labels and
		// finding one leaves 11.
		assertEquals(12, (int) run(() -> findAll(Label.class, l -> l.getParent().getParent() == list).size));
		String first = run(() -> board.words.first());
		findWord(board, first);
		assertTrue(run(() -> board.foundWords.contains(first, false)));
		assertEquals(11, (int) run(() -> findAll(Label.class, l -> l.getParent().getParent() == list).size));
		solve(board);
		assertTrue(showing("Puzzle code: ") && showing("Found At") && showing(first));
		// The newest traditional history entry holds the random code, which the end dialog must
		// show.
		String code = run(() -> WSBlitz.history.getHistory(GameMode.Traditional).first().code);
		assertTrue(showing(code));
		pressText("OK");
		assertTrue(run(() -> WSBlitz.game.getScreen() instanceof TitleScreen));
	}

	@Test
	public void blitzGameShowsOneWordAtATimeInTheWordBar() throws Exception {
		pressButton("singleplayer");
		pressButton("blitz");
		pressButton("random");
		Board board = play();
		settle();
		Label bar = run(() -> find(Label.class, l -> l.getParent() instanceof WordBar));
		String current = run(() -> board.getCurrentWord());
		assertEquals(current, run(() -> bar.getText().toString()));
		// The word after the current one, wrapping past the last of 12; dragging over it must not
		// count, as only the word in the bar is accepted.
		String other = run(() -> board.words.get((board.words.indexOf(current, false) + 1) % 12));
		findWord(board, other);
		assertFalse(run(() -> board.foundWords.contains(other, false)));
		findWord(board, current);
		settle();
		assertTrue(run(() -> board.foundWords.contains(current, false)));
		assertEquals(other, run(() -> bar.getText().toString()));
	}

	@Test
	public void backInAGamePausesAndHidesTheBoardNoResumesAndYesQuits() throws Exception {
		// The texture count before the game lets the end check that the screens left behind
		// disposed theirs.
		int textures = run(() -> Texture.getNumManagedTextures());
		Board board = game("quit", PlayerMode.Singleplayer);
		Clock clock = run(() -> find(Clock.class, c -> true));
		back();
		float paused = run(() -> clock.getElapsed());
		// An unchanged clock after 300 ms shows that the pause stopped it.
		Thread.sleep(300);
		assertEquals(paused, run(() -> clock.getElapsed()), 0f);
		assertFalse(run(() -> board.letters[0][0].getParent().isVisible()));
		pressText("No");
		assertTrue(run(() -> board.letters[0][0].getParent().isVisible()));
		waitUntil(() -> clock.getElapsed() > paused);
		back();
		pressText("Yes");
		assertTrue(run(() -> WSBlitz.game.getScreen() instanceof TitleScreen));
		// The screens left behind let their textures go.
		waitUntil(() -> Texture.getNumManagedTextures() == textures);
	}

	@Test
	public void okAfterEveryThirdGameShowsTheNagScreenWhoseCountdownEndsAtTheTitle() throws Exception {
		// With two games played, this one is the third, which brings the nag screen after OK.
		run(() -> Settings.gamesPlayed = 2);
		int textures = run(() -> Texture.getNumManagedTextures());
		solve(game("nag", PlayerMode.Singleplayer));
		pressText("OK");
		assertTrue(run(() -> WSBlitz.game.getScreen() instanceof NagScreen));
		run(() -> {
			click(find(Label.class, l -> l.getText().toString().equals("Goblin Market")));
			return null;
		});
		assertEquals("http://play.google.com/store/apps/details?id=com.example.goblinmarket", openedUrl);
		// After 6 s the nag is still up; its countdown then reaches the title within waitUntil's
		// 30 s.
		Thread.sleep(6000);
		assertTrue(run(() -> WSBlitz.game.getScreen() instanceof NagScreen));
		waitUntil(() -> WSBlitz.game.getScreen() instanceof TitleScreen);
		waitUntil(() -> Texture.getNumManagedTextures() == textures);
	}

	@Test
	public void shareRendersTheShareImageAndHandsItToTheDevice() throws Exception {
		solve(game("share", PlayerMode.Singleplayer));
		pressText("Share!");
		assertTrue(sharedText.endsWith("http://play.google.com/store/apps/details?id=com.lorlebex.wordsearchblitz"));
		assertEquals(Gdx.files.external("wsb.png").file(), sharedFile.file());
		Pixmap image = run(() -> new Pixmap(sharedFile));
		// The share image is 400 by 200 pixels, read back from the shared file.
		assertEquals(400, image.getWidth());
		assertEquals(200, image.getHeight());
	}

	@Test
	public void puzzleCodeTypedOnTheKeyboardPlaysAndTheSameCodeGivesTheSameBoard() throws Exception {
		pressButton("singleplayer");
		pressButton("traditional");
		pressButton("puzzle-code");
		assertTrue(run(() -> {
			click(button("Play!"));
			// Play! with the field empty starts an action on the field instead of a game.
			return find(BlitzTextField.class, f -> true).hasActions();
		}));
		GameHarness.press(run(() -> find(BlitzTextField.class, f -> true)));
		// Only c, a, t and 9 reach the field: the comma, 123 and abc keys add nothing to it.
		for (String key : new String[] { "c", "a", "t", ",", "123", "9", "abc" }) pressText(key);
		assertEquals("cat9", run(() -> find(BlitzTextField.class, f -> true).getText()));
		pressText("Enter");
		String board = grid(play());
		title();
		pressButton("singleplayer");
		pressButton("traditional");
		pressButton("puzzle-code");
		for (String key : new String[] { "Upper", "C", "A", "T", "123", "9" }) pressText(key);
		pressText("Enter");
		// Typing the code in upper case gives the same grid, so case does not change the board.
		assertEquals(board, grid(play()));
	}

	@Test
	public void historyDialogPagesBothModesAndTouchingACodePlaysIt() throws Exception {
		run(() -> {
			// Ten traditional entries fill more than a page: newest first, the first page shows
			// old10 to old3, the second old2 and old1.
			for (int i = 1; i <= 10; i++) WSBlitz.history.addEntry(GameMode.Traditional, new CodeHistory.HistoryEntry("old" + i, 60f + i));
			WSBlitz.history.addEntry(GameMode.Blitz, new CodeHistory.HistoryEntry("blitzy", 30f));
			return null;
		});
		pressButton("singleplayer");
		pressButton("traditional");
		pressButton("puzzle-code");
		pressButton("history");
		assertTrue(showing("old10") && showing("old3") && !showing("old2"));
		pressText("Next");
		assertTrue(showing("old2") && showing("old1") && !showing("old3"));
		pressText(">");
		// > switches to the blitz history, where 30 seconds shows as 00:30:00.
		assertTrue(showing("blitzy") && showing("00:30:00") && !showing("old1"));
		pressText("<");
		run(() -> {
			click(find(Label.class, l -> l.getText().toString().equals("old10")));
			return null;
		});
		assertTrue(run(() -> WSBlitz.game.getScreen() instanceof GameScreen));
		// The game screen keeps its code private, so reflection reads it.
		Field code = GameScreen.class.getDeclaredField("_code");
		code.setAccessible(true);
		assertEquals("old10", code.get(run(() -> WSBlitz.game.getScreen())));
	}

	@Test
	public void settingsSwitchMusicAndSoundAndPickANameColourAllSaved() throws Exception {
		pressButton("settings");
		Array<ImageTextButton> onOff = run(() -> findAll(ImageTextButton.class, b -> b.getText().toString().equals("On")));
		// The first two On buttons switch music and sound; each press flips its label to Off.
		GameHarness.press(onOff.get(0));
		GameHarness.press(onOff.get(1));
		assertEquals("Off", run(() -> onOff.get(0).getText().toString()));
		run(() -> {
			click(find(ImageButton.class, b -> b.getParent().getParent() instanceof SettingsDialog));
			return null;
		});
		settle();
		run(() -> {
			// The button in the settings dialog opened the colour picker; the swatch at index 1 is
			// the one expected as user-blue.
			click(findAll(ImageButton.class, b -> b.getParent().getParent() != null && b.getParent().getParent().getParent() instanceof ColorPickerDialog).get(1));
			return null;
		});
		run(() -> {
			// Reloading from storage shows the choices were saved, not only held in memory.
			Settings.load();
			return null;
		});
		assertFalse(Settings.isMusicEnabled);
		assertFalse(Settings.isSoundEnabled);
		assertEquals(run(() -> WSBlitz.skin.getColor("user-blue")), Settings.nameColor);
	}

	@Test
	public void creditsGoOpensTheGamesPageAndOkCloses() throws Exception {
		pressButton("credits");
		pressText("Go!");
		// Go! hands the developer page to the device instead of opening it.
		assertEquals("https://play.google.com/store/apps/developer?id=Alex+Fairweather", openedUrl);
		pressText("OK");
		assertFalse(showing("Developed By"));
	}

	@Test
	public void reviewDialogEveryTenthGameLaterKeepsAskingYesOpensTheStoreNeverIsSaved() throws Exception {
		// Each round sets up a tenth game with reviews wanted, answers once and reloads: only
		// Later keeps askForReview on.
		for (String answer : new String[] { "Later", "Yes", "Never" }) {
			run(() -> {
				Settings.gamesPlayed = 10;
				Settings.askForReview = true;
				WSBlitz.game.setScreen(new TitleScreen());
				return null;
			});
			settle();
			pressText(answer);
			run(() -> {
				Settings.load();
				return null;
			});
			assertEquals(answer.equals("Later"), Settings.askForReview);
		}
		// Of the three answers only Yes opens a URL, the store page.
		assertEquals("http://play.google.com/store/apps/details?id=com.lorlebex.wordsearchblitz", openedUrl);
	}
}
