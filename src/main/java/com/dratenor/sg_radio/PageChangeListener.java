/*
 * Keeps the action bar's selected tab in step with the pager when the user swipes;
 * MainActivity.onTabSelected moves the pager the other way when a tab is tapped.
 */
package com.dratenor.sg_radio;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final MainActivity activity;
	private final ActionBar actionBar;
	
	PageChangeListener(MainActivity activity, ActionBar actionBar)
	{
		this.activity = activity;
		this.actionBar = actionBar;
	}
	
	// called with the position of the newly selected page
	@Override
	public void onPageSelected(int position) {

		actionBar.setSelectedNavigationItem(position);

	}

}
