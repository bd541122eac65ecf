/*
 * Saves and restores a simulation as plain text made of named blocks: one Groundcontrol block, one
 * Environment block and one block per ball, each holding tab-indented "Key:value" lines between a
 * header line and a closing brace. open and save get a Scanner or PrintWriter from openFile and
 * hand it to readFrom or writeTo. The export methods build each block as a string. readFrom or
 * readFromArrayList collect a block's body lines and pass them to readBall, readEnv or readGc. The
 * reader finds values by position, so the index constants must follow the key order written by the
 * export methods.
 */
package org.evronia.bifrost.fileio;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

import org.evronia.bifrost.Environment;
import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.entities.Ball;
import org.evronia.bifrost.entities.Entity;

public class BPFileHandler {

	/**
	 * The shared simulation state: it is read for export, and its entity list, environment and
	 * flags are replaced on import.
	 */
	private GroundControl gc;
	/**
	 * Positions of values in a ball block body after readBall splits it on ':'. Keys sit at even
	 * indices and values at the odd indices, in the order exportBall writes them, e.g. Name at 1
	 * and Radius at 3.
	 */
	public static final int BALL_NAME = 1;
	public static final int BALL_RADIUS = 3;
	public static final int BALL_MASS = 5;
	public static final int BALL_CHARGE = 7;
	public static final int BALL_DRAGC = 9;
	public static final int BALL_POS_X = 11;
	public static final int BALL_POS_Y = 13;
	public static final int BALL_VEL_X = 15;
	public static final int BALL_VEL_Y = 17;
	public static final int BALL_COL_R = 19;
	public static final int BALL_COL_G = 21;
	public static final int BALL_COL_B = 23;
	public static final int BALL_COL_A = 25;
	public static final int BALL_TRACELIMIT = 27;
	public static final int BALL_TRACE = 29;
	public static final int BALL_COLLIDABLE = 31;
	public static final int BALL_PINNED = 33;
    public static final int BALL_DRAW_V = 35;
	public static final int BALL_FABULOUS = 37;
	
	/**
	 * Same odd-index scheme for the Environment block, following the order used by
	 * exportEnvironment.
	 */
	public static final int ENVIRONMENT_GRAVITY_X = 1;
	public static final int ENVIRONMENT_GRAVITY_Y = 3;
	public static final int ENVIRONMENT_PPM = 5;
	public static final int ENVIRONMENT_FLUID_DENSITY = 7;
	public static final int ENVIRONMENT_E_X = 9;
	public static final int ENVIRONMENT_E_Y = 11;
	
	/**
	 * Same odd-index scheme for the Groundcontrol block, following the order used by
	 * exportGroundcontrol.
	 */
	public static final int GC_AMBIENTGRAVITY = 1;
	public static final int GC_MUTUALGRAVITY = 3;
	public static final int GC_FLUIDICRESISTANCE = 5;
	public static final int GC_TOPBOUNCE = 7;
	public static final int GC_RIGHTBOUNCE = 9;
	public static final int GC_BOTTOMBOUNCE = 11;
	public static final int GC_LEFTBOUNCE = 13;
	public static final int GC_MUTUALELECTRIC = 15;
	public static final int GC_TIMESTEP = 17;
	
	
	
	
	
	public BPFileHandler(GroundControl gc) {
		this.gc = gc;
	}
	
	/**Opens a file and parses it into a World
	 * @param f
	 */
	public void open(File f){
		Scanner sc = null;
		try {
			sc = (Scanner) openFile(f, 'r');
		}catch (Exception e) {
			gc.getChatdisplay().addConsoleLine("Open failed.");
			
			return;
		}
		// Entities are cleared only after the file has opened, so a failed open leaves the current
		// world untouched.
		gc.getEntities().clear();
		try {
			this.readFrom(sc);
		} finally {
			sc.close();
		}
		gc.getChatdisplay().addConsoleLine("Opened file.");
		
	}
	/** Saves a given GC to a bpf file.
	 * @param f
	 */
	public void save(File f){
		PrintWriter pw = null;
		try {
			// The cast matches the 'w' mode, for which openFile returns a PrintWriter.
			pw = (PrintWriter) openFile(f, 'w');
		}catch(Exception e){
			gc.getChatdisplay().addConsoleLine("Save failed.");
			return;
		}
		writeTo(pw);
		gc.getChatdisplay().addConsoleLine("Saved.");
		pw.close();
	}
	/**Writes the state of the environment to the given printwriter.
	 * @param pw
	 */
	public void writeTo(PrintWriter pw){
		// Blocks are written Groundcontrol, then Environment, then balls; the reader does not
		// depend on that order because each block is matched by its header.
		pw.println(this.exportGroundcontrol());
		pw.println(this.exportEnvironment(gc.getEnv()));
		// Each entity is cast to Ball, so the list must hold only balls for a save to succeed.
		for (Entity e : gc.getEntities()){
			pw.println(this.exportBall((Ball) e));
		}
		pw.flush();
	}
		
	/**
	 * Returns a PrintWriter for 'w' or a Scanner for 'r', typed as Object so callers must cast;
	 * any other mode char throws after a console message. Every failure is reported to the console
	 * and rethrown.
	 */
	private Object openFile(File f, char readwrite) throws Exception{
		Object ret = null;
		// only a file to write is created; a file to read must exist
		if (!f.exists() && readwrite == 'w'){
			try {
				f.createNewFile();
			} catch (IOException e) {
				gc.getChatdisplay().addConsoleLine("Couldn't open file: " + f.getAbsolutePath());
				e.printStackTrace();
				throw e;
			}
		}
		if (readwrite == 'w'){
			try{
				ret = new PrintWriter(f);
			}catch(Exception e){
				gc.getChatdisplay().addConsoleLine("Couldn't create print writer!");
				e.printStackTrace();
				throw e;
			}
		}else if (readwrite == 'r'){
			try{
				ret = new Scanner(f);
			}catch(Exception e){
				gc.getChatdisplay().addConsoleLine("Couldn't create scanner!");
				e.printStackTrace();
				throw e;
			}
		}else {
			gc.getChatdisplay().addConsoleLine("Unrecognized read write option.");
			throw new Exception();
		}
		return ret;
	}
	
	
	
	
	
	public void readFrom(Scanner sc){
		String currentobject = "";
		boolean inBall = false;
		boolean inEnv = false;
		boolean inGc = false;
		Environment currenv = null;
		Ball currball = null;
		String currentline;
		while(sc.hasNextLine()){
			currentline = sc.nextLine();
			// Blank lines and lines starting with '#' are skipped; the "\n\r" endings written by
			// the export methods yield such blank lines between entries.
			if(!(currentline.isEmpty()) && (currentline.charAt(0) != '#')){
				// A line starting with '}' closes whichever block is open and parses the body
				// gathered so far. A brace with no open block, e.g. after an unknown header, does
				// nothing.
				if(currentline.charAt(0) == '}'){
					if(inBall){
						currball = this.readBall(currentobject);
						currentobject = "";
						gc.getEntities().add(currball);
						inBall = false;
					}else if(inEnv){
						currenv = this.readEnv(currentobject);
						currentobject = "";
						gc.setEnv(currenv);
						inEnv = false;
					}else if (inGc){
						this.readGc(currentobject);
						currentobject = "";
						inGc = false;
					}
				}else if(currentline.contains("{")){
					// The block type is the first space-separated word of the header, matched
					// ignoring case. An unknown type sets no flag, so its body lines are dropped.
					String[] sarray = currentline.split(" ");	
					if(sarray[0].equalsIgnoreCase("Entity:Ball")){
						inBall = true;
					}else if(sarray[0].equalsIgnoreCase("Groundcontrol")){
						inGc  = true;
					}else if(sarray[0].equalsIgnoreCase("Environment")){
						inEnv = true;
					}
				}else if (inBall | inEnv | inGc){
					// Body lines are joined without separators; the leading tab of each line keeps
					// entries apart, e.g. "\tName:a" + "\tRadius:2.0".
					currentobject += currentline;
				}
			}	
		}
	}
	
	/**
	 * Same parser as readFrom, run over an in-memory list of lines, except that it clears the
	 * entities itself first.
	 */
	public void readFromArrayList(ArrayList<String> s){
		
		gc.getEntities().clear();
		String currentobject = "";
		boolean inBall = false;
		boolean inEnv = false;
		boolean inGc = false;
		Environment currenv = null;
		Ball currball = null;
		String currentline;
		Iterator<String> si = s.iterator();
		while(si.hasNext()){
			currentline = si.next();
			if(!(currentline.isEmpty()) && (currentline.charAt(0) != '#')){
				if(currentline.charAt(0) == '}'){
					if(inBall){
						currball = this.readBall(currentobject);
						currentobject = "";
						gc.getEntities().add(currball);
						inBall = false;
					}else if(inEnv){
						currenv = this.readEnv(currentobject);
						currentobject = "";
						gc.setEnv(currenv);
						inEnv = false;
					}else if (inGc){
						this.readGc(currentobject);
						currentobject = "";
						inGc = false;
					}
				}else if(currentline.contains("{")){
					String[] sarray = currentline.split(" ");	
					if(sarray[0].equalsIgnoreCase("Entity:Ball")){
						inBall = true;
					}else if(sarray[0].equalsIgnoreCase("Groundcontrol")){
						inGc  = true;
					}else if(sarray[0].equalsIgnoreCase("Environment")){
						inEnv = true;
					}
				}else if (inBall | inEnv | inGc){
					currentobject += currentline;
				}
			}	
		}
		
	}
	
	public String exportBall(Ball e){
		// Each entry line starts with a tab, which the readers turn into the ':' that separates
		// one value from the next key.
		String ret = "Entity:Ball {\n\r";
		ret += "\tName:" + e.getName() + "\n\r";
		ret += "\tRadius:" + e.getRadius() + "\n\r";
		ret += "\tMass:" + e.getMass() + "\n\r";
		ret += "\tCharge:" + e.getCharge() + "\n\r";
		ret += "\tDragC:" + e.getDrag_coefficient() + "\n\r";
		ret += "\tPosX:" + e.getPosition().getX() + "\n\r";
		ret += "\tPosY:" + e.getPosition().getY() + "\n\r";
		ret += "\tVelX:" + e.getVelocity().getX() + "\n\r";
		ret += "\tVelY:" + e.getVelocity().getY() + "\n\r";
		ret += "\tColR:" + e.getColor().getRed() + "\n\r";
		ret += "\tColG:" + e.getColor().getGreen() + "\n\r";
		ret += "\tColB:" + e.getColor().getBlue() + "\n\r";
		ret += "\tColA:" + e.getColor().getAlpha() + "\n\r";
		ret += "\tTracelimit:" + e.getTracelimit() + "\n\r";
		ret += "\tTrace:" + e.isTrace() + "\n\r";
		ret += "\tCollidable:" + e.isCollidable() + "\n\r";
		ret += "\tPinned:" + e.isPinned() + "\n\r";
		ret += "\tDraw Velocities:" + e.isDrawVelocity() + "\n\r";
		ret += "\tFabulous:" + e.isFabulous() + "\n\r";
		ret += "}\n\r";
		return ret;
	}
	
	public String exportEnvironment(Environment e){
		String ret = "Environment {\n\r";
		ret += "\tGravityX:" + e.getGravity().getX() + "\n\r";
		ret += "\tGravityY:" + e.getGravity().getY() + "\n\r";
		ret += "\tPPM:" + e.getppm() + "\n\r";
		ret += "\tFluid Density:" + e.getFluidDensity() + "\n\r";
		ret += "\tEFieldX:" + e.getEfield().getX() + "\n\r";
		ret += "\tEFieldY:" + e.getEfield().getY() + "\n\r";
		ret += "}\r\n";
		return ret;
	}
	
	public String exportGroundcontrol(){
		String ret = "Groundcontrol {\n\r";
		ret += "\tGravity:" + gc.isAmbientgravity() + "\n\r";
		ret += "\tMutual Gravitation:" + gc.isGravity() + "\n\r";
		ret += "\tFluidic Resistance:" + gc.isFluidResistance() + "\n\r";
		ret += "\tTop Bounce:" + gc.isTopBounce() + "\n\r";
		ret += "\tRight Bounce:" + gc.isRightBounce() + "\n\r";
		ret += "\tBottom Bounce:" + gc.isBottomBounce() + "\n\r";
		ret += "\tLeft Bounce:" + gc.isLeftBounce() + "\n\r";
		ret += "\tMutual Electric:" + gc.isMutualelectric() + "\n\r";
		ret += "\tTimestep:" + gc.getTimeStep() + "\n\r";
		ret += "}\r\n";
		return ret;
	}
	public Ball readBall(String s){
		Ball ret = new Ball();
		// Tabs become ':' so the whole body splits into alternating keys and values. For example,
		// "\tName:a\tRadius:2.0" becomes "Name:a:Radius:2.0" and splits to [Name, a, Radius, 2.0],
		// putting the name at 1 and the radius at 3. A value containing ':' or a tab would shift
		// every later index.
		s = s.replaceAll("\t", ":");
		// Without this step, the leading tab of the first entry would produce an empty element at
		// index 0. An empty body throws here, since charAt(0) has no character to read.
		if (s.charAt(0) == ':'){
			s = s.substring(1);
		}
	
		String[] data = s.split(":");
		ret.setName(data[BALL_NAME]);
		ret.setRadius(Double.parseDouble(data[BALL_RADIUS]));
		ret.setMass(Double.parseDouble(data[BALL_MASS]));
		ret.setCharge(Double.parseDouble(data[BALL_CHARGE]));
		ret.getPosition().setX(Double.parseDouble(data[BALL_POS_X]));
		ret.getPosition().setY(Double.parseDouble(data[BALL_POS_Y]));
		ret.getVelocity().setX(Double.parseDouble(data[BALL_VEL_X]));
		ret.getVelocity().setY(Double.parseDouble(data[BALL_VEL_Y]));
		// Colour components must be integers that java.awt.Color accepts, i.e. 0 to 255.
		ret.setColor(new Color(Integer.parseInt(data[BALL_COL_R]),Integer.parseInt(data[BALL_COL_G]),Integer.parseInt(data[BALL_COL_B]),Integer.parseInt(data[BALL_COL_A])));
		ret.setTracelimit(Integer.parseInt(data[BALL_TRACELIMIT]));
		// Boolean.parseBoolean yields false for anything other than "true" (ignoring case), so a
		// garbled flag reads as off rather than throwing.
		ret.setTrace(Boolean.parseBoolean(data[BALL_TRACE]));
		// Read out of file order; each value is taken by its index, so the order of the setters
		// does not matter.
		ret.setDrag_coefficient(Double.parseDouble(data[BALL_DRAGC]));
		ret.setCollidable(Boolean.parseBoolean(data[BALL_COLLIDABLE]));
		ret.setPinned(Boolean.parseBoolean(data[BALL_PINNED]));
		ret.setDrawVelocity(Boolean.parseBoolean(data[BALL_DRAW_V]));
		ret.setFabulous(Boolean.parseBoolean(data[BALL_FABULOUS]));
		return ret;
	}
	public Environment readEnv(String s){
		Environment env = new Environment();
		// Same tab-to-colon split as readBall. Keys with spaces, such as "Fluid Density", parse
		// correctly because only ':' separates entries.
		s = s.replaceAll("\t", ":");
		if (s.charAt(0) == ':'){
			s = s.substring(1);
		}
	
		String[] data = s.split(":");
		
		env.getEfield().setX(Double.parseDouble(data[ENVIRONMENT_E_X]));
		env.getEfield().setY(Double.parseDouble(data[ENVIRONMENT_E_Y]));
		env.getGravity().setX(Double.parseDouble(data[ENVIRONMENT_GRAVITY_X]));
		env.getGravity().setY(Double.parseDouble(data[ENVIRONMENT_GRAVITY_Y]));
		env.setppm(Double.parseDouble(data[ENVIRONMENT_PPM]));
		env.setFluidDensity(Double.parseDouble(data[ENVIRONMENT_FLUID_DENSITY]));
		return env;
	}
	
	public void readGc(String s){

		// Same split as readBall; the parsed flags and timestep are applied directly to the shared
		// GroundControl rather than returned.
		s = s.replaceAll("\t", ":");
		if (s.charAt(0) == ':'){
			s = s.substring(1);
		}		
		String[] data = s.split(":");
		gc.setAmbientgravity(Boolean.parseBoolean(data[GC_AMBIENTGRAVITY]));
		gc.setGravity(Boolean.parseBoolean(data[GC_MUTUALGRAVITY]));
		gc.setFluidResistance(Boolean.parseBoolean(data[GC_FLUIDICRESISTANCE]));
		// The four border flags are passed together in top, right, bottom, left order, matching
		// their order in the block.
		gc.setBorderBounce(Boolean.parseBoolean(data[GC_TOPBOUNCE]),Boolean.parseBoolean(data[GC_RIGHTBOUNCE]),Boolean.parseBoolean(data[GC_BOTTOMBOUNCE]),Boolean.parseBoolean(data[GC_LEFTBOUNCE]));
		gc.setMutualelectric(Boolean.parseBoolean(data[GC_MUTUALELECTRIC]));
		gc.setTimeStep(Double.parseDouble(data[GC_TIMESTEP]));
	}
	
}
