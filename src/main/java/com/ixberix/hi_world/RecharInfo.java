package com.ixberix.hi_world;

import java.io.Serializable;

/**
 * Recharge record; fields start empty, not null, so getters return "" until set, and label has no
 * accessor.
 */
public class RecharInfo implements Serializable {
	private String label="";
	private String cardNo="";
	private String validThru="";
	private String amount="";

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getValidThru() {
		return validThru;
	}

	public void setValidThru(String validThru) {
		this.validThru = validThru;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
