/*
 * Receives the choice made for the save: onSave stores the options on the activity before
 * saveWithParams is called with it, and a failure only shows an error toast.
 */
package lib.body.adjust;

import android.widget.Toast;

import com.bramerel.adjustbody.AdjustLegActivity;
import com.s.camera.v2.R;

import app.base.common.save.ImageSaveListener;
import app.base.common.save.SaveOptions;
import app.common.util.toast.ToastUtils;

/** The save without the dialog: the stored choice becomes the save options and the photo is saved. */
public class QuickSaveListener implements ImageSaveListener {
    public final AdjustLegActivity activity;

    public QuickSaveListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        // The toast is the only reaction; saveParams and the photo stay as they were.
        ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSave(SaveOptions options, boolean askAgain) {
        activity.saveParams = options;
        AdjustLegActivity.saveWithParams(activity);
    }
}
