package com.ixberix.hi_world;

import java.io.Serializable;

/**
 * Serializable wrapper for the agency check reply; holds null until set.
 */
public class RecharInfoHolder implements Serializable {
	private RecharInfo agencyResult = null;

	public RecharInfo getAgencyResult() {
		return agencyResult;
	}

	public void setAgencyResult(RecharInfo agencyResult) {
		this.agencyResult = agencyResult;
	}
}
