/*
 * Checks that lines added to a ChatDisplay from two threads at once each appear exactly once.
 */
package org.evronia.bifrost.gui.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class ChatDisplayTest {

	@Test
	void linesFromTwoThreadsAreEachShownOnce() throws InterruptedException {
		ChatDisplay cd = new ChatDisplay();
		Thread[] threads = new Thread[2];
		for (int t = 0; t < threads.length; t++) {
			String sender = "thread " + t + " line ";
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 2000; i++)
					cd.addConsoleLine(sender + i);
			});
		}
		for (Thread thread : threads)
			thread.start();
		for (Thread thread : threads)
			thread.join();
		List<String> lines = Arrays.asList(cd.getText().split("\n"));
		// Two threads of 2000 lines each send 4000 lines, which split into 4001 pieces. A set of
		// equal size shows that no line was repeated.
		assertEquals(4001, lines.size());
		assertEquals(4001, new HashSet<String>(lines).size());
	}
}
