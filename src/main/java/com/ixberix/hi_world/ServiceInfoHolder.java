package com.ixberix.hi_world;

import java.io.Serializable;

/**
 * Serializable wrapper for a Reservation (the amount list reply); holds null until set.
 */
public class ServiceInfoHolder implements Serializable {
	private Reservation serviceInfo = null;

	public Reservation getServiceInfo() {
		return serviceInfo;
	}

	public void setServiceInfo(Reservation serviceInfo) {
		this.serviceInfo = serviceInfo;
	}
}
