/*
 * Shows a board's words as a grid of labels over a shadowed background, eight default-font lines
 * high, and removes each word as it is found. boardGenerated drops the previous table and builds a
 * new one. wordFound then looks for the label whose text matches and takes it out of both the
 * table and the map, so it only has an effect after a board has been generated.
 */
package com.lorlebex.wordsearchblitz.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.lorlebex.wordsearchblitz.WSBlitz;

public class WordList extends Group implements Board.BoardListener {
    private Board _board;

    /**
     * Maps each word to its label; a repeated word puts two labels in the table but keeps only the
     * later one here.
     */
    private ArrayMap<String, Label> _words;

    private ImmediateModeRenderer20 _renderer;

    private Table _table;

    public WordList(Board board) {
        _board = board;

        _words = new ArrayMap<String, Label>();

        _renderer = new ImmediateModeRenderer20(true, true, 0);

        // List height is eight lines of the default font
        GlyphLayout layout = new GlyphLayout(WSBlitz.defaultFont, "X");
        setSize(board.getWidth(), layout.height * 8);

        Image background = new Image(WSBlitz.textures.createPatch("ui/shadowed-background"));
        background.setSize(getWidth(), getHeight());
        addActor(background);
    }

    @Override
    public void boardGenerated(Board board) {
        _words.clear();

        int count = 0;

        // A new board's words replace those of the last one.
        if (_table != null) _table.remove();
        Table table = _table = new Table();
        table.setFillParent(true);
        // The table fills the group, and each cell is centred with 15 pixels of space to its
        // right.
        table.defaults().align(Align.center).padRight(15);
        table.padLeft(3);

        for (String word : board.words) {
            Label label = new Label(word, WSBlitz.skin, "default");
            label.setColor(new Color(
                    MathUtils.random(100, 255) / 255f,
                    MathUtils.random(100, 255) / 255f,
                    MathUtils.random(100, 255) / 255f,
                    1f
            ));

            _words.put(word, label);

            table.add(label);

            count++;

            // A new row starts after every fourth label: ten words give rows of 4, 4 and 2.
            if (count % 4 == 0) table.row();

        }

        addActor(table);
    }

    @Override
    public void wordSkipped(Board board, String word) {

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void wordFound(Board board, String word) {
        // Remove the label found
        Label found = null;

        // Matches on label text, not on the map key; only the first match is removed, and an
        // unknown word changes nothing.
        for (Label l : _words.values()) {
            if (l.getText().toString().equals(word)) {
                found = l;
                break;
            }
        }

        if (found != null) {
            found.remove();
            // Removal is by identity, so only this label's entry goes.
            _words.removeValue(found, true);
        }
    }

    @Override
    public void newWordSelected(Board board, String word) {

    }

    @Override
    public void boardSolved(Board board) {

    }
}
