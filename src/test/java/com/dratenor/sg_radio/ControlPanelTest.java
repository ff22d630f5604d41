/*
 * Drives the control panel of a fully set-up MainActivity that plays a stream from a LocalServer.
 * setUp points the first station of the browse grid at the local /live stream, clicks it and waits
 * for the player to report state 3. The tests then cover the sleep timer, the info dialog,
 * phone-call pausing, the pause notification and the exit menu. tearDown stops the player and
 * waits for state 1 before closing the server, so the stream is no longer being read when it goes
 * away.
 */
package com.dratenor.sg_radio;

import static com.dratenor.testing.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.TextView;

import com.dratenor.player.AppState;
import com.dratenor.player.RadioPlayer;
import com.dratenor.player.SleepTimer;
import com.dratenor.player.SleepTimerListener;
import com.dratenor.player.Station;
import com.dratenor.testing.LocalServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ControlPanelTest {
  LocalServer server;
  ActivityController<MainActivity> controller;
  MainActivity activity;
  RadioPlayer player;
  Station station;

  @Before
  public void setUp() throws Exception {
    server = new LocalServer();
    server.stream("/live", 22050);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    player = AppState.playback;
    GridView grid = (GridView) activity.browseFragment.getView().findViewById(R.id.gridSelect);
    // The grid items are the registry's Station objects, so changing streamUrl or website here
    // changes what the player and the info dialog use.
    station = (Station) grid.getAdapter().getItem(0);
    station.streamUrl = server.url("/live");
    grid.performItemClick(null, 0, 0);
    // If the stream never starts within 15 seconds, setUp fails and no test runs.
    assertTrue(waitFor(() -> player.getState() == 3, 15000));
  }

  @After
  public void tearDown() throws Exception {
    player.stop();
    waitFor(() -> player.getState() == 1, 10000);
    server.close();
  }

  String text(int id) {
    // The main looper is idled first so that UI updates already posted have landed before the text
    // is read.
    ShadowLooper.idleMainLooper();
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  AlertDialog pickTimer(int choice) {
    activity.findViewById(R.id.btTimer).performClick();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    shadowOf(dialog).clickOnItem(choice);
    return dialog;
  }

  int timerIcon() {
    // Robolectric records which drawable resource created the background, and the tests use that
    // to tell the timer icons apart.
    return shadowOf(activity.findViewById(R.id.btTimer).getBackground()).getCreatedFromResId();
  }

  @Test
  public void sleepTimerCountsDownAndStopsPlayback() throws Exception {
    // endTime is private, so reflection is used to move the timer's end.
    java.lang.reflect.Field endTime = com.dratenor.player.SleepTimer.class.getDeclaredField("endTime");
    endTime.setAccessible(true);
    // Choice 1 is "15 minutes" in SleepTimerDialog's lists.
    pickTimer(1);
    assertEquals("15", text(R.id.txTimer));
    assertEquals(R.drawable.ic_timer_active, timerIcon());
    // The timer runs on the wall clock, which the looper's clock does not move: its end is
    // brought forward instead, and the looper runs the minute ticks.
    endTime.setLong(AppState.sleepTimer, System.currentTimeMillis() + 90000);
    // With 90 seconds left, the minute tick is expected to show "2", so partial minutes round up.
    ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
    assertEquals("2", text(R.id.txTimer));
    // Setting the end to now makes the next tick finish the timer: playback stops, the timer text
    // clears and the status reads "Stopped:" plus the station name.
    endTime.setLong(AppState.sleepTimer, System.currentTimeMillis());
    ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
    assertTrue(waitFor(() -> player.getState() == 1, 10000));
    assertEquals("", text(R.id.txTimer));
    assertEquals("Stopped: 938 Live", text(R.id.txMsg1));
  }

  @Test
  public void sleepTimerOffCancelsIt() throws Exception {
    int[] started = {-1};
    AppState.sleepTimer.addListener(new SleepTimerListener() {
      public void onStarted(SleepTimer timer, int minutes) { started[0] = minutes; }
      public void onCancelled(SleepTimer timer) {}
      public void onTick(SleepTimer timer, int minutes) {}
      public void onFinished(SleepTimer timer) {}
    });
    // Choice 2 starts 30 minutes, and a listener added after the timer was made still gets
    // onStarted.
    pickTimer(2);
    assertEquals(30, started[0]);
    assertEquals("30", text(R.id.txTimer));
    // Choice 0, "Off", cancels the timer: the text clears, the idle icon returns and no minutes
    // remain.
    pickTimer(0);
    assertEquals("", text(R.id.txTimer));
    assertEquals(R.drawable.ic_timer, timerIcon());
    assertEquals(0, AppState.sleepTimer.getRemainingMinutes());
  }

  @Test
  public void infoDialogOpensTheWebsite() {
    activity.findViewById(R.id.btInfo).performClick();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("Visit 938 Live homepage?", shadowOf(dialog).getMessage().toString());
    // Confirming the dialog starts an ACTION_VIEW activity whose data is the station's website.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(station.website, intent.getDataString());

    // With an empty website, confirming starts no activity.
    station.website = "";
    activity.findViewById(R.id.btInfo).performClick();
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void ringingCallPausesAndIdleResumes() throws Exception {
    TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    // A ringing call is expected to pause playback (state 4); returning to idle resumes it (state
    // 3).
    shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
    assertTrue(waitFor(() -> player.getState() == 4, 10000));
    assertEquals("Paused: 938 Live", text(R.id.txMsg1));
    shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
    assertTrue(waitFor(() -> player.getState() == 3, 10000));
  }

  @Test
  public void pausePostsNotificationAndResumeCancelsIt() {
    NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    // Pausing the activity while it plays posts notification 123456, showing the app title and the
    // station name; resuming removes it.
    controller.pause();
    Notification notification = shadowOf(manager).getNotification(123456);
    assertEquals("SG Radio", shadowOf(notification).getContentTitle().toString());
    assertEquals("938 Live", shadowOf(notification).getContentText().toString());
    controller.resume();
    assertNull(shadowOf(manager).getNotification(123456));
  }

  @Test
  public void exitStopsThePlayerAndFinishes() throws Exception {
    // The exit menu item stops the player and finishes the activity.
    shadowOf(activity).clickMenuItem(R.id.action_exit);
    assertTrue(waitFor(() -> player.getState() == 1, 10000));
    assertTrue(activity.isFinishing());
  }
}
