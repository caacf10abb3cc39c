/*
 * Fixed pair of a tab title and the fragment shown for it, read by TabPagerAdapter for each page
 * and its title.
 */
package com.ixberix.hi_world;

import android.support.v4.app.Fragment;

public class TabItem {

	private final CharSequence title;
	private final Fragment fragment;

	public TabItem(CharSequence title, Fragment fragment) {
		this.title = title;
		this.fragment = fragment;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public CharSequence getTitle() {
		return title;
	}
}
