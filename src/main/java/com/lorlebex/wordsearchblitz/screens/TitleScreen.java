/*
 * Runs the title menu as a tree of button sets: player mode, then game mode, then puzzle source,
 * then puzzle-code entry. Each set's buttons live in the _buttons group. Every move between sets
 * goes through hideCurrent, which disables touch and slides the current children off to the right.
 * It then runs an Action that positions the next set off-screen left and slides it in. _backStack
 * records the back button of each level entered, so hardware back can replay it. The player and
 * game mode picked along the way are stored in fields and passed to GameScreen when a random game,
 * a typed code or a history code is chosen.
 */
package com.lorlebex.wordsearchblitz.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorlebex.wordsearchblitz.Settings;
import com.lorlebex.wordsearchblitz.WSBlitz;
import com.lorlebex.wordsearchblitz.WSBlitz.Sounds;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame.GameMode;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame.PlayerMode;
import com.lorlebex.wordsearchblitz.actors.BlitzTextField;
import com.lorlebex.wordsearchblitz.actors.BlitzTextField.TextMode;
import com.lorlebex.wordsearchblitz.actors.dialogs.AlertDialog;
import com.lorlebex.wordsearchblitz.actors.dialogs.AskForReviewDialog;
import com.lorlebex.wordsearchblitz.actors.dialogs.ConfirmDialog;
import com.lorlebex.wordsearchblitz.actors.dialogs.ConfirmDialog.ConfirmListener;
import com.lorlebex.wordsearchblitz.actors.dialogs.CreditsDialog;
import com.lorlebex.wordsearchblitz.actors.dialogs.HistoryDialog;
import com.lorlebex.wordsearchblitz.actors.dialogs.HistoryDialog.HistoryListener;
import com.lorlebex.wordsearchblitz.actors.dialogs.LoginDialog;
import com.lorlebex.wordsearchblitz.actors.dialogs.LoginDialog.LoginListener;
import com.lorlebex.wordsearchblitz.actors.dialogs.RankingsDialog;
import com.lorlebex.wordsearchblitz.actors.dialogs.SettingsDialog;
import com.lorlebex.wordsearchblitz.util.ProfanityFilter;

import java.util.Stack;

/**
 * Acts as the ConfirmListener for the quit dialog opened by backPressed, and as the
 * HistoryListener that receives a code picked in HistoryDialog.
 */
public class TitleScreen extends AbstractScreen implements ConfirmListener, HistoryListener {
	
	/**
	 * Horizontal gap in pixels between a mode button and the help or history button placed to its
	 * right.
	 */
	private static final int HELP_PADDING = 10;
	/**
	 * Raises each help button above the bottom of the button it sits beside, so the smaller help
	 * icon lines up with the row.
	 */
	private static final int HELP_VERTICAL_OFFSET = 24;
	/**
	 * Raises the history button above the bottom of the puzzle-code text field, in the same way
	 * HELP_VERTICAL_OFFSET raises the help buttons.
	 */
	private static final int HISTORY_VERTICAL_OFFSET = 4;
			
	private ImageButton _singleplayer;
	private ImageButton _rankedOnline;
	private ImageButton _traditional;
	private ImageButton _helpTraditional;
	private ImageButton _blitz;
	private ImageButton _helpBlitz;
	private ImageButton _credits;
	private ImageButton _settings;
	private ImageButton _random;
	private ImageButton _helpRandom;
	private ImageButton _puzzleCode;
	private ImageButton _helpPuzzleCode;
	
	private ImageButton _backToPlayerModes;
	private ImageButton _backToGameModes;
	private ImageButton _backToSeedType;
	
	private Label _puzzleCodeLabel;
	private BlitzTextField _puzzleCodeText;
	private ImageTextButton _play;
	
	private ImageButton _history;
	private ImageButton _rankings;
	
	/**
	 * Set by the singleplayer and ranked-online clicks, then read by the game-mode buttons, the
	 * back buttons and every launch of GameScreen.
	 */
	private WordSearchBlitzGame.PlayerMode _playerMode;
	/**
	 * Set by the traditional and blitz clicks, then read by _backToSeedType, HistoryDialog and
	 * every launch of GameScreen.
	 */
	private WordSearchBlitzGame.GameMode _gameMode;

	/**
	 * Easing shared by every slide-in and slide-out, so all menu motion decelerates the same way.
	 */
	Interpolation _interpolator = Interpolation.pow5Out;
	
	/**
	 * Holds one back button per menu level entered beyond the first. Forward clicks push it and
	 * that button's own listener pops it. For example, singleplayer, then traditional, then puzzle
	 * code leaves [_backToPlayerModes, _backToGameModes, _backToSeedType]. backPressed toggles the
	 * top entry, and an empty stack means the user is on the root menu.
	 */
	private Stack<ImageButton> _backStack;
	/**
	 * Contains only the buttons of the menu on screen, because hideCurrent removes them all. Its
	 * touchable state doubles as the flag that a transition is running.
	 */
	Group _buttons;
	private Texture _logo;
			
	public TitleScreen()
	{		
		// _background is not declared in this class; it is set here and is not released in this
		// class's dispose. Linear filtering smooths the texture when the stage scales it.
		_background = new Texture(Gdx.files.internal("title-background.png"));
		_background.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Image background = new Image(_background);
		background.setFillParent(true);
		stage.addActor(background);
		
		_logo = new Texture(Gdx.files.internal("logo.png"));
		_logo.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Image logo = new Image(_logo);
		// Centres the logo horizontally. Setting y to stage height minus 1.5 logo heights leaves a
		// gap of half the logo's height above it; a 200-pixel logo's top edge sits 100 pixels
		// below the top of the stage.
		logo.setPosition((WSBlitz.getStageWidth() - logo.getWidth()) / 2.0f, WSBlitz.getStageHeight() - logo.getHeight() * 1.5f);
		stage.addActor(logo);
		
		// Created before initButtons, since the button listeners push to and pop from it.
		_backStack = new Stack<ImageButton>();
		
		// Added to the stage after the background and logo, so the menu buttons draw on top of
		// both.
		_buttons = new Group();
		stage.addActor(_buttons);
		
		// Buttons must exist before showModeSelect's layout action runs. With _buttons still
		// empty, hideCurrent's loop adds no delay, so the root menu starts sliding in on the first
		// stage update.
		initButtons();				
		showModeSelect();
		
		WSBlitz.audio.playMusic(Gdx.files.internal("audio/music.mp3"));
		
		// Show the ask for review dialog every tenth game played,
		// as long as asking for a review is still enabled.
		if (Settings.gamesPlayed > 0 && Settings.gamesPlayed % 10 == 0 && Settings.askForReview)
		{
			AskForReviewDialog d = new AskForReviewDialog();
			d.show(stage);
		}
	}
	
	/**
	 * Adds nothing to AbstractScreen's render; all menu animation is driven by stage actions.
	 */
	@Override
	public void render(float delta)
	{
		super.render(delta);
	}
	
	/**
	 * The logo texture is created in this class, so it is disposed here after the base class has
	 * cleaned up.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		_logo.dispose();
	}
	
	private void initButtons()
	{
		// Back is pushed before the transition, so a back press during the next menu returns to
		// the root.
		_singleplayer = new ImageButton(WSBlitz.skin, "singleplayer");
		_singleplayer.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				_backStack.push(_backToPlayerModes);
				WSBlitz.audio.playSound(Sounds.click);
				_playerMode = PlayerMode.Singleplayer;
				showSingleplayerModes();
			}
		});
		
		// Ranked online needs a session token. Without one, the menu changes only after a
		// successful login.
		_rankedOnline = new ImageButton(WSBlitz.skin, "ranked-online");
		_rankedOnline.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(Sounds.click);
				// _playerMode is set even if the login dialog is later cancelled. Any later path
				// that reads it first passes through one of the two player-mode buttons again.
				_playerMode = PlayerMode.RankedOnline;
				
				if (WSBlitz.token == null)
				{
					// The dialog is prefilled with the saved credentials. On success they and the
					// returned token are stored, and the back entry is pushed only then, so a
					// cancel leaves the stack and the root menu untouched.
					LoginDialog d = new LoginDialog(Settings.username, Settings.password, new LoginListener() {

						@Override
						public void cancel() {
							// Nowt.
						}

						@Override
						public void login(String username, String password, String token) {
							_backStack.push(_backToPlayerModes);
							Settings.username = username;
							Settings.password = password;
							// Persists the credentials so the next LoginDialog opens prefilled.
							Settings.save();
							// Once the token is set, later ranked-online clicks skip the dialog
							// and take the else branch below.
							WSBlitz.token = token;
							
							showOnlineModes();						
						}					
					});
					d.show(stage);
				}
				else
				{
					_backStack.push(_backToPlayerModes);
					showOnlineModes();
				}
			}
		});
		
		// Settings, credits, help and rankings only open a dialog over the current menu and leave
		// _backStack unchanged.
		_settings = new ImageButton(WSBlitz.skin, "settings");
		_settings.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(Sounds.click);
				SettingsDialog settings = new SettingsDialog();
				settings.show(stage);
			}
		});
		
		_credits = new ImageButton(WSBlitz.skin, "credits");
		_credits.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(Sounds.click);
				CreditsDialog d = new CreditsDialog();
				d.show(stage);
			}
		});
		
		_helpTraditional = new ImageButton(WSBlitz.skin, "help");
		_helpTraditional.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(Sounds.click);
			    AlertDialog d = new AlertDialog("Traditional", "This is the word search you're used to. Find a selection of words in the grid as fast as you can!");
			    d.show(stage);
			}
		});
		
		// The same button appears under both player modes, so the next level is chosen from
		// _playerMode.
		_traditional = new ImageButton(WSBlitz.skin, "traditional");
		_traditional.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				_backStack.push(_backToGameModes);
				
				WSBlitz.audio.playSound(Sounds.click);
				_gameMode = GameMode.Traditional;
				if (_playerMode == PlayerMode.Singleplayer)
					showSingleplayerTraditionalModes();
				else
					showOnlineTraditionalModes();
			}
		});
		
		_helpBlitz = new ImageButton(WSBlitz.skin, "help");
		_helpBlitz.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(Sounds.click);
			    AlertDialog d = new AlertDialog("Blitz", "A twist on the classic. Only one word is shown at a time, and you can only find that word before moving on to the next.");
			    d.show(stage);
			}
		});
		
		// Mirrors _traditional, with GameMode.Blitz and the blitz menus.
		_blitz = new ImageButton(WSBlitz.skin, "blitz");
		_blitz.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				_backStack.push(_backToGameModes);
				WSBlitz.audio.playSound(Sounds.click);
				_gameMode = GameMode.Blitz;
				if (_playerMode == PlayerMode.Singleplayer)
					showSingleplayerBlitzModes();
				else
					showOnlineBlitzModes();
			}
		});
		
		_rankings = new ImageButton(WSBlitz.skin, "rankings");
		_rankings.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(Sounds.click);
				RankingsDialog rankings = new RankingsDialog();
				rankings.show(stage);
			}
		});
		
		// Back buttons use a ChangeListener rather than a ClickListener because Button.toggle()
		// fires a ChangeEvent. This lets backPressed and the text field's key handler trigger them
		// without a click.
		_backToPlayerModes = new ImageButton(WSBlitz.skin, "back");
		_backToPlayerModes.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Removes this button's own entry, which was pushed by the forward click that
				// showed it.
				_backStack.pop();
				WSBlitz.audio.playSound(Sounds.click);
				showModeSelect();
			}
			
		});
		
		// Starts a game without a code, using the modes chosen on the way here.
		_random = new ImageButton(WSBlitz.skin, "random");
		_random.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(Sounds.click);
				WSBlitz.game.setScreen(new GameScreen(_gameMode, _playerMode));
			}
		});
		
		_helpRandom = new ImageButton(WSBlitz.skin, "help");
		_helpRandom.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(Sounds.click);
			    AlertDialog d = new AlertDialog("Random", "A new puzzle is generated every time. Never see the same puzzle twice!");
			    d.show(stage);
			}
		});
		
		_puzzleCode = new ImageButton(WSBlitz.skin, "puzzle-code");
		_puzzleCode.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				// The back entry is pushed before showPuzzleCode, so back returns to the random or
				// puzzle-code choice.
				_backStack.push(_backToSeedType);
				
				WSBlitz.audio.playSound(Sounds.click);
				showPuzzleCode();
			}
		}); 
		
		_helpPuzzleCode = new ImageButton(WSBlitz.skin, "help");
		_helpPuzzleCode.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(Sounds.click);
			    AlertDialog d = new AlertDialog("Puzzle Code", "Enter any word you like and a unique puzzle just for that word will be generated. Want to play it again to try and beat your time? Use the same code!");
			    d.show(stage);
			}
		});
		
		// Returns to the traditional and blitz choice for whichever player mode is active.
		_backToGameModes = new ImageButton(WSBlitz.skin, "back");
		_backToGameModes.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				_backStack.pop();
				WSBlitz.audio.playSound(Sounds.click);
				if (_playerMode == PlayerMode.Singleplayer)
					showSingleplayerModes();
				else
					showOnlineModes();
			}
			
		});
		
		_puzzleCodeLabel = new Label("Enter a puzzle code:", WSBlitz.skin, "default");
		
		// Limited to 15 characters in a 250-pixel field, using the AlphaNumeric text mode of
		// BlitzTextField.
		_puzzleCodeText = new BlitzTextField("", WSBlitz.skin, "default", TextMode.AlphaNumeric);
		_puzzleCodeText.setWidth(250);
		_puzzleCodeText.setMaxLength(15);
		_puzzleCodeText.setTextFieldListener(new TextFieldListener() {
			
			@Override
			public void keyTyped(TextField textField, char key) {
				// Enter or return submits through play(), the same path as the Play button. A key
				// char of 0 toggles _backToSeedType and so runs its back listener.
				if (key == '\n' || key == '\r')
					play();
				else if (key == 0)
					_backToSeedType.toggle();
			}
		});
		
		_history = new ImageButton(WSBlitz.skin, "history");
		_history.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(Sounds.click);
				// Focus is cleared and the on-screen keyboard hidden before the dialog opens. The
				// dialog reports its choice back through codeSelected.
				stage.setKeyboardFocus(null);
				_puzzleCodeText.getOnscreenKeyboard().show(false);
				HistoryDialog d = new HistoryDialog(_gameMode, TitleScreen.this); 
				d.show(stage);
			}
		});
		
		_play = new ImageTextButton("Play!", WSBlitz.skin, "default");
		_play.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(Sounds.click);
				// Same steps as the history button, then the typed code is checked and used in
				// play().
				stage.setKeyboardFocus(null);
				_puzzleCodeText.getOnscreenKeyboard().show(false);
				play();
			}
		});
		
		// Leaves code entry. The keyboard is hidden, and the four-way choice on player and game
		// mode rebuilds the matching random or puzzle-code menu.
		_backToSeedType = new ImageButton(WSBlitz.skin, "back");
		_backToSeedType.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				
				_backStack.pop();
				WSBlitz.audio.playSound(Sounds.click);
				stage.setKeyboardFocus(null);
				_puzzleCodeText.getOnscreenKeyboard().show(false);
				if (_playerMode == PlayerMode.Singleplayer)
				{
					if (_gameMode == GameMode.Traditional)
						showSingleplayerTraditionalModes();
					else
						showSingleplayerBlitzModes();
				}
				else
				{
					if (_gameMode == GameMode.Traditional)
						showOnlineTraditionalModes();
					else
						showOnlineBlitzModes();
				}
			}
			
		});
	}
	
	/**
	 * Runs every menu change. Each child gets a staggered sequence: wait, slide to 1.5 times the
	 * stage width over 1.5 s, then remove itself. With four children the waits are 0, 0.1, 0.2 and
	 * 0.3 s, so delay ends at 0.4. The stage then runs after at 0.4 s and re-enables touch, while
	 * the old buttons are still sliding until 1.8 s.
	 */
	private void hideCurrent(Action after)
	{
		float delay = 0.0f;
		stage.setKeyboardFocus(null);
		// Disabling touch on the group blocks clicks on buttons mid-slide and makes backPressed
		// return false until the new menu is laid out.
		_buttons.setTouchable(Touchable.disabled);
		
		
		for (Actor a : _buttons.getChildren())
		{
			a.addAction(Actions.sequence(
					Actions.delay(delay),
					Actions.moveTo(WSBlitz.getStageWidth() * 1.5f, a.getY(), 1.5f, _interpolator),
					Actions.removeActor()));
			delay += 0.1f;
		}
		
		// after must be an Action that finishes at once (returns true). Otherwise the sequence
		// would never reach the step that re-enables touch.
		stage.addAction(Actions.sequence(
				Actions.delay(delay),
				after,
				new Action() {

					// Returning true ends the action after its first call, so touch is re-enabled
					// exactly once per transition.
					@Override
					public boolean act(float delta) {
						_buttons.setTouchable(Touchable.enabled);
						return true;
					}
					
				}));
	}
	
	private void showModeSelect()
	{
		hideCurrent(new Action() {

			@Override
			public boolean act(float delta) {
				
				// clearActions drops any slide-out sequence still running on a reused button.
				// Without it, a pending removeActor from an earlier hideCurrent could pull the
				// button back out after it is re-added here.
				_singleplayer.clearActions();
				// Every button starts one width left of the stage, fully hidden, and slides right
				// to the centre. The top row sits at y 750.
				_singleplayer.setPosition(-_singleplayer.getWidth(), 750);
				_singleplayer.addAction(Actions.moveTo((WSBlitz.getStageWidth() - _singleplayer.getWidth()) / 2.0f, _singleplayer.getY(), 1.5f, _interpolator));
				_buttons.addActor(_singleplayer);
				
				_rankedOnline.clearActions();
				// Each lower row sits its own height plus 50 pixels below the row above.
				_rankedOnline.setPosition(-_rankedOnline.getWidth(), _singleplayer.getY() - _rankedOnline.getHeight() - 50);
				// Each lower row waits 0.1 s longer than the row above, giving a cascading
				// entrance.
				_rankedOnline.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo((WSBlitz.getStageWidth() - _rankedOnline.getWidth()) / 2.0f, _rankedOnline.getY(), 1.5f, _interpolator)));

				_buttons.addActor(_rankedOnline);
				
				_settings.clearActions();
				_settings.setPosition(-_settings.getWidth(), _rankedOnline.getY() - _settings.getHeight() - 50);
				_settings.addAction(Actions.sequence(
						Actions.delay(0.2f),
						Actions.moveTo((WSBlitz.getStageWidth() - _settings.getWidth()) / 2.0f, _settings.getY(), 1.5f, _interpolator)));
				_buttons.addActor(_settings);
				
				_credits.clearActions();
				_credits.setPosition(-_credits.getWidth(), _settings.getY() - _credits.getHeight() - 50);
				_credits.addAction(Actions.sequence(
						Actions.delay(0.3f),
						Actions.moveTo((WSBlitz.getStageWidth() - _credits.getWidth()) / 2.0f, _credits.getY(), 1.5f, _interpolator)));
				_buttons.addActor(_credits);
				
				return true;
			}
		});
	}
	
	private void showSingleplayerModes()
	{		
		hideCurrent(new Action() {

			@Override
			public boolean act(float delta) {
				_traditional.clearActions();
				_helpTraditional.clearActions();
				
				// The help button starts one width off-screen, and the mode button starts further
				// left by its own width plus HELP_PADDING, so the pair keeps its spacing while
				// moving.
				_helpTraditional.setPosition(-_helpTraditional.getWidth(), 750 + HELP_VERTICAL_OFFSET);
				_traditional.setPosition(-_traditional.getWidth() - HELP_PADDING - _helpTraditional.getWidth(), 750);
				_traditional.addAction(Actions.moveTo((WSBlitz.getStageWidth() - _traditional.getWidth()) / 2.0f, _traditional.getY(), 1.5f, _interpolator));
				// Ends just right of the centred mode button. With a 720-wide stage and a 400-wide
				// button, the button lands at x 160 and the help button at 160 + 400 + 10 = 570.
				_helpTraditional.addAction(Actions.moveTo(
						(WSBlitz.getStageWidth() - _traditional.getWidth()) / 2.0f + _traditional.getWidth() + HELP_PADDING,
						_helpTraditional.getY(),
						1.5f,
						_interpolator));
				_buttons.addActor(_helpTraditional);
				_buttons.addActor(_traditional);
				
				_blitz.clearActions();
				_helpBlitz.clearActions();
				
				// Row height is taken from _traditional for the help button but from _blitz for
				// the mode button. The two coincide when both buttons share a height.
				_helpBlitz.setPosition(-_helpBlitz.getWidth(), _traditional.getY() - _traditional.getHeight() - 50 + HELP_VERTICAL_OFFSET);
				_blitz.setPosition(-_blitz.getWidth() - HELP_PADDING - _helpBlitz.getWidth(),
						_traditional.getY() - _blitz.getHeight() - 50);
				_blitz.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo((WSBlitz.getStageWidth() - _blitz.getWidth()) / 2.0f, _blitz.getY(), 1.5f, _interpolator)));
				_helpBlitz.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo(
								(WSBlitz.getStageWidth() - _blitz.getWidth()) / 2.0f + _blitz.getWidth() + HELP_PADDING,
								_helpBlitz.getY(),
								1.5f,
								_interpolator)));
				_buttons.addActor(_helpBlitz);
				_buttons.addActor(_blitz);
				
				_backToPlayerModes.clearActions();
				// Back sits one row below blitz and enters last, at 0.2 s.
				_backToPlayerModes.setPosition(-_backToPlayerModes.getWidth(), _blitz.getY() - _backToPlayerModes.getHeight() - 50);
				_backToPlayerModes.addAction(Actions.sequence(
						Actions.delay(0.2f),
						Actions.moveTo((WSBlitz.getStageWidth() - _backToPlayerModes.getWidth()) / 2.0f, _backToPlayerModes.getY(), 1.5f, _interpolator)));
				_buttons.addActor(_backToPlayerModes);
				
				return true;
			}
		});
	}
	
	/**
	 * Lays out the random and puzzle-code rows, each with its help button, plus back to the game
	 * modes. The layout is the same as in the other three puzzle-source methods, so the modes
	 * affect only the fields read at launch.
	 */
	private void showSingleplayerTraditionalModes()
	{
		hideCurrent(new Action() {

			@Override
			public boolean act(float delta) {
				_random.clearActions();
				_helpRandom.clearActions();
				
				_helpRandom.setPosition(-_helpRandom.getWidth(), 750 + HELP_VERTICAL_OFFSET);
				_random.setPosition(-_random.getWidth() - HELP_PADDING - _helpRandom.getWidth(), 750);
				_random.addAction(Actions.moveTo((WSBlitz.getStageWidth() - _random.getWidth()) / 2.0f, _random.getY(), 1.5f, _interpolator));
				_helpRandom.addAction(Actions.moveTo(
						(WSBlitz.getStageWidth() - _random.getWidth()) / 2.0f + _random.getWidth() + HELP_PADDING,
						_helpRandom.getY(),
						1.5f,
						_interpolator));
				_buttons.addActor(_helpRandom);
				_buttons.addActor(_random);
				
				_puzzleCode.clearActions();
				_helpPuzzleCode.clearActions();
				
				_helpPuzzleCode.setPosition(-_helpPuzzleCode.getWidth(), _random.getY() - _random.getHeight() - 50 + HELP_VERTICAL_OFFSET);
				_puzzleCode.setPosition(-_puzzleCode.getWidth() - HELP_PADDING - _helpPuzzleCode.getWidth(),
						_random.getY() - _puzzleCode.getHeight() - 50);
				_puzzleCode.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo((WSBlitz.getStageWidth() - _puzzleCode.getWidth()) / 2.0f, _puzzleCode.getY(), 1.5f, _interpolator)));
				_helpPuzzleCode.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo(
								(WSBlitz.getStageWidth() - _puzzleCode.getWidth()) / 2.0f + _puzzleCode.getWidth() + HELP_PADDING,
								_helpPuzzleCode.getY(),
								1.5f,
								_interpolator)));
				_buttons.addActor(_helpPuzzleCode);
				_buttons.addActor(_puzzleCode);
				
				_backToGameModes.clearActions();
				_backToGameModes.setPosition(-_backToGameModes.getWidth(), _puzzleCode.getY() - _backToGameModes.getHeight() - 50);
				_backToGameModes.addAction(Actions.sequence(
						Actions.delay(0.2f),
						Actions.moveTo((WSBlitz.getStageWidth() - _backToGameModes.getWidth()) / 2.0f, _backToGameModes.getY(), 1.5f, _interpolator)));
				_buttons.addActor(_backToGameModes);
				
				return true;
			}
			
		});
	}
	
	private void showSingleplayerBlitzModes()
	{
		hideCurrent(new Action() {

			@Override
			public boolean act(float delta) {
				_random.clearActions();
				_helpRandom.clearActions();
				
				_helpRandom.setPosition(-_helpRandom.getWidth(), 750 + HELP_VERTICAL_OFFSET);
				_random.setPosition(-_random.getWidth() - HELP_PADDING - _helpRandom.getWidth(), 750);
				_random.addAction(Actions.moveTo((WSBlitz.getStageWidth() - _random.getWidth()) / 2.0f, _random.getY(), 1.5f, _interpolator));
				_helpRandom.addAction(Actions.moveTo(
						(WSBlitz.getStageWidth() - _random.getWidth()) / 2.0f + _random.getWidth() + HELP_PADDING,
						_helpRandom.getY(),
						1.5f,
						_interpolator));
				_buttons.addActor(_helpRandom);
				_buttons.addActor(_random);
				
				_puzzleCode.clearActions();
				_helpPuzzleCode.clearActions();
				
				_helpPuzzleCode.setPosition(-_helpPuzzleCode.getWidth(), _random.getY() - _random.getHeight() - 50 + HELP_VERTICAL_OFFSET);
				_puzzleCode.setPosition(-_puzzleCode.getWidth() - HELP_PADDING - _helpPuzzleCode.getWidth(),
						_random.getY() - _puzzleCode.getHeight() - 50);
				_puzzleCode.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo((WSBlitz.getStageWidth() - _puzzleCode.getWidth()) / 2.0f, _puzzleCode.getY(), 1.5f, _interpolator)));
				_helpPuzzleCode.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo(
								(WSBlitz.getStageWidth() - _puzzleCode.getWidth()) / 2.0f + _puzzleCode.getWidth() + HELP_PADDING,
								_helpPuzzleCode.getY(),
								1.5f,
								_interpolator)));
				_buttons.addActor(_helpPuzzleCode);
				_buttons.addActor(_puzzleCode);
				
				_backToGameModes.clearActions();
				_backToGameModes.setPosition(-_backToGameModes.getWidth(), _puzzleCode.getY() - _backToGameModes.getHeight() - 50);
				_backToGameModes.addAction(Actions.sequence(
						Actions.delay(0.2f),
						Actions.moveTo((WSBlitz.getStageWidth() - _backToGameModes.getWidth()) / 2.0f, _backToGameModes.getY(), 1.5f, _interpolator)));
				_buttons.addActor(_backToGameModes);
				
				return true;
			}
		});
	}
	
	private void showPuzzleCode()
	{
		hideCurrent(new Action() {

			@Override
			public boolean act(float delta) {
				_puzzleCodeLabel.clearActions();
				// The label row is placed higher, at y 850, leaving room for the text field, Play
				// and back below it.
				_puzzleCodeLabel.setPosition(-_puzzleCodeLabel.getWidth(), 850);
				_puzzleCodeLabel.addAction(Actions.moveTo((WSBlitz.getStageWidth() - _puzzleCodeLabel.getWidth()) / 2.0f,
						_puzzleCodeLabel.getY(),
						1.5f,
						_interpolator));
				_buttons.addActor(_puzzleCodeLabel);
				
				_puzzleCodeText.clearActions();
				_history.clearActions();
				
				// The history button is placed to the right of the text field, just as help
				// buttons sit beside their mode buttons. Its y is the field's bottom raised by
				// HISTORY_VERTICAL_OFFSET.
				_history.setPosition(-_puzzleCodeText.getWidth(), _puzzleCodeLabel.getY() - _puzzleCodeText.getHeight() + HISTORY_VERTICAL_OFFSET);
				_puzzleCodeText.setPosition(-_puzzleCodeText.getWidth(), _puzzleCodeLabel.getY() - _puzzleCodeText.getHeight());
				_puzzleCodeText.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo((WSBlitz.getStageWidth() - _puzzleCodeText.getWidth()) / 2.0f, _puzzleCodeText.getY(), 1.5f, _interpolator)));
				_history.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo(
								(WSBlitz.getStageWidth() - _puzzleCodeText.getWidth()) / 2.0f + _puzzleCodeText.getWidth() + HELP_PADDING,
								_history.getY(),
								1.5f,
								_interpolator)));
				_buttons.addActor(_history);
				_buttons.addActor(_puzzleCodeText);
				
				_play.clearActions();
				// Play sits only 10 pixels under the text field, closer than the usual 50-pixel
				// row gap.
				_play.setPosition(-_play.getWidth(), _puzzleCodeText.getY() - _play.getHeight() - 10);
				_play.addAction(Actions.sequence(
						Actions.delay(0.2f),
						Actions.moveTo((WSBlitz.getStageWidth() - _play.getWidth()) / 2.0f, _play.getY(), 1.5f, _interpolator)));
				_buttons.addActor(_play);
				
				_backToSeedType.clearActions();
				_backToSeedType.setPosition(-_backToSeedType.getWidth(), _play.getY() - _backToSeedType.getHeight() - 50);
				_backToSeedType.addAction(Actions.sequence(
						Actions.delay(0.3f),
						Actions.moveTo((WSBlitz.getStageWidth() - _backToSeedType.getWidth()) / 2.0f, _backToSeedType.getY(), 1.5f, _interpolator)));
				_buttons.addActor(_backToSeedType);
				
				// Focus and the keyboard are set inside the layout action, after hideCurrent has
				// cleared focus. Setting them earlier would have been undone by that clear.
				stage.setKeyboardFocus(_puzzleCodeText);
				_puzzleCodeText.getOnscreenKeyboard().show(true);
				
				return true;
			}
			
		});
	}
	
	/**
	 * Same layout as showSingleplayerModes, with an extra rankings row entering at 0.2 s. Back is
	 * pushed down one row and enters at 0.3 s.
	 */
	private void showOnlineModes()
	{
		hideCurrent(new Action() {

			@Override
			public boolean act(float delta) {
				_traditional.clearActions();
				_helpTraditional.clearActions();
				
				_helpTraditional.setPosition(-_helpTraditional.getWidth(), 750 + HELP_VERTICAL_OFFSET);
				_traditional.setPosition(-_traditional.getWidth() - HELP_PADDING - _helpTraditional.getWidth(), 750);
				_traditional.addAction(Actions.moveTo((WSBlitz.getStageWidth() - _traditional.getWidth()) / 2.0f, _traditional.getY(), 1.5f, _interpolator));
				_helpTraditional.addAction(Actions.moveTo(
						(WSBlitz.getStageWidth() - _traditional.getWidth()) / 2.0f + _traditional.getWidth() + HELP_PADDING,
						_helpTraditional.getY(),
						1.5f,
						_interpolator));
				_buttons.addActor(_helpTraditional);
				_buttons.addActor(_traditional);
				
				_blitz.clearActions();
				_helpBlitz.clearActions();
				
				_helpBlitz.setPosition(-_helpBlitz.getWidth(), _traditional.getY() - _traditional.getHeight() - 50 + HELP_VERTICAL_OFFSET);
				_blitz.setPosition(-_blitz.getWidth() - HELP_PADDING - _helpBlitz.getWidth(),
						_traditional.getY() - _blitz.getHeight() - 50);
				_blitz.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo((WSBlitz.getStageWidth() - _blitz.getWidth()) / 2.0f, _blitz.getY(), 1.5f, _interpolator)));
				_helpBlitz.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo(
								(WSBlitz.getStageWidth() - _blitz.getWidth()) / 2.0f + _blitz.getWidth() + HELP_PADDING,
								_helpBlitz.getY(),
								1.5f,
								_interpolator)));
				_buttons.addActor(_helpBlitz);
				_buttons.addActor(_blitz);
				
				_rankings.clearActions();
				// The rankings row is offset from blitz by the blitz button's height rather than
				// its own.
				_rankings.setPosition(-_rankings.getWidth(), _blitz.getY() - _blitz.getHeight() - 50);
				_rankings.addAction(Actions.sequence(
						Actions.delay(0.2f),
						Actions.moveTo((WSBlitz.getStageWidth() - _rankings.getWidth()) / 2.0f, _rankings.getY(), 1.5f, _interpolator)));
				_buttons.addActor(_rankings);
				
				_backToPlayerModes.clearActions();
				_backToPlayerModes.setPosition(-_backToPlayerModes.getWidth(), _rankings.getY() - _backToPlayerModes.getHeight() - 50);
				_backToPlayerModes.addAction(Actions.sequence(
						Actions.delay(0.3f),
						Actions.moveTo((WSBlitz.getStageWidth() - _backToPlayerModes.getWidth()) / 2.0f, _backToPlayerModes.getY(), 1.5f, _interpolator)));
				_buttons.addActor(_backToPlayerModes);
				
				return true;
			}
		});
	}
	
	/**
	 * Same layout as showSingleplayerTraditionalModes. Whether the game is online is carried only
	 * by _playerMode.
	 */
	private void showOnlineTraditionalModes()
	{
		hideCurrent(new Action() {

			@Override
			public boolean act(float delta) {
				_random.clearActions();
				_helpRandom.clearActions();
				
				_helpRandom.setPosition(-_helpRandom.getWidth(), 750 + HELP_VERTICAL_OFFSET);
				_random.setPosition(-_random.getWidth() - HELP_PADDING - _helpRandom.getWidth(), 750);
				_random.addAction(Actions.moveTo((WSBlitz.getStageWidth() - _random.getWidth()) / 2.0f, _random.getY(), 1.5f, _interpolator));
				_helpRandom.addAction(Actions.moveTo(
						(WSBlitz.getStageWidth() - _random.getWidth()) / 2.0f + _random.getWidth() + HELP_PADDING,
						_helpRandom.getY(),
						1.5f,
						_interpolator));
				_buttons.addActor(_helpRandom);
				_buttons.addActor(_random);
				
				_puzzleCode.clearActions();
				_helpPuzzleCode.clearActions();
				
				_helpPuzzleCode.setPosition(-_helpPuzzleCode.getWidth(), _random.getY() - _random.getHeight() - 50 + HELP_VERTICAL_OFFSET);
				_puzzleCode.setPosition(-_puzzleCode.getWidth() - HELP_PADDING - _helpPuzzleCode.getWidth(),
						_random.getY() - _puzzleCode.getHeight() - 50);
				_puzzleCode.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo((WSBlitz.getStageWidth() - _puzzleCode.getWidth()) / 2.0f, _puzzleCode.getY(), 1.5f, _interpolator)));
				_helpPuzzleCode.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo(
								(WSBlitz.getStageWidth() - _puzzleCode.getWidth()) / 2.0f + _puzzleCode.getWidth() + HELP_PADDING,
								_helpPuzzleCode.getY(),
								1.5f,
								_interpolator)));
				_buttons.addActor(_helpPuzzleCode);
				_buttons.addActor(_puzzleCode);
				
				_backToGameModes.clearActions();
				_backToGameModes.setPosition(-_backToGameModes.getWidth(), _puzzleCode.getY() - _backToGameModes.getHeight() - 50);
				_backToGameModes.addAction(Actions.sequence(
						Actions.delay(0.2f),
						Actions.moveTo((WSBlitz.getStageWidth() - _backToGameModes.getWidth()) / 2.0f, _backToGameModes.getY(), 1.5f, _interpolator)));
				_buttons.addActor(_backToGameModes);
				
				return true;
			}
			
		});
	}
	
	/**
	 * Same layout as the other puzzle-source menus. Blitz versus traditional is carried only by
	 * _gameMode.
	 */
	private void showOnlineBlitzModes()
	{
		hideCurrent(new Action() {

			@Override
			public boolean act(float delta) {
				_random.clearActions();
				_helpRandom.clearActions();
				
				_helpRandom.setPosition(-_helpRandom.getWidth(), 750 + HELP_VERTICAL_OFFSET);
				_random.setPosition(-_random.getWidth() - HELP_PADDING - _helpRandom.getWidth(), 750);
				_random.addAction(Actions.moveTo((WSBlitz.getStageWidth() - _random.getWidth()) / 2.0f, _random.getY(), 1.5f, _interpolator));
				_helpRandom.addAction(Actions.moveTo(
						(WSBlitz.getStageWidth() - _random.getWidth()) / 2.0f + _random.getWidth() + HELP_PADDING,
						_helpRandom.getY(),
						1.5f,
						_interpolator));
				_buttons.addActor(_helpRandom);
				_buttons.addActor(_random);
				
				_puzzleCode.clearActions();
				_helpPuzzleCode.clearActions();
				
				_helpPuzzleCode.setPosition(-_helpPuzzleCode.getWidth(), _random.getY() - _random.getHeight() - 50 + HELP_VERTICAL_OFFSET);
				_puzzleCode.setPosition(-_puzzleCode.getWidth() - HELP_PADDING - _helpPuzzleCode.getWidth(),
						_random.getY() - _puzzleCode.getHeight() - 50);
				_puzzleCode.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo((WSBlitz.getStageWidth() - _puzzleCode.getWidth()) / 2.0f, _puzzleCode.getY(), 1.5f, _interpolator)));
				_helpPuzzleCode.addAction(Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveTo(
								(WSBlitz.getStageWidth() - _puzzleCode.getWidth()) / 2.0f + _puzzleCode.getWidth() + HELP_PADDING,
								_helpPuzzleCode.getY(),
								1.5f,
								_interpolator)));
				_buttons.addActor(_helpPuzzleCode);
				_buttons.addActor(_puzzleCode);
				
				_backToGameModes.clearActions();
				_backToGameModes.setPosition(-_backToGameModes.getWidth(), _puzzleCode.getY() - _backToGameModes.getHeight() - 50);
				_backToGameModes.addAction(Actions.sequence(
						Actions.delay(0.2f),
						Actions.moveTo((WSBlitz.getStageWidth() - _backToGameModes.getWidth()) / 2.0f, _backToGameModes.getY(), 1.5f, _interpolator)));
				_buttons.addActor(_backToGameModes);
				
				return true;
			}
		});
	}
	
	private void play()
	{
		// Only surrounding whitespace is removed; case is kept as typed, whereas codeSelected
		// lowercases its code. A blank entry makes the field wiggle and does not start a game.
		String code = _puzzleCodeText.getText().trim();
		if (code.equals(""))
			_puzzleCodeText.wiggle();
		else
		{
			// The profanity check applies only to ranked online; singleplayer codes go straight to
			// GameScreen.
			if (_playerMode == PlayerMode.RankedOnline && ProfanityFilter.hit(code))
				showProfanityWarning();
			else
				WSBlitz.game.setScreen(new GameScreen(_gameMode, _playerMode, code));
		}
	}
	
	/**
	 * Shown from play and codeSelected; the menu stays on the same screen so another code can be
	 * tried.
	 */
	private void showProfanityWarning()
	{
		AlertDialog d = new AlertDialog("Uh-oh!", "When playing online, profanity isn't allowed in the puzzle codes! Please try to keep it clean for others.");
		d.show(stage);
	}

	/**
	 * Returns true when the press was handled here. Mid-transition, while touch is disabled, it
	 * returns false and does nothing.
	 */
	@Override
	public boolean backPressed() {
		if (_buttons.getTouchable() == Touchable.enabled)
		{
			// Toggling the top back button fires its ChangeListener, which pops the stack and
			// rebuilds the previous menu. On the root menu the stack is empty, so quitting is
			// confirmed first.
			if (_backStack.size() > 0)
				_backStack.peek().toggle();
			else
			{
				ConfirmDialog d = new ConfirmDialog("Don't Go!", "Are you sure you want to quit?", this);
				d.show(stage);
			}
			return true;
		}
		else
			return false;
	}

	/**
	 * Called when the quit dialog is accepted, and closes the application.
	 */
	@Override
	public void confirmed() {
		Gdx.app.exit();
	}

	/**
	 * Declining the quit dialog leaves the root menu as it was.
	 */
	@Override
	public void denied() {
		
	}

	/**
	 * Receives a code from HistoryDialog. It is lowercased and trimmed, checked the same way
	 * play() checks typed codes, then launched with the current modes.
	 */
	@Override
	public void codeSelected(String code) {
		String s = code.toLowerCase().trim();
		if (_playerMode == PlayerMode.RankedOnline && ProfanityFilter.hit(s))
			showProfanityWarning();
		else
			WSBlitz.game.setScreen(new GameScreen(_gameMode, _playerMode, s));
	}
}
