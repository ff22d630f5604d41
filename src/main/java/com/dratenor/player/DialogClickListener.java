/*
 * Dialog click listener that holds a SleepTimerDialog reference and takes no action when a button
 * is clicked.
 */
package com.dratenor.player;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
  final SleepTimerDialog dialog;
  
  
  DialogClickListener(SleepTimerDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
  }
}
