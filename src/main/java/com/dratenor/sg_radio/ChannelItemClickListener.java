/*
 * Handles a tap on a station in the grid: it either opens the player page or starts playing the
 * tapped station.
 */
package com.dratenor.sg_radio;

import android.view.View;
import android.widget.AdapterView;

import com.dratenor.player.Station;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {

	final GridFragment owner;
	
	ChannelItemClickListener(GridFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		System.out.println("pos=" + position + " id=" + id);
		Station currentChannel = this.owner.playback.getCurrentStation();
		Station selectedChannel = (Station) this.owner.adapter.getItem(position);
		// 1 = stopped
		if (currentChannel != null && currentChannel.id.equals(selectedChannel.id) && this.owner.playback.getState() != 1) {
			this.owner.activity.setPage(1);
		} else {
			this.owner.playback.play(selectedChannel);
		}
	}

}
