package com.dratenor.sg_radio;

import android.view.View;

/**
 * A player UI click listener that shows or hides the lyrics
 */
class LyricsToggleListener implements View.OnClickListener
{
	final PlayerFragment player;
	
	LyricsToggleListener( PlayerFragment player )
	{
		this.player = player;
	}

	public void onClick(View view)
	{
		// Only the flag flips here. refresh redraws the lyrics, zoom and album art.
		player.lyricsShown = !player.lyricsShown;
		player.refresh();
	}
}
