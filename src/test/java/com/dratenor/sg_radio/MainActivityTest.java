/*
 * A single smoke test of a freshly set-up MainActivity: its three tabs, the ad bar, the control
 * panel in the stopped state with no station, the station grid's contents and colours, and
 * switching to the player tab.
 */
package com.dratenor.sg_radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void startsWithTabsControlPanelAndStationGrid() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowLooper.idleMainLooper();

    ActionBar bar = activity.getActionBar();
    assertEquals(3, bar.getTabCount());
    assertEquals("STATIONS", bar.getTabAt(0).getText());
    assertEquals("PLAYER", bar.getTabAt(1).getText());
    assertEquals("FAVORITES", bar.getTabAt(2).getText());

    android.view.ViewGroup bottomBar = (android.view.ViewGroup) activity.findViewById(R.id.pnABottom);
    assertEquals("Ad", ((TextView) bottomBar.getChildAt(0)).getText().toString());

    View panel = activity.findViewById(R.id.btPlay);
    assertNotNull(panel);
    assertTrue(panel.isShown());
    // With no station chosen, the panel reads "Stopped." and the info button opens no dialog.
    assertEquals("Stopped.", ((TextView) activity.findViewById(R.id.txMsg1)).getText().toString());
    activity.findViewById(R.id.btInfo).performClick();
    assertNull(ShadowAlertDialog.getLatestDialog());

    GridView grid = (GridView) activity.browseFragment.getView().findViewById(R.id.gridSelect);
    // The browse grid is expected to hold 13 stations laid out in two columns.
    assertEquals(13, grid.getAdapter().getCount());
    assertEquals(2, grid.getNumColumns());
    View first = grid.getAdapter().getView(0, null, grid);
    assertEquals("938 Live", ((TextView) first.findViewById(R.id.tx1)).getText().toString());
    assertEquals("News and talk", ((TextView) first.findViewById(R.id.tx2)).getText().toString());
    TextView language = (TextView) first.findViewById(R.id.tx3);
    assertEquals("English", language.getText().toString());
    // The language label's colour depends on the language: item 0 is English and item 6 gets a
    // different colour.
    assertEquals(0xFFDDDDFF, language.getCurrentTextColor());
    TextView mandarin = (TextView) grid.getAdapter().getView(6, null, grid).findViewById(R.id.tx3);
    assertEquals(0xFFFFDDDD, mandarin.getCurrentTextColor());

    // Selecting tab 1 moves the ViewPager to page 1 and shows the player fragment's song text.
    bar.selectTab(bar.getTabAt(1));
    ShadowLooper.idleMainLooper();
    assertEquals(1, activity.viewPager.getCurrentItem());
    assertTrue(activity.playerFragment.getView().findViewById(R.id.txSong).isShown());
  }
}
