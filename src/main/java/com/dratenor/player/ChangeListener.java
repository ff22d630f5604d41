package com.dratenor.player;

/**
 * Told of each change to a FavoriteStore.
 */
public interface ChangeListener {
  void onChanged();
}
