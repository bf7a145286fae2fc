/*
 * Handles long presses on the preview and always returns true, so the long press counts as
 * consumed and no ordinary click follows it. Presses during a pinch are skipped, and otherwise a
 * non-null event handler is only cast to PreviewEventHolder.
 */
package app.camera.preview2;

import android.view.View;

import app.camera.preview.callbacks.PreviewEventHolder;

import java.util.Objects;

public class PreviewLongClickListener implements View.OnLongClickListener {
    public final CameraManager host;

    public PreviewLongClickListener(CameraManager cameraController) {
        this.host = cameraController;
    }

    @Override
    public boolean onLongClick(View v) {
        if (host.scaleDetector.isInProgress()) {
            return true;
        }
        if (host.eventHandler != null) {
            // the event holder takes no action on long clicks
            Objects.requireNonNull((PreviewEventHolder) host.eventHandler);
        }
        return true;
    }
}
