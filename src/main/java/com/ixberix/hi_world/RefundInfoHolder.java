/*
 * Serializable wrapper around one RefundResponse, kept in transReqResult, which reads as null
 * until it is set.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

public class RefundInfoHolder implements Serializable {
	private RefundResponse transReqResult = null;

	public RefundResponse getTransReqResult() {
		return transReqResult;
	}

	public void setTransReqResult(RefundResponse transReqResult) {
		this.transReqResult = transReqResult;
	}
}
