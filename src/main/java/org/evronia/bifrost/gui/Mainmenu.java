/*
 * Builds the application's Swing menu bar and sends each menu item to a small inner listener that
 * acts on the shared GroundControl. The constructor registers itself on gc, creates two temporary
 * files (one for quicksave and quickload, one for network snapshots), then builds and adds the
 * menus in a fixed order, with a glue gap and a standalone Play item last. The client and server
 * flags on gc decide which items are enabled, and connect, host, disconnect and clientDC each
 * switch the same group of items on or off. Simulation state goes through BPFileHandler for saves
 * and quicksaves, and when pushed to clients it is sent as a list of lines inside a
 * BifrostPayload.
 */
package org.evronia.bifrost.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.entities.Entity;
import org.evronia.bifrost.entities.Generator;
import org.evronia.bifrost.fileio.BPFileHandler;
import org.evronia.bifrost.fileio.BifrostFileFilter;
import org.evronia.bifrost.gui.chat.User;
import org.evronia.bifrost.physics.Vector;
import org.evronia.bifrost.tcpip.BifrostPayload;
import org.evronia.bifrost.tcpip.ClientMode;
import org.evronia.bifrost.tcpip.ServerMode;

/**
 * Menu bar whose listeners are inner classes, so they read this instance's gc and menu items
 * directly.
 */
public class Mainmenu extends JMenuBar {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared application state; every listener and network action reads or changes it.
	 */
	private GroundControl gc;
	private JMenu menu_File;
	private JMenu menu_Entities;
	private JMenu menu_Environment;
	private JMenu menu_Networking;
	private JMenu menu_Help;
	private JMenuItem mi_Host;
	private JMenuItem mi_Connect;
	private JMenuItem mi_Push;
	private JMenuItem mi_Disconnect;
	/**
	 * Public and placed directly on the bar, not inside a menu; Action_Play decides between play
	 * and pause by reading its text.
	 */
	public JMenuItem mi_Play;
	/**
	 * Temporary file reused by every quicksave and quickload, so each quicksave overwrites the
	 * previous one.
	 */
	private File file_qs;
	/**
	 * Temporary file that holds the serialized simulation before its lines are packed into a
	 * physics payload.
	 */
	private File file_ns;

	public Mainmenu(GroundControl gc) {
		super();
		this.gc = gc;
		// Registers this bar on gc before the temp files are made; the error paths below already
		// report through gc's chat display.
		gc.setMm(this);
		try {
			// The suffix is used exactly as given, so the name ends in "bpf" with no dot before
			// it; the timestamp in the prefix tells runs apart. If creation fails, file_qs stays
			// null and only a console line reports it.
			file_qs = File.createTempFile("bifrost"+System.currentTimeMillis(), "bpf");
			file_qs.deleteOnExit();
		} catch (IOException e) {
			e.printStackTrace();
			gc.getChatdisplay().addConsoleLine("Could not create quicksave file!");
		}
		try {
			file_ns = File.createTempFile("bifrostNetwork"+System.currentTimeMillis(), "bpf");
			file_ns.deleteOnExit();
		} catch (IOException e) {
			e.printStackTrace();
			gc.getChatdisplay().addConsoleLine("Could not create network save file!");
		}
		// Menus are added in the order they are built, which gives the left-to-right order File,
		// Entities, Environment, Networking, Help.
		buildFileMenu();
		add(menu_File);
		buildEntitiesMenu();
		add(menu_Entities);
		buildEnvironmentMenu();
		add(menu_Environment);
		buildNetworkingMenu();
		add(menu_Networking);
		buildHelpMenu();
		add(menu_Help);
		// The glue takes up the spare width, so the Play item added next sits at the right end of
		// the bar.
		add(Box.createGlue());
		buildPlaymenu();
		add(mi_Play);
	}

	/**
	 * Pauses the local renderer first so the state is saved while the simulation is stopped. Only
	 * a server sends anything: the state is saved to file_ns, read back one line per list element,
	 * packed as a PYLD_PHYS payload and sent through the server.
	 */
	public void pushPhys(){
		gc.getRenderer().setPaused(true);
		if(gc.isServer()){
			BPFileHandler fh = new BPFileHandler(gc);
			fh.save(file_ns);
			Scanner sc = null;
			try {
				sc = new Scanner(file_ns);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			ArrayList<String> as = new ArrayList<String>(); 
			while(sc.hasNextLine()){
				as.add(sc.nextLine());
			}
			sc.close();
			BifrostPayload bp = new BifrostPayload();
			bp.setPyld(BifrostPayload.PYLD_PHYS);
			bp.packFile(as);
			gc.getSmode().getServer().send(bp);
		}else gc.getChatdisplay().addConsoleLine("Not connected to server.");
	}

	/**
	 * Locks File, Entities and Environment while the simulation runs, so it cannot be saved,
	 * edited or reset mid-run; Networking and Help stay usable.
	 */
	public void notifyRunning() {
		menu_File.setEnabled(false);
		menu_Entities.setEnabled(false);
		menu_Environment.setEnabled(false);
	}

	/**
	 * Reverses notifyRunning by unlocking the same three menus.
	 */
	public void notifyPaused() {
		menu_File.setEnabled(true);
		menu_Entities.setEnabled(true);
		menu_Environment.setEnabled(true);
	}

	/**
	 * The item starts with the text "Play", which is the value Action_Play checks for.
	 */
	public void buildPlaymenu() {
		mi_Play = new JMenuItem("Play");
		mi_Play.setMnemonic(KeyEvent.VK_P);
		mi_Play.addActionListener(new Action_Play(this));
	}

	/**
	 * Mnemonic V keeps Environment apart from Entities, which already uses E.
	 */
	private void buildEnvironmentMenu() {
		menu_Environment = new JMenu("Environment");
		menu_Environment.setMnemonic(KeyEvent.VK_V);
		JMenuItem mi_EnvironmentEdit = new JMenuItem("Edit", KeyEvent.VK_E);
		mi_EnvironmentEdit.addActionListener(new Action_Environment_Edit(this));
		menu_Environment.add(mi_EnvironmentEdit);
		menu_Environment.addSeparator();
		JMenuItem mi_Environmentdefault = new JMenuItem("Reset",KeyEvent.VK_R);
		mi_Environmentdefault.addActionListener(new Action_Environment_Reset());
		menu_Environment.add(mi_Environmentdefault);
	}

	private void buildHelpMenu() {
		menu_Help = new JMenu("Help");
		menu_Help.setMnemonic(KeyEvent.VK_H);
		JMenuItem mi_About = new JMenuItem("About", KeyEvent.VK_A);
		mi_About.addActionListener(new Action_Help_About(this));
		menu_Help.add(mi_About);
	}

	/**
	 * Builds Add and Edit, a Generator submenu, a Toggle All submenu and a Fine Circles check
	 * item; each generator asks for its values through input dialogs.
	 */
	private void buildEntitiesMenu() {
		menu_Entities = new JMenu("Entities");
		menu_Entities.setMnemonic(KeyEvent.VK_E);
		JMenuItem mi_EntityAdd = new JMenuItem("Add", KeyEvent.VK_A);
		mi_EntityAdd.addActionListener(new Action_Entity_Add(this));
		menu_Entities.add(mi_EntityAdd);
		JMenuItem mi_EntityEdit = new JMenuItem("Edit", KeyEvent.VK_E);
		mi_EntityEdit.addActionListener(new Action_Entity_Edit(this));
		menu_Entities.add(mi_EntityEdit);
		menu_Entities.addSeparator();
		JMenu menu_Entity_Generator = new JMenu("Generator");
		menu_Entity_Generator.setMnemonic(KeyEvent.VK_G);
		JMenuItem mi_Generator_Random = new JMenuItem("Random");
		mi_Generator_Random.setMnemonic(KeyEvent.VK_R);
		mi_Generator_Random.addActionListener(new Action_Generator_Random(this));
		menu_Entity_Generator.add(mi_Generator_Random);
		JMenuItem mi_Generator_Random_Scaled = new JMenuItem("Random (Scaled)");
		mi_Generator_Random_Scaled.setMnemonic(KeyEvent.VK_S);
		mi_Generator_Random_Scaled.addActionListener(new Action_Generator_Random_Scaled(this));
		menu_Entity_Generator.add(mi_Generator_Random_Scaled);
		menu_Entity_Generator.addSeparator();
		JMenuItem mi_Generator_Column = new JMenuItem("Column");
		mi_Generator_Column.setMnemonic(KeyEvent.VK_C);
		mi_Generator_Column.addActionListener(new Action_Generator_Column(this));
		menu_Entity_Generator.add(mi_Generator_Column);
		JMenuItem mi_Generator_Row = new JMenuItem("Row");
		mi_Generator_Row.setMnemonic(KeyEvent.VK_W);
		mi_Generator_Row.addActionListener(new Action_Generator_Row(this));
		menu_Entity_Generator.add(mi_Generator_Row);
		menu_Entity_Generator.addSeparator();
		JMenuItem mi_Generator_LatticeSquare = new JMenuItem("Lattice (Square)");
		mi_Generator_LatticeSquare.setMnemonic(KeyEvent.VK_L);
		mi_Generator_LatticeSquare.addActionListener(new Action_Generator_LatticeSquare(this));
		menu_Entity_Generator.add(mi_Generator_LatticeSquare);
		menu_Entities.add(menu_Entity_Generator);
		JMenu menu_Entity_ToggleAll = new JMenu("Toggle All");
		menu_Entity_ToggleAll.setMnemonic(KeyEvent.VK_T);
		JMenuItem mi_Entity_Traceall = new JMenuItem("Trace");
		mi_Entity_Traceall.setMnemonic(KeyEvent.VK_T);
		mi_Entity_Traceall.addActionListener(new Action_Entity_TraceAll(this));
		menu_Entity_ToggleAll.add(mi_Entity_Traceall);
		JMenuItem mi_Entity_Vectorall = new JMenuItem("Draw Velocity Vectors");
		mi_Entity_Vectorall.setMnemonic(KeyEvent.VK_V);
		mi_Entity_Vectorall.addActionListener(new Action_Entity_VectorAll(this));
		menu_Entity_ToggleAll.add(mi_Entity_Vectorall);
		JMenuItem mi_Entity_PM = new JMenuItem("Party Mode");
		mi_Entity_PM.setMnemonic(KeyEvent.VK_P);
		mi_Entity_PM.addActionListener(new Action_Entity_PM(this));
		menu_Entity_ToggleAll.add(mi_Entity_PM);
		menu_Entities.add(menu_Entity_ToggleAll);
		// A check box item that is held as a plain JMenuItem; its check mark toggles by itself,
		// while the listener flips gc's own flag separately.
		JMenuItem mi_Entity_Fine = new JCheckBoxMenuItem("Fine Circles");
		mi_Entity_Fine.setMnemonic(KeyEvent.VK_F);
		mi_Entity_Fine.addActionListener(new Action_Entity_Finecircles());
		menu_Entities.add(mi_Entity_Fine);
	}

	/**
	 * Exit asks for confirmation before it closes the program; Save and Open both go through
	 * BPFileHandler.
	 */
	private void buildFileMenu() {
		menu_File = new JMenu("File");
		menu_File.setMnemonic(KeyEvent.VK_F);
		JMenuItem mi_New = new JMenuItem("New", KeyEvent.VK_N);
		mi_New.addActionListener(new Action_New(this));
		menu_File.add(mi_New);
		JMenuItem mi_Save = new JMenuItem("Save", KeyEvent.VK_S);
		mi_Save.addActionListener(new Action_Save(this));
		menu_File.add(mi_Save);
		JMenuItem mi_Open = new JMenuItem("Open", KeyEvent.VK_O);
		mi_Open.addActionListener(new Action_Open(this));
		menu_File.add(mi_Open);
		menu_File.addSeparator();
		JMenuItem mi_Exit = new JMenuItem("Exit", KeyEvent.VK_E);
		mi_Exit.addActionListener(new Action_Exit(this));
		menu_File.add(mi_Exit);
	}
	
	/**
	 * Restores everything that connect disabled, without sending a disconnect message. This
	 * matches the client branch of disconnect; Push is left as it is because only host enables it.
	 */
	public void clientDC(){
		menu_File.setEnabled(true);
		menu_Entities.setEnabled(true);
		menu_Environment.setEnabled(true);
		mi_Play.setEnabled(true);
		mi_Host.setEnabled(true);
		mi_Connect.setEnabled(true);
		mi_Disconnect.setEnabled(false);
	}

	/**
	 * Push and Disconnect start disabled, and only host or connect enables them.
	 */
	public void buildNetworkingMenu(){
		menu_Networking = new JMenu("Networking");
		menu_Networking.setMnemonic(KeyEvent.VK_N);
		mi_Connect = new JMenuItem("Connect", KeyEvent.VK_C);
		mi_Connect.addActionListener(new Action_Network_Connect(this));
		menu_Networking.add(mi_Connect);
		mi_Host = new JMenuItem("Host", KeyEvent.VK_H);
		mi_Host.addActionListener(new Action_Network_Host(this));
		menu_Networking.add(mi_Host);
		menu_Networking.addSeparator();
		mi_Push = new JMenuItem("Push Physics Data", KeyEvent.VK_P);
		mi_Push.addActionListener(new Action_Network_PushPhysics(this));
		mi_Push.setEnabled(false);
		menu_Networking.add(mi_Push);
		menu_Networking.addSeparator();
		mi_Disconnect = new JMenuItem("Disconnect", KeyEvent.VK_D);
		mi_Disconnect.addActionListener(new Action_Network_Disconnect(this));
		mi_Disconnect.setEnabled(false);
		menu_Networking.add(mi_Disconnect);
	}

	/**
	 * Saves only while paused, so a running simulation is never captured halfway through a step.
	 */
	public void quickSave() {
		if (gc.getRenderer().isPaused()) {
			BPFileHandler fh = new BPFileHandler(gc);
			fh.save(file_qs);
		}
	}

	/**
	 * Loads only while paused and reads whatever the last quicksave wrote to the shared temp file.
	 */
	public void quickLoad() {
		if (gc.getRenderer().isPaused()) {
			BPFileHandler fh = new BPFileHandler(gc);
			fh.open(file_qs);
		}
	}

	public JMenuItem getMi_PlayPause() {
		return mi_Play;
	}

	public GroundControl getGc() {
		return gc;
	}
	
	/**
	 * Both flags are checked independently. A server shuts down and gets Host and Connect back. A
	 * client sends a disconnect and also gets back the editing menus and Play, which connect had
	 * disabled. The console line is printed in every case.
	 */
	public void disconnect(){
		if(gc.isServer()){
			gc.getSmode().shutDown();
			mi_Push.setEnabled(false);
			mi_Disconnect.setEnabled(false);
			mi_Host.setEnabled(true);
			mi_Connect.setEnabled(true);
			mi_Disconnect.setEnabled(false);
		}
		if(gc.isClient()){
			gc.getCmode().sendDisc();
			menu_File.setEnabled(true);
			menu_Entities.setEnabled(true);
			menu_Environment.setEnabled(true);
			mi_Play.setEnabled(true);
			mi_Host.setEnabled(true);
			mi_Connect.setEnabled(true);
			mi_Disconnect.setEnabled(false);
		}
		gc.getChatdisplay().addConsoleLine("Connection closed");
	}
	
	public void connect(String user, String address){
		ClientMode cm = new ClientMode();
		gc.getUser().setUsername(user);
		// On success the client runs on its own thread. A client cannot edit, save or play
		// locally, so those items are disabled until it disconnects.
		if(cm.initialize(gc,address.split(":")[0],Integer.parseInt(address.split(":")[1]))){
			new Thread(cm).start();
			gc.setCmode(cm);
			menu_File.setEnabled(false);
			menu_Entities.setEnabled(false);
			menu_Environment.setEnabled(false);
			mi_Play.setEnabled(false);
			mi_Host.setEnabled(false);
			mi_Connect.setEnabled(false);
			mi_Disconnect.setEnabled(true);
			gc.getChatdisplay().addConsoleLine("Connection established.");
		}
		else {
			// Clearing the client flag lets the next Connect or Host attempt pass the "Already
			// connected" check.
			gc.setClient(false);
			gc.getChatdisplay().addConsoleLine("Couldn't establish connection to server.");
		}
	}
	
	/**
	 * Unlike connect, hosting leaves File, Entities, Environment and Play enabled, because the
	 * host keeps control of the simulation and gets Push to send it out.
	 */
	public void host(int port){
		ServerMode sm = new ServerMode();
		if(sm.initialize(gc,port)){
			new Thread(sm).start();
			gc.setSmode(sm);
			mi_Host.setEnabled(false);
			mi_Connect.setEnabled(false);
			mi_Push.setEnabled(true);
			mi_Disconnect.setEnabled(true);
			gc.getChatdisplay().addConsoleLine("Server established.");
		}
		else {
			// Clearing the server flag lets the user try hosting or connecting again.
			gc.setServer(false);
			gc.getChatdisplay().addConsoleLine("Couldn't create server.");
		}
	}

	/**
	 * Empties the entity list only; environment and physics settings stay as they are.
	 */
	private class Action_New implements ActionListener {
		Mainmenu menu;
		public Action_New(Mainmenu m) {
			menu = m;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Removes from the last index down to 0, so no remaining element shifts under the
			// loop. With 3 entities it removes index 2, then 1, then 0.
			for(int i = menu.getGc().getEntities().size()-1; i >= 0; i--){
				menu.getGc().getEntities().remove(i);
			}
		}
	}

	/**
	 * Save dialog limited by BifrostFileFilter and parented to this menu bar.
	 */
	private class Action_Save implements ActionListener {
		Mainmenu menu;
		public Action_Save(Mainmenu m) {
			menu = m;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser fc = new JFileChooser();
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			fc.setFileFilter(new BifrostFileFilter());
			int returnVal = fc.showSaveDialog(menu);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File f = fc.getSelectedFile();
				// Adds ".bpf" only when the chosen name has no dot: "orbit" becomes "orbit.bpf",
				// while "orbit.txt" is kept as it is.
				if (!f.getName().contains(".")) f = new File(f.getAbsolutePath() + ".bpf");
				BPFileHandler fh = new BPFileHandler(menu.getGc());
				fh.save(f);
			}
		}
	}

	/**
	 * Opens the chosen file as it is, with no extension added or checked.
	 */
	private class Action_Open implements ActionListener {
		Mainmenu menu;
		public Action_Open(Mainmenu m) {
			menu = m;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser fc = new JFileChooser();
			fc.setDialogType(JFileChooser.OPEN_DIALOG);
			fc.setFileFilter(new BifrostFileFilter());
			int returnVal = fc.showOpenDialog(menu);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File f = fc.getSelectedFile();
				BPFileHandler fh = new BPFileHandler(menu.getGc());
				fh.open(f);
			}
		}
	}

	private class Action_Play implements ActionListener {
		Mainmenu menu;
		public Action_Play(Mainmenu m) {
			menu = m;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// The text is compared with "play" ignoring case, and any other text counts as pause.
			// A server sends PYLD_PLAY or PYLD_PAUS to its clients before the local renderer
			// starts or stops.
			if (menu.getMi_PlayPause().getText().equalsIgnoreCase("play")) {
				menu.notifyRunning();
				if (gc.isServer()) {
					BifrostPayload pyld = new BifrostPayload();
					pyld.setPyld(BifrostPayload.PYLD_PLAY);
					gc.getSmode().getServer().send(pyld);
				}
				menu.getGc().getRenderer().play();
			} else {
				menu.notifyPaused();
				if (gc.isServer()) {
					BifrostPayload pyld = new BifrostPayload();
					pyld.setPyld(BifrostPayload.PYLD_PAUS);
					gc.getSmode().getServer().send(pyld);
				}
				menu.getGc().getRenderer().stop();
			}
		}
	}

	/**
	 * Asks for confirmation; if confirmed, closes any network role and then ends the JVM.
	 */
	private class Action_Exit implements ActionListener {
		public Action_Exit(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			Object[] options = { "Exit", "Cancel" };
			// showOptionDialog returns the index of the chosen button, so "Exit" is 0, which
			// equals YES_OPTION. "Cancel" is 1 and is the default, and closing the dialog returns
			// CLOSED_OPTION, so neither of those exits.
			int n = JOptionPane.showOptionDialog(null, "Are you sure you want to exit?\n" + "(Changes will not be saved)",
					"Exit Confirmation", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
			if (n == JOptionPane.YES_OPTION) {
				// A client sends a disconnect; otherwise a server shuts down. If neither flag is
				// set, the wait loop ends at once.
				if(gc.isClient())gc.getCmode().sendDisc();
				else if(gc.isServer())gc.getSmode().shutDown();
				// wait until the network connection has been closed
				while(gc.isClient()||gc.isServer()){}
				System.exit(0);
			}
		}
	}

	private class Action_Entity_Add implements ActionListener {
		public Action_Entity_Add(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			new EntityEditor(gc, true);
		}
	}

	private class Action_Entity_Edit implements ActionListener {
		public Action_Entity_Edit(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			new EntityList(gc, -1);
		}
	}

	private class Action_Environment_Edit implements ActionListener {
		public Action_Environment_Edit(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			new EnvironmentEditor(gc);
		}
	}

	/**
	 * Adds randomly generated entities from two dialogs: a count, then four comma-separated
	 * numbers.
	 */
	private class Action_Generator_Random implements ActionListener {
		public Action_Generator_Random(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Play stays disabled while the dialogs are open, so the simulation cannot start
			// during generation. It is enabled again on success and on failure alike.
			mi_Play.setEnabled(false);
			try {
				String ans = JOptionPane.showInputDialog("How many entities shall I generate?", "10");
				int amount = Integer.parseInt(ans);
				// The default "4,5,25,25" gives min mass 4, max mass 5, max size 25 and max
				// velocity 25. Cancelling either dialog, a value that is not a number, or fewer
				// than four fields throws, and the catch below reports it.
				ans = JOptionPane.showInputDialog("Please list MinMass,MaxMass,MaxSize,MaxVelocity", "4,5,25,25");
				String args[] = ans.split(",");
				Generator.random(gc, amount, Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]),
						Double.parseDouble(args[3]));
			} catch (Exception e1) {
				gc.getChatdisplay().addConsoleLine("Nothing generated.");
			}
			mi_Play.setEnabled(true);
		}
	}

	/**
	 * Same flow as Random, but with three values and no size field; the default "4,5,25" gives min
	 * mass 4, max mass 5 and max velocity 25.
	 */
	private class Action_Generator_Random_Scaled implements ActionListener {
		public Action_Generator_Random_Scaled(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			mi_Play.setEnabled(false);
			try {
				String ans = JOptionPane.showInputDialog("How many entities shall I generate?", "10");
				int amount = Integer.parseInt(ans);
				ans = JOptionPane.showInputDialog("Please list MinMass,MaxMass,MaxVelocity", "4,5,25");
				String args[] = ans.split(",");
				Generator.random_scaled(gc, amount, Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
			} catch (Exception e1) {
				gc.getChatdisplay().addConsoleLine("Nothing generated.");
			}
			mi_Play.setEnabled(true);
		}
	}

	/**
	 * Asks for a count, then an x position and a mass; the default "100,25" means x = 100 and mass
	 * 25. Any parse or cancel failure generates nothing.
	 */
	private class Action_Generator_Column implements ActionListener {
		public Action_Generator_Column(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			mi_Play.setEnabled(false);
			try {
				String ans = JOptionPane.showInputDialog("How many entities shall I generate?", "10");
				int amount = Integer.parseInt(ans);
				ans = JOptionPane.showInputDialog("Please list X Axis Position,Mass", "100,25");
				String args[] = ans.split(",");
				Generator.column(gc, amount, Double.parseDouble(args[0]), Double.parseDouble(args[1]));
			} catch (Exception e1) {
				gc.getChatdisplay().addConsoleLine("Nothing generated.");
			}
			mi_Play.setEnabled(true);
		}
	}

	/**
	 * Same as Column, but the first value is a y position.
	 */
	private class Action_Generator_Row implements ActionListener {
		public Action_Generator_Row(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			mi_Play.setEnabled(false);
			try {
				String ans = JOptionPane.showInputDialog("How many entities shall I generate?", "10");
				int amount = Integer.parseInt(ans);
				ans = JOptionPane.showInputDialog("Please list Y Axis Position,Mass", "100,25");
				String args[] = ans.split(",");
				Generator.row(gc, amount, Double.parseDouble(args[0]), Double.parseDouble(args[1]));
			} catch (Exception e1) {
				gc.getChatdisplay().addConsoleLine("Nothing generated.");
			}
			mi_Play.setEnabled(true);
		}
	}

	/**
	 * Needs five values. The default "0,0,100,100,15" gives corners (0,0) and (100,100) and mass
	 * 15 for the given count of entities.
	 */
	private class Action_Generator_LatticeSquare implements ActionListener {
		public Action_Generator_LatticeSquare(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			mi_Play.setEnabled(false);
			try {
				String ans = JOptionPane.showInputDialog("How many entities shall I generate?", "10");
				int amount = Integer.parseInt(ans);
				ans = JOptionPane.showInputDialog("Please list Bottom X, Bottom Y, Top X, Top Y, Mass", "0,0,100,100,15");
				String args[] = ans.split(",");
				Generator
						.squareLattice(
								gc,
								amount,
								new Vector(Double.parseDouble(args[0]), Double.parseDouble(args[1])),
								new Vector(Double.parseDouble(args[2]), Double.parseDouble(args[3])),
								Double.parseDouble(args[4]));
			} catch (Exception e1) {
				gc.getChatdisplay().addConsoleLine("Nothing generated.");
			}
			mi_Play.setEnabled(true);
		}
	}

	/**
	 * Flips each entity's own flag, so entities with mixed settings stay mixed, just inverted.
	 */
	private class Action_Entity_PM implements ActionListener {
		public Action_Entity_PM(Mainmenu m) {
		}
		@Override
		public void actionPerformed(final ActionEvent event) {
			for (Entity e : gc.getEntities()) {
				e.setFabulous(!e.isFabulous());
			}
			gc.getChatdisplay().addConsoleLine("Toggled fabulous settings for all entities");
		}
	}

	/**
	 * A URISyntaxException from AboutWindow is only printed, and no window or console line
	 * appears.
	 */
	private class Action_Help_About implements ActionListener {
		public Action_Help_About(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				new AboutWindow();
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * The limit is parsed before anything changes, so cancelling the dialog or typing text that is
	 * not a number leaves every entity untouched.
	 */
	private class Action_Entity_TraceAll implements ActionListener {
		public Action_Entity_TraceAll(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			String ans = JOptionPane.showInputDialog("What trace count limit?", "250");
			int amount;
			try {
				amount = Integer.parseInt(ans);
			} catch (NumberFormatException e1) {
				gc.getChatdisplay().addConsoleLine("Trace settings unchanged.");
				return;
			}
			// Trace is flipped for each entity separately, but every entity gets the same limit,
			// for example 250 with the default.
			for (Entity e : gc.getEntities()) {
				e.setTrace(!e.isTrace());
				e.setTracelimit(amount);
			}
			gc.getChatdisplay().addConsoleLine("Toggled trace settings for all entities");
		}
	}

	/**
	 * Flips each entity's velocity-vector flag separately, like Party Mode.
	 */
	private class Action_Entity_VectorAll implements ActionListener {
		public Action_Entity_VectorAll(Mainmenu m) {
		}
		@Override
		public void actionPerformed(final ActionEvent event) {
			for (Entity e : gc.getEntities()) {
				e.setDrawVelocity(!e.isDrawVelocity());
			}
			gc.getChatdisplay().addConsoleLine("Toggled velocity vector drawing settings for all entities");
		}
	}

	/**
	 * Pauses the local renderer and refuses to start a connection while either network role is
	 * active.
	 */
	private class Action_Network_Connect implements ActionListener {
		public Action_Network_Connect(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			gc.getRenderer().setPaused(true);
			if(gc.isClient()||gc.isServer()){
				gc.getChatdisplay().addConsoleLine("Already connected.");
			}
			else{
			String ans = JOptionPane.showInputDialog("What Username would you prefer?", "DefaultUser");
			String user = ans;
			ans = JOptionPane.showInputDialog("Please enter the address of the host", "127.0.0.1:12000");
			try {
				// Catches the runtime exceptions that connect throws for a malformed address or a
				// port that is not a number.
				connect(user,ans);
			} catch (RuntimeException e1) {
				gc.getChatdisplay().addConsoleLine("Couldn't establish connection to server.");
			}
			}
		}
	}
	
	/**
	 * Pauses the local renderer and refuses to host while either network role is active.
	 */
	private class Action_Network_Host implements ActionListener {
		public Action_Network_Host(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			gc.getRenderer().setPaused(true);
			if(gc.isClient()||gc.isServer()){
				gc.getChatdisplay().addConsoleLine("Already connected.");
			}
			else{
			String ans = JOptionPane.showInputDialog("What Username would you prefer?", "DefaultUser");
			String user = ans;
			// the port is read before the user is changed, so a cancelled or mistyped port changes nothing
			ans = JOptionPane.showInputDialog("Please enter the port to host", "12000");
			int port;
			try {
				port = Integer.parseInt(ans);
			} catch (NumberFormatException e1) {
				gc.getChatdisplay().addConsoleLine("Couldn't create server.");
				return;
			}
			// The host takes uid 0 and operator rank. The chat user list is then replaced with a
			// list holding only the host before the server starts.
			gc.getUser().setUsername(user);
			ArrayList<User> temp = new ArrayList<User>();
			gc.getUser().setUid(0);
			gc.getUser().setRank(User.RANK_OPERATOR);
			temp.add(gc.getUser());
			gc.getChatdisplay().getCu().setUsers(temp);
			host(port);
			}
		}
	}
	
	/**
	 * Delegates to pushPhys, which itself checks that this instance is a server.
	 */
	private class Action_Network_PushPhysics implements ActionListener {
		public Action_Network_PushPhysics(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			pushPhys();
		}
	}
	
	/**
	 * Calls disconnect only when a client or server role is active; otherwise it just prints a
	 * console note.
	 */
	private class Action_Network_Disconnect implements ActionListener {
		public Action_Network_Disconnect(Mainmenu m) {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			if(!gc.isClient() && !gc.isServer()){
				gc.getChatdisplay().addConsoleLine("No connection.");
			}else{
				disconnect();
			}
		}
	}
	
	/**
	 * Flips the global flag and then copies the new value to every entity, so afterwards all
	 * entities match, whatever each one had before.
	 */
	private class Action_Entity_Finecircles implements ActionListener {
		public Action_Entity_Finecircles() {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			gc.setFinecircles(!gc.isFinecircles());
			for(Entity et:gc.getEntities())et.setFinecircles(gc.isFinecircles());
		}
	}
	
	/**
	 * Writes a fixed set of defaults onto gc and its environment, including a gravity vector
	 * pointing along negative y with magnitude 9.8, a zero electric field and bounce on all four
	 * borders. The entity list is not touched.
	 */
	private class Action_Environment_Reset implements ActionListener {
		public Action_Environment_Reset() {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			gc.setTimeStep(0.001);
			gc.setAmbientgravity(true);
			gc.setGravity(false);
			gc.setMutualelectric(false);
			gc.setFluidResistance(false);
			gc.setBorderBounce(true,true,true,true);
			gc.getEnv().setGravity(new Vector(0,-9.8));
			gc.getEnv().setEfield(new Vector());
			gc.getEnv().setppm(10);
			gc.getEnv().setFluidDensity(1.1);
		}
	}
	
}
