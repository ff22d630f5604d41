/*
 * Takes the station id from the text after the last '=' in url and puts it into a fixed
 * playout-history address. The response is parsed with MetadataReader.parse as a JSON array. The
 * "song" object of the first entry supplies track, artist and an optional coverUrl. work() clears
 * programme and publishes the filled Programme only on success. It then downloads the cover
 * through decodeCover when an address is present and marks the programme KIND_NORMAL.
 */
package com.dratenor.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.json.JsonArray;
import javax.json.JsonObject;

/**
 * Metadata source reading the latest entry of a station's playout history
 */
public class PlayoutHistorySource extends BaseSource {

    HttpURLConnection connection;

    /**
     * Unique constructor
     *
     * @param url A URL whose part after the last '=' is the station id
     */
    public PlayoutHistorySource(String url) {
        super(url);
    }

    private boolean parsePlayoutHistory(Programme p) {
        boolean valid = false;
        InputStream is = null;

        // A malformed url throws MalformedURLException here. The catch below turns it into false
        // before any request is made.
        try {
            // throws if the URL is malformed
            new URL(url);
            // For example, a url ending in "?station=42" yields the id "42". A url with no '=' is
            // rejected.
            int i = url.lastIndexOf('=');
            if (i == -1) {
                return false;
            }
            String urlStr = "http://laylio.radioactive.sg/api/playouthistory?stationId=ZZXXCC".replace("ZZXXCC", url.substring(i + 1));
            // Prints the built address to standard error on every fetch.
            System.err.println("urlStr=" + urlStr);
            connection = super.openConnection(urlStr);
            if (connection != null) {
                is = connection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));

                // A response that is not an array throws ClassCastException, and an empty array
                // throws on index 0. The catch below handles both, so the result is false.
                JsonArray history = (JsonArray) MetadataReader.parse(br);
                JsonObject si = history.getJsonObject(0).getJsonObject("song");
                // An entry without a "song" object leaves valid false. A missing "track" or
                // "artist" makes getString throw, which also gives false.
                if (si != null) {
                    String title = si.getString("track");
                    String artist = si.getString("artist");
                    // The cover URL is optional. When it is absent it stays null, and work()
                    // skips the cover download.
                    String coverUrl = si.getString("coverUrl", null);
                    p.artist = artist;
                    p.title = title;
                    p.coverUrl = coverUrl;
                    // valid is set last, so any earlier exception leaves it false even if some
                    // fields were already assigned.
                    valid = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return valid;
    }

    @Override
    protected String prepare() {
        // nothing to do
        return null;
    }

    /**
     * Never reports an error string. A failed read only leaves programme null.
     */
    @Override
    protected String work() {
        programme = null;
        Programme p = new Programme();
        if (parsePlayoutHistory(p)) {
            programme = p;
            if (p.coverUrl != null && !p.coverUrl.isEmpty()) {
                // This local connection shadows the field, so the cover download does not replace
                // the field's value.
                HttpURLConnection connection = super.openConnection(p.coverUrl);
                if (connection != null) {
                    p.cover = super.decodeCover(connection);
                    connection.disconnect();
                }
            }
            p.kind = Programme.KIND_NORMAL;
        }
        return null;
    }

    @Override
    protected void onResumeRequested() {
    }

    @Override
    protected void onStopRequested() {
    }

    @Override
    protected void onPausing() {
    }

    @Override
    protected void onResumed() {
    }

    @Override
    protected void onPauseRequested() {
    }

    @Override
    protected void onFinished() {
    }

    @Override
    protected void cleanup() {
    }
}
