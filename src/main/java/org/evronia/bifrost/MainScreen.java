/*
 * Application entry point that builds and wires the whole program. The constructor runs in a fixed
 * order: set the look and feel, show a splash, configure GroundControl and Environment, and build
 * the frame. It then creates the renderer, simulator and task master around the shared
 * GroundControl and adds the menu and chat panels. Finally it shows the window and starts the
 * renderer and simulator threads. A global key dispatcher handles quick save, quick load, vector
 * push and pause, and the close handler ends networking before exiting.
 */
package org.evronia.bifrost;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.evronia.bifrost.gui.BifrostSplash;
import org.evronia.bifrost.gui.Mainmenu;
import org.evronia.bifrost.gui.chat.ChatDisplay;
import org.evronia.bifrost.gui.chat.ChatTextfield;
import org.evronia.bifrost.gui.chat.ChatUsers;
import org.evronia.bifrost.gui.chat.User;
import org.evronia.bifrost.physics.Simulator;
import org.evronia.bifrost.physics.Vector;
import org.evronia.bifrost.tcpip.BifrostPayload;

/**
 * The MainScreen is the program application. It allocates the all the objects
 * and some global atributes in the GroundControl class.
 * 
 */
public class MainScreen {
	// some public constants
	public final static String version = "1.2.2b";

	/**
	 * Read by the inner listener classes GlobalListener and CWindowListener.
	 */
	GroundControl gc;
	Mainmenu mm;
	BifrostSplash bf;

	/**
	 * Standard constructor. Allocate and set up everything
	 * 
	 * @param args
	 *            command line arguments
	 */
	public MainScreen(String[] args) {
		// A failure to set the cross-platform look and feel is only printed, and startup continues
		// with the default look and feel.
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (UnsupportedLookAndFeelException e1) {
			e1.printStackTrace();
		}
		bf = new BifrostSplash();
		bf.showSplash();
		bf.setText("Creating GroundControl...");
		gc = new GroundControl();
		gc.setUser(new User(0,"DefaultUser", User.RANK_OPERATOR));
		gc.setTimeStep(0.001);
		gc.setAmbientgravity(true);
		gc.setGravity(false);
		gc.setFluidResistance(false);
		gc.setBorderBounce(true, true, true, true);
		// Runs after the defaults above, so a -p option overrides the processor count detected by
		// the GroundControl constructor.
		parseArgs(gc, args);

		bf.setText("Creating Environment...");
		Environment env = new Environment();
		env.setGravity(new Vector(0, -9.8));
		env.setppm(10);
		env.setEfield(new Vector(0, 0));
		gc.setEnv(env);

		bf.setText("Creating Main Frame...");
		// instantiate the container
		JFrame container = new JFrame("Bifröst Physics - v" + version);
		// getResource resolves the path relative to this class's package, so the icon must be on
		// the classpath at org/evronia/bifrost/gui/imgs/icon.gif.
		Image icon=new ImageIcon(getClass().getResource("gui/imgs/icon.gif")).getImage();
		gc.setIcon(icon);
		container.setIconImage(icon);

		container.addWindowListener(new CWindowListener());
		// set window size (Change this to adjust for bigger/smaller screens)
		int width = 800;
		int height = 600;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window: on a 1920x1080 screen, x = (1920 - 800) / 2 = 560 and y = (1080 -
		// 600) / 2 = 240. On a screen smaller than 800x600 these values go negative.
		int x = (screen.width - width) / 2;
		int y = (screen.height - height) / 2;
		container.setBounds(x, y, width, height);

		// add key listener to main container
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addKeyEventDispatcher(new GlobalListener());
		// Heavyweight popups keep menus and tooltips from being drawn beneath the AWT Panel that
		// holds the chat components.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
		// biggest holder panel, to hold everything
		JPanel panel = (JPanel) container.getContentPane();
		panel.setPreferredSize(new Dimension(width, height));
		panel.setLayout(new BorderLayout());

		
		bf.setText("Creating Renderer...");
		// add the renderer thread
		Renderer renderer = new Renderer(gc);
		// Created here but started only after the frame is visible.
		Thread thread_renderer = new Thread(renderer);
		gc.setRenderer(renderer);

		// add the simulator thread
		bf.setText("Creating Simulator...");
		Simulator simulator = new Simulator(gc);
		Thread thread_simulator = new Thread(simulator);

		// add the Task Master
		bf.setText("Creating Taskmaster...");
		// TaskMaster receives the simulator thread before that thread is started. The task master
		// is the only worker started before the window is shown, and the renderer is given a
		// handle to its thread.
		TaskMaster taskmaster = new TaskMaster(gc, thread_simulator);
		Thread thread_taskmaster = new Thread(taskmaster);
		renderer.setTm(thread_taskmaster);
		thread_taskmaster.start();

		// chat/users panel
		bf.setText("Creating Chat display...");
		Panel chatpanel = new Panel();
		chatpanel.setLayout(new BorderLayout());
		
		ChatDisplay cd = new ChatDisplay();
		gc.setChatdisplay(cd);
		chatpanel.add(cd, BorderLayout.CENTER);

		// south, chat text field
		ChatTextfield ct = new ChatTextfield(gc,new User(0,"User"));
		chatpanel.add(ct, BorderLayout.SOUTH);

		// east, users list
		ChatUsers cu = new ChatUsers(gc);
		// Links the display to the users list and lists the default user from GroundControl first.
		cd.setCu(cu);
		cu.addUser(gc.getUser());
		chatpanel.add(cu, BorderLayout.EAST);

		bf.setText("Creating Mainmenu and allocating quicksave...");
		// add the menu panel
		mm = new Mainmenu(gc);
		// some more adding
		panel.add(mm, BorderLayout.NORTH);
		// The renderer fills the center, between the menu at the top and the chat panel at the
		// bottom.
		panel.add(renderer, BorderLayout.CENTER);
		panel.add(chatpanel, BorderLayout.SOUTH);
		container.pack();

		// let's boot up!
		try{
			// Keeps the splash up for a fixed two seconds before hiding it, however long setup
			// took.
			Thread.sleep(2000);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		bf.done();
		container.setVisible(true);
		// Rendering and simulation begin only once the window is showing.
		thread_renderer.start();
		thread_simulator.start();
	}

	/**
	 * Used to listen for global keys and to take actions base upon key presses
	 * 
	 */
	private class GlobalListener implements KeyEventDispatcher {
		/**
		 * Called for every key event in the application before normal dispatch. Returning false
		 * always lets the event continue to the focused component, so these shortcuts never
		 * consume a key.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent e) {
			// listen only for key pressed
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				// F5 - quick save
				if (e.getKeyCode() == KeyEvent.VK_F5) {
					mm.quickSave();
				}
				// F7 - quick load
				else if (e.getKeyCode() == KeyEvent.VK_F7) {
					mm.quickLoad();
				}
				// F2 - push physics vectors
				else if (e.getKeyCode() == KeyEvent.VK_F2) {
					// Vectors are pushed only when acting as server.
					if (gc.isServer()) {
						gc.getMm().pushPhys();
					}
				} 
				// ctrl+space - pause/unpause
				else if (e.isControlDown()
						&& e.getKeyCode() == KeyEvent.VK_SPACE) {
					// As server, the pause state is toggled locally and then sent to clients, with
					// payload code 3 on resume and 4 on pause. A client ignores the shortcut, and
					// a standalone instance toggles locally without sending anything.
					if (gc.isServer()) {
						if (gc.getRenderer().isPaused()) {
							gc.getRenderer().play();
							gc.getMm().notifyRunning();
							// propagate
							BifrostPayload pyld = new BifrostPayload();
							pyld.setPyld(BifrostPayload.PYLD_PLAY);
							gc.getSmode().getServer().send(pyld);
						} else {
							gc.getRenderer().pause();
							gc.getMm().notifyPaused();
							// propagate
							BifrostPayload pyld = new BifrostPayload();
							pyld.setPyld(BifrostPayload.PYLD_PAUS);
							gc.getSmode().getServer().send(pyld);
						}
					} else if (!gc.isClient()) {
						if (gc.getRenderer().isPaused()) {
							gc.getRenderer().play();
							gc.getMm().notifyRunning();
						} else {
							gc.getRenderer().pause();
							gc.getMm().notifyPaused();
						}
					}
				}
			}
			return false;
		}
	}

	/**
	 * Close window action listener
	 * 
	 */
	private class CWindowListener implements WindowListener {
		@Override
		public void windowActivated(WindowEvent arg0) {

		}

		@Override
		public void windowClosed(WindowEvent arg0) {

		}

		/**
		 * A client sends a disconnect and a server shuts down; the handler then loops until
		 * isClient and isServer both read false, so System.exit runs only after those flags are
		 * cleared elsewhere.
		 */
		@Override
		public void windowClosing(WindowEvent arg0) {
			// in case we are working as a client or server, safely abandon the connection
			if (gc.isClient()) {
				gc.getCmode().sendDisc();
			} else if (gc.isServer()) {
				gc.getSmode().shutDown();
			}
			// wait until the connection is closed
			while (gc.isClient() || gc.isServer()) {
				;
			}
			System.exit(0);
		}

		@Override
		public void windowDeactivated(WindowEvent arg0) {

		}

		@Override
		public void windowDeiconified(WindowEvent arg0) {

		}

		@Override
		public void windowIconified(WindowEvent arg0) {

		}

		@Override
		public void windowOpened(WindowEvent arg0) {

		}
	}

	/**
	 * Method to parse the arguments passed at the initialization of the
	 * program.
	 * 
	 * Currently Accepts:
	 * 
	 * -p NUMBER - sets the number of processors to 'NUMBER'.
	 * 
	 * Exits the program if the arguments cannot be parsed.
	 * 
	 * @param gc
	 *            the GroundControl object instance
	 * @param args
	 *            the arguments passed to the command line
	 */
	public void parseArgs(GroundControl gc, String[] args) {
		// Any exception ends the program with status -1: a trailing -p with no value, an empty
		// argument, a lone "-", or a value that is not an integer. For example, {"-p", "4"} sets
		// processors to 4, and "4" is then visited but skipped because it does not start with '-'.
		// Only the second character is checked, so "-px" also reads the next value.
		try {
			for (int i = 0; i < args.length; i++) {
				// sort the arguments by the ones who start with '-'
				if (args[i].charAt(0) == '-') {
					// 'p' sort
					if (args[i].charAt(1) == 'p') {
						gc.setProcessors(Integer.parseInt(args[i + 1]));
					}
				}
			}
		} catch (Exception e) {
			System.exit(-1);
		}
	}

	/**
	 * Main method that is envoked when the application is run from the command
	 * line
	 * 
	 * @param args
	 *            the arguments passed
	 */
	public static void main(String args[]) {

		// The instance is not kept; the visible frame and the started threads keep the program
		// running.
		new MainScreen(args);
	}
}
