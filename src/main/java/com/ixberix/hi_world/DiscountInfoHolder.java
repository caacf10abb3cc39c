package com.ixberix.hi_world;

import java.io.Serializable;

/**
 * Serializable wrapper for a MessageNote; holds null until set.
 */
public class DiscountInfoHolder implements Serializable {
	private MessageNote discountInfo = null;

	public MessageNote getDiscountInfo() {
		return discountInfo;
	}

	public void setDiscountInfo(MessageNote discountInfo) {
		this.discountInfo = discountInfo;
	}
}
