/*
 * Mutable sign-up reply holding a result code and a control number. controlNo starts as an empty
 * string and result as null until set.
 */
package com.ixberix.hi_world;

/**
 * Sign-up reply. getResultCode reads the same field as getResult.
 */
public class JoinResponse {

	private String result;
	private String controlNo = "";

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultCode() {
		return result;
	}

	public String getControlNo() {
		return controlNo;
	}

	public void setControlNo(String controlNo) {
		this.controlNo = controlNo;
	}

}
