/*
 * Holds a result, a balance and a free balance with their dates, a flat-rate count and a list of
 * FlatEntry rows. String fields start as "" and the list starts empty, so getItems is non-null
 * until setItems passes null.
 */
package com.ixberix.hi_world;

import java.util.ArrayList;

public class OrderDetail {
	/**
	 * Has no accessor, so it stays "".
	 */
	private String orderNo;
	private String result;
	private String balance;
	private String balanceDate;
	private String freeBalance;
	private String freeBalanceDate;
	private String flatRateCount;
	private ArrayList<FlatEntry> items;
	
	public OrderDetail(){
		orderNo="";
		result="";
		balance="";
		balanceDate="";
		freeBalance="";
		freeBalanceDate="";
		flatRateCount="";
		items = new ArrayList<FlatEntry>();
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setItems(ArrayList<FlatEntry> items) {
		this.items = items;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBalanceDate() {
		return balanceDate;
	}

	public void setBalanceDate(String balanceDate) {
		this.balanceDate = balanceDate;
	}

	public String getFreeBalance() {
		return freeBalance;
	}

	public void setFreeBalance(String freeBalance) {
		this.freeBalance = freeBalance;
	}

	public String getFreeBalanceDate() {
		return freeBalanceDate;
	}

	public void setFreeBalanceDate(String freeBalanceDate) {
		this.freeBalanceDate = freeBalanceDate;
	}

	public String getFlatRateCount() {
		return flatRateCount;
	}

	public void setFlatRateCount(String flatRateCount) {
		this.flatRateCount = flatRateCount;
	}

	/**
	 * Returns the live list, so changes made by the caller change this object.
	 */
	public ArrayList<FlatEntry> getItems() {
		return items;
	}

}
