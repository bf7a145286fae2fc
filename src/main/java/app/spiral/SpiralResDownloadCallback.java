/*
 * Handles one pack download through the overridden a, b and c. b unzips the file under resDir and
 * applies it; a deletes the downloaded file, closes the dialog and shows the error toast; c moves
 * the progress bar. b falls back to a on any exception, so a is the single cleanup path.
 */
package app.spiral;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.camera.function.main.ui.MarqueeTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.garromex.SpiralActivity;
import com.lzy.okgo.model.Progress;
import com.s.camera.v2.R;

import java.io.File;
import java.util.Arrays;

import app.common.core.utils.FileUtils;
import app.common.util.toast.ToastUtils;
import app.image.library.util.BitmapUtils;

/**
 * Download of one spiral pack (a zip of a back layer and, optionally, a front layer): unpacked into
 * spiral_res/&lt;name&gt;, then selected and put on both layers. The dialog shows the progress.
 */
public class SpiralResDownloadCallback extends d.v.a.d.c_2 {
    public final SpiralActivity activity;
    public final String resDir;
    public final int index;
    public final String name;
    public final Dialog dialog;
    public final MarqueeTextView text;
    public final NumberProgressBar progressBar;

    public SpiralResDownloadCallback(SpiralActivity activity, String tempDir, String fileName, String resDir, int index,
                                     String name, Dialog dialog, MarqueeTextView text, NumberProgressBar progressBar) {
        super(tempDir, fileName);
        this.activity = activity;
        this.resDir = resDir;
        this.index = index;
        this.name = name;
        this.dialog = dialog;
        this.text = text;
        this.progressBar = progressBar;
    }

    @Override
    public void a(d.v.a.h.a<File> response) {
        // Deletes the response's file when there is one, and also destFileDir/destFileName.
        if (response.a != null) {
            response.a.delete();
        }
        FileUtils.deleteFile(destFileDir + File.separator + destFileName);
        dismiss();
        ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void b(d.v.a.h.a<File> response) {
        String dir = resDir + File.separator + name;
        try {
            // An exception from unzipping or from apply deletes the unpacked folder and runs a, so
            // a pack that unzips but can't be applied is removed too.
            BitmapUtils.unzip(response.a.getAbsolutePath(), dir);
            response.a.delete();
            dismiss();
            apply(activity, new File(dir), index);
        } catch (Exception e) {
            FileUtils.deleteFile(dir);
            a(response);
        }
    }

    @Override
    public void c(Progress progress) {
        if (progressBar != null) {
            // For example, a fraction of 0.456 gives 45.6, which rounds to 46.
            progressBar.setProgress(Math.round(progress.fraction * 100));
        }
    }

    private void dismiss() {
        // Errors from dismissing are swallowed so that the cleanup and toast in a still run.
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /** Selects item index and puts the pack in dir on the layers: the file named "back" behind, the other in front (none: transparent). */
    public static void apply(SpiralActivity activity, File dir, int index) {
        File[] files = dir.listFiles();
        // Sorting by name fixes the order. With back.png and front.png nothing is swapped; with
        // a.png and back.png the second name contains "back", so the two swap. A missing folder
        // (null array) or an empty one throws here.
        Arrays.sort(files);
        File back = files[0];
        File front = files.length > 1 ? files[1] : null;
        if (front != null && front.getName().contains("back")) {
            back = files[1];
            front = files[0];
        }
        // The list selection changes before the bitmaps are decoded.
        activity.selectedIndex = index;
        activity.adapter.notifyDataSetChanged();
        activity.backBitmap = BitmapFactory.decodeFile(back.getAbsolutePath());
        // Without a front file, the front layer gets a blank bitmap the size of the back one,
        // fully transparent because a new ARGB_8888 bitmap starts with every pixel zero.
        activity.frontBitmap = front != null ? BitmapFactory.decodeFile(front.getAbsolutePath())
                : Bitmap.createBitmap(activity.backBitmap.getWidth(), activity.backBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Same reset, rectangle, bitmap and refresh order as SpiralRefreshRunnable, with the
        // background layer first.
        activity.backgroundView.reset();
        activity.backgroundView.setImageRect(activity.imageRect);
        activity.backgroundView.setSpiralBitmap(activity.backBitmap);
        activity.backgroundView.refresh();
        activity.foregroundView.reset();
        activity.foregroundView.setImageRect(activity.imageRect);
        activity.foregroundView.setSpiralBitmap(activity.frontBitmap);
        activity.foregroundView.refresh();
    }
}
