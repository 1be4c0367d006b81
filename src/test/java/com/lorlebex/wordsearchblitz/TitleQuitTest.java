/*
 * Boots to the title screen and lets it settle, then presses back, expects the "Don't Go!" prompt,
 * and checks that Yes exits.
 */
package com.lorlebex.wordsearchblitz;

import static com.lorlebex.wordsearchblitz.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class TitleQuitTest {
	@Test
	public void backAtTheTitleRootAsksDontGoAndYesExits() throws Exception {
		boot();
		settle();
		back();
		assertTrue(showing("Don't Go!"));
		run(() -> {
			click(button("Yes"));
			return null;
		});
		assertTrue(exited());
	}
}
