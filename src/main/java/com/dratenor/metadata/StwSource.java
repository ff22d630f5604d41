/*
 * Fetches an XML now-playing page from the source URL and reads the artist and title from property
 * elements, which are keyed by their name attribute. work builds a new Programme on each call,
 * publishes it in programme only after a successful parse, and marks it ready.
 */
package com.dratenor.metadata;

import com.dratenor.player.XmlTagExtractor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;

public class StwSource extends BaseSource {

  HttpURLConnection connection;
  
  public StwSource(String sourceUrl) {
    super(sourceUrl);
  }
  
  /**
   * Returns false when the connection cannot be opened or extraction throws. Missing properties
   * leave artist or title null but still return true.
   */
  protected boolean parseStwPage(Programme track) {
    connection = super.openConnection(url);
    if (connection == null) {
      return false;
    }
    
    InputStream is = null;
    try {
      is = connection.getInputStream();

      // These element names are passed to XmlTagExtractor, and the name attribute is used as the
      // key of the result.
      String[] tags = {"nowplaying-info-list", "nowplaying-info", "property"};
      Hashtable<String, String> properties = XmlTagExtractor.extractTextsByAttribute(is, tags, "name", null);
      
      track.artist = properties.get("track_artist_name");
      track.title = properties.get("cue_title");
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
        }
      }
    }

    return true;
  }
  
  @Override
  protected String work() {
    // Cleared first, so a failed fetch leaves the poller nothing to add to the history.
    programme = null;
    Programme track = new Programme();
    if (this.parseStwPage(track)) {
      programme = track;
      if (programme.coverUrl != null && !programme.coverUrl.isEmpty()) {
        HttpURLConnection c = super.openConnection(programme.coverUrl);
        if (c != null) {
          programme.cover = super.decodeCover(c);
          c.disconnect();
        }
      }
      
      programme.state = Programme.STATE_READY;
      return null;
    }
   
    // A non-null result signals failure; programme stays null.
    return "Error";
  }

  @Override
  protected String prepare() {
    return null;
  }

  @Override
  protected void onResumeRequested() {
  }

  @Override
  protected void onPauseRequested() {
  }

  @Override
  protected void onResumed() {
  }

  @Override
  protected void onStopRequested() {
  }

  @Override
  protected void cleanup() {
  }

  @Override
  protected void onPausing() {
  }

  @Override
  protected void onFinished() {
  }    

}
