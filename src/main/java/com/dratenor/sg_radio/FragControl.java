/*
 * Drives the control panel: play, stop, favorite, timer and info buttons, plus the status and
 * timer text. The shared player, favorites and sleep-timer objects come from AppState.
 * onCreateView wires listeners to them and onDestroyView removes the same instances. refresh
 * snapshots all state into a PanelStatus on the calling thread and posts an UpdateViewRunnable,
 * whose applyStatus then picks button images and text by playback state.
 */
package com.dratenor.sg_radio;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dratenor.player.AppState;
import com.dratenor.player.FavoriteStore;
import com.dratenor.player.RadioPlayer;
import com.dratenor.player.SleepTimerDialog;
import com.dratenor.player.Station;

public class FragControl extends Fragment {
	TextView statusText;
	TextView timerText;
	TextView subtitleText;
	Button playButton;
	Button stopButton;
	Button favButton;
	Button timerButton;
	Button infoButton;
	Handler handler;
	long lastRxBytes = -1;
	long trafficBytes = -1;
	RadioPlayer player;
	FavoriteStore favorites;
	SleepTimerDialog timer;
	PlaybackListener playerListener;
	RefreshListener favoritesListener;
	TimerListener timerListener;
	TrafficUpdater updater;

	/**
	 * AppState's shared objects are read here, so AppState must already be initialised when this
	 * fragment is constructed.
	 */
	public FragControl() {
		super();
		player = AppState.playback;
		favorites = AppState.favorites;
		timer = AppState.sleepTimer;
		updater = new TrafficUpdater(this);
  }
	
	void showHomepageDialog(Station station) {
		// Before any station was chosen there is no homepage to offer.
		if (station == null)
			return;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder
				.setMessage("Visit " + station.name + " homepage?")
				.setPositiveButton("OK", new OpenLinkListener(this, station))
				.setNegativeButton("Cancel", new EmptyClickListener(this));

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * A state outside 1 to 4 leaves the buttons and status text as they were, but the timer view
	 * is still refreshed.
	 */
	void applyStatus(PanelStatus status) {
		// 1 = stopped, 2 = connecting, 3 = playing, 4 = paused
		switch (status.state) {
		case 3:
			this.showPlaying(status);
			break;
		case 4:
			this.showPaused(status);
			break;
		case 1:
			this.showStopped(status);
			break;
		case 2:
			this.showConnecting(status);
			break;
		}

		updateTimerView(status);
	}

	/**
	 * Status wins over title, and either one wins over the passed text. For example, with a
	 * title set, "Stopped." is never shown.
	 */
	private void setStatusText(PanelStatus status, String text) {
		if (status.status != null)
			text = status.status;
		else if (status.title != null)
			text = status.title;
		this.statusText.setText(text);

	}

	/**
	 * A null station disables the button; otherwise its image shows whether the station's id is
	 * among the favorites.
	 */
	private void updateFavButton(PanelStatus status) {
		if (status.station == null)
			this.favButton.setEnabled(false);
		else {
			this.favButton.setEnabled(true);			
			if (this.favorites.isFavorite(status.station.id))
			{
				favButton.setBackgroundResource(R.drawable.my_fav);
			}
			else
			{
				favButton.setBackgroundResource(R.drawable.my_fav_off);
			}
				
		}
	}

	/**
	 * Zero or negative minutes shows the plain icon and empty text; 15 shows the active icon and
	 * "15".
	 */
	private void updateTimerView(PanelStatus status) {
		String timerStr = "";
		if (status.timerMinutes <= 0)
			this.timerButton.setBackgroundResource(R.drawable.ic_timer);
		else {
			this.timerButton.setBackgroundResource(R.drawable.ic_timer_active);
			timerStr = status.timerMinutes + "";
		}
		this.timerText.setText(timerStr);
	}

	/**
	 * The favorite button is not touched here, so it keeps whatever state the last non-stopped
	 * status gave it.
	 */
	private void showStopped(PanelStatus status) {
		this.playButton.setBackgroundResource(R.drawable.my_play);
		this.stopButton.setEnabled(false);
		this.stopButton.setBackgroundResource(R.drawable.my_stop);
		if (status.station == null)
			this.setStatusText(status, "Stopped.");
		else
			this.setStatusText(status, "Stopped: " + status.station.name);

	}

	/**
	 * In this state and in showPlaying and showPaused, status.station is expected to be set,
	 * since its name is read without a null check.
	 */
	private void showConnecting(PanelStatus status) {
		this.playButton.setBackgroundResource(R.drawable.my_play_orange);
		this.stopButton.setEnabled(true);
		this.stopButton.setTextColor(Color.WHITE);
		this.subtitleText.setText("");
		this.updateFavButton(status);
		this.setStatusText(status, "Connecting to " + status.station.name + "...");
	}

	private void showPlaying(PanelStatus status) {
		this.playButton.setBackgroundResource(R.drawable.my_pause_green);
		this.stopButton.setEnabled(true);
		this.stopButton.setTextColor(Color.WHITE);
		this.updateFavButton(status);
		// Integer division drops the fraction, so a rate of 44100 shows as 44kHz.
		this.setStatusText(status, "Playing " + status.station.name + " ("+player.getSampleRate()/1000+"kHz) ...");
	}

	private void showPaused(PanelStatus status) {
		this.playButton.setBackgroundResource(R.drawable.my_play_green);
		this.stopButton.setEnabled(true);
		this.stopButton.setTextColor(Color.GREEN);
		this.updateFavButton(status);
		this.setStatusText(status, "Paused: " + status.station.name);
	}

	/**
	 * Builds the view, then registers with the three shared sources. The same listener objects are
	 * removed again in onDestroyView().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_control, container,
				false);
		
		// The handler is bound to the thread running onCreateView. refresh posts through it, so
		// refresh needs this method to have run first.
		this.handler = new Handler();

		this.playButton = (Button) rootView.findViewById(R.id.btPlay);
		this.stopButton = (Button) rootView.findViewById(R.id.btStop);
		this.favButton = (Button) rootView.findViewById(R.id.btFav);
		this.timerButton = (Button) rootView.findViewById(R.id.btTimer);
		this.infoButton = (Button) rootView.findViewById(R.id.btInfo);
		this.statusText = (TextView) rootView.findViewById(R.id.txMsg1);
		this.subtitleText = (TextView) rootView.findViewById(R.id.txMsg2);
		this.timerText = (TextView) rootView.findViewById(R.id.txTimer);
		this.timerText.setTextColor(0xFFBBFF44);

		// Each listener is kept in a field so that onDestroyView can remove exactly the instance
		// added here.
		this.playerListener = new PlaybackListener(this);
		this.player.addListener(this.playerListener);

		this.favoritesListener = new RefreshListener(this);
		this.favorites.addListener(this.favoritesListener);

		this.timerListener = new TimerListener(this);
		this.timer.addListener(this.timerListener);

		this.playButton.setOnClickListener(new PlayButtonListener(this));
		this.stopButton.setOnClickListener(new StopButtonListener(this));
		this.favButton.setOnClickListener(new FavoriteClickListener(this));
		this.infoButton.setOnClickListener(new InfoClickListener(this));
		this.timerButton.setOnClickListener(new TimerClickListener(this));
		
		
		return rootView;
	}

	

	public void refresh() {
		// Values are read now, on whatever thread calls refresh; only the view changes are
		// deferred to the handler.
		PanelStatus status = new PanelStatus(this);
		status.state = player.getState();
		status.station = player.getCurrentStation();
		status.status = player.getStatus();
		status.title = player.getTitle();
		status.timerMinutes = timer.getRemainingMinutes();

		// UpdateViewRunnable calls applyStatus with this snapshot when the handler runs it.
		this.handler.post(new UpdateViewRunnable(this, status));
	}

	

	@Override
	public void onDestroyView() {
		this.player.removeListener(this.playerListener);
		this.favorites.removeListener(this.favoritesListener);
		this.timer.removeListener(this.timerListener);
		super.onDestroyView();

	}
	
	

}
