/*
 * Describes one country for selection lists: ISO code, display name, nation code and access
 * number. A selected flag is the only field that can change after construction, through
 * setSelected.
 */
package com.ixberix.hi_world;

public class Nation {

	private String isoCode;
	private String name;
	private String nationCode;
	private String accessNo;
	/**
	 * Both constructors leave this false; only setSelected changes it.
	 */
	private boolean selected;

	/**
	 * Without a name, getName returns an empty string. Starts unselected.
	 */
	public Nation(String isoCode, String nationCode, String accessNo){
		this(isoCode, "", nationCode, accessNo);
	}

	/**
	 * The shorter constructor delegates here, so any new field needs setting only in this one.
	 */
	public Nation(String isoCode, String name, String nationCode, String accessNo){
		this.isoCode=isoCode;
		this.name=name;
		this.nationCode=nationCode;
		this.accessNo=accessNo;
		this.selected=false;
	}

	public String getName() {
		return name;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getNationCode() {
		return nationCode;
	}

	/**
	 * The dialling prefix is the nation code.
	 */
	public String getDialCode() {
		return nationCode;
	}

	public String getAccessNo() {
		return accessNo;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
