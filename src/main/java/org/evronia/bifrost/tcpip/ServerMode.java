package org.evronia.bifrost.tcpip;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

import org.evronia.bifrost.GroundControl;

/**
 *
 * ServerMode
 *
 * Switch from a client to a server. If Client wants to become Server mode,
 * a Server object will be created. Server may then wait for Clients to join,
 * receive Payloads from Clients, and transmit payloads to its client list.
 * Server may also shutdown when wanted.
 *
 */
public class ServerMode implements Runnable{
	private ServerSocket ssocket;
	private TransferPayload inPayload;
	private GroundControl gc;
	private boolean initialized;
	private CopyOnWriteArrayList <Client> clients;
	private Server server;
	private int uid;

	/**
	 *
	 * ServerMode Constructor
	 *
	 * Initializes PayLoad and client user id
	 *
	 *
	 */
	public ServerMode() {
        initialized = false;
		inPayload = new TransferPayload();
		clients = new CopyOnWriteArrayList <Client> ();
		this.uid = 50;
	}
	
	/**
	 *
	 * Method initialize
	 *
	 *
	 * Starts a server to run in a thread on port <port> and initializes server
	 *
	 * @param port
	 * @param gc
	 *
	 * @return boolean
	 */
	public boolean initialize(GroundControl gc, int port) {
		this.gc = gc;
		gc.setServer(true);
		server = new Server(gc, inPayload, clients);
		try {
			ssocket = new ServerSocket(port);
		} catch (IOException e) {
			gc.getChatdisplay().addConsoleLine("Couldn't create server.");
			e.printStackTrace();
			return false;
		}
		server.setInitialized(true);
		new Thread(server).start();
		initialized = true;
		return true;
	}

	public boolean isInitialized() { return initialized; }
	public Server getServer() { return server; }

	/**
	 *
	 * Method shutDown
	 *
	 * prepares a bifrost payload (BP) message of disconnect type,
	 * Server object broadcasts bp message to clients, sets initialized to false
	 * and closes server socket.
	 *
	 */
	public void shutDown(){
		BifrostPayload bp = new BifrostPayload();
		bp.setPyld(BifrostPayload.PYLD_DC);
		server.send(bp);
		initialized = false;
		server.shutDown();
		try {
			ssocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		gc.getChatdisplay().addConsoleLine("Server shut down.");
		gc.setServer(false);
	}
	
	/**
	 *
	 * Method run
	 *
	 * while initialized, create a temporary socket, upon
	 * the connection of a client, create a new client object, send it the
	 * new bifrost payload (bp), and increment user id to get ready for the
	 * next user.
	 *
	 */
	@Override
	public void run(){
		while(initialized){
			try {
				Socket temp = ssocket.accept();
				Client cl = new Client(uid, temp, inPayload, gc);
				clients.add(cl);
				BifrostPayload initPayload = new BifrostPayload();
				initPayload.pack( uid );
				initPayload.setPyld(BifrostPayload.PYLD_INIT);
				cl.send(initPayload);
				uid++;
			} catch (IOException e) {
				gc.getChatdisplay().addConsoleLine("Couldn't connect to client.");
				e.printStackTrace();
			}

		}
		System.out.println("Server not initialized");
	}
}
