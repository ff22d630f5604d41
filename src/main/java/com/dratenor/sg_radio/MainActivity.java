/*
 * Hosts three pages in a ViewPager tied to action-bar tabs and owns the app-wide behaviour around
 * them. The constructor initialises AppState before building the page fragments and a phone-call
 * listener. onCreate wires up the pager, tabs, favorites, title listener and call listening.
 * onPause shows a notification while playback is not stopped and saves favorites. onResume cancels
 * that notification and recreates the ad only when the ad helper's layout mode has changed. Back
 * sends the task to the background, and the exit menu item stops playback and kills the process.
 */
package com.dratenor.sg_radio;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratenor.player.AppState;
import com.dratenor.player.RadioPlayer;
import com.dratenor.player.Station;

import java.io.IOException;

public class MainActivity extends android.support.v4.app.FragmentActivity implements
		ActionBar.TabListener {
	SectionsPagerAdapter pagerAdapter;
	GenreFragment browseFragment;
	PlayerFragment playerFragment;
	FavoritesFragment favoritesFragment;
	ViewPager viewPager;
	PhoneCallListener phoneListener;


	Handler uiHandler;

	/**
	 * AppState.init comes first because the phone listener below is built with AppState.playback.
	 */
	public MainActivity()
	{
		super();		
		AppState.init(this,"sg");
				
		this.browseFragment = new GenreFragment();
	  this.playerFragment = new PlayerFragment();		 
	  this.favoritesFragment = new FavoritesFragment();

	  this.phoneListener = new PhoneCallListener(this, AppState.playback );
	  
	}
	
	
	/**
	 * Posts under the fixed id 123456, the same id cancelNotification removes, so a repeat call
	 * replaces the earlier notification.
	 */
	@SuppressWarnings("deprecation")
	private void showPlayingNotification(RadioPlayer player)
	{
	        System.out.println("MainActivity - pause");

	    // 1 = stopped
	    if (player.getState()!= 1)
	    {
		    Station channel = player.getCurrentStation();
	    	// With no current station the notification text is empty.
	    	String text = channel != null ? channel.name : "";   

    	    // A MAIN/LAUNCHER intent to this activity, so tapping the notification brings the app
    	    // back; FLAG_UPDATE_CURRENT reuses any matching PendingIntent and updates its extras.
    	    Intent intent = new Intent(getApplicationContext(), MainActivity.class);   		
    	    intent.setAction(Intent.ACTION_MAIN);
    	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    	    
    	    NotificationCompat.Builder builder = new  
    	              NotificationCompat.Builder(this);

    	    Notification notification = builder.setContentTitle( super.getResources()
    	    		.getString(R.string.app_name))
    	            .setContentText(text)   	            
    	            .setContentIntent(pendingIntent)
    	            .setSmallIcon(R.drawable.ic_launcher)
    	            .getNotification();

    	    NotificationManager notificationManager = 
    	              (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    	    notificationManager.notify(123456, notification);
	    }
	}
	
	
	private void cancelNotification(RadioPlayer player)
	{
        NotificationManager notificationManager = 
              (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(123456);	
        
	}
	

	TitleUpdateListener titleListener;

	/**
	 * The listener is kept in a field so that onDestroy can remove the same instance.
	 */
	private void registerTitleListener()
	{
		 this.titleListener = new TitleUpdateListener(this);
		 AppState.playback.addListener(this.titleListener);
	}


	/**
	 * Page numbers follow SectionsPagerAdapter: 0 is browseFragment, 1 is playerFragment and 2 is
	 * favoritesFragment.
	 */
	public void setPage(int pageNumber)
	{
		this.viewPager.setCurrentItem(pageNumber);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Set up the action bar.
		final ActionBar actionBar = this.getActionBar();

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Create the adapter that will return a fragment for each of the three
		// primary sections
		// of the activity.
		this.pagerAdapter = new SectionsPagerAdapter(this, this.getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		this.viewPager = (ViewPager) findViewById(R.id.pager);
		this.viewPager.setAdapter(this.pagerAdapter);

		this.viewPager
				.setOnPageChangeListener(new PageChangeListener(this, actionBar));

		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter.
			// Also specify this Activity object, which implements the
			// TabListener interface, as the
			// listener for when this tab is selected.
			actionBar.addTab(actionBar.newTab()
					.setText(this.pagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}

		 // Must exist before registerTitleListener below, since TitleUpdateListener posts through
		 // it.
		 uiHandler = new Handler();
		 
		// With three pages, a limit of 3 keeps every page's fragment alive instead of destroying
		// it when it is off screen.
		this.viewPager.setOffscreenPageLimit(3);
                        
	  // Loaded here and saved again in every onPause.
	  AppState.favorites.loadFavorites(this);
		
		this.topBar = (RelativeLayout) findViewById(R.id.pnATop);
		this.bottomBar = (RelativeLayout) findViewById(R.id.pnABottom);
		
		this.registerTitleListener();
		
		// Call-state listening is started here; it pauses and resumes playback around phone calls.
		this.phoneListener.startListening();
		
		this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
	}
	RelativeLayout topBar;
	RelativeLayout bottomBar;
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Removed from the player this activity was built with, which phoneListener also holds.
		this.phoneListener.player.removeListener(this.titleListener);
		super.onDestroy();
		System.err.println("MainActivity destroy()");
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing the activity; false is
        // returned for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            moveTaskToBack(true);
        }
        return false;
    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = false;
		switch (item.getItemId()) {			
	      case R.id.action_exit:
	      	// A failing stop is ignored, so the activity still finishes and the process is still
	      	// killed.
	      	try
	      	{
		      	AppState.playback.stop();
	      	}
	      	catch(Exception ex){}
	        this.finish();
	        android.os.Process.killProcess(android.os.Process.myPid());        
	        result = true;
	        break;
	      default:
	        result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	View adView;
	/**
	 * Starts at -1 so the first onResume recreates the ad, unless the helper reports -1.
	 */
	int lastLayoutMode = -1;
	
	@Override
	protected void onPause() {
		AppState.adHelper.pauseAd(adView);
        showPlayingNotification(AppState.playback);		
		// A failed save is only printed, and the pause continues.
		try {
			AppState.favorites.saveFavorites(this);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		int layoutMode = AppState.adHelper.getLayoutMode();
		
		// When the mode has changed, both bars are cleared before the new ad is created, so no
		// earlier ad view is left in them.
		if (layoutMode == this.lastLayoutMode) {
				// just referesh the current ad
				AppState.adHelper.resumeAd(adView);
		} else {
			// recreate the ad
			this.lastLayoutMode = layoutMode;
			this.topBar.removeAllViews();
			this.bottomBar.removeAllViews();			
			// Null on the first recreation, so there is nothing to release.
			if (this.adView!=null)
				  AppState.adHelper.releaseAd(adView);
			this.adView = AppState.adHelper.createAd(this, this.topBar,  this.bottomBar);
		}
		
				
		// Removes the notification shown by onPause, whatever the player state.
		this.cancelNotification(AppState.playback);		
		
	  
	}	

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		this.viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {

	}

}
