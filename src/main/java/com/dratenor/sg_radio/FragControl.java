package com.dratenor.sg_radio;

import android.app.AlertDialog;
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

/**
 * Control panel for the shared player. It shows play state, station, favorite state and sleep
 * timer, and listens to the player, favorites and timer.
 */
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
	long startedAt = -1;
	long stoppedAt = -1;
	RadioPlayer player;
	FavoriteStore favorites;
	SleepTimerDialog timer;
	PlaybackListener playerListener;
	RefreshListener favoritesListener;
	TimerListener timerListener;
	TrafficUpdater updater;

	/**
	 * Takes the shared instances from AppState, so every instance drives the same player,
	 * favorites and timer.
	 */
	public FragControl() {
		super();
		player = AppState.playback;
		favorites = AppState.favorites;
		timer = AppState.sleepTimer;
		updater = new TrafficUpdater(this);
  }
	
	void showHomepageDialog(Station fav) {
		// Before any station was chosen there is no homepage to offer.
		if (fav == null)
			return;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder
				.setMessage("Visit " + fav.name + " homepage?")
				.setPositiveButton("OK", new OpenLinkListener(this, fav))
				.setNegativeButton("Cancel", new EmptyClickListener(this));

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * A state value outside 1 to 4 changes no buttons, but the timer view is still updated.
	 */
	void applyStatus(FavoriteInfo status) {
		// 1 = stopped, 2 = connecting, 3 = playing, 4 = paused
		switch (status.position) {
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
	 * Subtitle wins over title, and either one wins over the passed text. For example, with a
	 * title set, "Stopped." is never shown.
	 */
	private void setStatusText(FavoriteInfo status, String text) {
		if (status.subtitle != null)
			text = status.subtitle;
		else if (status.title != null)
			text = status.title;
		this.statusText.setText(text);

	}

	private void updateFavButton(FavoriteInfo status) {
		if (status.favorite == null)
			this.favButton.setEnabled(false);
		else {
			this.favButton.setEnabled(true);			
			if (this.favorites.isFavorite(status.favorite.id))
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
	 * Zero or negative minutes show the idle icon and empty text. For example, 15 shows the active
	 * icon and "15".
	 */
	private void updateTimerView(FavoriteInfo status) {
		String timerStr = "";
		if (status.count <= 0)
			this.timerButton.setBackgroundResource(R.drawable.ic_timer);
		else {
			this.timerButton.setBackgroundResource(R.drawable.ic_timer_active);
			timerStr = status.count + "";
		}
		this.timerText.setText(timerStr);
	}

	private void showStopped(FavoriteInfo status) {
		this.playButton.setBackgroundResource(R.drawable.my_play);
		this.stopButton.setEnabled(false);
		this.stopButton.setBackgroundResource(R.drawable.my_stop);
		if (status.favorite == null)
			this.setStatusText(status, "Stopped.");
		else
			this.setStatusText(status, "Stopped: " + status.favorite.name);

	}

	/**
	 * In this state and in showPlaying and showPaused, status.favorite is expected to be set,
	 * since its name is read without a null check.
	 */
	private void showConnecting(FavoriteInfo status) {
		this.playButton.setBackgroundResource(R.drawable.my_play_orange);
		this.stopButton.setEnabled(true);
		this.stopButton.setTextColor(0xFFFFFFFF);
		this.subtitleText.setText("");
		this.updateFavButton(status);
		this.setStatusText(status, "Connecting to " + status.favorite.name + "...");
	}

	private void showPlaying(FavoriteInfo status) {
		this.playButton.setBackgroundResource(R.drawable.my_pause_green);
		this.stopButton.setEnabled(true);
		this.stopButton.setTextColor(0xFFFFFFFF);
		this.updateFavButton(status);
		// Integer division truncates the rate, so 44100 prints as "44kHz".
		this.setStatusText(status, "Playing " + status.favorite.name + " ("+player.getSampleRate()/1000+"kHz) ...");
	}

	private void showPaused(FavoriteInfo status) {
		this.playButton.setBackgroundResource(R.drawable.my_play_green);
		this.stopButton.setEnabled(true);
		this.stopButton.setTextColor(0xFF00FF00);
		this.updateFavButton(status);
		this.setStatusText(status, "Paused: " + status.favorite.name);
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
		
		// refresh() posts to this handler, so it must not run before this line.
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

	

	/**
	 * Takes the snapshot now on the calling thread. The views are changed only when the posted
	 * runnable runs on the handler's thread.
	 */
	public void refresh() {
		FavoriteInfo pstatus = new FavoriteInfo(this);
		pstatus.position = player.getState();
		pstatus.favorite = player.getCurrentStation();
		pstatus.subtitle = player.getStatus();
		pstatus.title = player.getTitle();
		pstatus.count = timer.getRemainingMinutes();

		this.handler.post(new UpdateViewRunnable(this, pstatus));
	}

	

	@Override
	public void onDestroyView() {
		this.player.removeListener(this.playerListener);
		this.favorites.removeListener(this.favoritesListener);
		this.timer.removeListener(this.timerListener);
		super.onDestroyView();

	}
	
	

}
