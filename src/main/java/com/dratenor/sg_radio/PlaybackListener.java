/*
 * Turns player lifecycle callbacks into FragControl updates: every callback refreshes the control
 * panel, and running, paused and stopped also start, stop or cancel the traffic updater when one
 * exists.
 */
package com.dratenor.sg_radio;

import com.dratenor.player.WorkerListener;

/**
 * A player state listener that refreshes the control panel and
 * starts or stops the traffic updates
 */
class PlaybackListener implements WorkerListener
{
	final FragControl control;
	
	PlaybackListener( FragControl control )
	{
		this.control = control;
	}

	public void onStopped()
	{
		if( control.updater != null )
			control.updater.cancelUpdates();
		control.refresh();
	}

	public void onStatusChanged(String title)
	{
		control.refresh();
	}

	public void onStarting()
	{
		// With lastRxBytes at -1, the next traffic run only takes a baseline reading, and the
		// count starts again from zero.
		control.lastRxBytes = -1;
		control.trafficBytes = 0;
		control.refresh();
	}
	
	public void onTitleChanged(String title)
	{
		control.refresh();
	}

	public void onRunning()
	{
		if( control.updater != null )
			control.updater.startUpdates();
		control.refresh();
	}

	public void onPaused()
	{
		if( control.updater != null )
			control.updater.stopUpdates();
		control.refresh();
	}
}
