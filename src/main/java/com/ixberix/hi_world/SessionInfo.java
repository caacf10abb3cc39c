/*
 * Pairs a name and code, fixed at construction, with a selected flag that can be toggled
 * afterwards.
 */
package com.ixberix.hi_world;

public class SessionInfo {
	
	private String name;
	private String code;
	private boolean selected;
	
	/**
	 * Takes all values at construction; only selected can change later.
	 */
	public SessionInfo(String name, String code, boolean selected){
		this.name=name;
		this.code=code;
		this.selected=selected;
	}

	public String getName() {
		return name;
	}

	/**
	 * The only mutator; name and code never change.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getCode() {
		return code;
	}

}
