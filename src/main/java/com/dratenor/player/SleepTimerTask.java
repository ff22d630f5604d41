/*
 * Runs one timer tick: at or past the end time it reports finish and deactivates the timer;
 * otherwise it reports a tick and reposts itself after a minute or the shorter time left.
 */
package com.dratenor.player;

class SleepTimerTask implements Runnable {
  final SleepTimer timer;

  SleepTimerTask(SleepTimer self) {
    this.timer = self;
  }

  public void run() {
    long now = System.currentTimeMillis();
    if (now >= this.timer.endTime) {
      this.timer.notifyFinished();
      this.timer.handler = null;
    } else {
      long delay = 60000L;
      if(now + 60000L > this.timer.endTime) {
        delay = this.timer.endTime - now;
      }

      this.timer.notifyTick();
      // Checked again because a listener's onTick may have cancelled the timer.
      if(this.timer.handler != null) {
        this.timer.handler.postDelayed(this, delay);
      }

    }
  }

}
