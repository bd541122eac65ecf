/*
 * Drives EntityEditor windows by filling their text fields and pressing their buttons. Accept must
 * copy each field into the ball and add it to the world. Cancel must leave the ball and the world
 * unchanged. press is also used by other editor tests to click a button found anywhere in a
 * window's component tree.
 */
package org.evronia.bifrost.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.TestWorld;
import org.evronia.bifrost.entities.Ball;
import org.evronia.bifrost.physics.Vector;
import org.junit.jupiter.api.Test;

class EntityEditorTest {

	/** Clicks the button with the given text in the window. */
	static void press(Container window, String text) {
		// The search is depth-first through nested containers.
		for (Component c : window.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				((AbstractButton) c).doClick();
				// This return ends only the level where the button was found; a caller's loop goes
				// on through its remaining components.
				return;
			}
			if (c instanceof Container)
				press((Container) c, text);
		}
	}

	@Test
	void acceptWritesEveryFieldIntoANewBall() throws Exception {
		// Accept redraws the world, so the renderer must be drawing
		GroundControl gc = TestWorld.program();
		TestWorld.await(() -> gc.getChatdisplay().getText().contains("Simulation paused."));
		// Clearing the program's shared world leaves the edited ball as the only entity after
		// Accept.
		gc.getEntities().clear();
		Ball b = new Ball();
		// The editor is built with true here, and the test expects Accept to add the ball to the
		// world. The cancel test builds it with false for a ball already there.
		EntityEditor ed = new EntityEditor(b, gc, true);
		ed.getField_name().setText("Edited");
		ed.getField_x().setText("150");
		ed.getField_y().setText("250");
		ed.getField_mass().setText("12");
		ed.getField_x_velocity().setText("3");
		ed.getField_y_velocity().setText("-4");
		ed.getField_charge().setText("1E-6");
		ed.getField_radius().setText("8");
		ed.getField_dragc().setText("0.2");
		ed.getField_tracelimit().setText("30");
		ed.getField_color_r().setText("1");
		ed.getField_color_g().setText("2");
		ed.getField_color_b().setText("3");
		// Only checkboxes directly in the content pane are selected. The assertion below expects
		// pinned, collidable, trace and draw velocity to be on.
		for (Component c : ed.getContentPane().getComponents())
			if (c instanceof JCheckBox)
				((JCheckBox) c).setSelected(true);
		press(ed, "Accept");

		assertEquals(1, gc.getEntities().size());
		assertSame(b, gc.getEntities().get(0));
		assertEquals("Edited", b.getName());
		assertEquals(new Vector(150, 250), b.getPosition());
		assertEquals(new Vector(3, -4), b.getVelocity());
		assertEquals(12, b.getMass());
		assertEquals(1E-6, b.getCharge());
		assertEquals(8, b.getRadius());
		// The width is derived from the radius: 8 times 2 gives 16.
		assertEquals(16, b.getWidth());
		assertEquals(0.2, b.getDrag_coefficient());
		assertEquals(30, b.getTracelimit());
		// The three colour fields give red 1, green 2 and blue 3. The expected colour is opaque.
		assertEquals(new Color(1, 2, 3), b.getColor());
		assertTrue(b.isPinned() && b.isCollidable() && b.isTrace() && b.isDrawVelocity());
		// The editor window is disposed once Accept has run.
		assertFalse(ed.isDisplayable());
	}

	@Test
	void cancelChangesNothing() {
		GroundControl gc = TestWorld.build();
		Ball b = TestWorld.ball(gc, 100, 100, 0, 10, 5);
		EntityEditor ed = new EntityEditor(b, gc, false);
		ed.getField_x().setText("300");
		ed.getField_mass().setText("99");
		press(ed, "Cancel");
		assertEquals(new Vector(100, 100), b.getPosition());
		assertEquals(5, b.getMass());
		assertEquals(1, gc.getEntities().size());
	}
}
