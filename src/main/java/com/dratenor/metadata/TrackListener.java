/*
 * Player calls this with the source id each time a new track enters that source's history.
 */
package com.dratenor.metadata;

public interface TrackListener {
  void onTrackChanged(String source, Programme programme);
}
