/*
 * Serializable wrapper around one MessageNote that reads as null until setTransRegResult stores a
 * value.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

public class DiscountInfoHolder implements Serializable {
	private MessageNote transRegResult = null;

	public MessageNote getTransRegResult() {
		return transRegResult;
	}

	public void setTransRegResult(MessageNote transRegResult) {
		this.transRegResult = transRegResult;
	}
}
