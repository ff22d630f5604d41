/*
 * Dialog button handler that opens the station's website by starting an ACTION_VIEW intent through
 * FragControl.
 */
package com.dratenor.sg_radio;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import com.dratenor.player.Station;

/**
 * A dialog button listener that opens the station's link in a viewer
 */
class OpenLinkListener implements DialogInterface.OnClickListener
{
	final FragControl control;
	private final Station station;
	
	OpenLinkListener( FragControl control, Station station )
	{
		this.control = control;
		this.station = station;
	}

	public void onClick( DialogInterface dialog, int which )
	{
		// An empty website string starts no intent, and website must not be null here because
		// equals is called on it.
		if( !station.website.equals("") )
		{			
			Uri uri = Uri.parse( station.website );
			Intent intent = new Intent( Intent.ACTION_VIEW, uri);
			control.startActivity( intent );		
		}
	}
}
