/*
 * Holds user preferences and account fields as static state and stores them in an external file as
 * seven lines. Each line is Base64-encoded, in a fixed order that load and save must both keep.
 * The password line is also encrypted by a StringEncrypter keyed by the username.
 */
package com.lorlebex.wordsearchblitz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Base64Coder;
import com.lorlebex.wordsearchblitz.util.StringEncrypter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

public class Settings {
	
	private static final String SETTINGS_FILE = ".wsb";
	private static final String KEY = "PLACEHOLDER_KEY";
	
	public static boolean isMusicEnabled = true;
	public static boolean isSoundEnabled = true;
	public static int gamesPlayed = 0;
	public static String username = "";
	public static String password = "";
	public static Color nameColor = Color.BLACK;
	public static boolean askForReview = true;
	
	public static void reset() {
		FileHandle file = Gdx.files.external(SETTINGS_FILE);
		
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static void load() {
		BufferedReader reader = null;

		try {
			// Defaults are set before reading. A missing file leaves every field at its default; a
			// failure partway through keeps the fields already read and leaves the rest at their
			// defaults.
			askForReview = true;
			isSoundEnabled = true;
			isMusicEnabled = true;
			gamesPlayed = 0;
			password = "";
			username = "";
			nameColor = Color.BLACK;
				
			FileHandle file = Gdx.files.external(SETTINGS_FILE);
			
			if (file.exists()) {
				reader = file.reader(255);
				
				isMusicEnabled = Boolean.parseBoolean(Base64Coder.decodeString(reader.readLine()));
				isSoundEnabled = Boolean.parseBoolean(Base64Coder.decodeString(reader.readLine()));
				askForReview = Boolean.parseBoolean(Base64Coder.decodeString(reader.readLine()));
				gamesPlayed = Integer.parseInt(Base64Coder.decodeString(reader.readLine()));
				username = Base64Coder.decodeString(reader.readLine());
				// The key must match the one save used: the username, or KEY when the username is
				// empty. That is why the username line comes before the password line.
				StringEncrypter e = new StringEncrypter(username.equals("") ? KEY : username);
				password = e.decrypt(Base64Coder.decode(reader.readLine()));
				// The color is stored as the decimal long from hexFromColor; for example, opaque
				// black is saved as -16777216.
				nameColor = WSBlitz.colorFromHex(Long.parseLong(Base64Coder.decodeString(reader.readLine())));
			}
		} catch (Exception ex) {
			Gdx.app.error("Settings", ex.getMessage());
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
	
			}
		}
	}
	
	public static void save() {
		Writer writer = null;

		try {
			writer = Gdx.files.external(SETTINGS_FILE).writer(false);
			
			writer.write(Base64Coder.encodeString(Boolean.toString(isMusicEnabled)) + "\n");
			writer.write(Base64Coder.encodeString(Boolean.toString(isSoundEnabled)) + "\n");
			writer.write(Base64Coder.encodeString(Boolean.toString(askForReview)) + "\n");
			writer.write(Base64Coder.encodeString(Integer.toString(gamesPlayed)) + "\n");
			writer.write(Base64Coder.encodeString(username) + "\n");
			StringEncrypter e = new StringEncrypter(username.equals("") ? KEY : username);
			// Unlike the other lines, the password is encrypted to bytes first, and those bytes
			// are Base64-encoded. This mirrors Base64Coder.decode in load.
			writer.write(new String(Base64Coder.encode(e.encrypt(password))) + "\n");
			writer.write(Base64Coder.encodeString(Long.toString(WSBlitz.hexFromColor(nameColor))) + "\n");
		} catch (Exception ex) {
			Gdx.app.error("Settings", ex.getMessage());
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
	
			}
		}
	}

}
