/*
 * Shared base for metadata sources that run as background workers. Subclasses open their page with
 * openConnection, parse it into a Programme stored in programme, and can turn an image response
 * into a bitmap with decodeCover, which closes and disconnects the connection it is given.
 */
package com.dratenor.metadata;

import android.graphics.Bitmap;

import com.dratenor.player.BackgroundWorker;
import com.dratenor.player.BitmapSampler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

abstract public class BaseSource extends BackgroundWorker {

  /**
   * Used as both the target width and height when sampling cover bitmaps.
   */
  public static int coverSize = 250;

  public static String lyricsNotAvailable = "\nLyrics not available.";
  public static String lyricsDefault = lyricsNotAvailable;
  public static String lyricsAndCoverNotAvailable = "\nLyrics and album cover not available.";
  /**
   * Result of the latest work call; SourcePoller reads it after runWorker and skips it when null.
   */
  Programme programme;
  String url;
  
  public BaseSource(String sourceUrl) {
    url = sourceUrl;
  }
  
  /**
   * Returns null when reading the stream fails. The stream is closed and the connection
   * disconnected in the finally block, so the caller cannot reuse the connection afterwards.
   */
  protected Bitmap decodeCover(HttpURLConnection conn) {
    InputStream is = null;
    Bitmap mapCover = null;
    try {
      is = conn.getInputStream();
      mapCover = BitmapSampler.decodeSampledBitmap(is, coverSize, coverSize);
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
      if (conn != null) {
        conn.disconnect();
      }
    }
    return mapCover;
  }    
    
  /**
   * Returns a connected GET connection, or null after logging when the URL is malformed, setup
   * throws, or connect fails; callers must check for null and disconnect when done.
   */
  protected HttpURLConnection openConnection(String userUrl) {
    URL url;
    try {
      url = new URL(userUrl);
    } catch (MalformedURLException e) {
      super.logError("Invalid URL: " + userUrl);
      return null;
    }
    
    HttpURLConnection c = null;
    try {
      c = (HttpURLConnection)url.openConnection();
      c.setReadTimeout(10000 /* milliseconds */);
      c.setConnectTimeout(15000 /* milliseconds */);
      c.setRequestMethod("GET");
      c.setDoInput(true);
      c.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:26.0) Gecko/20100101 Firefox/26.0");
    } catch (IOException e) {
      c.disconnect();
      super.logError("Cant open URL");
      return null;
    }
    
    try {
      c.connect();
    } catch (IOException e) {
      c.disconnect();
      // Nulling here makes a failed connect look to callers the same as the earlier failures.
      c = null;
      super.logError("Cant connect to URL");
    }
    
    return c;
  }

}
