/*
 * Shows the message as a long toast for the activity; NetworkChecker posts it with runOnUiThread
 * so the toast is made on the UI thread.
 */
package com.dratenor.player;

import android.app.Activity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
  private final Activity activity;
  private final String message;

  ToastRunnable(Activity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  public void run() {
    Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
  }
}
