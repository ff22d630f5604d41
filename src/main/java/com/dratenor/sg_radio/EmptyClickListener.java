/*
 * Dialog button handler that keeps a FragControl reference but takes no action when its button is
 * pressed.
 */
package com.dratenor.sg_radio;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing
 */
class EmptyClickListener implements DialogInterface.OnClickListener
{
	final FragControl control;
	
	EmptyClickListener( FragControl control )
	{
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which)
	{
	}
}
