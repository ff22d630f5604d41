/*
 * Holds one track's metadata as filled in by a source, together with a load state and a kind flag.
 * Player compares entries with isSameTrack so a repeated track is not added to a history twice.
 */
package com.dratenor.metadata;

import android.graphics.Bitmap;

public class Programme {
  /**
   * A source sets STATE_READY once a programme is filled.
   */
  public static int STATE_NONE = 0;
  public static int STATE_LOADING = 1;
  public static int STATE_READY = 2;
  public static int KIND_NORMAL = 0;
  public static int KIND_SPECIAL = 1;
  
  public String artist;
  public String title;
  public String album;
  public String lyrics;
  public String coverUrl;
  public Bitmap cover;
  public long timeMillis; // time in milliseconds
  public int state;
  public int kind;
  
  public Programme() {
    timeMillis = 0;
    state = STATE_NONE;
  }
  
  /**
   * Compares by title when this track has one, otherwise by artist. With neither set, or with a
   * null other, the result is false, so such a programme always counts as a new track.
   */
  public boolean isSameTrack(Programme other) {
    boolean isSame = false;
    if (other != null) {
      if (this.title != null) {
        isSame = title.equals(other.title);
      } else if (this.artist != null) {
        isSame = artist.equals(other.artist);
      }
    }
    return isSame;
  }
  
  @Override
  public String toString() {
    return "artist=" + artist + " title=" + title + " album=" + album;
  }
}
