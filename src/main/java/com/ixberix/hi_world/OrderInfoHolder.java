package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a PaymentInfo; the setter name is lower-case "setorderInfo".
	 */
	public class OrderInfoHolder implements Serializable {
		private PaymentInfo orderInfo = null;
	
		public PaymentInfo getOrderInfo() {
			return orderInfo;
		}
	
		public void setorderInfo(PaymentInfo orderInfo) {
			this.orderInfo = orderInfo;
		}
	}
