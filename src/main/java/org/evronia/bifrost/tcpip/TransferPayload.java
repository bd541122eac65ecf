/*
 * Passes one payload at a time from producer threads to a consumer: putPayload waits while the
 * slot is full, and getPayload waits until it is filled.
 */
package org.evronia.bifrost.tcpip;

/**
 * 
 * 
 * Payload Transfer
 */
public class TransferPayload {

private BifrostPayload bpyld;
private boolean isSet = false;
	
public synchronized BifrostPayload getPayload() {
    while(!isSet){
		try {
			wait();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}	
    isSet = false;
    notify();
    return this.bpyld;
	}
	
public synchronized void putPayload(BifrostPayload pyld) {
    while(isSet){
		try {
			wait();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	isSet = true;
    notify();
    // Assigning after notify still works, because the woken thread cannot return until this
    // synchronized method releases the lock.
    this.bpyld = pyld;
	}
	
}
