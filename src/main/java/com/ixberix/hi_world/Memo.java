package com.ixberix.hi_world;

/**
 * Result stays null until set.
 */
public class Memo {
	
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
