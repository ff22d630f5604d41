/*
 * Asks GridFragment for an update on each playback state change (starting, running, paused,
 * stopped); changes to the status and title text are ignored.
 */
package com.dratenor.sg_radio;

import com.dratenor.player.WorkerListener;

class StatusListener implements WorkerListener {

	final GridFragment owner;
	
	StatusListener(GridFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onStopped() {
		this.owner.requestUpdate();
	}

	@Override
	public void onStatusChanged(String status) {
	}

	@Override
	public void onStarting() {
		this.owner.requestUpdate();
	}

	@Override
	public void onTitleChanged(String title) {

	}

	@Override
	public void onRunning() {
		this.owner.requestUpdate();
	}

	@Override
	public void onPaused() {
		this.owner.requestUpdate();
	}

}
