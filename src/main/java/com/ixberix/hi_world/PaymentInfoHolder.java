/*
 * Serializable wrapper around one JoinResponse that reads as null until setJoinResponse stores a
 * value.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class PaymentInfoHolder implements Serializable {
		private JoinResponse joinResponse = null;
	
		public JoinResponse getJoinResponse() {
			return joinResponse;
		}
	
		public void setJoinResponse(JoinResponse joinResponse) {
			this.joinResponse = joinResponse;
		}
	}
