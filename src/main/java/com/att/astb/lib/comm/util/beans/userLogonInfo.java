/*
 * Mutable bean pairing a Token with the user id, the app id, and the keep-me-signed-in and guest
 * flags of a logon.
 */
package com.att.astb.lib.comm.util.beans;

public class userLogonInfo {
	private String accountType;
	private String appID;
	private boolean keepMeSignedIn;
	private boolean isGuest;
	private Token token;
	private String userid;
	
	public userLogonInfo(){
		super();
	}
	public String getAppID() {
		return appID;
	}
	
	public Token getToken(){
		return this.token;
	}
	public String getUserid() {
		return userid;
	}
	public boolean isGuest(){
		return this.isGuest;
	}
	public boolean isKeepMeSignedIn() {
		return keepMeSignedIn;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public void setGuest(boolean guest){
		this.isGuest=guest;
	}
	
	public void setKeepMeSignedIn(boolean keepMeSignedIn) {
		this.keepMeSignedIn = keepMeSignedIn;
	}
	public void setToken(Token token){
		this.token = token;
	}
	public void setUserid(String userid) {
		this.userid= userid;
	}
	/**
	 * Shows only the token's value, not the whole Token, so token must be set before this is
	 * called. accountType has no accessor and is not shown.
	 */
	@Override
	public String toString() {
		return "["+"token="+token.getTokenValue()+
				", userid='" + userid + '\'' +
				", appID='" + appID + '\'' +
				", keepMeSignedIn=" + keepMeSignedIn +
				", isGuest=" + isGuest +
				']';
	}
}
