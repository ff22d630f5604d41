package com.dratenor.sg_radio;

/**
 * Player UI refresh queue runnable 
 * 
 */
class StateUpdateRunnable implements Runnable
{
	final PlayerFragment player;
	private final PlaybackState update;
	
	/**
	 * Constructs a runnable with the snapshot of information current
	 * at the time of queuing
	 */
	StateUpdateRunnable( PlayerFragment player, PlaybackState update )
	{
		this.player = player;
		this.update = update;
	}
	
	/**
	 * Runs on UI thread, updates the state info
	 */
	public void run()
	{
		// Runs on the handler's thread. applyState touches views, so that thread must be the UI
		// thread.
		player.applyState( update );
	}
}
