/*
 * Wraps one connected socket. The constructor builds the object streams and starts an
 * input-handler thread and an output-handler thread. Incoming payloads are queued into the
 * TransferPayload passed in, and send only queues a payload for the output thread.
 */
package org.evronia.bifrost.tcpip;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import org.evronia.bifrost.GroundControl;

public class Client implements Runnable{

	private Socket socket;
	private TransferPayload inPayload;
	private TransferPayload outPayload;
	private GroundControl gc;
	private Thread inputThread;
	private Thread outputThread;
	private OutputHandler oh;
	private InputHandler ih;
	private int uid;

	public Client(int uid,Socket s, TransferPayload in, GroundControl gc) throws IOException {

		this.uid=uid;
		this.gc=gc;
		socket=s;

		inPayload=in;

		outPayload=new TransferPayload();

		//set up streams
		try {
			// The output stream is created first because its header is written immediately. An
			// ObjectInputStream blocks until it reads the peer's header, so both ends could wait
			// forever otherwise.
			oh=new OutputHandler(outPayload,new ObjectOutputStream(socket.getOutputStream()));
		} catch (IOException e) {
			gc.getChatdisplay().addConsoleLine("Could not create output stream.");
			e.printStackTrace();
			// Rethrows after logging, so the caller knows the client was not set up.
			throw e;
		}

		try {
			ih=new InputHandler(inPayload,new ObjectInputStream(socket.getInputStream()));
		} catch (IOException e) {
			gc.getChatdisplay().addConsoleLine("Could not create input stream.");
			e.printStackTrace();
			throw e;
		}

		inputThread=new Thread(ih);
		outputThread=new Thread(oh);

		inputThread.start();
		outputThread.start();
	}

	public void run() {

	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	//to be added to the output queue
	public void send(BifrostPayload bpyld){
		outPayload.putPayload(bpyld);
	}

}
