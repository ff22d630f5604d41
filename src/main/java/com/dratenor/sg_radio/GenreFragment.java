package com.dratenor.sg_radio;

import com.dratenor.player.AppState;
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
	 * Loads the list of stations to display in the list, by category,
	 * to override the functions in the base class
	 */
	protected List loadItems()
	{
		return repository.getStations( category );
	}
}
