package com.lorlebex.wordsearchblitz.actors.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorlebex.wordsearchblitz.WSBlitz;

/**
 * Dialog to allow a user to confirm an action
 */
public class ConfirmDialog extends GameDialog {

    /**
     * Used without null checks by Yes, No and Back, so it must not be null.
     */
    private ConfirmListener _listener;

    /**
     * Instantiates a new ConfirmDialog with a title and question
     * @param title The dialog title
     * @param question The question to display
     * @param listener The ConfirmListener to notify of action
     */
    public ConfirmDialog(String title, String question, ConfirmListener listener) {
        _listener = listener;

        Table table = getContentTable();
        getTitleLabel().setText(title);
        getCell(table).top();

        // Uses the fixed width set below as preferred width, so long questions wrap instead of
        // widening the dialog.
        Label l = new Label(question, WSBlitz.skin, "dialog") {
            @Override
            public float getPrefWidth() {
                return getWidth();
            }
        };
        l.setWrap(true);
        l.setWidth(WSBlitz.getStageWidth() * .8f);
        l.setAlignment(Align.center);

        table.row().align(Align.center).padLeft(15);
        // Spans the Yes and No columns below.
        table.add(l).colspan(2);

        ImageTextButton yes = new ImageTextButton("Yes", WSBlitz.skin, "default");
        yes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                // The callback runs before the dialog is removed and focus is restored.
                _listener.confirmed();
                remove();
            }
        });
        table.row().center().padTop(25);
        table.add(yes);

        ImageTextButton no = new ImageTextButton("No", WSBlitz.skin, "default");
        no.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                _listener.denied();
                remove();
            }
        });
        table.add(no);

        pack();
    }

    /**
     * Back counts as No: denied() fires, then the base class removes the dialog.
     */
    @Override
    protected void handleBack() {
        _listener.denied();
        super.handleBack();
    }

    /**
     * Listener to notify of action
     */
    public interface ConfirmListener {
        /**
         * Callback when action was confirmed
         */
        void confirmed();

        /**
         * Callback when action was aborted
         */
        void denied();
    }
}
