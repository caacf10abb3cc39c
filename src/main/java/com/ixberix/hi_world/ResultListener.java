package com.ixberix.hi_world;

public interface ResultListener {
	/**
	 * apiName is the message code sent by the handler, for example 2006 for a balance check.
	 */
	void onResult(int fldCnt, String dat, int apiName, Object extra);
	void onError(int apiName, int errCode);
}
