package com.dratenor.sg_radio;

import com.dratenor.player.ChangeListener;

/**
 * A change listener to refresh the interface
 */
class RefreshListener implements ChangeListener
{
	final FragControl control;
	
	RefreshListener( FragControl control )
	{
		this.control = control;
	}

	/**
	 * Any change refreshes the whole control panel.
	 */
	public void onChanged()
	{
		control.refresh();
	}	
}
