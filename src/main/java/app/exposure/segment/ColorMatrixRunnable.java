/*
 * Holds the ColorMatrixFragment to refresh. run only calls refresh, so the fragment must still be
 * usable when the posted runnable executes.
 */
package app.exposure.segment;

import com.example.blendexposure.ColorMatrixFragment;

/** The adjust panel's refresh, posted after the transaction that shows it. */
public class ColorMatrixRunnable implements Runnable {

    public final ColorMatrixFragment fragment;

    public ColorMatrixRunnable(ColorMatrixFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
