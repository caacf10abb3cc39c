/*
 * Immutable holder for one flat-rate plan, with every field kept as a string. With the no-argument
 * constructor, all four getters return empty strings rather than null.
 */
package com.ixberix.hi_world;

/**
 * One flat-rate plan: start date, number, amount and type.
 */
public class FlatEntry {

	private String flatDate;
	private String flatTelnum;
	private String flatBalance;
	private String type;

	public FlatEntry(){
		flatDate="";
		flatTelnum="";
		flatBalance="";
		type="";
	}

	/**
	 * Values are kept exactly as passed.
	 */
	public FlatEntry(String flatDate, String flatTelnum, String flatBalance, String type){
		this.flatDate=flatDate;
		this.flatTelnum=flatTelnum;
		this.flatBalance=flatBalance;
		this.type=type;
	}

	public String getFlatDate() {
		return flatDate;
	}

	public String getFlatTelnum() {
		return flatTelnum;
	}

	public String getFlatBalance() {
		return flatBalance;
	}

	public String getType() {
		return type;
	}

}
