package com.dratenor.sg_radio;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.dratenor.metadata.BaseSource;
import com.dratenor.metadata.Player;
import com.dratenor.player.AppState;
import com.dratenor.player.RadioPlayer;

/**
 * The media player tab fragment
 * 
 */
public class PlayerFragment extends Fragment
{

	/**
	 * Colors are ARGB values with full alpha (0xFF).
	 */
	public static int colorActive = 0xFF31B6E7;
	public static int colorInactive = 0xFFCCCCCC;
	public static int colorDisabled = 0xFF666666;
	public static int colorDim = 0xFFCCCCCC;
	/**
	 * minZoom and maxZoom bound zoomIndex: 0..3 covers all four zoomSizes entries.
	 */
	public static int minZoom = 0;
	public static int maxZoom = 3;
	/**
	 * Lyrics font sizes in sp, selected by zoomIndex.
	 */
	public static int[] zoomSizes = new int[]{ 12, 14, 18, 22 };
	
	
	/** {@link Handler} object for the UI thread */
	Handler uiHandler;

	/** Controls of the player screen */
	Button[] pageButtons = new Button[3];
	TextView lyricsView, songTitle;
	Button lyricsToggle, zoomInButton, zoomOutButton;
	ImageView albumArt;
	
	int currentPage = 0;	// index of the currently displayed lyrics page
	/**
	 * The default of 1 selects 14 sp.
	 */
	int zoomIndex = 1;	// font size index within the list of allowed sizes
	boolean lyricsShown = false;
	
	/**
	 * Both are read from AppState when the fragment is constructed.
	 */
	RadioPlayer playback = AppState.playback;	// the current radio player
	Player session = AppState.player;	 	// the metadata player
	
		
	PlayerEventsListener playbackListener = new PlayerEventsListener( this );
	LyricsListener lyricsListener = new LyricsListener( this );

	/**
	 * Each new instance registers its own pair of listeners, and each listener holds this
	 * fragment. onDestroy removes them again.
	 */
	public PlayerFragment()
	{
		playback.addListener( playbackListener );
		session.addListener( lyricsListener );
	}

	@Override
	public void onDestroy()
	{
		playback.removeListener( playbackListener );
		session.removeListener( lyricsListener );
		super.onDestroy();
	}
	

	/**
	 * Updates the user interface from the specified update message
	 */
	void applyState( PlaybackState update )
	{
		// evaluate the player state
		switch( update.state )
		{
		// Codes 1 and 2 render as stopped, and 3 and 4 as playing. Any other code leaves the
		// screen unchanged.
		case 1:
			showStopped( update );
			break;
								
		case 2:
			showIdle( update );
			break;
	
		case 3:
			showPlaying( update );
			break;
			
		case 4:
			showPlayingAlt( update );
			break;
		}
	}
	
	/**
	 * Sets the UI to the stopped state
	 */
	private void showStopped( PlaybackState update )
	{
		// Stopping returns the selection to the first lyrics page.
		currentPage = 0;
		songTitle.setText( "Radio Stopped" );
		lyricsView.setText( "" );
		albumArt.setImageBitmap( null );
		
		// lock the page navigation and zoom controls
		lyricsToggle.setEnabled( false ); lyricsToggle.setTextColor( colorDisabled );
		// All paging controls are locked until a playing state unlocks them.
		for( int index=0; index<pageButtons.length; index++ )
		{
			pageButtons[index].setEnabled( false );
			pageButtons[index].setTextColor( colorDisabled );
		}
		zoomOutButton.setEnabled( false ); zoomOutButton.setTextColor( colorDisabled );
		zoomInButton.setEnabled( false );  zoomInButton.setTextColor( colorDisabled );
	}


	/**
	 * Sets the UI to the idle state
	 */
	private void showIdle( PlaybackState update )
	{
		showStopped( update );
	}


	/**
	 * Sets the UI for playing state
	 */
	private void showPlaying( PlaybackState update )
	{
		// unlock the paging controls
		for( int index=0; index<pageButtons.length; index++ )
			pageButtons[index].setEnabled( true );

		// set the appearance for lyrics hidden/shown state
		lyricsToggle.setEnabled( true );
		// The lyrics overlay the album art, which is dimmed to 20% alpha behind them.
		if( lyricsShown )
		{
			lyricsToggle.setTextColor( colorActive );
			lyricsView.setVisibility( View.VISIBLE );
			lyricsView.setTextSize( TypedValue.COMPLEX_UNIT_SP, zoomSizes[zoomIndex] );
			albumArt.setAlpha( 0.20F );
		
			// manage the font size zooming controls
			if( zoomIndex > minZoom )
			{
				zoomOutButton.setEnabled( true );
				zoomOutButton.setTextColor( colorDim );
			}
			else
			{
				zoomOutButton.setEnabled( false );
				zoomOutButton.setTextColor( colorDisabled );
			}
			if( zoomIndex < maxZoom )
			{
				zoomInButton.setEnabled( true );
				zoomInButton.setTextColor( colorDim );
			}
			else
			{
				zoomInButton.setEnabled( false );
				zoomInButton.setTextColor( colorDisabled );
			}
		}
		else
		{
			lyricsToggle.setTextColor( colorInactive );
			lyricsView.setVisibility( View.INVISIBLE );
			albumArt.setAlpha( 1.0F );
			
			// disabled the font size zooming controls
			zoomOutButton.setEnabled( false );
			zoomOutButton.setTextColor( colorDisabled );
			zoomInButton.setEnabled( false );
			zoomInButton.setTextColor( colorDisabled );
		}
		
		// update the page select buttons
		for( int index=0; index<pageButtons.length; index++ )
		{
			// Only the selected page's button takes the active color.
			if( currentPage == index )
				pageButtons[index].setTextColor( colorActive );
			else
				pageButtons[index].setTextColor( colorInactive );
		}

		// update the track information panel
		if( update.track != null )
		{
			songTitle.setText( update.track.artist + " : " + update.track.title );
			albumArt.setImageBitmap( update.track.cover );
			if( update.track.lyrics == null )
				lyricsView.setText( BaseSource.lyricsDefault );	
			else
				lyricsView.setText( update.track.lyrics );
		}
		else
		{
			// The placeholder numbers pages from 1, so page index 0 shows "Song Title 1".
			songTitle.setText( "Song Title " + (currentPage + 1) );
			albumArt.setImageBitmap( null );
			
			String message;
			// Pages after the first hold earlier songs, so they get a different message.
			if( currentPage > 0 )
				message = "\nNothing here for now.\n" +
					"This space contains lyrics for previous songs.";
			else
				message = "\nLyrics has not been loaded. Please wait.\n";
			lyricsView.setText( message );
		}
	}
	
	/**
	 * Sets the UI for the playing alt state
	 */
	private void showPlayingAlt( PlaybackState update )
	{
		showPlaying( update );
	}
	
	
	/**
	 * Creates the user interface panels and controls
	 */
	
	@Override
	public View onCreateView( LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState)
	{
		// inflate the player panel from the resources
		View layout = inflater.inflate(
			R.layout.frag_play, container, false );
		// The handler is created on the UI thread, so posted updates run there. refresh drops
		// requests until this exists.
		uiHandler = new Handler();

		// get all the player controls and widgets
		songTitle = (TextView) layout.findViewById(R.id.txSong);
		lyricsToggle = (Button) layout.findViewById(R.id.btLyrics);
		zoomInButton = (Button) layout.findViewById(R.id.btZoomIn);
		zoomOutButton = (Button) layout.findViewById(R.id.btZoomOut);
		pageButtons[0] = (Button) layout.findViewById(R.id.btPg1);
		pageButtons[1] = (Button) layout.findViewById(R.id.btPg2);
		pageButtons[2] = (Button) layout.findViewById(R.id.btPg3);
		lyricsView = (TextView) layout.findViewById(R.id.txLyrics);
		albumArt =  (ImageView) layout.findViewById(R.id.imgAlbum);
		// The first applied state recolors these buttons.
		zoomInButton.setTextColor( colorInactive );
		zoomOutButton.setTextColor( colorInactive );

		// attach listeners to controls and buttons
		lyricsToggle.setOnClickListener( new LyricsToggleListener( this ));
		zoomInButton.setOnClickListener( new ZoomInListener( this ));
		zoomOutButton.setOnClickListener( new ZoomOutListener( this ));
		// Each page button carries a fixed index from 0 to 2.
		for( int index=0; index<pageButtons.length; index++ )
			pageButtons[index].setOnClickListener(
				new PageClickListener( this, index ));
		
		return layout;
	}

	/**
	 * Queues a player state refresh runnable on the UI thread's message 
	 * queue. 
	 */
	public void refresh()
	{
		// Requests made before onCreateView are dropped because the widgets are still null.
		if( uiHandler != null )
		{
			// create a new update snapshot
			PlaybackState update = new PlaybackState( this );
			// The snapshot is taken on the calling thread, so the runnable renders the state as of
			// this call.
			update.state = playback.getState();
			update.station = playback.getCurrentStation();
			// The track data follows the selected lyrics page.
			update.track = playback.getProgramme( currentPage );
			
			// dispatch the information refresh request to the UI thread
			uiHandler.post( new StateUpdateRunnable( this, update ));
		}
	}
}
