package com.ixberix.hi_world;

/**
 * Plain record; every field starts as an empty string, not null.
 */
public class ItemInfo {
	private String code;
	private String type;
	private String title;
	private String subtitle;
	private String date;
	private String time;
	private String location;
	private String memo;
	private String status;

	/**
	 * Code, type and status have no getters, and status can only be written.
	 */
	public ItemInfo(){
		code="";
		type="";
		title="";
		subtitle="";
		date="";
		time="";
		location="";
		memo="";
		status="";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setStatus(String status) {
		this.status = status;
	}	

}
