package com.ixberix.hi_world;

/**
 * Reply of the transfer registration (TransRegRequest): its result code.
 */
public class MessageNote {
	private String id;
	private String name;
	private String number;
	private String resultCode;

	/**
	 * Fields start empty rather than null, so getResultCode is safe to call on a fresh instance.
	 */
	public MessageNote() {
		super();

		this.id = "";
		this.name = "";
		this.number = "";
		this.resultCode = "";
	}

	/**
	 * @return the resultCode
	 */
	public String getResultCode() {
		return resultCode;
	}

	/**
	 * @param resultCode
	 *            the resultCode to set
	 */
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
