/*
 * Shows a 10×10 grid of random letters that fades in diagonally; one row spells a fixed string and
 * another holds the letters of "loading". Once the last letter is visible, the dictionary loads on
 * a background thread. That thread appends each line to WSBlitz.wordList and, at each further 10%
 * of WSBlitz.WORD_COUNT, posts a runnable to the render thread that recolors the next loading
 * letter. When the last of those letters has been recolored, _loaded is set and the next render
 * switches to the title screen.
 */
package com.lorlebex.wordsearchblitz.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lorlebex.wordsearchblitz.WSBlitz;
import com.lorlebex.wordsearchblitz.actors.Board;
import com.lorlebex.wordsearchblitz.actors.Letter;

import java.util.Scanner;

public class LoadingScreen extends AbstractScreen implements Runnable
{
    /**
     * Started from an action on the last letter, not from the constructor, so loading begins only
     * after the fade-in.
     */
    private Thread _loadingThread;
    private float _elapsed = 0f;
    /**
     * Set by an action on the render thread and checked by render each frame.
     */
    private boolean _loaded = false;
    /**
     * Letters of the loading row in left-to-right order; the posted runnables take them from the
     * front, and emptying the array is what ends loading.
     */
    private Array<Letter> _loadingLetters;

    public LoadingScreen()
    {
        _loadingLetters = new Array<Letter>();

        _background = new Texture(Gdx.files.internal("loading-background.jpg"));
        _background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image background = new Image(_background);
        background.setFillParent(true);
        stage.addActor(background);

        // Rows run top-down from five letter heights below the stage top, each one letter height
        // lower than the last.
        float y = stage.getHeight() - (Board.LETTER_BOUNDS.height * 5f);
        String newtz = "acmestudio";
        String loading = "  loading  ";

        Color gray = Color.GRAY.cpy();
        // Gray and white are copies with zero alpha, so fadeIn brings them up from invisible
        // without changing the shared Color constants.
        gray.a = 0f;

        Color white = Color.WHITE.cpy();
        white.a = 0f;

        Color yellow = WSBlitz.colorFromHex(0xfffc00l);

        //fill in letters
        for (int i = 0; i < 10; i++)
        {
            // Each row starts at the x that centers ten letter widths on the stage.
            float x = (stage.getWidth() - (Board.LETTER_BOUNDS.width * 10f)) / 2f;

            Color color = gray;

            for (int j = 0; j < 10; j++)
            {
                // The default is a random letter from a to z, which rows 3 and 6 override.
                char c = (char) MathUtils.random('a', 'z');
                boolean add = false;

                if (i == 3)
                {
                    // Row 3 spells the fixed ten-character string, with the first five letters in
                    // white and the rest in the color held by yellow.
                    c = newtz.charAt(j);
                    
                    if (j < 5) color = white;
                    else color = yellow;
                }
                else if (i == 6)
                {
                    // Row 6 uses characters 0 to 9 of the padded string (two spaces, seven
                    // letters, one space); spaces become random letters, and only the seven real
                    // letters go into _loadingLetters.
                    c = loading.charAt(j);
                    
                    if (c == ' ')
                    {
                        c = (char) MathUtils.random('a', 'z');
                    }
                    else
                    {
                        add = true;
                    }
                }

                Letter l = new Letter(c);
                l.setColor(color);
                l.setX(x);
                l.setY(y);
                l.setWidth(Board.LETTER_BOUNDS.width);
                l.setAlignment(Align.center | Align.bottom);
                // The delay grows 0.05 s per row and 0.03 s per column, giving a diagonal sweep;
                // the last letter (row 9, column 9) waits 0.8 s and is fully visible at 1.8 s.
                l.addAction(Actions.sequence(
                    Actions.delay((0.05f * (i + 1)) + (0.03f * (j + 1))),
                    Actions.fadeIn(1f)
                ));

                //start loading once the last letter has faded in
                if (i == 9 && j == 9)
                {
                    // The sequence just added is the letter's last action, so appending to it
                    // starts the thread only after that letter's fade completes.
                    SequenceAction a = (SequenceAction) l.getActions().get(l.getActions().size - 1);
                    a.addAction(new Action()
                    {
                        @Override
                        public boolean act(float delta)
                        {
                            _loadingThread = new Thread(LoadingScreen.this);
                            _loadingThread.start();
                            return true;
                        }
                    });
                }

                stage.addActor(l);

                if (add) _loadingLetters.add(l);

                x += Board.LETTER_BOUNDS.width;
            }

            y -= Board.LETTER_BOUNDS.height;
        }
    }

    @Override
    public void render(float delta)
    {
        _elapsed += delta;
        
        if (_loaded)
        {
            // Once _loaded is true, the title screen replaces this one.
            WSBlitz.game.setScreen(new TitleScreen());
        }

        super.render(delta);
    }

    @Override
    public void run()
    {
        try
        {
            FileHandle handle = Gdx.files.internal("dictionary.txt");
            // Splitting on newline makes each line one word; a carriage return before the newline
            // stays part of the word.
            Scanner scanner = new Scanner(handle.reader()).useDelimiter("\n");

            int i = 0;
            int percent = 0;

            while (scanner.hasNext())
            {
                WSBlitz.wordList.add(scanner.next());

                i++;

                //highlight one "loading" letter per progress step
                if (((float) i / WSBlitz.WORD_COUNT * 100f) > percent + 10)
                {
                    // Copied into a final local because the runnable runs later on the render
                    // thread, after percent has moved on.
                    final int currentPercent = percent;

                    Gdx.app.postRunnable(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Skipping the 0 and 50 steps leaves seven of those nine posts,
                                // one for each letter in _loadingLetters.
                                if (currentPercent == 0 || currentPercent == 50) return;

                                Letter l = _loadingLetters.get(0);
                                _loadingLetters.removeIndex(0);

                                SequenceAction a = Actions.sequence(
                                        Actions.color(WSBlitz.colorFromHex(0xfffffffffffffc00l), 0.5f)
                                );

                                // Only the recolor of the final letter carries the flag-setting
                                // action, so the screen changes after that 0.5 s color transition
                                // ends.
                                if (_loadingLetters.size == 0)
                                {
                                    a.addAction(new Action()
                                    {
                                        @Override
                                        public boolean act(float delta)
                                        {
                                            _loaded = true;
                                            return true;
                                        }
                                    });
                                }

                                l.addAction(a);
                            }
                        }
                    );

                    percent += 10;
                }
            }
            scanner.close();
        }
        catch (Exception e)
        {
            // Any read failure is rethrown on the loading thread as an unchecked exception,
            // without the original cause.
            throw new RuntimeException("Cannot read dictionary!");
        }
    }
}
