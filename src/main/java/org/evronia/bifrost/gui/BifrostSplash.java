package org.evronia.bifrost.gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

import org.evronia.bifrost.MainScreen;

/**
 * The splash window shown while MainScreen sets everything up. There is no
 * splash art: a plain window with the program's name and the current step.
 * 
 */
public class BifrostSplash extends JWindow {
	private static final long serialVersionUID = 1L;
	private JLabel status;

	public BifrostSplash() {
		JPanel pnl_main = (JPanel) this.getContentPane();
		pnl_main.setLayout(new BorderLayout());
		pnl_main.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		pnl_main.add(new JLabel("Bifr\u00f6st Physics - v" + MainScreen.version, JLabel.CENTER), BorderLayout.CENTER);
		status = new JLabel(" ", JLabel.CENTER);
		pnl_main.add(status, BorderLayout.SOUTH);
		setSize(350, 100);
		setLocationRelativeTo(null);
	}

	public void showSplash() {
		setVisible(true);
	}

	/**
	 * Shows the current start-up step.
	 * @param s
	 */
	public void setText(String s) {
		status.setText(s);
	}

	public void done() {
		dispose();
	}
}
