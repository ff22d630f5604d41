package com.dratenor.sg_radio;

import com.dratenor.player.Station;

/**
 * Holds the information data displayed along-side a favorite list item.
 * 
 */
class FavoriteInfo
{
	final FragControl control;
	
	FavoriteInfo( FragControl control )
	{
		// The constructor sets only control, and callers fill the other fields.
		this.control = control;
	}
	
	String title;
	String subtitle;
	Station favorite;
	int count;
	int position;
}
