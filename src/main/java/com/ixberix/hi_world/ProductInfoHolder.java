package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a Customer; holds null until set.
	 */
	public class ProductInfoHolder implements Serializable {
		private Customer productInfo = null;
	
		public Customer getProductInfo() {
			return productInfo;
		}
	
		public void setProductInfo(Customer productInfo) {
			this.productInfo = productInfo;
		}
	}
