/*
 * Click handler that closes the shape activity with a scale-out animation.
 */
package app.clipboard.ui;

import android.view.View;

import com.bramerel.clipboard.ClipboardShapeActivity;
import com.s.camera.v2.R;

public class ClipboardShapeCloseListener implements View.OnClickListener {
    public final ClipboardShapeActivity activity;

    public ClipboardShapeCloseListener(ClipboardShapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // This is called right after finish; 0 gives the screen underneath no enter animation.
        activity.overridePendingTransition(0, R.anim.clipboard_scale_out);
    }
}
