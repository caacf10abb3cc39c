package com.ixberix.hi_world;

/**
 * Transfer reply. The amount can be set but not read.
 */
public class RefundResponse {

	/**
	 * Null until setResultCode is called.
	 */
	private String resultCode;
	private String transAmt;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setTransAmt(String transAmt) {
		this.transAmt = transAmt;
	}

}
