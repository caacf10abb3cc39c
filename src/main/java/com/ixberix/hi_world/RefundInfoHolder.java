package com.ixberix.hi_world;

import java.io.Serializable;

/**
 * Serializable wrapper for a RefundResponse; holds null until set.
 */
public class RefundInfoHolder implements Serializable {
	private RefundResponse refundInfo = null;

	public RefundResponse getRefundInfo() {
		return refundInfo;
	}

	public void setRefundInfo(RefundResponse refundInfo) {
		this.refundInfo = refundInfo;
	}
}
