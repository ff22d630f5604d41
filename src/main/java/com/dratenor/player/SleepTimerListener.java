package com.dratenor.player;

/**
 * Events of a SleepTimer, delivered on the thread that started it.
 */
public interface SleepTimerListener {
  void onStarted(SleepTimer timer, int minutes);

  void onCancelled(SleepTimer timer);

  void onTick(SleepTimer timer, int minutes);

  void onFinished(SleepTimer timer);
}
