/*
 * Covers favourites through the panel's star button, the favourites tab and the saved file, and
 * checks that a destroyed activity stops receiving updates. Each test builds a MainActivity with a
 * local /live stream. tearDown stops AppState.playback and waits for state 1 before closing the
 * server. playFirstStation points the first browse station at that stream and waits for playback
 * state 3.
 */
package com.dratenor.sg_radio;

import static com.dratenor.testing.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.GridView;

import com.dratenor.player.AppState;
import com.dratenor.player.Station;
import com.dratenor.testing.LocalServer;

import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
  LocalServer server;
  ActivityController<MainActivity> controller;

  @Before
  public void setUp() throws Exception {
    server = new LocalServer();
    server.stream("/live", 22050);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
  }

  @After
  public void tearDown() throws Exception {
    AppState.playback.stop();
    waitFor(() -> AppState.playback.getState() == 1, 10000);
    server.close();
  }

  static GridView favoritesGrid(MainActivity activity) {
    return (GridView) activity.favoritesFragment.getView().findViewById(R.id.gridSelect);
  }

  void playFirstStation() throws Exception {
    GridView grid = (GridView) controller.get().browseFragment.getView().findViewById(R.id.gridSelect);
    ((Station) grid.getAdapter().getItem(0)).streamUrl = server.url("/live");
    grid.performItemClick(null, 0, 0);
    assertTrue(waitFor(() -> AppState.playback.getState() == 3, 15000));
  }

  static int favIcon(MainActivity activity) {
    return shadowOf(activity.findViewById(R.id.btFav).getBackground()).getCreatedFromResId();
  }

  @Test
  public void panelButtonTogglesStationInFavoritesTab() throws Exception {
    MainActivity activity = controller.get();
    // With nothing playing, the favourite button does nothing and no toast appears.
    activity.findViewById(R.id.btFav).performClick();
    assertNull(ShadowToast.getLatestToast());

    playFirstStation();
    ShadowLooper.idleMainLooper();
    // Once the station plays, the button shows the off icon, because the station is not yet a
    // favourite.
    assertEquals(R.drawable.my_fav_off, favIcon(activity));
    activity.findViewById(R.id.btFav).performClick();
    ShadowLooper.idleMainLooper();
    // The first click adds the station: a toast names it, the icon switches, and the favourites
    // grid shows its id.
    assertEquals("Added to favorite: 938 Live", ShadowToast.getTextOfLatestToast());
    assertEquals(R.drawable.my_fav, favIcon(activity));
    assertEquals(1, favoritesGrid(activity).getAdapter().getCount());
    assertEquals("938live", ((Station) favoritesGrid(activity).getAdapter().getItem(0)).id);

    // A second click removes the station and empties the favourites grid.
    activity.findViewById(R.id.btFav).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals("Removed from favorite: 938 Live", ShadowToast.getTextOfLatestToast());
    assertEquals(0, favoritesGrid(activity).getAdapter().getCount());
  }

  @Test
  public void favoritesSavedOnPauseAreLoadedByTheNextActivity() throws Exception {
    // The favourite is toggled on the shared store; pausing the activity saves it, and the next
    // activity's new store reads the file back.
    AppState.favorites.toggleFavorite("938live");
    controller.pause();

    MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(1, favoritesGrid(next).getAdapter().getCount());
    assertEquals("938 Live", ((Station) favoritesGrid(next).getAdapter().getItem(0)).name);
  }

  @Test
  public void idOfAStationNoLongerListedIsSkipped() throws Exception {
    // Mode 0 is Context.MODE_PRIVATE. The file is written before the next activity loads it;
    // "gone" matches no station and is skipped.
    try (OutputStream out = controller.get().openFileOutput("favorites.txt", 0)) {
      out.write("gone\nclass95\n".getBytes());
    }
    MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(1, favoritesGrid(next).getAdapter().getCount());
    assertEquals("class95", ((Station) favoritesGrid(next).getAdapter().getItem(0)).id);
  }

  @Test
  public void destroyedActivityGetsNoMoreFavoriteOrTrackUpdates() throws Exception {
    // The grid is kept from before the destroy; the toggle afterwards must leave it empty, so the
    // destroyed activity no longer listens to the store.
    GridView grid = favoritesGrid(controller.get());
    controller.pause().stop().destroy();
    ShadowLooper.idleMainLooper();
    AppState.favorites.toggleFavorite("938live");
    assertEquals(0, grid.getAdapter().getCount());

    // A programme arriving on the shared player must post nothing: the main looper is expected to
    // stay idle for a full second.
    AppState.player.register("s", "dummy", null, true);
    assertTrue(waitFor(() -> AppState.player.getHistory("s", 0, Long.MAX_VALUE) != null, 10000));
    assertFalse(waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle(), 1000));
    AppState.player.release("s");
  }
}
