/*
 * Each test boots the real game first, so the skin, texture atlas and file storage the classes use
 * are present. It then builds objects inside run and asserts the rules they keep: word filtering
 * and text entry, board generation and the order of the current word, highlighting, the clock, the
 * saved code history and settings, and work moved off the calling thread. Boards come from
 * generated, which adds the board to the stage and waits for it to become touchable before any
 * test reads it.
 */
package com.lorlebex.wordsearchblitz;

import static com.lorlebex.wordsearchblitz.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.lorlebex.wordsearchblitz.CodeHistory.HistoryEntry;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame.GameMode;
import com.lorlebex.wordsearchblitz.actions.BackgroundAction;
import com.lorlebex.wordsearchblitz.actors.BlitzTextField;
import com.lorlebex.wordsearchblitz.actors.Board;
import com.lorlebex.wordsearchblitz.actors.Clock;
import com.lorlebex.wordsearchblitz.actors.Highlighter;
import com.lorlebex.wordsearchblitz.actors.Letter;
import com.lorlebex.wordsearchblitz.actors.WordList;
import com.lorlebex.wordsearchblitz.util.ProfanityFilter;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on, on the real game's classes (the game runs for the skin and files).
 */
public class RulesTest {
	@Before
	public void start() throws Exception {
		boot();
	}

	/** A board generated on the title screen's stage, as GameScreen builds it. */
	static Board generated(long seed, boolean currentWordOnly) throws Exception {
		// The two tens match the highlighter test, which clamps to index 9 on both axes, and the
		// 12 matches the twelve words the board tests expect.
		Board board = run(() -> {
			Board b = new Board(seed, 10, 10, 12, currentWordOnly);
			stage().addActor(b);
			b.generate();
			return b;
		});
		// Generation is not taken as done when generate returns; the board is read only once it
		// turns touchable.
		waitUntil(() -> board.isTouchable());
		return board;
	}

	@Test
	public void profanityFilterReadsDigitsAsLettersAndStripsOuterDigits() {
		// Padding and letter case do not hide a hit, and a digit can stand in for a letter.
		assertTrue(ProfanityFilter.hit(" Sh1T "));
		assertTrue(ProfanityFilter.hit("4ss9"));
		// These three show what must not hit: a longer word that contains a listed one, a word
		// with a digit inside, and a word with a trailing digit.
		assertFalse(ProfanityFilter.hit("glass"));
		assertFalse(ProfanityFilter.hit("a2ss"));
		assertFalse(ProfanityFilter.hit("cat9"));
	}

	@Test
	public void blitzTextFieldTakesOnlyLettersAndDigitsInAlphaNumericModeAndWigglesAtOthers() throws Exception {
		run(() -> {
			BlitzTextField field = new BlitzTextField("", WSBlitz.skin, "default", BlitzTextField.TextMode.AlphaNumeric);
			// Backspace counts as accepted in AlphaNumeric mode, so deleting keeps working.
			assertTrue(field.acceptChar(field, 'Z') && field.acceptChar(field, '7') && field.acceptChar(field, '\b'));
			// Accepted characters start no action; only the rejected one next starts the wiggle.
			assertFalse(field.hasActions());
			assertFalse(field.acceptChar(field, '@'));
			assertTrue(field.hasActions());
			field.setMode(BlitzTextField.TextMode.All);
			assertTrue(field.acceptChar(field, '@'));
			// Even in All mode a space is refused.
			assertFalse(field.acceptChar(field, ' '));
			return null;
		});
	}

	@Test
	public void boardPlacesTwelveWordsFillsWithTheirLettersAndRepeatsForTheSameSeed() throws Exception {
		Board board = generated(42, false);
		Array<String> words = run(() -> board.words);
		assertEquals(12, words.size);
		String letters = "";
		for (String word : words) {
			// Each word occurs once, because its first and last index agree.
			assertEquals(words.indexOf(word, false), words.lastIndexOf(word, false));
			locate(board, word);
			letters += word;
		}
		// The filler draws only on letters of the placed words, so every cell's letter appears in
		// some word.
		for (char c : grid(board).toCharArray()) assertTrue(letters.indexOf(c) >= 0);
		// The same seed must give the same grid and the same word list.
		Board again = generated(42, false);
		assertEquals(grid(board), grid(again));
		assertEquals(words, run(() -> again.words));

		// A new board in the same word list replaces the last one's words.
		WordList list = run(() -> {
			WordList l = new WordList(board);
			stage().addActor(l);
			l.boardGenerated(board);
			l.boardGenerated(again);
			return l;
		});
		// Each word shows as a Label two levels under the list. Twelve rather than twenty-four
		// means the second boardGenerated cleared the first board's words.
		assertEquals(12, (int) run(() -> findAll(Label.class, l -> l.getParent().getParent() == list).size));

		// A word that fits a column only from its first or last cell still finds its place.
		Method place = Board.class.getDeclaredMethod("placeWord", String.class, boolean.class);
		place.setAccessible(true);
		run(() -> {
			// Eight rows by one column, so the eight-letter word fills it exactly and only a start
			// at either end can fit.
			Board column = new Board(1, 1, 8, 1, false);
			for (int seed = 0; seed < 10; seed++) {
				// A fresh empty grid each round, so every seed tries placement from scratch.
				column.letters = new Letter[8][1];
				// Seeding MathUtils.random varies the random choices across the ten rounds.
				MathUtils.random.setSeed(seed);
				assertTrue((Boolean) place.invoke(column, "abcdefgh", true));
			}
			return null;
		});
	}

	@Test
	public void nextWordGoesRoundTheWordsInOrderPassingOverFoundOnes() throws Exception {
		Board board = generated(7, true);
		Array<String> words = run(() -> board.words);
		int first = words.indexOf(run(() -> board.getCurrentWord()), false);
		run(() -> {
			board.skipWord();
			return null;
		});
		String found = run(() -> board.getCurrentWord());
		// Skipping moves to the next index and wraps past the twelfth word; for example, a first
		// index of 11 gives 0.
		assertEquals(words.get((first + 1) % 12), found);
		findWord(board, found);
		assertTrue(run(() -> board.foundWords.contains(found, false)));
		assertEquals(words.get((first + 2) % 12), run(() -> board.getCurrentWord()));
		// Eleven unfound words remain, so eleven skips come round to the same word without ever
		// landing on the found one.
		for (int i = 0; i < 11; i++) {
			run(() -> {
				board.skipWord();
				return null;
			});
			assertNotEquals(found, run(() -> board.getCurrentWord()));
		}
		assertEquals(words.get((first + 2) % 12), run(() -> board.getCurrentWord()));

		// Skipping the only word left keeps it, and the board is not solved.
		String last = run(() -> board.getCurrentWord());
		run(() -> {
			for (String word : board.words) if (!word.equals(last)) board.foundWords.add(word);
			board.skipWord();
			return null;
		});
		assertEquals(last, run(() -> board.getCurrentWord()));
		// The board is still touchable, so it was not treated as solved.
		assertTrue(run(() -> board.isTouchable()));
	}

	@Test
	public void highlighterSnapsTheEndToEightDirectionsOnTheBoardAndReadsTheLettersBetween() throws Exception {
		Board board = generated(3, false);
		run(() -> {
			Highlighter h = new Highlighter(board);
			h.setStartCoordinate(0, 0);
			h.setEndCoordinate(3, 1);
			// The end snaps to the nearest of eight directions from the start. (3,1) is nearer
			// horizontal than diagonal, so it becomes (3,0).
			assertEquals(new Vector2(3, 0), h.getEndCoordinate());
			// x indexes the second array dimension and y the first, so a horizontal run reads
			// letters[0][0] to letters[0][3].
			String row = "" + board.letters[0][0].getCharacter() + board.letters[0][1].getCharacter() + board.letters[0][2].getCharacter() + board.letters[0][3].getCharacter();
			assertEquals(row, h.getHighlightedWord());
			h.setEndCoordinate(3, 4);
			// (3,4) is nearer the diagonal, so it snaps to (3,3).
			assertEquals(new Vector2(3, 3), h.getEndCoordinate());
			assertEquals("" + board.letters[0][0].getCharacter() + board.letters[1][1].getCharacter() + board.letters[2][2].getCharacter() + board.letters[3][3].getCharacter(), h.getHighlightedWord());
			// Length counts steps from the start, so four letters give 3.
			assertEquals(3, h.getHighlightedLength());
			h.setEndCoordinate(20, 0);
			// An end beyond the board is clamped to the last index, 9 here, and below the start is
			// clamped the same way on both axes.
			assertEquals(new Vector2(9, 0), h.getEndCoordinate());
			h.setStartCoordinate(-5, 12);
			assertEquals(new Vector2(0, 9), h.getStartCoordinate());
			return null;
		});
	}

	@Test
	public void clockCountsUpToItsEndOrDownToTimeUpFlashingOnlyInDecrement() throws Exception {
		// The format is minutes, seconds and hundredths: 75.5 s is 1 min 15.50 s, hence 01:15:50.
		assertEquals("01:15:50", Clock.getFormattedElapsed(75.5f));
		run(() -> {
			Clock up = new Clock(300f);
			up.start();
			up.act(1.5f);
			up.pause();
			// Time while paused is not counted.
			up.act(1f);
			assertEquals(1.5f, up.getElapsed(), 0.001f);
			up.resume();
			up.act(1f);
			assertEquals(2.5f, up.getElapsed(), 0.001f);
			Clock end = new Clock(300f);
			end.start(5999.5f);
			end.act(1f);
			end.act(1f);
			// Counting up stops at 5999.99 s (99:59.99), although 5999.5 plus two seconds would be
			// 6001.5.
			assertEquals(5999.99f, end.getElapsed(), 0.001f);

			int[] timeUp = new int[1];
			Clock down = new Clock(300f);
			down.setMode(Clock.Mode.Decrement);
			down.setListener(() -> timeUp[0]++);
			down.start(10.5f);
			down.act(0.4f);
			// From 10.5, 0.4 s leaves 10.1 with no action. After 0.2 s more the time is 9.9 and
			// the flashing action has begun.
			assertFalse(down.hasActions());
			down.act(0.2f);
			assertTrue(down.hasActions());
			down.act(10f);
			// The second act past zero neither goes below zero nor fires the listener again,
			// leaving one call and a red clock.
			down.act(1f);
			assertEquals(0f, down.getElapsed(), 0f);
			assertEquals(1, timeUp[0]);
			assertEquals(Color.RED, down.getColor());

			Clock quiet = new Clock(300f);
			quiet.setMode(Clock.Mode.DecrementNoFluctuate);
			quiet.setListener(() -> timeUp[0]++);
			quiet.start(5f);
			quiet.act(1f);
			// DecrementNoFluctuate adds no action even with 4 s left, yet it still fires time up,
			// taking the count to 2.
			assertFalse(quiet.hasActions());
			quiet.act(5f);
			assertEquals(2, timeUp[0]);

			// Every digit stands on its tile, leading zeros too: 00:05:00 draws six.
			TextureRegion tile = WSBlitz.textures.findRegion("clock/background");
			int[] tiles = new int[1];
			SpriteBatch batch = new SpriteBatch() {
				@Override
				public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
					// The override counts draws of the clock's background tile and renders
					// nothing, since it never calls super.
					if (region == tile) tiles[0]++;
				}
			};
			Clock five = new Clock(300f);
			five.start(5f);
			batch.begin();
			five.draw(batch, 1f);
			batch.end();
			batch.dispose();
			assertEquals(6, tiles[0]);
			return null;
		});
	}

	@Test
	public void codeHistoryKeepsTheBestTimeMovesACodeToTheFrontHoldsAHundredAndIsSaved() throws Exception {
		run(() -> {
			CodeHistory history = new CodeHistory();
			history.addEntry(GameMode.Traditional, new HistoryEntry("apple", 50f));
			history.addEntry(GameMode.Traditional, new HistoryEntry("pear", 40f));
			history.addEntry(GameMode.Traditional, new HistoryEntry("apple", 60f));
			// A repeated code moves to the front but keeps its better time: 60 is worse than 50,
			// so 50 stays, and 30 then replaces it.
			assertEquals("apple", history.getHistory(GameMode.Traditional).first().code);
			assertEquals(50f, history.getHistory(GameMode.Traditional).first().elapsed, 0f);
			history.addEntry(GameMode.Traditional, new HistoryEntry("apple", 30f));
			assertEquals(30f, history.getHistory(GameMode.Traditional).first().elapsed, 0f);
			for (int i = 0; i < 120; i++) history.addEntry(GameMode.Blitz, new HistoryEntry("code" + i, (float) i));
			// Entries are capped at a hundred, newest first. Of code0 to code119 the oldest twenty
			// go, leaving code119 down to code20.
			assertEquals(100, history.getHistory(GameMode.Blitz).size);
			assertEquals("code119", history.getHistory(GameMode.Blitz).first().code);
			assertEquals("code20", history.getHistory(GameMode.Blitz).peek().code);
			history.save();

			CodeHistory loaded = new CodeHistory();
			loaded.load();
			// A fresh instance loaded from storage matches in string form, with apple and pear as
			// its only Traditional entries.
			assertEquals(history.toString(), loaded.toString());
			assertEquals(2, loaded.getHistory(GameMode.Traditional).size);
			return null;
		});
	}

	@Test
	public void settingsAreSavedAndReadBackWithThePasswordEncrypted() throws Exception {
		run(() -> {
			Settings.username = "player1";
			Settings.password = "hunter22";
			Settings.nameColor = WSBlitz.skin.getColor("user-red");
			Settings.isSoundEnabled = false;
			Settings.gamesPlayed = 7;
			Settings.save();
			String file = Gdx.files.external(".wsb").readString();
			// The saved file holds the password neither as plain text nor in its plain Base64
			// form.
			assertFalse(file.contains(String.valueOf(Base64Coder.encodeString("hunter22"))));
			assertFalse(file.contains("hunter22"));

			Settings.password = "";
			Settings.username = "";
			// Blanking the fields first means the load, not left-over values, supplies what is
			// checked.
			Settings.load();
			assertEquals("player1", Settings.username);
			assertEquals("hunter22", Settings.password);
			assertEquals(WSBlitz.skin.getColor("user-red"), Settings.nameColor);
			assertFalse(Settings.isSoundEnabled);
			assertEquals(7, Settings.gamesPlayed);
			return null;
		});
	}

	@Test
	public void backgroundActionRunsItsRunnableOnItsOwnThreadAndCompletesWhenItReturns() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		Thread[] ranOn = new Thread[1];
		BackgroundAction action = new BackgroundAction(() -> {
			ranOn[0] = Thread.currentThread();
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		// act keeps returning false while the runnable is blocked on the latch.
		assertFalse(action.act(0f));
		// The pause gives the worker time to start and record its thread.
		Thread.sleep(100);
		assertFalse(action.act(0f));
		assertNotSame(Thread.currentThread(), ranOn[0]);
		release.countDown();
		// The test waits for the worker to finish, so the final act must then report completion.
		ranOn[0].join(5000);
		assertTrue(action.act(0f));
	}
}
