/*
 * Serializable wrapper around one CounselResponse that reads as null until setCounselResponse
 * stores a value there.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

	public class FeeInfoHolder implements Serializable {
		private CounselResponse counselResponse = null;
	
		public CounselResponse getCounselResponse() {
			return counselResponse;
		}
	
		public void setCounselResponse(CounselResponse counselResponse) {
			this.counselResponse = counselResponse;
		}
	}
