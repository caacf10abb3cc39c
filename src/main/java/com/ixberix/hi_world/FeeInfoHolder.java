package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a CounselResponse; holds null until set.
	 */
	public class FeeInfoHolder implements Serializable {
		private CounselResponse feeInfo = null;
	
		public CounselResponse getFeeInfo() {
			return feeInfo;
		}
	
		public void setFeeInfo(CounselResponse feeInfo) {
			this.feeInfo = feeInfo;
		}
	}
