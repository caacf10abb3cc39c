package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a ChangeTelNumResult; holds null until it is set.
	 */
	public class TransferInfoHolder implements Serializable {
		private ChangeTelNumResult transferInfo = null;
	
		public ChangeTelNumResult getTransferInfo() {
			return transferInfo;
		}
	
		public void setTransferInfo(ChangeTelNumResult transferInfo) {
			this.transferInfo = transferInfo;
		}
	}
