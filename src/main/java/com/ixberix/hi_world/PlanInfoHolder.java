package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a ShopInfo; null until set.
	 */
	public class PlanInfoHolder implements Serializable {
		private ShopInfo planInfo = null;
	
		public ShopInfo getPlanInfo() {
			return planInfo;
		}
	
		public void setPlanInfo(ShopInfo planInfo) {
			this.planInfo = planInfo;
		}
	}
