package com.ixberix.hi_world;

import java.util.ArrayList;

/**
 * Code and guest have no accessors. The monetary unit can be set but not read.
 */
public class Reservation {
	private String code;
	private String guest;
	private String resultCode;
	private String monetaryUnit;
	private String amountCount;
	private ArrayList<String> amounts;
	
	public Reservation(){
		code="";
		guest="";
		resultCode="";
		monetaryUnit="";
		amountCount="";
		// The amount list starts empty; setAmounts replaces it with the caller's list, not a copy.
		amounts = new ArrayList<String>();
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setAmounts(ArrayList<String> amounts) {
		this.amounts = amounts;
	}

	public String getAmountCount() {
		return amountCount;
	}

	public void setMonetaryUnit(String monetaryUnit) {
		this.monetaryUnit = monetaryUnit;
	}

	public ArrayList<String> getAmounts() {
		return amounts;
	}

	public void setAmountCount(String amountCount) {
		this.amountCount = amountCount;
	}
}
