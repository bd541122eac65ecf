/*
 * Clicks Mainmenu items through TestWorld.click and checks their effect on the world. New empties
 * the entity list, and Toggle All flips each ball's flag. Fine Circles sets the world flag and
 * each ball's flag. Reset restores the default environment.
 */
package org.evronia.bifrost.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.TestWorld;
import org.evronia.bifrost.entities.Ball;
import org.evronia.bifrost.physics.Vector;
import org.junit.jupiter.api.Test;

class MainmenuTest {

	@Test
	void newRemovesEveryEntity() {
		GroundControl gc = TestWorld.build();
		TestWorld.ball(gc, 100, 100, 0, 10, 5);
		TestWorld.ball(gc, 200, 100, 0, 10, 5);
		// The path names the top-level menu and then the item inside it.
		TestWorld.click(gc, "File", "New");
		assertEquals(0, gc.getEntities().size());
	}

	@Test
	void toggleAllTogglesEveryEntity() {
		GroundControl gc = TestWorld.build();
		Ball a = TestWorld.ball(gc, 100, 100, 0, 10, 5);
		Ball b = TestWorld.ball(gc, 200, 100, 0, 10, 5);
		// Toggle All inverts each ball's own flag rather than setting one value for all: a goes
		// from false to true and b from true to false.
		b.setDrawVelocity(true);
		TestWorld.click(gc, "Entities", "Toggle All", "Draw Velocity Vectors");
		assertTrue(a.isDrawVelocity());
		assertFalse(b.isDrawVelocity());
		TestWorld.click(gc, "Entities", "Toggle All", "Party Mode");
		assertTrue(a.isFabulous() && b.isFabulous());
		TestWorld.click(gc, "Entities", "Fine Circles");
		assertTrue(gc.isFinecircles());
		assertTrue(a.isFinecircles() && b.isFinecircles());
	}

	@Test
	void resetRestoresTheDefaultEnvironment() {
		GroundControl gc = TestWorld.build();
		gc.setAmbientgravity(false);
		gc.setGravity(true);
		gc.setBorderBounce(false, false, false, false);
		// Reset must bring back a 0.001 time step, gravity (0, -9.8) and 10 pixels a metre. It
		// must also restore bouncing on all four borders, ambient gravity on and mutual gravity
		// off.
		gc.setTimeStep(0.01);
		gc.getEnv().setGravity(new Vector(3, 3));
		gc.getEnv().setppm(50);
		TestWorld.click(gc, "Environment", "Reset");
		assertTrue(gc.isAmbientgravity());
		assertFalse(gc.isGravity());
		assertTrue(gc.isTopBounce() && gc.isRightBounce() && gc.isBottomBounce() && gc.isLeftBounce());
		assertEquals(0.001, gc.getTimeStep());
		assertEquals(new Vector(0, -9.8), gc.getEnv().getGravity());
		assertEquals(10, gc.getEnv().getppm());
	}
}
