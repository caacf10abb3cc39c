package com.ixberix.hi_world;

import java.io.Serializable;

/**
 * Serializable wrapper for recharge info; holds null until set.
 */
public class RecharInfoHolder implements Serializable {
	private RecharInfo recharInfo = null;

	public RecharInfo getRecharInfo() {
		return recharInfo;
	}

	public void setRecharInfo(RecharInfo recharInfo) {
		this.recharInfo = recharInfo;
	}
}
