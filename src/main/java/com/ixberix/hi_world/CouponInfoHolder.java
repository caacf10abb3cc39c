/*
 * Serializable wrapper around one SmsRecord that reads as null until setRenewResult stores it.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

public class CouponInfoHolder implements Serializable {
	private SmsRecord renewResult = null;

	public SmsRecord getRenewResult() {
		return renewResult;
	}

	public void setRenewResult(SmsRecord renewResult) {
		this.renewResult = renewResult;
	}
}
