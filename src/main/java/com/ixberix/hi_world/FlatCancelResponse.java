package com.ixberix.hi_world;

/**
 * Flat-rate cancel reply. getResultCode reads the same field as getResult.
 */
public class FlatCancelResponse {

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
