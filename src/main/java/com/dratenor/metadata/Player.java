package com.dratenor.metadata;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Player {

  boolean active;
  HashMap sources;    // each connection has a source worker associated with it
  List entryOrder;    // order in which source workers are polled; sources registered at the front come first
  HashMap histories;  // each source has a list of the songs that played recently
  List listeners;     // components who want to be informed of changes
  
  Object historyLock; // these histories are accessed through a dedicated poller thread, so they need synchronization
  
  SourcePoller poller;
  
  boolean pendingRestart;
  
  // a single poller thread polls all registered sources.
  public Player() {
    active = false;
    sources = new HashMap();
    entryOrder = new LinkedList();
    histories = new HashMap();
    listeners = new LinkedList();
    
    historyLock = new Object();
    
    pendingRestart = false;
    poller = new SourcePoller(this);
  }
  
  /**
   * Returns null for a null, empty or unknown type. "dummy" ignores sourceUrl.
   */
  private BaseSource createSource(String sourceType, String sourceUrl) {
    if (sourceType == null || sourceType.equals("")) {
      return null;
    }
    
    if (sourceType.equals("mediacorp")) {
      return new MediacorpSource(sourceUrl);
    } else if (sourceType.equals("clickhere2")) {
      return new JsonSource(sourceUrl);
    } else if (sourceType.equals("radioactive")) {
      return new PlayoutHistorySource(sourceUrl);
    } else if (sourceType.equals("viastreaming")) {
      return new ViaStreamingSource(sourceUrl);
    } else if (sourceType.equals("custom_kih")) {
      return new LastFmSource(sourceUrl);
    } else if (sourceType.equals("icecast2")) {
      return new CurrentSongSource(sourceUrl);
    } else if (sourceType.equals("shoutcast")) {
      return new StreamSongSource(sourceUrl);
    } else if (sourceType.equals("stw")) {
      return new StwSource(sourceUrl);
    } else if (sourceType.equals("dummy")) {
      return new FallbackSource(null);
    }
    return null;
  }
  
  /**
   * Does nothing for an unregistered id. Only a track that differs from the last entry is stored,
   * and only then are listeners notified.
   */
  void addHistory(String sourceId, Programme programme) {
    LinkedList<Programme> list = (LinkedList<Programme>)histories.get(sourceId);
    
    if (list == null) {
      return;
    }
    
    Programme lastTrack = (list.size() == 0) ? null : list.getLast();
    if ((lastTrack == null) || !programme.isSameTrack(lastTrack)) {
      synchronized (historyLock) {
        // keep at most 5 entries per source
        if (list.size() >= 5) {
          list.removeFirst();
        }
        list.add(programme);
      }
      
      notifyListeners(sourceId, programme);
    }
  }
  
  private void notifyListeners(String sourceName, Programme programme) {
    for (Object o : listeners) {
      TrackListener l = (TrackListener)o;
      l.onTrackChanged(sourceName, programme);
    }
  }

  /**
   * Walks newest first to the newest entry with timeMillis <= metadataOffsetTimeMillis, then steps
   * reverseTrackIndex entries further back. Null if none qualifies or the history runs out.
   * Example: times 1000, 2000, 3000 with offset 2500 and index 1 give the 1000 entry.
   */
  public Programme getHistory(String sourceId, int reverseTrackIndex, long metadataOffsetTimeMillis) {
    LinkedList<Programme> list = (LinkedList<Programme>)histories.get(sourceId);
    if (list == null) {
      return null;
    }
    
    Programme p;
    synchronized (historyLock) {
      Iterator it = list.descendingIterator();
      int state = -1;

      for (p = null; it.hasNext(); ) {
        p = (Programme)it.next();
        if (p.timeMillis <= metadataOffsetTimeMillis) {
          state = 0;
          break;
        }
      }

      if (state == 0) {
        for (int i = 0; i != reverseTrackIndex; i++) {
          if (!it.hasNext()) {
            state = -1;
            break;
          }
          p = (Programme)it.next();
        }
      }


      if (state != 0) {
        return null;
      }
    }

    return p;
  }
  
  /**
   * Unknown ids are ignored. The history is dropped together with the source, so getHistory
   * returns null afterwards.
   */
  public String release(String sourceId) {
    // decrement reference count. Remove the source if its count has reached 0.
    SourceEntry s = (SourceEntry)sources.get(sourceId);
    if (s != null) {
      if (--s.refCount == 0) { 
        sources.remove(sourceId);
        entryOrder.remove(s);
        histories.remove(sourceId);
      }
    }
    
    return null;
  }
  
  /**
   * Each call needs a matching release. For an already registered id only the count rises;
   * sourceType, sourceUrl and atFront are ignored.
   */
  public String register(String sourceId, String sourceType, String sourceUrl, boolean atFront) {
    SourceEntry s = (SourceEntry)sources.get(sourceId);
    if (s == null) {
      BaseSource source = this.createSource(sourceType, sourceUrl);
      if (source == null) {
        return "Cant find MetaExtractor";
      }
      s = new SourceEntry(this);
      sources.put(sourceId, s);
      s.source = source;
      if (atFront) {
        entryOrder.add(0, s);
      } else {
        entryOrder.add(s);
      }
      s.name = sourceId;
      s.refCount = 0;     
    }
    s.refCount++;
    
    // A new id gets an empty history; an existing one keeps its entries.
    if (histories.get(sourceId) == null) {
      histories.put(sourceId, new LinkedList<Programme>());
    }
    
    // Start the poller unless it is in state 3. In that state a source added
    // at the front makes the poller interrupt and restart its round.
    int pollerState = poller.getState();
    if (pollerState != 3) {
      poller.start();
    } else if (atFront) {
      // Makes the poller leave its current round and skip the 15 s pause.
      pendingRestart = true;
      poller.interruptWorker();
    }
    
    return null;
  }
  
  public void addListener(TrackListener listener) {
    listeners.add(listener);
  }

  public void removeListener(TrackListener listener) {
    listeners.remove(listener);
  }
}
