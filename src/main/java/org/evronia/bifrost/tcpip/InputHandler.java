/*
 * Reads payloads from an object stream on its own thread and queues each one into the shared
 * TransferPayload. The first failed read stops the loop for good.
 */
package org.evronia.bifrost.tcpip;

import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

public class InputHandler implements Runnable {

	private ObjectInputStream ois;
	private TransferPayload bpyld;
	private boolean running;
	
	public InputHandler(TransferPayload p,ObjectInputStream ois){
		// The filter accepts classes under org.evronia.bifrost and its subpackages and classes
		// directly in java.lang or java.util. It rejects everything else.
		ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
				"org.evronia.bifrost.**;java.lang.*;java.util.*;!*"));
		this.ois=ois;
		bpyld=p;
		running=true;
	}
	
	@Override
	public void run() {
		BifrostPayload temp=null;
		while(running){
			
		try{
			temp=(BifrostPayload)ois.readObject();
		}catch(Exception e){
			running=false;
			e.printStackTrace();
		}
		// A failed read queues nothing.
		if(running)
			bpyld.putPayload(temp);
		}
	}
	
	
	
}
