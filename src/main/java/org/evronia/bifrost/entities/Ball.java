package org.evronia.bifrost.entities;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import org.evronia.bifrost.physics.Physics;
import org.evronia.bifrost.physics.Vector;

/**
 * A ball object with a circular bounding box.
 * 
 * <strong>Does not conform to java.awt.Shape requirements!!</strong>
 * 
 * @see Entity
 * 
 */
public class Ball extends Entity {
    
    private double radius = getWidth();
    
    /**
     * Creates a new ball object with default values.
     */
    public Ball() {
        setDrag_coefficient(0.47);
        setShape(new Ellipse2D.Double(0,0, 20,20));
        updateShape();
    }
    
    /** Collision with other balls: Perfectly elastic with linear momentum
     * conservation.
     */
    public void collide(Ball that) {
        if (that.isCollidable() && this.isCollidable()) {
            Vector direction = new Vector(that.getPosition().getX() - this.getPosition().getX(),
                    that.getPosition().getY()-this.getPosition().getY());
            if (direction.getR() <= this.getRadius() + that.getRadius()) {
                // Collision!
                this.setColliding(true);that.setColliding(true);
                double angle = direction.getAngle();
                
                this.getVelocity().rotate(-angle); that.getVelocity().rotate(-angle); // Rotate the system;
                this.getPosition().rotate(-angle); that.getPosition().rotate(-angle); // so that velocities are collinear.
                
                Ball leftmost = this.getPosition().getX() < that.getPosition().getX()? this : that;
                Ball rightmost = this == leftmost? that : this;
                
                if (leftmost.getVelocity().getX() < rightmost.getVelocity().getX()) {// Balls are moving away from each other!
                    this.getPosition().rotate(angle); that.getPosition().rotate(angle);
                    that.getVelocity().rotate(angle);this.getVelocity().rotate(angle);
                    // Exit collision calc.
                    this.setColliding(false);that.setColliding(false);
                    return;
                }
                
                // Collision is real, act accordingly.
                this.getPosition().rotate(angle); that.getPosition().rotate(angle); // Rotate positions to keep from sticking.
                double [] newXvelocities = Physics.getPostElasticVelocities(this.getVelocity().getX(),
                        that.getVelocity().getX(), this.getMass(), that.getMass());
                
                if (isPinned()) {newXvelocities[0] = 0; newXvelocities[1] = -  that.getVelocity().getX();}
                if (that.isPinned()) {newXvelocities[0] = - this.getVelocity().getX(); newXvelocities[1] = 0;}
                
                this.getVelocity().setX(newXvelocities[0]); that.getVelocity().setX(newXvelocities[1]);
                this.getVelocity().rotate(angle); that.getVelocity().rotate(angle);
                
                this.setColliding(false);that.setColliding(false);
            }
        }
    }
    
    public double getRadius() {
        return radius;
    }
    
    /** Sets the radius of this ball, sets width and height as well. */
    public void setRadius(double radius) {
        this.radius = radius;
        super.setWidth(2*radius);
        super.setHeight(2*radius);
    }

    /** Overrides setWidth(), sets radius and height as well */
    public void setWidth(double width) {
        super.setWidth(width);
        super.setHeight(width);
        this.radius = width / 2;
    }
    
    /** Overrides setHeight(), sets radius and width as well */
    public void setHeight(double height) {
        super.setWidth(height);
        super.setHeight(height);
        this.radius = height / 2;
    }
    
    /** Overrides Entity.draw(Graphics2D). */
    public void draw(Graphics2D g) {
    	super.draw(g);
    	if (isFinecircles()) {
    		for (double i = 0; i<Math.PI*2; i+= Math.PI/(8*this.getRadius()/5)) {
    			g.drawOval((int)(this.getPosition().getX() + this.getRadius()*Math.cos(i)), 
    					(int)(this.getPosition().getY() + this.getRadius()*Math.sin(i)), 1, 1);
    		}
    	}
    }
}
