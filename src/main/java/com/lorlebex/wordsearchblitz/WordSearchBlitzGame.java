/*
 * libGDX entry point whose create sets up all global WSBlitz state, then shows LoadingScreen. The
 * order matters: the skin needs the atlas, the fonts come from the skin, and AudioManager must
 * exist before Settings.load supplies the flags applied to it. setScreen defers disposing the
 * previous screen to the next frame, and render skips one frame after each resume.
 */
package com.lorlebex.wordsearchblitz;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.lorlebex.wordsearchblitz.screens.LoadingScreen;
import com.lorlebex.wordsearchblitz.util.NativeMethods;

public class WordSearchBlitzGame extends Game {
	
	private boolean _resumed = false;
	
	public static enum PlayerMode {
		Singleplayer,
		RankedOnline
	}
	
	public static enum GameMode {
		Traditional,
		Blitz
	}
	
	/**
	 * Stored in the constructor because the launcher builds the game before the backend later
	 * calls create.
	 */
	public WordSearchBlitzGame(NativeMethods nativeMethods) {
		WSBlitz.nativeMethods = nativeMethods;
	}
	
	@Override
	public void create() {
		WSBlitz.game = this;
		WSBlitz.viewportWidth = 800;
		WSBlitz.viewportHeight = 1280;
		WSBlitz.textures = new TextureAtlas(Gdx.files.internal("textures.atlas"));
		WSBlitz.skin = new Skin(Gdx.files.internal("default.skin"), WSBlitz.textures);
		WSBlitz.wordList = new Array<String>();
		WSBlitz.token = null;
		WSBlitz.history = new CodeHistory();
		WSBlitz.history.load();
		
		WSBlitz.defaultFont = WSBlitz.skin.getFont("default");
		WSBlitz.boardFont = WSBlitz.skin.getFont("board");
		WSBlitz.bannerFont = WSBlitz.skin.getFont("banner");
		WSBlitz.shareFont = WSBlitz.skin.getFont("share");
		
		// Linear filtering smooths font glyphs when they are scaled.
		WSBlitz.defaultFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		WSBlitz.boardFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		WSBlitz.bannerFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		WSBlitz.shareFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		Drawable d = WSBlitz.skin.getDrawable("ui/textfield");
		// These widths set the padding the drawable reports to widgets that use it. The dialog
		// drawable below gets 100 at top and bottom versus 10 at the sides.
		d.setLeftWidth(10);
		d.setRightWidth(10);
		d.setTopHeight(10);
		d.setBottomHeight(10);
		
		d = WSBlitz.skin.getDrawable("ui/dialog");
		d.setLeftWidth(10);
		d.setRightWidth(10);
		d.setTopHeight(100);
		d.setBottomHeight(100);
		
		WSBlitz.audio = new AudioManager();
		WSBlitz.Sounds.pop = Gdx.audio.newSound(Gdx.files.internal("audio/pop.mp3"));
		WSBlitz.Sounds.click = Gdx.audio.newSound(Gdx.files.internal("audio/click.mp3"));
		WSBlitz.Sounds.ding = Gdx.audio.newSound(Gdx.files.internal("audio/ding.mp3"));
		WSBlitz.Sounds.negative = Gdx.audio.newSound(Gdx.files.internal("audio/negative.mp3"));
		WSBlitz.Sounds.won = Gdx.audio.newSound(Gdx.files.internal("audio/won.mp3"));
		WSBlitz.Sounds.blipReadySet = Gdx.audio.newSound(Gdx.files.internal("audio/blip-ready-set.wav"));
		WSBlitz.Sounds.blipGo = Gdx.audio.newSound(Gdx.files.internal("audio/blip-go.wav"));
		
		Settings.load();
		// The Settings flags are pushed into the audio manager only here. Later changes to those
		// fields need these setters called again to take effect.
		WSBlitz.audio.setMusicEnabled(Settings.isMusicEnabled);
		WSBlitz.audio.setSoundEnabled(Settings.isSoundEnabled);
		
		this.setScreen(new LoadingScreen());
	}
	
	@Override
	public void setScreen(Screen screen) {
		// Captured before super.setScreen replaces the current screen.
		final Screen old = getScreen();
		super.setScreen(screen);
		// The old screen may still draw in this frame, so it is disposed in the next.
		if (old != null) Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				old.dispose();
			}
		});
	}
	
	@Override
	public void render() {
		// The first render after a resume is dropped and clears the flag; later frames render
		// normally.
		if (_resumed) {
			_resumed = false;
		} else {
			super.render();
		}
	}
	
	@Override
	public void resume() {
		// The flag is set before super.resume, so the next render call is skipped.
		_resumed = true;
		super.resume();
	}

}
