/*
 * Serializable wrapper around one ReJoinResult that reads as null until setReJoinResult stores a
 * value.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class VoucherInfoHolder implements Serializable {
		private ReJoinResult  reJoinResult = null;
	
		public ReJoinResult getReJoinResult() {
			return reJoinResult;
		}
	
		public void setReJoinResult(ReJoinResult reJoinResult) {
			this.reJoinResult = reJoinResult;
		}
	}
