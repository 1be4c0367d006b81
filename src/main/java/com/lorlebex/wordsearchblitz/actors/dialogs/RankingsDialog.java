/*
 * Shows a paged table of popular puzzle words with their best times, and for a chosen word its
 * ranked players. show() asks Network for the popular lists; onSuccess caches one list per game
 * mode and draws the first page. Touching a word sends a rankings request whose listener is that
 * word's Entry; its callbacks fill the ranking cache and switch the view. Shared fields drive
 * which view is drawn: a null _currentWord means the popular list, any other value the rankings,
 * and _mode with _pageNumber choose the list and the slice. setMode, the paging methods and goBack
 * all clear _scores and redraw it from these fields.
 */
package com.lorlebex.wordsearchblitz.actors.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonValue;
import com.lorlebex.wordsearchblitz.WSBlitz;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame;
import com.lorlebex.wordsearchblitz.actors.Clock;
import com.lorlebex.wordsearchblitz.net.HttpListener;
import com.lorlebex.wordsearchblitz.net.Network;
import com.lorlebex.wordsearchblitz.screens.GameScreen;

// Rankings dialog
public class RankingsDialog extends GameDialog implements HttpListener {

	// loading dialog pop-up
	private LoadingDialog _loadingDialog;

	// cached rankings entries
	private ArrayMap<String, Array<Entry>> _popularEntries = new ArrayMap<String, Array<Entry>>();
	/**
	 * Both caches are keyed "t" and "b", matching the first letter of the mode's string in lower
	 * case; ranking lists are replaced on each word request.
	 */
	private ArrayMap<String, Array<Entry>> _rankingEntries = new ArrayMap<String, Array<Entry>>();

	// parent view state, restored by the back button
	private WordSearchBlitzGame.GameMode _parentMode;
	/**
	 * Popular-list mode and page saved when a word is opened, so Back returns to where the user
	 * was.
	 */
	private int _parentPageNumber;

	// data table control
	private Table _scores = new Table(WSBlitz.skin);

	// current state
	private WordSearchBlitzGame.GameMode _mode = WordSearchBlitzGame.GameMode.Traditional;
	/**
	 * Pages are numbered from 1 and hold _pageSize rows each.
	 */
	private int _pageNumber = 1;
	private int _pageSize = 8;
	private Color _headingColor = WSBlitz.skin.getColor("blue");
	/**
	 * Null selects the popular view; a word selects its rankings view and is sent to the game by
	 * the Play button.
	 */
	private String _currentWord = null;

	// game navigation buttons
	private ImageTextButton _backButton = new ImageTextButton("Back", WSBlitz.skin, "default");
	private ImageTextButton _pageUpButton;
	private ImageTextButton _pageDownButton;

	// play button on rankings page
	private ImageTextButton _playButton;

	// rankings dialog components
	private Label _modeLabel;
	private ImageTextButton _previousModeButton;
	private ImageTextButton _nextModeButton;

	public RankingsDialog() {
		_backButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(WSBlitz.Sounds.click);
				_currentWord = null;
				goBack();
			}
		});

		_pageUpButton = new ImageTextButton("Previous", WSBlitz.skin, "default");
		_pageUpButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Listeners added to a libGDX button still receive clicks when it is disabled, so
				// each handler checks the flag itself.
				if (!_pageUpButton.isDisabled()) {
					WSBlitz.audio.playSound(WSBlitz.Sounds.click);
					pageUp();
				}
			}
		});

		_pageDownButton = new ImageTextButton("Next", WSBlitz.skin, "default");
		_pageDownButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (!_pageDownButton.isDisabled()) {
					WSBlitz.audio.playSound(WSBlitz.Sounds.click);
					pageDown();
				}
			}
		});

		_playButton = new ImageTextButton("Play!", WSBlitz.skin, "default");
		_playButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(WSBlitz.Sounds.click);
				// Starts a ranked online game in the shown mode for the word whose rankings are
				// open.
				WSBlitz.game.setScreen(new GameScreen(_mode, WordSearchBlitzGame.PlayerMode.RankedOnline, _currentWord));
			}
		});

		_scores.defaults().align(Align.left).padBottom(10);
		Table table = getContentTable();
		getTitleLabel().setText("Rankings");
		getCell(table).top();
		table.row();
		Label instruction = new Label("Touch a word to see its top scores.", WSBlitz.skin, "dialog");
		instruction.setAlignment(Align.center);
		table.add(instruction).colspan(3);
		table.row();

		// game mode selector
		_modeLabel = new Label(_mode.toString(), WSBlitz.skin, "dialog");
		_modeLabel.setAlignment(Align.center);
		_previousModeButton = new ImageTextButton("<", WSBlitz.skin, "default");
		_previousModeButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (!_previousModeButton.isDisabled()) {
					WSBlitz.audio.playSound(WSBlitz.Sounds.click);
					// With only two modes, both arrows toggle between them; setMode also returns
					// to page 1.
					setMode(_mode == WordSearchBlitzGame.GameMode.Traditional ? WordSearchBlitzGame.GameMode.Blitz : WordSearchBlitzGame.GameMode.Traditional);
				}
			}
		});
		_nextModeButton = new ImageTextButton(">", WSBlitz.skin, "default");
		_nextModeButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (!_nextModeButton.isDisabled()) {
					WSBlitz.audio.playSound(WSBlitz.Sounds.click);
					setMode(_mode == WordSearchBlitzGame.GameMode.Traditional ? WordSearchBlitzGame.GameMode.Blitz : WordSearchBlitzGame.GameMode.Traditional);
				}
			}
		});
		table.add(_previousModeButton).left().width(75);
		table.add(_modeLabel).minWidth(WSBlitz.getStageWidth() * 0.5f).center();
		table.add(_nextModeButton).right().width(75);
		table.row();

		table.add(_scores).colspan(3).fill();
		table.row();

		ImageTextButton close = new ImageTextButton("Close", WSBlitz.skin, "default");
		close.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				WSBlitz.audio.playSound(WSBlitz.Sounds.click);
				remove();
			}
		});
		getButtonTable().add(close);
	}

	// show dialog
	public Dialog show(Stage stage) {
		super.show(stage);
		setWidth(WSBlitz.getStageWidth() * 0.95f);
		setHeight(WSBlitz.getStageHeight() * 0.9f);
		setPosition((WSBlitz.getStageWidth() - getWidth()) / 2, WSBlitz.getStageHeight() - getHeight() - 10);
		Network.popular(this);
		_loadingDialog = new LoadingDialog();
		_loadingDialog.show(stage);
		return this;
	}

	/**
	 * libGDX Dialog.show calls pack(); leaving it empty keeps the fixed size set in show from
	 * being shrunk to the content.
	 */
	public void pack() {}

	// popular scores server call success
	public void onSuccess(JsonValue json) {
		try {
			_loadingDialog.remove();
			if (json.getBoolean("success")) {
				// populate the score lists
				JsonValue map = json.get("popular");
				// Each mode key must be present in the reply; a missing one throws and is caught
				// below as a failure.
				String[] modes = new String[] { "t", "b" };
				for (String mode : modes) {
					JsonValue scores = map.get(mode);
					Array<Entry> entries = new Array<Entry>();
					for (int i = 0; i < scores.size; i++) {
						// Popular rows put the word in the code label, leave the username empty
						// and format the best time from seconds.
						final Entry entry = new Entry(scores.get(i).getString("code"), "", Color.BLACK, Clock.getFormattedElapsed(Float.parseFloat(scores.get(i).getString("best_time"))));
						entry.code.addListener(new ClickListener() {
							@Override
							public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
								super.touchUp(event, x, y, pointer, button);
								WSBlitz.audio.playSound(WSBlitz.Sounds.click);
								_currentWord = entry.code.getText().toString();
								_loadingDialog = new LoadingDialog();
								_loadingDialog.show(getStage());
								setTouchable(Touchable.disabled);
								Network.rankings(_currentWord, entry);
							}
						});
						entries.add(entry);
					}
					_popularEntries.put(mode, entries);
				}
				addPopularEntries();
			} else showFailure();
		} catch (Exception ex) {
			showFailure();
		}
	}

	// popular scores server call failed
	public void onFailure(String response, Exception ex) {
		_loadingDialog.remove();
		showFailure();
	}

	// load failure
	private void showFailure() {
		// The mode arrows are disabled because switching mode would redraw from lists that never
		// loaded.
		_previousModeButton.setDisabled(true);
		_nextModeButton.setDisabled(true);
		AlertDialog d = new AlertDialog("Error", "There was a problem communicating with the server. Rankings cannot be shown.", true);
		d.show(getStage());
	}

	// set the game mode, reset to first page
	private void setMode(WordSearchBlitzGame.GameMode mode) {
		setMode(mode, 1);
	}

	// set the game mode and page number
	private void setMode(final WordSearchBlitzGame.GameMode mode, final int pageNumber) {
		// Clears the table and redraws from the cache that matches _currentWord.
		_mode = mode;
		_modeLabel.setText(_mode.toString());
		_scores.clear();
		_pageNumber = pageNumber;
		if (_currentWord != null) addRankingEntries();
		else addPopularEntries();
	}

	// go back to the parent window's scores
	private void goBack() {
		// The saved page is reset to 1 once used, so a later Back without a new word request
		// starts at page 1.
		setMode(_parentMode, _parentPageNumber);
		_parentPageNumber = 1;
	}

	// shift the page
	private void pageUp() {
		// Clamped at 1, so page up on the first page redraws the same page.
		_pageNumber = Math.max(1, _pageNumber - 1);
		_scores.clear();
		if (_currentWord != null) addRankingEntries();
		else addPopularEntries();
	}
	private void pageDown() {
		_scores.clear();
		if (_currentWord != null) {
			// The page is capped at ceil(size / 8); with 19 rankings that is 3, so from page 3 it
			// stays at 3.
			_pageNumber = Math.min((int) Math.ceil((float) _rankingEntries.get(_mode.toString().substring(0, 1).toLowerCase()).size / _pageSize), _pageNumber + 1);
			addRankingEntries();
		} else {
			_pageNumber = Math.min((int) Math.ceil((float) _popularEntries.get(_mode.toString().substring(0, 1).toLowerCase()).size / _pageSize), _pageNumber + 1);
			addPopularEntries();
		}
	}

	// add words and links to the table
	private void addPopularEntries() {
		int count = 0;
		// Selects the cache key for the current mode, e.g. "t" for a mode string starting with T.
		String index = _mode.toString().substring(0, 1).toLowerCase();
		_scores.columnDefaults(0).width(400F);
		_scores.columnDefaults(1).width(300F);
		_scores.row();
		Label codeHeading = new Label("Code", WSBlitz.skin, "default");
		codeHeading.setColor(_headingColor);
		_scores.add(codeHeading);
		Label timeHeading = new Label("Time", WSBlitz.skin, "default");
		timeHeading.setAlignment(Align.center);
		timeHeading.setColor(_headingColor);
		_scores.add(timeHeading);
		_scores.row();

		for (int i = 0; i < _popularEntries.get(index).size; i++) {
			// Rows before (page - 1) * 8 are skipped; page 2 starts at index 8 and stops after 8
			// rows.
			if (i >= (_pageNumber - 1) * _pageSize) {
				final Entry entry = _popularEntries.get(index).get(i);
				_scores.add(entry.code);
				_scores.add(entry.time);
				_scores.row();
				count++;
				if (count == _pageSize) break;
			}
		}
		// Blank rows pad a short last page to 8 rows so the table height and pager position do not
		// change; e.g. page 3 of 19 shows 3 rows plus 5 blanks.
		while (count < _pageSize) {
			count++;
			_scores.row();
			_scores.add(" ").colspan(2);
		}

		_scores.row();
		Table pager = new Table(WSBlitz.skin);
		pager.align(Align.bottom);
		// A blank spacer stands where the rankings view puts the Back button, keeping the pager
		// buttons in the same place.
		pager.add(" ").width(120).expandX().left();
		_pageUpButton.setDisabled(_pageNumber == 1);
		pager.add(_pageUpButton).width(160).padRight(10);
		// Next is disabled from the last page on, computed as ceil(size / page size).
		_pageDownButton.setDisabled(_pageNumber >= (int) Math.ceil((float) _popularEntries.get(index).size / _pageSize));
		pager.add(_pageDownButton).width(120);
		_scores.add(pager).colspan(3);
		pager.setFillParent(true);
	}

	// add scores to the table
	private void addRankingEntries() {
		int count = 0;
		String index = _mode.toString().substring(0, 1).toLowerCase();
		_scores.columnDefaults(0).width(125F);
		_scores.columnDefaults(1).width(300F);
		_scores.columnDefaults(2).width(275F);
		_scores.row();
		// The rankings view heads the table with the word and the Play button, then Rank, Username
		// and Time columns.
		Label wordLabel = new Label(_currentWord, WSBlitz.skin, "default");
		wordLabel.setAlignment(Align.center);
		wordLabel.setColor(_headingColor);
		_scores.add(wordLabel).colspan(3).center();
		_scores.row();
		_scores.add(_playButton).colspan(3).center();
		_scores.row();
		Label rankHeading = new Label("Rank", WSBlitz.skin, "default");
		rankHeading.setAlignment(Align.center);
		rankHeading.setColor(_headingColor);
		_scores.add(rankHeading);
		Label usernameHeading = new Label("Username", WSBlitz.skin, "default");
		usernameHeading.setColor(_headingColor);
		_scores.add(usernameHeading);
		Label timeHeading = new Label("Time", WSBlitz.skin, "default");
		timeHeading.setAlignment(Align.center);
		timeHeading.setColor(_headingColor);
		_scores.add(timeHeading);
		_scores.row();

		for (int i = 0; i < _rankingEntries.get(index).size; i++) {
			if (i >= (_pageNumber - 1) * _pageSize) {
				final Entry entry = _rankingEntries.get(index).get(i);
				_scores.add(entry.code);
				_scores.add(entry.username);
				_scores.add(entry.time);
				_scores.row();
				count++;
				if (count == _pageSize) break;
			}
		}
		while (count < _pageSize) {
			count++;
			_scores.row();
			_scores.add(" ").colspan(3);
		}

		_scores.row();
		Table pager = new Table(WSBlitz.skin);
		pager.align(Align.bottom);
		pager.row();
		// Back clears the word and restores the saved popular page and mode.
		pager.add(_backButton).width(120).expandX().left();
		_pageUpButton.setDisabled(_pageNumber == 1);
		pager.add(_pageUpButton).width(160).padRight(10);
		_pageDownButton.setDisabled(_pageNumber >= (int) Math.ceil((float) _rankingEntries.get(_mode.toString().substring(0, 1).toLowerCase()).size / _pageSize));
		pager.add(_pageDownButton).width(120);
		_scores.add(pager).colspan(3);
		pager.setFillParent(true);
	}

	// an entry used for each score on a page
	private class Entry implements HttpListener {
		Label code;
		Label username;
		Label time;

		public Entry(String code, String username, Color color, String time) {
			this.code = new Label(code, WSBlitz.skin, "dialog");
			this.username = new Label(username, WSBlitz.skin, "default");
			this.username.setColor(color);
			this.time = new Label(time, WSBlitz.skin, "dialog");
			this.time.setAlignment(Align.center);
		}

		// rankings server call success
		public void onSuccess(JsonValue json) {
			// The dialog is unlocked before parsing, so it is usable whether the reply succeeds or
			// not.
			_loadingDialog.remove();
			setTouchable(Touchable.enabled);
			if (json.getBoolean("success")) {
				// populate the score lists
				JsonValue map = json.get("rankings");
				String[] modes = new String[] { "t", "b" };
				_rankingEntries.clear();
				for (String mode : modes) {
					JsonValue scores = map.get(mode);
					Array<Entry> entries = new Array<Entry>();
					// j counts from 1 and becomes the rank shown in the code column.
					for (int i = 0, j = 1; i < scores.size; i++, j++) {
						// The colour string is read as a hexadecimal number and converted to a
						// Color for the username label.
						Entry entry = new Entry("" + j, scores.get(i).getString("username"), WSBlitz.colorFromHex(Long.parseLong(scores.get(i).getString("color"), 16)), Clock.getFormattedElapsed(Float.parseFloat(scores.get(i).getString("elapsed"))));
						entry.code.setAlignment(Align.center);
						entries.add(entry);
					}
					_rankingEntries.put(mode, entries);
				}
				// The popular view's page and mode are saved before setMode switches to page 1 of
				// the rankings.
				_parentPageNumber = _pageNumber;
				_parentMode = _mode;
				setMode(_mode);
			} else showFailure();
		}

		// rankings server call failure
		public void onFailure(String response, Exception ex) {
			_loadingDialog.remove();
			setTouchable(Touchable.enabled);
			showFailure();
		}

		// ranking failure: the popular list stays, so the word is let go
		private void showFailure() {
			// This method hides the dialog's showFailure, so the mode arrows stay enabled after a
			// rankings failure.
			_currentWord = null;
			AlertDialog d = new AlertDialog("Error", "There was a problem communicating with the server. Please try again.", true);
			d.show(getStage());
		}
	}
}
