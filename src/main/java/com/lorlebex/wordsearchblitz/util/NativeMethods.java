package com.lorlebex.wordsearchblitz.util;

import com.badlogic.gdx.files.FileHandle;

/**
 * Overrides methods that are handled natively
 * 
 */
public interface NativeMethods {
	/**
	 * Shares a subject, body and file in the native way
	 * @param subject
	 * @param body
	 * @param file
	 */
	public void share(String subject, String body, FileHandle file);
	/**
	 * Opens the browser in the native way
	 * @param url
	 */
	public void openUrl(String url);
	/**
	 * Determines if the play store app is installed
	 * @return 
	 */
	public boolean playStoreAvailable();
	/**
	 * Returns the URL of this app's store page
	 * @return 
	 */
	public String getStoreUrl();
	/**
	 * Shows or hides the native overlay
	 * @param visible
	 */
	public void setOverlayVisibility(boolean visible);
	/**
	 * Posts to the UI thread
	 * @param run
	 */
	public void postToUIThread(Runnable run);
	/**
	 * Whether or not buttons and messages about the paid version are shown to users
	 * @return
	 */
	public boolean showNag();
	/**
	 * Whether or not the extended colors are shown
	 * @return
	 */
	public boolean showExtendedColors();
}
