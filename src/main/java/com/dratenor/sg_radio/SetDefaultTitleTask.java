/*
 * Resets the action bar title to just the app name, undoing SetChannelTitleTask.
 */
package com.dratenor.sg_radio;

class SetDefaultTitleTask implements Runnable {

	final TitleUpdateListener listener;
	
	SetDefaultTitleTask(TitleUpdateListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void run() {

		String txt = this.listener.activity.getResources().getString(R.string.app_name);
		this.listener.activity.getActionBar().setTitle(txt);
	}

}
