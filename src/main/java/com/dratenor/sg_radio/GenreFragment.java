package com.dratenor.sg_radio;

import com.dratenor.player.AppState;
import com.dratenor.player.StationRegistry;
import java.util.List;

/**
 * The genre list fragment.
 * 
 */
public class GenreFragment extends GridFragment
{
	/** Station category to display in the list */
	String category = AppState.countryCode;

	/**
	 * loadItems uses this class's own category field, not the base class's categoryKey.
	 */
	StationRegistry repository2 = AppState.stationRegistry;
	
	
	/**
	 * Loads the list of stations to display in the list, by category,
	 * to override the functions in the base class
	 */
	protected List loadItems()
	{
		return repository2.getStations( category );
	}
}
