/*
 * Tests ImageSelectorActivity as the app opens it. open() calls MediaUtils.openImageSelector from
 * a plain activity and builds the selector from the captured for-result intent. It then measures
 * and lays out the list at 480 × 800 so view holders exist for taps. Photos come from
 * FakeMediaStore.install, and results are read from the shadow's result code and intent.
 */
package com.gallery.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.media.util.MediaUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectorActivityTest {
    private ImageSelectorActivity open(int max) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // 275 and false are passed through unchanged; max is the most photos the selector may
        // return.
        MediaUtils.openImageSelector(home, 275, false, max);
        Intent sent = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<ImageSelectorActivity> c = Robolectric.buildActivity(ImageSelectorActivity.class, sent).setup();
        // Without an explicit measure and layout the list binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        c.get().findViewById(R.id.selector_list).measure(480, 800);
        c.get().findViewById(R.id.selector_list).layout(0, 0, 480, 800);
        return c.get();
    }

    private void tap(ImageSelectorActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.selector_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling after each tap lets the click's posted work, such as a toast, run before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void returnsThePickedPathsUpToTheCountAsked() throws Exception {
        List<String> paths = FakeMediaStore.install(new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM"), 3);
        ImageSelectorActivity a = open(2);
        tap(a, 0);
        tap(a, 2);
        // A third pick when max is 2 is refused with the select_max_count toast and leaves the
        // picks as they were.
        tap(a, 1);
        assertEquals(a.getString(R.string.select_max_count, 2), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.selector_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Tapping position 0 and then 2 returns IMG_2 and then IMG_0: results keep tap order, and
        // the list shows the newest photo first.
        assertEquals(Arrays.asList(paths.get(2), paths.get(0)), shadowOf(a).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void confirmingNothingIsRefused() throws Exception {
        FakeMediaStore.install(new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM"), 3);
        ImageSelectorActivity a = open(9);
        TextView confirm = a.findViewById(R.id.selector_confirm);
        confirm.performClick();
        // With nothing picked, confirm leaves the activity open and shows the no_choose toast.
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.no_choose), ShadowToast.getTextOfLatestToast());
    }
}
