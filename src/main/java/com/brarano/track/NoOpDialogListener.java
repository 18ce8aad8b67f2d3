/*
 * Dialog button listener that does nothing. One shared static instance lets a button simply close
 * its dialog.
 */
package com.brarano.track;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
   public static final NoOpDialogListener INSTANCE;

   public NoOpDialogListener() {
   }

   static {
      NoOpDialogListener listener = new NoOpDialogListener();
      INSTANCE = listener;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
