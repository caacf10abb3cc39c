package com.ixberix.hi_world;

/**
 * Result stays null until setResult is called.
 */
public class TokenHolder {
	
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
