/*
 * Opens the environment editor on a world with settings changed from TestWorld.build and presses
 * Accept without editing. Every value, including the ambient gravity and the (0, -9.8) gravity
 * that build set, must come back unchanged.
 */
package org.evronia.bifrost.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.TestWorld;
import org.evronia.bifrost.physics.Vector;
import org.junit.jupiter.api.Test;

class EnvironmentEditorTest {

	@Test
	void acceptedUnchangedKeepsEveryValue() {
		GroundControl gc = TestWorld.build();
		// The order is top, right, bottom, left, matching the assertions below.
		gc.setBorderBounce(false, false, true, true);
		gc.setFluidResistance(true);
		gc.setTimeStep(0.002);
		gc.getEnv().setEfield(new Vector(1.5, -2));
		EntityEditorTest.press(new EnvironmentEditor(gc), "Accept");
		assertFalse(gc.isTopBounce());
		assertFalse(gc.isRightBounce());
		assertTrue(gc.isBottomBounce());
		assertTrue(gc.isLeftBounce());
		assertTrue(gc.isFluidResistance());
		assertTrue(gc.isAmbientgravity());
		assertEquals(0.002, gc.getTimeStep());
		assertEquals(new Vector(1.5, -2), gc.getEnv().getEfield());
		assertEquals(new Vector(0, -9.8), gc.getEnv().getGravity());
	}
}
