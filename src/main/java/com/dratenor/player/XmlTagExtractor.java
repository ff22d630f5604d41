/*
 * Extracts values from an XML stream for elements at an exact tag path from the root, comparing
 * tag names without regard to case. Each extractor tracks open tags in a 100-slot stack with a
 * depth counter. It compares the whole stack to the path only when the depth equals the path
 * length minus one, so a same-named element at another depth never matches. The three public
 * methods collect a key attribute mapped to element text, element text, and one attribute's
 * values. Namespace processing is off, so prefixed names are compared as written.
 */
package com.dratenor.player;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlTagExtractor {
  /**
   * Four spaces per depth level, used only for the debug output of extractTexts.
   */
  private static String indent(int depth) {
    String indent = "";

    for(int level = 0; level < depth; ++level) {
      indent += "    ";
    }

    return indent;
  }

  /**
   * Maps the value of the given key attribute of each element at the given path to that element's text.
   */
  public static Hashtable extractTextsByAttribute(InputStream stream, String[] path, String keyAttribute, Hashtable result) throws IOException, XmlPullParserException {
    // Passing an existing table merges results from several streams; a repeated key keeps the last
    // text.
    if(result == null) {
      result = new Hashtable();
    }

    XmlPullParser parser = Xml.newPullParser();
    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
    parser.setInput(stream, null);
    // Moves to the root start tag, so the loop's first event is that tag and the root sits at
    // depth 0.
    parser.nextTag();
    int depth = -1;
    String[] tagStack = new String[100];
    int eventType = parser.getEventType();
    String key = null;

    for(boolean matched = false; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
      if(eventType != XmlPullParser.START_DOCUMENT) {
        int index;
        if(eventType == XmlPullParser.START_TAG) {
          ++depth;
          tagStack[depth] = parser.getName();
          if(depth < tagStack.length && depth == path.length - 1) {
            // Empty loop counts the leading tags that match the path: a stack of config, streams,
            // url against that same path stops at 3, a full match.
            for(index = 0; index < path.length && tagStack[index].equalsIgnoreCase(path[index]); ++index) {
            }

            matched = index == path.length;
          } else {
            matched = false;
          }

          if(matched) {
            int attributeCount = parser.getAttributeCount();
            key = null;

            for(index = 0; index < attributeCount; ++index) {
              String attributeName = parser.getAttributeName(index);
              String attributeValue = parser.getAttributeValue(index);
              // Compared case-sensitively here, unlike in extractAttributeValues; only a matched
              // element that carries this attribute gets a key.
              if(attributeName.equals(keyAttribute)) {
                key = attributeValue;
              }
            }
          } else {
            key = null;
          }
          continue;
        }

        if(eventType == XmlPullParser.END_TAG) {
          --depth;
          // Any end tag, including a nested child's, clears the match, so text after a child
          // inside a matched element is skipped.
          matched = false;
          continue;
        }

        if(eventType == XmlPullParser.TEXT && matched && key != null) {
          result.put(key, parser.getText());
        }
      }
    }

    return result;
  }

  public static List extractTexts(InputStream stream, String[] path) throws IOException, XmlPullParserException {
    LinkedList result = new LinkedList();
    XmlPullParser parser = Xml.newPullParser();
    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
    parser.setInput(stream, null);
    parser.nextTag();
    int depth = -1;
    String[] tagStack = new String[100];

    boolean matched = false;
    for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
      if(eventType != XmlPullParser.START_DOCUMENT) {
        int index;
        if(eventType == XmlPullParser.START_TAG) {
          ++depth;
          tagStack[depth] = parser.getName();
          if(depth < tagStack.length && depth == path.length - 1) {
            for(index = 0; index < path.length && tagStack[index].equalsIgnoreCase(path[index]); ++index) {
            }

            matched = index == path.length;
          } else {
            matched = false;
          }
        } else if(eventType == XmlPullParser.END_TAG) {
          --depth;
          matched = false;
        } else if(eventType == XmlPullParser.TEXT && matched) {
          String text = parser.getText();
          result.add(text);
          System.out.println(indent(depth) + "MATCHED !!! '" + text + "'");
        }
      }
    }

    return result;
  }

  public static List extractAttributeValues(InputStream stream, String[] path, String attribute) throws IOException, XmlPullParserException {
    LinkedList result = new LinkedList();
    XmlPullParser parser = Xml.newPullParser();
    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
    parser.setInput(stream, null);
    parser.nextTag();
    String[] tagStack = new String[100];
    int eventType = parser.getEventType();
    int depth = -1;

    for(; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
      if(eventType != XmlPullParser.START_DOCUMENT) {
        // Local to each start tag, so unlike the other extractors no end-tag reset is needed.
        boolean matched;
        int index;
        if(eventType == XmlPullParser.START_TAG) {
          ++depth;
          tagStack[depth] = parser.getName();
          if(depth < tagStack.length && depth == path.length - 1) {
            for(index = 0; index < path.length && tagStack[index].equalsIgnoreCase(path[index]); ++index) {
            }

            matched = index == path.length;
          } else {
            matched = false;
          }

          if(matched) {
            int attributeCount = parser.getAttributeCount();

            for(index = 0; index < attributeCount; ++index) {
              String attributeName = parser.getAttributeName(index);
              String attributeValue = parser.getAttributeValue(index);
              // Attribute names are compared ignoring case, so href and HREF are both collected.
              if(attributeName.equalsIgnoreCase(attribute)) {
                result.add(attributeValue);
              }
            }
          }
        } else if(eventType == XmlPullParser.END_TAG) {
          --depth;
        }
      }
    }

    return result;
  }
}
