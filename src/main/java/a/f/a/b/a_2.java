package a.f.a.b;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.DialogRunnable;

/**
 * Shows an alert from any thread: the dialog is built and shown on the activity's UI thread.
 */
public final class a_2 {

    public static void t(AppCompatActivity activity, String title, String message, String buttonText, boolean finishOnClose) {
        activity.runOnUiThread(new DialogRunnable(activity, title, message, buttonText, finishOnClose));
    }
}
