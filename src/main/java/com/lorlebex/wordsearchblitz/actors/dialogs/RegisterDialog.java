/*
 * Collects a new account's username, optional email, password (entered twice) and captcha answer,
 * checks them locally, and sends them to the server through Network. Showing the dialog blocks
 * input behind a loading dialog and requests a captcha. When that reply succeeds, onSuccess
 * decodes the image and keeps its signature, which register later sends with the form and
 * cancelRegister passes to Network.revert. The shared _command field tells onSuccess and onFailure
 * which of the two requests answered, so it is set before each call. After a successful
 * registration the listener receives the username and password and the dialog removes itself.
 */
package com.lorlebex.wordsearchblitz.actors.dialogs;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.JsonValue;
import com.lorlebex.wordsearchblitz.WSBlitz;
import com.lorlebex.wordsearchblitz.actors.BlitzTextField;
import com.lorlebex.wordsearchblitz.net.HttpListener;
import com.lorlebex.wordsearchblitz.net.Network;
import com.lorlebex.wordsearchblitz.util.ProfanityFilter;

public class RegisterDialog extends GameDialog implements HttpListener {
    private BlitzTextField _username;
    private BlitzTextField _email;
    private BlitzTextField _password;
    private BlitzTextField _passwordRepeat;
    private Image _captcha;
    private BlitzTextField _captchaText;
    private ImageTextButton _registerButton;
    private RegisterListener _listener;
    private LoadingDialog _loadingDialog;
    /**
     * Names the request in flight, since one pair of HttpListener callbacks serves both the
     * captcha fetch and the registration.
     */
    private enum NetworkCommand { Captcha, Register }
    private NetworkCommand _command;
    /**
     * Server-issued signature for the current captcha, null until a captcha reply succeeds; sent
     * with the registration and, on cancel, to Network.revert.
     */
    private String _signature;

    /**
     * Owner callbacks: registered gets the entered username and password only after the server
     * reports success, and cancelRegister fires when the user backs out by Cancel or back.
     */
    public interface RegisterListener {
        void registered(String username, String password);
        void cancelRegister();
    }

    public RegisterDialog(RegisterListener listener) {
        _listener = listener;
        _loadingDialog = new LoadingDialog();
        Table table = getContentTable();
        getTitleLabel().setText("puzzlestudio.example Registration");
        getCell(table).top();

        table.defaults().left();
        table.add(new Label("Username (3-12 characters)", WSBlitz.skin, "dialog")).colspan(2);
        table.row();
        // Each field overrides next to chain focus in a ring: username, email, password, repeat,
        // captcha, then back to username. Passing true for up walks the ring backwards, so up from
        // username lands on the captcha field.
        _username = new BlitzTextField("", WSBlitz.skin, "default", BlitzTextField.TextMode.AlphaNumeric) {
            public void next(boolean up) { RegisterDialog.this.getStage().setKeyboardFocus(up ? _captchaText : _email); }
        };
        // The max length only caps typing; register still checks the trimmed length against 3 to
        // 12.
        _username.setMaxLength(12);
        table.add(_username).colspan(2).width(500);
        table.row();
        table.add(new Label("Email (optional - used for password reset)", WSBlitz.skin, "dialog")).colspan(2);
        table.row();
        _email = new BlitzTextField("", WSBlitz.skin, "default", BlitzTextField.TextMode.All) {
            public void next(boolean up) { RegisterDialog.this.getStage().setKeyboardFocus(up ? _username : _password); }
        };
        _email.setMaxLength(50);
        table.add(_email).colspan(2).width(500);
        table.row();
        table.add(new Label("Password (5-15 characters)", WSBlitz.skin, "dialog")).colspan(2);
        table.row();
        _password = new BlitzTextField("", WSBlitz.skin, "default", BlitzTextField.TextMode.All) {
            public void next(boolean up) { RegisterDialog.this.getStage().setKeyboardFocus(up ? _email : _passwordRepeat); }
        };
        _password.setPasswordMode(true);
        _password.setPasswordCharacter('*');
        _password.setMaxLength(15);
        table.add(_password).colspan(2).width(500);
        table.row();
        table.add(new Label("Repeat Password", WSBlitz.skin, "dialog")).colspan(2);
        table.row();
        _passwordRepeat = new BlitzTextField("", WSBlitz.skin, "default", BlitzTextField.TextMode.All) {
            public void next(boolean up) { RegisterDialog.this.getStage().setKeyboardFocus(up ? _password : _captchaText); }
        };
        _passwordRepeat.setPasswordMode(true);
        _passwordRepeat.setPasswordCharacter('*');
        _passwordRepeat.setMaxLength(15);
        table.add(_passwordRepeat).colspan(2).width(500);
        table.row();
        table.add(new Label("Type the letters below", WSBlitz.skin, "dialog")).colspan(2);
        table.row();
        _captcha = new Image();
        table.add(_captcha).colspan(2);
        table.row();
        _captchaText = new BlitzTextField("", WSBlitz.skin, "default", BlitzTextField.TextMode.AlphaNumeric) {
            public void next(boolean up) { RegisterDialog.this.getStage().setKeyboardFocus(up ? _passwordRepeat : _username); }
        };
        // Five matches the exact trimmed length that register requires for the captcha answer.
        _captchaText.setMaxLength(5);
        _captchaText.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char key) {
                // Enter in the captcha field submits just like the button, but without the
                // button's disabled check, so register repeats that check itself.
                if (key == '\r' || key == '\n') {
                    WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                    register();
                }
            }
        });
        table.add(_captchaText).colspan(2).width(200);
        table.row();

        _registerButton = new ImageTextButton("Register", WSBlitz.skin, "default");
        _registerButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The button is disabled only after a failed captcha fetch, so clicks do nothing
                // from then on.
                if (!_registerButton.isDisabled()) {
                    WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                    register();
                }
            }
        });
        table.add(_registerButton).padRight(0).center();
        ImageTextButton cancel = new ImageTextButton("Cancel", WSBlitz.skin, "default");
        cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                // The onscreen keyboard is hidden before the dialog goes away so it does not stay
                // up over the next screen.
                _username.getOnscreenKeyboard().show(false);
                cancelRegister();
            }
        });
        table.add(cancel).center();
        // The captcha image is still empty here, so onSuccess packs again once the image arrives.
        pack();
    }

    @Override
    public Dialog show(Stage stage) {
        super.show(stage);
        // Centred horizontally with the top edge 10 units below the stage top; a 1280-wide stage
        // and a 700-wide dialog give x = 290.
        setPosition((WSBlitz.getStageWidth() - getWidth()) / 2, WSBlitz.getStageHeight() - getHeight() - 10);
        // Input stays off until a reply arrives; both onSuccess and onFailure turn it back on.
        setTouchable(Touchable.disabled);
        _loadingDialog.show(getStage());
        // Set before the request so the reply is handled as a captcha.
        _command = NetworkCommand.Captcha;
        Network.captcha(this);
        return this;
    }

    @Override
    protected void handleBack() {
        cancelRegister();
        super.handleBack();
    }

    private void register() {
        if (!_registerButton.isDisabled()) {
            // Focus and keyboard are cleared first, so an alert is not hidden behind the keyboard.
            getStage().setKeyboardFocus(null);
            _username.getOnscreenKeyboard().show(false);
            // Checks run in order and stop at the first failure with a single alert. Lengths use
            // trimmed text, so "  ab  " fails the username check at 2 characters, yet the
            // untrimmed text is what gets sent.
            if (_username.getText().trim().equals("")) {
                AlertDialog d = new AlertDialog("Invalid Username", "The username is required.");
                d.show(getStage());
            } else if (ProfanityFilter.hit(_username.getText().trim())) {
                AlertDialog d = new AlertDialog("Invalid Username", "Please keep your username clear of profanity.");
                d.show(getStage());
            } else if (_username.getText().trim().length() < 3 || _username.getText().trim().length() > 12) {
                AlertDialog d = new AlertDialog("Invalid Username", "The username must be 3 to 12 characters.");
                d.show(getStage());
            } else if (_password.getText().trim().length() < 5 || _password.getText().trim().length() > 15) {
                AlertDialog d = new AlertDialog("Invalid Password", "The password must be 5 to 15 characters.");
                d.show(getStage());
            } else if (!_password.getText().equals(_passwordRepeat.getText())) {
                AlertDialog d = new AlertDialog("Password Mismatch", "The passwords do not match.");
                d.show(getStage());
            } else if (_captchaText.getText().trim().length() != 5) {
                AlertDialog d = new AlertDialog("Captcha", "Please type all of the letters in the captcha.");
                d.show(getStage());
            } else {
                // This blocks input the same way as the captcha fetch. The raw field texts go out
                // together with the signature stored from the captcha reply.
                setTouchable(Touchable.disabled);
                _loadingDialog.show(getStage());
                _command = NetworkCommand.Register;
                Network.register(_username.getText(), _email.getText(), _password.getText(), _captchaText.getText(), _signature, this);
            }
        }
    }

    private void cancelRegister() {
        // The listener is told first. Revert is called only once a captcha signature exists, with
        // null in place of a listener, so its reply is not handled here.
        _listener.cancelRegister();
        if (_signature != null) Network.revert(_signature, null);
        remove();
    }

    @Override
    public boolean remove() {
        // The captcha's texture goes with the dialog.
        if (_captcha.getDrawable() != null) ((TextureRegionDrawable) _captcha.getDrawable()).getRegion().getTexture().dispose();
        return super.remove();
    }

    @Override
    public void onSuccess(JsonValue json) {
        // Input is re-enabled and the overlay dropped for either request before branching on
        // _command.
        setTouchable(Touchable.enabled);
        _loadingDialog.remove();
        if (_command == NetworkCommand.Register) {
            boolean success = json.getBoolean("success");
            if (success) {
                _listener.registered(_username.getText(), _password.getText());
                remove();
            } else {
                // The server's reason is shown and the dialog stays open with the current fields
                // and captcha.
                AlertDialog d = new AlertDialog("Error","Could not register. Reason:\n\n" + json.getString("reason"), true);
                d.show(getStage());
            }
        } else {
            boolean success = json.getBoolean("success");
            if (success) {
                // The captcha arrives as base64 image bytes that Pixmap decodes. Any exception
                // while decoding or building the texture lands in the catch, which disables
                // registration.
                byte[] data = Base64Coder.decode(json.getString("captcha"));
                try {
                    Pixmap captchaPixmap = new Pixmap(data, 0, data.length);
                    _captcha.setDrawable(new TextureRegionDrawable(new TextureRegion(new Texture(captchaPixmap))));
                    // The Texture already holds the pixel data, so the Pixmap can be freed at
                    // once.
                    captchaPixmap.dispose();
                    // Re-packs so the dialog grows to fit the newly set image.
                    pack();
                    // The signature is stored only after the image is built, so a failed decode
                    // leaves it null.
                    _signature = json.getString("sig");
                    getStage().setKeyboardFocus(_username);
                    _username.getOnscreenKeyboard().show(true);
                } catch (Exception e) {
                    AlertDialog d = new AlertDialog("Error", "Unable to receive captcha. Try registering later.", true);
                    d.show(getStage());
                    _registerButton.setDisabled(true);
                }
            } else {
                AlertDialog d = new AlertDialog("Error", "Unable to receive captcha. Try registering later.", true);
                d.show(getStage());
                _registerButton.setDisabled(true);
            }
        }
    }

    @Override
    public void onFailure(String response, Exception ex) {
        _loadingDialog.remove();
        setTouchable(Touchable.enabled);
        AlertDialog d = new AlertDialog("Error","There was a problem communicating with the server. Please try again.", true);
        d.show(getStage());
        // Only a failed captcha fetch disables the button; a failed registration leaves the form
        // usable for another try.
        if (_command == NetworkCommand.Captcha) _registerButton.setDisabled(true);
    }
}
