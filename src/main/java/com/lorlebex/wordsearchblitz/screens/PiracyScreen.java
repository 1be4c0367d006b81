/*
 * Builds a static screen with a wrapped notice, centered at 80% of the stage width and 100 units
 * below the top, and an OK button at y 400. Clicking OK ends the application through
 * Gdx.app.exit().
 */
package com.lorlebex.wordsearchblitz.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorlebex.wordsearchblitz.WSBlitz;

// Explains that ads cannot be shown; the only option is to exit the app.
public class PiracyScreen extends AbstractScreen
{
    public PiracyScreen()
    {
        Label l = new Label("A lack of an internet connection or ad blocking software has been detected and is preventing ads in the game from appearing. As a free game, this is the only way Word Search Blitz generates any revenue.\n\nPlease check your connection and/or uninstall any ad blocking software and restart the app.", WSBlitz.skin, "default");
        l.setWrap(true);
        l.setWidth(stage.getWidth() * 0.8f);
        // Layout runs after the wrap width is set and before the height is read to place the
        // label.
        l.layout();
        l.setPosition((stage.getWidth() - l.getWidth()) / 2f, stage.getHeight() - l.getHeight() - 100f);
        stage.addActor(l);

        ImageTextButton button = new ImageTextButton("OK", WSBlitz.skin, "default");
        button.setPosition((stage.getWidth() - button.getWidth()) / 2f, 400f);
        button.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Requests application shutdown directly; no click sound plays and nothing is
                // saved here first.
                Gdx.app.exit();
            }
        });
        stage.addActor(button);
    }
}
