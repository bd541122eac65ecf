/*
 * Checks that a world saved by BPFileHandler opens back with every world flag, environment value
 * and ball field intact. Opening replaces the target world's entities rather than adding to them.
 * Also checks that a missing file leaves the world as it was, that the menu's quick save and quick
 * load restore a snapshot, and which names BifrostFileFilter accepts.
 */
package org.evronia.bifrost.fileio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;

import org.evronia.bifrost.Environment;
import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.TestWorld;
import org.evronia.bifrost.entities.Ball;
import org.evronia.bifrost.physics.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BPFileHandlerTest {

	@TempDir
	Path dir;

	/**
	 * Fractional coordinates, a negative charge, a colour with alpha 40 and every flag set make
	 * any field that the file loses or rounds show up as a mismatch.
	 */
	private Ball oddBall(GroundControl gc) {
		Ball b = TestWorld.ball(gc, 123.5, 234.25, -3.5, 7.5, 42);
		b.getVelocity().setY(4.75);
		b.setName("Odd one");
		b.setCharge(-2E-6);
		b.setDrag_coefficient(0.3);
		b.setColor(new Color(10, 20, 30, 40));
		b.setTracelimit(99);
		b.setTrace(true);
		b.setCollidable(false);
		b.setPinned(true);
		b.setDrawVelocity(true);
		b.setFabulous(true);
		return b;
	}

	@Test
	void openReadsBackWhatSaveWrote() {
		GroundControl gc = TestWorld.build();
		// Each setting differs from what TestWorld.build gives: gravity (0, -9.8) becomes (1.5,
		// -2.5) and ppm 10 becomes 20.
		gc.setAmbientgravity(false);
		gc.setGravity(true);
		gc.setFluidResistance(true);
		gc.setMutualelectric(true);
		// The arguments run top, right, bottom, left, as the assertions below read them back.
		gc.setBorderBounce(false, true, false, true);
		gc.setTimeStep(0.005);
		gc.getEnv().setGravity(new Vector(1.5, -2.5));
		gc.getEnv().setEfield(new Vector(3.5, 4.5));
		gc.getEnv().setppm(20);
		gc.getEnv().setFluidDensity(0.8);
		oddBall(gc);
		TestWorld.ball(gc, 50, 60, 0, 10, 5);
		File f = dir.resolve("world.bpf").toFile();
		new BPFileHandler(gc).save(f);

		GroundControl other = TestWorld.build();
		// The ball already in this world must be gone after open. Two entities, not three, are
		// expected.
		TestWorld.ball(other, 300, 300, 0, 10, 5);
		Environment before = other.getEnv();
		new BPFileHandler(other).open(f);

		assertFalse(other.isAmbientgravity());
		assertTrue(other.isGravity());
		assertTrue(other.isFluidResistance());
		assertTrue(other.isMutualelectric());
		assertFalse(other.isTopBounce());
		assertTrue(other.isRightBounce());
		assertFalse(other.isBottomBounce());
		assertTrue(other.isLeftBounce());
		assertEquals(0.005, other.getTimeStep());
		Environment env = other.getEnv();
		// Open installs a new Environment object instead of writing into the one the world had.
		assertNotSame(before, env);
		assertEquals(new Vector(1.5, -2.5), env.getGravity());
		assertEquals(new Vector(3.5, 4.5), env.getEfield());
		assertEquals(20, env.getppm());
		assertEquals(0.8, env.getFluidDensity());

		assertEquals(2, other.getEntities().size());
		// Entities keep their saved order, so the odd ball written first comes back first.
		Ball b = (Ball) other.getEntities().get(0);
		assertEquals("Odd one", b.getName());
		assertEquals(7.5, b.getRadius());
		assertEquals(42, b.getMass());
		assertEquals(-2E-6, b.getCharge());
		assertEquals(0.3, b.getDrag_coefficient());
		assertEquals(new Vector(123.5, 234.25), b.getPosition());
		assertEquals(new Vector(-3.5, 4.75), b.getVelocity());
		assertEquals(new Color(10, 20, 30, 40), b.getColor());
		assertEquals(99, b.getTracelimit());
		assertTrue(b.isTrace());
		assertFalse(b.isCollidable());
		assertTrue(b.isPinned());
		assertTrue(b.isDrawVelocity());
		assertTrue(b.isFabulous());
		assertEquals(new Vector(50, 60), other.getEntities().get(1).getPosition());
	}

	@Test
	void openingAMissingFileKeepsTheWorld() {
		GroundControl gc = TestWorld.build();
		TestWorld.ball(gc, 300, 300, 0, 10, 5);
		File f = dir.resolve("missing.bpf").toFile();
		new BPFileHandler(gc).open(f);
		// Open must not create the missing file. It only reports "Open failed." and keeps the one
		// ball.
		assertFalse(f.exists());
		assertEquals(1, gc.getEntities().size());
		assertTrue(gc.getChatdisplay().getText().contains("Open failed."));
	}

	@Test
	void quickLoadRestoresTheQuickSave() {
		GroundControl gc = TestWorld.build();
		Ball b = TestWorld.ball(gc, 300, 300, 0, 10, 5);
		gc.getMm().quickSave();
		// The saved ball's position is changed in place after the save. Getting x 300 back shows
		// the snapshot did not keep a reference to the live vector.
		b.getPosition().setX(10);
		TestWorld.ball(gc, 500, 300, 0, 10, 5);
		gc.getMm().quickLoad();
		assertEquals(1, gc.getEntities().size());
		assertEquals(300, gc.getEntities().get(0).getPosition().getX());
	}

	@Test
	void filterAcceptsBpfFilesAndDirectoriesOnly() {
		BifrostFileFilter filter = new BifrostFileFilter();
		// Directories are accepted so a chooser can browse into them.
		assertTrue(filter.accept(dir.toFile()));
		assertTrue(filter.accept(new File(dir.toFile(), "a.bpf")));
		// The extension match ignores case.
		assertTrue(filter.accept(new File(dir.toFile(), "A.BPF")));
		assertFalse(filter.accept(new File(dir.toFile(), "a.txt")));
		// A name must end in ".bpf": a bare "bpf" and "a.bpf.txt" are both rejected.
		assertFalse(filter.accept(new File(dir.toFile(), "bpf")));
		assertFalse(filter.accept(new File(dir.toFile(), "a.bpf.txt")));
	}
}
