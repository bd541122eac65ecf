/*
 * Carries one serializable network message. The pyld type code tells the receiver which of the
 * packed fields hold data: a user, a user list, chat text, physics file lines or an initial uid.
 * Each pack overload fills only its own fields.
 */
package org.evronia.bifrost.tcpip;

import java.io.Serializable;
import java.util.ArrayList;

import org.evronia.bifrost.gui.chat.User;

public class BifrostPayload implements Serializable{

	private static final long serialVersionUID = 1L;
	public static final int PYLD_INIT=-1;
	public static final int PYLD_CHAT_USER=0;
	public static final int PYLD_PHYS=1;
	public static final int PYLD_KICK=2;
	public static final int PYLD_PLAY=3;
	public static final int PYLD_PAUS=4;
	public static final int PYLD_CHAT_ADD=5;
	public static final int PYLD_DC=6;
	public static final int PYLD_CHAT_CONSOLE=7;

	/**
	 * A new payload reports PYLD_INIT until setPyld changes it.
	 */
	private int pyld=PYLD_INIT;
	private ArrayList<String> phys_file=null;
	private ArrayList<User> users=null;
	private String chat_add=null;
	private User user=null;
	/**
	 * The value 20 is sent unless pack(int) sets another one.
	 */
	private Integer initUid=20;


	public void setPyld(int py){
		pyld=py;
	}

	public void pack(User u){
		user=u;
	}

	public void packFile(ArrayList<String> file){

		phys_file= file;
	}

	public void pack(ArrayList<User> u){

		// Copies the list, so later changes to the caller's list do not alter this payload.
		users=new ArrayList<User>(u);
	}

	public void pack(String s, User u){

		chat_add=s;
		user=u;
	}

	public void pack(String s){
		chat_add=s;
	}

	public void pack(int uid){

		initUid=uid;
	}

	public int getUid(){

		return initUid;
	}

	public User getUser(){

		return user;
	}

	public int getPyld() {
		return pyld;
	}

	public ArrayList<String> getPhys_file() {
		return phys_file;
	}

	public ArrayList<User> getUsers() {
		return users;
	}

	public String getChat_add() {
		return chat_add;
	}

	@Override
	public String toString(){

		// Shows only the packed user, and prints "null" when none is set.
		String ret="";

		ret+=getUser();

		return ret;
	}
}
