/*
 * Ends the open tool and keeps its result as the working and output photo.
 */
package lib.body.adjust;

import android.view.View;

import com.bramerel.adjustbody.AdjustLegActivity;

/**
 * Keeps the tool's work: placed tattoos are drawn into the photo, the result becomes the photo the
 * screen hands on and saves, and the tool choice comes back.
 */
public class DoneClickListener implements View.OnClickListener {
    public final AdjustLegActivity activity;

    public DoneClickListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdjustLegActivity a = activity;
        if (a.stepIndex == BodyTools.TATTOO) {
            // For the tattoo tool, the tattoos are flattened into the base and shown as the
            // preview, so the commit below includes them.
            a.originView.showPreview(BodyTools.drawShapes(a, a.originView.getBaseBitmap()));
        }
        a.originView.commit();
        a.originView.restore(true);
        a.resetUi();
        a.resetGestureSettings();
        // Read only after commit and restore, so both fields get the committed bitmap.
        a.workBitmap = a.originView.getBitmap();
        a.bodyShapeBitmap = a.workBitmap;
        a.backButton.setVisibility(View.VISIBLE);
        a.saveButton.setVisibility(View.VISIBLE);
    }
}
