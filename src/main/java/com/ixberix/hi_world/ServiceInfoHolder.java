package com.ixberix.hi_world;

import java.io.Serializable;

/**
 * Serializable wrapper for a Reservation (the amount list reply); holds null until set.
 */
public class ServiceInfoHolder implements Serializable {
	/**
	 * Serializing this holder with a value set also needs Reservation to be serializable.
	 */
	private Reservation amountList = null;

	public Reservation getAmountList() {
		return amountList;
	}

	public void setAmountList(Reservation amountList) {
		this.amountList = amountList;
	}
}
