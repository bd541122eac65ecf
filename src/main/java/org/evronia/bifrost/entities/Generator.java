package org.evronia.bifrost.entities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.physics.Vector;

/**
 * Object generation methods.
 * 
 */
public class Generator {
    
	private final static int TRYLIMIT = 400;
	/**
	 * Generates entities with randomly scaled parameters
	 * given certain limits
	 * @param amount - The amount of entities to be added to 
	 * current one.
	 * @param min_mass - Minimum value a mass can take
	 * @param max_mass - Maximum value
	 * @param max_velocity - Maximum velocity any one vector component can
	 * exhibit.
	 */
	public static void random_scaled(GroundControl gc, int amount, double min_mass, double max_mass, double max_velocity) {
		int expected_amount = gc.getEntities().size() + amount;
		int generated = 0, tryno = 0;
		
		while (gc.getEntities().size() != expected_amount) {	
			tryno++;
			// Generate random position, with restrictions
			Vector pos = new Vector((nonZeroRandom() * gc.getEnvironmentWidth()), (nonZeroRandom() * gc.getEnvironmentHeight()));
			while (!verifyLocation(pos, gc))
				pos = new Vector((nonZeroRandom() * gc.getEnvironmentWidth()), (nonZeroRandom() * gc.getEnvironmentHeight()));
			
			// Generate associated entity, fully scaled but radius.
			Ball genball = new Ball();
			genball.setName("Generated Entity "+generated);
			genball.setPosition(pos);
			genball.setColor(new Color((int)(nonZeroRandom()*255), (int)(nonZeroRandom()*255), (int)(nonZeroRandom()*255), 255));
			
			// Arbitrarily define mass
			if (min_mass != max_mass) {
				genball.setMass(Math.max(1, min_mass) + nonZeroRandom() * (max_mass - Math.max(1, min_mass)));
			}
			else genball.setMass(max_mass);
			
			// Radius is scaled with the mass.
			genball.setRadius(genball.getMass());
			genball.setVelocity(new Vector(nonZeroRandom() * max_velocity, nonZeroRandom() * max_velocity));
			
			// Verify that generated entity is not colliding with anything.
			if (noCollision(genball, gc)) {
                genball.updateShape();
                genball.setFinecircles(gc.isFinecircles());
				gc.getEntities().add(genball);
				generated++;
				tryno = 0;
			} else if (tryno == TRYLIMIT) {
				//Failed to generate entity in x tries, simply exit.
				gc.getChatdisplay().addConsoleLine("Error while generating entity "+(generated+1)+", terminating generation.");
				break;
			}
		}
		gc.getChatdisplay().addConsoleLine("Generated " + generated + " entities.");
	}
	
	/**
	 * Generates entities with randomly scaled parameters
	 * given certain limits
	 * @param amount - The amount of entities to be added to 
	 * current one.
	 * @param min_mass - Minimum value a mass can take
	 * @param max_mass - Maximum value
	 * @param max_radius - Maximum value a radius can take
	 * @param max_velocity - Maximum velocity any one vector component can
	 * exhibit.
	 */
	public static void random(GroundControl gc, int amount, double min_mass, double max_mass, double max_radius, double max_velocity) {
		int expected_amount = gc.getEntities().size() + amount;
		int generated = 0, tryno = 0;
		
		while (gc.getEntities().size() != expected_amount) {	
			tryno++;
			// Generate random position, with restrictions
			Vector pos = new Vector((nonZeroRandom() * gc.getEnvironmentWidth()), (nonZeroRandom() * gc.getEnvironmentHeight()));
			while (!verifyLocation(pos, gc))
				pos = new Vector((nonZeroRandom() * gc.getEnvironmentWidth()), (nonZeroRandom() * gc.getEnvironmentHeight()));
			
			// Generate associated entity, fully scaled but radius.
			Ball genball = new Ball();
			genball.setName("Generated Entity "+generated);
			genball.setPosition(pos);
			genball.setColor(new Color((int)(nonZeroRandom()*255), (int)(nonZeroRandom()*255), (int)(nonZeroRandom()*255), 255));
			
			// Arbitrarily define mass
			if (min_mass != max_mass) {
				genball.setMass(Math.max(1, min_mass) + nonZeroRandom() * (max_mass - Math.max(1, min_mass)));
			}
			else genball.setMass(max_mass);
			
			genball.setRadius(1 + nonZeroRandom() * (max_radius - 1));
			
			genball.setVelocity(new Vector(nonZeroRandom() * max_velocity, nonZeroRandom() * max_velocity));
			
			// Verify that generated entity is not colliding with anything.
			if (noCollision(genball, gc)) {
                genball.updateShape();
                genball.setFinecircles(gc.isFinecircles());
				gc.getEntities().add(genball);
				generated++;
				tryno = 0;
			} else if (tryno == TRYLIMIT) {
				//Failed to generate entity in x tries, simply exit.
				gc.getChatdisplay().addConsoleLine("Error while generating entity "+(generated+1)+", terminating generation.");
				break;
			}
		}
		gc.getChatdisplay().addConsoleLine("Generated " + generated + " entities.");
	}
	
	/**
	 * Generates a column of entities at the designated xaxis.
	 * @param amount - The amount of entities to be added to 
	 * current one.
	 * @param xaxis - The xaxis position
	 * @param mass - The mass of each entity
	 */
	public static void column(GroundControl gc, int amount, double xaxis, double mass) {
		
		int expected_amount = gc.getEntities().size() + amount;
		int generated = 0, tryno = 0;
		
		while (gc.getEntities().size() != expected_amount) {	
			tryno++;
			// Generate possible position
			Vector pos = new Vector(xaxis, (nonZeroRandom() * gc.getEnvironmentHeight()));
			while (!verifyLocation(pos, gc))
				pos = new Vector(xaxis, (nonZeroRandom() * gc.getEnvironmentHeight()));
			
			// Generate associated entity
			Ball genball = new Ball();
			genball.setName("Generated Entity "+generated);
			genball.setPosition(pos);
			genball.setColor(new Color((int)(nonZeroRandom()*255), (int)(nonZeroRandom()*255), (int)(nonZeroRandom()*255), 255));
			genball.setMass(mass);
			genball.setRadius(mass);
			genball.setVelocity(new Vector());
			while (!noCollision(genball, gc) && !(genball.getRadius() < 1))
				genball.setRadius(genball.getRadius() - 0.1);
			
			// Verify that generated entity is not colliding with anything.
			if (noCollision(genball, gc)) {
                genball.updateShape();
                genball.setFinecircles(gc.isFinecircles());
				gc.getEntities().add(genball);
				generated++;
				tryno = 0;
			} else if (tryno == TRYLIMIT) {
				//Failed to generate entity in x tries, simply exit.
				gc.getChatdisplay().addConsoleLine("Error while generating entity "+(generated+1)+", terminating generation.");
				break;
			}
		}
		gc.getChatdisplay().addConsoleLine("Generated " + generated + " entities.");
	}
	
	/**
	 * Generates a row of entities at the designated yaxis.
	 * @param amount - The amount of entities to be generated.
	 * @param yaxis - The yaxis position
	 * @param mass - The mass of each entity
	 */
	public static void row(GroundControl gc, int amount, double yaxis, double mass) {
		
		int expected_amount = gc.getEntities().size() + amount;
		int generated = 0, tryno = 0;
		
		while (gc.getEntities().size() != expected_amount) {	
			tryno++;
			// Generate possible position
			Vector pos = new Vector(nonZeroRandom() * gc.getEnvironmentWidth(), yaxis);
			while (!verifyLocation(pos, gc))
				pos = new Vector(nonZeroRandom() * gc.getEnvironmentWidth(), yaxis);
			
			// Generate associated entity
			Ball genball = new Ball();
			genball.setName("Generated Entity "+generated);
			genball.setPosition(pos);
			genball.setColor(new Color((int)(nonZeroRandom()*255), (int)(nonZeroRandom()*255), (int)(nonZeroRandom()*255), 255));
			genball.setMass(mass);
			genball.setRadius(mass);
			genball.setVelocity(new Vector());
			while (!noCollision(genball, gc) && !(genball.getRadius() < 1))
				genball.setRadius(genball.getRadius() - 0.1);
			
			// Verify that generated entity is not colliding with anything.
			if (noCollision(genball, gc)) {
                genball.updateShape();
                genball.setFinecircles(gc.isFinecircles());
				gc.getEntities().add(genball);
				generated++;
				tryno = 0;
			} else if (tryno == TRYLIMIT) {
				//Failed to generate entity in x tries, simply exit.
				gc.getChatdisplay().addConsoleLine("Error while generating entity "+(generated+1)+", terminating generation.");
				break;
			}
		}
		gc.getChatdisplay().addConsoleLine("Generated " + generated + " entities.");
	}
	
	public static void squareLattice(GroundControl gc, int amount, Vector vertex1, Vector vertex2, double mass) {
		int generated = 0;
		
		double x = Math.abs(vertex1.getX() - vertex2.getX());
		double y = Math.abs(vertex1.getY() - vertex2.getY());
		
		double radiusofball = Math.sqrt((x*y)/amount)/2;
		int rowcount = (int)(y/(radiusofball*2));
		int columncount = (int)(x/(radiusofball*2));
		
		Vector currpos = new Vector(vertex1);
		currpos.add(new Vector(radiusofball, radiusofball));
		for (int j = 0; j < rowcount; j++) {
			currpos.setX(vertex1.getX() + radiusofball);
			for (int i = 0; i < columncount; i++) { 				
				Ball genball = new Ball();
				genball.setPosition(new Vector(currpos));
				genball.setMass(mass);
				genball.setName("Generated Entity "+generated);
				genball.setColor(new Color((int)(nonZeroRandom()*255), (int)(nonZeroRandom()*255), (int)(nonZeroRandom()*255), 255));
				genball.setRadius(radiusofball - 1E-9);
                genball.setFinecircles(gc.isFinecircles());
				gc.getEntities().add(genball);
				generated++;
				currpos.setX(currpos.getX() + radiusofball*2);
			}
			currpos.setY(currpos.getY() + radiusofball*2);
		}
		gc.getChatdisplay().addConsoleLine("Generated " + generated + " entities.");
	}
	
	/**
	 * Generates a line of entities at the designated 
	 * position and name.
	 * @param line - The line to be followed.
	 * @param mass - The mass of generated entities.
	 * @param radius - The radius of generated entities.
	 */
	public static void line(GroundControl gc, ArrayList<Vector> line, double mass, double radius) {
		int generated = 0;
		
		for (Vector pos: line) {
			if (!verifyLocation(pos, gc)) continue;
			
			// Generate associated entity
			Ball genball = new Ball();
			genball.setName("Generated Entity "+generated);
			genball.setPosition(pos);
			genball.setColor(new Color((int)(nonZeroRandom()*255), (int)(nonZeroRandom()*255), (int)(nonZeroRandom()*255), 255));
			genball.setMass(mass);
			genball.setRadius(radius);
			genball.setVelocity(new Vector());
			
			// Verify that generated entity is not colliding with anything.
			if (noCollision(genball, gc)) {
                genball.updateShape();
                genball.setFinecircles(gc.isFinecircles());
				gc.getEntities().add(genball);
				generated++;
			}
		}
		
		gc.getChatdisplay().addConsoleLine("Generated " + generated + " entities.");
	}
	
	/**
	 * Verifies that the given point v is not already 
	 * occupied by an existing entity.
	 * @param v - Point position
	 * @return <b>true</b> if the specified point is a valid location
	 * to generate objects at.
	 */
	public static boolean verifyLocation(Vector v, GroundControl gc) {
		Iterator<Entity> i = gc.getEntities().iterator();
		while (i.hasNext()) {
			Entity h = i.next();
			if (h.getPosition().equals(v)) return false;
		}
		
		return true;
	}
	
	/**
	 * Returns <b>true</b> if the given ball does
	 * not collide with anything and is inside 
	 * the defined environment.
	 * @param b - Ball to be tested
	 */
	public static boolean noCollision(Ball b, GroundControl gc) {
		boolean cont = b.getPosition().getY() + b.getRadius() < gc.getEnvironmentHeight();
		cont = cont? b.getPosition().getY() - b.getRadius() > 0 : false;
		cont = cont? b.getPosition().getX() - b.getRadius() > 0 : false;
		cont = cont? b.getPosition().getX() + b.getRadius() < gc.getEnvironmentWidth() : false;
		if (!cont) return false;
		
		Iterator<Entity> i = gc.getEntities().iterator();
		while (i.hasNext()) {
			Entity ent = i.next();
			Vector direction = new Vector(ent.getPosition().getX() - b.getPosition().getX(),
					ent.getPosition().getY()-b.getPosition().getY());
		    if (direction.getR() <= ((Ball)ent).getRadius() + b.getRadius()) {return false;}
		}
		
		return true;
	}
	/**
	 * Returns <b>true</b> if the given ball does not collide with the given point.
	 * @param b - Ball to be tested.
	 * @param v - The point.
	 */
	public static boolean noCollision(Vector v, Ball b, GroundControl gc) {
		Vector direction = new Vector(b.getPosition().getX() - v.getX(),
				b.getPosition().getY()-v.getY());
		if (direction.getR() <= (b.getRadius())) {return false;}
		return true;
	}
	
	/**
	 * Returns a colliding ball (if there is one) 
	 * that is currently colliding with the specified
	 * point.
	 * @param v - The point.
	 * @return The colliding ball
	 * @throws Exception - If no ball is colliding with
	 * this point.
	 */
	public static Ball getCollision(Vector v, GroundControl gc) throws Exception {
		Iterator<Entity> i = gc.getEntities().iterator();
		while (i.hasNext()) {
			Entity e = i.next();
			Vector direction = new Vector(e.getPosition().getX() - v.getX(),
					e.getPosition().getY()-v.getY());
		    if (direction.getR() <= (((Ball)e).getRadius())) {return (Ball)e;}
		}
		
		throw new Exception();
	}
	
	/**
	 * Returns a random double that will always satisfy
	 * d != 0.
	 * @return A non-zero pseudorandom double
	 */
	public static double nonZeroRandom() {
		double r = Math.random();
		while (r == 0)
			r = Math.random();
		return r;
	}

}
