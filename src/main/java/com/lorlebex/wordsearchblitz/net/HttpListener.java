package com.lorlebex.wordsearchblitz.net;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Receives the result of a Network call on the render thread.
 */
public interface HttpListener {
	/**
	 * The server answered; json is its parsed reply
	 */
	void onSuccess(JsonValue json);

	/**
	 * The call failed; response is the server's text, if any
	 */
	void onFailure(String response, Exception ex);
}
