/*
 * Handles Enter in the chat input: plain text becomes a chat line and text starting with '/'
 * becomes a command. Chat lines are routed by connection mode through GroundControl: shown locally
 * when offline, sent as a PYLD_CHAT_ADD payload when a client, and both shown and broadcast when a
 * server. The field is cleared after any non-empty input.
 */
package org.evronia.bifrost.gui.chat;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.tcpip.BifrostPayload;

public class ChatTextfield extends TextField {
    private static final long serialVersionUID = 1L;
    private GroundControl gc;

    public ChatTextfield(GroundControl gc, User user) {
	this.gc = gc;

	addActionListener(new TextinputListener());
    }

    public class TextinputListener implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent event) {
	    ChatTextfield ct = (ChatTextfield) event.getSource();
	    if (ct.getText().isEmpty()) {
		return;
	    }
	    if (ct.getText().charAt(0) != '/') {
		if (!gc.isClient() && !gc.isServer()) {
		    ct.getGc().getChatdisplay()
			    .addLine(ct.getText(), gc.getUser());
		    ct.setText("");
		} else if (gc.isClient()) {
		    BifrostPayload bpyld = new BifrostPayload();
		    bpyld.setPyld(BifrostPayload.PYLD_CHAT_ADD);

		    bpyld.pack(ct.getText(), gc.getUser());

		    gc.getCmode().send(bpyld);
		    ct.setText("");
		} else if (gc.isServer()) {
		    ct.getGc().getChatdisplay()
			    .addLine(ct.getText(), gc.getUser());

		    BifrostPayload bpyld = new BifrostPayload();
		    bpyld.setPyld(BifrostPayload.PYLD_CHAT_ADD);

		    bpyld.pack(ct.getText(), gc.getUser());

		    gc.getSmode().getServer().send(bpyld);
		    ct.setText("");
		}
	    } else {
		// Drops the slash and splits on single spaces, so "/connect bob@host:1234" gives
		// ["connect", "bob@host:1234"].
		String[] command = ct.getText().substring(1).split(" ");

		if (command[0].equalsIgnoreCase("disconnect")) {
		    if (gc.isClient() || gc.isServer()) {
			gc.getChatdisplay().addConsoleLine(
				"Recieved disconnect command via chat.");

			gc.getMm().disconnect();
		    }
		}
		// connect and host are only acted on when this side is not a client and the renderer is
		// paused; otherwise they are ignored, though the field is still cleared.
		if (!gc.isClient()) {
		    if (gc.getRenderer().isPaused()) {
			try {
			    if (command[0].equalsIgnoreCase("connect")) {
				// For "bob@host:1234" this passes "bob" and "host:1234"; a missing argument or '@'
				// throws ArrayIndexOutOfBoundsException, which ends in the usage message below.
				String[] connectInfo = command[1].split("@");
				gc.getMm().connect(connectInfo[0], connectInfo[1]);
			    } else if (command[0].equalsIgnoreCase("host")) {
				String[] connectInfo = command[1].split("@");
				// read before the user is changed, so a mistyped port changes nothing
				int port = Integer.parseInt(connectInfo[1]);

				// Hosting makes the local user uid 0 with operator rank and the only entry in the
				// user list.
				gc.getUser().setUsername(connectInfo[0]);
				ArrayList<User> temp = new ArrayList<User>();
				gc.getUser().setUid(0);
				gc.getUser().setRank(User.RANK_OPERATOR);
				temp.add(gc.getUser());
				gc.getChatdisplay().getCu().setUsers(temp);

				gc.getMm().host(port);
			    }
			} catch (RuntimeException e) {
			    gc.getChatdisplay().addConsoleLine(
				    "Usage: /connect user@host:port, /host user@port");
			}
		    }
		}
		ct.setText("");
	    }
	}
    }

    public GroundControl getGc() {
	return gc;
    }

    public void setGc(GroundControl gc) {
	this.gc = gc;
    }
}
