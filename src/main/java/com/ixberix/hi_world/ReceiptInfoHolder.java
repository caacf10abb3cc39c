/*
 * Serializable holder for one NameHolder, null until setPushCheckResult assigns it; no getter is
 * declared.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class ReceiptInfoHolder implements Serializable {
		private NameHolder pushCheckResult = null;
	
		public void setPushCheckResult(NameHolder pushCheckResult) {
			this.pushCheckResult = pushCheckResult;
		}
	}
