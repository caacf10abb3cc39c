/*
 * Serializable wrapper around one OrderDetail that reads as null until setAccountInfo stores a
 * value.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class AccountInfoHolder implements Serializable {
		private OrderDetail accountInfo = null;

		public OrderDetail getAccountInfo() {
			return accountInfo;
		}
	
		public void setAccountInfo(OrderDetail accountInfo) {
			this.accountInfo = accountInfo;
		}
	}
