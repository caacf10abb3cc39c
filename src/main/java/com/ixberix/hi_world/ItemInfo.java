/*
 * Holds the string fields of one item reply: a result code, a balance and its limit date, a free
 * balance and its limit date, and remaining minutes, each with a getter and setter. Every field
 * starts as "", so reads never see null unless a setter passes it.
 */
package com.ixberix.hi_world;

public class ItemInfo {
	private String code;
	private String type;
	private String resultCode;
	private String balance;
	private String limitDate;
	private String freeBalance;
	private String freeLimitDate;
	private String remainMin;
	/**
	 * Written through setAccessNo but not read anywhere in this class.
	 */
	private String accessNo;

	/**
	 * Code, type and accessNo have no getters, and accessNo can only be written.
	 */
	public ItemInfo(){
		code="";
		type="";
		resultCode="";
		balance="";
		limitDate="";
		freeBalance="";
		freeLimitDate="";
		remainMin="";
		accessNo="";
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getLimitDate() {
		return limitDate;
	}

	public void setLimitDate(String limitDate) {
		this.limitDate = limitDate;
	}

	public String getFreeBalance() {
		return freeBalance;
	}

	public void setFreeBalance(String freeBalance) {
		this.freeBalance = freeBalance;
	}

	public String getFreeLimitDate() {
		return freeLimitDate;
	}

	public void setFreeLimitDate(String freeLimitDate) {
		this.freeLimitDate = freeLimitDate;
	}

	public String getRemainMin() {
		return remainMin;
	}

	public void setRemainMin(String remainMin) {
		this.remainMin = remainMin;
	}

	public void setAccessNo(String accessNo) {
		this.accessNo = accessNo;
	}	

}
