/*
 * Shared state passed to the renderer, simulator, task master, menu and chat components:
 * simulation toggles, world size, time step, the entity list, the Environment and references to
 * networking and GUI objects. Components exchange state by reading and writing these fields rather
 * than by calling each other. Simulation accessors are synchronized on this instance, so they
 * share one lock. The server and client flags are volatile, because the window-closing handler and
 * File > Exit wait on them while the network thread clears them; the other networking, GUI, icon,
 * processor and per-edge bounce getters are plain. No value is validated, and object references
 * stay null until MainScreen sets them.
 */
package org.evronia.bifrost;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import org.evronia.bifrost.entities.Entity;
import org.evronia.bifrost.gui.Mainmenu;
import org.evronia.bifrost.gui.chat.ChatDisplay;
import org.evronia.bifrost.gui.chat.User;
import org.evronia.bifrost.tcpip.ClientMode;
import org.evronia.bifrost.tcpip.ServerMode;

/**
 * Class used to store most of the global atributes of the system when running.
 * Serves also as a interconnection point for all the objects that need to use a
 * atribute from this list. The objects themselves have to be declared here and
 * should be set in the MainScreen.
 * 
 */
public class GroundControl {
	// threads
	private int processors;
	// some atributes
	private volatile boolean server;
	/**
	 * MainScreen's window-closing handler waits until both server and client read false before
	 * exiting, so whatever ends a connection must clear the matching flag.
	 */
	private volatile boolean client;
	private ServerMode smode;
	private ClientMode cmode;
	private Image  icon;
	private Mainmenu mm;
	//fine circles
	private boolean finecircles=false;
	// simulation
	private boolean simulate;
	/**
	 * Defaults to 0.001, and MainScreen sets the same value again before the simulator is created.
	 */
	private double timeStep;
	// the environment width and heigth
	private double environmentWidth;
	/**
	 * The default world size of 800 by 600 matches the window size MainScreen opens with.
	 */
	private double environmentHeight;
	// some booleans for toggles:
	private boolean fluidResistance;
	private boolean gravity;
	private boolean ambientgravity;
	private boolean mutualelectric;
	private boolean topBounce;
	private boolean bottomBounce;
	private boolean leftBounce;
	private boolean rightBounce;
	private boolean friction;
	
	// Enviorment
	private User user;
	/**
	 * Null until setEnv is called; MainScreen sets it before the renderer, simulator or task
	 * master is created.
	 */
	private Environment env;
	private Renderer renderer;
	private ChatDisplay chatdisplay;
	
	
	// array of entities
	private List<Entity> entities;

	/**
	 * Network roles, simulation and every force toggle start off, and all four edges bounce. The
	 * processor count comes from the JVM so that parseArgs can override it afterwards.
	 */
	public GroundControl(){
		processors=Runtime.getRuntime().availableProcessors();
		server=false;
		client=false;
		// simulation
		simulate=false;
		fluidResistance=false;
		mutualelectric=false;
		gravity=false;
		ambientgravity=false;
		friction=false;
		entities=new ArrayList<Entity>();
		environmentWidth=800;
		environmentHeight=600;
		topBounce=true;
		bottomBounce=true;
		leftBounce=true;
		rightBounce=true;
		timeStep=0.001;
	}
	
	public boolean isServer() {
		return server;
	}

	public Mainmenu getMm() {
		return mm;
	}

	public void setMm(Mainmenu mm) {
		this.mm = mm;
	}

	public void setServer(boolean server) {
		this.server = server;
	}

	public boolean isClient() {
		return client;
	}

	public void setClient(boolean client) {
		this.client = client;
	}

	public synchronized Environment getEnv() {
		return env;
	}

	public synchronized boolean isMutualelectric() {
		return mutualelectric;
	}

	public Image getIcon() {
		return icon;
	}

	public boolean isTopBounce() {
		return topBounce;
	}

	public boolean isBottomBounce() {
		return bottomBounce;
	}

	public boolean isLeftBounce() {
		return leftBounce;
	}

	public boolean isRightBounce() {
		return rightBounce;
	}

	public synchronized void setMutualelectric(boolean mutualelectric) {
		this.mutualelectric = mutualelectric;
	}

	/**
	 * Arguments go clockwise from the top (top, right, bottom, left), which is not the order the
	 * fields are declared in; all four are written while holding the lock.
	 */
	public synchronized void setBorderBounce(boolean t, boolean r, boolean b,
			boolean l) {
		topBounce = t;
		rightBounce = r;
		bottomBounce = b;
		leftBounce = l;
	}

	public synchronized void setEnv(Environment env) {
		this.env = env;
	}

	/**
	 * Returns the stored list itself, not a copy, so every caller shares one mutable list. The
	 * lock covers only fetching the reference, not later iteration or changes.
	 */
	public synchronized List<Entity> getEntities() {
		return entities;
	}

	/**
	 * Replaces the whole list reference; anyone still holding the old list keeps working on it.
	 */
	public synchronized void setEntities(List<Entity> ent) {
		this.entities = ent;
	}

	public synchronized boolean isFluidResistance() {
		return fluidResistance;
	}

	public synchronized void setFluidResistance(boolean fres) {
		this.fluidResistance = fres;
	}

	public synchronized boolean isGravity() {
		return gravity;
	}

	public synchronized void setGravity(boolean grav) {
		this.gravity = grav;
	}

	public synchronized boolean isFriction() {
		return friction;
	}

	public synchronized void setFriction(boolean fric) {
		this.friction = fric;
	}

	public synchronized double getEnvironmentWidth() {
		return this.environmentWidth;
	}

	public synchronized void setEnvironmentWidth(double w) {
		this.environmentWidth = w;
	}

	/**
	 * Not synchronized; it is set in the constructor and possibly by parseArgs before any worker
	 * thread starts.
	 */
	public int getProcessors() {
		return processors;
	}

	public void setProcessors(int processors) {
		this.processors = processors;
	}

	public synchronized double getEnvironmentHeight() {
		return this.environmentHeight;
	}

	public synchronized void setEnvironmentHeight(double h) {
		this.environmentHeight = h;
	}

	public synchronized Renderer getRenderer() {
		return renderer;
	}

	public synchronized void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}

	public synchronized boolean isSimulate() {
		return simulate;
	}

	public synchronized void setSimulate(boolean simulate) {
		this.simulate = simulate;
	}

	public synchronized double getTimeStep() {
		return timeStep;
	}

	public synchronized void setTimeStep(double timeStep) {
		this.timeStep = timeStep;
	}

	public synchronized boolean isAmbientgravity() {
		return ambientgravity;
	}

	public synchronized void setAmbientgravity(boolean ambientgravity) {
		this.ambientgravity = ambientgravity;
	}

	
	public ChatDisplay getChatdisplay() {
		return chatdisplay;
	}

	public void setChatdisplay(ChatDisplay chatdisplay) {
		this.chatdisplay = chatdisplay;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ServerMode getSmode() {
		return smode;
	}

	public void setSmode(ServerMode smode) {
		this.smode = smode;
	}

	public ClientMode getCmode() {
		return cmode;
	}

	public void setCmode(ClientMode cmode) {
		this.cmode = cmode;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
	}

	public void setFinecircles(boolean finecircles) {
		this.finecircles = finecircles;
	}
	
	/**
	 * Read without the lock, like its setter.
	 */
	public boolean isFinecircles() {
		return finecircles;
	}
	
}
