/*
 * Runs an endless loop that advances the entities held by the shared GroundControl by one time
 * step whenever the renderer is not paused and the simulate flag is set, then clears that flag so
 * the next step waits for another request. For each entity a net acceleration is built from
 * ambient gravity, the uniform electric field, fluid drag, pairwise gravitation and pairwise
 * Coulomb forces, and its velocity sign is flipped at enabled walls. A displacement is also
 * computed for each entity. Positions and velocities change only after every entity has been
 * processed, so all pairwise forces use the same snapshot of positions. Collidable entities are
 * then collided pairwise.
 */
package org.evronia.bifrost.physics;

import static java.lang.Math.PI;
import static java.lang.Math.pow;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.entities.Entity;

public class Simulator_OLD implements Runnable{

    /**
     * Source of every setting, flag, environment value and entity list read during a step.
     */
    GroundControl groundcontrol;
    int counter;
    public Simulator_OLD(GroundControl groundcontrol){
        this.groundcontrol = groundcontrol;
    }

    @Override
    public void run() {

        // Each pass that finds both checks true performs exactly one step.
        while(true) {

            if (!groundcontrol.getRenderer().isPaused()){

                if (groundcontrol.isSimulate()) {
                    // Index i names the same entity in ents, positionSteps and netAccelerations.
                    List<Entity> ents = groundcontrol.getEntities(); //Grab all the entities that need to be simulated
                    List<Vector> positionSteps = new ArrayList<>();
                    List<Vector> netAccelerations = new ArrayList<>();

                    for (int i = 0; i < ents.size(); i++) {

                        Vector netAcceleration = new Vector(0,0);

                        if(groundcontrol.isAmbientgravity()){
                            netAcceleration.add(groundcontrol.getEnv().getGravity());
                        }

                        Vector electricalField = new Vector(groundcontrol.getEnv().getEfield());

                        // Multiplying the field by charge and dividing by mass gives acceleration
                        // qE/m; a field of (10,0) with charge 2 and mass 4 gives (5,0).
                        electricalField.timesScalar(ents.get(i).getCharge());

                        electricalField.timesScalar(1/ents.get(i).getMass());

                        netAcceleration.add(electricalField);

                        if(groundcontrol.isFluidResistance()) {

                            // Drag magnitude is ½ρC·A·v² with A = π·r², where the pixel width is
                            // halved and divided by pixels-per-metre to get a radius in metres. A
                            // 20 px width at 10 ppm gives r = 1 m and A = π. The leading minus
                            // makes the drag oppose motion.
                            double scalar =  -0.5*groundcontrol.getEnv().getFluidDensity()* ents.get(i).getDrag_coefficient()* PI * pow(ents.get(i).getWidth()/(2.0*groundcontrol.getEnv().getppm()),2.0)*ents.get(i).getVelocity().dot(ents.get(i).getVelocity());

                            Vector drag = new Vector(ents.get(i).getVelocity());

                            // Normalises the velocity to a unit direction; a stationary entity
                            // keeps a zero vector, so it gets no drag and there is no division by
                            // zero.
                            if(drag.getR() > 0){
                                drag.timesScalar(1/(drag.getR()));
                            }

                            drag.timesScalar(scalar/ents.get(i).getMass());

                            netAcceleration.add(drag);

                        }

                        if (groundcontrol.isGravity()) {

                            //Attraction to other entities
                            Vector externalGravitation = new Vector(0, 0);
                            final double G = 6.67428e-11;

                            for (int j = 0; j < ents.size(); j++) {

                                if (j != i) { //Make sure they are a separate particle

                                    // Separation is in pixels and is divided by ppm below to get
                                    // metres; 200 px at 100 ppm is 2 m, giving G·m_j/4.
                                    Vector direction = new Vector(ents.get(j).getPosition().getX() - ents.get(i).getPosition().getX(),
                                            ents.get(j).getPosition().getY() - ents.get(i).getPosition().getY());

                                    // Entities at the same position contribute nothing.
                                    if(direction.getR() != 0){
                                        double accel = G * ents.get(j).getMass() * 1.0 / pow(direction.getR() / groundcontrol.getEnv().getppm(), 2);
                                        direction.timesScalar(1 / direction.getR());
                                        Vector grav = new Vector(direction);
                                        grav.timesScalar(accel);

                                        externalGravitation.add(grav);
                                    }
                                }
                            }

                            netAcceleration.add(externalGravitation);
                        }

                        if(groundcontrol.isMutualelectric()) {

                            Vector externalElectric = new Vector(0, 0);
                            final double k = 8987551787.368176;

                            for (int j = 0; j < ents.size(); j++) {

                                if (j != i) {

                                    Vector direction = new Vector(ents.get(j).getPosition().getX() - ents.get(i).getPosition().getX(),
                                            ents.get(j).getPosition().getY() - ents.get(i).getPosition().getY());

                                    // The minus sign makes like charges, whose product is
                                    // positive, push entity i away from j and unlike charges pull
                                    // it toward j.
                                    double accel = (-k / ents.get(i).getMass()) * ents.get(j).getCharge() * ents.get(i).getCharge() * 1.0 / pow(direction.getR() / groundcontrol.getEnv().getppm(), 2);

                                    if (direction.getR() != 0) {
                                        direction.timesScalar(1 / direction.getR());
                                        Vector coloumb = new Vector(direction);
                                        coloumb.timesScalar(accel);
                                        externalElectric.add(coloumb);
                                    }
                                }

                            }

                            netAcceleration.add(externalElectric);

                        }

                        if(groundcontrol.isTopBounce()){
                            // Position is the centre, so half the height gives the edge. Forcing
                            // the velocity sign, rather than negating it, keeps an entity that
                            // overlaps the wall for several steps moving inward.
                            if(ents.get(i).getPosition().getY() + ents.get(i).getHeight()/2.0 >= groundcontrol.getEnvironmentHeight()){
                                ents.get(i).getVelocity().setY(-Math.abs(ents.get(i).getVelocity().getY()));
                            }
                        }

                        if(groundcontrol.isBottomBounce()){
                            if(ents.get(i).getPosition().getY() - ents.get(i).getHeight()/2.0 <= 0){
                                ents.get(i).getVelocity().setY(Math.abs(ents.get(i).getVelocity().getY()));
                            }
                        }

                        if(groundcontrol.isRightBounce()){
                            if(ents.get(i).getPosition().getX() + ents.get(i).getWidth()/2.0 >= groundcontrol.getEnvironmentWidth()){
                                ents.get(i).getVelocity().setX(-Math.abs(ents.get(i).getVelocity().getX()));
                            }
                        }

                        if(groundcontrol.isLeftBounce()){
                            if(ents.get(i).getPosition().getX() - ents.get(i).getWidth()/2.0 <= 0){
                                ents.get(i).getVelocity().setX(Math.abs(ents.get(i).getVelocity().getX()));
                            }
                        }

                        //Add acceleration to the overall
                        netAccelerations.add(i, netAcceleration);

                        //Set up position steps using second order d equation
                        Vector posiStep = new Vector(0,0);

                        // Uses s = v·dt + ½·a·dt², in metres.
                        posiStep.setX(ents.get(i).getVelocity().getX()*groundcontrol.getTimeStep() + 0.5*netAcceleration.getX()*pow(groundcontrol.getTimeStep(),2));
                        posiStep.setY(ents.get(i).getVelocity().getY()*groundcontrol.getTimeStep() + 0.5*netAcceleration.getY()*pow(groundcontrol.getTimeStep(),2));

                        positionSteps.add(i,posiStep);
                    }

                    //time step for velocity
                    for(Vector v : netAccelerations){
                        // Turns each acceleration into a velocity change a·dt, modifying the
                        // stored vectors in place.
                        v.timesScalar(groundcontrol.getTimeStep());
                    }

                    //Scale position steps by pixels per metre
                    for(int i = 0; i < ents.size(); i++) {
                        // Converts the metre displacement to pixels, because positions are stored
                        // in pixels.
                        positionSteps.get(i).timesScalar(groundcontrol.getEnv().getppm());
                    }

                    for(int i = 0; i < ents.size(); i++){

                        // Pinned entities stay put, but they still exerted forces on the others
                        // above.
                        if(!ents.get(i).isPinned()){
                            ents.get(i).getPosition().add(positionSteps.get(i));
                            ents.get(i).getVelocity().add(netAccelerations.get(i));
                        }
                    }

                    //Grab all collidable entities
                    Stack<Entity> entStack = new Stack<>();


                    // Only entities flagged collidable take part in collision handling.
                    for(Entity e: ents){
                        if(e.isCollidable()){
                            entStack.push(e);
                        }
                    }

                    //Collide each entity with every remaining one
                    while(entStack.size()>0){
                        // Popping an entity and then colliding it with those still on the stack
                        // handles each unordered pair once: 4 collidables give 6 collide calls.
                        Entity current = entStack.pop();
                        for(Entity e : entStack){
                            current.collide(e);
                        }
                    }

                    // Clearing the flag makes the loop idle until something sets it again.
                    groundcontrol.setSimulate(false);
                }
            }


        }
    }
}
