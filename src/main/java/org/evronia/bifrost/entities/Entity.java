package org.evronia.bifrost.entities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.physics.Vector;

/**
 * The basic entity class.
 * 
 */
public class Entity {

	/**
	 * The displayed entity name.
	 */
	private String name = "Entity";

	private Vector position;

	private Vector velocity;

	private double width;

	private double height;

	private double mass;

	private double charge;

	private double drag_coefficient;

	private boolean trace = false;

	private int tracelimit;

	protected Color color;

	private RectangularShape shape;

	private boolean pinned;

	private boolean collidable;

	protected volatile ArrayList<Vector> traces;
	
	private boolean colliding;
	
	private boolean finecircles;
	
	private boolean fabulous;
	
	private int fcount = 0;

	public Entity() {
		traces = new ArrayList<Vector>();
		tracelimit = 250;
		position = new Vector(0, 0);
		velocity = new Vector(0, 0);
		mass = 5;
		charge = 0;
		width = 5;
		height = 5;
		drag_coefficient = 0;

		color = Color.GREEN;
		shape = new Ellipse2D.Double(0, 0, 20, 20);

		pinned = false;
		collidable = true;
	}
	
	private boolean drawVelocity;

	public void addTrace() {
		// Check traces list length
		if (tracelimit > 0 && traces.size() > tracelimit)
			traces.remove(0);
		Vector temp = new Vector();
		temp.setX(getPosition().getX());
		temp.setY(getPosition().getY());
		traces.add(temp);
	}

	public void collide(Entity that) {
		collide((Ball) that);
	}

	public void collide(Ball that) {

	}

	public void draw(Graphics2D g) {
	    
		updateShape();
		g.setColor(color);
		
		if (!isFinecircles())
			g.fill(shape);


		if (isTrace()) {
			for (int i = 0; i < traces.size() - 1; i++)
				g.drawLine((int) traces.get(i).getX(),
						(int) traces.get(i).getY(),
						(int) traces.get(i + 1).getX(),
						(int) traces.get(i + 1).getY());
		}
	}

	/**
	 * @return <b>true</b> if this entity is currently colliding with another entity.
	 */
	public boolean isColliding() {
		return colliding;
	}

	/**
	 * Sets this entity's colliding flag
	 * to a designated value.
	 * @param colliding- <b>true</b> if this entity is currently colliding with another entity.
	 */
	public void setColliding(boolean colliding) {
		this.colliding = colliding;
	}

	// Accessor methods
	
	/**
	 * Updates bounds of the RectangularShape this Entity 
	 * uses, so that its center corresponds with the Entity's
	 * position.
	 */
	public void updateShape() {
		shape.setFrame(new Rectangle((int)(position.getX() - shape.getWidth() / 2), (int)(position.getY() - shape.getHeight() / 2), (int)getWidth(), (int)getHeight()));
	}
	
	public Vector getPosition() {
		return position;
	}

	public void setPosition(Vector position) {
		this.position = position;
	}

	public Vector getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	public boolean isTrace() {
		return trace;
	}

	public synchronized void setTrace(boolean trace) {
		this.trace = trace;
		if (!trace)
			traces.clear();
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getMass() {
		return mass;
	}

	public void setMass(double mass) {
		this.mass = mass;
	}

	public double getCharge() {
		return charge;
	}

	public void setCharge(double charge) {
		this.charge = charge;
	}

	public int getTracelimit() {
		return tracelimit;
	}

	public void setTracelimit(int tracelimit) {
		this.tracelimit = tracelimit;
	}
	

	public void setuplog(GroundControl gc) {

	}

	public double getDrag_coefficient() {
		return drag_coefficient;
	}

	public void setDrag_coefficient(double dragCoefficient) {
		drag_coefficient = dragCoefficient;
	}
	
	public boolean isFinecircles() {
	    return finecircles;
	}
	
	public void setFinecircles(boolean finecircles) {
	    this.finecircles = finecircles;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public RectangularShape getShape() {
		return shape;
	}

	public void setShape(RectangularShape shape) {
		this.shape = shape;
	}

	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean isCollidable() {
		return collidable;
	}

	public void setCollidable(boolean collidable) {
		this.collidable = collidable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    /**
     * @return <b>true</b> if velocity vectors are being drawn for this entity.
     */
    public boolean isDrawVelocity() {
        return drawVelocity;
    }

    /**
     * Sets whether velocity vectors should be drawn around this entity or not.
     * @param drawVelocity - <b>true</b> if velocity vectors will be drawn for this entity.
     */
    public void setDrawVelocity(boolean drawVelocity) {
        this.drawVelocity = drawVelocity;
    }
    
    /**
     * Makes this ridiculously fabulous.
     * @see #isFabulous()
     */
    public void beFabulous() {
    	Color [] fabulousColors = {new Color(255, 0, 0), new Color(255, 127, 0), new Color(255, 255, 0), new Color(0, 255, 0), new Color(0, 0, 255), new Color(111, 0, 255), new Color(143, 0, 255)};
		this.setColor(fabulousColors[fcount % fabulousColors.length]);
		fcount++;
    }
    
    /**
     * @return <b>true</b> if this entity is set to fabulous.
     * @see #beFabulous()
     */
    public boolean isFabulous() {
    	return fabulous;
    }
    
    /**
     * Sets this entity's fabulousness.
     * @param fabulous
     * @see #isFabulous()
     */
    public void setFabulous(boolean fabulous) {
    	this.fabulous = fabulous;
    	fcount = (int)(Math.random()*100) % 7;
    }

}
