package com.lorlebex.wordsearchblitz.actors.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorlebex.wordsearchblitz.WSBlitz;

/**
 * Generic dialog to display a message to the user
 */
public class AlertDialog extends GameDialog {

    /**
     * Optional; the two shorter constructors pass null here.
     */
    private AlertListener _listener;

    /**
     * Instantiates a new AlertDialog with a title and message
     * @param title The dialog title
     * @param message The dialog message
     */
    public AlertDialog(String title, String message) {
        this(title, message, false, null);
    }

    /**
     * Instantiates a new AlertDialog with a title and message
     * @param title The dialog title
     * @param message The dialog message
     * @param error Whether or not to use the error style
     */
    public AlertDialog(String title, String message, boolean error) {
        this(title, message, error, null);
    }

    /**
     * Instantiates a new AlertDialog with a title and message
     * @param title The dialog title
     * @param message The dialog message
     * @param error Whether or not to use the error style
     * @param listener The AlertListener to notify after OK is pressed
     */
    public AlertDialog(String title, String message, boolean error, AlertListener listener) {
        _listener = listener;

        Table table = getContentTable();
        getTitleLabel().setText(title);
        getCell(table).top();

        // Reporting the current width as preferred width makes the wrapped label lay out at the
        // width set below, not at its one-line text width.
        Label l = new Label(message, WSBlitz.skin, error ? "dialog-error" : "dialog") {
            @Override
            public float getPrefWidth() {
                return getWidth();
            }
        };
        l.setWrap(true);
        // Wrap width is 80% of the stage, e.g. 384 on a 480-wide stage.
        l.setWidth(WSBlitz.getStageWidth() * .8f);

        table.row().align(Align.left).padLeft(15);
        table.add(l);

        ImageTextButton ok = new ImageTextButton("OK", WSBlitz.skin, "default");
        ok.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (_listener != null) {
                    _listener.ok();
                }
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                // GameDialog.remove() also hands keyboard and scroll focus back.
                remove();
            }
        });
        table.row().center().padTop(25);
        table.add(ok);

        // Sizes the dialog to its content, so it must run after every row is added.
        pack();
    }

    /**
     * Listener to notify after the alert is dismissed
     */
    public interface AlertListener {
        /**
         * Callback when user selects OK
         */
        void ok();
    }
}
