@file:JvmName("Alert")

package app.ui.dialog.alert

import androidx.appcompat.app.AppCompatActivity
import app.auth.DialogRunnable

/**
 * Shows an alert from any thread: the dialog is built and shown on the activity's UI thread.
 */
fun showAlert(activity: AppCompatActivity, title: String?, message: String?, buttonText: String?, finishOnClose: Boolean) {
    activity.runOnUiThread(DialogRunnable(activity, title, message, buttonText, finishOnClose))
}
