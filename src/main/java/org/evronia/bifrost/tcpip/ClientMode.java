/*
 * Connects to a host, sets up object streams with reader and writer threads, then dispatches each
 * received payload by its type code. Handlers update GroundControl's renderer, chat display and
 * local user, and some reply through send. initialize must succeed before run does anything. A
 * disconnect clears initialized, which ends run's loop. disc also puts the local user back in
 * place as the only user, with operator rank.
 */
package org.evronia.bifrost.tcpip;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.evronia.bifrost.GroundControl;
import org.evronia.bifrost.fileio.BPFileHandler;
import org.evronia.bifrost.gui.chat.User;

public class ClientMode implements Runnable {


	private Socket socket;
	private TransferPayload inPayload;
	private TransferPayload outPayload;
	private GroundControl gc;
	private OutputHandler oh;
	private InputHandler ih;
	private Thread inputThread;
	private Thread outputThread;
	private boolean initialized=false;

	

	public ClientMode() {}
	
	/**
	 * Returns false on a connection or stream failure, after logging it to the chat console.
	 */
	public boolean initialize(GroundControl gc, String ip , int port){
		this.gc=gc;
		gc.setClient(true);
		try {
			socket=new Socket(ip,port);
		} catch (UnknownHostException e) {
			gc.getChatdisplay().addConsoleLine("Cannot connect to host.");
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			gc.getChatdisplay().addConsoleLine("Cannot connect to host.");
			e.printStackTrace();
			return false;
		}

		inPayload=new TransferPayload();
		outPayload=new TransferPayload();

		//set up streams
		try {
			// The output stream is created before the input stream so its header reaches the host
			// before this side blocks reading the host's header.
			oh=new OutputHandler(outPayload,new ObjectOutputStream(socket.getOutputStream()));
		} catch (IOException e) {
			gc.getChatdisplay().addConsoleLine("Could not create output stream.");
			e.printStackTrace();
			return false;
		}

		try {
			ih=new InputHandler(inPayload,new ObjectInputStream(socket.getInputStream()));
		} catch (IOException e) {
			gc.getChatdisplay().addConsoleLine("Could not create input stream.");
			e.printStackTrace();
			return false;
		}

		inputThread=new Thread(ih);
		outputThread=new Thread(oh);

		inputThread.start();
		outputThread.start();
		
		initialized=true;
		return true;
		}


	public boolean isInitialized() {
		return initialized;
	}



	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}



	public void send(BifrostPayload bpyld){
		outPayload.putPayload(bpyld);
	}

	public void run() {

		BifrostPayload bpyld=null;
		// The loop stops once disc clears initialized, after the payload being handled.
		while(initialized){

			bpyld=inPayload.getPayload();
			parsePayload(bpyld);
		}
		System.out.println("Client not initialized");

	}

	public void parsePayload(BifrostPayload bpyld){
		// Unknown type codes are ignored.
		switch(bpyld.getPyld()){
		case BifrostPayload.PYLD_CHAT_ADD:
			chatAdd(bpyld);
			break;
		case BifrostPayload.PYLD_CHAT_CONSOLE:
			chatConsole(bpyld);
			break;
		case BifrostPayload.PYLD_CHAT_USER:
			System.out.println("Got chat users");
			chatUsers(bpyld);

			break;
		case BifrostPayload.PYLD_KICK:
			kick(bpyld);
			break;
		case BifrostPayload.PYLD_INIT:
			init(bpyld);
			break;
		case BifrostPayload.PYLD_PHYS:
			phys(bpyld);
			break;
		case BifrostPayload.PYLD_PAUS:
			pause(bpyld);
			break;
		case BifrostPayload.PYLD_PLAY:
			play(bpyld);
			break;		
		case BifrostPayload.PYLD_DC:
			disc();
			break;
		default:
		}
	}

	/**
	 * Asks the other end to disconnect this user. Local teardown happens in disc.
	 */
	public void sendDisc(){
		BifrostPayload bp=new BifrostPayload();
		bp.setPyld(BifrostPayload.PYLD_DC);
		bp.pack(gc.getUser());
		send(bp);
	}

	public void disc(){

		System.out.println("Got disc!!");

		gc.getMm().clientDC();
		gc.getRenderer().stop();
		// Clearing this ends the run loop.
		initialized=false;
		ArrayList<User> temp=new ArrayList<User>();
		// After leaving, the local user is the only entry in the chat list, with operator rank.
		gc.getUser().setRank(User.RANK_OPERATOR);
		temp.add(gc.getUser());
		gc.getChatdisplay().getCu().setUsers(temp);

		try {
			socket.close();
			gc.getChatdisplay().addConsoleLine("Disconnected from server.");
		} catch (IOException e) {
			e.printStackTrace();
		}
		//set the client field in gc to false
		gc.setClient(false);
	}


	private void play(BifrostPayload bpyld) {

		gc.getRenderer().play();
	}

	private void phys(BifrostPayload bpyld) {

		// Stops the renderer before loading the received physics file lines into the scene.
		gc.getRenderer().stop();

		BPFileHandler fh=new BPFileHandler(gc);

		fh.readFromArrayList(bpyld.getPhys_file());

	}

	private void pause(BifrostPayload bpyld) {
		gc.getRenderer().stop();
	}

	public void chatConsole(BifrostPayload pyld){
		gc.getChatdisplay().addConsoleLine(pyld.getChat_add());
	}

	public void chatAdd(BifrostPayload pyld){

		gc.getChatdisplay().addLine(pyld.getChat_add(), pyld.getUser());
	}

	public void chatUsers(BifrostPayload pyld){

		// Adopts the received copy of the local user with the same uid, so that fields such as
		// rank follow the received list.
		gc.getChatdisplay().getCu().setUsers(pyld.getUsers());
		System.out.println("Size of users : "+pyld.getUsers().size());
		for(User u:pyld.getUsers())
			if(u.getUid()==gc.getUser().getUid())
				gc.setUser(u);
	}

	private void init(BifrostPayload pyld) {

		// Takes the uid assigned by the other end and the default rank, then replies with this
		// user as a PYLD_CHAT_USER payload.
		gc.getUser().setUid(pyld.getUid());
		gc.getUser().setRank(User.RANK_DEFAULT);

		BifrostPayload bp=new BifrostPayload();
		bp.setPyld(BifrostPayload.PYLD_CHAT_USER);
		bp.pack(gc.getUser());
		send(bp);
	}

	public void kick(BifrostPayload pyld){

		// Acts only when the kicked user is this one, and then sends a disconnect request.
		if(gc.getUser().getUid()==pyld.getUser().getUid()){
			gc.getChatdisplay().addConsoleLine("Kicked from server.");
			BifrostPayload bp=new BifrostPayload();
			bp.setPyld(BifrostPayload.PYLD_DC);
			bp.pack(gc.getUser()); 
			send(bp);			
		}
	}



}
