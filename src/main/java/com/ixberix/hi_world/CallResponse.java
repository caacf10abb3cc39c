package com.ixberix.hi_world;

/**
 * Call reply. getCode reads the same field as getResult.
 */
public class CallResponse {

	/**
	 * Null until setResult is called, so both getters return null before then.
	 */
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getCode() {
		return result;
	}

}
