package com.ixberix.hi_world;

public interface ResultListener {
	/**
	 * replyCode is the message code sent by the handler, for example 2006 for a balance check.
	 */
	void onResult(int requestCode, String message, int replyCode, Object data);
	void onError(int replyCode, int errorCode);
}
