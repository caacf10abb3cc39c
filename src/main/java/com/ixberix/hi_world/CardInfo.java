package com.ixberix.hi_world;

public class CardInfo {
	
	private String cardType;
	private String cardNo;
	private String expiry;
	private String holder;

	/**
	 * All fields start empty; only holder can be read or set.
	 */
	public CardInfo(){
		cardType="";
		cardNo="";
		expiry="";
		holder="";
	}

	public String getHolder() {
		return holder;
	}

	public void setHolder(String holder) {
		this.holder = holder;
	}

}
