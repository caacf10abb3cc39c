package com.ixberix.hi_world;

/**
 * Re-join reply. getCode reads the same field as getResult.
 */
public class ReJoinResult {

	private String result;
	/**
	 * Unlike JoinResponse, this has no default, so getControlNo returns null until setControlNo is
	 * called.
	 */
	private String controlNo;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getCode() {
		return result;
	}

	public String getControlNo() {
		return controlNo;
	}

	public void setControlNo(String controlNo) {
		this.controlNo = controlNo;
	}

}
