/*
 * Downloads a status feed as text and takes the first value between {"title":" and "}. That value
 * is split into artist and title at its first dash. work publishes a new Programme only on success
 * and marks it ready. Lyrics are set to the combined not-available message.
 */
package com.dratenor.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class ViaStreamingSource extends BaseSource {
  
  HttpURLConnection connection;

  public ViaStreamingSource(String sourceUrl) {
    super(sourceUrl);
  }
  
  // Takes the first "title" entry of the feed and splits it into artist and title at the first '-'.
  private boolean parseViaStreamingPage(Programme track) {
    connection = super.openConnection(super.url);
    if (connection == null) {
      return false;
    }

    String line;
    InputStream is = null;
    try {
      is = connection.getInputStream();
      BufferedReader r = new BufferedReader(new InputStreamReader(is));
      // Lines are joined without separators, so the token search runs over the whole body as one
      // string.
      StringBuffer total = new StringBuffer();
      for (;;) {
        line = r.readLine();
        if (line == null) {
          break;
        }
        total.append(line);
      }
      
      // Example: for the body [{"title":"Artist Name - Song"}], info is "Artist Name - Song" and
      // the dash is at index 12, giving artist "Artist Name" and title "Song". A name such as "A-B
      // - Song" splits at the first dash, giving artist "A" and title "B - Song".
      String token = "{\"title\":\"", end = "\"}";
      int start = total.indexOf(token);
      if (start != -1) {
        int infoEnd = total.indexOf(end, start);
        if (infoEnd != -1) {
          String info = total.substring(start + token.length(), infoEnd).trim();
          System.out.println("info = " + info);
          int dash = info.indexOf('-');
          // A value without a dash is treated as a failed parse.
          if (dash != -1) {
            track.artist = info.substring(0, dash).trim();
            track.title = info.substring(dash + 1).trim();
            track.lyrics = lyricsAndCoverNotAvailable;
            return true;
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // Disconnected on every path through the try, including a successful return.
      if (connection != null) {
        connection.disconnect();
      }
    }
    // Reached when the token, the closing quote-brace, or the dash is missing, or when reading
    // throws.
    return false;    
  }

  @Override
  protected String work() {
    // Cleared first, so the poller sees null after a failed fetch and skips the history update.
    programme = null;
    Programme track = new Programme();
    if (this.parseViaStreamingPage(track)) {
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
   
    // A non-null result signals failure to the worker; programme stays null.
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
