/*
 * Serializable wrapper around one FlatCancelResponse that reads as null until
 * setFlatCancelResponse stores a value in it.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class LimitInfoHolder implements Serializable {
		private FlatCancelResponse flatCancelResponse = null;

		public FlatCancelResponse getFlatCancelResponse() {
			return flatCancelResponse;
		}
	
		public void setFlatCancelResponse(FlatCancelResponse flatCancelResponse) {
			this.flatCancelResponse = flatCancelResponse;
		}
	}
