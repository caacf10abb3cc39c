package com.ixberix.hi_world;

/**
 * Holds one SMS entry. Every field starts as an empty string, so getters return null only after a
 * setter stores null.
 */
public class SmsRecord {
	private String seq;
	private String name;
	private String phone;
	private String message;

	/**
	 * Dates and times are kept as plain strings. Nothing here checks or parses their format.
	 */
	private String sendDate;
	private String sendTime;
	private String status;
	private String resultCode;
	private String errorMessage;
	private String regDate;

	private String regTime;
	private String memo;

	/**
	 * Defaults to empty strings so callers can compare with equals without a null check.
	 */
	public SmsRecord() {
		super();

		this.seq = "";
		this.name = "";
		this.phone = "";
		this.message = "";

		this.sendDate = "";
		this.sendTime = "";
		this.status = "";
		this.resultCode = "";
		this.errorMessage = "";
		this.regDate = "";

		this.regTime = "";
		this.memo = "";
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
