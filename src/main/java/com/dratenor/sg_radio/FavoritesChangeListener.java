package com.dratenor.sg_radio;

import com.dratenor.player.ChangeListener;

/**
 * Listener that connects the Favorites list with changes to the underlying
 * list data, keeping them in sync. 
 * 
 */
class FavoritesChangeListener implements ChangeListener
{
	final FavoritesFragment fragment;
	
	FavoritesChangeListener( FavoritesFragment fragment )
	{
		this.fragment = fragment;
	}
	
	public void onChanged()
	{
		System.out.println("favListChanged ....");
		// Rebuilds the adapter. This does nothing until the fragment's view exists.
		fragment.refreshItems();
	}
}
