package com.ixberix.hi_world;

public class ContactInfo {
	
	private String kind;
	private String phone;
	private String email;
	
	/**
	 * Phone and email start empty; kind is set but never read.
	 */
	public ContactInfo(){
		kind="";
		phone="";
		email="";
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
