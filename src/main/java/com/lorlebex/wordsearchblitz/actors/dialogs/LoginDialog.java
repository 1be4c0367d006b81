/*
 * Builds a login form with username and password fields and OK, Cancel and Register buttons, then
 * reports the outcome to a LoginListener. OK, or Enter in the password field, calls login(), which
 * locks the dialog, shows a loading pop-up and sends the credentials through Network with this
 * dialog as the HttpListener. onSuccess and onFailure remove the pop-up and either hand back the
 * token or unlock the dialog with an alert. Register locks the dialog and opens a RegisterDialog,
 * which calls back registered() or cancelRegister() to unlock it.
 */
package com.lorlebex.wordsearchblitz.actors.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.lorlebex.wordsearchblitz.WSBlitz;
import com.lorlebex.wordsearchblitz.actors.BlitzTextField;
import com.lorlebex.wordsearchblitz.net.HttpListener;
import com.lorlebex.wordsearchblitz.net.Network;

// Login dialog
public class LoginDialog extends GameDialog implements HttpListener, RegisterDialog.RegisterListener {

	/**
	 * One loading pop-up is reused across attempts: login() shows it and both network callbacks
	 * remove it.
	 */
	private LoadingDialog _loadingDialog;

	private BlitzTextField _username;
	private BlitzTextField _password;
	private LoginListener _listener;

	/**
	 * The username and password arguments prefill the fields; the listener receives either login
	 * or cancel.
	 */
	public LoginDialog(String username, String password, LoginListener listener) {
		_listener = listener;
		_loadingDialog = new LoadingDialog();

		Table table = getContentTable();
		getTitleLabel().setText("puzzlehub.example Login");
		getCell(table).top();

		// username
		table.add(new Label("Username", WSBlitz.skin, "dialog")).width(500).colspan(3);
		table.row();
		_username = new BlitzTextField(username, WSBlitz.skin, "default", BlitzTextField.TextMode.AlphaNumeric);
		_username.setMaxLength(12);
		table.add(_username).width(500).colspan(3);
		table.row();

		// password
		table.add(new Label("Password", WSBlitz.skin, "dialog")).width(500).colspan(3);
		table.row();
		_password = new BlitzTextField("", WSBlitz.skin, "default", BlitzTextField.TextMode.All);
		_password.setPasswordMode(true);
		_password.setPasswordCharacter('*');
		// The prefill is set before the 15-character limit is applied below.
		_password.setText(password);
		_password.setMaxLength(15);
		_password.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char key) {
				// Carriage return or line feed submits the form the same way as the OK button.
				if (key == '\r' || key == '\n') {
					WSBlitz.audio.playSound(WSBlitz.Sounds.click);
					login();
				}
			}
		});
		table.add(_password).width(500).colspan(3);
		table.row().align(Align.left);

		// OK button
		ImageTextButton ok = new ImageTextButton("OK", WSBlitz.skin, "default");
		ok.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(WSBlitz.Sounds.click);
				login();
			}
		});
		table.add(ok).padRight(0);

		// Cancel button
		ImageTextButton cancel = new ImageTextButton("Cancel", WSBlitz.skin, "default");
		cancel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(WSBlitz.Sounds.click);
				// Focus is cleared and the on-screen keyboard hidden before the listener is told
				// of the cancel.
				getStage().setKeyboardFocus(null);
				_username.getOnscreenKeyboard().show(false);
				cancelLogin();
			}
		});
		table.add(cancel);

		// Create account button
		ImageTextButton register = new ImageTextButton("Register", WSBlitz.skin, "default");
		register.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(WSBlitz.Sounds.click);
				getStage().setKeyboardFocus(null);
				_username.getOnscreenKeyboard().show(false);
				// The dialog stays untouchable until the RegisterDialog calls registered or
				// cancelRegister on this listener.
				setTouchable(Touchable.disabled);
				RegisterDialog d = new RegisterDialog(LoginDialog.this);
				d.show(getStage());
			}
		});
		table.add(register);

		pack();
	}

	/**
	 * Touch stays disabled until onSuccess or onFailure runs, so a second request cannot start
	 * while one is pending.
	 */
	private void login() {
		getStage().setKeyboardFocus(null);
		_username.getOnscreenKeyboard().show(false);
		setTouchable(Touchable.disabled);
		_loadingDialog.show(getStage());
		Network.login(_username.getText(), _password.getText(), this);
	}

	/**
	 * The listener is notified first, then the dialog takes itself off the stage.
	 */
	private void cancelLogin() {
		_listener.cancel();
		remove();
	}

	// login server call success
	public void onSuccess(JsonValue json) {
		String token = json.getString("token");
		_loadingDialog.remove();
		// A null token is treated as rejected credentials: the dialog is unlocked and stays open
		// for another try.
		if (token == null) {
			setTouchable(Touchable.enabled);
			AlertDialog d = new AlertDialog("Error", "Invalid username or password. Please try again.", true);
			d.show(getStage());
		} else {
			// Only this path removes the dialog after a login attempt, passing the typed
			// credentials along with the token.
			_listener.login(_username.getText(), _password.getText(), token);
			remove();
		}
	}

	// login server call failed
	public void onFailure(String response, Exception ex) {
		_loadingDialog.remove();
		setTouchable(Touchable.enabled);
		AlertDialog d = new AlertDialog("Error", "There was a problem communicating with the server. Please try again.", true);
		d.show(getStage());
	}

	// handle new registration
	public void registered(String username, String password) {
		setTouchable(Touchable.enabled);
		// In libGDX a max length of 0 means no limit, so each limit is lifted around setText and
		// restored after, letting the registered values in uncut.
		int max = _username.getMaxLength();
		_username.setMaxLength(0);
		_username.setText(username);
		_username.setMaxLength(max);
		max = _password.getMaxLength();
		_password.setMaxLength(0);
		_password.setText(password);
		_password.setMaxLength(max);
		AlertDialog d = new AlertDialog("Success", "Thanks for registering! Have fun!", true);
		d.show(getStage());
	}

	// handle cancelled registration
	public void cancelRegister() {
		setTouchable(Touchable.enabled);
	}

	// receives the result of the login dialog
	public interface LoginListener {
		void login(String username, String password, String token);
		void cancel();
	}
}
