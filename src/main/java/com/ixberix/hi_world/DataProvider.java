package com.ixberix.hi_world;

import android.content.Context;

/**
 * Contract for one server request: set up with a Context, it gives its request code and form body,
 * parses the reply and hands back the parsed result.
 */
public interface DataProvider{
	void init(Context context);
	String getRequestBody();
	Object getData();
	int getRequestCode();
	Object parseResponse(String response);
}
