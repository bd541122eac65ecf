package org.evronia.bifrost;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.evronia.bifrost.entities.Ball;
import org.evronia.bifrost.gui.Mainmenu;
import org.evronia.bifrost.gui.chat.ChatDisplay;
import org.evronia.bifrost.gui.chat.ChatUsers;
import org.evronia.bifrost.gui.chat.User;
import org.evronia.bifrost.physics.Simulator;
import org.evronia.bifrost.physics.Vector;

/**
 * Builds a GroundControl joined as MainScreen joins it, without the frame
 * and without the renderer's drawing thread.
 */
public class TestWorld {

	private static MainScreen program;

	/** The one program of this test run, started as a user starts it with -p 3. */
	public static synchronized GroundControl program() {
		if (program == null)
			program = new MainScreen(new String[] { "-p", "3" });
		return program.gc;
	}

	public static GroundControl build() {
		GroundControl gc = new GroundControl();
		gc.setUser(new User(0, "DefaultUser", 5));
		gc.setAmbientgravity(true);
		Environment env = new Environment();
		env.setGravity(new Vector(0, -9.8));
		env.setppm(10);
		gc.setEnv(env);
		ChatDisplay cd = new ChatDisplay();
		gc.setChatdisplay(cd);
		ChatUsers cu = new ChatUsers(gc);
		cd.setCu(cu);
		cu.addUser(gc.getUser());
		new Renderer(gc);
		new Mainmenu(gc);
		return gc;
	}

	/** Starts the simulator and the task master as MainScreen does. */
	public static GroundControl simulated() {
		GroundControl gc = build();
		Thread simulator = new Thread(new Simulator(gc));
		Thread taskmaster = new Thread(new TaskMaster(gc, simulator));
		gc.getRenderer().setTm(taskmaster);
		taskmaster.start();
		simulator.start();
		return gc;
	}

	public static Ball ball(GroundControl gc, double x, double y, double vx, double radius, double mass) {
		Ball b = new Ball();
		b.setPosition(new Vector(x, y));
		b.setVelocity(new Vector(vx, 0));
		b.setRadius(radius);
		b.setMass(mass);
		gc.getEntities().add(b);
		return b;
	}

	/** Clicks the menu item at the given path, such as "File", "New". */
	public static void click(GroundControl gc, String... path) {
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

	/** Waits until the condition holds, at most five seconds. */
	public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(5);
	}
}
