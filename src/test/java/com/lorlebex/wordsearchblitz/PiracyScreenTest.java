/*
 * Boots the game, reports ads disabled through WSBlitz, waits for the PiracyScreen, checks its
 * ad-blocking message, then clicks OK and expects the app to exit.
 */
package com.lorlebex.wordsearchblitz;

import static com.lorlebex.wordsearchblitz.GameHarness.*;
import static org.junit.Assert.*;

import com.lorlebex.wordsearchblitz.screens.PiracyScreen;

import org.junit.Test;

public class PiracyScreenTest {
	@Test
	public void adsDisabledShowsThePiracyScreenWhoseOkExits() throws Exception {
		boot();
		WSBlitz.adsDisabled();
		waitUntil(() -> WSBlitz.game.getScreen() instanceof PiracyScreen);
		assertTrue(showing("ad blocking software"));
		run(() -> {
			click(button("OK"));
			return null;
		});
		assertTrue(exited());
	}
}
