package com.lorlebex.wordsearchblitz.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame;
import com.lorlebex.wordsearchblitz.util.NativeMethods;

/**
 * Device stand-in: the phone's GL surface has no stand-in here, so this starts the game in a
 * desktop window (LWJGL3) and does the device's part. Its answers mirror AndroidLauncher's, the
 * unpaid version: nag shown, store available, no extended colours.
 */
public class DesktopLauncher implements NativeMethods {
	public static void main(String[] args) {
		new Lwjgl3Application(new WordSearchBlitzGame(new DesktopLauncher()), configuration());
	}

	public static Lwjgl3ApplicationConfiguration configuration() {
		Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
		cfg.setTitle("Word Search Blitz");
		// The stage stretches its 800x1280 viewport over the window.
		cfg.setWindowedMode(480, 768);
		return cfg;
	}

	@Override
	public void share(String subject, String body, FileHandle file) {
		Gdx.app.log("Share", subject + "\n" + body + "\n" + file.file().getAbsolutePath());
	}

	@Override
	public void openUrl(String url) {
		Gdx.net.openURI(url);
	}

	@Override
	public boolean playStoreAvailable() {
		return true;
	}

	@Override
	public String getStoreUrl() {
		return "http://play.google.com/store/apps/details?id=com.lorlebex.wordsearchblitz";
	}

	@Override
	public void setOverlayVisibility(boolean visible) {
		// A desktop window has no ad banner over the game.
	}

	@Override
	public void postToUIThread(Runnable run) {
		Gdx.app.postRunnable(run);
	}

	@Override
	public boolean showNag() {
		return true;
	}

	@Override
	public boolean showExtendedColors() {
		return false;
	}
}
