/*
 * Serializable wrapper around one ItemInfo that reads as null until setBalanceResponse stores a
 * value.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

public class BalanceResponseHolder implements Serializable {
	private ItemInfo balanceResponse = null;

	public ItemInfo getBalanceResponse() {
		return balanceResponse;
	}

	public void setBalanceResponse(ItemInfo balanceResponse) {
		this.balanceResponse = balanceResponse;
	}
}
