/*
 * Holds one user record as strings passed to the constructor, with getters and setters that read
 * or replace each field and do no conversion or checks.
 */
package com.raltavel.crime.detector;

public class objUser{
	private String ID;
	private String PN;
	private String PK;
	private String PI;
	private String LANGUAGE;
	/**
	 * Active and Banned are kept exactly as given, so nothing here interprets them as booleans.
	 */
	private String Active;
	private String Banned;
	private String Created;
	private String Message;
	private String FBID;
	
	/**
	 * All ten arguments are positional strings, so swapping two of them still compiles; the
	 * parameter create fills the Created field.
	 */
	public objUser(String id, String pn, String pk, String pi, String language, String active, String banned, String create, String message, String fbid){
		ID=id;
		PN=pn;
		PK=pk;
		PI=pi;
		LANGUAGE = language;
		Active=active;
		Banned = banned;
		Created = create;
		Message = message;
		FBID = fbid;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getPN() {
		return PN;
	}
	public void setPN(String pN) {
		PN = pN;
	}
	public String getPK() {
		return PK;
	}
	public void setPK(String pK) {
		PK = pK;
	}
	public String getPI() {
		return PI;
	}
	public void setPI(String pI) {
		PI = pI;
	}
	public String getActive() {
		return Active;
	}
	public void setActive(String active) {
		Active = active;
	}
	public String getBanned() {
		return Banned;
	}
	public void setBanned(String banned) {
		Banned = banned;
	}
	public String getCreated() {
		return Created;
	}
	public void setCreated(String created) {
		Created = created;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getLANGUAGE() {
		return LANGUAGE;
	}
	public void setLANGUAGE(String lANGUAGE) {
		LANGUAGE = lANGUAGE;
	}
	public String getFBID() {
		return FBID;
	}
	public void setFBID(String fBID) {
		FBID = fBID;
	}

    
}
