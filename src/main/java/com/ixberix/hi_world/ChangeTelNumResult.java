package com.ixberix.hi_world;

/**
 * Phone-number change reply. getResultCode reads the same field as getResult.
 */
public class ChangeTelNumResult {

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

	public String getResultCode() {
		return result;
	}

}
