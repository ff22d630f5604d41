package com.dratenor.player;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The favourite station ids, kept one per line in the app's own file storage.
 */
public class FavoriteStore {
  static final String FILE_NAME = "favorites.txt";
  List items = new ArrayList();
  List listeners = new ArrayList();

  public List getItems() {
    return items;
  }

  public boolean isFavorite(String id) {
    return items.contains(id);
  }

  /** Adds the id if absent, else removes it, then tells the listeners. */
  public void toggleFavorite(String id) {
    if (!items.remove(id)) {
      items.add(id);
    }
    for (Object listener : new ArrayList(listeners)) {
      ((ChangeListener) listener).onChanged();
    }
  }

  public void addListener(ChangeListener listener) {
    listeners.add(listener);
  }

  public void removeListener(ChangeListener listener) {
    listeners.remove(listener);
  }

  /** Replaces the ids with the saved ones; nothing saved yet leaves the list empty. */
  public void loadFavorites(Activity activity) {
    items.clear();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.openFileInput(FILE_NAME), "UTF-8"))) {
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.length() > 0) {
          items.add(line);
        }
      }
    } catch (FileNotFoundException e) {
      // nothing saved yet
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void saveFavorites(Activity activity) throws IOException {
    try (Writer writer = new OutputStreamWriter(activity.openFileOutput(FILE_NAME, Context.MODE_PRIVATE), "UTF-8")) {
      for (Object id : items) {
        writer.write(id + "\n");
      }
    }
  }
}
