package org.evronia.bifrost;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferStrategy;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.event.MouseInputAdapter;

import org.evronia.bifrost.entities.Ball;
import org.evronia.bifrost.entities.Entity;
import org.evronia.bifrost.entities.Generator;
import org.evronia.bifrost.gui.EntityEditor;
import org.evronia.bifrost.gui.EntityInspector;
import org.evronia.bifrost.physics.Vector;

/**
 * The Renderer class is used to draw to the screen and to process mouse events. Its run() method
 * calls renderCycle() in an endless loop.
 */
public class Renderer extends Canvas implements Runnable {

	private static final long serialVersionUID = 1L;
	private BufferStrategy strategy;

	private GroundControl groundcontrol;
	private boolean paused;

	private int fcount;

	private Vector boxinit;
	private Vector boxend;

	private boolean ctrl;
	private boolean alt;

	private ArrayList<Vector> linePoints;

	private long timeStart;
	private int iterations;
	private Thread taskMasterThread;

	private Ball movingBall;

	private EntityInspector entityInspector;

	/**
	 * The parent GroundControl instance must be passed to Renderer upon creation. 
	 * @param groundcontrol
	 */
	public Renderer(GroundControl groundcontrol) {

		movingBall = null;
		linePoints = new ArrayList<Vector>();
		
		this.timeStart = 0;
		this.fcount = 0;
		this.groundcontrol = groundcontrol;
		boxinit = new Vector();
		boxend = new Vector();
		ctrl = false;
		alt = false;
		paused = true;
		this.setIgnoreRepaint(true);
		// the inspector's updater thread reads the renderer from groundcontrol at once
		groundcontrol.setRenderer(this);
		this.entityInspector = new EntityInspector(groundcontrol);
	}

	/**
	 * Sets up the buffer strategy and the key and mouse listeners, pauses the simulation
	 * and then calls renderCycle() endlessly.
	 */
	public void run() {
		this.createBufferStrategy(2);
		strategy = this.getBufferStrategy();

		this.addKeyListener(new KeyInputHandler());

		MouseInputHandler mouseHandler = new MouseInputHandler();
		this.addMouseListener(mouseHandler);
		this.addMouseMotionListener(mouseHandler);

		this.stop();

		while(true) {
			renderCycle();
		}
	}

	/**
	 * Draws one frame. Called repeatedly by run(). This also takes care of
	 * a possibly toggled pause-state of the game.
	 */
	public void renderCycle()
	{
		Graphics2D g = (Graphics2D)strategy.getDrawGraphics();

		// clear screen:
		g.setColor(Color.BLACK);
		g.fillRect(0,0,this.getWidth(), this.getHeight());

		groundcontrol.setEnvironmentHeight(this.getHeight());
		groundcontrol.setEnvironmentWidth(this.getWidth());

		// a local copy of the entity list is used for each rendering cycle.
		ArrayList<Entity> ents = new ArrayList<Entity>(groundcontrol.getEntities());

		g.translate(0, this.getHeight());
		g.scale(1.0, -1.0);

		// one loop for every entity in the simulation:	
		for (Entity entity: ents)
		{
			entity.draw(g);

			// TRACE
			if(entity.isTrace() && !this.isPaused() && !entity.isColliding())
				entity.addTrace();

			// FABULOUS mode
			if(entity.isFabulous() && fcount == 0 && !this.isPaused())
				entity.beFabulous();

			// DRAW VELOCITY VECTORS:
			if (entity.isDrawVelocity())
			{
				Color c = new Color(255,255,255,175);

				entity.getVelocity().draw(g
						,(int)entity.getPosition().getX()
						,(int)entity.getPosition().getY()
						,2.0f
						,c);
			}
		}

		// square select
		Vector topLeft = new Vector();
		Vector bottomRight = new Vector();

		Vector boxDiagonal = new Vector(boxend);

		boxDiagonal.setX(boxDiagonal.getX() - boxinit.getX());
		boxDiagonal.setY(boxDiagonal.getY() - boxinit.getY());

		topLeft.setX(boxinit.getX() < boxend.getX() ? boxinit.getX() : boxend.getX());
		bottomRight.setX(boxinit.getX() > boxend.getX() ? boxinit.getX() : boxend.getX());

		topLeft.setY(boxinit.getY() > boxend.getY() ? boxinit.getY() : boxend.getY());
		bottomRight.setY(boxinit.getY() < boxend.getY() ? boxinit.getY() : boxend.getY());

		if(ctrl && !alt)
		{
			Rectangle rectBox = new Rectangle((int)topLeft.getX(), (int)(topLeft.getY() - Math.abs(boxDiagonal.getY())), (int)Math.abs(boxDiagonal.getX()), (int)Math.abs(boxDiagonal.getY()));
			g.setColor(Color.red);
			g.draw(rectBox);

			g.setColor(new Color(255,0,0,100));

			g.fill(rectBox);
		}

		// circle select
		if(alt && !ctrl)
		{
			boxDiagonal.draw(g, (int)boxinit.getX(), (int)boxinit.getY(), 3f, Color.red);

			// radius caption
			Graphics2D g2 = (Graphics2D)strategy.getDrawGraphics();

			g2.setColor(Color.red);			
			g2.drawString(Double.toString(boxDiagonal.getR()/groundcontrol.getEnv().getppm()) + " m", (int)boxinit.getX(),(int)(groundcontrol.getEnvironmentHeight() - boxinit.getY()));
			g2.dispose();
		}

		// line generation
		if(alt && ctrl)
		{
			g.setColor(Color.RED);

			// the event thread adds to and clears the list while this thread draws it
			synchronized(linePoints)
			{
				if(linePoints.size() >= 2)
					for (int i = 0; i<linePoints.size()-1; i++)
						g.drawLine((int)linePoints.get(i).getX() , (int)linePoints.get(i).getY(), (int)linePoints.get(i+1).getX() , (int)linePoints.get(i+1).getY());
			}
		}

		// PAUSE SYMBOL OR TIME DISPLAY

		if(this.isPaused())
		{
			Rectangle rect1 = new Rectangle(20,this.getHeight()-95,25,75);
			Rectangle rect2 = new Rectangle(60,this.getHeight()-95,25,75);

			g.setColor(Color.RED);

			g.fill(rect1);
			g.fill(rect2);

			g.setColor(Color.BLACK);

			g.draw(rect1);
			g.draw(rect2);

		}
		else
		{
			Graphics2D g2 = (Graphics2D)strategy.getDrawGraphics();
			g2.setFont(new Font("monospaced", Font.PLAIN, 15));

			String time = "t (simulated): ";
			String timereal = "t (real):      ";

			long t = System.currentTimeMillis()-timeStart;
			timereal += millisToString(t);

			t = (long)(groundcontrol.getTimeStep()*1000*iterations);
			time += millisToString(t);

			Color alphawhite = new Color(255,255,255,100);

			g2.setColor(alphawhite);
			g2.fillRect(0, 0, 250, 35);

			g2.setColor(Color.white);
			g2.drawRect(-1, -1, 250, 35);
			g2.setColor(Color.red);
			g2.drawString(timereal,5,15);
			g2.drawString(time,5,30);
			g2.dispose();
		}

		g.dispose();

		// Swap buffers:
		strategy.show();

		fcount = fcount == 25 ? 0 : fcount+1;

		try
		{
			Thread.sleep(16, 500000);
		}
		catch (Exception e){}
	}

	/**
	 * A string may be get from any amount of milliseconds using this method.
	 * 
	 * @param t - milliseconds
	 * @return millisString - The represented amount of milliseconds as a formatted string.
	 */
	public String millisToString(long t)
	{
		long time = t/1000;
		String millisec = String.format("%03d", t % 1000);

		String seconds = Integer.toString((int) (time % 60));
		String minutes = Integer.toString((int) ((time % 3600) / 60));
		String hours   = Integer.toString((int) (time / 3600));

		for (int i = 0; i < 2; i++) {
			if (seconds.length() < 2) {
				seconds = "0" + seconds;
			}
			if (minutes.length() < 2) {
				minutes = "0" + minutes;
			}
			if (hours.length() < 2) {
				hours = "0" + hours;
			}
		}

		return hours+":"+minutes+":"+seconds+"."+millisec;
	}

	/**
	 * Starts the simulation or continues it, if it has been paused before.
	 */
	public void play()
	{
		groundcontrol.getChatdisplay().addConsoleLine("Simulation resumed.");
		groundcontrol.getMm().mi_Play.setText("Pause");
		this.iterations = 0;
		this.timeStart = System.currentTimeMillis();
		this.setPaused(false);
		taskMasterThread.interrupt();

		entityInspector.interrupt();
	}

	/**
	 * Stops the simulation.
	 */
	public void stop() {
		groundcontrol.getChatdisplay().addConsoleLine("Simulation paused.");
		groundcontrol.getMm().mi_Play.setText("Play");
		this.setPaused(true);

		entityInspector.update();
	}

	/**
	 * Stops the simulation if it is running or starts it if it's paused.
	 */
	public void pause()
	{
		if(!this.isPaused())
		{			
			stop();
		}

		else
		{
			play();
		}
	}

	/**
	 * Returns true, if the simulation is paused right now.
	 * @return paused - True if simulation is paused.
	 */
	public boolean isPaused()
	{
		return paused;
	}

	/**
	 * Returns the number of timeIntervals the simulation has run through since the last start.
	 * @return iterations - Number of intervals since last start/restart.
	 */
	public int getIterations()
	{
		return iterations;
	}

	/**
	 * Updates the current number of time intervals the simulation has run through since the last start.
	 * @param it - Number of time intervals
	 */
	public void setIterations(int it)
	{
		iterations = it;
	}

	/**
	 * Pauses or continues the simulation.
	 * @param paused
	 */
	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	private class KeyInputHandler extends KeyAdapter {

		/** {@inheritDoc} */
		public void keyPressed(KeyEvent e)
		{
		}

		/** {@inheritDoc} */
		public void keyReleased(KeyEvent e)
		{
		}

		/** {@inheritDoc} */
		public void keyTyped(KeyEvent e) {
		}
	}

	private class MouseInputHandler extends MouseInputAdapter
	{
		Vector mousePressedLocation = null;
		Vector mouseReleasedLocation = null;

		public MouseInputHandler() {}

		public void mousePressed(MouseEvent e)
		{			
			// Mark the square-select origin
			if (e.getButton() == MouseEvent.BUTTON1)
			{
				mousePressedLocation = new Vector(e.getX(), groundcontrol.getEnvironmentHeight() - e.getY());
				boxinit = new Vector(mousePressedLocation);
				boxend = new Vector(mousePressedLocation);

				if(e.isControlDown())
					ctrl = true;

				if(e.isAltDown())
					alt = true;

				if(!ctrl && !alt)
				{
					try
					{
						movingBall = Generator.getCollision(mousePressedLocation,groundcontrol);
					}
					catch (Exception ex)
					{
					}

				}
			}
		}

		public void mouseReleased(MouseEvent e)
		{			
			// release location
			mouseReleasedLocation = new Vector(e.getX(), groundcontrol.getEnvironmentHeight() - e.getY());

			boxinit = new Vector();
			boxend = new Vector();

			if(!ctrl && !alt && movingBall != null)
			{
				movingBall = null;
			}

			ctrl = false;
			alt = false;

			// a dialog cancelled or not a number generates nothing
			try
			{
				// Drop square generation as new Balls when ctrl is held:
				if(e.getButton() == MouseEvent.BUTTON1 && e.isControlDown() && isPaused() && !e.isAltDown())
				{
					String ans = JOptionPane.showInputDialog("How many entities shall I generate?", "10");
					int amount = Integer.parseInt(ans);

					ans = JOptionPane.showInputDialog("What mass shall these entities have?", "15");

					Vector bottomLeft = new Vector();
					Vector topRight = new Vector();

					bottomLeft.setX(mousePressedLocation.getX() < mouseReleasedLocation.getX() ? mousePressedLocation.getX() : mouseReleasedLocation.getX());
					topRight.setX(mousePressedLocation.getX() > mouseReleasedLocation.getX() ? mousePressedLocation.getX() : mouseReleasedLocation.getX());

					bottomLeft.setY(mousePressedLocation.getY() < mouseReleasedLocation.getY() ? mousePressedLocation.getY() : mouseReleasedLocation.getY());
					topRight.setY(mousePressedLocation.getY() > mouseReleasedLocation.getY() ? mousePressedLocation.getY() : mouseReleasedLocation.getY());

					Generator.squareLattice(groundcontrol, amount, bottomLeft, topRight, Double.parseDouble(ans));
				}

				// Line generation:
				else if(e.getButton() == MouseEvent.BUTTON1 && e.isControlDown() && e.isAltDown() && isPaused())
				{
					String ans = JOptionPane.showInputDialog("What radius should the balls have?", "10");
					double rad = Double.parseDouble(ans);

					ans = JOptionPane.showInputDialog("What mass shall these entities have?", "15");
					Generator.line(groundcontrol, linePoints, Double.parseDouble(ans), rad);
				}
			}
			catch (Exception ex)
			{
				groundcontrol.getChatdisplay().addConsoleLine("Nothing generated.");
			}

			synchronized(linePoints)
			{
				linePoints.clear();
			}
		}

		public void mouseClicked(MouseEvent e)
		{
			// Open Entity Editor with double click (on empty space or a Ball)
			if(e.getClickCount()==2 && isPaused() && e.getButton()==MouseEvent.BUTTON1)
			{
				// GLOBAL
				if(!e.isAltDown())
				{
					Vector v = new Vector(e.getX(),groundcontrol.getEnvironmentHeight()-e.getY());
					int count = 0;
					int index = -1;

					for(int i = 0; i<groundcontrol.getEntities().size(); i++)
					{
						if(Generator.noCollision(v, (Ball)groundcontrol.getEntities().get(i), groundcontrol))
							count++;
						else
							index = i;
					}

					if(count == groundcontrol.getEntities().size())
						new EntityEditor(e, groundcontrol, true); 
					else
					{
						new EntityEditor((Ball)groundcontrol.getEntities().get(index), groundcontrol, false);
					}
				}
				else
					new EntityEditor(e, groundcontrol, true);
			}

			// Entity Inspector: (for right click)
			else if(e.getButton() == MouseEvent.BUTTON3)
			{
				try {
					entityInspector.set(Generator.getCollision(new Vector(e.getX(),groundcontrol.getEnvironmentHeight()-e.getY()), groundcontrol));

				} catch (Exception e1) {
				}
			}
		}

		/** (non-Javadoc)
		 * @see javax.swing.event.MouseInputAdapter#mouseDragged(java.awt.event.MouseEvent)
		 */
		public void mouseDragged(MouseEvent e)
		{
			// current mouseLocation:
			Vector v2 = new Vector(e.getX(), groundcontrol.getEnvironmentHeight() - e.getY());
			boxend = new Vector(v2);

			// adds all positions (used for line generation, eg)
			synchronized(linePoints)
			{
				linePoints.add(boxend);
			}

			if(!ctrl && !alt && isPaused() && movingBall != null)
			{				
				movingBall.setPosition(v2);
			}
		}
	}

	
	/**
	 * Sets the thread that is interrupted (woken up) when the simulation is started via play().
	 * @param taskMasterThread - The thread to wake up.
	 */
	public void setTm(Thread taskMasterThread)
	{
		this.taskMasterThread = taskMasterThread;
	}
}
