/*
 * End-of-puzzle summary showing the elapsed time, the puzzle code and the time at which each word
 * was found, plus a share button. In singleplayer an OK button leaves. In any other mode the
 * player can submit the score through Network, with this dialog as listener, or skip. Each exit
 * goes to the title screen, or to the nag screen when shouldShowNag holds. A rejected submission
 * either reports the server's current best and leaves once the alert is dismissed, or shows an
 * error and stays open for a retry.
 */
package com.lorlebex.wordsearchblitz.actors.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.lorlebex.wordsearchblitz.Settings;
import com.lorlebex.wordsearchblitz.WSBlitz;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame;
import com.lorlebex.wordsearchblitz.actors.Clock;
import com.lorlebex.wordsearchblitz.net.HttpListener;
import com.lorlebex.wordsearchblitz.net.Network;
import com.lorlebex.wordsearchblitz.screens.NagScreen;
import com.lorlebex.wordsearchblitz.screens.TitleScreen;

public class SubmitDialog extends GameDialog implements HttpListener {
    private WordSearchBlitzGame.GameMode _gameMode;
    private Clock _clock;
    private String _code;
    /**
     * Maps each word to the clock value at which it was found; the dialog shows one row per entry,
     * in the map's order.
     */
    private ArrayMap<String, Float> _times;

    public SubmitDialog(Clock clock, String code, ArrayMap<String, Float> times, WordSearchBlitzGame.PlayerMode playerMode, WordSearchBlitzGame.GameMode gameMode) {
        _clock = clock;
        _code = code;
        _gameMode = gameMode;
        _times = times;
        Table table = getContentTable();
        getTitleLabel().setText("Done!");
        getCell(table).top();

        table.add(new Label("You finished the puzzle!", WSBlitz.skin, "dialog")).colspan(2);
        table.row();
        Color blue = WSBlitz.skin.getColor("blue");
        Label timeLabel = new Label("Your time was: ", WSBlitz.skin, "default");
        timeLabel.setAlignment(Align.right);
        timeLabel.setColor(blue);
        // These widths, 325 and 375, set the two columns for every later row, so the dialog is
        // about 700 wide plus padding.
        table.add(timeLabel).width(325).align(Align.right);
        Label elapsedLabel = new Label(clock.getFormattedElapsed(), WSBlitz.skin, "dialog");
        elapsedLabel.setAlignment(Align.left);
        table.add(elapsedLabel).width(375).align(Align.left);
        table.row();
        Label codeLabel = new Label("Puzzle code: ", WSBlitz.skin, "default");
        codeLabel.setAlignment(Align.right);
        codeLabel.setColor(blue);
        table.add(codeLabel).align(Align.right);
        Label codeValueLabel = new Label(_code, WSBlitz.skin, "dialog");
        codeValueLabel.setAlignment(Align.left);
        table.add(codeValueLabel).align(Align.left);
        table.row();
        // Column 0 gets a 35-unit left pad for the header and word rows, and it is set back to 0
        // before the buttons row.
        table.columnDefaults(0).padLeft(35);
        Label wordHeader = new Label("Word", WSBlitz.skin, "default");
        wordHeader.setColor(blue);
        table.add(wordHeader).align(Align.left);
        Label foundAtHeader = new Label("Found At", WSBlitz.skin, "default");
        foundAtHeader.setColor(blue);
        foundAtHeader.setAlignment(Align.center);
        table.add(foundAtHeader);
        // Each value is formatted with the same static formatter as the total time, so found-at
        // times read like the clock.
        for (ObjectMap.Entry<String, Float> e : _times.entries()) {
            table.row();
            table.add(new Label(e.key, WSBlitz.skin, "dialog")).align(Align.left);
            Label foundAtTime = new Label(Clock.getFormattedElapsed(e.value), WSBlitz.skin, "dialog");
            foundAtTime.setAlignment(Align.center);
            table.add(foundAtTime);
        }
        // A 25-unit gap separates the word list from the buttons row.
        table.row().padTop(25);
        table.columnDefaults(0).padLeft(0);
        ImageTextButton share = new ImageTextButton("Share!", WSBlitz.skin, "default");
        share.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                // The share message carries the store URL and an image generated from the puzzle
                // code and the elapsed time.
                WSBlitz.nativeMethods.share("Word Search Blitz Challenge!", "I just got a great time in Word Search Blitz! See if you can beat it!\n\n" + WSBlitz.nativeMethods.getStoreUrl(), WSBlitz.generateShareImage(_code, _clock.getElapsed()));
            }
        });
        Table buttons = new Table();
        buttons.align(Align.bottom);
        buttons.add(share);
        // Only singleplayer gets OK; other modes get the submit prompt with Submit and Skip
        // instead.
        if (playerMode == WordSearchBlitzGame.PlayerMode.Singleplayer) {
            ImageTextButton ok = new ImageTextButton("OK", WSBlitz.skin, "default");
            ok.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                    // Touch is turned off before leaving, so a second tap cannot start another
                    // screen change.
                    setTouchable(Touchable.disabled);
                    remove();
                    WSBlitz.game.setScreen(shouldShowNag() ? new NagScreen() : new TitleScreen());
                }
            });
            buttons.add(ok).width(160);
        } else {
            // The prompt row is added above the buttons row, which is appended at the end.
            table.add(new Label("Do you want to submit your score?", WSBlitz.skin, "dialog")).colspan(2);
            table.row();
            ImageTextButton submit = new ImageTextButton("Submit", WSBlitz.skin, "default");
            submit.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                    submitScore();
                }
            });
            buttons.add(submit).right();

            ImageTextButton skip = new ImageTextButton("Skip", WSBlitz.skin, "default");
            skip.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Skip leaves without sending anything to the server.
                    setTouchable(Touchable.disabled);
                    WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                    WSBlitz.game.setScreen(shouldShowNag() ? new NagScreen() : new TitleScreen());
                }
            });
            buttons.add(skip);
        }
        table.add(buttons).colspan(2).fill();
    }

    @Override
    public Dialog show(Stage stage) {
        super.show(stage);
        setPosition((WSBlitz.getStageWidth() - getWidth()) / 2, WSBlitz.getStageHeight() - getHeight() - 10);
        return this;
    }

    private void submitScore() {
        // Touch stays off until onSuccess or onFailure turns it back on, which blocks repeat
        // submissions while one is pending.
        setTouchable(Touchable.disabled);
        // Sends the saved username, the session token, the mode, the puzzle code, the elapsed time
        // and the name colour.
        Network.submitScore(Settings.username, WSBlitz.token, _gameMode, _code, _clock.getElapsed(), Settings.nameColor, this);
    }

    @Override
    public void onSuccess(JsonValue json) {
        setTouchable(Touchable.enabled);
        // An accepted score closes the dialog and moves on immediately.
        if (json.getBoolean("success")) {
            remove();
            WSBlitz.game.setScreen(shouldShowNag() ? new NagScreen() : new TitleScreen());
        } else {
            // A failed reply carrying currentBest means the score was not better. The value
            // arrives as a string, is parsed to a float and formatted like the clock, and the
            // alert's OK then leaves.
            if (json.getString("currentBest", null) != null) {
                String best = Clock.getFormattedElapsed(Float.valueOf(json.getString("currentBest")));
                AlertDialog d = new AlertDialog("Dang!", "This wasn't better than your current best score of " + best + ". Keep trying!", false, new  AlertDialog.AlertListener() {
                    @Override
                    public void ok() {
                        SubmitDialog.this.remove();
                        WSBlitz.game.setScreen(shouldShowNag() ? new NagScreen() : new TitleScreen());
                    }
                });
                d.show(getStage());
            } else {
                // Any other refusal keeps the dialog up with touch re-enabled, so Submit can be
                // pressed again.
                AlertDialog d = new AlertDialog("Error", "There was a problem sending your score. Try again.", true);
                d.show(getStage());
            }
        }
    }

    private boolean shouldShowNag() {
        // The nag shows only when the native side allows it and gamesPlayed is a multiple of 3: 6
        // games gives 6 % 3 == 0 and shows it, 7 does not, and a count of 0 also qualifies.
        return WSBlitz.nativeMethods.showNag() && Settings.gamesPlayed % 3 == 0;
    }

    @Override
    public void onFailure(String response, Exception ex) {
        // A transport failure shows the same message as a server refusal and also leaves the
        // dialog open for a retry.
        setTouchable(Touchable.enabled);
        AlertDialog d = new AlertDialog("Error", "There was a problem sending your score. Try again.", true);
        d.show(getStage());
    }
}
