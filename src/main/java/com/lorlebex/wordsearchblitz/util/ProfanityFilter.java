/*
 * Flags a word as vulgar by normalising it and testing it against a fixed list of regular
 * expressions. The word is lower-cased and trimmed, then digit look-alikes are swapped for letters
 * using the shared static replacement table. Each blacklist pattern is then searched in that
 * normalised form, and again with leading and trailing digit runs removed.
 */
package com.lorlebex.wordsearchblitz.util;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generic Profanity filter
 * 
 *
 */
public class ProfanityFilter {

	/** Common substitutions **/
	private static ArrayMap<String, String> REPLACEMENTS = new ArrayMap<String, String>();
	static {
		// Each key is passed to String.replaceAll, so it is a regex character class matching that
		// single digit. No value contains a digit, so the order of the replacements does not
		// change the result.
		REPLACEMENTS.put("[4]", "a");
		REPLACEMENTS.put("[3]", "e");
		REPLACEMENTS.put("[6]", "g");
		REPLACEMENTS.put("[1]", "i");
		REPLACEMENTS.put("[0]", "o");
		REPLACEMENTS.put("[5]", "s");
		REPLACEMENTS.put("[7]", "t");
	}
	
	/** Blacklisted vulgarities **/
	private static Pattern[] BLACKLIST = new Pattern[] {
			Pattern.compile("^anus"),
			Pattern.compile("anus$"),
			Pattern.compile("^ass$"),
			Pattern.compile("asshole"),
			Pattern.compile("asshat"),
			Pattern.compile("assbag"),
			Pattern.compile("ballsack"),
			Pattern.compile("bastard"),
			Pattern.compile("basterd"),
			Pattern.compile("bitch"),
			Pattern.compile("blowjob"),
			Pattern.compile("boob"),
			Pattern.compile("clit"),
			Pattern.compile("cock"),
			Pattern.compile("cunt"),
			Pattern.compile("damn"),
			Pattern.compile("dick"),
			Pattern.compile("fag"),
			Pattern.compile("fuck"),
			Pattern.compile("jackoff"),
			Pattern.compile("jerkoff"), 
			Pattern.compile("jiss"),
			Pattern.compile("jism"),
			Pattern.compile("jizm"),
			Pattern.compile("kunt"),
			Pattern.compile("lesbian"),
			Pattern.compile("masterbat"),
			Pattern.compile("masterb8"),
			Pattern.compile("nigga"),
			Pattern.compile("nigger"),
			Pattern.compile("orgasm"),
			Pattern.compile("orgasum"),
			Pattern.compile("penis"),
			Pattern.compile("penus"),
			Pattern.compile("phuc"),
			Pattern.compile("phuk"),
			Pattern.compile("puss"),
			Pattern.compile("^rape"),
			Pattern.compile("shit"),
			Pattern.compile("slut"),
			Pattern.compile("vagi"),
			Pattern.compile("vugi"),
			Pattern.compile("whore") 
	};
	
	/**
	 * Checks if an input word looks like vulgar language
	 * 
	 * @param word
	 * @return
	 */
	public static boolean hit(String word) {
		
		// trim and make lower case
		String w = word.toLowerCase().trim();

		// replace all common substitutes
		for (ObjectMap.Entry<String, String> entry: REPLACEMENTS.entries()) {
			// For example, "5h1t" becomes "5hit" at the [1] entry and then "shit" at the [5]
			// entry.
			w = w.replaceAll(entry.key, entry.value);
		}

		// check all blacklist items
		for (Pattern pattern:BLACKLIST) {
			// Patterns without ^ or $ match anywhere in the word, so "xxbitchxx" is a hit.
			Matcher matcher = pattern.matcher(w);
			
			// check if there are any matches, also with leading and trailing digits removed
			if (matcher.find() || matcher.reset(w.replaceAll("^\\d+|\\d+$", "")).find()) {
				// The stripped retry only runs after a miss. By then only the digits 2, 8 and 9
				// are left, so "ass99" becomes "ass" and matches ^ass$.
				return true;
			}
		}
		
		// word looks A-OK
		return false;
	}
}
