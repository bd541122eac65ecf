/*
 * Runs the Generator entry points on fresh TestWorld.build worlds. Each test checks how many balls
 * were added and the console line the run writes. Most tests also check that every ball lies
 * inside the world and clear of every other ball. assertInsideAndApart and lastLine are the shared
 * checks the tests call after generating.
 */
package org.evronia.bifrost.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.TestWorld;
import org.evronia.bifrost.physics.Vector;
import org.junit.jupiter.api.Test;

class GeneratorTest {

	/** Every ball inside the world and none overlapping another. */
	private void assertInsideAndApart(GroundControl gc) {
		List<Entity> ents = gc.getEntities();
		for (int i = 0; i < ents.size(); i++) {
			Ball b = (Ball) ents.get(i);
			assertTrue(b.getPosition().getX() - b.getRadius() >= 0);
			assertTrue(b.getPosition().getY() - b.getRadius() >= 0);
			assertTrue(b.getPosition().getX() + b.getRadius() <= gc.getEnvironmentWidth());
			assertTrue(b.getPosition().getY() + b.getRadius() <= gc.getEnvironmentHeight());
			for (int j = i + 1; j < ents.size(); j++) {
				Ball o = (Ball) ents.get(j);
				// The offset is b minus o. Because Vector arithmetic changes the vector in place,
				// o's position is copied before it is negated, which leaves o's real position
				// untouched.
				Vector d = new Vector(o.getPosition());
				d.timesScalar(-1);
				d.add(b.getPosition());
				// A distance equal to the sum of the radii passes, so balls that touch count as
				// apart here.
				assertTrue(d.getR() >= b.getRadius() + o.getRadius(), "balls " + i + " and " + j + " overlap");
			}
		}
	}

	private String lastLine(GroundControl gc) {
		String[] lines = gc.getChatdisplay().getText().split("\n");
		// String.split drops trailing empty pieces, so text ending in a newline still yields its
		// last written line.
		return lines[lines.length - 1];
	}

	@Test
	void menuGeneratorsAddTheBallsAskedFor() {
		GroundControl gc = TestWorld.build();
		// Ten random, ten random_scaled, five column and five row balls make 30 in all. Indices 20
		// to 24 are therefore the column balls, with x equal to 100, and 25 to 29 are the row
		// balls, with y equal to 100.
		Generator.random(gc, 10, 4, 5, 25, 25);
		assertEquals(10, gc.getEntities().size());
		assertEquals("CONSOLE: Generated 10 entities.", lastLine(gc));
		Generator.random_scaled(gc, 10, 4, 5, 25);
		Generator.column(gc, 5, 100, 25);
		Generator.row(gc, 5, 100, 25);
		assertEquals(30, gc.getEntities().size());
		assertInsideAndApart(gc);
		for (Entity e : gc.getEntities().subList(20, 25))
			assertEquals(100, e.getPosition().getX());
		for (Entity e : gc.getEntities().subList(25, 30))
			assertEquals(100, e.getPosition().getY());
	}

	@Test
	void boundsBelowOneStillGenerate() {
		GroundControl gc = TestWorld.build();
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			// assertTimeoutPreemptively stops these calls after five seconds. A generator that can
			// never place a ball with bounds below one fails the test instead of hanging it.
			Generator.random_scaled(gc, 5, 0.2, 0.5, 25);
			Generator.random(gc, 5, 0.2, 0.5, 0.5, 25);
		});
		assertEquals(10, gc.getEntities().size());
	}

	@Test
	void latticeFillsTheBoxWithTheBallsThatFit() {
		GroundControl gc = TestWorld.build();
		Generator.squareLattice(gc, 10, new Vector(0, 0), new Vector(100, 100), 15);
		// ten balls of 100 square pixels each: a 3 by 3 lattice fits
		assertEquals(9, gc.getEntities().size());
		assertEquals("CONSOLE: Generated 9 entities.", lastLine(gc));
		assertInsideAndApart(gc);
		for (Entity e : gc.getEntities())
			assertEquals(15, e.getMass());
	}

	@Test
	void lineSkipsPointsWhereABallWouldOverlap() {
		GroundControl gc = TestWorld.build();
		ArrayList<Vector> points = new ArrayList<Vector>();
		// Twenty-one points, five pixels apart, run from x 100 to x 200 on the line y 300.
		for (int x = 100; x <= 200; x += 5)
			points.add(new Vector(x, 300));
		Generator.line(gc, points, 15, 10);
		// a ball every 25 pixels from 100 to 200: touching balls count as overlapping
		assertEquals(5, gc.getEntities().size());
		assertInsideAndApart(gc);
		// The fifth ball sits on the last point: 100 plus four steps of 25 gives 200.
		assertEquals(new Vector(200, 300), gc.getEntities().get(4).getPosition());
	}
}
