/*
 * Queues RefreshLoginTask on the activity's executor when the view is clicked, so resetLoginState
 * runs there rather than in the click handler.
 */
package app.auth;

import android.view.View;

import com.brarano.track.LoginActivity;

public final class SignInClickListener implements View.OnClickListener {
   public final LoginActivity activity;

   @Override
   public final void onClick(View view) {
      LoginActivity activity = this.activity;
      activity.executor.submit(new RefreshLoginTask(activity));
   }

   public SignInClickListener(LoginActivity activity) {
      this.activity = activity;
   }
}
