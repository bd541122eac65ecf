package org.evronia.bifrost.tcpip;

import java.io.ObjectOutputStream;

public class OutputHandler implements Runnable {

	private ObjectOutputStream oos;
	private TransferPayload bpyld;
	private boolean running;
	public OutputHandler(TransferPayload p,ObjectOutputStream oos){
		this.oos=oos;
		bpyld=p;
		running=true;
	}
	@Override
	public void run() {
		BifrostPayload temp=null;
		while(running){
			temp=bpyld.getPayload();
			
			try{
				oos.writeObject(temp);
				// forget what was written, so the next payload carries the objects' current state
				oos.reset();
			}catch(Exception e){
				e.printStackTrace();
				running=false;
			}
		}
	}
	
	
	
}
