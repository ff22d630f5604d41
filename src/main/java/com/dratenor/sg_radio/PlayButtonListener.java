/*
 * Makes the play button cycle playback: stopped replays the current station or reports that none
 * is chosen, playing pauses, paused resumes, and connecting does nothing.
 */
package com.dratenor.sg_radio;

import android.view.View;

class PlayButtonListener implements View.OnClickListener {

	final FragControl control;
	
	PlayButtonListener(FragControl control)
	{
		this.control = control;
	}
	
	@Override
	public void onClick(View view) {
		// 1 = stopped, 3 = playing, 4 = paused
		if (this.control.player.getState() == 1) {
			if (this.control.player.getCurrentStation() == null)
				this.control.statusText.setText("No radio channel selected");
			else
				this.control.player.play(this.control.player.getCurrentStation());
		} else if (this.control.player.getState() == 3) {
			this.control.player.pause();
		} else if (this.control.player.getState() == 4) {
			this.control.player.resume();
		}
	}

}
