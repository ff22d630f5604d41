package com.dratenor.sg_radio;

import com.dratenor.player.AppState;
import com.dratenor.player.FavoriteStore;
import com.dratenor.player.Station;
import java.util.ArrayList;
import java.util.List;

/**
 * The favorites list fragment.
 * 
 */
public class FavoritesFragment extends GridFragment
{
	FavoriteStore favorites = AppState.favorites;
	FavoritesChangeListener changeListener = new FavoritesChangeListener( this );

	public FavoritesFragment()
	{
		// Each instance registers its own listener, so the grid rebuilds on favorite changes until
		// onDestroy removes it.
		favorites.addListener( changeListener );
	}

	@Override
	public void onDestroy()
	{
		favorites.removeListener( changeListener );
		super.onDestroy();
	}

	/**
	 * Loads the list of stations to display in the list
	 */
	protected List loadItems()
	{
		List favoriteIds = AppState.favorites.getItems();
	
		List stations = new ArrayList();
		for( String id: (List<String>) favoriteIds )
		{
			Station station = AppState.stationRegistry.findStation( id );
			// Ids with no registered station are skipped, so the list can be shorter.
			if( station != null )
				stations.add( station );
		}
		
		return stations;
	}

}
