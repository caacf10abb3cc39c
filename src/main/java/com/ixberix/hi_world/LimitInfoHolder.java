package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a FlatCancelResponse; holds null until it is set.
	 */
	public class LimitInfoHolder implements Serializable {
		private FlatCancelResponse limitInfo = null;

		public FlatCancelResponse getLimitInfo() {
			return limitInfo;
		}
	
		public void setLimitInfo(FlatCancelResponse limitInfo) {
			this.limitInfo = limitInfo;
		}
	}
