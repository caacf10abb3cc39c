/*
 * Holds a result string, a count string and a list of NationRecord entries. setVnsList stores the
 * caller's list without copying, and getVnsList returns that same live list. shopName is never
 * read or written after construction.
 */
package com.ixberix.hi_world;

import java.util.ArrayList;

public class ShopInfo {
	
	private String shopName;
	private String result;
	private String vnsCount;
	private ArrayList<NationRecord> vnsList; 
	
	/**
	 * Strings start empty and vnsList starts as an empty list.
	 */
	public ShopInfo(){
		shopName="";
		result="";
		vnsCount="";
		vnsList = new ArrayList<NationRecord>();
	}

	public String getResult() {
		return result;
	}

	public void setVnsList(ArrayList<NationRecord> vnsList) {
		this.vnsList = vnsList;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getVnsCount() {
		return vnsCount;
	}

	public void setVnsCount(String vnsCount) {
		this.vnsCount = vnsCount;
	}

	public ArrayList<NationRecord> getVnsList() {
		return vnsList;
	}

}
