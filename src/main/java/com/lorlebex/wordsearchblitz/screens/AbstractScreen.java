package com.lorlebex.wordsearchblitz.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.lorlebex.wordsearchblitz.WSBlitz;

/**
 * Base of every screen: a stage stretched over the game's viewport that takes the input while the
 * screen is shown. The device Back key (Escape on a desktop) that the stage leaves unhandled goes
 * to backPressed(). The music pauses while the app does. The game disposes a screen it leaves,
 * with the background texture the screen loaded, if any.
 */
public abstract class AbstractScreen extends ScreenAdapter {
	public Stage stage;
	protected Texture _background;

	public AbstractScreen() {
		stage = new Stage(new StretchViewport(WSBlitz.viewportWidth, WSBlitz.viewportHeight)) {
			@Override
			public boolean keyDown(int keyCode) {
				return super.keyDown(keyCode) || ((keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) && backPressed());
			}
		};
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void pause() {
		WSBlitz.audio.pauseMusic();
	}

	@Override
	public void resume() {
		WSBlitz.audio.resumeMusic();
	}

	@Override
	public void dispose() {
		stage.dispose();
		if (_background != null) _background.dispose();
	}

	/**
	 * Called when Back reaches the screen; returns whether it was handled.
	 */
	public boolean backPressed() {
		return false;
	}
}
