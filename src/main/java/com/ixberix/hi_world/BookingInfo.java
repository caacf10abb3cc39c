package com.ixberix.hi_world;

public class BookingInfo {
	private String hotelName;
	private String checkInDate;
	private String checkOutDate;
	private String result;
	
	/**
	 * All fields start empty; only result can be read or set.
	 */
	public BookingInfo(){
		hotelName="";
		checkInDate="";
		checkOutDate="";
		result="";
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
