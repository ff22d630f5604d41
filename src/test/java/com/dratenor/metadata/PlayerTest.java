/*
 * Tests Player's per-source history: repeated tracks are stored once, only the newest five are
 * kept, entries are looked up by index and cut-off time, and the history is dropped only by the
 * last release. playerWithHistory seeds an empty list for source "s" so that addHistory has
 * somewhere to store entries without calling register.
 */
package com.dratenor.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

/** Player's history rules. */
public class PlayerTest {

  static Programme track(String title, long time) {
    Programme p = new Programme();
    p.title = title;
    p.timeMillis = time;
    return p;
  }

  static Player playerWithHistory() {
    Player player = new Player();
    player.histories.put("s", new LinkedList<Programme>());
    return player;
  }

  @Test
  public void sameTrackIsStoredOnceAndListenersToldOfNewOnes() {
    Player player = playerWithHistory();
    List<String> told = new ArrayList<>();
    player.addListener((source, programme) -> told.add(source + ":" + programme.title));
    player.addHistory("s", track("a", 1));
    player.addHistory("s", track("a", 2));
    player.addHistory("s", track("b", 3));
    // "other" has no history list, so this track is neither stored nor passed to listeners; the
    // listeners see only s:a and s:b.
    player.addHistory("other", track("c", 4));
    assertEquals(List.of("s:a", "s:b"), told);
    // Index 0 is the newest entry at or before the given time.
    assertEquals("b", player.getHistory("s", 0, 10).title);
    assertEquals("a", player.getHistory("s", 1, 10).title);
    assertNull(player.getHistory("s", 2, 10));
  }

  @Test
  public void keepsTheLastFiveTracks() {
    Player player = playerWithHistory();
    for (int i = 1; i <= 6; i++) {
      player.addHistory("s", track("t" + i, i));
    }
    // After six additions the oldest, t1, is gone, so index 4 is t2 and index 5 is empty.
    assertEquals("t2", player.getHistory("s", 4, 100).title);
    assertNull(player.getHistory("s", 5, 100));
  }

  @Test
  public void historyFollowsTheGivenTime() {
    Player player = playerWithHistory();
    Programme first = track("a", 1000);
    player.addHistory("s", first);
    player.addHistory("s", track("b", 2000));
    player.addHistory("s", track("c", 3000));
    // A time of 2500 hides c (3000), so index 0 is b and index 1 is a. A time of 999 is earlier
    // than every entry and gives null.
    assertEquals("b", player.getHistory("s", 0, 2500).title);
    assertSame(first, player.getHistory("s", 1, 2500));
    assertNull(player.getHistory("s", 0, 999));
  }

  @Test
  public void releaseDropsHistoryOnceTheLastRegistrationGoes() {
    Player player = new Player();
    player.register("s", "dummy", null, false);
    player.register("s", "dummy", null, false);
    // Two registrations need two releases; the first release leaves the history in place.
    player.release("s");
    assertTrue(player.histories.containsKey("s"));
    player.release("s");
    assertFalse(player.histories.containsKey("s"));
    assertNull(player.getHistory("s", 0, Long.MAX_VALUE));
  }

  @Test
  public void unknownTypeIsRefused() {
    Player player = new Player();
    // register returns an error string for an unknown type or a null type, and null on success.
    assertEquals("Cant find MetaExtractor", player.register("s", "nosuch", "x", true));
    assertEquals("Cant find MetaExtractor", player.register("s", null, "x", true));
  }
}
