package com.dratenor.metadata;

import java.io.Reader;

public class MetadataReader {

  /**
   * Reads from fin through a parser that is closed before returning.
   */
  public static a.a.j parse(Reader fin)
  {
    a.a.h parser = a.a.a_2.a(fin);
    a.a.j result = parser.a();
    parser.close();
    return result;
  }
}
