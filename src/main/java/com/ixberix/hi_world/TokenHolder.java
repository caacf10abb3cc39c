package com.ixberix.hi_world;

/**
 * Token stays null until setToken is called.
 */
public class TokenHolder {
	
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
