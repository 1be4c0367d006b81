package com.lorlebex.wordsearchblitz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.lorlebex.wordsearchblitz.desktop.DesktopLauncher;
import com.lorlebex.wordsearchblitz.screens.AbstractScreen;
import com.lorlebex.wordsearchblitz.screens.TitleScreen;

import java.nio.file.Files;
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
		System.setProperty("user.home", Files.createTempDirectory("wsb-home").toString());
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

	/** Touches the stage at a point of an actor and lets go there, as a finger would. */
	public static void touch(Actor a, float x, float y) {
		Vector2 p = screen(a, x, y);
		Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
	}

	public static void click(Actor a) {
		touch(a, a.getWidth() / 2, a.getHeight() / 2);
	}

	public static Vector2 screen(Actor a, float x, float y) {
		return stage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(x, y)));
	}

	public static void type(String text) {
		for (char c : text.toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
	}
}
