/*
 * Sets the action bar title to the app name, a dash and the current station's name, so a current
 * station must exist when this runs.
 */
package com.dratenor.sg_radio;

import com.dratenor.player.AppState;

class SetChannelTitleTask implements Runnable {

	final TitleUpdateListener listener;
	
	SetChannelTitleTask(TitleUpdateListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void run() {

		String txt = this.listener.activity.getResources().getString(R.string.app_name);
		this.listener.activity.getActionBar().setTitle(txt + " - " + AppState.playback.getCurrentStation().name);
	}

}
