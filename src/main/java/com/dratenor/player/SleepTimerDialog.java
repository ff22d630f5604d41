package com.dratenor.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A SleepTimer that lets the user pick its duration, or turn it off, from a dialog.
 */
public class SleepTimerDialog extends SleepTimer implements DialogInterface.OnClickListener {
  static final String[] CHOICES = {"Off", "15 minutes", "30 minutes", "60 minutes", "90 minutes", "120 minutes"};
  static final int[] MINUTES = {0, 15, 30, 60, 90, 120};

  public void showDurationPicker(Activity activity) {
    new AlertDialog.Builder(activity)
        .setTitle("Sleep timer")
        .setItems(CHOICES, this)
        .setNegativeButton("Cancel", new DialogClickListener(this))
        .show();
  }

  /** The first choice cancels the timer; the others start it with their minutes. */
  public void onClick(DialogInterface dialog, int which) {
    if (MINUTES[which] == 0) {
      cancel();
    } else {
      start(MINUTES[which]);
    }
  }
}
