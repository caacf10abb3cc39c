package com.ixberix.hi_world;

import java.io.Serializable;

/**
 * Serializable wrapper for a TokenHolder; holds null until set.
 */
public class CreditInfoHolder implements Serializable {
	private TokenHolder creditInfo = null;

	public TokenHolder getCreditInfo() {
		return creditInfo;
	}

	public void setCreditInfo(TokenHolder creditInfo) {
		this.creditInfo = creditInfo;
	}
}
