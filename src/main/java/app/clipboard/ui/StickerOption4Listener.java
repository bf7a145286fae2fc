/*
 * Click handler that sets filter mode 4 on the current sticker's drawable and redraws the sticker
 * view. It first resets the activity's labels to white and gives colorLabel5 the accent color of
 * the app variant named by the package name. Any exception, such as a drawable that isn't a
 * StickerDrawable, ends in a generic error toast.
 */
package app.clipboard.ui;

import android.view.View;
import android.widget.Toast;

import com.bramerel.clipboard.ClipboardActivity;
import com.s.camera.v2.R;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;

public class StickerOption4Listener implements View.OnClickListener {

    public final ClipboardActivity activity;

    public StickerOption4Listener(ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.tintTextWhite();
            // The label is recolored first, so it keeps its highlight even when the cast below
            // throws.
            if (AppVariant.isArtCamEditor(activity.getPackageName())) {
                activity.colorLabel5.setTextColor(activity.getResources().getColor(R.color.art_cam_editor_accent_color));
            } else if (AppVariant.isPosterMaker(activity.getPackageName())) {
                activity.colorLabel5.setTextColor(activity.getResources().getColor(R.color.poster_maker_accent_color));
            } else {
                activity.colorLabel5.setTextColor(activity.getResources().getColor(R.color.accent_color));
            }

            StickerDrawable stickerDrawable = (StickerDrawable) activity.stickerView.getCurrentSticker().getDrawable();
            stickerDrawable.setFilterMode(4);
            // invalidate asks the sticker view to redraw so filter mode 4 shows on screen.
            activity.stickerView.invalidate();
        } catch (Exception e) {
            ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
