/*
 * Serializable wrapper around one Customer that reads as null until setFlatResult stores it.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class ProductInfoHolder implements Serializable {
		private Customer flatResult = null;
	
		public Customer getFlatResult() {
			return flatResult;
		}
	
		public void setFlatResult(Customer flatResult) {
			this.flatResult = flatResult;
		}
	}
