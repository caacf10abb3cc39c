package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a Profile; holds null until set.
	 */
	public class TicketInfoHolder implements Serializable {
		private Profile ticketInfo = null;
	
		public Profile getTicketInfo() {
			return ticketInfo;
		}
	
		public void setTicketInfo(Profile ticketInfo) {
			this.ticketInfo = ticketInfo;
		}
	}
