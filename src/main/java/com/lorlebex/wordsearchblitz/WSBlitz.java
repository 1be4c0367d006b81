/*
 * Static hub shared by all screens. WordSearchBlitzGame.create fills the game, audio, history,
 * atlas, skin and font fields, and the game's constructor sets nativeMethods. It also converts
 * colors to and from packed ARGB longs, and renders a 400x200 score card offscreen and writes it
 * as a PNG for sharing.
 */
package com.lorlebex.wordsearchblitz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.lorlebex.wordsearchblitz.actors.Clock;
import com.lorlebex.wordsearchblitz.screens.AbstractScreen;
import com.lorlebex.wordsearchblitz.screens.PiracyScreen;
import com.lorlebex.wordsearchblitz.util.NativeMethods;

import java.nio.ByteBuffer;

public class WSBlitz {
	
	public static final int WORD_COUNT = 35142;
	
	public static WordSearchBlitzGame game;
	public static AudioManager audio;
	public static CodeHistory history;
	
	public static TextureAtlas textures;
	public static Skin skin;
	
	public static int viewportWidth;
	public static int viewportHeight;
	
	public static NativeMethods nativeMethods;
	public static Array<String> wordList;
	public static BitmapFont defaultFont;
	public static BitmapFont boardFont;
	public static BitmapFont bannerFont;
	public static BitmapFont shareFont;
	public static String token;
	
	public static float getStageWidth() {
		// Casts the current screen to AbstractScreen, so any other screen type throws
		// ClassCastException.
		return ((AbstractScreen) game.getScreen()).stage.getWidth();
	}
	
	public static float getStageHeight() {
		return ((AbstractScreen) game.getScreen()).stage.getHeight();
	}
	
	public static Color colorFromHex(long hex) {
		// Unpacks ARGB from the low 32 bits. The long mask keeps alpha positive even for a value
		// that came from a negative int: -16777216 yields a=255 and r=g=b=0, which is opaque
		// black.
		float a = (hex & 0xFF000000L) >> 24;
		float r = (hex & 0xFF0000) >> 16;
		float g = (hex & 0xFF00) >> 8;
		float b = (hex & 0xFF);

		return new Color(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
	}
	
	public static long hexFromColor(Color c) {
		// Each channel is scaled to 0-255 and packed as ARGB in an int. When alpha is above 127
		// the int is negative and stays negative when widened to long, which colorFromHex handles.
		return (((int)(c.b * 255)) | (((int)(c.g * 255)) << 8) | (((int)(c.r * 255)) << 16) |  (((int)(c.a * 255)) << 24));
	}
	
	public static void adsDisabled() {
		// Posting makes the screen switch happen on the render thread, whichever thread calls
		// this.
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				game.setScreen(new PiracyScreen());
			}
			
		});
	}
	
	public static FileHandle generateShareImage(String code, float elapsed) {
		// The stage's StretchViewport matches the 400x200 buffer, so actor coordinates are
		// framebuffer pixels.
		FrameBuffer b = new FrameBuffer(Pixmap.Format.RGBA8888, 400, 200, true);
		Stage s = new Stage(new StretchViewport(b.getWidth(), b.getHeight()));
		
		b.begin();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Pack alignment 1 makes glReadPixels write tightly packed rows, matching the 4*width row
		// stride used below.
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
		Gdx.gl.glEnable(GL20.GL_BLEND);
	    Gdx.gl.glEnable(GL20.GL_ALPHA);
	    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		
		Texture t = new Texture(Gdx.files.internal("share-background.png"));
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image background = new Image(t);
		background.setFillParent(true);
		s.addActor(background);
		
		// The first label sits near the top left. The code and time labels are centred
		// horizontally using each label's own width.
		Label l = new Label(Settings.username + "\njust got a great score!", skin, "share");
		l.setPosition(25f, 140f);
		s.addActor(l);
		
		l = new Label(code, skin, "default");
		l.setPosition((s.getWidth() - l.getWidth()) / 2, 60f);
		s.addActor(l);
		
		l = new Label(Clock.getFormattedElapsed(elapsed), skin, "default");
		l.setPosition((s.getWidth() - l.getWidth()) / 2, 30f);
		s.addActor(l);
		
		s.draw();
		
		// Read the framebuffer back and flip the rows, since GL's origin is bottom-left
		Pixmap p = new Pixmap(b.getWidth(), b.getHeight(), Pixmap.Format.RGBA8888);
        ByteBuffer pixels = p.getPixels();
        pixels.rewind();
        Gdx.gl.glReadPixels(0, 0, p.getWidth(), p.getHeight(), GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
        byte[] lines = new byte[p.getWidth() * p.getHeight() * 4];

        int numBytes = p.getWidth() * 4;
        for (int i = 0; i < p.getHeight(); i++) {
            // Output row i takes row height-1-i of the read buffer. With height 200 and a row
            // stride of 1600 bytes, row 0 copies from offset 199*1600.
            pixels.position((p.getHeight() - i - 1) * numBytes);
            pixels.get(lines, i * numBytes, numBytes);
        }
        // clear resets the position to 0, so put overwrites the pixmap from its start with the
        // flipped rows.
        pixels.clear();
        pixels.put(lines);
        
        // The framebuffer is ended only after glReadPixels, which reads from it while it is bound.
        b.end();
        b.dispose();
        s.dispose();
        t.dispose();
        
        // The file name is fixed, so each call overwrites the previous image.
        FileHandle h = Gdx.files.external("wsb.png");
        PixmapIO.writePNG(h, p);
        p.dispose();
        
        return h;
	}
	
	/**
	 * Sound effects shared by all screens, loaded in WordSearchBlitzGame.create.
	 */
	public static class Sounds {
		
		public static Sound pop;
		public static Sound click;
		public static Sound ding;
		public static Sound negative;
		public static Sound won;
		public static Sound blipReadySet;
		public static Sound blipGo;
		
	}

}
