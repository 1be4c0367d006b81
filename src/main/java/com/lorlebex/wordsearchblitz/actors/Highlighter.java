/*
 * Draws the selection bar over the letter grid and works out which letters it covers. Setting a
 * start cell clamps it into the grid and places the actor there. Setting an end cell runs
 * clampCoordinates, which snaps the end onto a horizontal, vertical or 45-degree line from the
 * start, sets the rotation to match and rebuilds the bar texture if either cell changed.
 * getHighlightedWord and getHighlightedActors then walk board.letters, indexed [row][column], from
 * start to end.
 */
package com.lorlebex.wordsearchblitz.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

public class Highlighter extends Actor {
    // Highlight body
    private TextureRegion _line;

    private Vector2 _start;
    /**
     * The start and end the current texture was built for; clampCoordinates compares against them
     * so the texture is rebuilt only when the bar really changes.
     */
    private Vector2 _previousStart;
    private Vector2 _end;
    private Vector2 _previousEnd;
    /**
     * Scratch vector shared by the angle calculation and both grid walks; each of those calls
     * overwrites it.
     */
    private Vector2 _translated;

    private Board _board;

    public Highlighter (Board board) {
        _board = board;

        _start = new Vector2();
        _previousStart = new Vector2();
        _end = new Vector2();
        _previousEnd = new Vector2();
        _translated = new Vector2();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (_line == null) resetTexture();

        batch.setColor(Color.WHITE);

        // Rotation is about a point 18 pixels along and halfway up the texture; the bar's length
        // and thickness come only from the texture size, at scale 1.
        batch.draw(_line,
                getX() + Board.LETTER_BOUNDS.width/4f,
                getY() + Board.LETTER_BOUNDS.width/8f,
                18,
               _line.getRegionHeight()/2f,
                _line.getRegionWidth(),
                _line.getRegionHeight(),
                1, 1, getRotation(), false
        );
    }

    @Override
    protected void setStage(Stage stage) {
        // Off the stage the texture is let go; the next draw builds it again.
        if (stage == null && _line != null) {
            _line.getTexture().dispose();
            _line = null;
        }
        super.setStage(stage);
    }

    public void setStartCoordinate (int x, int y) {
        x = MathUtils.clamp(x, 0, _board.letters[0].length - 1);
        y = MathUtils.clamp(y, 0, _board.letters.length - 1);

        _start.set(x, y);

        setX((x * Board.LETTER_BOUNDS.width) + (_board.getBackgroundPadding() / 2f));
        // Rows are flipped for screen y: on a 5-row grid row 0 sits 4 cell heights up and row 4 at
        // the bottom, plus half the padding.
        setY(((_board.letters.length - y - 1) * Board.LETTER_BOUNDS.height) + (_board.getBackgroundPadding() / 2f));

        clampCoordinates();
    }

    public Vector2 getStartCoordinate () {
        return _start;
    }

    private void clampCoordinates () {
        int x = (int) _end.x;
        int y = (int) _end.y;

        // Use the start point as a sort of center of 'gravity' for clamping the end coordinate
        _translated.set(x, y);
        _translated.sub(_start);
        _translated.scl(1, -1); // Translate libGDX coordinates > html coordinates

        // Get the angle of the highlighter and clamp it to increments of 45
        int angle = (int) Math.floor(_translated.angle());
        // Rounds to the nearest multiple of 45, and a remainder of 22 or less rounds down. An
        // offset of (3, -1) gives 18 degrees and becomes 0, while (3, -2) gives 33 and becomes 45.
        // Angles just under 360 can round up to 360, which is why the horizontal case lists it.
        int remainder = angle % 45;

        if (remainder == 0) {
            // This is fine
        } else if (remainder > (22.5f)) {
            angle = angle + 45 - remainder;
        } else {
            angle = angle - remainder;
        }

        // Clamp the actual x and y value depending on the angle
        if (angle == 0 || angle == 180 || angle == 360) {
            // Horizontal clamp
            x = MathUtils.clamp(x, 0, _board.letters[0].length - 1);
            y = (int) _start.y;
        } else if (angle == 90 || angle == 270) {
            // Vertical clamp
            x = (int) _start.x;
            y = MathUtils.clamp(y, 0, _board.letters.length - 1);
        } else if (angle == 45 || angle == 135) {
            // Diagonal 1
            int length = (int) Math.abs(x - _start.x);

            // Only the column distance counts here: start (2,3) with end (5,1) gives row 3 - 3 =
            // 0, so the end becomes (5,0).
            y = (int) _start.y - length;

            // A row above the top pulls the column back toward the start by the same amount, so
            // the line stays at 45 degrees; over is negative for 45 and positive for 135.
            if (y < 0) {
                // Get how much over we went
                int over = angle == 45 ? y : -y;

                x += over;
                y = 0;
            }

            if (x < 0) {
                int over = -x;

                y += over;
                x = 0;
            } else if (x >= _board.letters.length) {
                int over = x - (_board.letters.length - 1);

                y += over;
                x = _board.letters.length - 1;
            }

        } else if (angle == 225 || angle == 315) {
            // Diagonal 2

            int length = (int) Math.abs(x - _start.x);

            y = (int) _start.y + length;

            if (y >= _board.letters.length) {
                int over = y - (_board.letters.length - 1);

                // Check if left or right
                x += (angle == 225 ? 1 : -1) * over;

                y = _board.letters.length - 1;
            }

            if (x < 0) {
                int over = -x;

                y -= over;
                x = 0;
            } else if (x >= _board.letters.length) {
                int over = x - (_board.letters.length - 1);

                y -= over;
                x = _board.letters.length - 1;
            }
        }

        _end.set(x, y);

        setRotation(angle);

        // Repeated calls with the same cells reuse the existing texture.
        if (!_previousStart.equals(_start) || !_previousEnd.equals(_end)) {
            _previousStart.set(_start);
            _previousEnd.set(_end);

            resetTexture();
        }
    }

    private void resetTexture() {
        if (_line != null) _line.getTexture().dispose();

        // Cell distance times cell width plus half a cell: a 2-step diagonal has distance √8 ≈
        // 2.83, giving about 3.33 cell widths.
        float length = Math.abs(_start.dst(_end)) * Board.LETTER_BOUNDS.width + Board.LETTER_BOUNDS.width / 2f;

        Pixmap pix = new Pixmap((int) length, (int) (Board.LETTER_BOUNDS.height / 1.6f), Pixmap.Format.RGBA8888);
        // The fill takes the actor's colour at build time and draw tints with white, so a later
        // colour change shows only after the next rebuild.
        pix.setColor(getColor());
        pix.fill();

        _line = new TextureRegion(new Texture(pix));

        pix.dispose();
    }

    public void setEndCoordinate(int x, int y) {
        _end.set(x, y);

        clampCoordinates();
    }

    public Vector2 getEndCoordinate () {
        return _end;
    }

    public int getHighlightedLength() {
        // Counts steps, not letters: start (1,1) to end (4,4) gives 3, while four letters are
        // highlighted.
        return (int) Math.max( Math.abs(_start.x - _end.x), Math.abs(_start.y - _end.y));
    }

    public String getHighlightedWord () {
        String word = "";

        // Each axis steps by -1, 0 or 1 toward the end; the walk lands exactly on the end because
        // clampCoordinates keeps it on a straight or 45-degree line.
        int xMode = _end.x - _start.x > 0 ? 1 : _end.x - _start.x == 0 ? 0 : -1;
        int yMode = _end.y - _start.y > 0 ? 1 : _end.y - _start.y == 0 ? 0 : -1;

        _translated.set(_start);

        while (!_translated.equals(_end)) {
            word = word + _board.letters[(int)_translated.y][(int)_translated.x].getCharacter();

            _translated.x += xMode;
            _translated.y += yMode;
        }

        // The loop stops before reading the end cell, so it is appended here; a start equal to the
        // end yields one letter.
        word = word + _board.letters[(int)_translated.y][(int)_translated.x].getCharacter();

        return word;
    }

    public Array<Letter> getHighlightedActors () {
        Array<Letter> letters = new Array<Letter>();

        int xMode = _end.x - _start.x > 0 ? 1 : _end.x - _start.x == 0 ? 0 : -1;
        int yMode = _end.y - _start.y > 0 ? 1 : _end.y - _start.y == 0 ? 0 : -1;

        _translated.set(_start);

        while (!_translated.equals(_end)) {
            letters.add(_board.letters[(int)_translated.y][(int)_translated.x]);

            _translated.x += xMode;
            _translated.y += yMode;
        }

        letters.add(_board.letters[(int)_translated.y][(int)_translated.x]);

        return letters;
    }
}
