/*
 * Keeps the list of chat users, shows it as a Swing list sorted by rank, and offers a right-click
 * menu to change a user's rank or kick them. Each add, delete or rank change runs orderList then
 * showList, which rebuilds the visible list from users. Rank changes and kicks check the local
 * user's rank from GroundControl and, when connected, send a payload through the server or client
 * connection.
 */
package org.evronia.bifrost.gui.chat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.tcpip.BifrostPayload;

public class ChatUsers extends JScrollPane {
    private static final long serialVersionUID = 1L;
    /**
     * The popup listeners look users up by position, so positions here must match the rows of the
     * shown list.
     */
    private volatile ArrayList<User> users;
    private DefaultListModel model;
    private GroundControl gc;

    public ChatUsers(GroundControl gc) {
	this.gc = gc;
	users = new ArrayList<User>();
	model = new DefaultListModel();
    }

    public void setUsers(ArrayList<User> newUsers) {
	// Empties users from the end back to the start, then re-adds each new user one at a time, so
	// the list is sorted and redrawn once per added user.
	for (int i = users.size(); i > 0;) {
	    users.remove((--i));
	}
	for (User u : newUsers) {
	    addUser(u);
	}
    }

    public ArrayList<User> getUsers() {
	return users;
    }

    public void addUser(User user) {
	users.add(user);
	orderList();
	showList();
    }

    public void delUser(int uid) {
	// Removes only the first user with a matching uid; if none matches, the list is unchanged but
	// still re-sorted and redrawn.
	for (int i = 0; i < users.size(); i++) {
	    if (users.get(i).getUid() == uid) {
		users.remove(i);
		break;
	    }
	}
	orderList();
	showList();
    }

    public void showList() {
	// The model is refilled from each user's toString, so rank prefixes appear; a new JList with
	// its own mouse listener replaces whatever the viewport held.
	model.removeAllElements();
	for (User u : users) {
	    model.addElement(u.toString());
	}
	getViewport().removeAll();
	JList list = new JList(model);
	list.addMouseListener(new ListMouseListener(list));
	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	list.setLayoutOrientation(JList.VERTICAL);
	list.setVisibleRowCount(-1);
	getViewport().add(list);
    }

    // Sorts the users by rank, highest first.
    public void orderList() {
	// Bubble sort that swaps only when the left rank is strictly lower, so equal ranks keep their
	// order. Example ranks [1, 5, 2]: the first pass gives [5, 1, 2] then [5, 2, 1], and the
	// second pass makes no swap and ends the loop.
	boolean doMore = true;
	while (doMore) {
	    doMore = false;
	    for (int i = 0; i < users.size() - 1; i++) {
		if (users.get(i).getRank() < users.get(i + 1).getRank()) {
		    User temp = users.get(i);
		    users.remove(i);
		    users.add(i + 1, temp);
		    doMore = true;
		}
	    }
	}
    }

    private class UserPopup extends JPopupMenu {
	private static final long serialVersionUID = 1L;

	/**
	 * Each menu item gets a listener bound to the clicked row index and one target rank, from
	 * muted (0) to operator (5).
	 */
	public UserPopup(int userindex) {
	    JMenu menu_Promote = new JMenu("Promote");
	    JMenuItem mi_toSilence = new JMenuItem("Silenced");
	    mi_toSilence.addActionListener(new PromoteListener(
		    User.RANK_MUTED, userindex));
	    JMenuItem mi_toRegular = new JMenuItem("Regular");
	    mi_toRegular.addActionListener(new PromoteListener(
		    User.RANK_DEFAULT, userindex));
	    JMenuItem mi_toVoice = new JMenuItem("Voice");
	    mi_toVoice.addActionListener(new PromoteListener(
		    User.RANK_VOICE, userindex));
	    JMenuItem mi_toHalfmoderator = new JMenuItem("Halfmoderator");
	    mi_toHalfmoderator.addActionListener(new PromoteListener(
		    User.RANK_HALFMODERATOR, userindex));
	    JMenuItem mi_toModerator = new JMenuItem("Moderator");
	    mi_toModerator.addActionListener(new PromoteListener(
		    User.RANK_MODERATOR, userindex));
	    JMenuItem mi_toOperator = new JMenuItem("Operator");
	    mi_toOperator.addActionListener(new PromoteListener(
		    User.RANK_OPERATOR, userindex));

	    menu_Promote.add(mi_toSilence);
	    menu_Promote.add(mi_toRegular);
	    menu_Promote.add(mi_toVoice);
	    menu_Promote.add(mi_toHalfmoderator);
	    menu_Promote.add(mi_toModerator);
	    menu_Promote.add(mi_toOperator);

	    JMenuItem mi_Kick = new JMenuItem("Kick");
	    mi_Kick.addActionListener(new KickListener(userindex));

	    add(menu_Promote);
	    add(mi_Kick);
	}
    }

    private class PromoteListener implements ActionListener {
	private int toRank;
	private int index;

	public PromoteListener(int toRank, int userindex) {
	    this.toRank = toRank;
	    this.index = userindex;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
	    // Allowed when the local rank is strictly above the target rank, or the local user is an
	    // operator; a moderator (4) can assign up to halfmoderator (3) but not moderator or
	    // operator.
	    if (gc.getUser().getRank() > toRank
		    || gc.getUser().getRank() == User.RANK_OPERATOR) {
		users.get(index).setRank(toRank);
		gc.getChatdisplay().addConsoleLine(
			"Successfully promoted " + users.get(index).getUsername()
				+ " to rank " + toRank);
		orderList();
		showList();
		if (gc.isServer()) {
		    // The whole list, not just the changed user, is sent as PYLD_CHAT_USER; when offline
		    // the change stays local.
		    BifrostPayload newUserlist = new BifrostPayload();
		    newUserlist.setPyld(BifrostPayload.PYLD_CHAT_USER);
		    newUserlist.pack(users);
		    gc.getSmode().getServer().send(newUserlist);
		} else if (gc.isClient()) {
		    BifrostPayload newUserlist = new BifrostPayload();
		    newUserlist.setPyld(BifrostPayload.PYLD_CHAT_USER);
		    newUserlist.pack(users);
		    gc.getCmode().send(newUserlist);
		}
	    } else {
		gc.getChatdisplay().addConsoleLine(
			"You don't have proper permissions to do that!");
	    }
	}
    }

    private class KickListener implements ActionListener {
	int uindex;

	public KickListener(int uindex) {
	    this.uindex = uindex;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
	    // Compares against the target's current rank: a moderator (4) can kick ranks 0 to 3 but
	    // not another moderator. When offline nothing is sent.
	    if (gc.getUser().getRank() > users.get(uindex).getRank()
		    || gc.getUser().getRank() == User.RANK_OPERATOR) {
		if (gc.isClient() || gc.isServer()) {
		    BifrostPayload bp = new BifrostPayload();
		    bp.setPyld(BifrostPayload.PYLD_KICK);

		    bp.pack(users.get(uindex));

		    if (gc.isServer()) {
			gc.getSmode().getServer().send(bp);
		    } else {
			gc.getCmode().send(bp);
		    }
		    orderList();
		    showList();
		}
	    } else {
		gc.getChatdisplay().addConsoleLine(
			"You don't have proper permissions to do that!");
	    }
	}
    }

    private class ListMouseListener implements MouseListener {
	JList listView;

	public ListMouseListener(JList l) {
	    super();
	    this.listView = l;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	    int idx = -1;
	    // Only the right button (BUTTON3) opens the menu; locationToIndex returns -1 when the list
	    // has no rows, so no menu appears then.
	    if (e.getButton() == MouseEvent.BUTTON3) {
		idx = listView.locationToIndex(e.getPoint());
		if (idx != -1) {
		    listView.setSelectedIndex(idx);

		    UserPopup up = new UserPopup(idx);
		    up.show((JList) e.getSource(), e.getX(), e.getY());
		}
	    }
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}
    }
}
