package com.ixberix.hi_world;

/**
 * Value object for each message note
 * 
 * Message note class.
 */
public class MessageNote {
	private String id;
	private String name;
	private String number;
	private String content;

	/**
	 * Fields start empty rather than null, so getContent is safe to call on a fresh instance.
	 */
	public MessageNote() {
		super();

		this.id = "";
		this.name = "";
		this.number = "";
		this.content = "";
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
}
