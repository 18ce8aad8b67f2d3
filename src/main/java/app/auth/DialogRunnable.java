package app.auth;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

/**
 * Each run builds and shows a new dialog, so it must run on the UI thread, for example when posted
 * to the activity.
 */
public final class DialogRunnable implements Runnable {

    @Override
    public final void run() {
        c.c.c.d_2 alertDialog = new c.c.c.d_2.a_2(activity).a();
        d.m.b.d_2.b(alertDialog, "AlertDialog.Builder(this).create()");
        alertDialog.setTitle(title);
        // When the message is null, the dialog is left with no message text.
        String s = message;
        if (s != null) {
            // set the message on the dialog's controller and refresh its view if already created
            AlertController alertController = alertDialog.d;
            alertController.f = s;
            // If the view is not yet created, the stored text is what gets shown later.
            TextView textView = alertController.F;
            if (textView != null) {
                textView.setText(s);
            }
        }
        // A null button text falls back to "Ok".
        String s1 = buttonText;
        // -3 is DialogInterface.BUTTON_NEUTRAL. With finishOnClose the button also calls
        // onBackPressed; otherwise it only dismisses the dialog.
        alertDialog.d(-3, (CharSequence)(s1 != null ? s1 : "Ok"), (finishOnClose ? (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                activity.onBackPressed();
            }
        }) : NoOpClickListener.INSTANCE));
        alertDialog.show();
    }

    public DialogRunnable(c.c.c.e_2 activity, String title, String message, String buttonText, boolean finishOnClose) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.finishOnClose = finishOnClose;
    }

    public final c.c.c.e_2 activity;
    public final String title;
    public final String message;
    public final String buttonText;
    public final boolean finishOnClose;
}
