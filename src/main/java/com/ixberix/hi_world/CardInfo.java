package com.ixberix.hi_world;

public class CardInfo {
	
	private String cardType;
	private String cardNo;
	private String expiry;
	private String result;

	/**
	 * All fields start empty; only result can be read or set.
	 */
	public CardInfo(){
		cardType="";
		cardNo="";
		expiry="";
		result="";
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
