package com.dratenor.sg_radio;

import android.view.View;

class InfoClickListener implements View.OnClickListener {


	final FragControl control;
	
	InfoClickListener(FragControl control)
	{
		this.control = control;
	}
	
	/**
	 * Passes the current station straight through; showHomepageDialog shows nothing for none.
	 */
	@Override
	public void onClick(View v) {
		this.control.showHomepageDialog(this.control.player
				.getCurrentStation());
	}

}
