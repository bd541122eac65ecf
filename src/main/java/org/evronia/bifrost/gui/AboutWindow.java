/*
 * Builds and shows a small window titled About from its constructor. The window has the program
 * name above the version from MainScreen.version, each centred in one row of a two-row grid.
 */
package org.evronia.bifrost.gui;

import java.awt.GridLayout;
import java.net.URISyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.evronia.bifrost.MainScreen;

/**
 * Shows the program's name and version.
 * 
 */
public class AboutWindow extends JFrame {
	private static final long serialVersionUID = 1L;

	public AboutWindow() throws URISyntaxException {
		super("About");
		this.setIconImage(new ImageIcon(getClass().getResource("imgs/icon.gif")).getImage());
		JPanel pnl_main = (JPanel) this.getContentPane();
		pnl_main.setLayout(new GridLayout(2, 1));
		pnl_main.add(new JLabel("Bifr\u00f6st Physics", JLabel.CENTER));
		pnl_main.add(new JLabel("Version " + MainScreen.version, JLabel.CENTER));
		setSize(250, 100);
		// A null argument centres the window on the screen.
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
