package com.ixberix.hi_world;

/**
 * Name stays null until set.
 */
public class NameHolder {
	
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
