package com.dratenor.sg_radio;

import com.dratenor.player.SleepTimer;
import com.dratenor.player.SleepTimerListener;

/**
 * A timer update listener to refresh the interface, and to 
 * stop playback when the timer wakes up
 *
 */
class TimerListener implements SleepTimerListener
{
	final FragControl control;
	
	TimerListener( FragControl control )
	{
		this.control = control;
	}

	/**
	 * Each SleepTimerListener callback stands for a different timer event, and every one refreshes the
	 * panel.
	 */
	public void onStarted(SleepTimer timer, int minutes)
	{
		System.out.println("timer started");
		control.refresh();
	}

	public void onCancelled(SleepTimer timer)
	{
		System.out.println("timer cancelled");
		control.refresh();
	}

	public void onTick(SleepTimer timer, int minutes)
	{
		System.out.println("timer countdown");
		control.refresh();
	}

	/**
	 * This callback also stops the player before refreshing.
	 */
	public void onFinished(SleepTimer timer)
	{
		System.out.println("timer wakwup");
		control.player.stop();
		control.refresh();
	}
}
