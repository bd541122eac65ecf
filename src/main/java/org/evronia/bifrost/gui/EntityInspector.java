/*
 * Shows a live read-out of one Ball's name, mass, radius, position and velocity, formatted to at
 * most two decimals. A background thread, started by the constructor, refreshes the labels every
 * 50 ms while the renderer is running and an entity is set; otherwise it sleeps for a very long
 * time. set() installs an entity, refreshes once, shows the window and wakes the thread with an
 * interrupt. Closing the window clears the set flag and hides it, so polling stops until set() is
 * called again.
 */
package org.evronia.bifrost.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.entities.Ball;
import org.evronia.bifrost.entities.Entity;

/**
 * This class is used as an onscreen view of the entity currently being observed. 
 *
 */
public class EntityInspector extends JFrame{

	private static final long serialVersionUID = 1L;
	/**
	 * "#.##" drops trailing zeros and rounds, e.g. 3.14159 shows as "3.14" and 2.0 as "2".
	 */
	private static final DecimalFormat twoDForm = new DecimalFormat("#.##");
	private volatile Entity e;
	private JLabel velocity_x,velocity_y,velocity_r,position_x,position_y,name,mass,radius;
	private GroundControl gc;
	private Thread t;
	/**
	 * Shared between the updater thread, set() and the window listener. False means there is no
	 * entity to show.
	 */
	private volatile boolean set;
	
	public EntityInspector(GroundControl gc){
		super("Environment Inspector");
		this.gc=gc;
		set=false;
		// Add a listener that fires the WindowListener when the inspector is closed. 
		this.addWindowListener(new CWindowListener());
	
		this.setIconImage(gc.getIcon());
		int width = 250;
		int height = 340;
		// Centred on the environment's size, not the screen's. An environment of 800x600 gives
		// (275, 130).
		this.setLocation((int)(gc.getEnvironmentWidth()-width)/2, (int)(gc.getEnvironmentHeight()-height)/2);
		JPanel pnl_main = (JPanel)this.getContentPane();
		pnl_main.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill=GridBagConstraints.HORIZONTAL;
		c.anchor=GridBagConstraints.PAGE_START;
		c.ipadx=5;
		
		name=new JLabel("Default");
		// Placeholder seven-digit texts give pack() a width to size the value columns against.
		mass=new JLabel("1000000");
		radius=new JLabel("1000000");
		position_x=new JLabel("1000000");
		position_y=new JLabel("1000000");
		velocity_x=new JLabel("1000000");
		velocity_y=new JLabel("1000000");
		velocity_r=new JLabel("1000000");
		
		c.gridx=0;
		c.gridy=0;
		pnl_main.add(name,c);
		c.gridy++;
		pnl_main.add(new JLabel("Mass: "),c);
		c.gridx++;
		pnl_main.add(mass,c);
		c.gridx=0;
		c.gridy++;
		pnl_main.add(new JLabel("Radius: "),c);
		c.gridx++;
		pnl_main.add(radius,c);
		c.gridx=0;
		c.gridy++;
		c.gridx++;
		pnl_main.add(new JLabel("x"),c);
		c.gridx++;
		pnl_main.add(new JLabel("y"),c);
		c.gridx++;
		pnl_main.add(new JLabel("r"),c);
		c.gridx=0;
		c.gridy++;
		pnl_main.add(new JLabel("Position: "),c);
		c.gridx++;
		pnl_main.add(position_x,c);
		c.gridx++;
		pnl_main.add(position_y,c);
		c.gridx=0;
		c.gridy++;
		pnl_main.add(new JLabel("Velocity: "),c);
		c.gridx++;
		pnl_main.add(velocity_x,c);
		c.gridx++;
		pnl_main.add(velocity_y,c);
		c.gridx++;
		pnl_main.add(velocity_r,c);
		c.gridx=0;
		c.gridy++;
		this.pack();
		// Started once and never stopped: the loop has no exit, and interrupts only wake it.
		t=new Thread(new InformationUpdater());
		t.start();
	}
	
	/**
	 * interrupts the thread that's feeding the inspector information.
	 */
	public void interrupt(){
		// Cuts short either sleep in the updater, making it check the pause and set state again at
		// once.
		t.interrupt();
	}
	
	/**
	 * Here for an external update of the entity's coordinates
	 */
	public void update(){
		// update() casts the entity to Ball for the radius, so set() must receive a Ball or this
		// throws ClassCastException.
		if(set){
			velocity_x.setText(twoDForm.format(e.getVelocity().getX()));
			velocity_y.setText(twoDForm.format(e.getVelocity().getY()));
			velocity_r.setText(twoDForm.format(e.getVelocity().getR()));
			position_x.setText(twoDForm.format(e.getPosition().getX()));
			position_y.setText(twoDForm.format(e.getPosition().getY()));
			name.setText(e.getName());
			mass.setText(twoDForm.format(e.getMass()));
			radius.setText(twoDForm.format(((Ball)e).getRadius()));
		}
	}
	
	/**
	 * Sets a new Entity into the inspector.
	 * @param e
	 */
	public void set(Entity e){
		this.e=e;
		set=true;
		update();
		setVisible(true);
		// Wakes the updater out of its long sleep so polling starts at once. When paused, the
		// single update() call above already shows current values.
		if(!gc.getRenderer().isPaused()){
			t.interrupt();
		}
	}
	
	/**
	 * Thread class that updates the information in the inspector.
	 *
	 */
	private class InformationUpdater implements Runnable{
		@Override
		public void run() {
			while(true){	
				// Pausing the renderer does not wake this thread. Resuming a pause only restarts
				// polling after an interrupt or the end of the long sleep.
				if(!gc.getRenderer().isPaused() && set){
					SwingUtilities.invokeLater(EntityInspector.this::update);
					try {	Thread.sleep(50);} 
					catch (InterruptedException e1) {}
				}else{
					// 1,200,000,000 ms is about 13.9 days. An interrupt ends it early and the loop
					// re-checks its condition.
					try {	Thread.sleep(1200000000);} 
					catch (InterruptedException e1) {} //longest sleep ever.	
				}
			}
		}
	}
	
	/**
	 * If an EntityInspector is closed, set's the inspector's set value to false so the InformationUpdater thread
	 * sleeps indefinitely until a new entity is set with the set() function.
	 *
	 */
	private class CWindowListener implements WindowListener{
		@Override
		public void windowActivated(WindowEvent arg0) {}

		@Override
		public void windowClosed(WindowEvent arg0) {}

		@Override
		public void windowClosing(WindowEvent arg0) {
			// Clearing the flag first makes the updater fall into its long sleep on its next pass
			// instead of refreshing a hidden window.
			set=false;
			setVisible(false);
		}

		@Override
		public void windowDeactivated(WindowEvent arg0) {}

		@Override
		public void windowDeiconified(WindowEvent arg0) {}

		@Override
		public void windowIconified(WindowEvent arg0) {}

		@Override
		public void windowOpened(WindowEvent arg0) {}
		
	}
}
