package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a JoinResponse; holds null until it is set.
	 */
	public class PaymentInfoHolder implements Serializable {
		private JoinResponse paymentInfo = null;
	
		public JoinResponse getPaymentInfo() {
			return paymentInfo;
		}
	
		public void setPaymentInfo(JoinResponse paymentInfo) {
			this.paymentInfo = paymentInfo;
		}
	}
