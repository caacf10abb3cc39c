/*
 * Serializable wrapper around one ShopInfo that reads as null until setVnsInfo stores it.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class PlanInfoHolder implements Serializable {
		private ShopInfo vnsInfo = null;
	
		public ShopInfo getVnsInfo() {
			return vnsInfo;
		}
	
		public void setVnsInfo(ShopInfo vnsInfo) {
			this.vnsInfo = vnsInfo;
		}
	}
