/*
 * Click listener that ignores the click, so a dialog button using the shared INSTANCE closes
 * without any other effect and needs no new listener object.
 */
package app.auth;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    public NoOpClickListener() {
    }

    public static final NoOpClickListener INSTANCE;

    static {
        INSTANCE = new NoOpClickListener();
    }
}
