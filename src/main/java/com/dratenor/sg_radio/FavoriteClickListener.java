/*
 * Toggles the current station's favorite flag and shows a short toast naming the new state;
 * nothing happens when no station is current.
 */
package com.dratenor.sg_radio;

import android.view.View;
import android.widget.Toast;

import com.dratenor.player.Station;

class FavoriteClickListener implements View.OnClickListener {

	final FragControl control;
	
	FavoriteClickListener(FragControl control)
	{
		this.control = control;
	}
	
	@Override
	public void onClick(View v) {
		Station marked = this.control.player.getCurrentStation();
		String message = null;
		if (marked != null) {
			this.control.favorites.toggleFavorite(marked.id);
			// Read after the toggle, so the message reports the resulting state.
			if (this.control.favorites.isFavorite(marked.id)) {
				message = "Added to favorite: " + marked.name;
			} else
				message = "Removed from favorite: " + marked.name;

			Toast.makeText(this.control.getActivity(), message,
					Toast.LENGTH_SHORT).show();
		}
	}
}
