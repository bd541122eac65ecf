/*
 * Runs the physics stepping loop. Each pass, while the renderer is not paused and the simulate
 * flag is set, worker threads fill per-entity acceleration and position-step lists for contiguous
 * index ranges. The main loop then scales and applies those steps to unpinned entities, collides
 * each pair of collidable entities, and clears the flag. Workers sleep until interrupted, and they
 * report completion by popping one token each from doneSignal. The lists ents, positionSteps and
 * netAccelerations are shared, and each worker writes only the slots in its own range.
 */
package org.evronia.bifrost.physics;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.entities.Entity;

public class Simulator implements Runnable{
	

	GroundControl groundcontrol;
	private List<Entity> ents;
	private List<Vector> positionSteps;
	private List<Vector> netAccelerations;
	
	
	/**
	 * Workers and their threads are parallel arrays, one pair per processor reported by
	 * GroundControl.
	 */
	private SimulationThread[] simulGroup;
	private Thread[] threadGroup;
	private int processors;
	private int entity_count;
	
	/**
	 * Holds one token per worker for each step, so an empty stack means every worker has finished.
	 */
	protected volatile Stack<Integer> doneSignal;
	protected boolean work;
	
	

	public Simulator(GroundControl groundcontrol) {
		this.groundcontrol = groundcontrol;
		work=false;
		positionSteps = new ArrayList<Vector>();
		netAccelerations = new ArrayList<Vector>();
		
		//create worker threads
		processors = groundcontrol.getProcessors();
		System.out.println("Processors " + processors);
		entity_count = 0;
		simulGroup = new SimulationThread[processors];
		threadGroup = new Thread[processors];

		
		doneSignal = new Stack<Integer>();
		for(int i = 0 ; i < processors ; i++){
			
			doneSignal.push(0);
			simulGroup[i] = new SimulationThread();
			threadGroup[i] = new Thread(simulGroup[i]);
			// Each worker starts by sleeping and does no work until the main loop interrupts it.
			threadGroup[i].start();
		}
		
		

	}

	@Override
	public void run() {
		//run while program is running
		while(true){
			if ( !groundcontrol.getRenderer().isPaused() &&
				groundcontrol.isSimulate() ){
				
				// Counts one simulation step on the renderer.
				groundcontrol.getRenderer().setIterations(groundcontrol.getRenderer().getIterations() + 1);		
				ents = groundcontrol.getEntities();


	            //add projected acceleration for each iteration
				positionSteps.clear();
				// Fresh zero vectors go in every slot, so pinned entities, which workers skip,
				// contribute nothing when applied.
				netAccelerations.clear();
				for(int i = 0 ; i < ents.size() ; i++){    
					positionSteps.add(new Vector());
					netAccelerations.add(new Vector());
				}
				
				


				//divide up my array for multiple processors
				if(entity_count != ents.size()){
					
					// Ranges are rebuilt only when the entity count changes, and the remainder
					// goes one extra entity each to the first workers. For example, 10 entities on
					// 4 processors give perProcessor 2 and remainder 2, so the ranges are [0,3),
					// [3,6), [6,8) and [8,10).
					entity_count = ents.size();
					int perProcessor = entity_count/processors;
					int remainder = entity_count%processors;
					int rSiphon = (remainder > 0 ? 1 : 0);
					int entnum = 0;
					for(int i = 0 ; i < simulGroup.length ; i++){
						
						simulGroup[i].setData(entnum, entnum+perProcessor+rSiphon);
						remainder-=rSiphon;
						entnum+=perProcessor+rSiphon;
						rSiphon = (remainder > 0 ? 1 : 0);
						
						
					}	


				}


                //start physics threads working
				for(Thread t:threadGroup)
					t.interrupt();
				
			
				//spinlock until the threads are done!!
				while(doneSignal.size() != 0){}
				
				//(re)fill the done signal for the next round!
				for(int i = 0 ; i < processors ; i++)
					doneSignal.push(0);
				
				
				
				//Apply position and acceleration to all entities.
				for (int i=0; i<ents.size(); i++){
					//Calculate velocity as scaleable unit. 

					netAccelerations.get(i).timesScalar(groundcontrol.getTimeStep());
					// Acceleration times the time step becomes a velocity change. The position
					// step, in metres, is scaled by getppm to match the position units.
					positionSteps.get(i).timesScalar(groundcontrol.getEnv().getppm());
					// Pinned entities keep their position and velocity.
					if(!ents.get(i).isPinned()){
						ents.get(i).getPosition().add(positionSteps.get(i));
						ents.get(i).getVelocity().add(netAccelerations.get(i));
					}
				}

				
				//TODO Refactor collision detection to improve performance.
				Stack<Entity> entStack = new Stack<Entity>();
				// Only collidable entities take part in collisions.
				for(Entity e : ents){
					if(e.isCollidable()){
						entStack.push(e);
					}
				}

				//collide every collidable entity with each remaining one
				while(entStack.size() > 0){
					// Each popped entity collides only with those still on the stack, so every
					// unordered pair is handled once; for example, 3 collidables give 3 collide
					// calls.
					Entity current = entStack.pop();
					for(Entity e : entStack){
						current.collide(e);
					}
				}

				// Clearing the flag makes this one step, so the loop idles until the flag is set
				// again.
				groundcontrol.setSimulate(false);

			}
			else{
				try {
					// Sleeps up to 100 seconds, and an interrupt ends the sleep early so the loop
					// rechecks the flags.
					Thread.sleep(100000);
				} catch (InterruptedException e) {}
			}
		}//while
	}//run
	
	
	

	
	
	/**
	 * Computes acceleration and the position step for entities in [start, end) and writes them
	 * into the shared lists.
	 */
	private class SimulationThread implements Runnable{
		private int start=0,end=0;
		
		public SimulationThread(){
			
		}
		
		public void setData(int start, int end){
			this.start=start;
			this.end=end;
			
		}
		
		public void work(){	
			
			//TODO Optimize the computation of net acceleration.
			for (int i=start; i<end; i++){		    

				// Pinned entities are skipped and leave their slots at zero.
				if(!ents.get(i).isPinned()){
					Vector netAcceleration = new Vector(0.0, 0.0);
					
					//Calculate ambient acceleration.
					if(groundcontrol.isAmbientgravity()){
						netAcceleration.add(groundcontrol.getEnv().getGravity());
					}

					// Acceleration from the uniform field is E times charge divided by mass.
					Vector electricalField = new Vector(groundcontrol.getEnv().getEfield());
					electricalField.timesScalar(ents.get(i).getCharge());
					electricalField.timesScalar(1/ents.get(i).getMass());
					netAcceleration.add(electricalField);


					if(groundcontrol.isFluidResistance()){
						// Drag magnitude is -0.5 times fluid density, the drag coefficient, the
						// cross-section area pi*r^2 and speed squared. Here r is the width divided
						// by 2*getppm.
						double scalar = -0.5 * groundcontrol.getEnv().getFluidDensity() * ents.get(i).getDrag_coefficient()
								* Math.PI * Math.pow(ents.get(i).getWidth()/(2*groundcontrol.getEnv().getppm()),2)
								* ents.get(i).getVelocity().dot(ents.get(i).getVelocity());
						Vector drag =  new Vector(ents.get(i).getVelocity());
						// Normalising the velocity gives the drag direction. At zero speed the
						// vector stays zero, which avoids dividing by zero.
						if(drag.getR() > 0)
							drag.timesScalar(1 / drag.getR());
						// Dividing force by mass gives acceleration.
						drag.timesScalar(scalar / ents.get(i).getMass());
						netAcceleration.add(drag);
					}






					//Acceleration from Gravitation
					if(groundcontrol.isGravity() || groundcontrol.isMutualelectric() ){

						//TODO Reorganize this so that if the user does not want to compute one of these, the computer won't unnecessarily calculate it
						Vector externalGravitation  = new Vector(0.0,0.0);
						double accelerationGravity = 0.0;
						double accelerationElectric = 0.0;
						double G = 6.67428E-11;  //Gravitational Constant
						Vector externalElectric = new Vector(0.0,0.0);

						double k = 8.987551787368176E9; //In Newton meters squared per Coulomb squared
						                                          //What is the proper value?

						Vector direction;
						// Sums pairwise pulls from every other entity along the unit vector from
						// entity i toward entity j. Distances are divided by getppm before
						// squaring.
						for (int j=0; j<ents.size(); j++){
							if (j!=i){
								direction = new Vector(ents.get(j).getPosition().getX() - ents.get(i).getPosition().getX(),
										ents.get(j).getPosition().getY() - ents.get(i).getPosition().getY());
								// Entities at the same position are skipped.
								if (direction.getR() != 0){ //Protect against dividing by zero
									double distance = direction.getR();
									direction.timesScalar(1/distance);
									// The sign is negative k times both charges over mass i, so
									// like charges push i away from j and unlike charges pull it
									// toward j.
									if(groundcontrol.isMutualelectric()){
										//Calculate acceleration due to electrical field
										accelerationElectric = -k/ents.get(i).getMass() * ents.get(j).getCharge() * ents.get(i).getCharge()
										* 1/ Math.pow(distance/groundcontrol.getEnv().getppm(), 2);

										//set Electric acceleration vector (defined as a coulomb constant)
										if (direction.getR() != 0){
											Vector coloumb = new Vector(direction);
											coloumb.timesScalar(accelerationElectric);
											externalElectric.add(coloumb);
										}
									}
									if(groundcontrol.isGravity()){
										// Gravity depends on the other entity's mass only and
										// always points toward it.
										accelerationGravity = G * ents.get(j).getMass() * 1/ Math.pow(distance/groundcontrol.getEnv().getppm(), 2);


										//set Gravity acceleration vector
										Vector grav = new Vector(direction);
										grav.timesScalar(accelerationGravity);
										externalGravitation.add(grav);
									}
								}
							}

						}

						netAcceleration.add(externalGravitation);
						netAcceleration.add(externalElectric);

					}

					//Apply boundries
					if(groundcontrol.isTopBounce()){
						// Each boundary check flips a velocity component to point back inside once
						// the entity's edge reaches the wall, keeping its magnitude. The change is
						// made directly on the entity, before the position step below reads the
						// velocity.
						if((ents.get(i).getPosition().getY() + ents.get(i).getHeight()/2) >= groundcontrol.getEnvironmentHeight()){
							ents.get(i).getVelocity().setY(-Math.abs(ents.get(i).getVelocity().getY()));
						}
					}
					if(groundcontrol.isBottomBounce()){
						if((ents.get(i).getPosition().getY() - ents.get(i).getHeight()/2) <= 0){
							ents.get(i).getVelocity().setY(Math.abs(ents.get(i).getVelocity().getY()));
						}
					}
					if(groundcontrol.isRightBounce()){
						if((ents.get(i).getPosition().getX() + ents.get(i).getWidth()/2) >= groundcontrol.getEnvironmentWidth()){
							ents.get(i).getVelocity().setX(-Math.abs(ents.get(i).getVelocity().getX()));
						}
					}
					if(groundcontrol.isLeftBounce()){
						if((ents.get(i).getPosition().getX() - ents.get(i).getWidth()/2) <= 0){
							ents.get(i).getVelocity().setX(Math.abs(ents.get(i).getVelocity().getX()));
						}
					}


					// Stores the raw acceleration; the main loop multiplies it by the time step
					// afterwards.
					netAccelerations.get(i).add(netAcceleration);
					Vector posiStep = new Vector(0.0, 0.0);
					// The position step is v*dt + 0.5*a*dt^2 for each axis.
					posiStep.setX(ents.get(i).getVelocity().getX()*groundcontrol.getTimeStep() + 
							.5*netAcceleration.getX()*Math.pow(groundcontrol.getTimeStep(), 2));
					posiStep.setY(ents.get(i).getVelocity().getY()*groundcontrol.getTimeStep() + 
							.5*netAcceleration.getY()*Math.pow(groundcontrol.getTimeStep(), 2));
					positionSteps.get(i).add(posiStep);


				}
			}
			
			// Pops this worker's token even when its range is empty, so the main loop's wait still
			// ends.
			doneSignal.pop();
				
			
		}
		
		
		
		public void run(){
			System.out.println("Simulation worker thread started...");
			while(true){
				try {
					// The long sleep serves as an idle wait. An interrupt runs one work pass, and
					// then the worker sleeps again.
					Thread.sleep(100000);
				} catch (InterruptedException e) {
					work();
				}
			}//while
		}//run
		
		
	}
	
	

}
