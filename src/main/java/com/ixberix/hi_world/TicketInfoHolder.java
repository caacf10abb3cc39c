/*
 * Serializable wrapper around one Profile that reads as null until setCreditsResult stores a
 * value.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class TicketInfoHolder implements Serializable {
		private Profile creditsResult = null;
	
		public Profile getCreditsResult() {
			return creditsResult;
		}
	
		public void setCreditsResult(Profile creditsResult) {
			this.creditsResult = creditsResult;
		}
	}
