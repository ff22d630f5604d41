/*
 * Receives BackgroundWorker's state changes and its title and status updates on the thread making
 * them.
 */
package com.dratenor.player;

public interface WorkerListener {
  void onStarting();

  void onRunning();

  void onPaused();

  void onStopped();

  void onTitleChanged(String title);

  void onStatusChanged(String status);
}
