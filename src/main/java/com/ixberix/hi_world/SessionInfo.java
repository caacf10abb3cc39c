package com.ixberix.hi_world;

public class SessionInfo {
	
	private String name;
	private String email;
	private boolean remember;
	
	/**
	 * Takes all values at construction; only remember can change later.
	 */
	public SessionInfo(String name, String email, boolean remember){
		this.name=name;
		this.email=email;
		this.remember=remember;
	}

	public String getName() {
		return name;
	}

	public void setRemember(boolean remember) {
		this.remember = remember;
	}

	public boolean isRemember() {
		return remember;
	}

	public String getEmail() {
		return email;
	}

}
