/*
 * Immutable value holder for one call-log row: the constructor takes every field at once and there
 * is no setter, so a changed row needs a new object.
 */
package com.ixberix.hi_world;

/**
 * One call-log row. id and fullNumber are kept but never read.
 */
public class CallLogEntry {

	private long id;
	private String name;
	private String number;
	private String fullNumber;
	private String date;
	private String nationCode;

	/**
	 * Arguments are stored as given, null included.
	 */
	public CallLogEntry(long id, String name, String number, String fullNumber, String date, String nationCode){
		this.id=id;
		this.name=name;
		this.number=number;
		this.fullNumber=fullNumber;
		this.date=date;
		this.nationCode=nationCode;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getDate() {
		return date;
	}

	public String getNationCode() {
		return nationCode;
	}

}
