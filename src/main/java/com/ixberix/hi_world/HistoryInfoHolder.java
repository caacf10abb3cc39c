/*
 * Serializable wrapper around one BookingInfo, kept in emailChangeResult, which reads as null
 * until it is set.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class HistoryInfoHolder implements Serializable {
		private BookingInfo emailChangeResult = null;
	
		public BookingInfo getEmailChangeResult() {
			return emailChangeResult;
		}
	
		public void setEmailChangeResult(BookingInfo emailChangeResult) {
			this.emailChangeResult = emailChangeResult;
		}
	}
