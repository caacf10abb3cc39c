package com.ixberix.hi_world;

import java.util.ArrayList;

public class OrderDetail {
	private String orderNo;
	private String status;
	private String customerName;
	private String phone;
	private String address;
	private String memo;
	private String deliveryDate;
	private ArrayList<FlatEntry> items;
	
	/**
	 * All strings start empty and items starts as an empty list, so getItems never returns null
	 * unless setItems is passed null.
	 */
	public OrderDetail(){
		orderNo="";
		status="";
		customerName="";
		phone="";
		address="";
		memo="";
		deliveryDate="";
		items = new ArrayList<FlatEntry>();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up here.
	 */
	public void setItems(ArrayList<FlatEntry> items) {
		this.items = items;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	/**
	 * Returns the stored list itself; changes made through it alter this order.
	 */
	public ArrayList<FlatEntry> getItems() {
		return items;
	}

}
