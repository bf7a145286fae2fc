package com.camera.function.main.ui;

import android.animation.AnimatorSet;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.adapter.MoreAdapter;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.s.camera.v2.R;

import common.util.ActivityUtils;
import app.billing.BillingHelper;
import app.camera.main.core.preview.CameraController;
import app.camera.main.core.session.CameraSession;
import app.camera.main.core.gl.effect.filter.base.EffectTask;
import app.camera.main.core.gl.effect.filter.base.RenderSettings;
import app.camera.main.core.gl.effect.filter.preset.EffectData;
import app.camera.main.core.gl.effect.filter.preset.EffectDataTask;
import app.camera.main.core.gl.effect.filter.data.DataEffect;
import app.camera.main.core.gl.effect.filter.data.DataEffectTask;
import app.camera.main.core.gl.effect.filter.chain.EffectChain;
import app.camera.main.core.gl.effect.filter.chain.EffectSettings;
import app.camera.main.core.gl.effect.filter.chain.ParamEffectChain;
import app.camera.main.core.gl.effect.filter.color.ColorData;
import app.camera.main.core.gl.effect.filter.color.ColorTask;
import app.camera.main.core.gl.effect.filter.shader.NoOpTask;
import app.camera.main.core.gl.effect.filter.shader.PassthroughTask;
import app.camera.main.core.gl.effect.filter.shader.ShaderData;
import app.camera.main.core.gl.effect.filter.shader.ShaderTask;
import app.camera.preview.callbacks.GalleryScaleInTask;
import app.camera.preview.callbacks.PreviewLayoutHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class CameraPreviewActivity extends AppCompatActivity implements EffectTask.Callback, View.OnClickListener, SensorEventListener, BillingHelper.PurchaseListener {
    /**
     * These are the message codes sent by HandlerTickTask and CaptureHideTask.
     */
    private static final int IMG_REFRESH = 0x111;
    private static final int ANIM_REFRESH = 0x112;

    public CircleImageView galleryButton;
    public FrameLayout blackoutFrame;
    public LinearLayout hdrWaitView;
    public RotateLoading loadingView;
    public LinearLayout bottomBar;
    public FrameLayout previewContainer2;
    public GLRender mTakePhotoRender;
    public ImageButton filterButton;
    public int faceLiftLevel;
    public TextView hintText;
    public long lastTapTime;
    public AnimatorSet loadingAnimator;
    public TimerTask autoHideTask;
    public CircleImageView mSelectIcon;
    public TimerTask countdownTask;
    public ImageButton colorTemperatureButton;
    public ImageButton beautyButton2b;
    public ImageButton stickerButton;
    public boolean galleryAnimPending;
    public ImageButton effectButton;
    public TextView countdownText;
    public boolean galleryAnimForced;
    public MoreAdapter moreAdapter;
    public View flashOverlay;
    public List<String> settingValues;
    public GLRootView mGLRootView;
    public boolean focusLocked;
    public PreviewLayoutHelper mCameraController;
    public ImageButton flashButton1;
    public RelativeLayout bottomBar3;
    public ImageButton beautyButton1;
    public LinearLayout topBar;
    public ImageButton beautyButton2;
    public ImageButton sceneButton;
    public ImageButton colorButton;
    public boolean isAutoFocus2;
    public FrameLayout previewContainer;
    public ImageButton polarizerButton;
    public LinearLayout sceneLayout;
    public FrameLayout blurContainer;
    public boolean foodModeOn;
    public LinearLayout colorAdjustLayout;
    public FrameLayout effectContainer;
    public TextView captureText;
    public CameraSession mCameraController2;
    public EffectAdapter mAdapter;
    public StickerAdapter stickerAdapter;
    public MarqueeTextView colorLabel;
    public OnlineFrameEffectAdapter mOnlineFrameEffectAdapter;
    public DownloadEffectAdapter mDownLoadEffectAdapter;
    public CameraStaggeredGridLayoutManager mFilterCameraStaggeredGridLayoutManager;
    public CameraStaggeredGridLayoutManager mFrameCameraStaggeredGridLayoutManager;
    public TakePhotoButton mPhotoTrigger;
    public LinearLayoutManager linearLayoutManager;
    public ImageButton flashButton2;
    public CameraStaggeredGridLayoutManager mStickerCameraStaggeredGridLayoutManager;
    public String flashMode = "flash_off";
    public String frontFlashMode = "front_flash_off";
    public boolean beautyOn = false;
    public boolean galleryAnimEnabled = false;
    public boolean isGridVisible = false;
    public boolean beautyOn2 = false;
    /**
     * A single Timer thread runs every scheduled task here, one after another.
     */
    public final Timer timer = new Timer();
    public volatile int countdownSeconds = 0;
    public ArrayList<String> imagePaths = new ArrayList<>();
    public volatile int countdownValue = 0;
    public boolean pendingCapture;
    public boolean isCapturing;
    public boolean isOrientationLocked;
    public boolean isRecordingVideo;
    public Handler handler;
    public Handler captureHandler;

    public void updateGalleryThumbnail(Bitmap bitmap) {
        // This runs only for the front camera while CameraApplication.isFlipNeedChange is set: it
        // hides the blackout frame and sets the window to the system brightness.
        if (mTakePhotoRender != null && mTakePhotoRender.useFrontCamera && CameraApplication.isFlipNeedChange) {
            blackoutFrame.setVisibility(View.GONE);
            ContentResolver cResolver = getApplicationContext().getContentResolver();
            int lastBright = 0;
            try {
                lastBright = Settings.System.getInt(
                        cResolver,
                        Settings.System.SCREEN_BRIGHTNESS);
            } catch(Settings.SettingNotFoundException e) {
            }
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // SCREEN_BRIGHTNESS is on a 0 to 255 scale and the window expects 0.0 to 1.0; 128
            // becomes about 0.502. If the setting is missing, lastBright stays 0 and the window
            // gets 0.0.
            float lastBrightFloat = (float) lastBright / 255;
            layoutParams.screenBrightness = lastBrightFloat;
            window.setAttributes(layoutParams);
        }

        CircleImageView circleImageView = (CircleImageView) findViewById(R.id.civ_gallery);
        circleImageView.setImageBitmap(bitmap);

        // The gallery animation needs galleryAnimEnabled, a pending or forced request, and
        // "preference_review_pictures" turned off.
        if (galleryAnimEnabled && (galleryAnimPending || galleryAnimForced) && !PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("preference_review_pictures", false)) {
            // The forced flag is used once. galleryAnimPending is cleared below on every call,
            // whether or not the animation runs.
            galleryAnimForced = false;
            mSelectIcon.setVisibility(View.VISIBLE);
            Animation galleryScaleOutAnim = AnimationUtils.loadAnimation(this, R.anim.anim_gallery_scale_out);
            mSelectIcon.startAnimation(galleryScaleOutAnim);

            if (isFlashStateOne()) {
                cancelFocusTimer();
            }

            countdownSeconds = 1;
            // The scale-in task runs 3000 ms later on the shared timer. The countdownTask field is
            // pointed at this new task.
            timer.schedule(countdownTask = new GalleryScaleInTask(this), 3000L);
        }
        galleryAnimPending = false;
    }

    @Override
    public void onReady() {

    }

    /**
     * Index 7 of settingValues holds the vignette value.
     */
    public boolean isVignetteOn() {
        return settingValues.get(7).equals("vignette_on");
    }

    /**
     * A null settingValues counts as off. Index 2 holds the pro mode value.
     */
    public boolean isProModeOn() {

        if (settingValues == null) {
            return false;
        }
        return settingValues.get(2).equals("pro_on");
    }

    /**
     * Food mode hides the sticker and beauty controls, turns off pro mode, beauty and the options
     * panel, and enables white balance and tilt-shift. "food_on" is stored at index 10 of
     * settingValues.
     */
    public void switchToFoodMode() {

        if (stickerButton != null) {
            stickerButton.setVisibility(View.INVISIBLE);
        }

        hideMoreMenu();

        foodModeOn = true;

        boolean enableTorch = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("preference_open_torch_in_food", false);

        CameraController cameraController = mCameraController2.cameraController;

        if (enableTorch) {
            flashButton2.setImageResource(R.drawable.ic_food_flash_torch);
            flashButton2.setColorFilter(getResources().getColor(R.color.s2_accent_color));
            // The button icon always changes, but flashMode and the camera flash change only when
            // a camera controller exists.
            if (cameraController != null) {
                flashMode = "flash_torch";
                cameraController.setFlashMode("flash_torch");
            }
        } else {
            flashButton2.setImageResource(R.drawable.ic_food_flash_off);
            flashButton2.setColorFilter(-1);
            if (cameraController != null) {
                flashMode = "flash_off";
                cameraController.setFlashMode("flash_off");
            }
        }

        if (isProModeOn()) {
            resetToDefaultMode();
        }

        if (isHdrOn()) {
            updateHdrState();
        }

        if (beautyOn2) {
            setBeautyLevel(0);
        }

        if (previewContainer.getVisibility() == View.VISIBLE) {
            hideOptionsPanel();
        }

        colorTemperatureButton.setVisibility(View.VISIBLE);
        beautyButton2b.setVisibility(View.INVISIBLE);
        TextView proText = (TextView) findViewById(R.id.tv_pro_mode);
        String foodStr = getResources().getString(R.string.food_mode);
        proText.setText(foodStr);
        bottomBar.setVisibility(View.VISIBLE);
        settingValues.set(10, "food_on");
        moreAdapter.notifyDataSetChanged();

        // White balance is turned on before the seek bar gets the saved colour temperature, which
        // defaults to 75.
        mTakePhotoRender.setWhiteBalance(true);
        ColorTemperatureSeekBar mColorTemperatureSeekBar = (ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature);
        int colorTemperatureLevel = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("preference_color_temperature_value", 75);
        mColorTemperatureSeekBar.setProgress(colorTemperatureLevel);
        // This call comes last, after the food state is recorded above, because enableTiltShift
        // checks isFoodOn.
        enableTiltShift();
    }

    /**
     * The tilt-shift preference is written only in food mode. The tilt-shift value is stored at
     * index 8 of settingValues in every case.
     */
    public void enableTiltShift() {

        if (isFoodOn()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("preference_color_temperature_tilt_shift", true);
            editor.apply();
        }
        if (isHdrOn()) {
            updateHdrState();
        }

        if (isAutoFocus2) {
            turnOffNoiseReduction();
        }

        settingValues.set(8, "tilt_shift_on");
        mCameraController2.setTiltShiftEnabled(true);
        hideMoreMenu();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public final void checkCaptureState() {
        // Reads the recording state only while nothing else is busy; the result is not used.
        if (!isCapturing && !isOrientationLocked) {
            boolean recording = this.isRecordingVideo;
        }
    }

    public void loadImagePaths(final String cameraPath) {
        try {
            File parentFile = new File(cameraPath);
            File[] files = parentFile.listFiles();
            // Arrays.asList is backed by the files array, so sorting fileList also reorders files,
            // and the loop below walks the sorted order.
            List<File> fileList = Arrays.asList(files);
            // Directories sort before files. Files whose names before the last dot parse as
            // integers sort by that number, highest first: "12.jpg" comes before "7.jpg". This
            // comparator never returns 0; equal numbers also give 1.
            Collections.sort(fileList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    File fileA = (File) o1;
                    File fileB = (File) o2;
                    int fstate = 1;
                    try {
                        if (!(fileA.isDirectory() && fileB.isFile())) {
                            if (fileA.isFile() && fileB.isDirectory()) {
                                return 1;
                            } else {
                                String tempA = fileA.getName().substring(0, fileA.getName().lastIndexOf("."));
                                String tempB = fileB.getName().substring(0, fileB.getName().lastIndexOf("."));
                                return Integer.valueOf(tempA) > Integer.valueOf(tempB) ? -1 : 1;
                            }
                        } else {
                            fstate = -1;
                            return fstate;
                        }
                    } catch (Exception e) {
                        return fstate;
                    }
                }
            });
            for (File file : files) {
                imagePaths.add(file.getAbsolutePath());
            }
            // This reverses all of imagePaths, including paths added before this call, so numbered
            // files from this folder end up lowest number first.
            Collections.reverse(imagePaths);
        } catch (Exception e) {
            // If listing or sorting throws, the folder is listed again and sorted by File's
            // natural path order, with no reversal. A null listFiles result makes both attempts
            // throw, and imagePaths is left unchanged.
            try {
                File parentFile = new File(cameraPath);
                File[] files = parentFile.listFiles();
                List<File> fileList = Arrays.asList(files);
                Collections.sort(fileList);
                for (File file : files) {
                    imagePaths.add(file.getAbsolutePath());
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
     * The work is posted to the UI thread, so this can be called from a background thread.
     * loadingAnimator is set to null so that later calls skip the cancel.
     */
    public void hideLoadingViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hdrWaitView != null) {
                    hdrWaitView.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.stop();
                }
                if (loadingAnimator != null) {
                    loadingAnimator.cancel();
                    loadingAnimator = null;
                }
            }
        });
    }

    /**
     * Every result holds a RenderSettings task. A negative or unknown type returns a chain with
     * only that task.
     */
    public EffectTask createEffectFilter(int type, String fileName) {
        EffectChain effectChain = new EffectChain();
        EffectTask effectTask = effectChain;
        RenderSettings renderSettings = new RenderSettings();
        effectChain.addTask(renderSettings);

        if (type < 0) {
            return effectTask;
        }

        try {
            switch (type) {
                case 0:
                    EffectData effectData = ActivityUtils.loadEffectData(fileName);
                    EffectDataTask effectDataTask = new EffectDataTask(fileName, effectData);
                    effectChain.addTask(effectDataTask);
                    return effectTask;
                case 1:
                    DataEffect dataEffect = ActivityUtils.loadDataEffect(fileName);
                    DataEffectTask dataEffectTask = new DataEffectTask(fileName, dataEffect);
                    effectChain.addTask(dataEffectTask);
                    return effectTask;
                case 2:
                    ShaderData shaderData = ActivityUtils.loadShaderData(fileName);
                    ShaderTask shaderTask = new ShaderTask(fileName, shaderData);
                    effectChain.addTask(shaderTask);
                    return effectTask;
                // This case returns a ParamEffectChain instead of effectChain, so the
                // RenderSettings added above is dropped. A new RenderSettings is appended after
                // whatever tasks the ParamEffectChain already holds.
                case 3:
                    EffectSettings effectSettings = ActivityUtils.loadEffectSettings(fileName);
                    ParamEffectChain paramEffectChain = new ParamEffectChain(fileName, effectSettings);
                    RenderSettings renderSettings1 = new RenderSettings();
                    paramEffectChain.tasks.add(renderSettings1);
                    return paramEffectChain;
                case 4:
                    ColorData colorData = ActivityUtils.loadColorData(fileName);
                    ColorTask colorTask = new ColorTask(fileName, colorData);
                    effectChain.addTask(colorTask);
                    return effectTask;
                case 5:
                    NoOpTask noOpTask = new NoOpTask();
                    effectChain.addTask(noOpTask);
                    return effectTask;
                case 6:
                    PassthroughTask passthroughTask = new PassthroughTask();
                    effectChain.addTask(passthroughTask);
                    return effectTask;
                default:
                    return effectTask;
            }
        } catch (IOException | JSONException e) {
        }
        return effectTask;
    }

    /**
     * The reset tasks below all run on the timer thread and post their work to the UI thread. Each
     * acts only while autoHideTask is set: it zeroes countdownValue, hides its panel and hides the
     * hint.
     */
    public class EffectPanelResetTask extends TimerTask {
        public EffectPanelResetTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (autoHideTask != null) {
                        countdownValue = 0;
                        resetColorPanel();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public class FilterResetTask extends TimerTask {
        public FilterResetTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (autoHideTask != null) {
                        countdownValue = 0;
                        hideSceneModePanel();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public class GridResetTask extends TimerTask {
        public GridResetTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (autoHideTask != null) {
                        countdownValue = 0;
                        hideIsoPanel();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public class ColorPanelResetTask extends TimerTask {
        public ColorPanelResetTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (autoHideTask != null) {
                        countdownValue = 0;
                        resetExposurePanel();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public class ExposurePanelResetTask extends TimerTask {
        public ExposurePanelResetTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (autoHideTask != null) {
                        countdownValue = 0;
                        resetWhiteBalanceUi();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public class FlashResetTask extends TimerTask {
        public FlashResetTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (autoHideTask != null) {
                        countdownValue = 0;
                        hideFocusPanel();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * This runs on the timer thread and only sends a message code; the handler does the work on
     * its own thread.
     */
    public class HandlerTickTask extends TimerTask {
        public HandlerTickTask() {
        }

        @Override
        public void run() {
            if (handler != null) {
                handler.sendEmptyMessage(IMG_REFRESH);
            }
        }
    }

    public class CaptureHideTask extends TimerTask {
        public CaptureHideTask() {
        }

        @Override
        public void run() {
            if (captureHandler != null) {
                captureHandler.sendEmptyMessage(ANIM_REFRESH);
            }
        }
    }

    /**
     * Pages are the given views themselves. Each view is attached when instantiated and removed by
     * position when destroyed.
     */
    public class PreviewPagerAdapter extends PagerAdapter {
        public ArrayList<View> items;

        public PreviewPagerAdapter(ArrayList<View> items) {
            this.items = items;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(items.get(position));
        }

        @Override
        public int getCount() {
            return items.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = items.get(position);
            // A View can have only one parent, so a view still attached elsewhere makes addView
            // throw.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This is an identity check, which works because instantiateItem returns the page view
            // as its key object.
            return view == object;
        }

    }
}
