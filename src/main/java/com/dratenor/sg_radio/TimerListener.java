package com.dratenor.sg_radio;

import com.dratenor.player.ListOperations;

/**
 * A timer update listener to refresh the interface, and to 
 * stop playback when the timer wakes up
 *
 */
class TimerListener implements ListOperations
{
	final FragControl control;
	
	TimerListener( FragControl control )
	{
		this.control = control;
	}

	/**
	 * Each ListOperations overload stands for a different timer event, and every one refreshes the
	 * panel.
	 */
	public void add(Object item, int position)
	{
		System.out.println("timer started");
		control.refresh();
	}

	public void add(Object item)
	{
		System.out.println("timer cancelled");
		control.refresh();
	}

	public void remove(Object item, int position)
	{
		System.out.println("timer countdown");
		control.refresh();
	}

	/**
	 * This overload also stops the player before refreshing.
	 */
	public void remove(Object item)
	{
		System.out.println("timer wakwup");
		control.player.stop();
		control.refresh();
	}
}
