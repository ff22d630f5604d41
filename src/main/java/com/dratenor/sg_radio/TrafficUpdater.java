package com.dratenor.sg_radio;

import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.text.format.Formatter;

/**
 * Data traffic updater task
 * 
 */
class TrafficUpdater implements Runnable
{
	final FragControl control;

	TrafficUpdater( FragControl control )
	{
		this.control = control;
	}
	
	public void stopUpdates()
	{
		if( control.handler != null )
			control.handler.removeCallbacks( this );
	}
	
	public void startUpdates()
	{
		if( control.handler != null )
			control.handler.postDelayed( this, 3000 );
	}

	
	public void cancelUpdates()
	{
		if( control.handler != null )
			control.handler.removeCallbacks( this );
	}
	
	public void run()
	{
		int uid = 0;
		try
		{
			uid = control.getActivity().getPackageManager()
				.getApplicationInfo(control.getActivity().getPackageName(),
				PackageManager.GET_META_DATA).uid;
		}
		catch( PackageManager.NameNotFoundException e )
		{
			e.printStackTrace();
		}
		long newBytes = TrafficStats.getUidRxBytes( uid );
		// lastRxBytes is the last byte reading, or -1 after starting. The first run only takes that
		// baseline. Later runs add the difference: readings of 5000 then 8000 add 3000.
		if( control.lastRxBytes >= 0 )
			control.trafficBytes += newBytes - control.lastRxBytes;
		control.lastRxBytes = newBytes;
				
		if( control.trafficBytes > 1000 )
		{
			String formatted = Formatter.formatFileSize(
					control.getActivity(), control.trafficBytes );
			control.subtitleText.setText( formatted );
		}
		// Reposts itself every 3 seconds until its callbacks are removed.
		control.handler.postDelayed( this, 3000 );
	}
}
