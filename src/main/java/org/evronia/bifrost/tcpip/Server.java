package org.evronia.bifrost.tcpip;

import java.util.concurrent.CopyOnWriteArrayList;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.gui.chat.User;

/**
 * 
 * 
 * Server to run in a separate thread
 */
public class Server implements Runnable {
	private TransferPayload inPayload;
	private GroundControl gc;
	private CopyOnWriteArrayList <Client> clients;
	private volatile boolean initialized;
	
	/**
	 * 
	 * Server Constructor
	 *
	 * Sets the variables of the server
	 *
	 * @param gc , in, clients
	 */
	public Server(GroundControl gc,TransferPayload in, CopyOnWriteArrayList <Client> clients){
		this.inPayload = in;
		this.gc = gc;
		this.clients = clients;
	}
	
	/**
	 * 
	 * Method parsePayLoad
	 *
	 * Retrieves payload type from received bifrost payload
	 * and handles it accordingly
	 *
	 * @param BifrostPayLoad
	 */
	public void parsePayload(BifrostPayload bpyld){
		switch(bpyld.getPyld()){
		case BifrostPayload.PYLD_CHAT_USER: // user list
			chatUser(bpyld);
			break;
		case BifrostPayload.PYLD_KICK: // kick, the kicked client disconnects itself
			send(bpyld);
			break;
		case BifrostPayload.PYLD_CHAT_ADD: // message
			chatAdd(bpyld);
			break;
		case BifrostPayload.PYLD_DC: // disconnect
			disconnect(bpyld);
			break;
		}
	}
	
	/**
	 * 
	 * Method shutDown
	 *
	 * sets the server to uninitialized and removes
	 * all the existing clients.
	 */
	public void shutDown(){
		initialized = false;
		for(int i = 0; i < clients.size(); i++){//remove clients
			gc.getChatdisplay().getCu().delUser( clients.get(i).getUid() );
		}
		clients = new CopyOnWriteArrayList<Client>();
	}
	
	/**
	 * 
	 * Method chatUser
	 *
	 * sends the client payload information to the user
	 * chat box and then returns an updated list of clients and sends that.
	 * A payload that carries a whole list (a client's promotion) replaces it.
	 *
	 * @param bpyld
	 */
	private void chatUser(BifrostPayload bpyld){//new user to chat
		if(bpyld.getUsers() != null)
			gc.getChatdisplay().getCu().setUsers(bpyld.getUsers());
		else
			gc.getChatdisplay().getCu().addUser(new User(bpyld.getUser()));//add the user to the client list
		BifrostPayload newUserlist = new BifrostPayload();
		newUserlist.setPyld(BifrostPayload.PYLD_CHAT_USER);
		newUserlist.pack(gc.getChatdisplay().getCu().getUsers());
		send(newUserlist);//send the client list to each client
	}
	
	/**
	 * 
	 * Method disconnect
	 *
	 * removes the disconnecting client and sends the updated
	 * user list and a disconnect message to the remaining clients
	 *
	 * @param bpyld
	 */
	private void disconnect(BifrostPayload bpyld){//disconnect client from chat
		gc.getChatdisplay().getCu().delUser(bpyld.getUser().getUid());//remove user
		for(int i = 0; i < clients.size(); i++){
			if(clients.get(i).getUid() == bpyld.getUser().getUid()){
				clients.get(i).send(bpyld);
				clients.remove(i);
				break;
			}
		}
		BifrostPayload newUserlist = new BifrostPayload();
		newUserlist.setPyld(BifrostPayload.PYLD_CHAT_USER);
		newUserlist.pack(gc.getChatdisplay().getCu().getUsers());
		BifrostPayload dcmessage = new BifrostPayload();
		dcmessage.setPyld(BifrostPayload.PYLD_CHAT_CONSOLE);
		dcmessage.pack(bpyld.getUser().getUsername() + " disconnected from the server.");
		send(newUserlist);
		send(dcmessage);
	}
	
	/**
	 * 
	 * Method chatAdd
	 *
	 * adds the chat line to the display and sends the payload to clients
	 *
	 * @param bpyld
	 */
	private void chatAdd(BifrostPayload bpyld){
		gc.getChatdisplay().addLine(bpyld.getChat_add(), bpyld.getUser() );
		send(bpyld);
	}
	
	/**
	 * 
	 * Method send
	 *
	 * Sends payload to clients
	 *
	 * @param bpyld
	 */
	public void send(BifrostPayload pyld){
		System.out.println("Sent payload type " + pyld.getPyld());
		for(Client c: clients){
			c.send(pyld);
		}
	}
	
	/**
	 * 
	 * Method setInitialized
	 *
	 * Sets the initialized boolean value
	 *
	 * @param boolean
	 */
	public void setInitialized(boolean initialized){
		this.initialized = initialized;
	}
	
	/**
	 * 
	 * Method isInitialized
	 * 
	 * @return boolean
	 */
	public boolean isInitialized(){
		return initialized;
	}
	
	/**
	 * 
	 * Method run
	 * 
	 * is responsible for the server thread...while the server
	 * is running, wait for the next client payload and handle it.
	 * 
	 * */
	@Override
	public void run(){
		BifrostPayload bpyld = null;
		while(initialized){//get new payload
			bpyld = inPayload.getPayload();
			parsePayload(bpyld);
		}
		System.out.println("Server Server not initialized");
	}
	
}
