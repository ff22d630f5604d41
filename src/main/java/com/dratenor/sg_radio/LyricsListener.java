/*
 * Passes each track metadata change on to PlayerFragment.refresh, which posts a fresh screen
 * snapshot to the UI thread.
 */
package com.dratenor.sg_radio;

import com.dratenor.metadata.TrackListener;
import com.dratenor.metadata.Programme;

/**
 * A metadata recipient for lyrics updates
 */
class LyricsListener implements TrackListener
{
	final PlayerFragment player;
	
	LyricsListener( PlayerFragment player )
	{
		this.player = player;
	}
	
	/**
	 * Both arguments go unused, because refresh reads the programme for the current lyrics page
	 * itself.
	 */
	public void onTrackChanged(String authority, Programme track)
	{
		player.refresh();
	}
}
