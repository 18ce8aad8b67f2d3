/*
 * Sends a row click to the adapter's callbacks with the row's position, which is read at click
 * time so it reflects later moves. It can be RecyclerView.NO_POSITION (-1) during a pending
 * layout.
 */
package app.auth;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
   public final DetailAdapter.DetailHolder holder;

   @Override
   public final void onClick(View view) {
      DetailAdapter.DetailHolder holder = this.holder;
      holder.adapter.callbacks.onResult(holder.getAdapterPosition());
   }

   public ItemClickListener(DetailAdapter.DetailHolder holder) {
      this.holder = holder;
   }
}
