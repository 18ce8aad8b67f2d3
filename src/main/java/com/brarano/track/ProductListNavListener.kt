package com.brarano.track

import android.content.Intent
import android.view.View

/**
 * action 0 goes back and action 1 goes home. Any other value does nothing.
 */
internal class ProductListNavListener(private val action:Int, val activity:ProductListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if(action==0){
            activity.onBackPressed()
        }
        else if(action==1){
            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity
            // instead of stacking a new one, and the "EXIT" flag is passed along to it.
            val intent = Intent(activity, MainActivity::class.java)

            // To clean up all activities
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            // To pass any data to next activity
            intent.putExtra("EXIT", true)
            // start your MainActivity
            activity.startActivity(intent)
        }
    }

}
