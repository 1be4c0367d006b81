/*
 * Runs one word-search round: it builds a board from a lowercase code, using a random dictionary
 * word plus a number when no code is given. It stacks the board, then either a word list
 * (Traditional) or a word bar (other modes), then a clock, and starts board generation. When Board
 * reports boardGenerated, a chained Ready/Set/Go banner animation reveals the letters, starts the
 * clock and enables quitting. Each wordFound records the clock's elapsed time under that word.
 * boardSolved stops the clock, saves the play count and code history, and opens a submit dialog
 * with those times.
 */
package com.lorlebex.wordsearchblitz.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.ArrayMap;
import com.lorlebex.wordsearchblitz.CodeHistory;
import com.lorlebex.wordsearchblitz.Settings;
import com.lorlebex.wordsearchblitz.WSBlitz;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame;
import com.lorlebex.wordsearchblitz.actors.Board;
import com.lorlebex.wordsearchblitz.actors.Clock;
import com.lorlebex.wordsearchblitz.actors.WordBar;
import com.lorlebex.wordsearchblitz.actors.WordList;
import com.lorlebex.wordsearchblitz.actors.dialogs.ConfirmDialog;
import com.lorlebex.wordsearchblitz.actors.dialogs.SubmitDialog;

public class GameScreen extends AbstractScreen implements Board.BoardListener, ConfirmDialog.ConfirmListener
{
    private WordSearchBlitzGame.GameMode _gameMode;
    private WordSearchBlitzGame.PlayerMode _playerMode;
    /**
     * Lowercased, trimmed code; its hashCode is what the board receives, and the same string is
     * stored in history and passed to the submit dialog.
     */
    private String _code;
    /**
     * Elapsed clock time at which each word was found, keyed by word; filled by wordFound and
     * handed to SubmitDialog when the board is solved.
     */
    private ArrayMap<String, Float> _times;
    /**
     * False until the Go banner finishes, so backPressed does nothing while the board is still
     * generating or the intro is playing.
     */
    private boolean _canQuit;

    private Board _board;
    /**
     * Only one of _list and _bar is created, chosen by game mode, and the other stays null, so any
     * use must check _gameMode first, as the clock placement and the Go action do.
     */
    private WordList _list;
    private Clock _clock;

    private Label _loading;

    private WordBar _bar;

    public GameScreen(WordSearchBlitzGame.GameMode gameMode, WordSearchBlitzGame.PlayerMode playerMode)
    {
        // Passing null makes the main constructor generate a random code.
        this(gameMode, playerMode, null);
    }

    public GameScreen(WordSearchBlitzGame.GameMode gameMode, WordSearchBlitzGame.PlayerMode playerMode, String code)
    {
        _gameMode = gameMode;
        _playerMode = playerMode;
        _code = code;
        _times = new ArrayMap<String, Float>();
        _canQuit = false;

        //generate code if none
        if (_code == null) _code = WSBlitz.wordList.get(MathUtils.random(0, WSBlitz.wordList.size - 1)) + MathUtils.random(1, 9999);
        // Normalizing here makes codes that differ only in case or surrounding spaces give the
        // same hash and the same history entry.
        _code = _code.toLowerCase().trim();

        //stop music
        WSBlitz.audio.stopMusic();

        //board background
        _background = new Texture(Gdx.files.internal("board-background.png"));
        _background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image background = new Image(_background);
        background.setFillParent(true);
        stage.addActor(background);

        //board
        _board = new Board(_code.hashCode(), 10, 10, 12, _gameMode == WordSearchBlitzGame.GameMode.Blitz);
        // Centered horizontally with its top 25 units below the stage top; the list or bar, and
        // then the clock, are each stacked 25 units below the actor above.
        _board.setPosition((WSBlitz.getStageWidth() - _board.getWidth()) / 2f, WSBlitz.getStageHeight() - _board.getHeight() - 25f);
        // Letters stay hidden through generation and the intro banners, and are shown only by the
        // Go action.
        _board.hideLetters();
        // The screen registers before the list or bar, and all of them receive the board's events.
        _board.addBoardListener(this);
        stage.addActor(_board);

        //word list
        if (_gameMode == WordSearchBlitzGame.GameMode.Traditional)
        {
            _list = new WordList(_board);
            _list.setPosition((WSBlitz.getStageWidth() - _list.getWidth()) / 2f, _board.getY() - _list.getHeight() - 25f);
            _board.addBoardListener(_list);
            stage.addActor(_list);
        }
        else
        {
            _bar = new WordBar(_board);
            _bar.setPosition((WSBlitz.getStageWidth() - _bar.getWidth()) / 2f, _board.getY() - _bar.getHeight() - 25f);
            _board.addBoardListener(_bar);
            stage.addActor(_bar);
        }

        //clock
        _clock = new Clock(_board);
        _clock.setColor(WSBlitz.skin.getColor("blue"));
        // The clock sits under whichever of the list or bar exists, hence the mode check rather
        // than reading a field that may be null.
        _clock.setPosition((WSBlitz.getStageWidth() - _clock.getWidth()) / 2f, (_gameMode == WordSearchBlitzGame.GameMode.Traditional? _list.getY() : _bar.getY()) - _clock.getHeight() - 25f);
        stage.addActor(_clock);

        //loading label
        _loading = new Label("Loading...", WSBlitz.skin, "banner");
        _loading.setPosition((WSBlitz.getStageWidth() - _loading.getWidth()) / 2f, 800f);
        stage.addActor(_loading);

        //start generating
        _board.generate();
    }

    /**
     * Builds one banner's fly-through: after 0.2 s it slides to the horizontal center over 0.4 s
     * and plays a blip (the Go sound when go is true, otherwise the ready/set sound). It then
     * slides to minus twice its width over 0.4 s and waits 0.2 s, 1.2 s in all. Both targets use
     * a's width and y as they are when the action is built.
     */
    private Action createFlyAction(final Actor a, final boolean go)
    {
        return Actions.sequence(
            Actions.delay(0.2f),
            Actions.moveTo((WSBlitz.getStageWidth() - a.getWidth()) / 2f, a.getY(), 0.4f, Interpolation.exp5Out),
            new Action()
            {
                @Override
                public boolean act(float delta)
                {
                    WSBlitz.audio.playSound(go? WSBlitz.Sounds.blipGo : WSBlitz.Sounds.blipReadySet, 0.5f, 1f, 0f);
                    return true;
                }
            },
            Actions.moveTo(-a.getWidth() * 2f, a.getY(), 0.4f, Interpolation.exp5In),
            Actions.delay(0.2f)
        );
    }

    @Override
    public boolean backPressed()
    {
        //don't pause while generating
        if (_canQuit)
        {
            // Pausing the clock and hiding the letters stops play while the dialog is open; denied
            // undoes both.
            _clock.pause();
            _board.hideLetters();

            ConfirmDialog d = new ConfirmDialog("Confirm", "Are you sure you want to quit the game?", this);
            d.show(stage);
        }

        // Returns true in every case, whether or not a dialog was shown.
        return true;
    }

    @Override
    public void confirmed()
    {
        // Quitting records nothing; the play count and history are only updated in boardSolved.
        WSBlitz.game.setScreen(new TitleScreen());
    }

    @Override
    public void denied()
    {
        _board.showLetters();
        _clock.resume();
    }

    @Override
    public void boardGenerated(Board board)
    {
        // Generation is done, so the loading banner gives way to the intro sequence.
        _loading.remove();

        final Label ready = new Label("Ready", WSBlitz.skin, "banner");
        // Each banner starts off-screen to the right at 1.3 times the stage width, at y 800, the
        // same height as the loading label.
        ready.setPosition(WSBlitz.getStageWidth() * 1.3f, 800f);
        // Each banner's final action creates and adds the next one, so Ready, Set and Go play
        // strictly one after another, about 3.6 s in total (3 × 1.2 s).
        ready.addAction(
            Actions.sequence(
                createFlyAction(ready, false),
                new Action()
                {
                    @Override
                    public boolean act(float delta)
                    {
                        final Label set = new Label("Set", WSBlitz.skin, "banner");
                        set.setPosition(WSBlitz.getStageWidth() * 1.3f, 800f);
                        set.addAction(Actions.sequence(
                            createFlyAction(set, false),
                            new Action()
                            {
                                @Override
                                public boolean act(float delta)
                                {
                                    final Label go = new Label("Go!", WSBlitz.skin, "banner");
                                    go.setPosition(WSBlitz.getStageWidth() * 1.3f, 800f);
                                    go.addAction(Actions.sequence(
                                        createFlyAction(go, true),
                                        new Action()
                                        {
                                            @Override
                                            public boolean act(float delta)
                                            {
                                                // Only at this point do the letters appear, the
                                                // clock start and back presses open the quit dialog.
                                                _board.showLetters();

                                                // The bar exists only outside Traditional mode, and
                                                // it is given the board's current word.
                                                if (_gameMode != WordSearchBlitzGame.GameMode.Traditional) _bar.changeWord(_board.getCurrentWord());

                                                _clock.start();
                                                _canQuit = true;
                                                return true;
                                            }
                                        }
                                    ));

                                    stage.addActor(go);
                                    return true;
                                }
                            }
                        ));

                        stage.addActor(set);

                        return true;
                    }
                }
            )
        );

        stage.addActor(ready);
    }

    @Override
    public void wordSkipped(Board board, String word) {}

    @Override
    public void wordFound(Board board, String word)
    {
        // Stores the clock's elapsed time when the word was found; a word reported twice keeps its
        // latest time, because ArrayMap.put replaces the value of an existing key.
        _times.put(word, _clock.getElapsed());
    }

    @Override
    public void newWordSelected(Board board, String word) {}

    @Override
    public void boardSolved(Board board)
    {
        // Stopping first fixes the elapsed time that both the history entry and the submit dialog
        // read.
        _clock.stop();

        Settings.gamesPlayed++;
        Settings.save();

        // History entries are kept per game mode and pair the code with the final elapsed time.
        WSBlitz.history.addEntry(_gameMode, new CodeHistory.HistoryEntry(_code, _clock.getElapsed()));
        WSBlitz.history.save();

        SubmitDialog d = new SubmitDialog(_clock, _code, _times, _playerMode, _gameMode);
        d.show(stage);
    }
}
