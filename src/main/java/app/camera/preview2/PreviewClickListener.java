/*
 * Handles plain clicks on the preview. A click during a pinch gesture is ignored; otherwise the
 * only effect is that a non-null event handler must cast to PreviewEventHolder, or the cast
 * throws.
 */
package app.camera.preview2;

import android.view.View;

import app.camera.preview.callbacks.PreviewEventHolder;

import java.util.Objects;

public class PreviewClickListener implements View.OnClickListener {
    public final CameraManager host;

    public PreviewClickListener(CameraManager cameraController) {
        this.host = cameraController;
    }

    @Override
    public void onClick(View v) {
        if (host.scaleDetector.isInProgress()) {
            return;
        }
        if (host.eventHandler != null) {
            // the event holder takes no action on plain clicks
            Objects.requireNonNull((PreviewEventHolder) host.eventHandler);
        }
    }
}
