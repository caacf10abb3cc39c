package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a CallResponse; holds null until set.
	 */
	public class CardInfoHolder implements Serializable {
		private CallResponse cardInfo = null;
	
		public CallResponse getCardInfo() {
			return cardInfo;
		}
	
		public void setCardInfo(CallResponse cardInfo) {
			this.cardInfo = cardInfo;
		}
	}
