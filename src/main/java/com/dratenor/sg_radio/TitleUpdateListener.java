/*
 * Changes the action bar title with playback: running shows the station name, stopped restores the
 * app name, and other events leave it alone. Both changes are posted through the activity's
 * uiHandler, so they run on the thread that created it.
 */
package com.dratenor.sg_radio;

import com.dratenor.player.WorkerListener;

class TitleUpdateListener implements WorkerListener {

	final MainActivity activity;
	
	TitleUpdateListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onStopped() {
		this.activity.uiHandler.post(new SetDefaultTitleTask(this));
	}

	@Override
	public void onStatusChanged(String status) {
		
	}

	@Override
	public void onStarting() {
		
	}

	@Override
	public void onTitleChanged(String title) {
		
	}

	@Override
	public void onRunning() {
		this.activity.uiHandler.post(new SetChannelTitleTask(this));
	}

	@Override
	public void onPaused() {
		
	}

}
