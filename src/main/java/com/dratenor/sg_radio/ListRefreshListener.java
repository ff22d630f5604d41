/*
 * Asks GridFragment for an update whenever any station's programme changes, ignoring which station
 * and track it was.
 */
package com.dratenor.sg_radio;

import com.dratenor.metadata.TrackListener;
import com.dratenor.metadata.Programme;

class ListRefreshListener implements TrackListener {

	final GridFragment owner;
	
	ListRefreshListener(GridFragment owner)
	{
		this.owner = owner;
	}
	@Override
	public void onTrackChanged(String stationId, Programme track) {
		this.owner.requestUpdate();
	}
	
	
}
