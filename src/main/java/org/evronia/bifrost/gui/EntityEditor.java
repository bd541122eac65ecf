/*
 * Shows one Ball's properties in an editable form, then writes the edited values back into that
 * same Ball when the user accepts. The main constructor fills every text field and checkbox from
 * the Ball and opens the window. The other two constructors build a fresh Ball and hand it to the
 * main constructor, which opens a separate window. Accept first checks the typed position against
 * every entity in GroundControl. It then parses each field into the Ball and, for a new Ball,
 * appends it to the entity list before redrawing and closing. Cancel only closes the window.
 */
package org.evronia.bifrost.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.entities.Ball;
import org.evronia.bifrost.entities.Entity;
import org.evronia.bifrost.physics.Vector;

/**
 * An entity will be edited in this frame. has all the necessary information to manipulate the Entity.
 * creates a button for a colorpicker.
 *
 */
public class EntityEditor extends JFrame{
	private static final long serialVersionUID = 1L;
	private GroundControl gc;
	/**
	 * Read by Accept: when true, the Ball is appended to gc's entity list and setuplog is called
	 * on it.
	 */
	private boolean isNew;
	/**
	 * Accept edits this object in place, including the Vector objects returned by getPosition and
	 * getVelocity, so other holders of the Ball see the changes.
	 */
	private Ball entity;
	//Textfields
	private JTextField field_name;
	private JTextField field_mass;
	private JTextField field_charge;
	private JTextField field_x;
	private JTextField field_y;
	private JTextField field_x_velocity;
	private JTextField field_y_velocity;
	private JTextField field_dragc;
	private JTextField field_color_r;
	private JTextField field_color_g;
	private JTextField field_color_b;
	/**
	 * Unlike the r/g/b fields, this holds a fraction from 0.0 to 1.0 that Accept scales by 255.
	 */
	private JTextField field_color_alpha;
	private JTextField field_radius;
	/**
	 * Shown and parsed as a decimal, then truncated to int by Accept.
	 */
	private JTextField field_tracelimit;
	//Buttons
	private JButton button_accept;
	private JButton button_cancel;
	private JButton button_color;
	//Checkboxes
	private JCheckBox checkbox_pinned;
	private JCheckBox checkbox_trace;
	private JCheckBox checkbox_collidable;
	private JCheckBox checkbox_drawvelocity;
	//Colorpicker
	private Color dialog_color;
	
	/**
	 *Sets up a new editor. isNew is true if this entity is not yet part of the master entity array.
	 * @param e
	 * @param gc
	 * @param isNew
	 */
	public EntityEditor(Ball e, GroundControl gc, boolean isNew){
		super("Entity Editor");
		this.setIconImage(gc.getIcon());
		this.gc=gc;  
		this.isNew=isNew;
		entity = e;
		// These only set the initial bounds, because pack() at the end resizes the frame to its
		// preferred size, so they mainly fix where the top-left corner lands.
		int width = 350;
		int height = 380;
		
		//Calculate the frame location.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1920x1080 screen this gives x = (1920-350)/2 = 785 and y = (1080-380)/2 = 350.
		int x = (screen.width - width) / 2;
		int y = (screen.height - height) / 2;

		//Center the frame on the screen.
		setBounds(x, y, width, height);
		
		//Set up the GUI.
		JPanel pnl_main = (JPanel)this.getContentPane();
		pnl_main.setLayout(new GridBagLayout());
		// One constraints object is reused for every cell: each row resets gridx to 0 and
		// increments gridy, with labels in column 0, inputs in column 1 and unit text in column 2.
		GridBagConstraints c = new GridBagConstraints();
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridx=0;
		c.gridy=0;
		//Setup the rest of the components, programming unfolds below.
		//Entity Name
		pnl_main.add(new JLabel("Entity name: "),c);
		c.gridx++;
		field_name = new JTextField();
		field_name.setText(e.getName());
		pnl_main.add(field_name,c);
		
		c.gridx=0;
		c.gridy++;
		//X Position
		pnl_main.add(new JLabel("X Coordinate: "),c);
		field_x  = new JTextField();
		// Numbers are shown with Double.toString so that Accept can read every field back with
		// Double.parseDouble.
		field_x.setText(Double.toString(e.getPosition().getX()));
		c.gridx++;
		pnl_main.add(field_x,c);
		c.gridx++;
		pnl_main.add(new JLabel("pixels"),c);
		
		c.gridx=0;
		c.gridy++;
		//Y Position
		pnl_main.add(new JLabel("Y Coordinate: "),c);
		field_y = new JTextField();
		c.gridx++;
		field_y.setText(Double.toString(e.getPosition().getY()));
		pnl_main.add(field_y,c);
		c.gridx++;
		pnl_main.add(new JLabel("pixels"),c);
		
		c.gridx=0;
		c.gridy++;
		//Mass
		pnl_main.add(new JLabel("Mass: "),c);
		field_mass = new JTextField();
		field_mass.setText(Double.toString(e.getMass()));
		c.gridx++;
		pnl_main.add(field_mass,c);
		c.gridx++;
		pnl_main.add(new JLabel("kg"),c);
		
		c.gridx=0;
		c.gridy++;
		//X Velocity
		pnl_main.add(new JLabel("X Velocity: "),c);
		field_x_velocity = new JTextField();
		field_x_velocity.setText(Double.toString(e.getVelocity().getX()));
		c.gridx++;
		pnl_main.add(field_x_velocity,c);
		c.gridx++;
		pnl_main.add(new JLabel("m/s"),c);
		
		c.gridx=0;
		c.gridy++;
		//Y Velocity
		pnl_main.add(new JLabel("Y Velocity: "),c);
		field_y_velocity = new JTextField();
		field_y_velocity.setText(Double.toString(e.getVelocity().getY()));
		c.gridx++;
		pnl_main.add(field_y_velocity,c);
		c.gridx++;
		pnl_main.add(new JLabel("m/s"),c);
		
		c.gridx=0;
		c.gridy++;
		//Set up an area for the entity's charge.
		pnl_main.add(new JLabel("Charge: "),c);
		field_charge = new JTextField();
		field_charge.setText(Double.toString(e.getCharge()));
		c.gridx++;
		pnl_main.add(field_charge,c);
		c.gridx++;
		pnl_main.add(new JLabel("C"),c);
		
		c.gridx=0;
		c.gridy++;
		//Set up for radius
		pnl_main.add(new JLabel("Radius: "),c);
		field_radius = new JTextField();
		field_radius.setText(Double.toString(e.getRadius()));
		c.gridx++;
		pnl_main.add(field_radius,c);
		c.gridx++;
		pnl_main.add(new JLabel("pixels"),c);
		
		c.gridx=0;
		c.gridy++;
		//Drag Coefficient area
		pnl_main.add(new JLabel("Drag Coefficient: "),c);
		c.gridx++;
		field_dragc = new JTextField();
		field_dragc.setText(Double.toString(e.getDrag_coefficient()));
		pnl_main.add(field_dragc,c);
		
		c.gridx=0;
		c.gridy++;
		//Tracelimit
		pnl_main.add(new JLabel("Tracelimit: "),c);
		c.gridx++;
		field_tracelimit = new JTextField();
		field_tracelimit.setText(Double.toString(e.getTracelimit()));
		pnl_main.add(field_tracelimit,c);
		c.gridx++;
		pnl_main.add(new JLabel("(0 is unlimited)"),c);
		
		c.gridx=0;
		c.gridy++;
		//Color selection
		dialog_color = e.getColor(); //just to set it to start out the same.
		pnl_main.add(new JLabel("Color (RGB): "),c);
		c.gridx++;
		field_color_r = new JTextField();
		// The channels are ints but are shown as decimals, e.g. 255 becomes "255.0". Accept parses
		// them as doubles and truncates them back to int.
		field_color_r.setText(Double.toString(e.getColor().getRed()));
		pnl_main.add(field_color_r,c);
		c.gridx++;
		field_color_g = new JTextField();
		field_color_g.setText(Double.toString(e.getColor().getGreen()));
		pnl_main.add(field_color_g,c);
		c.gridx++;
		field_color_b = new JTextField();
		field_color_b.setText(Double.toString(e.getColor().getBlue()));
		pnl_main.add(field_color_b,c);
		c.gridx++;
		button_color= new JButton("Pick");
		button_color.addActionListener(new EntityEditor.Action_Colorpicker(this));
		pnl_main.add(button_color,c);
		
		c.gridx=0;
		c.gridy++;
		//Alpha controller region
		pnl_main.add(new JLabel("Alpha 0.0-1.0"),c);
		c.gridx++;
		field_color_alpha = new JTextField();
		// Alpha 0-255 becomes a fraction, e.g. 255 shows as "1.0" and 0 as "0.0".
		field_color_alpha.setText(Double.toString(e.getColor().getAlpha()/255.0));
		pnl_main.add(field_color_alpha,c);
		 
		c.gridx=0;
		c.gridy++;
		//Checkboxes for movability
		checkbox_pinned = new JCheckBox();
		checkbox_pinned.setSelected(e.isPinned());
		pnl_main.add(checkbox_pinned,c);
		c.gridx++;
		pnl_main.add(new JLabel("Pinned"),c);
		c.gridx++;
		c.gridx=0;
		c.gridy++;
		//Checkboxes for collidable
		checkbox_collidable = new JCheckBox();
		checkbox_collidable.setSelected(e.isCollidable());
		pnl_main.add(checkbox_collidable, c);
		c.gridx++;
		pnl_main.add(new JLabel("Collidable"),c);
		c.gridx++;
		c.gridx=0;
		c.gridy++;
		//Checkboxes for traces
		checkbox_trace = new JCheckBox();
		checkbox_trace.setSelected(e.isTrace());
		pnl_main.add(checkbox_trace, c);
		c.gridx++;
		pnl_main.add(new JLabel("Trace"),c);
		c.gridx++;
		c.gridx=0;
		c.gridy++;
		//Checkbox for vector rendering settings.
		checkbox_drawvelocity= new JCheckBox();
		checkbox_drawvelocity.setSelected(e.isDrawVelocity());
		pnl_main.add(checkbox_drawvelocity,c);
		c.gridx++;
		pnl_main.add(new JLabel("Draw Velocity"),c);
		c.gridx++;
		
		c.gridx=0;
		c.gridy++;
		//Do some button setups for the whole class.
		button_accept=new JButton("Accept");
		button_cancel=new JButton("Cancel");
		button_accept.addActionListener(new EntityEditor.Action_Accept(this));
		button_cancel.addActionListener(new EntityEditor.Action_Cancel(this));
		// Keyboard mnemonics on the A and C keys for Accept and Cancel.
		button_accept.setMnemonic(KeyEvent.VK_A);
		button_cancel.setMnemonic(KeyEvent.VK_C);
		//Add the buttons.
		pnl_main.add(button_accept, c);
		c.gridx++;
		pnl_main.add(button_cancel, c);
		// The constructor returns with the window showing and does not wait for the user. All
		// later work happens in the button listeners.
		pack();
		setVisible(true);
	}
	
	/**
	 * An overload for the previous function to simply take a mouseevent as input;
	 * sets the position of the new entity to that of the given MouseEvent.
	 * @param e
	 * @param gc
	 */
	public EntityEditor(MouseEvent e, GroundControl gc, boolean isNew){
		// The implicit JFrame super constructor runs here, but this instance gets no components
		// and is never made visible. The window the user sees is the one created below.
		this.gc=gc;
		Ball newBall = new Ball();
		// Mouse y grows downward while environment y grows upward, so it is flipped: with an
		// environment height of 600, a click at y=100 gives y=500.
		newBall.setPosition(new Vector(e.getX(),gc.getEnvironmentHeight()-e.getY()));
		new EntityEditor(newBall, gc, isNew); //kick it over to the bigger constructor.
	}
	
	/**
	 * And another one. Opens the editor for a blank new Ball.
	 * @param gc
	 * @param isNew
	 */
	public EntityEditor(GroundControl gc, boolean isNew){
		this.gc=gc;
		Ball newBall = new Ball();
		// The new Ball keeps whatever defaults its no-arg constructor gives it, including
		// position.
		new EntityEditor(newBall, gc, isNew); //kick it over to the bigger constructor.
	}
	
	/**
	 * This method will return true when there are no entities at the same location as the one given.
	 * This is used before adding to the global entity array.
	 * @param v
	 * @return 
	 */
	public boolean verifyLocation(Vector v){
		// Compares the candidate against every entity's current position using Vector.equals, and
		// stops at the first match.
		for(Entity h: gc.getEntities()){
			if(h.getPosition().equals(v)){ //boom, found a conflict.
				// The check is by reference, so an existing entity whose position is unchanged
				// passes. A new Ball is not yet in the list, so it is never skipped here.
				if(getEntity() != h){ //the entity being edited doesn't conflict with itself.
					JOptionPane.showMessageDialog(null, 
							"Can't let you do that, StarFox.\n(Entities can't have the same initial co-ordinates)",
							"Schr\u00f6dinger's Error",
							JOptionPane.ERROR_MESSAGE);
					// Shows the error dialog before returning false, so callers need no message of
					// their own.
					return false;
				}
			}
		}
		return true; //No conflicts found.
	}
	
	/**
	 * Creates a MaskFormatter for the given mask, exits if the mask is invalid.
	 * @param s
	 * @return
	 */
	protected MaskFormatter createFormatter(String s) {
		MaskFormatter formatter = null;
		try {
			// An invalid mask ends the whole JVM with status -1 instead of returning null to the
			// caller.
			formatter = new MaskFormatter(s);
		} catch (ParseException exc) {
			System.err.println("formatter is bad: " + exc.getMessage());
			System.exit(-1);
		}
		return formatter;
	}

	/**
	 * Simply returns the new status of the entity in question.
	 * true can be interpreted as, "you should create a new entity in the global array."
	 * @return
	 */
	public boolean isNew() {
		// Fixed at construction; Accept uses it to decide whether to add the Ball to the global
		// list.
		return isNew;
	}

	/**
	 * returns the entity in question, the one that the EntityEditor window is manipulating.
	 * @return
	 */
	public Ball getEntity() {
		return entity;
	}

	public JTextField getField_name() {
		return field_name;
	}

	public JTextField getField_mass() {
		return field_mass;
	}

	public JTextField getField_charge() {
		return field_charge;
	}

	public JTextField getField_x() {
		return field_x;
	}

	public JTextField getField_y() {
		return field_y;
	}

	public JTextField getField_x_velocity() {
		return field_x_velocity;
	}

	public JTextField getField_y_velocity() {
		return field_y_velocity;
	}

	public JTextField getField_dragc() {
		return field_dragc;
	}

	public JTextField getField_color_r() {
		return field_color_r;
	}

	public JTextField getField_color_g() {
		return field_color_g;
	}

	public JTextField getField_color_b() {
		return field_color_b;
	}
	
	public JTextField getField_radius() {
		return field_radius;
	}
	
	public JTextField getField_tracelimit() {
		return field_tracelimit;
	}

	/**
	 * Used by the picker as its starting colour, so the dialog opens on the last picked or
	 * original colour.
	 */
	public Color getDialog_color() {
		return dialog_color;
	}
	
	public GroundControl getGc() {
		return gc;
	}
	/**
	 * Private inner class that opens the colorpicker when clicked.
	 * Extracts the RGB values from the new color, puts them in the fields on the panel.
	 *
	 */
	private class Action_Colorpicker implements ActionListener{
		EntityEditor e;
		
		public Action_Colorpicker(EntityEditor e){
			this.e=e;
		}

		@Override
		public void actionPerformed(ActionEvent q) {
			//Take the picked color from the colorchooser.
			Color chosen = JColorChooser.showDialog(e,"Choose an Entity Color", e.getDialog_color());
			if(chosen == null){ //dialog was cancelled
				return;
			}
			// Writes the enclosing editor's field, which is the same object as e because the
			// listener is built with this. Only r/g/b are updated, so the alpha field keeps its
			// value.
			dialog_color = chosen;
			e.getField_color_r().setText(Double.toString(dialog_color.getRed()));
			e.getField_color_g().setText(Double.toString(dialog_color.getGreen()));
			e.getField_color_b().setText(Double.toString(dialog_color.getBlue()));
			
		}
	}
	
	/**
	 * Private inner class that simply writes all the values from the panel to the Entity object, then kills the editor window.
	 *
	 */
	private class Action_Accept implements ActionListener{
		EntityEditor e;
		
		public Action_Accept(EntityEditor e){
			this.e=e;
		}

		@Override
		public void actionPerformed(ActionEvent q) {
			// The position is parsed from the fields before anything is written. Later, each field
			// is parsed in order, so a non-numeric entry throws NumberFormatException partway
			// through: setters already run stay applied and the window stays open.
			if(e.verifyLocation(new Vector(Double.parseDouble(field_x.getText()), Double.parseDouble(field_y.getText())))){
				e.getEntity().setMass(Double.parseDouble(field_mass.getText()));
				e.getEntity().setName(field_name.getText());
				e.getEntity().setCharge(Double.parseDouble(field_charge.getText()));
				e.getEntity().getPosition().setX(Double.parseDouble(field_x.getText()));
				e.getEntity().getPosition().setY(Double.parseDouble(field_y.getText()));
				e.getEntity().getVelocity().setX(Double.parseDouble(field_x_velocity.getText()));
				e.getEntity().getVelocity().setY(Double.parseDouble(field_y_velocity.getText()));
				e.getEntity().setDrag_coefficient(Double.parseDouble(field_dragc.getText()));
				//If someone types in fab when asked for the new entity's color, set fabulous and set the color to default.
				if((field_color_r.getText()+field_color_g.getText()+field_color_b.getText()).equalsIgnoreCase("fab")){
					e.getEntity().setFabulous(true);
					e.getEntity().setColor(Color.RED);
				}
				else{
					// Each value is truncated to int, e.g. alpha 0.5 gives (int)127.5 = 127.
					// java.awt.Color throws IllegalArgumentException for any channel outside
					// 0-255.
					e.getEntity().setColor(new Color((int)Double.parseDouble(field_color_r.getText()),
						(int)Double.parseDouble(field_color_g.getText()), 
						(int)Double.parseDouble(field_color_b.getText()),
						(int)(255*Double.parseDouble(field_color_alpha.getText()))));
					}
				e.getEntity().setRadius(Double.parseDouble(field_radius.getText()));
				// Typed as a double and truncated, so "10.9" becomes 10.
				e.getEntity().setTracelimit((int)Double.parseDouble(field_tracelimit.getText()));
				e.getEntity().setTrace(checkbox_trace.isSelected());
				e.getEntity().setCollidable(checkbox_collidable.isSelected());
				e.getEntity().setPinned(checkbox_pinned.isSelected());
				e.getEntity().setDrawVelocity(checkbox_drawvelocity.isSelected());
				// Copies the global fine-circle setting from GroundControl rather than from any
				// field in this form.
				e.getEntity().setFinecircles(gc.isFinecircles());
				//If adding a new entity, add the object to the list before whacking the GUI.
				if(e.isNew()){
					e.getGc().getEntities().add(e.getEntity());
					e.getEntity().setuplog(gc);
				}
				// Called after all setters so it sees the final radius and position, and before
				// renderCycle so the redraw uses the new shape.
				e.getEntity().updateShape();
				e.getGc().getRenderer().renderCycle();
				// Reached only when the location check passed and every parse succeeded. Otherwise
				// the editor stays open for correction.
				e.dispose();
			}
		}
	}
	
	/**
	 * Private inner class that kills the EntityEditor window.
	 *
	 */
	private class Action_Cancel implements ActionListener{
		EntityEditor e;
		
		public Action_Cancel(EntityEditor e){
			this.e=e;
		}

		@Override
		public void actionPerformed(ActionEvent q) {
			// Closes without touching the Ball, so a new Ball built by the short constructors is
			// never added anywhere.
			e.dispose();
		}
	}
}
