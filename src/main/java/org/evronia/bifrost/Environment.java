/*
 * Holds the physical settings of a simulated world: an acceleration vector, an electric field
 * vector, fluid density, a friction coefficient and the pixels-per-meter scale. Values are stored
 * as given with no checks, and the getters return the stored Vector objects themselves.
 */
package org.evronia.bifrost;

import org.evronia.bifrost.physics.Vector;

public class Environment {

	private Vector gravity;
	private Vector efield;
	private double fluidDensity;
	/**
	 * Never set by the constructor, so it stays at Java's default of 0 until setCoeff_friction is
	 * called.
	 */
	private double coeff_friction;
	// the pixels per meter ratio for the Simulator engine
	private double pixels_per_meter;

	/**
	 * Starts with zero vectors, density 1.1 and 1 pixel per meter; MainScreen then replaces
	 * gravity with (0, -9.8) and the scale with 10.
	 */
	public Environment() {
		pixels_per_meter=1d;
		gravity = new Vector(0, 0);
		efield = new Vector(0, 0);
		fluidDensity = 1.1d;
	}

	public double getppm() {
		return pixels_per_meter;
	}
	
	public void setppm(double ppm) {
		pixels_per_meter = ppm;
	}

	/**
	 * Gravity vector. Common name for acceleration vector, because it can be
	 * used in any simulation whether it involve gravity or not.
	 * 
	 * @return gravity vector
	 */
	public Vector getGravity() {
		return gravity;
	}

	public void setGravity(Vector v) {
		gravity = v;
	}

	public double getCoeff_friction() {
		return coeff_friction;
	}

	public void setCoeff_friction(double coeff_friction) {
		this.coeff_friction = coeff_friction;
	}

	public Vector getEfield() {
		return efield;
	}

	public void setEfield(Vector efield) {
		this.efield = efield;
	}

	public double getFluidDensity() {
		return fluidDensity;
	}

	public void setFluidDensity(double fluidDensity) {
		this.fluidDensity = fluidDensity;
	}
}
