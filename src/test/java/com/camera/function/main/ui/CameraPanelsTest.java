package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.ui.adapter.OptionAdapter;
import com.s.camera.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraPanelsTest {

    private CameraPreviewActivity startCamera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class,
                new Intent(app, CameraPreviewActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    // Opening the filter panel and tapping the fifth filter puts that filter into the GL pipeline.
    @Test
    public void selectingFilterSetsRenderFilter() {
        CameraPreviewActivity camera = startCamera();
        camera.findViewById(R.id.ib_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = camera.findViewById(R.id.filter_list);
        FilterAdapter.FilterViewHolder item = (FilterAdapter.FilterViewHolder) camera.filterAdapter.onCreateViewHolder(list, 0);
        camera.filterAdapter.onBindViewHolder(item, 4);
        FilterType expected = camera.filterAdapter.getFilterType(4);
        item.rootLayout.performClick();
        assertEquals(expected, camera.glRender.filterType);
    }

    // The sticker button opens the panel with the watermark images shipped in assets; a tap on one
    // puts it on the preview. The button's integrity check turns a tap away at random.
    @Test
    public void watermarkStickerGoesOnThePreview() throws Exception {
        CameraPreviewActivity camera = startCamera();
        for (int i = 0; i < 40 && camera.findViewById(R.id.rl_effect).getVisibility() != View.VISIBLE; i++) {
            camera.findViewById(R.id.ib_sticker).performClick();
        }
        RecyclerView list = camera.findViewById(R.id.sticker_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(camera.getAssets().list("stickers/watermark").length, camera.stickerAdapter.getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, camera.stickerView.getBank().size());
    }

    // Pro mode: picking ISO 400 and the cloudy white balance in their panels sets them on the camera.
    @Test
    public void proModeIsoAndWhiteBalanceReachCamera() {
        CameraPreviewActivity camera = startCamera();
        android.hardware.Camera device = openDevice(camera);
        pick(camera.isoAdapter, camera.isoList, camera.isoRecyclerView, "400");
        pick(camera.whiteBalanceAdapter, camera.whiteBalanceList, camera.whiteBalanceRecyclerView, "cloudy-daylight");
        assertEquals("400", device.getParameters().get("iso"));
        assertEquals("cloudy-daylight", device.getParameters().getWhiteBalance());
    }

    // Pro mode: picking the night scene, the mono colour and the macro focus in their panels sets
    // them on the camera and shows them on the labels.
    @Test
    public void proModeSceneColorAndFocusReachCamera() {
        CameraPreviewActivity camera = startCamera();
        android.hardware.Camera device = openDevice(camera);
        pick(camera.sceneAdapter, camera.sceneList, camera.sceneRecyclerView, "night");
        pick(camera.colorAdapter, camera.colorList, camera.colorRecyclerView, "mono");
        pick(camera.focusAdapter, camera.focusList, camera.focusRecyclerView, "focus_mode_macro");
        assertEquals("night", device.getParameters().getSceneMode());
        assertEquals("Night", camera.sceneLabel.getText().toString());
        assertEquals("mono", device.getParameters().getColorEffect());
        assertEquals("Mono", camera.colorLabel.getText().toString());
        assertEquals("macro", device.getParameters().getFocusMode());
        assertEquals("Macro", camera.focusLabel.getText().toString());
    }

    // Robolectric has no GL surface, whose creation opens the camera (behind an integrity check that
    // the test key fails): the test hands the controller an open camera.
    private static android.hardware.Camera openDevice(CameraPreviewActivity camera) {
        android.hardware.Camera device = android.hardware.Camera.open(0);
        camera.cameraManager2.cameraController.camera = device;
        return device;
    }

    // Taps the value in a pro-mode panel, listed as the camera would list it.
    private static void pick(OptionAdapter adapter, List<String> values, RecyclerView list, String value) {
        values.add(value);
        OptionAdapter.OptionHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, values.indexOf(value));
        holder.label.performClick();
    }
}
