package org.evronia.bifrost.physics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * A two dimensional vector. add, timesScalar and rotate change the vector
 * in place.
 * 
 */
public class Vector {

	private double x;
	private double y;

	public Vector() {
		this(0, 0);
	}

	public Vector(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Copies the given vector.
	 * @param v
	 */
	public Vector(Vector v) {
		this(v.getX(), v.getY());
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	/**
	 * @return the length of this vector
	 */
	public double getR() {
		return Math.hypot(x, y);
	}

	/**
	 * @return the angle from the x axis, in radians
	 */
	public double getAngle() {
		return Math.atan2(y, x);
	}

	/**
	 * Turns this vector counter-clockwise by the given angle.
	 * @param angle in radians
	 */
	public void rotate(double angle) {
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		double newX = x * cos - y * sin;
		y = x * sin + y * cos;
		x = newX;
	}

	public void add(Vector v) {
		x += v.getX();
		y += v.getY();
	}

	public void timesScalar(double s) {
		x *= s;
		y *= s;
	}

	public double dot(Vector v) {
		return x * v.getX() + y * v.getY();
	}

	/**
	 * Vectors are equal when their coordinates are.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Vector))
			return false;
		Vector v = (Vector) o;
		return x == v.getX() && y == v.getY();
	}

	/**
	 * Draws this vector as a line from (x, y) to (x + X, y + Y).
	 */
	public void draw(Graphics2D g, int x, int y, float width, Color c) {
		Stroke old = g.getStroke();
		g.setColor(c);
		g.setStroke(new BasicStroke(width));
		g.drawLine(x, y, (int) (x + this.x), (int) (y + this.y));
		g.setStroke(old);
	}
}
