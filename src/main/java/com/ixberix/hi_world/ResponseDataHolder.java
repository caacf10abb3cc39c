/*
 * Serializable wrapper around one ResponseData that reads as null until setResponseData stores a
 * value.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class ResponseDataHolder implements Serializable {
		private ResponseData responseData = null;
	
		public ResponseData getResponseData() {
			return responseData;
		}
	
		public void setResponseData(ResponseData responseData) {
			this.responseData = responseData;
		}
	}
