/*
 * Plays looping background music and one-shot sounds, each gated by its own enabled flag. Only one
 * Music is held at a time. pauseMusic and resumeMusic act on that held track and do nothing when
 * none is loaded.
 */
package com.lorlebex.wordsearchblitz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

public class AudioManager implements Disposable {
	
	private boolean _musicEnabled = true;
	private boolean _soundEnabled = true;
	private int _volume = 1;
	private Music _current;
	
	public void playMusic(FileHandle music) {
		if (_musicEnabled) {
			// Disposing the old track first ensures only one stream plays and frees its native
			// resources.
			this.stopMusic();
			_current = Gdx.audio.newMusic(music);
			_current.setVolume(_volume);
			_current.setLooping(true);
			
			_current.play();
		}
	}
	
	public void playSound(Sound sound) {
		this.playSound(sound, 1.0f, 1.0f, 0.0f);
	}
	
	public void playSound(Sound sound, float volume, float pitch, float pan) {
		if (_soundEnabled) {
			sound.play(volume, pitch, pan);
		}
	}
	
	public void stopMusic() {
		if (_current != null) {
			_current.stop();
			_current.dispose();
			_current = null;
		}
	}
	
	public void pauseMusic() {
		if (_current != null) {
			_current.pause();
		}
	}
	
	public void resumeMusic() {
		if (_current != null) {
			_current.play();
		}
	}
	
	public void setMusicEnabled(boolean enabled) {
		_musicEnabled = enabled;
		
		// Disabling music unloads the track, so re-enabling it does not resume playback. The next
		// playMusic call starts a fresh track.
		if (!_musicEnabled) {
			this.stopMusic();
		}
	}
	
	public void setSoundEnabled(boolean enabled) {
		_soundEnabled = enabled;
	}
	
	@Override
	public void dispose() {
		this.stopMusic();
	}

}
