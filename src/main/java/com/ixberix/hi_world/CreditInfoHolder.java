/*
 * Serializable wrapper around one TokenHolder, kept in langChangeResult, which reads as null until
 * it is set.
 */
package com.ixberix.hi_world;

import java.io.Serializable;

public class CreditInfoHolder implements Serializable {
	private TokenHolder langChangeResult = null;

	public TokenHolder getLangChangeResult() {
		return langChangeResult;
	}

	public void setLangChangeResult(TokenHolder langChangeResult) {
		this.langChangeResult = langChangeResult;
	}
}
