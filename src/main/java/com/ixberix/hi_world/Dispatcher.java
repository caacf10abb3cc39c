/*
 * Forwards each command and value to an HttpClientManager built from the context given at
 * construction and returns whatever its request method yields.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.os.Handler;

public class Dispatcher {

	private Context context = null;
	private Handler handler = null;
	private Handler httpHandler = null;
	private HttpClientManager service = null;

	public Dispatcher(Context context, Handler handler) {
		this.httpHandler = handler;
		service = new HttpClientManager(context);
		this.context = context;
	}

	public Object dispatch(int command, Object value) {
		return service.request(command, value);
	}

}
