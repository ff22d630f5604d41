/*
 * Thread that runs one BackgroundWorker cycle through runWorker, discarding the returned error
 * text.
 */
package com.dratenor.player;

class WorkerThread extends Thread {
  final BackgroundWorker worker;


  WorkerThread(BackgroundWorker worker) {
    this.worker = worker;
  }

  public void run() {
    this.worker.runWorker();
  }
}
