package org.evronia.bifrost.tcpip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.TestWorld;
import org.evronia.bifrost.gui.chat.ChatTextfield;
import org.evronia.bifrost.gui.chat.ChatUsers;
import org.evronia.bifrost.gui.chat.User;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A host and a client in one JVM, on 127.0.0.1. */
class NetworkingTest {

	GroundControl server;
	GroundControl client;
	int port;

	@BeforeEach
	void hostAndConnect() throws Exception {
		// Port 0 asks the system for a free port. The socket closes at the end of the block so the
		// host can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = TestWorld.simulated();
		server.getUser().setUsername("alice");
		server.getMm().host(port);
		client = TestWorld.simulated();
		client.getMm().connect("bob", "127.0.0.1:" + port);
		// Joining is asynchronous, so setup waits for both lists. The & prefix marks the host in
		// the list text.
		TestWorld.await(() -> users(client).equals("[&alice, bob]") && users(server).equals("[&alice, bob]"));
	}

	@AfterEach
	void shutDown() {
		// The check skips disconnect when the server is no longer hosting.
		if (server.isServer())
			server.getMm().disconnect();
	}

	/** The user list as shown; copied first, since the network thread may be replacing it. */
	static String users(GroundControl gc) {
		return new ArrayList<User>(gc.getChatdisplay().getCu().getUsers()).toString();
	}

	static void chat(GroundControl gc, String text) {
		// The User given here is not what names the line. The assertions expect each line under
		// the world's own user, such as bob.
		ChatTextfield ct = new ChatTextfield(gc, new User(0, "User"));
		ct.setText(text);
		// Sending the action event plays the part of pressing Enter in the field.
		ct.dispatchEvent(new ActionEvent(ct, ActionEvent.ACTION_PERFORMED, text));
	}

	/** Right-clicks the user in the list and clicks the popup item at the given path. */
	static void popup(GroundControl gc, String username, String... path) {
		ChatUsers cu = gc.getChatdisplay().getCu();
		// A popup can open only over a component on screen, so a list not yet shown is put in a
		// frame first.
		if (!cu.isShowing()) {
			JFrame f = new JFrame();
			f.add(cu);
			f.setSize(200, 200);
			f.setVisible(true);
		}
		int index = 0;
		while (!cu.getUsers().get(index).getUsername().equals(username))
			index++;
		JList list = (JList) cu.getViewport().getView();
		Rectangle cell = list.getCellBounds(index, index);
		// A right-button click one pixel inside the user's cell opens the popup.
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				cell.x + 1, cell.y + 1, 1, false, MouseEvent.BUTTON3));
		// The opened popup is the first element of the menu selection path.
		MenuElement c = MenuSelectionManager.defaultManager().getSelectedPath()[0];
		// Each name selects the item for the next step. Submenus list their items through
		// getMenuComponents, while the popup itself uses getComponents.
		for (String name : path)
			for (Component item : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((JPopupMenu) c).getComponents())
				if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(name))
					c = (MenuElement) item;
		((JMenuItem) c).doClick();
	}

	@Test
	void joinPutsBothUsersInBothLists() {
		assertTrue(client.isClient());
		assertEquals("[&alice, bob]", users(server));
		assertEquals("[&alice, bob]", users(client));
		// The client's user was built with uid 0. After joining it holds 50, the value the server
		// handed out.
		assertEquals(50, client.getUser().getUid());
	}

	@Test
	void aConnectionDroppedAtOnceLeavesTheServerAccepting() throws Exception {
		// This connection closes without any exchange. Carol joining afterwards shows the server
		// kept accepting.
		new Socket("127.0.0.1", port).close();
		GroundControl carol = TestWorld.simulated();
		// a server that no longer accepts leaves connect waiting for its answer
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> carol.getMm().connect("carol", "127.0.0.1:" + port));
		TestWorld.await(() -> users(server).contains("carol"));
		assertEquals("[&alice, bob, carol]", users(server));
	}

	@Test
	void hostingOnAPortInUseFails() {
		GroundControl other = TestWorld.build();
		// The port is already held by the running server. Hosting must fail and report it without
		// claiming success.
		other.getMm().host(port);
		assertFalse(other.isServer());
		assertTrue(other.getChatdisplay().getText().contains("Couldn't create server."));
		assertFalse(other.getChatdisplay().getText().contains("Server established."));
	}

	@Test
	void chatLinesGoEachWay() throws Exception {
		chat(client, "hello from bob");
		chat(server, "hello from alice");
		chat(client, "");
		TestWorld.await(() -> client.getChatdisplay().getText().contains("<&alice> hello from alice")
				&& server.getChatdisplay().getText().contains("<bob> hello from bob")
				&& client.getChatdisplay().getText().contains("<bob> hello from bob"));
		assertTrue(server.getChatdisplay().getText().contains("<bob> hello from bob"));
		assertTrue(client.getChatdisplay().getText().contains("<bob> hello from bob"));
		assertTrue(client.getChatdisplay().getText().contains("<&alice> hello from alice"));
		assertFalse(client.getChatdisplay().getText().contains("<bob> \n"));
	}

	@Test
	void pushAndPlayPauseReachTheClient() throws Exception {
		TestWorld.ball(server, 100, 200, 0, 10, 5);
		TestWorld.ball(server, 300, 200, 0, 10, 5);
		server.getMm().pushPhys();
		TestWorld.await(() -> client.getEntities().size() == 2);
		// Pushed entities keep their order: the ball at x 300 was added second.
		assertEquals(300, client.getEntities().get(1).getPosition().getX());

		// Each click toggles play on the server, and the client's renderer must follow within the
		// wait.
		server.getMm().getMi_PlayPause().doClick();
		TestWorld.await(() -> !client.getRenderer().isPaused());
		assertFalse(client.getRenderer().isPaused());
		server.getMm().getMi_PlayPause().doClick();
		TestWorld.await(() -> client.getRenderer().isPaused());
		assertTrue(client.getRenderer().isPaused());
	}

	@Test
	void promotionsReachEverySide() throws Exception {
		popup(server, "bob", "Promote", "Voice");
		TestWorld.await(() -> users(client).contains("+bob"));
		assertTrue(users(client).contains("+bob"));

		// a voiced client silences the host; the server takes the list and keeps serving
		popup(client, "alice", "Promote", "Silenced");
		TestWorld.await(() -> users(server).contains(":X alice"));
		assertTrue(users(server).contains(":X alice"));
		chat(client, "still here");
		TestWorld.await(() -> server.getChatdisplay().getText().contains("still here"));
		// Bob's line now carries the + prefix of his voice.
		assertTrue(server.getChatdisplay().getText().contains("<+bob> still here"));
	}

	@Test
	void kickDisconnectsTheClient() throws Exception {
		// Kicking drops the client's connection flag and removes bob from the host's list.
		popup(server, "bob", "Kick");
		TestWorld.await(() -> !client.isClient());
		assertFalse(client.isClient());
		TestWorld.await(() -> users(server).equals("[&alice]"));
		assertEquals("[&alice]", users(server));
	}

	@Test
	void disconnectClearsTheClientFlag() throws Exception {
		// A client-side disconnect must both clear the client flag and reach the server, which
		// then lists only alice.
		client.getMm().disconnect();
		TestWorld.await(() -> !client.isClient());
		assertFalse(client.isClient());
		TestWorld.await(() -> users(server).equals("[&alice]"));
		assertEquals("[&alice]", users(server));
	}
}
