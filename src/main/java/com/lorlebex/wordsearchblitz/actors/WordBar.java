/*
 * Shows the board's current word in a bar over a shadowed background, three board-font lines high.
 * As a board listener it slides the label off to the left when a word is skipped or found. When a
 * new word is selected, it swaps in the board's current word and slides it in from the right. Both
 * moves are queued with Actions.after, so a replacement waits for a slide-out that is still
 * running.
 */
package com.lorlebex.wordsearchblitz.actors;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorlebex.wordsearchblitz.WSBlitz;

public class WordBar extends Group implements Board.BoardListener {
    private Board _board;
    private Label _word;

    public WordBar(final Board board) {
        _board = board;

        // Bar height is three lines of the board font
        GlyphLayout layout = new GlyphLayout(WSBlitz.boardFont, "X");
        setSize(board.getWidth(), layout.height * 3);

        Image background = new Image(WSBlitz.textures.createPatch("ui/shadowed-background"));
        background.setSize(getWidth(), getHeight());
        addActor(background);

        // Setup the word label
        _word = new Label("", WSBlitz.skin, "board");
        // Align the word to the center
        _word.setY((_word.getY() + getHeight()) / 2);
        addActor(_word);
    }

    private void removeWord() {
        // Moving to minus twice the preferred width puts the label well past the left edge, over
        // 0.4 seconds.
        _word.addAction(Actions.after(Actions.moveTo(-(_word.getPrefWidth() * 2), _word.getY(), 0.4f, Interpolation.pow5Out)));
    }

    public void changeWord(final String word) {
        _word.addAction(Actions.after(new Action() {
            @Override
            public boolean act(float delta) {
                _word.setText(word);
                // Each channel is 100 to 255 out of 255, roughly 0.39 to 1, so words stay light.
                _word.setColor(MathUtils.random(100,255) / 255f, MathUtils.random(100,255) / 255f, MathUtils.random(100,255) / 255f, 1f);
                _word.setPosition(getWidth(), _word.getY());

                _word.addAction(Actions.after(Actions.moveTo((getWidth() - _word.getPrefWidth()) / 2, _word.getY(), 0.8f, Interpolation.elasticOut)));

                return true;
            }
        }));
    }

    @Override
    public void boardGenerated(Board board) {

    }

    @Override
    public void wordSkipped(Board board, String word) {
        removeWord();
    }

    @Override
    public void wordFound(Board board, String word) {
        removeWord();
    }

    @Override
    public void newWordSelected(Board board, String word) {
        changeWord(board.getCurrentWord());
    }

    @Override
    public void boardSolved(Board board) {

    }
}
