/*
 * Dismisses the dialog passed to the constructor whenever the bound view is clicked.
 */
package app.camera.preview.callbacks;

import android.app.Dialog;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Click listener that dismisses the given dialog.
 */
public class DialogDismissClickListener implements View.OnClickListener {
    /**
     * This field is final, so one listener instance always dismisses the same dialog.
     */
    public final Dialog dialog;

    public DialogDismissClickListener(CameraPreviewActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
