/*
 * Holds one chat user's uid, name and rank, and renders the name with a rank prefix for the user
 * list; it implements Serializable so instances can pass through Java serialization.
 */
package org.evronia.bifrost.gui.chat;

import java.io.Serializable;

public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Ranks are ordered integers where a higher number means more authority; ChatUsers compares
     * them with < and > to sort and to check permissions.
     */
    public static final int RANK_OPERATOR = 5;
    public static final int RANK_MODERATOR = 4;
    public static final int RANK_HALFMODERATOR = 3;
    public static final int RANK_VOICE = 2;
    public static final int RANK_DEFAULT = 1;
    public static final int RANK_MUTED = 0;

    private int uid;
    private Integer rank;
    private String username;

    public User(int uid, String username) {
	this.uid = uid;
	this.username = username;
	rank = RANK_DEFAULT;
    }

    public User(int uid, String username, int rank) {
	this.uid = uid;
	this.username = username;
	this.rank = rank;
    }

    public User(User u) {
	uid = u.getUid();
	username = u.getUsername();
	rank = u.getRank();
    }

    public int getUid() {
	return uid;
    }

    public void setUid(int uid) {
	this.uid = uid;
    }

    public int getRank() {
	return rank;
    }

    public void setRank(int rank) {
	this.rank = rank;
    }

    public String getUsername() {
	return username;
    }

    public void setUsername(String username) {
	this.username = username;
    }

    @Override
    public String toString() {
	// String.valueOf turns a null username into "null". Default rank (1) gets no prefix, so a
	// voice user "ann" shows as "+ann" and a muted one as ":X ann".
	String ret = String.valueOf(username);

	switch (rank) {
	case RANK_MUTED:
	    ret = ":X " + ret;
	    break;
	case RANK_VOICE:
	    ret = "+" + ret;
	    break;
	case RANK_HALFMODERATOR:
	    ret = "%" + ret;
	    break;
	case RANK_MODERATOR:
	    ret = "@" + ret;
	    break;
	case RANK_OPERATOR:
	    ret = "&" + ret;
	    break;
	}

	return ret;
    }

    /**
     * Copies all three fields from u into this object, so existing references to it see the new
     * values.
     */
    public void setTo(User u) {
	this.rank = u.getRank();
	this.uid = u.getUid();
	this.username = u.getUsername();
    }
}
