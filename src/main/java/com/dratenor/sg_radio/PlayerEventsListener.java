/*
 * Keeps PlayerFragment in step with the player: starting, running, paused and stopped each call
 * refresh, which posts a new state snapshot to the UI thread, while status and title changes do
 * nothing.
 */
package com.dratenor.sg_radio;

import com.dratenor.player.WorkerListener;

/**
 * A player state listener that refreshes the player screen.
 *
 */
class PlayerEventsListener implements WorkerListener
{
	final PlayerFragment player;
	
	PlayerEventsListener( PlayerFragment player )
	{
		this.player = player;
	}

	public void onStopped()
	{
		player.refresh();
	}

	public void onStatusChanged(String title)
	{
	}

	public void onStarting()
	{
		player.refresh();
	}
	
	public void onTitleChanged(String title)
	{
	}

	public void onRunning()
	{
		player.refresh();
	}

	public void onPaused()
	{
		player.refresh();
	}
}
