/*
 * Holds the BackgroundFragment to refresh. run only calls refresh, so the fragment must still be
 * usable when the posted runnable executes.
 */
package app.exposure.segment;

import com.example.blendexposure.BackgroundFragment;

/** The background panel's refresh, posted after the transaction that shows it. */
public class BackgroundRunnable implements Runnable {

    public final BackgroundFragment fragment;

    public BackgroundRunnable(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
