/*
 * Runs a subclass's prepare, work and cleanup steps on one thread and reports each state change,
 * title and status to registered listeners. State is an int: 1 stopped, 2 starting, 3 running, 4
 * paused. start spawns a WorkerThread that calls runWorker. pause, resume and stop are called from
 * other threads; they set flags and interrupt the worker thread, and take effect only when the
 * subclass's work loop calls checkPaused or handlePause.
 */
package com.dratenor.player;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BackgroundWorker {
  Thread workerThread;
  List listeners = new LinkedList();
  int state = 1;
  boolean stopRequested = false;
  boolean pauseRequested = false;
  protected String title;
  protected String extraInfo;
  protected String status;
  /**
   * Total milliseconds spent waiting in handlePause during the current run; runWorker resets it to
   * 0.
   */
  long pausedMillis = 0L;

  public int getState() {
    return this.state;
  }

  /**
   * Listeners are called on the caller's thread, in the order they were added; a value outside 1
   * to 4 is stored but tells no listener.
   */
  protected void setState(int value) {
    this.state = value;
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      WorkerListener listener = (WorkerListener)iterator.next();
      switch(value) {
      case 1:
        listener.onStopped();
        break;
      case 2:
        listener.onStarting();
        break;
      case 3:
        listener.onRunning();
        break;
      case 4:
        listener.onPaused();
      }
    }

  }

  public void addListener(WorkerListener listener) {
    this.listeners.add(listener);
  }

  protected void logError(String message) {
    Log.e("Worker", message);
  }

  public long getPausedMillis() {
    return this.pausedMillis;
  }

  public void removeListener(WorkerListener listener) {
    this.listeners.remove(listener);
  }

  protected void setTitle(String title) {
    this.title = title;
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      WorkerListener listener = (WorkerListener)iterator.next();
      listener.onTitleChanged(title);
    }

  }

  public String getTitle() {
    return this.title;
  }

  protected void setStatus(String status) {
    this.status = status;
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      WorkerListener listener = (WorkerListener)iterator.next();
      listener.onStatusChanged(status);
    }

  }

  public String getStatus() {
    return this.status;
  }

  /**
   * Returns null once the thread is started, or an error text; the state moves to 2 only when the
   * new thread reaches runWorker.
   */
  public String start() {
    if(this.getState() != 1)
      return "Must be in STATE_STOPPED";
    this.workerThread = new WorkerThread(this);
    this.workerThread.start();
    return null;
  }

  /**
   * Runs one full cycle on the calling thread and returns the first error text or null. work runs
   * only if prepare returned null and no stop was asked meanwhile; cleanup, the return to state 1
   * and onFinished happen in every case.
   */
  public String runWorker() {
    String error = null;

    if(this.getState() != 1) {
      error = "Must be in STATE_STOPPED";
    }
    else {
      this.stopRequested = false;
      this.pauseRequested = false;
      // Recorded so pause, resume and stop can interrupt this thread.
      this.workerThread = Thread.currentThread();
      this.pausedMillis = 0L;
      this.title = null;
      this.status = null;
      this.extraInfo = null;
      this.setState(2);
      error = this.prepare();

      if (error == null && !this.isStopRequested()) {
        this.setState(3);
        error = this.work();
      }

      this.cleanup();
      this.setState(1);
      // Called after the state is back to 1, so a subclass can call start again from here.
      this.onFinished();
      this.workerThread = null;
    }

    return error;
  }

  /**
   * Only sets the request; the state becomes 4 when the worker next enters handlePause, and the
   * interrupt wakes a worker that is sleeping.
   */
  public String pause() {
    if(this.getState() != 3) {
      return "Must be in STATE_RUNNING";
    } else {
      this.pauseRequested = true;
      this.onPauseRequested();
      if(this.workerThread != null) {
        this.workerThread.interrupt();
      }

      return null;
    }
  }

  public String resume() {
    if(this.getState() != 4) {
      return "Must be in STATE_PAUSED";
    } else {
      // The interrupt cuts short the one-second sleep in handlePause so the worker goes on without
      // waiting it out.
      this.pauseRequested = false;
      this.onResumeRequested();
      if(this.workerThread != null) {
        this.workerThread.interrupt();
      }

      return null;
    }
  }

  public String stop() {
    if(this.getState() == 1) {
      return "Already stopped";
    } else {
      this.stopRequested = true;
      this.onStopRequested();
      if(this.workerThread != null) {
        this.workerThread.interrupt();
      }

      return null;
    }
  }

  public boolean isStopRequested() {
    return this.stopRequested;
  }

  public void interruptWorker() {
    if(this.workerThread != null) {
      this.workerThread.interrupt();
    }

  }

  protected abstract String prepare();

  protected abstract String work();

  protected abstract void cleanup();

  protected abstract void onFinished();

  protected abstract void onPauseRequested();

  protected abstract void onPausing();

  protected abstract void onResumeRequested();

  protected abstract void onResumed();

  protected abstract void onStopRequested();

  /**
   * Returns true if a stop was requested; otherwise blocks while paused and returns false.
   */
  protected boolean checkPaused() {
    if(this.stopRequested)
      return true;
    this.handlePause();
    return false;
  }

  /**
   * Returns true after waiting out a pause, staying in state 4 throughout. Example: paused at
   * 10000 ms and resumed at 13500 ms adds 3500 to pausedMillis. If a stop ends the wait, the state
   * is left at 4 for runWorker to set to 1.
   */
  protected boolean handlePause() {
    if(this.pauseRequested && !this.stopRequested) {
        this.onPausing();
      long pauseStart = System.currentTimeMillis();
      this.setState(4);

        while(this.pauseRequested && !this.stopRequested) {
          try {
            Thread.sleep(1000L);
          } catch (InterruptedException e) {
          }
        }

        this.onResumed();
        if(!this.stopRequested) {
          this.setState(3);
        }

        this.pausedMillis = System.currentTimeMillis() - pauseStart + this.pausedMillis;
        return true;
    } else {
      return false;
    }
  }
}
