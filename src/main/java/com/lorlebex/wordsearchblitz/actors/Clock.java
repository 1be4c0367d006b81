/*
 * Times and draws a digital clock showing minutes, seconds and hundredths as textured digits,
 * counting up to 99:59.99 or down to zero. act advances the elapsed time while running, starts a
 * red flashing action within ten seconds of the end in Decrement mode, and clamps and finishes at
 * the mode's end, calling timeUp only for countdowns. start, pause, resume, stop and reset share
 * the _running and _finished flags: a finished clock ignores pause and resume until start or reset
 * clears it. draw renders the background child, then six digit cells and two separators centred in
 * the width.
 */
package com.lorlebex.wordsearchblitz.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ArrayMap;
import com.lorlebex.wordsearchblitz.WSBlitz;

public class Clock extends Group {
    public interface ClockListener {
        public void timeUp();
    }

    /**
     * Each mode carries its end value and whether the clock flashes as that end nears.
     */
    public enum Mode {
        Increment(5999.99f, false),   // 99:59.99 = 5999.99
        Decrement(0f, true),
        /**
         * Counts down to zero like Decrement, without flashing.
         */
        DecrementNoFluctuate(0f, false);

        private float _end;
        private boolean _allowsFluctuating;

        private Mode(float end, boolean allowFluctuating) {
            _end = end;
            _allowsFluctuating = allowFluctuating;
        }

        public float getEndValue() {
            return _end;
        }

        public boolean allowsFluctuating() {
            return _allowsFluctuating;
        }
    }

    private float _elapsed;
    private ArrayMap<String, TextureRegion> _digits;
    private TextureRegion _background;
    private Mode _mode;
    private float _clockWidth;
    /**
     * Separators overlap each neighbouring digit cell by 40% of the separator width.
     */
    private float _separatorOffset;
    private TextureRegion _separator;
    private Action _fluctuate;
    private boolean _running, _finished, _fluctuating;
    private ClockListener _listener;


    /**
     * Sized to match the board's width.
     */
    public Clock(Board board) {
        initialize(board.getWidth());
    }

    public Clock(float width) {
        initialize(width);
    }

    private void initialize(float width) {
        _digits = new ArrayMap<String, TextureRegion>();
        for (int i = 0; i < 10; ++i) {
            String digit = String.valueOf(i);
            _digits.put(digit, WSBlitz.textures.findRegion("clock/" + digit));
        }
        _separator = WSBlitz.textures.findRegion("clock/separator");
        _separatorOffset = _separator.getRegionWidth() * 0.4f;
        _background = WSBlitz.textures.findRegion("clock/background");
        _mode = Mode.Increment;
        setHeight(_background.getRegionHeight());

        setWidth(width);
        // Six cells plus two separators, each separator overlapping its neighbours by the offset
        // on each side. A 40-wide background and 20-wide separator give offset 8 and 240 - 16 + 24
        // = 248.
        _clockWidth = _background.getRegionWidth() * 6 - (_separatorOffset * 2f) + ((_separator.getRegionWidth() - _separatorOffset) * 2f);

        Image shadowBackground = new Image(WSBlitz.textures.createPatch("ui/shadowed-background"));
        shadowBackground.setSize(width, getHeight());
        addActor(shadowBackground);
    }

    public void setMode(Mode mode) {
        _mode = mode;
    }

    public Mode getMode() {
        return _mode;
    }

    public void setListener(ClockListener listener) {
        _listener = listener;
    }

    public void start() {
        start(0f);
    }

    /**
     * Does nothing while running; a finished clock is reset first. For countdowns startingElapsed
     * is the starting time.
     */
    public void start(float startingElapsed) {
        if (!_running) {
            if (_finished) {
                reset();
            }
            _elapsed = startingElapsed;
            _running = true;
        }
    }

    public void pause() {
        if (_running && !_finished) {
            // stop(false) only clears _running, so the clock stays resumable and any flashing
            // continues.
            stop(false);
        }
    }

    public void resume() {
        if (!_running && !_finished) {
            _running = true;
        }
    }

    public void stop() {
        stop(true);
    }

    private void stop(boolean finished) {
        // Once finished, further stops change nothing.
        if (!_finished) {
            _running = false;
            if (finished) {
                if (_fluctuating) {
                    removeAction(_fluctuate);
                    _fluctuating = false;
                    setColor(Color.RED); // leave the clock red once fluctuation stops.
                }
                _finished = true;
            }
        }
    }

    public void reset() {
        // stop(true) cancels flashing and marks the clock finished if it was not, then clearing
        // _finished lets start and resume run again; _elapsed is left for start to set.
        stop(true);
        _finished = false;
    }

    private void fluctuate() {
        if (!_fluctuating && !_finished) {
            _fluctuating = true;
            // Pulses between red and the colour the clock had when flashing began, half a second
            // each way.
            _fluctuate = Actions.forever(Actions.sequence(Actions.color(Color.RED, 0.5f), Actions.color(this.getColor(), 0.5f)));
            _fluctuate.restart();
            addAction(_fluctuate);
        }
    }

    public float getElapsed() {
        return _elapsed;
    }

    public String getFormattedElapsed() {
        return getFormattedElapsed(_elapsed);
    }

    public static String getFormattedElapsed(float elapsed) {
        int minutes = (int) Math.floor(elapsed / 60f);
        int seconds = (int) Math.floor(elapsed % 60f);
        // For 125.5 seconds this gives 2, 5 and 50, formatted as 02:05:50.
        int hundredths = (int) Math.floor((elapsed - (int) Math.floor(elapsed)) * 100f);
        return String.format("%02d", minutes)
                + ":"
                + String.format("%02d", seconds)
                + ":"
                + String.format("%02d", hundredths);
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        if (_running) {

            // Every mode other than Increment counts down.
            _elapsed += (_mode != Mode.Increment ? -delta : delta);
            // In Decrement mode flashing begins once 10 seconds or less remain.
            if (!_fluctuating &&
                    _mode.allowsFluctuating() &&
                    Math.abs(_elapsed - _mode.getEndValue()) <= 10f) {
                fluctuate();
            }

            if (_mode == Mode.Increment && _elapsed > Mode.Increment.getEndValue()) {
                _elapsed = Mode.Increment.getEndValue();
                stop(true);
            } else if ((_mode == Mode.Decrement
                    || _mode == Mode.DecrementNoFluctuate) && _elapsed < Mode.Decrement.getEndValue()) {
                _elapsed = Mode.Decrement.getEndValue();
                stop(true);

                if (_listener != null) {
                    _listener.timeUp();
                }
            }

        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children and digits are drawn in the group's transform, which resetTransform undoes at
        // the end.
        applyTransform(batch, computeTransform());
        for (Actor actor : getChildren()) {
            actor.draw(batch, parentAlpha);
        }

        int minutes = (int) Math.floor(_elapsed / 60f);
        int seconds = (int) Math.floor(_elapsed % 60f);
        int hundredths = (int) Math.floor((_elapsed - (int) Math.floor(_elapsed)) * 100f);

        // Centres the digit strip of width _clockWidth inside the clock's width.
        float drawX = (getWidth() - _clockWidth) / 2f;
        Color color = getColor();
        // Tints the digits with the clock colour, which the flashing action animates.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        drawX = drawDigitPair(batch, minutes, drawX);
        // Steps back so the separator overlaps the previous digit cell.
        drawX -= _separatorOffset;
        batch.draw(_separator, drawX, 0, 0, 0, _separator.getRegionWidth(), _separator.getRegionHeight(), 1, 1, 0);
        drawX += _separator.getRegionWidth() - _separatorOffset;
        drawX = drawDigitPair(batch, seconds, drawX);
        drawX -= _separatorOffset;
        batch.draw(_separator, drawX, 0, 0, 0, _separator.getRegionWidth(), _separator.getRegionHeight(), 1, 1, 0);
        drawX += _separator.getRegionWidth() - _separatorOffset;
        drawDigitPair(batch, hundredths, drawX);

        resetTransform(batch);
    }

    /**
     * Draws a value as two digits and returns the x after them; the value may be any of the
     * three fields. For example, 7 draws "0" then "7", and 42 draws "4" then "2".
     */
    private float drawDigitPair(Batch batch, int value, float drawX) {
        float newDrawX;
        String display = String.valueOf(value);
        TextureRegion digit;
        if (display.length() == 1) {
            digit = _digits.get("0");
            batch.draw(_background, drawX, 0, 0, 0, _background.getRegionWidth(), _background.getRegionHeight(), 1, 1, 0);
            batch.draw(digit, drawX, 0, 0, 0, digit.getRegionWidth(), digit.getRegionHeight(), 1, 1, 0);
            newDrawX = drawX + digit.getRegionWidth();
        } else {
            TextureRegion first = _digits.get(String.valueOf(display.charAt(0)));
            batch.draw(_background, drawX, 0, 0, 0, _background.getRegionWidth(), _background.getRegionHeight(), 1, 1, 0);
            batch.draw(first, drawX, 0, 0, 0, first.getRegionWidth(), first.getRegionHeight(), 1, 1, 0);
            newDrawX = drawX + first.getRegionWidth();
            // Keeps the second character for the shared drawing step below, so only the first two
            // digits of a value are drawn.
            display = display.substring(1, 2);
        }

        digit = _digits.get(String.valueOf(display.charAt(0)));
        batch.draw(_background, newDrawX, 0, 0, 0, _background.getRegionWidth(), _background.getRegionHeight(), 1, 1, 0);
        batch.draw(digit, newDrawX, 0, 0, 0, digit.getRegionWidth(), digit.getRegionHeight(), 1, 1, 0);
        newDrawX += digit.getRegionWidth();

        return newDrawX;
    }

}
