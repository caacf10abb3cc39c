package com.ixberix.hi_world;

public class ContactInfo {
	
	private String kind;
	private String result;
	private String accessNo;
	
	/**
	 * Result and access number start empty; kind is set but never read.
	 */
	public ContactInfo(){
		kind="";
		result="";
		accessNo="";
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getAccessNo() {
		return accessNo;
	}

	public void setAccessNo(String accessNo) {
		this.accessNo = accessNo;
	}

}
