/*
 * Shows an alert dialog on the captured activity when run, built from the title, optional message,
 * button text and close flag given at construction. Because the dialog is created only inside run,
 * whoever executes this Runnable decides when it appears, and Android dialogs must be shown from
 * the main thread.
 */
package app.auth;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DialogRunnable implements Runnable {

    @Override
    public final void run() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "AlertDialog.Builder(this).create()");
        alertDialog.setTitle(title);
        // A null message leaves the dialog with a title and button but no body text.
        if (message != null) {
            alertDialog.setMessage(message);
        }
        // A null button text falls back to "Ok".
        // With finishOnClose the button also calls onBackPressed; otherwise it only dismisses the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, buttonText != null ? buttonText : "Ok", finishOnClose ? new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Sends a back press to the activity, which by default finishes it unless the
                // activity handles back itself.
                activity.onBackPressed();
            }
        } : NoOpClickListener.INSTANCE);
        alertDialog.show();
    }

    public DialogRunnable(AppCompatActivity activity, String title, String message, String buttonText, boolean finishOnClose) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.finishOnClose = finishOnClose;
    }

    public final AppCompatActivity activity;
    public final String title;
    public final String message;
    public final String buttonText;
    public final boolean finishOnClose;
}
