package org.evronia.bifrost.physics;

public class Physics {
	
	
	//Model elastic collisions
	public static double[] getPostElasticVelocities(double u1, double u2, double m1, double m2){
		double[] v = new double[]{0.0, 0.0};
		v[0] = (u1*(m1-m2) + 2*m2*u2)/(m1+m2);
		v[1] = (u2*(m2-m1) + 2*m1*u1)/(m1+m2);
		return v;
	}
	
	/**
	 * Get the quadrant for a given angle.
	 * 0-90: 1st quadrant
	 * 91-180: 2nd quadrant
	 * 181-270: 3rd quadrant
	 * 271-359: 4th quadrant 
	 * @param angle in degrees
	 * @return quadrant of angle
	 */
	public static int getQuadrant(double angle){
		if(angle >= 0 && angle <= 90)
			return 1;
		else if(angle > 90 && angle <= 180)
			return 2;
		else if(angle > 180 && angle <= 270)
			return 3;
		else if(angle > 270 && angle < 360)
			return 4;
		else 
			return 0;			
	}
	
	/**
	 * 
	 * @param num
	 * @return 1 if positive or 0, -1 if negative
	 */
	public static double signOf(double num){
		return (num >= 0 ? 1 : -1);
	}

}
