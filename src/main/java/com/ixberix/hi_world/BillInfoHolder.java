/*
 * Serializable wrapper around one CardInfo, kept in passwordQueryResult, which reads as null until
 * it is set.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class BillInfoHolder implements Serializable {
		private CardInfo passwordQueryResult = null;
	
		public CardInfo getPasswordQueryResult() {
			return passwordQueryResult;
		}
	
		public void setPasswordQueryResult(CardInfo passwordQueryResult) {
			this.passwordQueryResult = passwordQueryResult;
		}
	}
