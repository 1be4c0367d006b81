/*
 * Shows a message screen that returns to the title screen after a ten-second countdown. The
 * message, and whether a Buy button appears, depend on whether the platform reports a store as
 * available. Elements are stacked top-down, each placed relative to the one above it. Below the
 * clock, two clickable panels play a click sound and open a page chosen by the same check. The
 * clock's timeUp plays a ding and leaves the screen, and pause and resume are forwarded to the
 * clock.
 */
package com.lorlebex.wordsearchblitz.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorlebex.wordsearchblitz.WSBlitz;
import com.lorlebex.wordsearchblitz.actors.Clock;

public class NagScreen extends AbstractScreen implements Clock.ClockListener
{
    /**
     * Counts down from 10 s, with this screen registered as its listener for timeUp.
     */
    private Clock _clock;

    public NagScreen()
    {
        _background = new Texture(Gdx.files.internal("board-background.png"));
        _background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image background = new Image(_background);
        background.setFillParent(true);
        stage.addActor(background);

        // The same availability check also decides the button and the panels' link targets; it is
        // called again at each use rather than stored.
        Label l = new Label(WSBlitz.nativeMethods.playStoreAvailable() ?
            "We hope you like playing Word Search Blitz. For an ad-free experience and no nag screens (like this one), you can buy the paid version on Google Play!" :
            "We hope you like playing Word Search Blitz. If you're having fun, check out our other games, too!",
            WSBlitz.skin, "default");
        l.setWrap(true);
        l.setAlignment(Align.bottom);
        l.setWidth(stage.getWidth() * 0.8f);
        l.layout();
        // The label's top edge sits 110 units below the stage top.
        l.setPosition((stage.getWidth() - l.getWidth()) / 2f, stage.getHeight() - l.getHeight() - 110f);
        stage.addActor(l);

        // Tracks the lowest element placed so far, so the clock goes 50 units under the button
        // when it exists and under the message otherwise.
        float previousY = l.getY();

        if (WSBlitz.nativeMethods.playStoreAvailable())
        {
            ImageTextButton button = new ImageTextButton("Buy Now!", WSBlitz.skin, "default");
            button.setPosition((stage.getWidth() - button.getWidth()) / 2f, l.getY() - button.getHeight() - 50f);
            previousY = button.getY();
            button.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    try
                    {
                        WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                        // The try block discards any exception from the sound or URL call, so a
                        // failed open leaves the screen as it was.
                        WSBlitz.nativeMethods.openUrl("http://play.google.com/store/apps/details?id=com.example.wordsearchblitz");
                    }
                    catch (Exception e) {}
                }
            });
            stage.addActor(button);
        }

        // The clock is 80% of the stage width, matching the message width.
        _clock = new Clock(stage.getWidth() * 0.8f);
        _clock.setColor(WSBlitz.skin.getColor("blue"));
        // The mode is set before start, so the countdown runs in that mode from its first second.
        _clock.setMode(Clock.Mode.DecrementNoFluctuate);
        _clock.setListener(this);
        _clock.setPosition((stage.getWidth() - _clock.getWidth()) / 2f, previousY - _clock.getHeight() - 50f);
        // The countdown starts here in the constructor, not when the screen is first rendered.
        _clock.start(10f);
        stage.addActor(_clock);

        Label otherGames = new Label("Check out some of our other games!", WSBlitz.skin, "default");
        // The heading sits two label heights below the clock's bottom.
        otherGames.setPosition((stage.getWidth() - otherGames.getWidth()) / 2f, _clock.getY() - (otherGames.getHeight() * 2f));
        stage.addActor(otherGames);

        // Each panel is a Group, so one ClickListener covers its background, title, logo and text.
        Group adamanPanel = new Group();

        Image adamanBackground = new Image(WSBlitz.textures.createPatch("ui/shadowed-background"));
        adamanBackground.setWidth(stage.getWidth() * 0.9f);
        // Panels are 90% of the stage width and 200 units tall, stacked 10 units apart below the
        // heading.
        adamanBackground.setHeight(200f);
        adamanBackground.setPosition((stage.getWidth() - adamanBackground.getWidth()) / 2f, otherGames.getY() - adamanBackground.getHeight() - 10f);
        adamanPanel.addActor(adamanBackground);

        Label adamanTitle = new Label("Adaman", WSBlitz.skin, "default");
        // Title and text start one third of the way across the panel, leaving the left part for
        // the logo, which sits 30 units in and is centered vertically.
        adamanTitle.setPosition(adamanBackground.getX() + (adamanBackground.getWidth() / 3f), adamanBackground.getY() + adamanBackground.getHeight() - adamanTitle.getHeight() - 10f);
        adamanPanel.addActor(adamanTitle);

        Image adamanLogo = new Image(WSBlitz.skin.getDrawable("ui/adaman-logo"));
        adamanLogo.setPosition(adamanBackground.getX() + 30f, adamanBackground.getY() + ((adamanBackground.getHeight() - adamanLogo.getHeight()) / 2f));
        adamanPanel.addActor(adamanLogo);

        Label adamanText = new Label("A one of a kind solitaire card game that plays in 5-10 minutes!", WSBlitz.skin, "default");
        adamanText.setPosition(adamanBackground.getX() + (adamanBackground.getWidth() / 3f), adamanBackground.getY() + (adamanBackground.getHeight() / 2f) - 5f);
        adamanText.setWrap(true);
        adamanText.setAlignment(Align.topLeft);
        // The width runs from the text's x to the panel's right edge, so the wrapped text stays
        // inside the background.
        adamanText.setWidth(adamanBackground.getX() + adamanBackground.getWidth() - adamanText.getX());
        adamanPanel.addActor(adamanText);

        adamanPanel.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // super.clicked keeps ClickListener's own handling before the sound and link.
                super.clicked(event, x, y);

                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                WSBlitz.nativeMethods.openUrl(WSBlitz.nativeMethods.playStoreAvailable() ? "http://play.google.com/store/apps/details?id=com.example.adaman" : "http://games.example/games/adaman");
            }
        });

        stage.addActor(adamanPanel);

        Group goblinPanel = new Group();

        Image goblinBackground = new Image(WSBlitz.textures.createPatch("ui/shadowed-background"));
        goblinBackground.setWidth(stage.getWidth() * 0.9f);
        goblinBackground.setHeight(200f);
        // The second panel repeats the first layout 10 units below it, but its text sits 10 units
        // under the panel's middle rather than 5.
        goblinBackground.setPosition((stage.getWidth() - goblinBackground.getWidth()) / 2f, adamanBackground.getY() - goblinBackground.getHeight() - 10f);
        goblinPanel.addActor(goblinBackground);

        Label goblinTitle = new Label("Goblin Market", WSBlitz.skin, "default");
        goblinTitle.setPosition(goblinBackground.getX() + (goblinBackground.getWidth() / 3f), goblinBackground.getY() + goblinBackground.getHeight() - goblinTitle.getHeight() - 10f);
        goblinPanel.addActor(goblinTitle);

        Image goblinLogo = new Image(WSBlitz.skin.getDrawable("ui/goblin-market-logo"));
        goblinLogo.setPosition(goblinBackground.getX() + 30f, goblinBackground.getY() + ((goblinBackground.getHeight() - goblinLogo.getHeight()) / 2f));
        goblinPanel.addActor(goblinLogo);

        Label goblinText = new Label("A unique, auction-based card game with lots of strategy!", WSBlitz.skin, "default");
        goblinText.setPosition(goblinBackground.getX() + (goblinBackground.getWidth() / 3f), goblinBackground.getY() + (goblinBackground.getHeight() / 2f) - 10f);
        goblinText.setWrap(true);
        goblinText.setAlignment(Align.topLeft);
        goblinText.setWidth(goblinBackground.getX() + goblinBackground.getWidth() - goblinText.getX());
        goblinPanel.addActor(goblinText);

        goblinPanel.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);

                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                WSBlitz.nativeMethods.openUrl(WSBlitz.nativeMethods.playStoreAvailable() ? "http://play.google.com/store/apps/details?id=com.example.goblinmarket" : "http://games.example/games/goblin-market");
            }
        });

        stage.addActor(goblinPanel);
    }

    @Override
    public void timeUp()
    {
        WSBlitz.audio.playSound(WSBlitz.Sounds.ding);
        // The ding plays and then the screen leaves for the title screen.
        WSBlitz.game.setScreen(new TitleScreen());
    }

    @Override
    public void pause()
    {
        // Forwarding pause and resume stops the countdown from running while the screen is paused.
        _clock.pause();
        super.pause();
    }

    @Override
    public void resume()
    {
        _clock.resume();
        super.resume();
    }
}
