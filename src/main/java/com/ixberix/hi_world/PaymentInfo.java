package com.ixberix.hi_world;

public class PaymentInfo {
	
	private String result; 
	private String merchant; 
	private String amount; 
	private String currency; 

	/**
	 * All fields start empty; only result can be read or set.
	 */
	public PaymentInfo(){
		 result=""; 
		 merchant=""; 
		 amount=""; 
		 currency="";
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	

}
