/*
 * Opens the cut-out editor for the current sticker. It first closes the border panel and the mix
 * layout if they are shown, resets the icon tints and sets the is_enter_from_sticker preference to
 * false. It then passes the sticker's original and current bitmaps to CutOutEditActivity through
 * static fields and starts that activity. An exception or OutOfMemoryError shows an error toast,
 * and borderMenuClosing is cleared in both cases.
 */
package app.clipboard.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.jalrevik.CutOutEditActivity;
import com.bramerel.clipboard.ClipboardActivity;
import com.s.camera.v2.R;

import common.util.AppConfig;
import app.common.util.toast.ToastUtils;

public class CutOutClickListener implements View.OnClickListener {
    public final ClipboardActivity activity;

    public CutOutClickListener(ClipboardActivity a) {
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
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_enter_from_sticker", false).apply();
            // The cast needs a current sticker whose drawable is a StickerDrawable; otherwise the
            // exception goes to the catch and the toast, and the cut-out screen is not started.
            StickerDrawable sticker = (StickerDrawable) activity.stickerView.getCurrentSticker().getDrawable();
            // Both bitmaps go through Bitmap.createBitmap, which can allocate, and that is why the
            // catch also covers OutOfMemoryError.
            CutOutEditActivity.sourceBitmap = Bitmap.createBitmap(sticker.originalBitmap);
            CutOutEditActivity.resultBitmap = Bitmap.createBitmap(sticker.bitmap);
            CutOutEditActivity.imageRotation = 0;
            AppConfig.isFromSticker = false;
            Intent intentCut = new Intent(activity, CutOutEditActivity.class);
            activity.startActivity(intentCut);
            activity.overridePendingTransition(R.anim.activity_in, 0);
        } catch (Exception | OutOfMemoryError e) {
            ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
        activity.borderMenuClosing = false;
    }
}
