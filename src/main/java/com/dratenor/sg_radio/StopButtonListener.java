/*
 * Stops playback when the stop button is pressed; FragControl disables the button while stopped.
 */
package com.dratenor.sg_radio;

import android.view.View;

class StopButtonListener implements View.OnClickListener {

	final FragControl control;
	
	StopButtonListener(FragControl control)
	{
		this.control = control;
	}
	@Override
	public void onClick(View v) {
		this.control.player.stop();
	}

}
