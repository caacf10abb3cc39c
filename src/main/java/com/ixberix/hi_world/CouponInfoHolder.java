package com.ixberix.hi_world;

import java.io.Serializable;

/**
 * Serializable wrapper for an SmsRecord; holds null until set.
 */
public class CouponInfoHolder implements Serializable {
	private SmsRecord couponInfo = null;

	public SmsRecord getCouponInfo() {
		return couponInfo;
	}

	public void setCouponInfo(SmsRecord couponInfo) {
		this.couponInfo = couponInfo;
	}
}
