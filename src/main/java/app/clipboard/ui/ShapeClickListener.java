/*
 * Opens ClipboardShapeActivity for the current sticker. It closes the border panel and the mix
 * layout and resets the tints. It then hands the activity's edited copy and the sticker's original
 * bitmap to the shape activity through static members. Finally it starts that activity with the
 * sticker view's selected shape position as the select_position extra, using a scale-in animation.
 * Errors show a toast, and borderMenuClosing is cleared afterwards.
 */
package app.clipboard.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.bramerel.clipboard.ClipboardActivity;
import com.bramerel.clipboard.ClipboardShapeActivity;
import com.s.camera.v2.R;

import app.common.util.toast.ToastUtils;

public class ShapeClickListener implements View.OnClickListener {
    public final ClipboardActivity activity;

    public ShapeClickListener(ClipboardActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        try {
            if (activity.borderContainer.getVisibility() == View.VISIBLE)
                activity.colorLayout1.performClick();
            if (activity.stickerMixLayout.getVisibility() == View.VISIBLE)
                activity.stickerMixLayout.setVisibility(View.GONE);
            ClipboardActivity.tintIconsWhite(activity);
            ClipboardShapeActivity.setSourceBitmap(activity.getEditedCopy());
            // The shape screen gets no original bitmap when it can't be read from the sticker
            Bitmap bitmap = null;
            // This inner catch absorbs a missing sticker or a drawable of another type, so the
            // shape screen still opens. In the other listeners the same failure aborts the whole
            // action.
            try {
                bitmap = ((StickerDrawable) activity.stickerView.getCurrentSticker().getDrawable()).originalBitmap;
            } catch (Exception e) {
            }
            ClipboardShapeActivity.stickerBitmap = bitmap;
            Intent intent = new Intent(activity, ClipboardShapeActivity.class);
            intent.putExtra("select_position",
                    activity.stickerView.getShapeItemSelectPosition());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.clipboard_scale_in, 0);
        } catch (Exception e) {
            ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
        activity.borderMenuClosing = false;
    }
}
