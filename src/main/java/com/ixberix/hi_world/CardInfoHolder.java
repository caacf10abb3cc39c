/*
 * Serializable wrapper around one CallResponse that reads as null until setCallResponse stores a
 * value.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class CardInfoHolder implements Serializable {
		private CallResponse callResponse = null;
	
		public CallResponse getCallResponse() {
			return callResponse;
		}
	
		public void setCallResponse(CallResponse callResponse) {
			this.callResponse = callResponse;
		}
	}
