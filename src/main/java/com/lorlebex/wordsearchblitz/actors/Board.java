/*
 * Builds and runs a word-search grid as a scene2d group. generate fills the letter grid and word
 * list on a background thread, seeded from the board number, then hands layout, listener
 * notification and input enabling back to the render thread through postRunnable. A drag moves a
 * translucent Highlighter across cells; on release the highlighted text is checked against the
 * words, a match gets a lasting coloured highlight, and nextWord either selects the next unfound
 * word or reports the board solved. BoardListener receives the generated, found, skipped, selected
 * and solved events, and input stays disabled until generation finishes.
 */
package com.lorlebex.wordsearchblitz.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lorlebex.wordsearchblitz.WSBlitz;

public class Board extends Group {
    /**
     * Cell size shared by every board, measured once from the glyph "X" in the board font.
     */
    public static final GlyphLayout LETTER_BOUNDS;

    static {
        LETTER_BOUNDS = new GlyphLayout(WSBlitz.boardFont, "X");
        float padding = 30;
        float bound = Math.max(LETTER_BOUNDS.width + padding, LETTER_BOUNDS.width + padding);
        // Both sides end up equal to the X width plus 30, so cells are square whatever the glyph
        // height. For example, an X 30 wide gives 60 by 60 cells.
        LETTER_BOUNDS.width *= (bound / LETTER_BOUNDS.width);
        LETTER_BOUNDS.height *= (bound / LETTER_BOUNDS.height);
    }

    /**
     * Base seed; each generation round adds its round number to it.
     */
    private long _seed;
    private int _columns, _rows;
    private int _wordCount;
    private boolean _currentWordOnly;

    /**
     * Indexed [row][column], with row 0 laid out as the top line on screen.
     */
    public Letter[][] letters;
    /**
     * words holds the placed words in placement order; foundWords holds the subset already found,
     * and _currentWordIndex points into words.
     */
    public Array<String> words,foundWords;

    private boolean _debug;
    private int _currentWordIndex;

    /**
     * Last highlighted length, kept so a drag only plays a sound when the length changes.
     */
    private int _currentHighlightedLength;
    private Highlighter _highlighter= new Highlighter(this);
    private boolean _isDragging;
    private Array<BoardListener> _boardListeners = new Array<BoardListener>();

    /**
     * Letter actors live in their own group so hideLetters can hide them while the background and
     * highlights stay visible.
     */
    private Group _letterGroup = new Group();

    private int _backgroundPadding = 5;

    public Board(long board_number, int columns, int rows, int word_count, boolean currentWordOnly) {
        super();
        _seed = board_number;
        _columns = columns;
        _rows = rows;
        _wordCount = word_count;
        _currentWordOnly = currentWordOnly;

        // The background is sized through the getWidth and getHeight overrides, so _columns and
        // _rows must already be set above.
        Image shadowBackground = new Image(WSBlitz.textures.createPatch("ui/shadowed-background"));
        shadowBackground.setWidth(getWidth());
        shadowBackground.setHeight(getHeight());
        addActor(shadowBackground);

        addActor(_letterGroup);

        // Stores the size computed from columns and rows in the actor's own fields.
        setWidth(getWidth());
        setHeight(getHeight());


        addListener(new InputListener() {

            private int getRow(float y) {
                // Flips the y axis so row 0 is the top row. With padding 5, cell height 60 and 8
                // rows, y = 30 gives floor(27.5 / 60) = 0, which is row 7, the bottom one.
                return letters.length - (int) Math.floor(Math.max(0,y - _backgroundPadding / 2f) / LETTER_BOUNDS.height) - 1;
            }

            private int getColumn(float x) {
                return (int) Math.floor(Math.max(0,x - _backgroundPadding / 2f) / LETTER_BOUNDS.width);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true below is what makes scene2d send the drag and release events of
                // this touch to this listener.
                _isDragging = true;
                int column = getColumn(x);
                int row = getRow(y);
                _highlighter.setColor(new Color(1f, 1f, 1f, 0.5f));
                _highlighter.setStartCoordinate(column, row);
                _highlighter.setEndCoordinate(column, row);
                // touchUp removes the highlighter, so it is added again on each press as the
                // newest child, drawn over the letters.
                addActor(_highlighter);
                _currentHighlightedLength = _highlighter.getHighlightedLength();
                WSBlitz.audio.playSound(WSBlitz.Sounds.pop,1f,1f,0f);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                int column = getColumn(x);
                int row = getRow(y);
                _highlighter.setEndCoordinate(column, row);
                int length = _highlighter.getHighlightedLength();
                // The pitch rises 0.1 per highlighted letter, so a 3-letter selection plays at
                // 1.3.
                if (length != _currentHighlightedLength) {
                    WSBlitz.audio.playSound(WSBlitz.Sounds.pop,1f,1f+(0.1f*length),0f);
                }
                _currentHighlightedLength = length;


            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                String word = _highlighter.getHighlightedWord();
                boolean shouldMarkCorrect = false;

                // Lowercased before the exact, case-sensitive lookups in words and foundWords
                // below.
                word = word.toLowerCase();
                // In free mode any listed, unfound word counts; making it the current word lets
                // setCurrentWordFound record it.
                if (!_currentWordOnly && (words.contains(word, false) && !foundWords.contains(word, false))) {
                    _currentWordIndex = words.indexOf(word, false);
                    shouldMarkCorrect = true;
                } else if(_currentWordOnly && words.get(_currentWordIndex).equalsIgnoreCase(word)) {
                    shouldMarkCorrect = true;
                }

                if (shouldMarkCorrect) {
                    // Each found word keeps its own highlighter with the drag's endpoints, left on
                    // the board as a child.
                    Highlighter correct = new Highlighter(Board.this);
                    // Each channel ranges from 100/255 to 1, about 0.39 to 1.0, with alpha 0.6.
                    correct.setColor(new Color(MathUtils.random(100, 255) / 255f, MathUtils.random(100, 255) / 255f, MathUtils.random(100, 255) / 255f, 0.6f));
                    correct.setStartCoordinate((int) _highlighter.getStartCoordinate().x, (int) _highlighter.getStartCoordinate().y);
                    correct.setEndCoordinate((int) _highlighter.getEndCoordinate().x, (int) _highlighter.getEndCoordinate().y);
                    addActor(correct);
                    setCurrentWordFound();
                } else {
                    WSBlitz.audio.playSound(WSBlitz.Sounds.negative);
                }

                _isDragging = false;
                removeActor(_highlighter);
            }
        });

        // Input stays off until generate has placed the letters.
        setTouchable(Touchable.disabled);
    }

    public void hideLetters() {
        _letterGroup.setVisible(false);
        setTouchable(Touchable.disabled);
    }

    public void showLetters() {
        _letterGroup.setVisible(true);
        setTouchable(Touchable.enabled);
    }

    public int getBackgroundPadding() {
        return _backgroundPadding;
    }

    public void generate() {
        // Old letter actors are removed on the calling thread before the worker starts.
        _letterGroup.clear();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The new arrays are assigned to the fields at once; touch input is still
                // disabled, so nothing reads them until the posted runnable enables it.
                Letter[][] letters = Board.this.letters = new Letter[_rows][_columns];
                Array<String> words = Board.this.words = new Array<String>();
                Board.this.foundWords = new Array<String>();

                final int max_failed_attempts = 10;
                // Counts rounds that placed no new word; it is never reset, so ten such rounds in
                // total end the loop even with fewer than _wordCount words.
                int failed_attempts = 0;

                long currentSeed = 0;
                outOfAttemptsLoop:
                while (words.size < _wordCount) {
                    // Reseeds the shared MathUtils generator each round, so round 0 uses _seed,
                    // round 1 uses _seed + 1, and so on, tying every later draw to the board
                    // number.
                    MathUtils.random.setSeed(_seed + currentSeed++);
                    // Each round draws a fresh sample of _wordCount candidates; candidates already
                    // placed are skipped.
                    Array<String> potential = pickWords(_wordCount);
                    int newWordsAdded = 0;
                    for (int i = 0; i < potential.size; i++) {
                        String word = potential.get(i);

                        if (words.contains(word, false)) {
                            continue;
                        } else if (placeWord(word, true)) {
                            words.add(word);
                            ++newWordsAdded;
                        }

                        // Stops mid-round as soon as the quota is reached.
                        if (words.size != _wordCount)
                            continue;

                        break;
                    }

                    if (newWordsAdded == 0) {
                        if (++failed_attempts == max_failed_attempts) {
                            Gdx.app.log("Message", "Unable to place all words in puzzle.");
                            break outOfAttemptsLoop;
                        }
                    }
                }

                // Each empty cell gets a random letter taken from a random placed word, so filler
                // letters only come from letters in the words.
                for (int i = 0; i < letters.length; i++) {
                    for (int j = 0; j < letters[i].length; j++) {
                        if (letters[i][j] == null) {
                            String word = words.get(MathUtils.random(words.size - 1));
                            letters[i][j] = new Letter(word.charAt(MathUtils.random(word.length() - 1)));
                        }
                    }
                }

                if (_debug) {
                    for (int i = 0; i < letters.length; i++) {
                        for (int j = 0; j < letters[i].length; j++) {
                            if (letters[i][j] == null) {
                                Gdx.app.log("DEBUG", "Missing at " + i + "," + j);
                            }
                        }
                    }

                    for (String word : words) {
                        Gdx.app.log("D", word);
                    }
                }

                // Actor positions, children and touchability are changed on the render thread, not
                // the worker.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        float x = 0;
                        // Rows are laid out from the top down, each starting again at x = 0 and
                        // stepping one cell width per column.
                        float y = getHeight() - _backgroundPadding / 2f - LETTER_BOUNDS.height;
                        for (int i = 0; i < letters.length; i++) {
                            x = 0;
                            for (int j = 0; j < letters[i].length; j++) {
                                letters[i][j].setX(x);
                                letters[i][j].setY(y);
                                letters[i][j].setWidth(LETTER_BOUNDS.width);
                                letters[i][j].setAlignment(Align.center | Align.bottom);
                                _letterGroup.addActor(letters[i][j]);

                                x += LETTER_BOUNDS.width;
                            }
                            y -= LETTER_BOUNDS.height;
                        }
                        // MathUtils.random(n) includes n, so any word index can be picked as the
                        // first current word.
                        _currentWordIndex = MathUtils.random(words.size - 1);
                        for (BoardListener listener : _boardListeners) {
                            listener.boardGenerated(Board.this);
                        }

                        setTouchable(Touchable.enabled);
                    }
                });
            }
        });
        t.start();
    }

    public void skipWord() {
        // Read before nextWord changes the index, so listeners get the skipped word, not its
        // successor.
        String currentWord = getCurrentWord();
        nextWord();

        for (BoardListener listener : _boardListeners) {
            listener.wordSkipped(this, currentWord);
        }
    }

    private void setCurrentWordFound() {
        String word = getCurrentWord();
        // Marks, sounds and notifies only once per word.
        if (!foundWords.contains(word, false)) {
            foundWords.add(word);
            WSBlitz.audio.playSound(WSBlitz.Sounds.ding);

            for (BoardListener listener : _boardListeners) {
                listener.wordFound(this, word);
            }

            nextWord();
        }
    }

    /**
     * Scans the words circularly, starting after the current one, and selects the first unfound
     * one; the current word comes last, so a skipped word stays when it is the only one left. If
     * none remains, the board is solved and input is disabled.
     */
    private void nextWord() {
        int originalIndex = _currentWordIndex;
        int scan = ++_currentWordIndex;
        while (true) {
            // Wraps past the end; the continue re-checks index 0 without advancing.
            if (scan > words.size - 1) {
                scan = 0;
                continue;
            }

            // For example, with three words, current index 1 and words 0 and 1 found, the scan
            // starts at 2 and selects it.
            if (foundWords.contains(words.get(scan), false)) {
                if (scan == originalIndex) break;
                ++scan;
                continue;
            } else {
                _currentWordIndex = scan;
                for (BoardListener listener : _boardListeners) {
                    listener.newWordSelected(this, words.get(_currentWordIndex));
                }
                return;
            }
        }

        WSBlitz.audio.playSound(WSBlitz.Sounds.won);
        for (BoardListener listener : _boardListeners) {
            listener.boardSolved(this);
        }
        setTouchable(Touchable.disabled);
    }

    public String getCurrentWord() {
        return words.get(_currentWordIndex);
    }


    public void addBoardListener(BoardListener listener) {
        _boardListeners.add(listener);
    }

    public void removeBoardListener(BoardListener listener) {
        _boardListeners.removeValue(listener, true);
    }

    /**
     * Writes the word into letters and returns true at the first fit; each direction is tried once
     * from a random starting one, and for each direction every cell is scanned cyclically from a
     * random start.
     */
    private boolean placeWord(String word, boolean all_directions) {
        int[][] directions;
        if (all_directions) {
            directions = new int[][]{
                    {1, 0}, {0, 1}, {1, 1}, {1, -1},
                    {-1, 0}, {0, -1}, {-1, -1}, {-1, 1}

            };
        } else {
            directions = new int[][]{
                    {1, 0}, {0, 1}, {1, 1}
            };
        }

        boolean[] tried = new boolean[directions.length];

        int startDir = MathUtils.random(0, tried.length - 1);
        int dir = startDir;

        // sizeX counts the first index of letters and sizeY the second, so x and u address the
        // first index.
        int sizeX = letters.length;
        int sizeY = letters[0].length;
        int wordLen = word.length();

        do {
            if (!tried[dir]) {
                tried[dir] = true;

                // random(0, size) includes size, and the modulo maps that value to 0, keeping the
                // start in range.
                int startY = MathUtils.random(0, sizeY) % sizeY;
                int y = startY;

                do {
                    int startX = MathUtils.random(0, sizeX) % sizeX;
                    int x = startX;

                    // Skips each start cell the word does not fit from. With sizeX 10 and a
                    // 4-letter word, a +1 step on x needs x ≤ 6 and a -1 step needs x ≥ 3.
                    do {
                        if ((directions[dir][0] == 1 && (wordLen + x) > sizeX) ||
                            (directions[dir][0] == -1 && (wordLen - 1) > x) ||
                            (directions[dir][1] == 1 && (wordLen + y) > sizeY) ||
                            (directions[dir][1] == -1 && (wordLen - 1) > y)) continue;

                        // attempt to place word at x,y in given direction
                        boolean attemptSuccessful = true;
                        int i, u, v;
                        u = x;
                        v = y;
                        for (i = 0; i < wordLen; ++i) {
                            // A cell fits if it is empty or already holds the same character,
                            // which lets words cross.
                            if (letters[u][v] == null || letters[u][v].getCharacter() == word.charAt(i)) {
                                u += directions[dir][0];
                                v += directions[dir][1];
                            } else {
                                attemptSuccessful = false;
                                break;
                            }
                        }

                        // successful!
                        if (attemptSuccessful) {
                            u = x;
                            v = y;

                            Color c;
                            if (_debug) {
                                c = new Color(MathUtils.random(100, 255) / 255f, MathUtils.random(100, 255) / 255f, MathUtils.random(100, 255) / 255f, 1f);
                            } else {
                                c = Color.WHITE;
                            }

                            for (i = 0; i < wordLen; ++i) {
                                // Shared cells keep their existing Letter, so a crossing keeps the
                                // first word's colour.
                                if (letters[u][v] == null) {
                                    letters[u][v] = new Letter(word.charAt(i), c);
                                }
                                u += directions[dir][0];
                                v += directions[dir][1];
                            }

                            return true;
                        }

                    } while ((x = ++x % sizeX) != startX);

                    y = ++y % sizeY;
                } while (y != startY);
            }
            dir = ++dir % directions.length;
        } while (dir != startDir);

        // Reached only after every direction and every start cell failed.
        return false;
    }

    /**
     * Picks a uniform random sample of numberOfWords entries by reservoir sampling; if the word
     * list is shorter, all of it is returned.
     */
    private Array<String> pickWords(int numberOfWords) throws RuntimeException {

        Array<String> words = new Array<String>(false, numberOfWords);

        for (int i = 0; i < WSBlitz.wordList.size; ++i) {
            String word = WSBlitz.wordList.get(i);
            if (i < numberOfWords) {
                words.add(word);
            } else {
                // MathUtils.random(i) includes i, so with numberOfWords 5 and i = 9 the word
                // replaces a slot with chance 5 in 10.
                int j = MathUtils.random(i);
                if (j < numberOfWords)
                    words.set(j, word);
            }
        }

        return words;
    }

    @Override
    public void setDebug(boolean debug) {
        _debug = debug;
    }

    @Override
    public float getWidth() {
        // Derived from the grid rather than stored: 10 columns of 60-wide cells with padding 5
        // give 610.
        return (_columns * LETTER_BOUNDS.width) + (_backgroundPadding * 2f);
    }

    @Override
    public float getHeight() {
        return (_rows * LETTER_BOUNDS.height) + (_backgroundPadding * 2f);
    }

    public interface BoardListener {
        void boardGenerated(Board board);

        void wordFound(Board board, String word);

        void wordSkipped(Board board, String word);

        void newWordSelected(Board board, String word);

        void boardSolved(Board board);
    }

}
