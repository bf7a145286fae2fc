/*
 * Runnable that sends an empty message to the activity's captureHandler through the listener it
 * was built with.
 */
package app.camera.preview.core.callbacks;

/** Posted once the record progress ring is shown: starts the long-press recording (message 275). */
public class RecordAnimationRunnable implements Runnable {
    public final LongPressListener listener;

    public RecordAnimationRunnable(LongPressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The message goes to the handler's queue, so its work runs later on the handler's thread,
        // not inside run().
        listener.activity.captureHandler.sendEmptyMessage(275);
    }
}
