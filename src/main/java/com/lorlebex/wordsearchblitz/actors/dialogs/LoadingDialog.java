package com.lorlebex.wordsearchblitz.actors.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Dialog to show a common wait message
 */
public class LoadingDialog extends GameDialog {

    /**
     * Instantiates a new LoadingDialog
     */
    public LoadingDialog() {
        Table table = getContentTable();
        getTitleLabel().setText("Please wait...");
        getCell(table).top();
        pack();
    }

    /**
     * Back is ignored, so only code can remove this dialog.
     */
    @Override
    protected void handleBack() {
        // do nothing
    }
}
