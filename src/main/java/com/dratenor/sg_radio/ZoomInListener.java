package com.dratenor.sg_radio;

import android.view.View;

/**
 * A UI click listener that steps the lyrics font size up
 */
class ZoomInListener implements View.OnClickListener
{
	final PlayerFragment player;

	ZoomInListener( PlayerFragment player )
	{
		this.player = player;
	}

	public void onClick(View v)
	{
		// Stops at maxZoom (3), the last zoomSizes index. refresh runs either way.
		if( player.zoomIndex + 1 <= PlayerFragment.maxZoom )
			player.zoomIndex++;
		player.refresh();
	}
}
