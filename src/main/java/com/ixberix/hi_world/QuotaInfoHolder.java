package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a Memo; null until set.
	 */
	public class QuotaInfoHolder implements Serializable {
		private Memo quotaInfo = null;
	
		public Memo getQuotaInfo() {
			return quotaInfo;
		}
	
		public void setQuotaInfo(Memo quotaInfo) {
			this.quotaInfo = quotaInfo;
		}
	}
