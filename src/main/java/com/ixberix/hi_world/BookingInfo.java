package com.ixberix.hi_world;

public class BookingInfo {
	private String hotelName;
	private String checkInDate;
	private String checkOutDate;
	private String roomType;
	
	/**
	 * All fields start empty; only roomType can be read or set.
	 */
	public BookingInfo(){
		hotelName="";
		checkInDate="";
		checkOutDate="";
		roomType="";
	}

	public String getRoomType() {
		return roomType;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

}
