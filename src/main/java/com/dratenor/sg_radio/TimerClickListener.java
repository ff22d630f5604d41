/*
 * Opens the shared sleep timer's duration picker on the hosting activity when the timer button is
 * pressed.
 */
package com.dratenor.sg_radio;

import android.view.View;

import com.dratenor.player.AppState;

class TimerClickListener implements View.OnClickListener {

	final FragControl control;
	
	TimerClickListener(FragControl control)
	{
		this.control = control;
	}
	
	@Override
	public void onClick(View v) {

		AppState.sleepTimer.showDurationPicker(this.control.getActivity());
	}

}
