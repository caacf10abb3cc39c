package com.ixberix.hi_world;

public class PaymentInfo {
	
	private String method; 
	private String merchant; 
	private String amount; 
	private String currency; 

	/**
	 * All fields start empty; only method can be read or set.
	 */
	public PaymentInfo(){
		 method=""; 
		 merchant=""; 
		 amount=""; 
		 currency="";
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
	

}
