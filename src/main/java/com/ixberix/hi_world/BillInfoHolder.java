package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a CardInfo; null until set.
	 */
	public class BillInfoHolder implements Serializable {
		private CardInfo billInfo = null;
	
		public CardInfo getBillInfo() {
			return billInfo;
		}
	
		public void setBillInfo(CardInfo billInfo) {
			this.billInfo = billInfo;
		}
	}
