/*
 * Base for the game's dialogs: each one is modal, cannot be dragged, and has a centered title that
 * subclasses fill in. show() records the actor that held keyboard focus, or else the topmost
 * GameDialog already on the stage. It also installs a key listener: BACK or ESCAPE first hides the
 * on-screen BlitzKeyboard if it is showing, and otherwise calls handleBack(), which subclasses may
 * override. remove() gives keyboard and scroll focus back to the recorded actor, so dialogs
 * stacked on each other return control in turn. Subclasses that override remove must call
 * super.remove to keep this.
 */
package com.lorlebex.wordsearchblitz.actors.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lorlebex.wordsearchblitz.WSBlitz;
import com.lorlebex.wordsearchblitz.actors.BlitzKeyboard;

/***
 * A generic dialog that handles some repetitive logic
 */
public class GameDialog extends Dialog {

    /**
     * Null when nothing had focus and no other GameDialog was on the stage. In that case closing
     * the dialog clears keyboard and scroll focus.
     */
    private Actor _previous;

    /**
     * Instantiates a new GameDialog
     */
    public GameDialog() {
        // Starts with an empty title; each subclass sets the text through getTitleLabel().
        super("", WSBlitz.skin);

        setModal(true);
        setMovable(false);
        getTitleLabel().setAlignment(Align.center);
    }

    @Override
    public Dialog show(Stage stage) {
        // Read before super.show, because Dialog.show gives keyboard focus to the dialog itself.
        _previous = stage.getKeyboardFocus();

        // With no keyboard focus, falls back to the topmost GameDialog already on the stage, if any.
        if (_previous == null) {
            Array<Actor> actors = stage.getActors();
            // Walks from the end because later actors are drawn on top. This dialog is not on the
            // stage yet, so it cannot find itself.
            for (int i = actors.size - 1; i >= 0; i--) {
                if (GameDialog.class.isAssignableFrom(actors.get(i).getClass())) {
                    _previous = actors.get(i);
                    break;
                }
            }
        }

        addListener(new InputListener() {

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                boolean handled = true;
                // BACK is the Android back key and ESCAPE is its desktop equivalent; both are
                // treated as handled.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    // While the on-screen keyboard is showing, the first press only hides it and
                    // the dialog stays open.
                    if (BlitzKeyboard.getInstance().isKeyboardVisible()) {
                        BlitzKeyboard.getInstance().show(false);
                    } else {
                        handleBack();
                    }
                } else {
                    // Other keys fall back to InputListener's default, which does not handle them,
                    // so the event keeps propagating.
                    handled = super.keyDown(event, keycode);
                }
                return handled;
            }
        });

        return super.show(stage);
    }

    /**
     * Handle the back button being pressed
     */
    protected void handleBack() {
        // By default this just closes the dialog; subclasses override it to notify a listener
        // first or to ignore the key.
        remove();
    }

    /**
     * Restores focus to previous view
     */
    private void restoreFocus() {
        // When the dialog is not on a stage there is nowhere to restore focus, so nothing happens.
        if (getStage() != null) {
            getStage().setKeyboardFocus(_previous);
            getStage().setScrollFocus(_previous);
        }
    }

    @Override
    public boolean remove() {
        // Must run before super.remove: once the dialog is detached, getStage() returns null and
        // restoreFocus would do nothing.
        restoreFocus();
        return super.remove();
    }

}
