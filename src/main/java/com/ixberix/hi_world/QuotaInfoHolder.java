/*
 * Serializable wrapper around one Memo that reads as null until setPushFlagResult stores a value.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class QuotaInfoHolder implements Serializable {
		private Memo pushFlagResult = null;
	
		public Memo getPushFlagResult() {
			return pushFlagResult;
		}
	
		public void setPushFlagResult(Memo pushFlagResult) {
			this.pushFlagResult = pushFlagResult;
		}
	}
