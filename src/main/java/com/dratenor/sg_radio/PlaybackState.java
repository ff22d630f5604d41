package com.dratenor.sg_radio;

import com.dratenor.metadata.Programme;
import com.dratenor.player.Station;

/**
 * Active audio player screen update message 
 * 
 */
class PlaybackState
{
	final PlayerFragment player;
	
	/**
	 * Built by refresh and applied later on the UI thread. It is not modified after posting.
	 */
	PlaybackState( PlayerFragment player )
	{
		this.player = player;
	}
	
	/** The player state */
	int state;
	
	/** The currently playing station */
	Station station;

	/** Track metadata for the selected lyrics page */
	Programme track;
	
}
