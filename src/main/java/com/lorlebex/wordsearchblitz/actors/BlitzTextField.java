/*
 * A text field that filters typed characters by mode, shakes when it refuses one, and uses the
 * shared BlitzKeyboard. It is its own filter and listener, and any listener set from outside is
 * kept as a secondary one. Keys go on to that secondary listener unless Back or Escape arrives
 * while the keyboard is open, in which case the keyboard closes instead.
 */
package com.lorlebex.wordsearchblitz.actors;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class BlitzTextField extends TextField implements TextField.TextFieldFilter, TextField.TextFieldListener {
	
	public enum TextMode {
		AlphaNumeric,
		All
	}
	
	public static final int BACKSPACE = 8;
    public static final int DESKTOP_ESCAPE = 27;
    /**
     * Char 0 carries Back through keyTyped and past the filter.
     */
    public static final int ANDROID_BACK = 0;
    
	private TextMode _mode;
	/**
	 * Null until a listener other than this field is set.
	 */
	private TextFieldListener _secondaryListener;
	
	public BlitzTextField(String text, Skin skin, String styleName, TextMode mode) {
		super(text, skin, styleName);
		setOnscreenKeyboard(BlitzKeyboard.getInstance());
		setTextFieldFilter(this);
		setTextFieldListener(this);
		// The TextField takes Back and Escape without typing them, so they are handed to keyTyped
		// as the key is released, as Android types Back.
		addListener(new InputListener() {
			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
					BlitzTextField.this.keyTyped(BlitzTextField.this, (char) ANDROID_BACK);
				return false;
			}
		});
		_mode = mode;
	}
	
	public void setMode(TextMode mode) {
		_mode = mode;
	}
	
	@Override
	public void setTextFieldListener(TextFieldListener listener) {
		// The constructor's call passes this and reaches TextField, while any other listener is
		// only stored, so a later call replaces it.
		if (listener == this)
			super.setTextFieldListener(listener);
		else
			_secondaryListener = listener;
	}
	
	@Override
	public boolean acceptChar(TextField textField, char key) {
		// control keys always pass the filter
		switch ((int) key) {
		case ANDROID_BACK:
		case BACKSPACE:
		case '\t':
		case DESKTOP_ESCAPE:
			return true;
		}
		boolean passed = false;
		if (_mode == TextMode.AlphaNumeric) {
			passed = (key >= 'a' && key <= 'z') || (key >= 'A' && key <= 'Z') || (key >= '0' && key <= '9');
		}
		else {
			// This accepts printable ASCII from '!' to '~', so a space is refused in both modes.
			passed = key >= '!' && key <= '~';
		}
		if (!passed)
			wiggle();
		return passed;
	}
	
	@Override
	public void keyTyped(TextField textField, char key) {
		// back/escape closes the on-screen keyboard when it is open
		if ((key == ANDROID_BACK || key == DESKTOP_ESCAPE) && ((BlitzKeyboard)getOnscreenKeyboard()).isKeyboardVisible())
			getOnscreenKeyboard().show(false);
		else if (_secondaryListener != null)
			_secondaryListener.keyTyped(textField, key);
	}

	public void wiggle() {
		// Actions.after waits for the field's earlier actions, so repeated refusals queue up; the
		// moves of +10, -20 and +10 return the field to its start x after 0.15 s.
		addAction(Actions.after(Actions.sequence(
				Actions.moveBy(10, 0, 0.05f),
				Actions.moveBy(-20, 0,0.05f),
				Actions.moveBy(10, 0, 0.05f)
		)));
	}
}
