package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a ReJoinResult; holds null until it is set.
	 */
	public class VoucherInfoHolder implements Serializable {
		private ReJoinResult  voucherInfo = null;
	
		public ReJoinResult getVoucherInfo() {
			return voucherInfo;
		}
	
		public void setVoucherInfo(ReJoinResult voucherInfo) {
			this.voucherInfo = voucherInfo;
		}
	}
