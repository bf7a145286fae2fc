/*
 * onError only shows the error toast. onSave stores the options on the activity, then calls
 * saveImage.
 */
package app.spiral;

import android.widget.Toast;

import com.garromex.SpiralActivity;
import com.s.camera.v2.R;

import app.base.common.save.ImageSaveListener;
import app.base.common.save.SaveOptions;
import app.common.util.toast.ToastUtils;

/** The save without the dialog: the stored choice becomes saveParams and the image is saved. */
public class SpiralSaveListener implements ImageSaveListener {
    public final SpiralActivity activity;

    public SpiralSaveListener(SpiralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSave(SaveOptions options, boolean askAgain) {
        // saveParams is assigned before saveImage is called; askAgain is not read here.
        activity.saveParams = options;
        activity.saveImage();
    }
}
