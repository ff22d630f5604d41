package com.dratenor.sg_radio;

import com.dratenor.player.Station;

/**
 * A snapshot of the player and sleep timer that the control panel shows.
 * 
 */
class PanelStatus
{
	final FragControl control;
	
	PanelStatus( FragControl control )
	{
		// The constructor sets only control, and callers fill the other fields.
		this.control = control;
	}
	
	String title;
	String status;
	Station station;
	int timerMinutes;
	int state;
}
