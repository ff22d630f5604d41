/*
 * Counts down minutes on an Android Handler and tells listeners on start, on each tick, on cancel
 * and on finish. SleepTimerTask reposts itself through the shared handler; a non-null handler
 * marks the timer active, and cancelling or finishing clears it. The Handler binds to the calling
 * thread's Looper, so start needs a thread that has one.
 */
package com.dratenor.player;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SleepTimer {
  Handler handler;
  Runnable tickTask;
  long endTime;
  List listeners = new ArrayList();

  private void notifyStarted() {
    int minutes = this.getRemainingMinutes();
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      ((SleepTimerListener)iterator.next()).onStarted(this, minutes);
    }

  }

  private void notifyCancelled() {
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      ((SleepTimerListener)iterator.next()).onCancelled(this);
    }

  }

  final void notifyTick() {
    int minutes = this.getRemainingMinutes();
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      ((SleepTimerListener)iterator.next()).onTick(this, minutes);
    }

  }

  final void notifyFinished() {
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      ((SleepTimerListener)iterator.next()).onFinished(this);
    }

  }

  /**
   * Does nothing when inactive, so cancelling after the timer finished notifies no one.
   */
  public void cancel() {
    if(this.handler != null) {
      this.handler.removeCallbacks(this.tickTask);
      this.handler = null;
      this.notifyCancelled();
    }

  }

  public void start(int minutes) {
    this.cancel();
    this.endTime = System.currentTimeMillis() + 60 * minutes * 1000;
    this.handler = new Handler();
    this.tickTask = new SleepTimerTask(this);
    // Told after the handler is set, since getRemainingMinutes reads 0 without it.
    this.notifyStarted();
    this.handler.postDelayed(this.tickTask, 0L);
  }

  public void addListener(SleepTimerListener listener) {
    this.listeners.add(listener);
  }

  public int getRemainingMinutes() {
    if(this.handler != null) {
      // Subtracting a second and then adding one rounds up to whole minutes: 90000 ms left gives
      // 89000/60000 = 1, plus 1 is 2, and 1000 ms left gives 1.
      long minutes = (this.endTime - 1000L - System.currentTimeMillis()) / 60000L + 1L;
      return minutes >= 0L? (int)minutes : 0;
    } else {
      return 0;
    }
  }

  public void removeListener(SleepTimerListener listener) {
    this.listeners.remove(listener);
  }
}
