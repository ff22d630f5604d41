/*
 * Robolectric tests that start MainActivity, point stations in its grid at a LocalServer, tap grid
 * items, and then check the player and the screen. The LocalServer provides an endless 44100 Hz
 * WAV at /live, fixed pages, and paths that return 404. Each test polls the shared player with
 * waitFor until it reaches a state number, then reads the status text, item backgrounds or
 * player-tab views after idling the main looper. tearDown needs the player back at state 1 before
 * the server closes, so that no stream outlives the test.
 */
package com.dratenor.sg_radio;

import static com.dratenor.testing.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.os.Parcel;
import android.widget.GridView;
import android.widget.TextView;

import com.dratenor.player.AppState;
import com.dratenor.player.RadioPlayer;
import com.dratenor.player.Station;
import com.dratenor.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
  LocalServer server;
  MainActivity activity;
  RadioPlayer player;
  GridView grid;

  @Before
  public void setUp() throws Exception {
    // The server is created before the activity because its constructor sets the JVM's HTTP proxy
    // properties, which any connection the app opens will then use.
    server = new LocalServer();
    server.stream("/live", 44100);
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The player comes from a static field, so it outlives each activity; tearDown has to stop it.
    player = AppState.playback;
    grid = (GridView) activity.browseFragment.getView().findViewById(R.id.gridSelect);
  }

  @After
  public void tearDown() throws Exception {
    player.stop();
    // Waiting here keeps a stream thread from one test from running into the next test's server.
    waitFor(() -> player.getState() == 1, 10000);
    server.close();
  }

  /**
   * This returns the adapter's own Station object, so changing its fields sets what a later tap
   * will open.
   */
  Station station(int position) {
    return (Station) grid.getAdapter().getItem(position);
  }

  void tap(int position) {
    // A fresh item view is built for each tap; the click goes through the grid's item-click
    // listener with id 0.
    grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
  }

  String status() {
    // Posted UI updates run only once the main looper is idled, so the text is read after that.
    ShadowLooper.idleMainLooper();
    return ((TextView) activity.findViewById(R.id.txMsg1)).getText().toString();
  }

  int background(int position) {
    // The item's background is compared by the drawable resource it was inflated from.
    return shadowOf(grid.getAdapter().getView(position, null, grid).getBackground()).getCreatedFromResId();
  }

  @Test
  public void tapPlaysStationMarksItAndTapAgainOpensPlayerTab() throws Exception {
    station(0).streamUrl = server.url("/live");
    tap(0);
    assertTrue(waitFor(() -> player.getState() == 3 && player.getSampleRate() > 0, 15000));
    // The server streams at 44100 Hz, and the status text is expected to show that rate as
    // "44kHz".
    assertEquals("Playing 938 Live (44kHz) ...", status());
    assertEquals(R.drawable.bg_bbff44_333344, background(0));

    // A second tap on the station that is already playing is expected to switch the pager to page
    // 1, and leave the player in state 3.
    tap(0);
    ShadowLooper.idleMainLooper();
    assertEquals(1, activity.viewPager.getCurrentItem());
    assertEquals(3, player.getState());
  }

  @Test
  public void asxPlaylistWithDeadFirstEntryPlaysTheSecond() throws Exception {
    // The first entry points at a path the server answers with 404, so the player only reaches
    // state 3 if it moves on to the second entry.
    server.page("/list.asx", "<asx version=\"3.0\"><entry><ref href=\"" + server.url("/dead")
        + "\"/></entry><entry><ref href=\"" + server.url("/live") + "\"/></entry></asx>");
    Station station = station(1);
    station.streamType = "asx";
    station.streamUrl = server.url("/list.asx");
    tap(1);
    assertTrue(waitFor(() -> player.getState() == 3, 20000));
    assertEquals(server.url("/live"), station.tokens[0]);
  }

  @Test
  public void streamThatEndsShowsReconnectStatus() throws Exception {
    // 2205 frames at 22050 Hz is a tenth of a second, or 8820 data bytes after the 44-byte header,
    // so the stream ends almost at once.
    server.page("/short.wav", LocalServer.wav(22050, 2205));
    station(2).streamUrl = server.url("/short.wav");
    tap(2);
    assertTrue(waitFor(() -> String.valueOf(player.getStatus()).startsWith("Connection down"), 15000));
    assertTrue(status().startsWith("Connection down. Retrying"));
  }

  @Test
  public void stopButtonShowsStopped() throws Exception {
    station(0).streamUrl = server.url("/live");
    tap(0);
    assertTrue(waitFor(() -> player.getState() == 3, 15000));
    activity.findViewById(R.id.btStop).performClick();
    assertTrue(waitFor(() -> player.getState() == 1, 10000));
    assertEquals("Stopped: 938 Live", status());
    assertEquals(R.drawable.bg_333344_333344, background(0));
  }

  @Test
  public void tapOnAnotherStationWhilePlayingSwitchesToIt() throws Exception {
    station(0).streamUrl = server.url("/live");
    station(3).streamUrl = server.url("/live");
    tap(0);
    assertTrue(waitFor(() -> player.getState() == 3, 15000));
    tap(3);
    // Both stations use the same stream, so the switch can only be seen in the current station's
    // identity, not in the audio.
    assertTrue(waitFor(() -> player.getCurrentStation() == station(3) && player.getState() == 3, 15000));
    assertSame(station(0), player.getPreviousStation());
    assertEquals("Playing Gold 90.5 (44kHz) ...", status());
  }

  @Test
  public void unreachableStreamShowsServerMessage() throws Exception {
    station(4).streamUrl = server.url("/dead");
    tap(4);
    assertTrue(waitFor(() -> player.getState() == 1 && player.getTitle() != null, 15000));
    assertEquals("Cant connect to radio server, please try again later", status());
  }

  @Test
  public void playingTrackShowsOnPlayerTabAndGrid() throws Exception {
    server.page("/now.json", "{\"artist\": \"Band\", \"song\": \"Tune\"}");
    Station station = station(0);
    station.streamUrl = server.url("/live");
    // The "clickhere2" meta type is expected to read artist and song from the JSON page.
    station.metaType = "clickhere2";
    station.metaUrl = server.url("/now.json");
    tap(0);
    assertTrue(waitFor(() -> player.getState() == 3 && player.getProgramme(0) != null, 15000));
    ShadowLooper.idleMainLooper();
    android.view.View tab = activity.playerFragment.getView();
    assertEquals("Band : Tune", ((TextView) tab.findViewById(R.id.txSong)).getText().toString());
    android.view.View item = grid.getAdapter().getView(0, null, grid);
    assertEquals("Tune", ((TextView) item.findViewById(R.id.tx2)).getText().toString());
    assertEquals("Band", ((TextView) item.findViewById(R.id.tx3)).getText().toString());

    TextView lyrics = (TextView) tab.findViewById(R.id.txLyrics);
    tab.findViewById(R.id.btLyrics).performClick();
    tab.findViewById(R.id.btZoomIn).performClick();
    tab.findViewById(R.id.btZoomIn).performClick();
    tab.findViewById(R.id.btZoomIn).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(android.view.View.VISIBLE, lyrics.getVisibility());
    assertEquals(com.dratenor.metadata.BaseSource.lyricsDefault, lyrics.getText().toString());
    // Dividing the text size in pixels by scaledDensity gives scaled pixels, so three zoom-ins are
    // expected to reach 22 and then disable the button.
    assertEquals(22f, lyrics.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
    assertTrue(!tab.findViewById(R.id.btZoomIn).isEnabled());

    tab.findViewById(R.id.btPg2).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals("Song Title 2", ((TextView) tab.findViewById(R.id.txSong)).getText().toString());
    assertTrue(lyrics.getText().toString().startsWith("\nNothing here for now."));
  }

  /** An audio output whose setup fails, so the track stays uninitialized. */
  @Implements(AudioTrack.class)
  public static class FailingAudioTrack extends ShadowAudioTrack {
    @Implementation
    protected int native_setup(Object track, Object attributes, int[] rate, int channelMask, int channelIndexMask,
        int format, int bufferSize, int mode, int[] session, Parcel source, long nativeTrack, boolean offload,
        int encapsulationMode, Object tunerConfiguration, String packageName) {
      // A nonzero result from native setup leaves the track uninitialized.
      return -20;
    }
  }

  @Test
  @Config(shadows = FailingAudioTrack.class)
  public void audioOutputThatFailsEndsTheRun() throws Exception {
    station(0).streamUrl = server.url("/live");
    tap(0);
    assertTrue(waitFor(() -> player.getState() == 3, 15000));
    // The player reaches state 3 first; the failing output must then bring it to state 1 within 5
    // seconds.
    assertTrue(waitFor(() -> player.getState() == 1, 5000));
  }
}
