package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a BookingInfo; holds null until set.
	 */
	public class HistoryInfoHolder implements Serializable {
		private BookingInfo historyInfo = null;
	
		public BookingInfo getHistoryInfo() {
			return historyInfo;
		}
	
		public void setHistoryInfo(BookingInfo historyInfo) {
			this.historyInfo = historyInfo;
		}
	}
