/*
 * Runs a Runnable on its own thread once, finishing the action when it returns.
 */
package com.lorlebex.wordsearchblitz.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class BackgroundAction extends Action {
	private Runnable _runnable;
	/**
	 * Volatile so act sees the worker thread's write.
	 */
	private volatile boolean _done;
	private Thread _thread;
	
	public BackgroundAction(Runnable runnable) {
		_runnable = runnable;
	}
	
	@Override
	public boolean act(float delta) {
	    if (_thread == null) {
	    	_thread = new Thread(new Runnable() {
				@Override
				public void run() {
			        _runnable.run();
			        _done = true;
				}
			});
	        _thread.start();
	    }	
		return _done;
	}
}
