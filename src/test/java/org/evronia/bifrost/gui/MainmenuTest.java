package org.evronia.bifrost.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.TestWorld;
import org.evronia.bifrost.entities.Ball;
import org.evronia.bifrost.physics.Vector;
import org.junit.jupiter.api.Test;

class MainmenuTest {

	/** Clicks the menu item at the given path, such as "File", "New". */
	static void click(GroundControl gc, String... path) {
		Component c = null;
		for (int i = 0; i < gc.getMm().getMenuCount() && c == null; i++)
			if (gc.getMm().getMenu(i).getText().equals(path[0]))
				c = gc.getMm().getMenu(i);
		for (int p = 1; p < path.length; p++) {
			JMenu menu = (JMenu) c;
			c = null;
			for (Component item : menu.getMenuComponents())
				if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(path[p]))
					c = item;
		}
		((JMenuItem) c).doClick();
	}

	@Test
	void newRemovesEveryEntity() {
		GroundControl gc = TestWorld.build();
		TestWorld.ball(gc, 100, 100, 0, 10, 5);
		TestWorld.ball(gc, 200, 100, 0, 10, 5);
		click(gc, "File", "New");
		assertEquals(0, gc.getEntities().size());
	}

	@Test
	void toggleAllTogglesEveryEntity() {
		GroundControl gc = TestWorld.build();
		Ball a = TestWorld.ball(gc, 100, 100, 0, 10, 5);
		Ball b = TestWorld.ball(gc, 200, 100, 0, 10, 5);
		b.setDrawVelocity(true);
		click(gc, "Entities", "Toggle All", "Draw Velocity Vectors");
		assertTrue(a.isDrawVelocity());
		assertFalse(b.isDrawVelocity());
		click(gc, "Entities", "Toggle All", "Party Mode");
		assertTrue(a.isFabulous() && b.isFabulous());
		click(gc, "Entities", "Fine Circles");
		assertTrue(gc.isFinecircles());
		assertTrue(a.isFinecircles() && b.isFinecircles());
	}

	@Test
	void resetRestoresTheDefaultEnvironment() {
		GroundControl gc = TestWorld.build();
		gc.setAmbientgravity(false);
		gc.setGravity(true);
		gc.setBorderBounce(false, false, false, false);
		gc.setTimeStep(0.01);
		gc.getEnv().setGravity(new Vector(3, 3));
		gc.getEnv().setppm(50);
		click(gc, "Environment", "Reset");
		assertTrue(gc.isAmbientgravity());
		assertFalse(gc.isGravity());
		assertTrue(gc.isTopBounce() && gc.isRightBounce() && gc.isBottomBounce() && gc.isLeftBounce());
		assertEquals(0.001, gc.getTimeStep());
		assertEquals(new Vector(0, -9.8), gc.getEnv().getGravity());
		assertEquals(10, gc.getEnv().getppm());
	}
}
