package com.ixberix.hi_world;

import java.util.ArrayList;

/**
 * Code and guest have no accessors. Time can be set but not read.
 */
public class Reservation {
	private String code;
	private String guest;
	private String date;
	private String time;
	private String count;
	private ArrayList<String> tags;
	
	public Reservation(){
		code="";
		guest="";
		date="";
		time="";
		count="";
		// Tags starts as an empty list; setTags replaces it with the caller's list, not a copy.
		tags = new ArrayList<String>();
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public String getCount() {
		return count;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
