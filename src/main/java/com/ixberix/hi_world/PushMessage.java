/*
 * Mutable holder for one push message: sequence, title, body, click action, image and URL sources,
 * and deletion and registration dates, all as strings. Every field except regDate has a setter.
 */
package com.ixberix.hi_world;

/**
 * One push message. getMsg/setMsg and getMessage/setMessage share one field.
 */
public class PushMessage {

	private String fcmSeq;
	private String title;
	private String message;
	private String clickAction;
	private String imgSrc;
	private String urlSrc;
	private String delDate;
	private String regDate;

	/**
	 * With this constructor every getter returns an empty string until a setter runs.
	 */
	public PushMessage(){
		fcmSeq="";
		title="";
		message="";
		clickAction="";
		imgSrc="";
		urlSrc="";
		delDate="";
		regDate="";
	}

	/**
	 * Order matches PushDatabase.getAllPushes' columns.
	 */
	public PushMessage(String fcmSeq, String title, String message, String clickAction,
			String imgSrc, String urlSrc, String delDate, String regDate){
		// Stored as passed, so a null from the caller stays null.
		this.fcmSeq=fcmSeq;
		this.title=title;
		this.message=message;
		this.clickAction=clickAction;
		this.imgSrc=imgSrc;
		this.urlSrc=urlSrc;
		this.delDate=delDate;
		this.regDate=regDate;
	}

	public String getFcmSeq() {
		return fcmSeq;
	}

	public void setFcmSeq(String fcmSeq) {
		this.fcmSeq = fcmSeq;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Reads the same field as getMessage, so a value written through either setter shows through
	 * both getters.
	 */
	public String getMsg() {
		return message;
	}

	public void setMsg(String msg) {
		this.message = msg;
	}

	public String getClickAction() {
		return clickAction;
	}

	public void setClickAction(String clickAction) {
		this.clickAction = clickAction;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getUrlSrc() {
		return urlSrc;
	}

	public void setUrlSrc(String urlSrc) {
		this.urlSrc = urlSrc;
	}

	public String getDelDate() {
		return delDate;
	}

	public void setDelDate(String delDate) {
		this.delDate = delDate;
	}

	/**
	 * Read-only after construction: regDate has no setter, so only the eight-argument constructor
	 * fills it.
	 */
	public String getRegDate() {
		return regDate;
	}

}
