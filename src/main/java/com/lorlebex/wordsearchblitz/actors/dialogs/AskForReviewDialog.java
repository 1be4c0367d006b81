/*
 * Shows a prompt asking the player for a review, with a message spanning three columns above a row
 * of three buttons. Yes and Never both clear Settings.askForReview and save settings at once; Yes
 * then closes the dialog and opens the store page returned by the native methods. Later only
 * closes the dialog, leaving the flag as it was. Every button plays the click sound first.
 */
package com.lorlebex.wordsearchblitz.actors.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorlebex.wordsearchblitz.Settings;
import com.lorlebex.wordsearchblitz.WSBlitz;

/**
 * Dialog to ask user to provide a game review
 */
public class AskForReviewDialog extends GameDialog {
    /**
     * Instantiates a new AskForReviewDialog
     */
    public AskForReviewDialog() {
        Table table = getContentTable();
        getTitleLabel().setText("How's it goin?");
        // Pins the content table to the top of its cell in the dialog.
        getCell(table).top();

        Label l = new Label("Like the game so far? Give it a review!", WSBlitz.skin, "dialog");
        l.setAlignment(Align.center);
        table.row().align(Align.center);
        // Spans the three button columns of the row below, so the centered message sits over all
        // of them.
        table.add(l).colspan(3);

        ImageTextButton yes = new ImageTextButton("Yes", WSBlitz.skin, "default");
        yes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                // The flag is saved right away, so the choice holds even if the app closes while
                // the store page is open.
                Settings.askForReview = false;
                Settings.save();
                remove();
                // The dialog is removed before the store is opened, so GameDialog has already
                // given focus back to whatever held it before.
                WSBlitz.nativeMethods.openUrl(WSBlitz.nativeMethods.getStoreUrl());
            }
        });
        table.row().center().padTop(25);
        table.add(yes);

        ImageTextButton later = new ImageTextButton("Later", WSBlitz.skin, "default");
        later.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                // Settings are left untouched, so the flag keeps whatever value it had.
                remove();
            }
        });
        table.add(later);

        ImageTextButton never = new ImageTextButton("Never", WSBlitz.skin, "default");
        never.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                // Same as Yes, except that nothing is opened.
                Settings.askForReview = false;
                Settings.save();
                remove();
            }
        });
        table.add(never);

        pack();
    }
}
