/*
 * Starts a fresh sign-in on click. It clears the error and sets loginFailed, which sends
 * AuthIntentTask down its PendingIntent branch. It then resets login state and queues that task on
 * the executor.
 */
package app.auth;

import android.view.View;

import com.brarano.track.LoginActivity;

public final class StartAuthClickListener implements View.OnClickListener {
   public final LoginActivity activity;

   @Override
   public final void onClick(View view) {
      LoginActivity activity = this.activity;
      activity.clearError();
      // The flag is set before the task is submitted, so the task reads the new value.
      activity.loginFailed = true;
      activity.resetLoginState();
      activity.executor.submit(new AuthIntentTask(activity));
   }

   public StartAuthClickListener(LoginActivity activity) {
      this.activity = activity;
   }
}
