package com.dratenor.player;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Shows a long toast; it must run on the UI thread, which is why checkNetwork posts it with
 * runOnUiThread.
 */
class ToastRunnable implements Runnable {
  private final Activity activity;
  private final String message;

  ToastRunnable(Activity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  public void run() {
    Context context = this.activity;
    CharSequence text = this.message;
    int duration = 1;

    Toast.makeText(context, text, duration).show();
  }
}
