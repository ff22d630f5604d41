package com.dratenor.sg_radio;

import com.dratenor.player.AppState;
import com.dratenor.player.Station;
import java.util.ArrayList;
import java.util.List;

/**
 * The favorites list fragment.
 * 
 */
public class FavoritesFragment extends GridFragment
{
	public FavoritesFragment()
	{
		// Each instance registers its own listener, so the grid rebuilds on favorite changes.
		AppState.favorites.addListener( new FavoritesChangeListener( this ));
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
