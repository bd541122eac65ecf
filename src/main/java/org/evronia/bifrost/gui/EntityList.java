/*
 * Shows the names of all entities held by GroundControl in a single-selection list window with
 * Edit, Delete and Cancel buttons. List row i always matches index i of gc.getEntities(), because
 * the model is filled in that order and never reordered, so the handlers look entities up by the
 * selected index. The selection listener keeps Edit and Delete enabled only while a row is
 * selected, so they never act on index -1. Delete and Edit replace or close this window rather
 * than updating it in place.
 */
package org.evronia.bifrost.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.entities.Ball;
import org.evronia.bifrost.entities.Entity;

public class EntityList extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared simulation controller; the inner handlers read its entity list and renderer through
	 * this field.
	 */
	private GroundControl gc;

	private JButton btn_delete;
	private JButton btn_edit;
	private JButton btn_cancel;
	private JList list;

	/**
	 * defaultSelected is a row index to preselect, or -1 for no selection.
	 */
	public EntityList(GroundControl gc, int defaultSelected) {
		super("Entity List"); // Sets up Window

		this.gc = gc;
		this.setIconImage(gc.getIcon());

		// Centers a nominal 250x300 window in the environment area; for example, an 800x600
		// environment gives (275, 150).
		this.setLocation((int) (gc.getEnvironmentWidth() - 250D) / 2,
				(int) (gc.getEnvironmentHeight() - 300D) / 2);

		JPanel pnl_main = (JPanel) this.getContentPane();
		pnl_main.setLayout(new BoxLayout(pnl_main, BoxLayout.Y_AXIS));

		// Entity List Model
		DefaultListModel model = new DefaultListModel();
		for (Entity e : gc.getEntities()) {
			model.addElement(e.getName());
		}

		JPanel pnl_button = new JPanel();
		pnl_button.setLayout(new BoxLayout(pnl_button, BoxLayout.X_AXIS));

		btn_delete = new JButton("Delete");
		btn_delete.addActionListener(new Action_Delete(this));
		btn_delete.setMnemonic(KeyEvent.VK_D);
		btn_delete.setEnabled(false);
		btn_edit = new JButton("Edit");
		btn_edit.addActionListener(new Action_Edit(this));
		btn_edit.setMnemonic(KeyEvent.VK_E);
		btn_edit.setEnabled(false);
		btn_cancel = new JButton("Cancel");
		btn_cancel.addActionListener(new Action_Cancel(this));
		btn_cancel.setMnemonic(KeyEvent.VK_C);

		pnl_button.add(btn_edit);
		pnl_button.add(btn_delete);
		pnl_button.add(btn_cancel);

		// JList
		list = new JList(model);
		// The selection listener is attached only afterwards, so this preselection fires no event
		// and the buttons must be enabled by hand here.
		if (defaultSelected != -1) {
			list.setSelectedIndex(defaultSelected);
			btn_edit.setEnabled(true);
			btn_delete.setEnabled(true);
		}
		list.addListSelectionListener(new ListSelectionAction());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		list.setVisibleRowCount(-1);
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(250, 80));

		pnl_main.add(listScroller);
		pnl_main.add(pnl_button);

		this.pack();

		this.setVisible(true); // Shows the window
	}

	private class Action_Cancel implements ActionListener {
		private EntityList e;

		public Action_Cancel(EntityList e) {
			this.e = e;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			e.dispose();
		}
	}

	private class Action_Delete implements ActionListener {
		private EntityList e;

		public Action_Delete(EntityList e) {
			this.e = e;
		}

		public void actionPerformed(ActionEvent event) {

			Object[] options = { "Delete", "Cancel" };

			int n = JOptionPane
					.showOptionDialog(
							null,
							"Are you sure you want to delete this entity?\n", // Message
							"Delete Confirmation", // Title
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE, null, options,
							options[1]);

			// showOptionDialog returns the index of the chosen option, so 0 (OK_OPTION) means the
			// "Delete" entry; choosing Cancel gives 1 and closing the dialog gives -1, and both
			// leave the entities untouched.
			if (n == JOptionPane.OK_OPTION) {
				gc.getEntities().remove(list.getSelectedIndex());

				// Opens a fresh list with no selection, so the removed entity disappears and rows
				// realign with the shortened entity list, then closes this stale window.
				new EntityList(gc,-1);
				e.dispose();
			}
		}
	}

	private class Action_Edit implements ActionListener {
		private EntityList e;

		public Action_Edit(EntityList e) {
			this.e = e;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Opens the editor on the selected entity cast to Ball, runs one render cycle, then
			// closes this list.
			new EntityEditor((Ball) gc.getEntities().get(
					list.getSelectedIndex()), gc, false);
			gc.getRenderer().renderCycle();
			e.dispose();
		}
	}

	class ListSelectionAction implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent event) {
			// Skips intermediate events while the selection is still being adjusted, so only the
			// settled selection updates the buttons.
			if (!event.getValueIsAdjusting()) {
				if (list.getSelectedIndex() == -1) {
					btn_delete.setEnabled(false);
					btn_edit.setEnabled(false);
				} else {
					btn_delete.setEnabled(true);
					btn_edit.setEnabled(true);
				}
			}
		}
	}
}
