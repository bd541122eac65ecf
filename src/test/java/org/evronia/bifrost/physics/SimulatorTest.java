/*
 * Runs balls through the simulator threads started by TestWorld.simulated, and through
 * Ball.collide directly. The tests check falling under ambient gravity, elastic head-on
 * collisions, bouncing off and leaving the right border, and pinned balls staying put. They also
 * check that mutual gravity and electric forces scale with the inverse square of distance. Each
 * run plays the renderer, waits for a condition and stops before asserting.
 */
package org.evronia.bifrost.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.TestWorld;
import org.evronia.bifrost.entities.Ball;
import org.junit.jupiter.api.Test;

class SimulatorTest {

	@Test
	void stepsMoveFallCollideBounceAndKeepPinnedBalls() throws Exception {
		GroundControl gc = TestWorld.simulated();
		Ball falling = TestWorld.ball(gc, 400, 500, 0, 10, 5);
		// meeting head on along a diagonal line
		double side = 30 / Math.sqrt(2);
		Ball left = TestWorld.ball(gc, 100, 300, 7, 10, 5);
		left.getVelocity().setY(7);
		Ball right = TestWorld.ball(gc, 100 + side, 300 + side, -7, 10, 5);
		right.getVelocity().setY(-7);
		Ball border = TestWorld.ball(gc, 785, 300, 10, 10, 5);
		// placed five pixels into the right border: it must leave, not stick there
		Ball inBorder = TestWorld.ball(gc, 795, 450, 10, 10, 5);
		Ball pinned = TestWorld.ball(gc, 400, 100, 0, 10, 5);
		pinned.setPinned(true);

		gc.getRenderer().play();
		TestWorld.await(() -> left.getVelocity().getX() < 0 && border.getVelocity().getX() < 0
				&& inBorder.getPosition().getX() < 789);
		gc.getRenderer().stop();
		// The pause gives the simulator thread time to finish its current step before values are
		// read.
		Thread.sleep(50);

		assertTrue(gc.getRenderer().getIterations() > 0);
		assertTrue(falling.getPosition().getY() < 500);
		assertTrue(falling.getVelocity().getY() < 0);
		// Equal masses in a head-on elastic collision swap velocities: left ends with -7 and right
		// with 7.
		assertEquals(-7, left.getVelocity().getX(), 1E-9);
		assertEquals(7, right.getVelocity().getX(), 1E-9);
		assertEquals(-10, border.getVelocity().getX(), 1E-9);
		assertTrue(border.getPosition().getX() + border.getRadius() <= 800.2);
		assertEquals(-10, inBorder.getVelocity().getX(), 1E-9);
		assertTrue(inBorder.getPosition().getX() < 789);
		assertEquals(new Vector(400, 100), pinned.getPosition());
	}

	@Test
	void overlappingBallsThatDrawApartKeepTheirVelocities() {
		GroundControl gc = TestWorld.build();
		// The centres are 15 apart with radii of 10, so the balls overlap by 5. The front ball is
		// faster, so they are already separating and collide must not change them.
		Ball rear = TestWorld.ball(gc, 100, 300, 5, 10, 5);
		Ball front = TestWorld.ball(gc, 115, 300, 10, 10, 5);
		rear.collide(front);
		assertEquals(5, rear.getVelocity().getX(), 1E-9);
		assertEquals(10, front.getVelocity().getX(), 1E-9);
	}

	@Test
	void mutualForcesFallOffWithTheSquareOfTheDistance() throws Exception {
		GroundControl gc = TestWorld.simulated();
		gc.setAmbientgravity(false);
		gc.setGravity(true);
		// The pinned heavy ball stays at x 400, so only the two light balls move. It carries both
		// the large mass and the charge.
		Ball heavy = TestWorld.ball(gc, 400, 300, 0, 10, 1E12);
		heavy.setPinned(true);
		heavy.setCharge(1E-3);
		// 10 m and 20 m away at 10 pixels a metre
		Ball near = TestWorld.ball(gc, 500, 300, 0, 10, 1);
		Ball far = TestWorld.ball(gc, 200, 300, 0, 10, 1);
		near.setCharge(1E-6);
		far.setCharge(1E-6);

		gc.getRenderer().play();
		TestWorld.await(() -> far.getVelocity().getX() > 0.01);
		gc.getRenderer().stop();
		Thread.sleep(50);
		// Near is pulled toward the heavy ball on the left and far toward it on the right. At half
		// the distance near feels four times the force, and with equal masses the ratio is -4.
		assertTrue(near.getVelocity().getX() < 0);
		assertEquals(-4, near.getVelocity().getX() / far.getVelocity().getX(), 0.1);

		gc.setGravity(false);
		gc.setMutualelectric(true);
		// Zeroing the velocities makes the second ratio measure only the electric push.
		near.setVelocity(new Vector());
		far.setVelocity(new Vector());
		gc.getRenderer().play();
		TestWorld.await(() -> near.getVelocity().getX() > 0.001);
		gc.getRenderer().stop();
		Thread.sleep(50);
		// like charges push apart
		assertTrue(near.getVelocity().getX() > 0);
		assertEquals(-4, near.getVelocity().getX() / far.getVelocity().getX(), 0.1);
	}
}
