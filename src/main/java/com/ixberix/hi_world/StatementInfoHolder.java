package com.ixberix.hi_world;

import java.io.Serializable;

	/**
	 * Serializable wrapper for a ContactInfo; holds null until it is set.
	 */
	public class StatementInfoHolder implements Serializable {
		private ContactInfo statementInfo = null;
	
		public ContactInfo getStatementInfo() {
			return statementInfo;
		}
	
		public void setStatementInfo(ContactInfo statementInfo) {
			this.statementInfo = statementInfo;
		}
	}
