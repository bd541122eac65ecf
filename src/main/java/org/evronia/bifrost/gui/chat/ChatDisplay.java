/*
 * Shows a read-only, scrolling chat log: addLine and addConsoleLine store a formatted line in
 * chatlog, and updateChat copies every entry not yet shown into the text area, with chatline
 * counting how many have been shown.
 */
package org.evronia.bifrost.gui.chat;

import java.awt.Color;
import java.awt.TextArea;
import java.util.ArrayList;

public class ChatDisplay extends TextArea {
    private static final long serialVersionUID = 1L;
    private ArrayList<String> chatlog;
    private ChatUsers cu;
    private int chatline;

    public ChatDisplay() {
	super("", 10, 1, SCROLLBARS_VERTICAL_ONLY);
	setBackground(Color.white);
	chatlog = new ArrayList<String>();
	chatline = 0;
	setEditable(false);
	addConsoleLine("Chat interface initialized.");
	updateChat();
    }

    public ChatUsers getCu() {
	return cu;
    }

    public void setCu(ChatUsers cu) {
	this.cu = cu;
    }

    public synchronized void addLine(String s, User user) {
	chatlog.add("<" + user + "> " + s + "\n");
	updateChat();
    }

    public synchronized void addConsoleLine(String s) {
	chatlog.add("CONSOLE: " + s + "\n");
	updateChat();
    }

    /**
     * Appends entries from index chatline to the end, so each logged line appears once; it is
     * synchronized with the add methods so the log and the counter move together.
     */
    public synchronized void updateChat() {
	while (chatline != chatlog.size()) {
	    append(chatlog.get(chatline));
	    chatline++;
	}
    }
}
