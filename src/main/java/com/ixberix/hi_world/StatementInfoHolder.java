/*
 * Serializable wrapper around one ContactInfo, kept in nationChangeResult, which reads as null
 * until it is set.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class StatementInfoHolder implements Serializable {
		private ContactInfo nationChangeResult = null;
	
		public ContactInfo getNationChangeResult() {
			return nationChangeResult;
		}
	
		public void setNationChangeResult(ContactInfo nationChangeResult) {
			this.nationChangeResult = nationChangeResult;
		}
	}
