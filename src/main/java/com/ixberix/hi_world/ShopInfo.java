package com.ixberix.hi_world;

import java.util.ArrayList;

public class ShopInfo {
	
	private String shopName;
	private String address;
	private String phone;
	private ArrayList<NationRecord> branches; 
	
	/**
	 * Strings start empty and branches starts as an empty list.
	 */
	public ShopInfo(){
		shopName="";
		address="";
		phone="";
		branches = new ArrayList<NationRecord>();
	}

	public String getAddress() {
		return address;
	}

	/**
	 * The list given here is stored as is, not copied.
	 */
	public void setBranches(ArrayList<NationRecord> branches) {
		this.branches = branches;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Returns the stored list, so callers can change its contents.
	 */
	public ArrayList<NationRecord> getBranches() {
		return branches;
	}

}
