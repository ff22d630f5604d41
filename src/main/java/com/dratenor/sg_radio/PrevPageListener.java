package com.dratenor.sg_radio;

import android.view.View;

/**
 * A UI click listener that steps the lyrics font size down
 */
class PrevPageListener implements View.OnClickListener
{
	final PlayerFragment player;

	PrevPageListener( PlayerFragment player )
	{
		this.player = player;
	}

	public void onClick(View v)
	{
		// Stops at minPage (0), the first zoomSizes index. refresh runs either way.
		if( player.zoomIndex - 1 >= PlayerFragment.minPage )
			player.zoomIndex--;
		player.refresh();
	}
}
