package com.lorlebex.wordsearchblitz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame.GameMode;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame.PlayerMode;
import com.lorlebex.wordsearchblitz.actors.Board;
import com.lorlebex.wordsearchblitz.actors.Clock;
import com.lorlebex.wordsearchblitz.actors.Letter;
import com.lorlebex.wordsearchblitz.desktop.DesktopLauncher;
import com.lorlebex.wordsearchblitz.screens.GameScreen;
import com.lorlebex.wordsearchblitz.screens.AbstractScreen;
import com.lorlebex.wordsearchblitz.screens.TitleScreen;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Boots the real game through the desktop stand-in (under Xvfb, as the README starts it) and runs
 * steps on its render thread. The user's home, where the game keeps its files, is a scratch folder.
 */
public class GameHarness {
	/** What the game handed the device: the last URL opened and the last shared file. */
	public static String openedUrl;
	public static FileHandle sharedFile;
	public static String sharedText;

	private static Thread _thread;

	public static void boot() throws Exception {
		if (_thread != null) return;
		System.setProperty("user.home", Files.createTempDirectory(Paths.get("target"), "home").toAbsolutePath().toString());
		_thread = new Thread(() -> new Lwjgl3Application(new WordSearchBlitzGame(new DesktopLauncher() {
			@Override
			public void openUrl(String url) {
				openedUrl = url;
			}

			@Override
			public void share(String subject, String body, FileHandle file) {
				sharedText = subject + "\n" + body;
				sharedFile = file;
			}
		}), DesktopLauncher.configuration()));
		_thread.setDaemon(true);
		_thread.start();
		long end = System.currentTimeMillis() + 60000;
		while (Gdx.app == null || WSBlitz.game == null || !(WSBlitz.game.getScreen() instanceof TitleScreen)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("the title screen never came");
			Thread.sleep(100);
		}
	}

	/** Shows a new title screen, with no review dialog and no one logged in. */
	public static void title() throws Exception {
		run(() -> {
			Settings.askForReview = false;
			Settings.gamesPlayed = 1;
			WSBlitz.token = null;
			WSBlitz.game.setScreen(new TitleScreen());
			return null;
		});
		settle();
	}

	/** Runs a step on the render thread and returns its result. */
	public static <T> T run(Callable<T> step) throws Exception {
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result[0] = step.call();
			} catch (Throwable t) {
				result[1] = t;
			}
			done.countDown();
		});
		if (!done.await(20, TimeUnit.SECONDS)) throw new AssertionError("the render thread did not run the step");
		if (result[1] instanceof Exception) throw (Exception) result[1];
		if (result[1] != null) throw new AssertionError(result[1]);
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!run(condition)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}

	/** Waits until no actor on the screen's stage has an action left (animations done). */
	public static void settle() throws Exception {
		waitUntil(() -> !busy(stage().getRoot()));
	}

	/** Whether the app's loop has ended (Gdx.app.exit). */
	public static boolean exited() throws InterruptedException {
		_thread.join(10000);
		return !_thread.isAlive();
	}

	private static boolean busy(Actor a) {
		if (a.hasActions()) return true;
		if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) if (busy(c)) return true;
		return false;
	}

	public static Stage stage() {
		return ((AbstractScreen) WSBlitz.game.getScreen()).stage;
	}

	/** The visible actors of a class that match, in drawing order. */
	public static <T extends Actor> Array<T> findAll(Class<T> type, Predicate<T> match) {
		Array<T> found = new Array<T>();
		collect(stage().getRoot(), type, match, found);
		return found;
	}

	public static <T extends Actor> T find(Class<T> type, Predicate<T> match) {
		Array<T> found = findAll(type, match);
		if (found.size == 0) throw new AssertionError("no such " + type.getSimpleName());
		return found.peek();
	}

	public static ImageTextButton button(String text) {
		return find(ImageTextButton.class, b -> b.getText().toString().equals(text));
	}

	public static boolean shows(String text) {
		return findAll(Label.class, l -> l.getText().toString().contains(text)).size > 0;
	}

	private static <T extends Actor> void collect(Actor a, Class<T> type, Predicate<T> match, Array<T> found) {
		if (!a.isVisible()) return;
		if (type.isInstance(a) && match.test(type.cast(a))) found.add(type.cast(a));
		if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collect(c, type, match, found);
	}

	/** Touches the middle of an actor on the stage and lets go there, as a finger would. */
	public static void click(Actor a) {
		Vector2 p = screen(a, a.getWidth() / 2, a.getHeight() / 2);
		Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
	}

	public static Vector2 screen(Actor a, float x, float y) {
		return stage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(x, y)));
	}

	public static void press(Actor button) throws Exception {
		run(() -> {
			click(button);
			return null;
		});
		settle();
	}

	/** Presses the image button of a skin style, such as "singleplayer". */
	public static void pressButton(String style) throws Exception {
		press(run(() -> find(ImageButton.class, b -> b.getStyle() == WSBlitz.skin.get(style, ImageButtonStyle.class))));
	}

	/** Whether an image button of a skin style is on the screen. */
	public static boolean visible(String style) throws Exception {
		return run(() -> findAll(ImageButton.class, b -> b.getStyle() == WSBlitz.skin.get(style, ImageButtonStyle.class)).size > 0);
	}

	public static void pressText(String text) throws Exception {
		press(run(() -> button(text)));
	}

	public static void back() throws Exception {
		run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE) | Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE));
		settle();
	}

	public static boolean showing(String text) throws Exception {
		return run(() -> shows(text));
	}

	/** The board of the game screen, once the intro is over and the clock runs. */
	public static Board play() throws Exception {
		waitUntil(() -> WSBlitz.game.getScreen() instanceof GameScreen && find(Clock.class, c -> true).getElapsed() > 0);
		return run(() -> find(Board.class, b -> true));
	}

	/** Drags a finger from one cell to another: cells are {row, column}, row 0 at the top. */
	public static void drag(Board board, int[] from, int[] to) throws Exception {
		run(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			Vector2 a = cell(board, from), b = cell(board, to);
			input.touchDown((int) a.x, (int) a.y, 0, 0);
			input.touchDragged((int) b.x, (int) b.y, 0);
			input.touchUp((int) b.x, (int) b.y, 0, 0);
			return null;
		});
	}

	public static Vector2 cell(Board board, int[] rowColumn) {
		float size = Board.LETTER_BOUNDS.width, padding = board.getBackgroundPadding() / 2f;
		return screen(board, padding + (rowColumn[1] + 0.5f) * size, board.getHeight() - padding - (rowColumn[0] + 0.5f) * size);
	}

	/** Where a word stands on the board: its first and last cells. */
	public static int[][] locate(Board board, String word) throws Exception {
		return run(() -> {
			int rows = board.letters.length, columns = board.letters[0].length, n = word.length();
			for (int r = 0; r < rows; r++) for (int c = 0; c < columns; c++)
				for (int dr = -1; dr <= 1; dr++) for (int dc = -1; dc <= 1; dc++) {
					int i = 0;
					while ((dr != 0 || dc != 0) && i < n && r + i * dr >= 0 && r + i * dr < rows && c + i * dc >= 0 && c + i * dc < columns
							&& board.letters[r + i * dr][c + i * dc].getCharacter() == word.charAt(i)) i++;
					if (i == n) return new int[][] { { r, c }, { r + (n - 1) * dr, c + (n - 1) * dc } };
				}
			throw new AssertionError(word + " is not on the board");
		});
	}

	public static void findWord(Board board, String word) throws Exception {
		int[][] cells = locate(board, word);
		drag(board, cells[0], cells[1]);
	}

	public static void solve(Board board) throws Exception {
		for (String word : run(() -> board.words.toArray(String.class))) findWord(board, word);
		waitUntil(() -> shows("You finished the puzzle!"));
		settle();
	}

	public static String grid(Board board) throws Exception {
		return run(() -> {
			StringBuilder s = new StringBuilder();
			for (Letter[] row : board.letters) for (Letter l : row) s.append(l.getCharacter());
			return s.toString();
		});
	}

	public static Board game(String code, PlayerMode player) throws Exception {
		run(() -> {
			WSBlitz.game.setScreen(new GameScreen(GameMode.Traditional, player, code));
			return null;
		});
		return play();
	}
}
