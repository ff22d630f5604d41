/*
 * Reads one JSON object or array from the reader and closes the parser even when parsing throws.
 */
package com.dratenor.metadata;

import java.io.Reader;

import javax.json.Json;
import javax.json.JsonReader;
import javax.json.JsonStructure;

public class MetadataReader {

  public static JsonStructure parse(Reader fin)
  {
    JsonReader parser = Json.createReader(fin);
    try {
      return parser.read();
    } finally {
      parser.close();
    }
  }
}
