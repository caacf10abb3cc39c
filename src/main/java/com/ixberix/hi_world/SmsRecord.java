package com.ixberix.hi_world;

/**
 * Holds the reply to the renew request. Every field starts as an empty string, so getters return
 * null only after a setter stores null.
 */
public class SmsRecord {
	private String seq;
	private String name;
	private String phone;
	private String message;

	/**
	 * Values are kept as plain strings. Nothing here checks or parses their format.
	 */
	private String result;
	private String remainMin;
	private String isoCode;
	private String accessNo;
	private String balanceAmt;
	private String regDate;

	private String vnsVer;
	private String popupUrl;

	/**
	 * Defaults to empty strings so callers can compare with equals without a null check.
	 */
	public SmsRecord() {
		super();

		this.seq = "";
		this.name = "";
		this.phone = "";
		this.message = "";

		this.result = "";
		this.remainMin = "";
		this.isoCode = "";
		this.accessNo = "";
		this.balanceAmt = "";
		this.regDate = "";

		this.vnsVer = "";
		this.popupUrl = "";
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getRemainMin() {
		return remainMin;
	}

	public void setRemainMin(String remainMin) {
		this.remainMin = remainMin;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public String getAccessNo() {
		return accessNo;
	}

	public void setAccessNo(String accessNo) {
		this.accessNo = accessNo;
	}

	public String getBalanceAmt() {
		return balanceAmt;
	}

	public void setBalanceAmt(String balanceAmt) {
		this.balanceAmt = balanceAmt;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getVnsVer() {
		return vnsVer;
	}

	public void setVnsVer(String vnsVer) {
		this.vnsVer = vnsVer;
	}

	public String getPopupUrl() {
		return popupUrl;
	}

	public void setPopupUrl(String popupUrl) {
		this.popupUrl = popupUrl;
	}
}
