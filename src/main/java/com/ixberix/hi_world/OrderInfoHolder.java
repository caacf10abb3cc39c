package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a PaymentInfo; holds null until set.
	 */
	public class OrderInfoHolder implements Serializable {
		private PaymentInfo passwordChangeResult = null;
	
		public PaymentInfo getPasswordChangeResult() {
			return passwordChangeResult;
		}
	
		public void setPasswordChangeResult(PaymentInfo passwordChangeResult) {
			this.passwordChangeResult = passwordChangeResult;
		}
	}
