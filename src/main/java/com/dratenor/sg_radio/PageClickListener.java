package com.dratenor.sg_radio;

import android.view.View;

/**
 * A UI click listener that selects a lyrics page
 */
class PageClickListener implements View.OnClickListener
{
	final PlayerFragment player;
	private final int pageIndex;

	PageClickListener( PlayerFragment player, int pageIndex )
	{
		this.player = player;
		this.pageIndex = pageIndex;
	}

	public void onClick(View view)
	{
		// pageIndex is 0..2. refresh then fetches that page's track through getProgramme.
		player.currentPage = pageIndex;
		player.refresh();
	}
}
