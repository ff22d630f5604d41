/*
 * Runs Player's polling loop on a background worker. Each round calls runWorker on the entries of
 * entryOrder in turn, passes any programme produced to addHistory, and waits 500 ms between
 * sources and 15 s between rounds. The loop ends when a pause is requested or no entries remain.
 */
package com.dratenor.metadata;

import com.dratenor.player.BackgroundWorker;

import java.util.Iterator;

class SourcePoller extends BackgroundWorker {
  
  final Player player;
  
  SourcePoller(final Player player) {
    super();
    this.player = player;
  }  

  @Override
  protected String work() {
    while (!super.checkPaused()) {
      // No more connections. We're done.
      if (player.entryOrder.size() == 0) {
        break;
      }

      /* sources have their basic entries in form of <Id of connection>=<source worker>.
       * e.g. myconnection1: LastFmSource 
       */
      Iterator it1;
      // Pause is checked before each source, so a pause takes effect in the middle of a round.
      for (it1 = player.entryOrder.iterator(); it1.hasNext() && !super.checkPaused(); ) {
        SourceEntry e = (SourceEntry)it1.next();
        e.source.runWorker();

        Programme p = e.source.programme;
        if (p != null) {
          player.addHistory(e.name, p);
        }
        
        if (!super.checkPaused()) try {
          Thread.sleep(500);
        } catch (InterruptedException ex) {
        }
        
        // register sets pendingRestart when a source is added at the front; leaving the round here
        // starts a new round from the head, so the new source is polled next.
        if (player.pendingRestart) {
          break;
        }
      }
      
      // A restart clears the flag and skips the 15 s wait.
      if (player.pendingRestart) {
        player.pendingRestart = false;
      } else if (!super.checkPaused()) try {
        Thread.sleep(15000);
      } catch (InterruptedException ex) {
      }
    }
    
    return null;
  }

  @Override
  protected String prepare() {
    return null;
  }

  @Override
  protected void onResumeRequested() {
  }

  @Override
  protected void onPauseRequested() {
  }

  @Override
  protected void onResumed() {
  }

  @Override
  protected void onStopRequested() {
  }

  @Override
  protected void cleanup() {
  }

  @Override
  protected void onPausing() {
  }

  @Override
  protected void onFinished() {
    // keep polling while sources remain registered.
    if (player.entryOrder.size() > 0) {
      // Starts the worker again when work has returned while entries are still registered.
      this.start();
    }
  }
}
