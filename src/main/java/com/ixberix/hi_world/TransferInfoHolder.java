/*
 * Serializable wrapper around one ChangeTelNumResult that reads as null until
 * setChangeTelNumResult stores a value in it.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class TransferInfoHolder implements Serializable {
		private ChangeTelNumResult changeTelNumResult = null;
	
		public ChangeTelNumResult getChangeTelNumResult() {
			return changeTelNumResult;
		}
	
		public void setChangeTelNumResult(ChangeTelNumResult changeTelNumResult) {
			this.changeTelNumResult = changeTelNumResult;
		}
	}
