/*
 * Lets the user view and change the simulation's environment settings: bounce per boundary side,
 * field and interaction toggles, time step, fluid density, pixels per meter, and the gravity and
 * electric field vectors. The constructor copies the current values from GroundControl and its
 * environment into checkboxes and text fields laid out as GridBagLayout rows, then shows the
 * window. Nothing is written back until Accept, which pushes every control into GroundControl and
 * closes. Cancel closes without changes.
 */
package org.evronia.bifrost.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.evronia.bifrost.GroundControl;

public class EnvironmentEditor extends JFrame {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Source of the initial values and target of every change made on Accept.
	 */
	private GroundControl gc;
	
	/**
	 * Numeric inputs; their text is parsed with Double.parseDouble only when Accept is pressed.
	 */
	private JTextField field_gravityX;
	private JTextField field_gravityY;
	
	private JTextField field_eX;
	private JTextField field_eY;
	
	private JTextField field_ppm;
	private JTextField field_fluiddensity;
	
	private JTextField field_timestep;
	
	/**
	 * Each checkbox mirrors one GroundControl flag, read in the constructor and written back on
	 * Accept.
	 */
	private JCheckBox ambientgravity;
	private JCheckBox mutualgravity;
	private JCheckBox mutualelectric;
	
	/**
	 * Per-side boundary bounce flags, passed together to setBorderBounce in top, right, bottom,
	 * left order.
	 */
	private JCheckBox bounce_top;
	private JCheckBox bounce_right;
	private JCheckBox bounce_bottom;
	private JCheckBox bounce_left;
	
	private JCheckBox fluidresistance;
	
	private JButton button_accept;
	private JButton button_cancel;
	
	/**
	 * EnvironmentEditor GUI Constructor
	 * @param gc GroundControl
	 */
	public EnvironmentEditor(GroundControl gc) {
		super("Environment Editor"); // Sets up Window
		
		this.gc = gc;
		
		this.setIconImage(gc.getIcon());
		
		int width = 250;
		int height = 340;
		
		// Centers a 250x340 window in the environment area; the cast applies before the halving,
		// so an 800x600 environment gives (275, 130).
		this.setLocation((int)(gc.getEnvironmentWidth()-width)/2,(int)(gc.getEnvironmentHeight()-height)/2);
		
		JPanel pnl_main = (JPanel)this.getContentPane();
		pnl_main.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		// Every row reuses this one constraints object: gridx moves across the row, then is reset
		// to 0 and gridy incremented so the next control starts a new line. GridBagLayout copies
		// the constraints on each add, so changing c afterwards does not move earlier components.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		
		bounce_top = new JCheckBox();
		bounce_top.setSelected(gc.isTopBounce());
		pnl_main.add(bounce_top,c);
		c.gridx++;
		pnl_main.add(new JLabel("Bounce Top"),c);
		c.gridx = 0;
		c.gridy++;
		
		bounce_right = new JCheckBox();
		bounce_right.setSelected(gc.isRightBounce());
		pnl_main.add(bounce_right,c);
		c.gridx++;
		pnl_main.add(new JLabel("Bounce Right"),c);
		c.gridx = 0;
		c.gridy++;
		
		bounce_bottom = new JCheckBox();
		bounce_bottom.setSelected(gc.isBottomBounce());
		pnl_main.add(bounce_bottom,c);
		c.gridx++;
		pnl_main.add(new JLabel("Bounce Bottom"),c);
		c.gridx = 0;
		c.gridy++;
		
		bounce_left = new JCheckBox();
		bounce_left.setSelected(gc.isLeftBounce());
		pnl_main.add(bounce_left,c);
		c.gridx++;
		pnl_main.add(new JLabel("Bounce Left"),c);
		c.gridx = 0;
		c.gridy++;
		
		ambientgravity = new JCheckBox();
		ambientgravity.setSelected(gc.isAmbientgravity());
		pnl_main.add(ambientgravity,c);
		c.gridx++;
		pnl_main.add(new JLabel("Gravitational Field"),c);
		c.gridx = 0;
		c.gridy++;

		fluidresistance = new JCheckBox();
		fluidresistance.setSelected(gc.isFluidResistance());
		pnl_main.add(fluidresistance,c);
		c.gridx++;
		pnl_main.add(new JLabel("Fluidic Resistance"),c);
		c.gridx = 0;
		c.gridy++;
		
		mutualgravity = new JCheckBox();
		mutualgravity.setSelected(gc.isGravity());
		pnl_main.add(mutualgravity,c);
		c.gridx++;
		pnl_main.add(new JLabel("Mutual Gravitation"),c);
		c.gridx = 0;
		c.gridy++;
		
		mutualelectric = new JCheckBox();
		mutualelectric.setSelected(gc.isMutualelectric());
		pnl_main.add(mutualelectric,c);
		c.gridx++;
		pnl_main.add(new JLabel("Mutual Electric"),c);
		c.gridx = 0;
		c.gridy++;

		// Text-field rows hold a label, the field and, for physical quantities, a unit label in a
		// third column.
		pnl_main.add(new JLabel("Time Step: "),c);
		c.gridx++;
		
		field_timestep = new JTextField();
		// Double.toString writes values in a form Double.parseDouble reads back, so accepting
		// without edits keeps the numbers.
		field_timestep.setText(Double.toString(gc.getTimeStep()));
		pnl_main.add(field_timestep,c);
		c.gridx = 0;
		c.gridy++;
		
		pnl_main.add(new JLabel("Fluid Density: "),c);
		c.gridx++;
		
		field_fluiddensity = new JTextField();
		field_fluiddensity.setText(Double.toString(gc.getEnv().getFluidDensity()));
		pnl_main.add(field_fluiddensity,c);
		c.gridx++;
		pnl_main.add(new JLabel("kg/m^3"),c);
		c.gridx = 0;
		c.gridy++;
		
		pnl_main.add(new JLabel("PPM: "),c);
		c.gridx++;
		
		field_ppm = new JTextField();
		field_ppm.setText(Double.toString(gc.getEnv().getppm()));
		pnl_main.add(field_ppm,c);
		c.gridx++;
		pnl_main.add(new JLabel("pixel/meter"),c);
		c.gridx = 0;
		c.gridy++;

		pnl_main.add(new JLabel("Gravity X: "),c);
		c.gridx++;
		
		field_gravityX = new JTextField();
		field_gravityX.setText(Double.toString(gc.getEnv().getGravity().getX()));
		pnl_main.add(field_gravityX,c);
		c.gridx++;
		pnl_main.add(new JLabel("m/s^2"),c);
		c.gridx = 0;
		c.gridy++;

		pnl_main.add(new JLabel("Gravity Y: "),c);
		c.gridx++;
		
		field_gravityY = new JTextField();
		field_gravityY.setText(Double.toString(gc.getEnv().getGravity().getY()));
		pnl_main.add(field_gravityY,c);
		c.gridx++;
		pnl_main.add(new JLabel("m/s^2"),c);
		c.gridx = 0;
		c.gridy++;

		pnl_main.add(new JLabel("E Field X: "),c);
		c.gridx++;
		
		field_eX = new JTextField();
		field_eX.setText(Double.toString(gc.getEnv().getEfield().getX()));
		pnl_main.add(field_eX,c);
		c.gridx++;
		pnl_main.add(new JLabel("V/m"),c);
		c.gridx = 0;
		c.gridy++;

		pnl_main.add(new JLabel("E Field Y: "),c);
		c.gridx++;
		
		field_eY = new JTextField();
		field_eY.setText(Double.toString(gc.getEnv().getEfield().getY()));
		pnl_main.add(field_eY,c);
		c.gridx++;
		pnl_main.add(new JLabel("V/m"),c);
		c.gridx = 0;
		c.gridy++;
		
		button_accept = new JButton("Accept");
		button_cancel = new JButton("Cancel");
		button_accept.addActionListener(new Action_Accept(this));
		button_cancel.addActionListener(new Action_Cancel(this));
		button_accept.setMnemonic(KeyEvent.VK_A);
		button_cancel.setMnemonic(KeyEvent.VK_C);
		
		// Accept and Cancel share the final row, in columns 0 and 1.
		pnl_main.add(button_accept,c);
		c.gridx++;
		pnl_main.add(button_cancel,c);
		
		this.pack();
		
		this.setVisible(true); // Shows the window
	}
	
	/**
	 * Applies every control to GroundControl in one pass: the checkbox flags first, then the
	 * parsed numeric fields.
	 */
	private class Action_Accept implements ActionListener {
		
		EnvironmentEditor e;
		
		public Action_Accept(EnvironmentEditor e) {
			this.e = e;
		}
		
		/**
		 * If a field holds text Double.parseDouble cannot read, it throws NumberFormatException.
		 * The flags and any values set before that field stay changed, later ones do not, and the
		 * window stays open because dispose is never reached.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			
			// Bounce Borders
			gc.setBorderBounce(bounce_top.isSelected(), bounce_right
					.isSelected(), bounce_bottom.isSelected(),
					bounce_left.isSelected());
			
			// Other Precepts
			gc.setFluidResistance(fluidresistance.isSelected());
			gc.setMutualelectric(mutualelectric.isSelected());
			gc.setGravity(mutualgravity.isSelected());
			gc.setAmbientgravity(ambientgravity.isSelected());
			
			// Numerical Values
			gc.getEnv().getGravity().setX(
					Double.parseDouble(field_gravityX.getText()));
			gc.getEnv().getGravity().setY(
					Double.parseDouble(field_gravityY.getText()));
			gc.getEnv().getEfield().setX(
					Double.parseDouble(field_eX.getText()));
			gc.getEnv().getEfield().setY(
					Double.parseDouble(field_eY.getText()));
			// The ppm, fluid density and time step fields are applied last, after the field vector
			// components.
			gc.getEnv().setppm(Double.parseDouble(field_ppm.getText()));
			gc.getEnv().setFluidDensity(Double.parseDouble(field_fluiddensity.getText()));
			gc.setTimeStep(Double.parseDouble(field_timestep.getText()));
			
			// Reached only after every value has been applied.
			e.dispose();
		}
	}

	/**
	 * Discards all edits; nothing reaches GroundControl before Accept, so closing the window is
	 * enough.
	 */
	private class Action_Cancel implements ActionListener {

		EnvironmentEditor e;
		
		public Action_Cancel(EnvironmentEditor e) {
			this.e = e;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			e.dispose();
		}
	}
}
