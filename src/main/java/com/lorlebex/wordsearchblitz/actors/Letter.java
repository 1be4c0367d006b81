/*
 * A board cell: a label in the skin's "board" style showing one character, which it also keeps as
 * a char for reading words back.
 */
package com.lorlebex.wordsearchblitz.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorlebex.wordsearchblitz.WSBlitz;

public class Letter extends Label {
    private char _char;

    public Letter(char character) {
        this(character, Color.WHITE);
    }

    public Letter (char character, Color color) {
        super(String.valueOf(character), WSBlitz.skin, "board");

        setColor(color);

        _char = character;
    }

    public char getCharacter() {
        return _char;
    }
}
