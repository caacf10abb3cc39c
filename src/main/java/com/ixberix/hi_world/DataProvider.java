package com.ixberix.hi_world;

import android.content.Context;

/**
 * Contract for a named source of data that is set up with a Context, then queried for size or for
 * an entry by key.
 */
public interface DataProvider{
	void init(Context context);
	String getName();
	Object getData();
	int getSize();
	Object find(String key);
}
