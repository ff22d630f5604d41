package com.dratenor.sg_radio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import com.dratenor.metadata.Player;
import com.dratenor.player.AppState;
import com.dratenor.player.RadioPlayer;
import com.dratenor.player.StationRegistry;

import java.util.List;

/**
 * The abstract base for the favorites, and genre fragments
 * 
 */
public abstract class GridFragment extends Fragment
{
	/**
	 * These are read from AppState when the fragment is constructed.
	 */
	StationRegistry repository = AppState.stationRegistry;
	Player session =  AppState.player;
	RadioPlayer playback = AppState.playback;
	ChannelListAdapter adapter;
	MainActivity activity = AppState.mainActivity;

	/** Station category to display in the list*/
	String categoryKey = AppState.countryCode;
	
	/** {@link Handler} object for the UI thread */
	Handler uiHandler;
	
	
	StatusListener statusListener = new StatusListener( this );
	ListRefreshListener refreshListener = new ListRefreshListener( this );

	/**
	 * Each instance registers two listeners, and both hold this fragment. onDestroy removes them
	 * again.
	 */
	public GridFragment()
	{
		playback.addListener( statusListener );
		session.addListener( refreshListener );
	}

	@Override
	public void onDestroy()
	{
		playback.removeListener( statusListener );
		session.removeListener( refreshListener );
		super.onDestroy();
	}
	
	View rootView;
	
	
	/**
	 * The number of columns to display in landscape or portrait mode
	 * @return the number of columns
	 */
	private int columnCount()
	{
		// get the screen device width in pixels
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// densityDpi gives pixels per inch, so width / dpi is in inches, and dividing by textScale
		// gives columns. For example, 1080 px at 480 dpi with textScale 1 gives 2.25, which
		// truncates to 2.
		int widthPixels = wm.getDefaultDisplay().getWidth();

		// get the display density
		float densityDpi = this.getActivity().getResources().getDisplayMetrics().densityDpi;
		
		// the screen width in inches, divided by the width of one column
		int columns = (int) (widthPixels / densityDpi / AppState.textScale);
		// Clamped to 1..3 columns.
		if( columns == 0 )
			columns = 1;			// the minimum column count
		else
			if( columns > 3)
			columns = 3;			// the maximum column count
		
		return columns;
	}
	
	
	/**
	 * Dispatches the provided status update message to the relevant handler
	 * @param update the update to dispatch
	 */
	void dispatch( PendingUpdate update )
	{
		// evaluate the player state
		switch( update.state )
		{
		// State 1 resets the item, 2 highlights it, and 3 and 4 mark it. Other codes change
		// nothing.
		case 1:
			resetItem( update );
			break;
								
		case 2:
			highlightItem( update );
			break;
	
		case 3:
			markItem( update );
			break;
			
		case 4:
			markItemAlt( update );
			break;
		}
	}

	/** The highlighted station has been stopped */
	private void resetItem( PendingUpdate update )
	{
		// adjust the selector panel according to the states
		ChannelItemView view = adapter.viewFor( update.station );
		// A null view for the station means nothing is restyled.
		if( view != null )
		{
			Drawable drawable = getResources().getDrawable(
					R.drawable.bg_333344_333344 );
			view.setBackgroundDrawable( drawable );
			// A stopped item goes back to its slogan and language and loses its album art.
			view.subtitleText.setText( update.station.slogan );
			view.detailText.setText( update.station.language );
			view.setAlbumArt( null );
		}
	}

	/** The new station is being started, the previous to be unhighlighted */
	private void highlightItem( PendingUpdate update )
	{
		// if the previous station is defined, un-highlight it
		ChannelItemView previousView = adapter.viewFor( update.previous );
		// The previously playing station's item returns to the plain background.
		if( previousView != null )
		{
			Drawable previousDrawable = getResources().getDrawable(
				R.drawable.bg_000000_000000);
			previousView.setBackgroundDrawable( previousDrawable );
		}
		
		// when the new station is defined
		ChannelItemView currentView = adapter.viewFor( update.station );
		if( currentView != null )
		{
			// adjust the selector panel according to the states
			Drawable drawable = getResources().getDrawable(
					R.drawable.bg_ffbb44_333344 );
			currentView.setBackgroundDrawable( drawable );
			// The track is bound only when present. Otherwise the item's current text stays.
			if( update.track != null )
				currentView.bind( update.track );
		}
	}

	/** The station has begun playing, mark the item */
	private void markItem( PendingUpdate update )
	{
		ChannelItemView view = adapter.viewFor( update.station );
		if( view != null )
		{
			Drawable drawable = getResources().getDrawable(
				R.drawable.bg_bbff44_333344);
			view.setBackgroundDrawable( drawable );
			if( update.track != null )
				view.bind( update.track );
		}
	}

	/** The station has begun playing, mark the item (alt) */
	private void markItemAlt( PendingUpdate update )
	{
		markItem( update );		
	}

	
	/**
	 * Queries the underlying data store for the list of items to display
	 * in the gridview.
	 * @return the list of items
	 */
	protected abstract List loadItems();

	
	public void refreshItems()
	{
		// There is no adapter before onCreateView, so requests before then are ignored.
		if( adapter != null )
			adapter.rebuild();
	}

	
	/**
	 * Queues a player state refresh runnable on the UI thread's message 
	 * queue. 
	 */
	public void requestUpdate()
	{
		if( uiHandler != null )
		{
			// create a new update snapshot
			PendingUpdate update = new PendingUpdate( this );
			update.state = playback.getState();
			update.station = playback.getCurrentStation();
			update.previous = playback.getPreviousStation();
			// Grid items always show page 0's track, whatever page the player screen has selected.
			update.track = playback.getProgramme( 0 );
			
			// dispatch the information refresh request to the UI thread
			uiHandler.post( new ApplyStateRunnable( this, update ));
		}
	}

	
	public View onCreateView( LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState )
	{
		// A new adapter is created each time the view is created, built from categoryKey.
		adapter = new ChannelListAdapter( this, repository, categoryKey, inflater, container );
		
		rootView = inflater.inflate(
			R.layout.frag_select, container, false );
		// Must be created before the requestUpdate call below, which would otherwise be dropped.
		uiHandler = new Handler();
		
		GridView list = (GridView) rootView.findViewById( R.id.gridSelect );
		// The column count comes from screen width and density at the moment the view is created.
		list.setNumColumns( columnCount() );

		list.setAdapter( adapter );
		list.setOnItemClickListener(
			new ChannelItemClickListener( this ));

		// make a refresh update request
		requestUpdate();
		
		return rootView;
	}
}
