/*
 * Runs every metadata source type against pages served by a LocalServer. Robolectric is needed so
 * that Bitmap can be created and decoded. poll registers one source on a new Player, waits up to
 * ten seconds for its first stored programme, releases the source and returns that programme; each
 * test then checks the parsed fields. A new server is started before each test and closed after
 * it.
 */
package com.dratenor.metadata;

import static com.dratenor.testing.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dratenor.testing.LocalServer;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each source type that Player.createSource names, on a page served here. */
@RunWith(RobolectricTestRunner.class)
public class SourceTypesTest {
  LocalServer server;

  @Before
  public void setUp() throws Exception {
    server = new LocalServer();
  }

  @After
  public void tearDown() {
    server.close();
  }

  /** Registers the source with a new Player and returns the first programme it stores. */
  Programme poll(String type, String url) throws Exception {
    Player player = new Player();
    assertNull(player.register("s", type, url, true));
    // The boolean that waitFor returns is ignored here; if it times out, the assertNotNull below
    // fails instead.
    waitFor(() -> player.getHistory("s", 0, Long.MAX_VALUE) != null, 10000);
    Programme programme = player.getHistory("s", 0, Long.MAX_VALUE);
    // The source is released before the assertion, so polling stops even when nothing arrived.
    player.release("s");
    assertNotNull(programme);
    return programme;
  }

  static byte[] png(int size) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // A blank square PNG of the given side length, whose width the cover assertions read back.
    Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  @Test
  public void mediacorpReadsSongLyricsAndRelativeCover() throws Exception {
    // The mediacorp type is given a station id, not a URL. The pages sit at the paths that source
    // requests for id class95.
    String base = "/RadioLive/radioliveplayer/";
    server.page(base + "songInfo.asp?id=class95", "Some Band<br>Some Song");
    server.page(base + "lyrics.asp?id=class95", "First line<br>Second line");
    // The img src is relative and resolves against the albumCover page's directory to base +
    // "art/c.png".
    server.page(base + "albumCover.asp?id=class95", "<html>\n<img src=\"art/c.png\">\n</html>");
    server.page(base + "art/c.png", png(1000));
    Programme p = poll("mediacorp", "class95");
    assertEquals("Some Band", p.artist);
    assertEquals("Some Song", p.title);
    assertEquals("First line\nSecond line", p.lyrics);
    assertEquals(Programme.KIND_NORMAL, p.kind);
    // A 1000-pixel cover is expected back at 500 pixels wide, so the source scales large covers
    // down.
    assertEquals(500, p.cover.getWidth());
  }

  @Test
  public void mediacorpStationContentIsSpecialWithoutLyrics() throws Exception {
    // When the artist part is the station's own name, the programme is marked KIND_SPECIAL and its
    // lyrics stay null even though a lyrics page is served. Text with no <br> gives a null artist.
    server.page("/RadioLive/radioliveplayer/songInfo.asp?id=class95", "Class 95 Breakfast<br>Show");
    server.page("/RadioLive/radioliveplayer/lyrics.asp?id=class95", "never read");
    Programme p = poll("mediacorp", "class95");
    assertEquals(Programme.KIND_SPECIAL, p.kind);
    assertNull(p.lyrics);

    server.page("/RadioLive/radioliveplayer/songInfo.asp?id=gold905", "Gold 90.5 Drive Time");
    assertNull(poll("mediacorp", "gold905").artist);
  }

  @Test
  public void mediacorpWithUnreachableCoverHostStillGivesTheSong() throws Exception {
    // Binding to port 0 and then closing the socket yields a port with no listener, so the cover
    // fetch fails; the song must still come through, with a null cover.
    int closedPort;
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    server.page("/RadioLive/radioliveplayer/songInfo.asp?id=class95", "Some Band<br>Some Song");
    server.page("/RadioLive/radioliveplayer/albumCover.asp?id=class95",
        "<img src=\"http://127.0.0.1:" + closedPort + "/c.png\">");
    Programme p = poll("mediacorp", "class95");
    assertEquals("Some Song", p.title);
    assertNull(p.cover);
  }

  @Test
  public void clickhere2ReadsJson() throws Exception {
    server.page("/now.json", "{\"artist\": \"Band\",\n \"song\": \"Tune\"}");
    // clickhere2 is given a full URL; the JSON key "artist" maps to artist and "song" maps to
    // title.
    Programme p = poll("clickhere2", server.url("/now.json"));
    assertEquals("Band", p.artist);
    assertEquals("Tune", p.title);
    assertEquals(Programme.STATE_READY, p.state);
  }

  @Test
  public void clickhere2WithoutSongKeyGivesNothing() throws Exception {
    server.page("/now.json", "{\"artist\": \"Band\"}");
    Player player = new Player();
    player.register("s", "clickhere2", server.url("/now.json"), true);
    // With no "song" key nothing is stored, so waitFor gives up after two seconds and returns
    // false.
    assertFalse(waitFor(() -> player.getHistory("s", 0, Long.MAX_VALUE) != null, 2000));
    player.release("s");
  }

  @Test
  public void radioactiveReadsPlayoutHistoryAndCover() throws Exception {
    // The registered URL carries station=42, and the history is served at the playouthistory path
    // with stationId=42. Only the first array entry may become the programme, and its coverUrl
    // points back at this server.
    server.page("/api/playouthistory?stationId=42", "[{\"song\": {\"track\": \"Tune\", \"artist\": \"Band\", \"coverUrl\": \""
        + server.url("/c.png") + "\"}}, {\"song\": {\"track\": \"Old\", \"artist\": \"Other\"}}]");
    server.page("/c.png", png(100));
    Programme p = poll("radioactive", "http://example.invalid/?station=42");
    assertEquals("Band", p.artist);
    assertEquals("Tune", p.title);
    assertEquals(100, p.cover.getWidth());
  }

  @Test
  public void viastreamingSplitsTitleAtDash() throws Exception {
    // The first item's title is split at " - " into artist and title, and lyrics get the shared
    // not-available text.
    server.page("/feed", "{\"items\":[{\"title\":\"Band - Tune\"},\n{\"title\":\"Old - Song\"}]}");
    Programme p = poll("viastreaming", server.url("/feed"));
    assertEquals("Band", p.artist);
    assertEquals("Tune", p.title);
    assertEquals(BaseSource.lyricsAndCoverNotAvailable, p.lyrics);
  }

  @Test
  public void customKihScrapesSecondRccLineAndCover() throws Exception {
    // The second div with class rcc holds "artist - title", and &amp; is decoded. The expected
    // coverUrl is the page URL followed by the img src, here /fm/c.png.
    server.page("/fm", "<div class=\"rcc\">header</div>\n<div class=\"rcc\">Tom &amp; Jerry - Chase</div>\n"
        + "<p><img src=\"/c.png\"> Powered by Last.fm</p>\n");
    server.page("/fm/c.png", png(100));
    Programme p = poll("custom_kih", server.url("/fm"));
    assertEquals("Tom & Jerry", p.artist);
    assertEquals("Chase", p.title);
    assertEquals(server.url("/fm/c.png"), p.coverUrl);
    assertNotNull(p.cover);
  }

  @Test
  public void icecast2ReadsLineAfterCurrentSong() throws Exception {
    // icecast2 takes the "artist - title" text from the line after the one containing "Current
    // Song:".
    server.page("/status", "<tr><td>Current Song:</td>\n<td class=\"streamdata\">Band - Tune</td></tr>\n");
    Programme p = poll("icecast2", server.url("/status"));
    assertEquals("Band", p.artist);
    assertEquals("Tune", p.title);
  }

  @Test
  public void shoutcastDropsPlaceholderAndTrailingTag() throws Exception {
    // The placeholder artist becomes null, and the trailing bracketed tag is cut, leaving a title
    // that ends with a space.
    server.page("/index.html", "<tr><td>Current Song: </td><td><b>Information Not Entered by Broadcaster - Tune [abc]</b></td></tr>");
    Programme p = poll("shoutcast", server.url("/index.html"));
    assertNull(p.artist);
    assertEquals("Tune ", p.title);
  }

  @Test
  public void stwReadsPropertiesByName() throws Exception {
    // stw picks properties by their name attribute, and CDATA content is read as plain text.
    server.page("/np.xml", "<?xml version=\"1.0\"?><nowplaying-info-list><nowplaying-info>"
        + "<property name=\"cue_title\"><![CDATA[Tune]]></property>"
        + "<property name=\"track_artist_name\">Band</property></nowplaying-info></nowplaying-info-list>");
    Programme p = poll("stw", server.url("/np.xml"));
    assertEquals("Band", p.artist);
    assertEquals("Tune", p.title);
  }

  @Test
  public void dummyGivesPlaceholderProgramme() throws Exception {
    // dummy ignores the URL and stores fixed placeholder strings.
    Programme p = poll("dummy", "ignored");
    assertEquals("Artist not available", p.artist);
    assertEquals("Title not available", p.title);
  }
}
