/*
 * Shows a paged list of past codes with their elapsed times for one game mode, read from
 * WSBlitz.history. The < and > buttons switch between Traditional and Blitz, and Previous/Next
 * move between pages of eight entries. Each mode switch or page turn clears the scores table and
 * rebuilds it through addHistory() from a heading row, the page's entries, blank padding rows and
 * a pager row. Touching a code passes its text to the listener and closes the dialog. The list is
 * first filled when the dialog is shown, which also sets a fixed size near the top of the stage;
 * pack() is a no-op, so that size is kept.
 */
package com.lorlebex.wordsearchblitz.actors.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lorlebex.wordsearchblitz.CodeHistory;
import com.lorlebex.wordsearchblitz.WSBlitz;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame;
import com.lorlebex.wordsearchblitz.actors.Clock;

/**
 * Dialog to show player history
 */
public class HistoryDialog extends GameDialog {

    /**
     * Rebuilt from scratch by addHistory(); every caller clears it first, or rows would pile up.
     */
    private Table _scores;

    /**
     * The page number counts from 1, and each page shows eight entries.
     */
    private int _pageNumber, _pageSize;
    /**
     * Created once and added to a new pager table on each rebuild, so their listeners are set up
     * only once.
     */
    private ImageTextButton _pageUpButton, _pageDownButton;
    private WordSearchBlitzGame.GameMode _mode;
    private HistoryListener _listener;
    private Label _modeLabel;

    private Color _headingColor;

    /**
     * Instantiates a new HistoryDialog
     * @param mode The game mode
     * @param listener The HistoryListener to notify of user interaction
     */
    public HistoryDialog(WordSearchBlitzGame.GameMode mode, HistoryListener listener) {
        _mode = mode;
        _listener = listener;

        // Page 1 covers entries 0 to 7, and page 2 covers entries 8 to 15.
        _pageNumber = 1;
        _pageSize = 8;

        _headingColor = WSBlitz.skin.getColor("blue");

        _pageUpButton = new ImageTextButton("Previous", WSBlitz.skin, "default");
        _pageUpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                pageUp();
            }
        });

        _pageDownButton = new ImageTextButton("Next", WSBlitz.skin, "default");
        _pageDownButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                pageDown();
            }
        });

        _scores = new Table(WSBlitz.skin);
        _scores.defaults().align(Align.left).padBottom(10);

        Table table = getContentTable();
        getTitleLabel().setText("Player History");
        getCell(table).top();

        table.row();
        Label l = new Label("Touch a word to select it.", WSBlitz.skin, "dialog");
        l.setAlignment(Align.center);
        table.add(l).colspan(3);

        table.row();
        // Shows the mode's toString() value and is updated by setMode().
        _modeLabel = new Label(_mode.toString(), WSBlitz.skin, "dialog");
        _modeLabel.setAlignment(Align.center);

        ImageTextButton previous = new ImageTextButton("<", WSBlitz.skin, "default");
        previous.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                // Both arrows perform the same toggle: Traditional becomes Blitz, and any other
                // mode becomes Traditional.
                setMode(_mode == WordSearchBlitzGame.GameMode.Traditional ? WordSearchBlitzGame.GameMode.Blitz : WordSearchBlitzGame.GameMode.Traditional);
            }
        });
        ImageTextButton next = new ImageTextButton(">", WSBlitz.skin, "default");
        next.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                setMode(_mode == WordSearchBlitzGame.GameMode.Traditional ? WordSearchBlitzGame.GameMode.Blitz : WordSearchBlitzGame.GameMode.Traditional);
            }
        });

        table.add(previous).left().width(75);
        // The label takes at least half the stage width between the two 75-wide arrow cells.
        table.add(_modeLabel).minWidth(WSBlitz.getStageWidth() * .5f).center();
        table.add(next).right().width(75);

        table.row();
        // Spans the three columns of the arrow, label, arrow row above.
        table.add(_scores).colspan(3).fill();

        table.row();
        ImageTextButton close = new ImageTextButton("Close", WSBlitz.skin, "default");
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                remove();
            }
        });
        // Placed in the button table, so Close stays under the content table.
        getButtonTable().add(close);
    }

    @Override
    public Dialog show(Stage stage) {
        // Runs first so GameDialog records focus and the dialog is put on the stage; the size and
        // position set next then override whatever size it had.
        super.show(stage);

        setWidth(WSBlitz.getStageWidth() * .95f);
        setHeight(WSBlitz.getStageHeight() * .9f);
        // Centers the dialog horizontally and puts its top edge 10 units below the top of the
        // stage. For example, with a stage height of 1000 the height is 900, y is 1000 - 900 - 10
        // = 90, and the top sits at 990.
        setPosition((WSBlitz.getStageWidth() - getWidth()) / 2, WSBlitz.getStageHeight() - getHeight() - 10);

        // The list is filled here rather than in the constructor, so it shows the history as it is
        // when the dialog opens.
        addHistory();
        return this;
    }

    /**
     * A no-op, so no layout pass can shrink the dialog to its content and undo the size set in
     * show().
     */
    @Override
    public void pack() {

    }

    /**
     * Set the mode of the history
     * @param mode The game mode
     */
    private void setMode(WordSearchBlitzGame.GameMode mode) {
        _mode = mode;
        _modeLabel.setText(_mode.toString());
        _scores.clear();
        // Goes back to page 1, because the new mode may have fewer pages than the current page
        // number.
        _pageNumber = 1;
        addHistory();
    }

    /**
     * Page up
     */
    private void pageUp() {
        // Clamps at 1; on the first page, Previous just rebuilds the same page.
        _pageNumber = Math.max(1, _pageNumber - 1);
        _scores.clear();
        addHistory();
    }

    /**
     * Page down
     */
    private void pageDown() {
        // The last page is ceil(size / 8); the float cast keeps the division from rounding down.
        // With 17 entries, 2.125 rounds up to 3, so Next stops at page 3. With no entries the
        // result is 0, and addHistory then starts from index -8, which every index passes.
        _pageNumber = Math.min((int)(Math.ceil((float)WSBlitz.history.getHistory(_mode).size / _pageSize)), _pageNumber + 1);
        _scores.clear();
        addHistory();
    }

    /**
     * Display the history
     */
    private void addHistory() {
        // Counts the entry rows added, so the page can be cut off at eight and padded below.
        int count = 0;
        Array<CodeHistory.HistoryEntry> entries = WSBlitz.history.getHistory(_mode);
        // Column widths are set again on each rebuild, which keeps them after the table is
        // cleared.
        _scores.columnDefaults(0).width(400);
        _scores.columnDefaults(1).width(300);

        _scores.row();
        Label codeHeading = new Label("Code", WSBlitz.skin, "default");
        codeHeading.setColor(_headingColor);
        _scores.add(codeHeading);
        Label timeHeading = new Label("Time", WSBlitz.skin, "default");
        timeHeading.setAlignment(Align.center);
        timeHeading.setColor(_headingColor);
        _scores.add(timeHeading);

        _scores.row();
        for (int i = 0; i < entries.size; i++) {
            // Skips the entries before the page's first index; on page 2, indices 0 to 7 are
            // skipped.
            if (i >= (_pageNumber - 1) * _pageSize) {
                CodeHistory.HistoryEntry entry = entries.get(i);
                Label code = new Label(entry.code, WSBlitz.skin, "dialog");
                code.addListener(new ClickListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        super.touchUp(event, x, y, pointer, button);
                        WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                        // Reads the text back from the label that received the event, which is the
                        // entry's code.
                        codeSelected(((Label)event.getListenerActor()).getText().toString());
                    }
                });
                _scores.add(code);
                // The stored elapsed value is unboxed to a float and formatted by Clock.
                Label time = new Label(Clock.getFormattedElapsed(entry.elapsed.floatValue()), WSBlitz.skin, "dialog");
                time.setAlignment(Align.center);
                _scores.add(time);
                _scores.row();
                count++;

                // Stops after eight rows; later entries belong to the following pages.
                if (count == _pageSize) {
                    break;
                }
            }
        }

        // pad the page with empty rows
        while (count < _pageSize) {
            // Pads short pages so the pager stays in the same place; for example, 3 entries get 5
            // blank rows.
            count++;
            _scores.row();
            _scores.add(" ").colspan(2);
        }

        _scores.row();
        Table pager = new Table(WSBlitz.skin);
        pager.align(Align.bottom);
        pager.add(_pageUpButton).width(160).padRight(10);
        pager.add(_pageDownButton).width(120);
        // The pager spans both score columns; because a new pager is made on each rebuild, the
        // shared Previous/Next buttons move to the newest one.
        _scores.add(pager).colspan(2);
        pager.setFillParent(true);
    }

    /**
     * Called when a code is selected from the list
     * @param code The code
     */
    private void codeSelected(String code) {
        // The listener may be null, in which case touching a code only closes the dialog.
        if (_listener != null) {
            _listener.codeSelected(code);
        }

        // The dialog closes after the listener has been told, so the listener runs while the
        // dialog is still on the stage.
        remove();
    }

    /**
     * Listener to notify of interaction with HistoryDialog
     */
    public interface HistoryListener {
        /**
         * Callback when a code is selected
         * @param code The code
         */
        void codeSelected(String code);
    }
}
