package com.dratenor.metadata;

/**
 * One per registered id; Player drops it when refCount returns to 0.
 */
class SourceEntry {
  public String name;       // id of the connection
  public int refCount;      // reference count
  public BaseSource  source;// metadata source
  
  final Player player;
  
  SourceEntry(final Player player) {
    this.player = player;
    name = null;
    refCount = 0;
    source = null;
  }
}
