/*
 * Keeps two most-recent-first lists of played codes with their best elapsed times, one for
 * Traditional and one for Blitz. Both are saved together as Base64-wrapped JSON in an external
 * file. addEntry moves a repeated code to the front and keeps its lower time; a new code is
 * prepended, and the oldest entry is dropped once the list holds MAX_ENTRIES. load replaces both
 * lists with the file's contents.
 */
package com.lorlebex.wordsearchblitz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.lorlebex.wordsearchblitz.WordSearchBlitzGame.GameMode;

import java.io.IOException;
import java.io.Writer;

public class CodeHistory implements Json.Serializable {
	
	public static final String HISTORY_FILE = ".wsb-history";
	private static final Integer MAX_ENTRIES = 100;
	
	private Array<HistoryEntry> _traditional = new Array<HistoryEntry>();
	private Array<HistoryEntry> _blitz = new Array<HistoryEntry>();
	
	public static void reset() {
		FileHandle file = Gdx.files.external(HISTORY_FILE);
		
		if (file.exists()) {
			file.delete();
		}
	}
	
	public Array<HistoryEntry> getHistory(GameMode mode) {
		// Any mode other than Traditional maps to the Blitz list.
		return mode == GameMode.Traditional ? _traditional : _blitz;
	}
	
	public void addEntry(GameMode mode, HistoryEntry entry) {
		Array<HistoryEntry> target;
		
		if (mode == GameMode.Traditional) {
			target = _traditional;
		} else {
			target = _blitz;
		}
		
		for (int i = 0; i < target.size; i++) {
			HistoryEntry current = target.get(i);
			
			// For a duplicate code, the smaller time is kept: a stored 42.5 and a new 38.0 leave
			// 38.0. The existing entry then moves to index 0 instead of a second entry being
			// added.
			if (current.code.equals(entry.code)) {
				if (current.elapsed > entry.elapsed) {
					current.elapsed = entry.elapsed;
				}
				
				target.removeIndex(i);
				target.insert(0, current);
				return;
			}
		}
		
		// Only reached for a new code. Popping the last, oldest element keeps the size at
		// MAX_ENTRIES after the insert; the Integer unboxes here, so values are compared.
		if (target.size == MAX_ENTRIES) {
			target.pop();
		}
		
		target.insert(0, entry);
	}
	
	public void load() {
		try {
			// Lists are reset first, so a missing or unparsable file leaves empty history rather
			// than stale entries.
			_traditional = new Array<HistoryEntry>();
			_blitz = new Array<HistoryEntry>();
			
			FileHandle file = Gdx.files.external(HISTORY_FILE);
			
			if (file.exists(  )) {
				Json j = new Json();
				// Json builds a fresh CodeHistory through its read method, and that object's lists
				// are adopted here.
				CodeHistory h = j.fromJson(CodeHistory.class, Base64Coder.decodeString(file.readString()));
			
				_traditional = h.getHistory(GameMode.Traditional);
				_blitz = h.getHistory(GameMode.Blitz);
			}
		} catch (Exception ex) {
			Gdx.app.error("History", ex.getMessage());
		}
	}
	
	public void save() {
		Writer writer = null;

		try {
			writer = Gdx.files.external(HISTORY_FILE).writer(false);
			
			Json j = new Json();
			// Json calls write below to build the object, then the whole text is Base64-encoded.
			// writer(false) overwrites the file.
			writer.write(Base64Coder.encodeString(j.toJson(this)));
		} catch (Exception ex) {
			Gdx.app.error("History", ex.getMessage());
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
	
			}
		}
	}
	
	@Override
	public String toString() {
		return new Json().toJson(this);
	}

	@Override
	public void write(Json json) {
		// Passing HistoryEntry as the element class lets read rebuild typed entries from the
		// arrays.
		json.writeValue("traditional", _traditional, Array.class, HistoryEntry.class);
		json.writeValue("blitz", _blitz, Array.class, HistoryEntry.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void read(Json json, JsonValue jsonData) {
		_traditional = json.readValue("traditional", Array.class, HistoryEntry.class, jsonData);
		_blitz = json.readValue("blitz", Array.class, HistoryEntry.class, jsonData);
	}
	
	public static class HistoryEntry {
		
		public String code;
		public Float elapsed;
		
		public HistoryEntry() { }
		
		public HistoryEntry(String code, Float elapsed) {
			this.code = code;
			this.elapsed = elapsed;
		}
		
	}

}
