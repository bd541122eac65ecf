/*
 * Checks a program started with -p 3. It should keep three workers, show its renderer, start
 * paused with the menu offering Play, and list one chat user.
 */
package org.evronia.bifrost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MainScreenTest {

	@Test
	void startShowsThePausedWorldWithTheWorkerCountAsked() throws Exception {
		GroundControl gc = TestWorld.program();
		assertEquals(3, gc.getProcessors());
		assertTrue(gc.getRenderer().isShowing());
		// The test waits for the pause notice in the chat before it reads the paused flag.
		TestWorld.await(() -> gc.getChatdisplay().getText().contains("Simulation paused."));
		assertTrue(gc.getRenderer().isPaused());
		assertEquals("Play", gc.getMm().getMi_PlayPause().getText());
		assertEquals(1, gc.getChatdisplay().getCu().getUsers().size());
	}
}
