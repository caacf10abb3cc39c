/*
 * Immutable holder for one address-book contact, built from id, name and number alone or with a
 * last date and nation code as well. The getters return the stored values unchanged.
 */
package com.ixberix.hi_world;

public class ContactEntry {

	private long id;
	private String name;
	private String number;
	private String lastDate;
	private String nationCode;

	/**
	 * Without them, the last date and nation code are empty strings.
	 */
	public ContactEntry(long id, String name, String number){
		this(id, name, number, "", "");
	}

	public ContactEntry(long id, String name, String number, String lastDate, String nationCode){
		this.id=id;
		this.name=name;
		this.number=number;
		this.lastDate=lastDate;
		this.nationCode=nationCode;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getNationCode() {
		return nationCode;
	}

}
