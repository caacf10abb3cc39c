package com.ixberix.hi_world;

/**
 * Text stays null until set.
 */
public class Memo {
	
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
