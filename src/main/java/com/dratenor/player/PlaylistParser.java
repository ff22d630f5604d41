/*
 * Turns a station's playlist response into candidate stream URLs according to its type. A null,
 * empty or "shoutcast" type gives just the default URL without reading the stream. "asx" takes the
 * href attributes of asx/entry/ref elements, "radioactive" takes the text of config/streams/url
 * elements, and any other type yields null.
 */
package com.dratenor.player;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class PlaylistParser {
    public static String[] parsePlaylist(String type, String defaultUrl, InputStream stream) throws IOException, XmlPullParserException {
      if(type != null && !type.equals("") && !type.equals("shoutcast")) {
        if(type.equals("asx")) {
          return (String[])XmlTagExtractor.extractAttributeValues(stream, new String[]{"asx", "entry", "ref"}, "href").toArray(new String[0]);
        } else if(!type.equals("radioactive")) {
          return null;
        } else {
            List urls = XmlTagExtractor.extractTexts(stream, new String[]{"config", "streams", "url"});
            return (String[])urls.toArray(new String[0]);
        }
      } else {
        LinkedList urls = new LinkedList();
        urls.add(defaultUrl);
        return (String[])urls.toArray(new String[0]);
      }
    }
}
