/*
 * Boots the game through the harness and checks that the full word list loads while the title
 * screen is current.
 */
package com.lorlebex.wordsearchblitz;

import static org.junit.Assert.*;

import com.lorlebex.wordsearchblitz.screens.TitleScreen;

import org.junit.Test;

public class GameStartTest {
	@Test
	public void theGameLoadsTheDictionaryAndShowsTheTitleScreen() throws Exception {
		GameHarness.boot();
		GameHarness.waitUntil(() -> WSBlitz.wordList.size == WSBlitz.WORD_COUNT);
		assertTrue(GameHarness.run(() -> WSBlitz.game.getScreen() instanceof TitleScreen));
	}
}
