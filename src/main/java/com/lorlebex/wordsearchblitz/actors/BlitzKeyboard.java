/*
 * Builds one shared on-screen keyboard that a TextField shows and hides, with each key feeding a
 * character to the current input processor's keyTyped as if it were typed. The constructor lays
 * out four rows of keys in a child group, and each key holds lower, upper and symbol labels. The
 * shift and 123 keys walk every child of that group to switch labels, so it may only hold
 * KeyboardKey actors. show attaches the keyboard to the current screen's stage and sets a native
 * overlay's visibility opposite to the keyboard's.
 */
package com.lorlebex.wordsearchblitz.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorlebex.wordsearchblitz.WSBlitz;
import com.lorlebex.wordsearchblitz.screens.AbstractScreen;

public class BlitzKeyboard extends Group implements TextField.OnscreenKeyboard {
	/**
	 * Created on the first getInstance call and never cleared, so every BlitzTextField shares this
	 * one keyboard.
	 */
	private static BlitzKeyboard _instance;
	
	private static final int KEY_SPACING = 7;
	private static final int LEFT_MARGIN = 20;
	
	private Group _keys;
	private boolean _isVisible;
	
	/**
	 * Used by every key built without its own listener; it types the first character of the key's
	 * current label, so whichever label is shown (lower, upper or symbol) is what gets typed.
	 */
	private ClickListener _defaultClickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			WSBlitz.audio.playSound(WSBlitz.Sounds.click);
			// The character goes to whatever input processor is current, so one must be set while
			// the keyboard is shown.
			Gdx.input.getInputProcessor().keyTyped(((KeyboardKey)event.getListenerActor()).getText().charAt(0));
		}
	};
	
	private BlitzKeyboard() {
		// Holds the last key placed; its height steps y down to the next row, so it must be set
		// before each row ends.
		KeyboardKey k = null;
		
        setWidth(WSBlitz.getStageWidth());
        setHeight(400);
        // This gives 0 here, because the width equals the stage width.
        setPosition((WSBlitz.getStageWidth() - getWidth()) / 2, 0);
        
        Image bg = new Image(WSBlitz.skin.getPatch("ui/dialog"));
        bg.setWidth(getWidth());
        bg.setHeight(getHeight());
        addActor(bg);
        
		_keys = new Group();
		
		String row = "qwertyuiop";
		String symbols = "1234567890";
		// Types '\b' (8), which BlitzTextField's filter lets through as BACKSPACE.
		KeyboardKey backspace = new KeyboardKey("Bksp", "Bksp", "Bksp", new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				WSBlitz.audio.playSound(WSBlitz.Sounds.click);
				Gdx.input.getInputProcessor().keyTyped('\b');
			}
		});
		backspace.setWidth(100);
		
		// Centres the top row and backspace: ten keys at 60 + 7 take 670, plus 100 for backspace,
		// is 770, so on a stage 800 wide the margin is 15.
		float leftMargin = (WSBlitz.getStageWidth() - (row.length() * (KeyboardKey.DEFAULT_WIDTH + KEY_SPACING) + backspace.getWidth())) / 2;
		float x = leftMargin;
		// The top row sits near the top of the 400-high group, and each later row drops by a key
		// height plus spacing.
		float y = 310;
		for (int i = 0; i < row.length(); i++) {
			String c = String.valueOf(row.charAt(i));
			// symbols is paired with row by index, so the two strings must be the same length or
			// charAt throws.
			k = new KeyboardKey(c, c.toUpperCase(), String.valueOf(symbols.charAt(i)));
			k.setPosition(x, y);
			_keys.addActor(k);
			x += k.getWidth() + KEY_SPACING;
		}
		backspace.setPosition(x, y);
		_keys.addActor(backspace);
		
		row = "asdfghjkl";
		symbols = "#$%&*-+()";
		// The second row is indented 30 from the first.
		x = leftMargin + 30;
		y -= k.getHeight() + KEY_SPACING;
		for (int i = 0; i < row.length(); i++) {
			String c = String.valueOf(row.charAt(i));
			k = new KeyboardKey(c, c.toUpperCase(), String.valueOf(symbols.charAt(i)));
			k.setPosition(x, y);
			_keys.addActor(k);
			x += k.getWidth() + KEY_SPACING;
		}
		k = new KeyboardKey("Enter", "Enter", "Enter", new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				WSBlitz.audio.playSound(WSBlitz.Sounds.click);
				Gdx.input.getInputProcessor().keyTyped('\n');
			}
		});
		k.setWidth(100);
		k.setPosition(x, y);
		_keys.addActor(k);
		
		row = "zxcvbnm";
		symbols = "<>=:;,.";
		x = leftMargin;
		y -= k.getHeight() + KEY_SPACING;
		// Its labels name the case it switches to, and with no symbol it is hidden in symbol mode.
		k = new KeyboardKey("Upper", "Lower", null, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				WSBlitz.audio.playSound(WSBlitz.Sounds.click);
				toggleUpperCase();
			}
		});
		k.setWidth(110);
		k.setPosition(x, y);
		_keys.addActor(k);
		x += k.getWidth() + KEY_SPACING;
		for (int i = 0; i < row.length(); i++) {
			String c = String.valueOf(row.charAt(i));
			k = new KeyboardKey(c, c.toUpperCase(), String.valueOf(symbols.charAt(i)));
			k.setPosition(x, y);
			_keys.addActor(k);
			x += k.getWidth() + KEY_SPACING;
		}
		k = new KeyboardKey(",", "!", "!");
		k.setPosition(x, y);
		_keys.addActor(k);
		x += k.getWidth() + KEY_SPACING;
		k = new KeyboardKey(".", "?", "?");
		k.setPosition(x, y);
		_keys.addActor(k);
		
		x = leftMargin;
		y -= k.getHeight() + KEY_SPACING;
		// Its label shows the mode it switches to: "123" while letters show, "abc" while symbols
		// show.
		k = new KeyboardKey("123", "123", "abc",  new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				WSBlitz.audio.playSound(WSBlitz.Sounds.click);
				toggleSymbols();
			}
		});
		k.setWidth(80);
		k.setPosition(x, y);
		_keys.addActor(k);
		x += k.getWidth() + KEY_SPACING;
		k = new KeyboardKey("/", "@", "@");
		k.setPosition(x, y);
		_keys.addActor(k);
		x += k.getWidth() + KEY_SPACING;

		// The space key is wide and types ' ' through the default listener.
		k = new KeyboardKey(" ", " ", " ");
		k.setWidth(390);
		k.setPosition(x, y);
		_keys.addActor(k);
		x += k.getWidth() + KEY_SPACING;
		
		k = new KeyboardKey("'", "\"", "\"");
		k.setPosition(x, y);
		_keys.addActor(k);
		x += k.getWidth() + KEY_SPACING;
		k = new KeyboardKey("-", "_", "_");
		k.setPosition(x, y);
		_keys.addActor(k);
		x += k.getWidth() + KEY_SPACING;
		k = new KeyboardKey(":", "+", "+");
		k.setPosition(x, y);
		_keys.addActor(k);
		
		// Added after the background image so the keys draw above it.
		addActor(_keys);
	}
	
	/**
	 * The constructor reads WSBlitz.skin and the stage width, so both must be ready before the
	 * first call.
	 */
	public static BlitzKeyboard getInstance() {
		if (_instance == null) {
			_instance = new BlitzKeyboard();
		}
		return _instance;
	}
	
	/**
	 * Each key flips its own flag; all start lowercase and flip together, so they stay in step.
	 */
	private void toggleUpperCase() {
		for (Actor a : _keys.getChildren()) {
			((KeyboardKey)a).toggleUpperCase();
		}
	}
	/**
	 * Keys with no symbol, such as shift, are hidden; leaving symbol mode shows them again through
	 * setUpperCase.
	 */
	private void toggleSymbols() {
		for (Actor a : _keys.getChildren()) {
			((KeyboardKey)a).toggleSymbol();
		}
	}
	
	/**
	 * Reports the last value passed to show, not the actor's own visibility.
	 */
	public boolean isKeyboardVisible() {
		return _isVisible;
	}
	
	@Override
	public void show(boolean visible) {
		_isVisible = visible;
		if (visible) {
			// Re-added only when the keyboard is on another stage, as after a screen change; the
			// cast needs the current screen to be an AbstractScreen.
			if (getStage() != ((AbstractScreen)WSBlitz.game.getScreen()).stage)
				((AbstractScreen)WSBlitz.game.getScreen()).stage.addActor(this);
			// Keeps the keyboard above actors added to the stage after it.
			toFront();
			WSBlitz.nativeMethods.setOverlayVisibility(false);			
		}
		else {
			remove();
			WSBlitz.nativeMethods.setOverlayVisibility(true);
		}
	}
	
	/**
	 * An inner class, so it can use the outer _defaultClickListener; _isUpperCase and _isSymbol
	 * pick which of the three labels is shown.
	 */
	private class KeyboardKey extends ImageTextButton {
		/**
		 * Also used by the outer constructor to work out the left margin.
		 */
		public static final int DEFAULT_WIDTH = 60;
		
		String _lower;
		String _upper;
		String _symbol;
		private boolean _isUpperCase, _isSymbol;
		
		public KeyboardKey(String lower, String upper) {
			this(lower, upper, null, null);
		}
		public KeyboardKey(String lower, String upper, ClickListener listener) {
			this(lower, upper, null, listener);
		}
		public KeyboardKey(String lower, String upper, String symbol) {
			this(lower, upper, symbol, null);
		}
		
		public KeyboardKey(String lower, String upper, String symbol, ClickListener listener) {
			super(lower, WSBlitz.skin, "default");

			setWidth(DEFAULT_WIDTH);
			
			_lower = lower;
			_upper = upper;
			_symbol = symbol;
			
			_isUpperCase = false;
			_isSymbol = false;
			
			if (listener == null)
				addListener(_defaultClickListener);
			else
				addListener(listener);
		}
		
		public void toggleUpperCase() {
			setUpperCase(!_isUpperCase);
		}
		
		/**
		 * Clearing symbol mode and making the key visible here is what undoes setSymbol's hiding.
		 */
		public void setUpperCase(boolean upperCase) {
			_isUpperCase = upperCase;
			_isSymbol = false;
			setVisible(true);
			setText(_isUpperCase ? _upper : _lower);			
		}

		public void toggleSymbol() {
			setSymbol(!_isSymbol);
		}
		
		public void setSymbol(boolean symbol) {
			_isSymbol = symbol;
			if (_isSymbol) {
				if (_symbol != null)
					setText(_symbol);
				else {
					// keys without a symbol are hidden in symbol mode
					setVisible(false);
				}
			}
			else {
				// Restores the letter label in the case that was chosen before symbol mode.
				setUpperCase(_isUpperCase);
			}
		}
	}
}
