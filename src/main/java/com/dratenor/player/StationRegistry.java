/*
 * Turns the JSON station list bundled as a raw resource into Station objects, then answers lookups
 * by category and by id from that one cached list. Only the constructor runs at creation; the
 * first call to getStations or findStation goes through getAll, which parses the whole file. Later
 * calls scan the same list in file order.
 */
package com.dratenor.player;

import android.content.Context;

import com.dratenor.metadata.MetadataReader;
import com.dratenor.sg_radio.R;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;

/**
 * The stations shipped in res/raw/stations.json, read on first use, since the registry is made
 * before its activity has a Context.
 */
public class StationRegistry {
  private final Context context;
  private List stations;

  public StationRegistry(Context context) {
    this.context = context;
  }

  private synchronized List getAll() {
    // A null list is the only sign that nothing has been read yet. Because the method is
    // synchronized, two threads calling at once cannot both parse the resource.
    if (stations == null) {
      stations = new ArrayList();
      JsonArray list = (JsonArray) MetadataReader.parse(new InputStreamReader(
          context.getResources().openRawResource(R.raw.stations)));
      for (int i = 0; i < list.size(); i++) {
        JsonObject o = list.getJsonObject(i);
        Station station = new Station();
        // The one-argument getString calls throw when the key is missing, so id, category, name
        // and streamUrl must be present in every entry. The other keys fall back to the defaults
        // given.
        station.id = o.getString("id");
        station.category = o.getString("category");
        station.name = o.getString("name");
        station.slogan = o.getString("slogan", "");
        station.language = o.getString("language", "");
        station.website = o.getString("website", "");
        // These three stay null rather than empty when the key is absent, and the player's code
        // tests for null.
        station.streamType = o.getString("streamType", null);
        station.streamUrl = o.getString("streamUrl");
        station.metaType = o.getString("metaType", null);
        station.metaUrl = o.getString("metaUrl", null);
        stations.add(station);
      }
    }
    return stations;
  }

  /** The stations of a category, in list order. */
  public List getStations(String category) {
    List result = new ArrayList();
    for (Station station : (List<Station>) getAll()) {
      // category is never null here, since it is read as a required key, so a null argument
      // matches nothing and returns an empty list.
      if (station.category.equals(category)) {
        result.add(station);
      }
    }
    return result;
  }

  /** Null when no station has this id. */
  public Station findStation(String id) {
    for (Station station : (List<Station>) getAll()) {
      // With duplicate ids, the first one in file order wins.
      if (station.id.equals(id)) {
        return station;
      }
    }
    return null;
  }
}
