package com.dratenor.player;

import com.dratenor.metadata.Player;
import com.dratenor.sg_radio.MainActivity;

import adservice.AdHelper;

/**
 * The objects the activity, its fragments and the player share. init runs in MainActivity's
 * constructor, before the activity has a Context, and gives each new activity a new set.
 */
public class AppState {
  public static MainActivity mainActivity;
  public static String countryCode;
  public static Player player;
  public static RadioPlayer playback;
  public static StationRegistry stationRegistry;
  public static FavoriteStore favorites;
  public static SleepTimerDialog sleepTimer;
  public static AdHelper adHelper;

  /** Screen width, in inches, of one station grid column. */
  public static float textScale = 1.0f;
  /** Station grid text sizes in sp. */
  public static float textSizeLarge = 18;
  public static float textSizeMedium = 14;
  public static float textSizeSmall = 12;

  public static void init(MainActivity activity, String country) {
    mainActivity = activity;
    countryCode = country;
    player = new Player();
    playback = new RadioPlayer(player, null);
    stationRegistry = new StationRegistry(activity);
    favorites = new FavoriteStore();
    sleepTimer = new SleepTimerDialog();
    adHelper = new AdHelper();
  }
}
