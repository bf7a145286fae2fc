/*
 * Runs the double-exposure editing screen. An ExposureView blends a foreground layer over a
 * background that comes from DoubleExposureActivity. A bottom bar opens one editing tab at a time:
 * opacity, effect, shape, colour adjust, paint or background. Each tab handler hides the main bar,
 * shows that tab's controls and records the tab in currentTab. backImage then undoes the tab and
 * finishImage keeps it, and both return to the bar with currentTab back at -1. Saving copies the
 * view into the static snapshotBitmap, builds a path, may show a SaveDialog, scales the copy to
 * the chosen width and writes it on a SaveTask.
 */
package com.example.blendexposure;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.helper.SpeedLinearLayoutManager;
import com.jalrevik.CutOutEditActivity;
import com.jalrevik.gesture.Settings;
import com.jalrevik.gesture.views.GestureFrameLayout;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.camera.common.dialog.LoadingDialog;
import app.base.common.save.ImageSaveListener;
import app.base.common.save.SaveDialog;
import app.base.common.save.SaveOptions;
import app.base.common.save.SaveSize;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import common.util.AppConfig;
import app.base.common.util.ImageSaver;
import app.exposure.segment.BackgroundRunnable;
import app.exposure.segment.ColorMatrixRunnable;
import app.exposure.segment.ExposureSaveCallback;
import app.exposure.segment.ShareRunnable;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;
import app.common.core.utils.FileUtils;
import shared.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Views are bound in initViews, which onCreate calls right after setContentView, and every
 * listener below assumes those fields are already set. Adapters, fragments and callbacks receive
 * this activity and are handed its public fields, so renaming or narrowing a field can break code
 * that reaches into it.
 */
public class ExposureChangeActivity extends AppCompatActivity {

    /**
     * Static, so it must be set before the activity is created. onCreate reads it to choose
     * between two layouts, initViews reads it to choose the cutout icon, and the cutout button
     * reads it to choose between opening CutOutEditActivity and opening the paint tab.
     */
    public static boolean isCutOutMode;
    /**
     * Layer 0 of exposureView, taken once in initViews and passed to MixedAdapter. It is static,
     * so it outlives the instance until onDestroy sets it back to null.
     */
    public static Bitmap sourceBitmap;
    /**
     * Holds the frame captured by captureView. scaleAndSave replaces it with the scaled copy, and
     * the default save sizes are computed from its width and height, so it must be non-null before
     * either save dialog is built.
     */
    public static Bitmap snapshotBitmap;
    public LinearLayout paintBtnLayout;
    public LinearLayout touchBtn;
    public LinearLayout modeBtn;
    public LinearLayout cutoutBtn;
    public ImageView touchIcon;
    public ImageView modeIcon;
    public ImageView cutoutIcon;
    public SeekBar opacitySeekBar;
    public LinearLayout editBtn;
    public ImageButton backImage;
    public ImageButton finishImage;
    public LinearLayout editLayout;
    public LinearLayout paintLayout;
    public FrameLayout editSeekBarLayout;
    public FrameLayout seekBarLayout;
    public SeekBar editSeekBar;
    public View eraseLayout;
    public View repairLayout;
    public View invertLayout;
    public TextView opacityText;
    public ImageView opacityImage;
    public RecyclerView mixedList;
    public MixedAdapter mixedAdapter;
    public RecyclerView shapeList;
    public ShapeAdapter shapeAdapter;
    /**
     * Options chosen in the save dialog. scaleAndSave reads size.width from it, and SaveTask reads
     * format from it. When it is null, scaleAndSave shows an error and SaveTask reports failure.
     */
    public SaveOptions saveResult;
    /**
     * Target path built by the save button for the current app variant. On API 29 and above
     * SaveTask rewrites it with a fresh timestamp. Below API 29 it is the exact file written, with
     * .jpg swapped for .png when PNG is chosen.
     */
    public String savePath;
    /**
     * Kept so that a new save can cancel one still running. scaleAndSave is the only place that
     * creates it.
     */
    public SaveTask saveTask;
    public BackgroundFragment backgroundFragment;
    public ColorMatrixFragment colorMatrixFragment;
    public LinearLayout adjustSeekBarLayout;
    public FrameLayout adjustSeekBarTouchLayout;
    public SeekBar adjustSeekBar;
    public TextView adjustProgressText;
    public LinearLayout tabLayout;
    public GestureFrameLayout gestureLayout;
    public RelativeLayout viewRoot;
    public RelativeLayout bitmapViewRoot;
    public ExposureView exposureView;
    public MyBitmapView bitmapView;
    public ImageView backButton, primeIcon;
    public TextView saveButton;
    public String inputFilePath;
    public TextView finishText;
    public LinearLayout opacityLayout;
    public LinearLayout finishLayout;
    public LinearLayout backgroundBtn;
    public LinearLayout opacityBtn;
    public LinearLayout mixedBtn;
    public LinearLayout shapeBtn;
    public LinearLayout adjustBtn;
    public ImageView backgroundImage;
    public ImageView moveBgIcon;
    public TextView moveBgText;
    public LinearLayout moveBgBtn;
    /**
     * Used for every file name, so names look like IMG_ followed by 8 date digits, an underscore
     * and 6 time digits. Two saves within the same second therefore get the same name.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Index of the blend effect picked in the effect tab, with -1 meaning none. setMode stores 0
     * as -1. The paint tab draws layer mode + 1 when this is set, and layer 8 when it is -1.
     */
    public int mode = -1;
    /**
     * Open editing tab: 0 opacity, 1 effect, 2 shape, 3 adjust, 4 paint, 5 background, and -1 when
     * the main bar is showing. backImage and finishImage branch on it, and the back key uses -1 to
     * decide between cancelling a tab and showing the exit dialog.
     */
    public int currentTab = -1;
    /**
     * Shared by every button, so a tap on any button blocks taps on all the others for 500 ms.
     * Handlers update it only at their end, which lets a nested performClick inside a handler
     * still pass the check.
     */
    public long lastClickTime = 0;
    /**
     * Mutable copy of the last committed paint result. finishImage fills it when leaving tab 4,
     * and backImage loads it into a fresh MyBitmapView so that cancelling a paint session returns
     * to the last committed strokes.
     */
    public Bitmap backupBitmap;
    /**
     * When true, backImage swaps in a default background and finishImage shows an unlock prompt
     * instead of committing. Both handlers first clear it when the remove-ad or prime-month
     * preference is set.
     */
    public boolean needsWatchAd = false;

    /**
     * Listens for two package-local actions registered in onCreate, receiver_finish and
     * change_bg_icon. It is unregistered in onDestroy.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("receiver_finish")) {
                    // Passes the close request on as receiver_finish_exposure, limited to this
                    // package, before finishing, so listeners of that action close along with this
                    // screen.
                    Intent it = new Intent("receiver_finish_exposure");
                    it.setPackage(getPackageName());
                    sendBroadcast(it);
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                } else if (action.equals("change_bg_icon")) {
                    backgroundImage.setImageBitmap(exposureView.getDstBmp());
                    // In multi-res mode the thumbnail is decoded from the second entry of
                    // backgroundFragment.imagePaths, so that list needs at least two entries. The
                    // move button is hidden and opacity goes to the full 255. In single mode the
                    // move button is shown and opacity goes to 127, about half.
                    if (exposureView.getIsMultiRes()) {
                        String filePath = backgroundFragment.imagePaths.get(1);
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                        backgroundImage.setImageBitmap(bitmap);
                        moveBgBtn.setVisibility(View.GONE);
                        // Setting progress in code calls onProgressChanged with fromUser false.
                        // The percent label is therefore left alone while exposureView.setmAlpha
                        // still receives the new value.
                        opacitySeekBar.setProgress(255);
                    } else {
                        moveBgBtn.setVisibility(View.VISIBLE);
                        opacitySeekBar.setProgress(127);
                    }
                }
            }
        }
    };

    /**
     * Clears the erase and repair selection and then selects the given tool. Passing invertLayout
     * only clears the other two, because the invert handler sets its own selected state from
     * bitmapView.getmIsTurn().
     */
    public static void selectEditTool(ExposureChangeActivity activity, View layout) {
        activity.repairLayout.setSelected(false);
        activity.eraseLayout.setSelected(false);
        if (layout != activity.invertLayout) {
            layout.setSelected(true);
        }
    }

    /**
     * Index 0 shows no fragment, 1 shows BackgroundFragment and 2 shows ColorMatrixFragment, all
     * in R.id.fragment_container. Both fragments are hidden first, so at most one is visible after
     * the commit.
     */
    public static void showFragment(ExposureChangeActivity activity, int index) {
        try {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

            if (activity.colorMatrixFragment != null) {
                transaction.hide(activity.colorMatrixFragment);
            }
            if (activity.backgroundFragment != null) {
                transaction.hide(activity.backgroundFragment);
            }
            if (index == 0) {
                if (activity.colorMatrixFragment != null) {
                    transaction.hide(activity.colorMatrixFragment);
                }
                if (activity.backgroundFragment != null) {
                    transaction.hide(activity.backgroundFragment);
                }
            } else if (index == 1) {
                // A fragment is created on demand if missing, added if it exists but is not yet
                // attached, and otherwise only shown, so the same instance is never added twice.
                if (activity.backgroundFragment == null) {
                    activity.backgroundFragment = new BackgroundFragment();
                    transaction.add(R.id.fragment_container, activity.backgroundFragment);
                } else if (!activity.backgroundFragment.isAdded()) {
                    transaction.add(R.id.fragment_container, activity.backgroundFragment);
                    transaction.show(activity.backgroundFragment);
                } else {
                    transaction.show(activity.backgroundFragment);
                }
            } else if (index == 2) {
                if (activity.colorMatrixFragment == null) {
                    activity.colorMatrixFragment = new ColorMatrixFragment();
                    transaction.add(R.id.fragment_container, activity.colorMatrixFragment);
                } else if (!activity.colorMatrixFragment.isAdded()) {
                    transaction.add(R.id.fragment_container, activity.colorMatrixFragment);
                    transaction.show(activity.colorMatrixFragment);
                } else {
                    transaction.show(activity.colorMatrixFragment);
                }
            }

            // Any exception from the transaction, including a commit after state was saved, is
            // swallowed, and the fragments then stay as they were.
            transaction.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Static accessors used by SaveTask and the save button. setSavePath returns the value it
     * stores, so it can be used inline.
     */
    public static String getSavePath(ExposureChangeActivity activity) {
        return activity.savePath;
    }

    public static String setSavePath(ExposureChangeActivity activity, String str) {
        activity.savePath = str;
        return str;
    }

    public static SimpleDateFormat getDateFormat(ExposureChangeActivity activity) {
        return activity.dateFormat;
    }

    /**
     * Renders the view through its drawing cache and keeps a copy in snapshotBitmap. Both save
     * buttons and scaleAndSave use that bitmap afterwards.
     */
    public static void captureView(ExposureChangeActivity activity, View view) {
        try {
            view.setDrawingCacheEnabled(true);
            // The cache bitmap belongs to the view and is released when the cache is disabled on
            // the next line, so a separate bitmap is made before that happens.
            Bitmap drawingCache = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            if (drawingCache != null) {
                snapshotBitmap = drawingCache;
            } else {
                Toast.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // On failure snapshotBitmap keeps its previous value and
            // DoubleExposureActivity.pendingBitmap is cleared. The caller only checks
            // snapshotBitmap for null.
            DoubleExposureActivity.pendingBitmap = null;
        }
    }

    public static SaveOptions getSaveResult(ExposureChangeActivity activity) {
        return activity.saveResult;
    }

    /**
     * Scales snapshotBitmap to the width chosen in saveResult, keeping the aspect ratio, then
     * starts a SaveTask on the result. Missing options, a failed scale or running out of memory
     * end in an error toast and no save.
     */
    public static void scaleAndSave(ExposureChangeActivity activity) {
        boolean scaled = false;
        if (activity.saveResult != null && activity.saveResult.size != null) {
            int newWidth = activity.saveResult.size.width;
            try {
                int width = snapshotBitmap.getWidth();
                int height = snapshotBitmap.getHeight();
                // One factor is used for both axes. For example, a 1080x1440 capture saved at
                // width 720 gives 720 / 1080 = 0.667, so the output is 720x960.
                float scaleFactor = (float) newWidth * 1.0f / (float) width;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleFactor, scaleFactor);
                snapshotBitmap = Bitmap.createBitmap(snapshotBitmap, 0, 0, width, height, matrix, true);
                scaled = true;
            } catch (Exception | OutOfMemoryError e) {
            }
        }
        // Reached when saveResult or its size is null, or when createBitmap threw, so
        // snapshotBitmap is left unscaled and nothing is written.
        if (!scaled) {
            ToastUtils.makeToast(activity, activity.getResources().getText(R.string.error), 0).show();
            return;
        }
        // Cancels a save still in progress so that two tasks do not write at the same time. The
        // new task needs an outer instance because SaveTask is an inner class.
        if (activity.saveTask != null) {
            activity.saveTask.cancel(true);
        }
        activity.saveTask = activity.new SaveTask();
        activity.saveTask.execute(snapshotBitmap);
    }

    /**
     * Binds views, builds the ExposureView and its fragments and adapters, and installs every
     * click and seek listener. It must run after setContentView, because each findViewById depends
     * on the inflated layout.
     */
    public final void initViews() {

        ActivityUtils.setFullScreen(this);

        primeIcon = findViewById(R.id.prime_icon);
        // The prime icon shows only in the variant checked by isOs14, and only while neither the
        // remove-ad nor the prime-month preference is true.
        if (AppVariant.isOs14(getPackageName())) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                primeIcon.setVisibility(View.GONE);
            } else {
                primeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            primeIcon.setVisibility(View.GONE);
        }

        opacityLayout = findViewById(R.id.layout_opacity);
        finishLayout = findViewById(R.id.finish_layout);
        opacitySeekBar = findViewById(R.id.opacity_seekbar);
        editBtn = findViewById(R.id.edit_btn);
        editLayout = findViewById(R.id.layout_edit);
        paintLayout = findViewById(R.id.paint_layout);
        backgroundBtn = findViewById(R.id.background_btn);
        backgroundImage = findViewById(R.id.background_image);
        moveBgBtn = findViewById(R.id.move_bg_btn);
        moveBgIcon = findViewById(R.id.move_bg_icon);
        moveBgText = findViewById(R.id.move_bg_text);
        opacityBtn = findViewById(R.id.opacity_btn);
        mixedBtn = findViewById(R.id.mixed_btn);
        shapeBtn = findViewById(R.id.shape_btn);
        adjustBtn = findViewById(R.id.adjust_btn);
        paintBtnLayout = findViewById(R.id.paint_btn_layout);
        touchBtn = findViewById(R.id.touch_btn);
        modeBtn = findViewById(R.id.mode_btn);
        cutoutBtn = findViewById(R.id.cutout_btn);
        touchIcon = findViewById(R.id.touch_icon);
        modeIcon = findViewById(R.id.mode_icon);
        cutoutIcon = findViewById(R.id.cutout_icon);
        seekBarLayout = findViewById(R.id.layout_seekbar);
        editSeekBarLayout = findViewById(R.id.edit_seekbar_layout);
        editSeekBar = findViewById(R.id.edit_seekbar);
        mixedList = findViewById(R.id.mixed_list);
        finishText = findViewById(R.id.finish_text);
        opacityText = findViewById(R.id.opacity_text);
        opacityImage = findViewById(R.id.opacity_image);
        tabLayout = findViewById(R.id.tab_layout);

        // The effect list scrolls sideways. The shape list uses SpeedLinearLayoutManager, also
        // horizontal and not reversed.
        mixedList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mixedList.setLayoutManager(layoutManager);
        shapeList = findViewById(R.id.shape_list);
        SpeedLinearLayoutManager shapeLayoutManager = new SpeedLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        shapeList.setLayoutManager(shapeLayoutManager);
        // The source bitmap is copied before it is handed over, so edits inside ExposureView do
        // not change DoubleExposureActivity.sourceBitmap directly.
        exposureView = new ExposureView(getApplicationContext(), DoubleExposureActivity.getMainBitmap(), Bitmap.createBitmap(DoubleExposureActivity.sourceBitmap));
        sourceBitmap = exposureView.getLayerBitmap(0);
        bitmapView = new MyBitmapView(getApplicationContext());
        gestureLayout = findViewById(R.id.view_root_gesture_bitmapview);
        viewRoot = findViewById(R.id.view_root);
        bitmapViewRoot = findViewById(R.id.view_root_bitmapview);
        // Two display roots take turns. viewRoot holds the blended ExposureView, and the gesture
        // layout with bitmapViewRoot holds the paint view, which only the paint tab shows.
        viewRoot.setVisibility(View.VISIBLE);
        gestureLayout.setVisibility(View.GONE);
        viewRoot.addView(exposureView);
        // Layout params exist only after addView, which gives the child RelativeLayout params, so
        // the cast and the centring rule must come after adding the view.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) exposureView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        exposureView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams2 = exposureView.getLayoutParams();
        // The view takes the exact pixel size stored in DoubleExposureActivity rather than
        // match_parent, so the capture used for saving has that size too.
        layoutParams2.width = DoubleExposureActivity.viewWidth;
        layoutParams2.height = DoubleExposureActivity.viewHeight;
        exposureView.setLayoutParams(layoutParams2);
        exposureView.setChanged(true);
        // Both fragments are built up front and given this activity, but showFragment attaches
        // them only when their tab first opens. The tab buttons check fragment.activity before
        // posting their runnables.
        backgroundFragment = new BackgroundFragment();
        backgroundFragment.activity = this;
        colorMatrixFragment = new ColorMatrixFragment();
        colorMatrixFragment.activity = this;
        adjustSeekBarLayout = findViewById(R.id.adjust_seekbar_layout);
        adjustSeekBarTouchLayout = findViewById(R.id.adjust_seekbar_touch_layout);
        adjustSeekBar = findViewById(R.id.adjust_seekbar);
        adjustProgressText = findViewById(R.id.ex_adjust_progress_text);
        // modeBtn ends up invisible in both branches. Only the cutout icon differs: a cutout icon
        // in cutout mode and a paint icon otherwise.
        if (isCutOutMode) {
            modeBtn.setVisibility(View.INVISIBLE);
            cutoutIcon.setImageResource(R.drawable.ic_cutout_icon);
        } else {
            modeBtn.setVisibility(View.INVISIBLE);
            cutoutIcon.setImageResource(R.drawable.ic_paint);
        }

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 500 ms of the previous one are ignored
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    boolean debugMode = AppConfig.debug;
                    // At the top level, back asks through the exit dialog instead of leaving at
                    // once.
                    showExitDialog();
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Save flow: an optional upgrade gate, a capture of exposureView, a path for the
                // current app variant, and then either the save dialog or a save with the stored
                // choices.
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    // In the isOs14 variant, a user without either purchase flag gets the
                    // show_prime_view broadcast and nothing is captured. The early return also
                    // skips the lastClickTime update.
                    if (AppVariant.isOs14(getPackageName())
                            && !PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_prime_month", false)) {
                        Intent showPrimeIntent = new Intent("show_prime_view");
                        showPrimeIntent.setPackage(getPackageName());
                        sendBroadcast(showPrimeIntent);
                        return;
                    }
                    // Fills snapshotBitmap. When capture fails and no earlier snapshot exists, the
                    // rest of the save is skipped.
                    ExposureChangeActivity.captureView(ExposureChangeActivity.this, exposureView);
                    if (snapshotBitmap != null) {
                        // Build DCIM/<folder>/IMG_<date>.jpg for the current app variant
                        if (AppConfig.useCameraFolder()) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(Environment.DIRECTORY_DCIM);
                            String separator = File.separator;
                            StringUtils.appendAll(builder, separator, "Camera", separator, "IMG_");
                            setSavePath(ExposureChangeActivity.this, StringUtils.buildImagePath(getDateFormat(ExposureChangeActivity.this), builder, ".jpg"));
                        } else if (AppVariant.isOneS20Camera(getPackageName())) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(Environment.DIRECTORY_DCIM);
                            String separator = File.separator;
                            StringUtils.appendAll(builder, separator, "one s20 camera", separator, "IMG_");
                            setSavePath(ExposureChangeActivity.this, StringUtils.buildImagePath(getDateFormat(ExposureChangeActivity.this), builder, ".jpg"));
                        } else if (AppVariant.isCoolOsCam(getPackageName())) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(Environment.DIRECTORY_DCIM);
                            String separator = File.separator;
                            StringUtils.appendAll(builder, separator, "cool os cam", separator, "IMG_");
                            setSavePath(ExposureChangeActivity.this, StringUtils.buildImagePath(getDateFormat(ExposureChangeActivity.this), builder, ".jpg"));
                        } else if (AppVariant.isCoolMi(getPackageName())) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(Environment.DIRECTORY_DCIM);
                            String separator = File.separator;
                            StringUtils.appendAll(builder, separator, "cool mi camera", separator, "IMG_");
                            setSavePath(ExposureChangeActivity.this, StringUtils.buildImagePath(getDateFormat(ExposureChangeActivity.this), builder, ".jpg"));
                        } else if (AppVariant.isOneS24Camera(getPackageName())) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(Environment.DIRECTORY_DCIM);
                            String separator = File.separator;
                            StringUtils.appendAll(builder, separator, "one s24 camera", separator, "IMG_");
                            setSavePath(ExposureChangeActivity.this, StringUtils.buildImagePath(getDateFormat(ExposureChangeActivity.this), builder, ".jpg"));
                        } else if (AppVariant.isS24Camera(getPackageName())) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(Environment.DIRECTORY_DCIM);
                            String separator = File.separator;
                            StringUtils.appendAll(builder, separator, "s24 camera", separator, "IMG_");
                            setSavePath(ExposureChangeActivity.this, StringUtils.buildImagePath(getDateFormat(ExposureChangeActivity.this), builder, ".jpg"));
                        } else if (AppVariant.isSCamera2(getPackageName())) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(Environment.DIRECTORY_DCIM);
                            String separator = File.separator;
                            StringUtils.appendAll(builder, separator, "s camera 2", separator, "IMG_");
                            setSavePath(ExposureChangeActivity.this, StringUtils.buildImagePath(getDateFormat(ExposureChangeActivity.this), builder, ".jpg"));
                        } else if (AppVariant.isMixCamera(getPackageName())) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(Environment.DIRECTORY_DCIM);
                            String separator = File.separator;
                            StringUtils.appendAll(builder, separator, "mix camera", separator, "IMG_");
                            setSavePath(ExposureChangeActivity.this, StringUtils.buildImagePath(getDateFormat(ExposureChangeActivity.this), builder, ".jpg"));
                        } else if (AppVariant.isOneHwCamera(getPackageName())) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(Environment.DIRECTORY_DCIM);
                            String separator = File.separator;
                            StringUtils.appendAll(builder, separator, "one hw camera", separator, "IMG_");
                            setSavePath(ExposureChangeActivity.this, StringUtils.buildImagePath(getDateFormat(ExposureChangeActivity.this), builder, ".jpg"));
                        } else if (AppVariant.isPhotoEditor(getPackageName())) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(Environment.DIRECTORY_DCIM);
                            String separator = File.separator;
                            StringUtils.appendAll(builder, separator, "photo editor", separator, "IMG_");
                            setSavePath(ExposureChangeActivity.this, StringUtils.buildImagePath(getDateFormat(ExposureChangeActivity.this), builder, ".jpg"));
                        } else if (AppVariant.isOs14(getPackageName())) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(Environment.DIRECTORY_DCIM);
                            String separator = File.separator;
                            StringUtils.appendAll(builder, separator, "os14 camera", separator, "IMG_");
                            setSavePath(ExposureChangeActivity.this, StringUtils.buildImagePath(getDateFormat(ExposureChangeActivity.this), builder, ".jpg"));
                        }
                        // The dialog is shown by default. The onSave callback in showSaveDialog
                        // turns it off and stores the quality and format used here.
                        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("doubleexposure_save_dialog_need_show", true)) {
                            showSaveDialog();
                        } else {
                            String quality = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("doubleexposure_save_quality_without_show_save_dialog", null);
                            String ext = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("doubleexposure_save_format_without_show_save_dialog", null);
                            // Both stored values are needed. If either is missing, the dialog is
                            // shown even though the preference says otherwise.
                            if (quality == null || ext == null) {
                                showSaveDialog();
                            } else {
                                // Builds a SaveDialog with the stored quality and format and then
                                // clicks its save button in code. The choices go through
                                // ExposureSaveCallback and the dialog is never shown.
                                final ArrayList<SaveSize> sizes = ImageSaver.getDefaultSizes(getResources(), snapshotBitmap.getWidth(), snapshotBitmap.getHeight());
                                SaveDialog saveDialog = new SaveDialog(ExposureChangeActivity.this, quality, ext, savePath, sizes, new ExposureSaveCallback(ExposureChangeActivity.this));
                                // When the dialog exposes no save button, it is shown normally, so
                                // a save still needs the user.
                                if (saveDialog.saveButton != null) {
                                    saveDialog.saveButton.performClick();
                                } else {
                                    saveDialog.show();
                                }
                            }
                        }
                    }
                    // Updated whether or not a save started, so another tap within 500 ms is
                    // ignored either way.
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // The opacity slider drives exposureView's alpha on every change. Its percent label shows
        // only while the user drags.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (adjustProgressText != null) {
                        // A pending hide from an earlier drag is cancelled before the label is
                        // shown again. Otherwise that hide could fire in the middle of this drag.
                        if (adjustProgressText.getVisibility() == View.GONE) {
                            adjustProgressText.removeCallbacks(hideTextRunnable);
                            adjustProgressText.setVisibility(View.VISIBLE);
                        }
                    }
                    if (adjustProgressText != null) {
                        // Progress runs from 0 to 255 and is shown as a whole percent. For
                        // example, 127 gives 127 / 255 = 0.498, and 0.498 × 100 = 49.8, shown as
                        // 49.
                        int percent = (int) ((progress / 255.0f) * 100);
                        adjustProgressText.setText(String.valueOf(percent));
                    }
                }
                // Called for changes made in code as well. This is how setProgress(127) or
                // setProgress(255) elsewhere updates the blend.
                exposureView.setmAlpha(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (adjustProgressText != null) {
                    // The label fades out half a second after the finger lifts, through
                    // hideTextRunnable.
                    adjustProgressText.postDelayed(hideTextRunnable, 500);
                }
            }
        });
        // Opens the opacity tab, currentTab 0. It hides the save button and main tabs, shows the
        // slider and the finish bar, and hides both fragments.
        opacityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    saveButton.setVisibility(View.GONE);
                    if (AppVariant.isOs14(getPackageName())) {
                        primeIcon.setVisibility(View.GONE);
                    }
                    finishText.setText("Opacity");
                    currentTab = 0;
                    paintBtnLayout.setVisibility(View.GONE);
                    seekBarLayout.setVisibility(View.VISIBLE);
                    adjustSeekBarLayout.setVisibility(View.GONE);
                    editSeekBarLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.VISIBLE);
                    mixedList.setVisibility(View.GONE);
                    shapeList.setVisibility(View.GONE);
                    editSeekBar.setVisibility(View.GONE);
                    paintLayout.setVisibility(View.GONE);
                    showFragment(ExposureChangeActivity.this, 0);
                    exposureView.setChanged(true);
                    // Each tab starts with touches going to the foreground image, and the touch
                    // icon is reset to match.
                    exposureView.isBackgroundTouch = false;
                    touchIcon.setImageResource(R.drawable.ic_front_touch);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Opens the background tab, currentTab 5, which shows BackgroundFragment. backImage has no
        // undo step for this tab.
        backgroundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    saveButton.setVisibility(View.GONE);
                    if (AppVariant.isOs14(getPackageName())) {
                        primeIcon.setVisibility(View.GONE);
                    }
                    finishText.setText("Background");
                    currentTab = 5;
                    paintBtnLayout.setVisibility(View.GONE);
                    seekBarLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.GONE);
                    editSeekBar.setVisibility(View.GONE);
                    paintLayout.setVisibility(View.GONE);
                    shapeList.setVisibility(View.GONE);
                    mixedList.setVisibility(View.GONE);
                    editSeekBarLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                    final BackgroundFragment backgroundFragment = ExposureChangeActivity.this.backgroundFragment;
                    if (backgroundFragment.activity != null) {
                        // The fragment's runnable is posted 80 ms later, after the transaction
                        // below has been committed. It is skipped when the fragment has no
                        // activity set.
                        new Handler().postDelayed(new BackgroundRunnable(backgroundFragment), 80);
                    }
                    showFragment(ExposureChangeActivity.this, 1);
                    if (finishLayout != null) {
                        finishLayout.setVisibility(View.VISIBLE);
                    }
                    exposureView.setChanged(true);
                    exposureView.isBackgroundTouch = false;
                    touchIcon.setImageResource(R.drawable.ic_front_touch);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Opens the effect tab, currentTab 1. It shows the horizontal list of blend effects and
        // rebuilds their thumbnails from the current images.
        mixedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    saveButton.setVisibility(View.GONE);
                    if (AppVariant.isOs14(getPackageName())) {
                        primeIcon.setVisibility(View.GONE);
                    }
                    currentTab = 1;
                    finishText.setText("Effect");
                    paintBtnLayout.setVisibility(View.GONE);
                    seekBarLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.GONE);
                    editSeekBar.setVisibility(View.GONE);
                    paintLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                    mixedList.setVisibility(View.VISIBLE);
                    shapeList.setVisibility(View.GONE);
                    showFragment(ExposureChangeActivity.this, 0);
                    adjustSeekBarLayout.setVisibility(View.GONE);
                    if (editSeekBarLayout != null) {
                        editSeekBarLayout.setVisibility(View.GONE);
                    }
                    if (finishLayout != null) {
                        finishLayout.setVisibility(View.VISIBLE);
                    }
                    // Refresh the effect thumbnails from the current images
                    MixedAdapter adapter = ExposureChangeActivity.this.mixedAdapter;
                    for (int index = 0; index < adapter.effects.length; index++) {
                        // Thumbnail slot i shows effect i + 1, because effect number 0 means no
                        // effect in setMode. For example, slot 0 asks for getMixedThumbnail(1).
                        adapter.thumbnails[index] = adapter.activity.exposureView.getMixedThumbnail(index + 1);
                    }
                    adapter.notifyDataSetChanged();
                    exposureView.setChanged(true);
                    exposureView.isBackgroundTouch = false;
                    touchIcon.setImageResource(R.drawable.ic_front_touch);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Opens the shape tab, currentTab 2, which shows the shape list. Picking a shape and
        // cancelling it go through exposureView's clipPath and cut mode.
        shapeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    saveButton.setVisibility(View.GONE);
                    if (AppVariant.isOs14(getPackageName())) {
                        primeIcon.setVisibility(View.GONE);
                    }
                    currentTab = 2;
                    finishText.setText("Shape");
                    paintBtnLayout.setVisibility(View.GONE);
                    seekBarLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.GONE);
                    editSeekBar.setVisibility(View.GONE);
                    paintLayout.setVisibility(View.GONE);
                    shapeList.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.VISIBLE);
                    mixedList.setVisibility(View.GONE);
                    adjustSeekBarLayout.setVisibility(View.GONE);
                    showFragment(ExposureChangeActivity.this, 0);
                    if (editSeekBarLayout != null) {
                        editSeekBarLayout.setVisibility(View.GONE);
                    }
                    if (finishLayout != null) {
                        finishLayout.setVisibility(View.VISIBLE);
                    }
                    // The shape and paint tabs pass false to setChanged, while the other tabs pass
                    // true.
                    exposureView.setChanged(false);
                    exposureView.isBackgroundTouch = false;
                    touchIcon.setImageResource(R.drawable.ic_front_touch);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Opens the colour adjust tab, currentTab 3, which shows ColorMatrixFragment. Its runnable
        // is posted after 80 ms, as in the background tab.
        adjustBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    saveButton.setVisibility(View.GONE);
                    if (AppVariant.isOs14(getPackageName())) {
                        primeIcon.setVisibility(View.GONE);
                    }
                    finishText.setText("Adjust");
                    currentTab = 3;
                    paintBtnLayout.setVisibility(View.GONE);
                    seekBarLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.GONE);
                    editSeekBar.setVisibility(View.GONE);
                    paintLayout.setVisibility(View.GONE);
                    shapeList.setVisibility(View.GONE);
                    mixedList.setVisibility(View.GONE);
                    editSeekBarLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                    final ColorMatrixFragment colorMatrixFragment = ExposureChangeActivity.this.colorMatrixFragment;
                    if (colorMatrixFragment.activity != null) {
                        new Handler().postDelayed(new ColorMatrixRunnable(colorMatrixFragment), 80);
                    }
                    showFragment(ExposureChangeActivity.this, 2);
                    // refresh is called right after the transaction is queued, before the fragment
                    // is on screen. It works on the fragment's own state.
                    ExposureChangeActivity.this.colorMatrixFragment.refresh();
                    if (finishLayout != null) {
                        finishLayout.setVisibility(View.VISIBLE);
                    }
                    exposureView.setChanged(true);
                    exposureView.isBackgroundTouch = false;
                    touchIcon.setImageResource(R.drawable.ic_front_touch);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Opens the paint tab, currentTab 4. It swaps the blended view for a MyBitmapView inside
        // the gesture layout and starts in erase mode at brush size 50.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    currentTab = 4;
                    finishText.setText("Paint");
                    paintBtnLayout.setVisibility(View.GONE);
                    paintLayout.setVisibility(View.VISIBLE);
                    mixedList.setVisibility(View.GONE);
                    shapeList.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                    if (AppVariant.isOs14(getPackageName())) {
                        primeIcon.setVisibility(View.GONE);
                    }
                    editSeekBar.setVisibility(View.VISIBLE);
                    adjustSeekBarLayout.setVisibility(View.GONE);
                    showFragment(ExposureChangeActivity.this, 0);
                    // Setting progress fires the editSeekBar listener, so both the eraser and the
                    // repair brush become 50 before any stroke.
                    editSeekBar.setProgress(50);
                    opacityLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                    exposureView.setChanged(false);
                    // The paint view is added only when the root is empty. backImage empties the
                    // root and replaces bitmapView, so the next visit adds the new instance here.
                    if (bitmapViewRoot.getChildCount() == 0) {
                        bitmapViewRoot.addView(bitmapView);
                    }
                    bitmapViewRoot.setVisibility(View.VISIBLE);
                    viewRoot.setVisibility(View.GONE);
                    gestureLayout.setVisibility(View.VISIBLE);
                    // Params are read after the view is attached, because before addView they are
                    // null and the cast and rule would fail.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bitmapView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    bitmapView.setLayoutParams(layoutParams);
                    if (finishLayout != null) {
                        finishLayout.setVisibility(View.VISIBLE);
                    }
                    // Zoom runs from the minScale value up to 4x, with panning on, rotation off,
                    // and a start at 2x with no offset.
                    Settings settings = gestureLayout.getController().settings;
                    settings.maxScale = 4.0f;
                    settings.minScale = -1.0f;
                    settings.canMove = true;
                    settings.canZoom = true;
                    settings.canRotate = false;
                    settings.setOffset(0.0f, 0.0f);
                    settings.setScale(2.0f);
                    bitmapView.setGestureView(gestureLayout);
                    bitmapView.setBmpText(DoubleExposureActivity.getMainBitmap());
                    // Layer 8 is used when no effect is chosen. When an effect is set, layer mode
                    // + 1 replaces it, so effect 3 gives layer 4.
                    bitmapView.setBmpSRC(exposureView.getLayerBitmap(8));
                    if (mode != -1) {
                        bitmapView.setBmpSRC(exposureView.getLayerBitmap(mode + 1));
                    }
                    ViewGroup.LayoutParams layoutParams2 = bitmapView.getLayoutParams();
                    layoutParams2.width = DoubleExposureActivity.viewWidth;
                    layoutParams2.height = DoubleExposureActivity.viewHeight;
                    bitmapView.setLayoutParams(layoutParams2);
                    // Presumably stops other gesture handling while painting. The call has no
                    // matching unlock in this class.
                    ActivityUtils.lockGestures();
                    eraseLayout.performClick();
                    exposureView.isBackgroundTouch = false;
                    touchIcon.setImageResource(R.drawable.ic_front_touch);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // One slider sets the same width for both the eraser and the repair brush, so switching
        // tools keeps the size.
        editSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bitmapView.setEraserPaint(progress);
                bitmapView.setRepairPaint(progress);
            }
        });
        // Chooses whether drags move the background or the foreground. Opening any tab sets this
        // back to the foreground.
        touchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    if (!exposureView.isBackgroundTouch) {
                        exposureView.isBackgroundTouch = true;
                        touchIcon.setImageResource(R.drawable.ic_back_touch);
                        ToastUtils.makeToast(ExposureChangeActivity.this, "Action background image", Toast.LENGTH_SHORT).show();
                    } else {
                        exposureView.isBackgroundTouch = false;
                        touchIcon.setImageResource(R.drawable.ic_front_touch);
                        ToastUtils.makeToast(ExposureChangeActivity.this, "Action foreground image", Toast.LENGTH_SHORT).show();
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Sets the same isBackgroundTouch flag as touchBtn, but shows it with the move icon and
        // tinted text instead of a toast.
        moveBgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    if (!exposureView.isBackgroundTouch) {
                        exposureView.isBackgroundTouch = true;
                        moveBgIcon.setImageResource(R.drawable.ic_move_select);
                        moveBgIcon.setColorFilter(-542411);
                        moveBgText.setTextColor(-542411);
                    } else {
                        exposureView.isBackgroundTouch = false;
                        moveBgIcon.setImageResource(R.drawable.ic_move_unselect);
                        moveBgIcon.setColorFilter(-1);
                        moveBgText.setTextColor(-1);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Mode two hides the touch, effect, shape and adjust buttons with INVISIBLE, which keeps
        // their space in the bar. Mode one shows them again. The view is redrawn for the new mode.
        modeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    if (!exposureView.isModeTwo) {
                        exposureView.isModeTwo = true;
                        modeIcon.setImageResource(R.drawable.ic_mode_2);
                        touchBtn.setVisibility(View.INVISIBLE);
                        mixedBtn.setVisibility(View.INVISIBLE);
                        shapeBtn.setVisibility(View.INVISIBLE);
                        adjustBtn.setVisibility(View.INVISIBLE);
                        ToastUtils.makeToast(ExposureChangeActivity.this, "Switch mode two", Toast.LENGTH_SHORT).show();
                    } else {
                        exposureView.isModeTwo = false;
                        modeIcon.setImageResource(R.drawable.ic_mode_1);
                        touchBtn.setVisibility(View.VISIBLE);
                        mixedBtn.setVisibility(View.VISIBLE);
                        shapeBtn.setVisibility(View.VISIBLE);
                        adjustBtn.setVisibility(View.VISIBLE);
                        ToastUtils.makeToast(ExposureChangeActivity.this, "Switch mode one", Toast.LENGTH_SHORT).show();
                    }
                    exposureView.invalidate();
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // In cutout mode it opens CutOutEditActivity with the input path from the launching
        // intent. Otherwise it opens the paint tab.
        cutoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    if (isCutOutMode) {
                        Intent intent = new Intent(ExposureChangeActivity.this, CutOutEditActivity.class);
                        intent.putExtra("input_file_path", inputFilePath);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, 0);
                        // Records that CutOutEditActivity was opened from here rather than from
                        // stickers. A result image that comes back is picked up in onResume.
                        PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).edit().putBoolean("is_enter_from_sticker", false).apply();
                    } else {
                        // lastClickTime is still the old value here, so the nested paint handler
                        // runs, and it in turn triggers the erase tool.
                        editBtn.performClick();
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // The erase tool turns on stroke input and sets bitmapView mode 1. The repair tool below
        // uses mode 0, and both show the brush size slider.
        eraseLayout = findViewById(R.id.erase_layout);
        eraseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    editSeekBarLayout.setVisibility(View.VISIBLE);
                    selectEditTool(ExposureChangeActivity.this, eraseLayout);
                    bitmapView.setIsClick(true);
                    bitmapView.setMode(1);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        repairLayout = findViewById(R.id.repair_layout);
        repairLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    editSeekBarLayout.setVisibility(View.VISIBLE);
                    selectEditTool(ExposureChangeActivity.this, repairLayout);
                    bitmapView.setIsClick(true);
                    bitmapView.setMode(0);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // The invert tool flips what the paint view shows, and keeps whichever brush tool was
        // active.
        invertLayout = findViewById(R.id.invert_layout);
        invertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    editSeekBarLayout.setVisibility(View.GONE);
                    if (bitmapView != null) {
                        View layout = invertLayout;
                        // The invert selection mirrors bitmapView's own turn flag, read before the
                        // mode changes on the following lines.
                        if (bitmapView.getmIsTurn()) {
                            layout.setSelected(true);
                        } else {
                            layout.setSelected(false);
                        }
                    }
                    bitmapView.setIsClick(false);
                    // The current PorterDuff mode picks the next setMode value: MULTIPLY leads to
                    // mode 2 and SRC_OUT to mode 3. Any other mode leaves bitmapView's mode
                    // unchanged.
                    if (bitmapView.getMode() == PorterDuff.Mode.MULTIPLY) {
                        bitmapView.setMode(2);
                    } else if (bitmapView.getMode() == PorterDuff.Mode.SRC_OUT) {
                        bitmapView.setMode(3);
                    }
                    // If erase or repair was active, it is selected again and stroke input is
                    // turned back on, so invert does not end the painting session.
                    if (eraseLayout.isSelected()) {
                        editSeekBarLayout.setVisibility(View.VISIBLE);
                        selectEditTool(ExposureChangeActivity.this, eraseLayout);
                        bitmapView.setIsClick(true);
                    } else if (repairLayout.isSelected()) {
                        editSeekBarLayout.setVisibility(View.VISIBLE);
                        selectEditTool(ExposureChangeActivity.this, repairLayout);
                        bitmapView.setIsClick(true);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // Cancels the open tab. It undoes that tab's changes based on currentTab, restores the
        // main bar and sets currentTab back to -1.
        backImage = findViewById(R.id.back_image);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    // In the isPhotoEditor variant, a successful ad watch counts once: the
                    // watch_ad_success flag is cleared as soon as it is used to drop the prompt.
                    if (AppVariant.isPhotoEditor(getPackageName())) {
                        if (PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_remove_ad", false) ||
                                PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_prime_month", false) ||
                                PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("watch_ad_success", false)) {
                            needsWatchAd = false;
                            PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).edit().putBoolean("watch_ad_success", false).apply();
                        }
                    } else if (PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_remove_ad", false) ||
                            PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_prime_month", false)) {
                        needsWatchAd = false;
                    }

                    // When the prompt is still pending, cancelling replaces the background with
                    // the variant's default image and broadcasts change_bg_icon so that the
                    // receiver refreshes the thumbnail and the opacity.
                    if (needsWatchAd) {
                        needsWatchAd = false;
                        // Fall back to the variant's default background
                        Bitmap decodeResource;
                        if (AppVariant.isPhotoEditor(getPackageName())) {
                            decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.photoeditor_scenery_1);
                        } else if (AppVariant.isS24Camera(getPackageName())) {
                            decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.cool_s20_scenery_1);
                        } else if (AppVariant.isCoolMi(getPackageName())) {
                            decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.cool_mi_scenery_1);
                        } else if (AppVariant.isSCamera2(getPackageName())) {
                            decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.s2_scenery_1);
                        } else if (AppVariant.isMixCamera(getPackageName())) {
                            decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.mix_scenery_1);
                        } else if (AppVariant.isOneS24Camera(getPackageName())) {
                            decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.s10_scenery_1);
                        } else if (AppVariant.isOs14(getPackageName())) {
                            decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.os14_scenery_1);
                        } else {
                            decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.scenery_1);
                        }

                        // Single-image mode with no cover, and separate copies go to the view and
                        // to DoubleExposureActivity.cachedBitmap so that neither shares the
                        // decoded resource.
                        exposureView.setIsMultiRes(false);
                        exposureView.setDstBitmap(Bitmap.createBitmap(decodeResource));
                        exposureView.setCoverBitmap(null);
                        DoubleExposureActivity.cachedBitmap = Bitmap.createBitmap(decodeResource);
                        Intent it = new Intent("change_bg_icon");
                        it.setPackage(getPackageName());
                        sendBroadcast(it);
                    }

                    // These steps run for every tab: they show the save button and the main bar,
                    // hide the tab controls, select erase and hide both fragments.
                    saveButton.setVisibility(View.VISIBLE);
                    if (AppVariant.isOs14(getPackageName())) {
                        if (PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_remove_ad", false)
                                || PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_prime_month", false)) {
                            primeIcon.setVisibility(View.GONE);
                        } else {
                            primeIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    paintBtnLayout.setVisibility(View.VISIBLE);
                    opacityLayout.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                    viewRoot.setVisibility(View.VISIBLE);
                    selectEditTool(ExposureChangeActivity.this, eraseLayout);
                    showFragment(ExposureChangeActivity.this, 0);
                    // Opacity goes back to 127, about 50 percent, and is pushed to exposureView
                    // explicitly.
                    if (currentTab == 0) {
                        opacitySeekBar.setProgress(127);
                        exposureView.setmAlpha(opacitySeekBar.getProgress());
                        seekBarLayout.setVisibility(View.GONE);
                    } else if (currentTab == 1) {
                        if (mixedAdapter != null) {
                            setMode(0);
                            if (mixedAdapter.selectedIndex != -1) {
                                mixedAdapter.selectedIndex = -1;
                                mixedAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (currentTab == 2) {
                        // Clears the shape: it empties the clip path, turns cut mode off and drops
                        // the list's highlight.
                        if (shapeAdapter != null) {
                            if (exposureView != null) {
                                exposureView.setChanged(false);
                                exposureView.clipPath.reset();
                                exposureView.setCutMode(false, null);
                                if (shapeAdapter.selectedIndex != -1) {
                                    shapeAdapter.selectedIndex = -1;
                                    shapeAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else if (currentTab == 3) {
                        // Drop every colour adjustment
                        ColorMatrixFragment fragment = colorMatrixFragment;
                        // Rebinds the fragment to the current view and resets every adjustment:
                        // factors of 1 for contrast and saturation, 0 for brightness and hue, and
                        // slider positions of 100 and 0. It then applies an identity colour
                        // filter. Any exception leaves the filter as it was.
                        if (fragment != null) {
                            ExposureView targetView = fragment.exposureView = exposureView;
                            try {
                                if (fragment.activity != null) {
                                    targetView.setColorMatrixColorFilter(null);
                                    fragment.adjustPanel.setVisibility(View.GONE);
                                    fragment.resetState();
                                    fragment.colorMatrix.reset();
                                    fragment.brightnessProgress = 100.0f;
                                    fragment.contrastProgress = 100.0f;
                                    fragment.saturationProgress = 0.0f;
                                    fragment.hueProgress = 0.0f;
                                    fragment.brightness = 0.0f;
                                    fragment.hue = 0.0f;
                                    fragment.contrast = 1.0f;
                                    fragment.saturation = 1.0f;
                                    fragment.saturationMatrix.reset();
                                    fragment.contrastMatrix.reset();
                                    fragment.brightnessMatrix.reset();
                                    fragment.hueMatrix.reset();
                                    fragment.colorMatrix.reset();
                                    fragment.exposureView.setColorMatrixColorFilter(new ColorMatrixColorFilter(fragment.colorMatrix));
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    } else if (currentTab == 4) {
                        // Drops the paint session and creates a fresh MyBitmapView holding the
                        // last committed result, if any. The new view is not attached until the
                        // paint tab opens again.
                        try {
                            gestureLayout.setVisibility(View.GONE);
                            bitmapViewRoot.removeAllViews();
                            bitmapView = new MyBitmapView(getApplicationContext());
                            if (backupBitmap != null) {
                                bitmapView.setmBitmap(backupBitmap);
                            }
                        } catch (Exception | OutOfMemoryError ignored) {
                        }
                    }
                    currentTab = -1;
                    if (finishLayout != null) {
                        finishLayout.setVisibility(View.GONE);
                    }
                    opacityText.setTextColor(-1);
                    opacityImage.setImageResource(R.drawable.opacity);
                    exposureView.setChanged(true);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Keeps the open tab's changes. It is blocked by the unlock prompt while needsWatchAd is
        // true.
        finishImage = findViewById(R.id.finish_image);
        finishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    if (AppVariant.isPhotoEditor(getPackageName())) {
                        if (PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_prime_month", false) || PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("watch_ad_success", false)) {
                            needsWatchAd = false;
                            PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).edit().putBoolean("watch_ad_success", false).apply();
                        }
                    } else if (PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_prime_month", false)) {
                        needsWatchAd = false;
                    }
                    // The tab stays open. The isPhotoEditor variant shows an unlock dialog with a
                    // preview, and the other variants broadcast show_prime_view.
                    if (needsWatchAd) {
                        if (AppVariant.isPhotoEditor(getPackageName())) {
                            Bitmap bitmap = BitmapUtils.viewToBitmap(viewRoot);
                            // The preview is the centred square of viewRoot. For a 1080x1920
                            // capture, top = (1920 − 1080) / 2 = 420, so the crop is 1080x1080
                            // from y = 420. A view wider than it is tall gives a negative top.
                            Bitmap cropBitmap = BitmapUtils.cropBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth()) / 2, bitmap.getWidth(), bitmap.getWidth());
                            AppVariant.showUnlockDialog(ExposureChangeActivity.this, cropBitmap);
                        } else {
                            Intent it = new Intent("show_prime_view");
                            it.setPackage(getPackageName());
                            sendBroadcast(it);
                        }
                    } else {
                        // Commits the tab and restores the main bar. The colour matrix fragment is
                        // reset here as well, and it is created first if it was never built.
                        seekBarLayout.setVisibility(View.GONE);
                        saveButton.setVisibility(View.VISIBLE);
                        if (AppVariant.isOs14(getPackageName())) {
                            if (PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_remove_ad", false)
                                    || PreferenceManager.getDefaultSharedPreferences(ExposureChangeActivity.this).getBoolean("is_prime_month", false)) {
                                primeIcon.setVisibility(View.GONE);
                            } else {
                                primeIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        paintBtnLayout.setVisibility(View.VISIBLE);
                        adjustSeekBarLayout.setVisibility(View.GONE);
                        opacityLayout.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.VISIBLE);
                        showFragment(ExposureChangeActivity.this, 0);
                        if (colorMatrixFragment == null) {
                            colorMatrixFragment = new ColorMatrixFragment();
                        }
                        colorMatrixFragment.resetState();
                        // Paint commit: a mutable copy goes to backupBitmap for later cancels, the
                        // result goes to exposureView, and the display switches back to the
                        // blended view with the current opacity.
                        if (currentTab == 4) {
                            editLayout.setVisibility(View.GONE);
                            backupBitmap = bitmapView.getResultBitmap().copy(Bitmap.Config.ARGB_8888, true);
                            exposureView.setEditedBitmap(bitmapView.getResultBitmap());
                            bitmapViewRoot.setVisibility(View.GONE);
                            viewRoot.setVisibility(View.VISIBLE);
                            gestureLayout.setVisibility(View.GONE);
                            selectEditTool(ExposureChangeActivity.this, eraseLayout);
                            exposureView.setmAlpha(opacitySeekBar.getProgress());
                        } else if (currentTab == 1) {
                            mixedList.setVisibility(View.GONE);
                        } else if (currentTab == 2) {
                            shapeList.setVisibility(View.GONE);
                            exposureView.setChanged(false);
                        }
                        currentTab = -1;
                        if (finishLayout != null) {
                            finishLayout.setVisibility(View.GONE);
                        }
                        opacityText.setTextColor(-1);
                        opacityImage.setImageResource(R.drawable.opacity);
                        exposureView.setChanged(true);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // The adapters receive this activity and the layer 0 bitmap. They are created after every
        // listener is installed, and the effect button reads mixedAdapter when it is tapped.
        mixedAdapter = new MixedAdapter(this, sourceBitmap, this);
        mixedList.setAdapter(mixedAdapter);
        shapeAdapter = new ShapeAdapter(this, this);
        shapeList.setAdapter(shapeAdapter);
        // Posted so that it runs after the current setup message. It starts the screen in mode two
        // with the effect and shape buttons gone, an alpha of 105 out of 255, and the background
        // thumbnail filled.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                exposureView.isModeTwo = true;
                modeIcon.setImageResource(R.drawable.ic_mode_2);
                mixedBtn.setVisibility(View.GONE);
                shapeBtn.setVisibility(View.GONE);
                exposureView.setmAlpha(105);
                exposureView.invalidate();
                backgroundImage.setImageBitmap(exposureView.getDstBmp());
            }
        }, 0);
    }

    /**
     * Fades the progress label. The fade animation is started and the view is set to GONE right
     * away, and any exception is ignored.
     */
    public Runnable hideTextRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(500);
                adjustProgressText.startAnimation(alphaAnimation);
                adjustProgressText.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Picks the layout from isCutOutMode, reads the input path, registers the receiver and builds
     * the views. Any exception or out-of-memory error here ends in an error toast instead of a
     * crash.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            ActivityUtils.setStatusBarColor(this, -16777216);

            if (isCutOutMode) {
                setContentView(R.layout.activity_exposure_auto_change);
            } else {
                setContentView(R.layout.activity_exposure_change);
            }
            // The path is passed to CutOutEditActivity by the cutout button. It stays null when
            // the launching intent has no such extra.
            inputFilePath = getIntent().getStringExtra("input_file_path");

            IntentFilter filter = new IntentFilter();
            filter.addAction("receiver_finish");
            filter.addAction("change_bg_icon");
            // Registered as not exported, and both actions are sent with setPackage, so only this
            // app's broadcasts arrive.
            AppConfig.registerReceiver(this, finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            initViews();
            boolean debugMode = AppConfig.debug;
            this.getWindow().setBackgroundDrawable(null);
            this.getWindow().addFlags(8192);
        } catch (Exception | OutOfMemoryError ex) {
            ToastUtils.makeToast(this, getResources().getText(R.string.error), 0).show();
        }
    }

    /**
     * Unregisters the receiver, clears the static bitmap references so they do not outlive this
     * screen, and recycles the background fragment's two bitmaps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.isRecycled();
            sourceBitmap = null;
        }
        if (snapshotBitmap != null && !snapshotBitmap.isRecycled()) {
            snapshotBitmap.isRecycled();
            snapshotBitmap = null;
        }
        if (backgroundFragment != null) {
            if (backgroundFragment.backgroundBitmap != null && !backgroundFragment.backgroundBitmap.isRecycled()) {
                backgroundFragment.backgroundBitmap.recycle();
                backgroundFragment.backgroundBitmap = null;
            }
            if (backgroundFragment.blurredBitmap != null && !backgroundFragment.blurredBitmap.isRecycled()) {
                backgroundFragment.blurredBitmap.recycle();
                backgroundFragment.blurredBitmap = null;
            }
        }
        if (backupBitmap != null && !backupBitmap.isRecycled()) {
            backupBitmap.isRecycled();
            backupBitmap = null;
        }

        ActivityUtils.release();
    }

    /**
     * Back inside a tab behaves like backImage and cancels that tab. At the top level it shows the
     * exit dialog. The key is consumed in both cases, even when the click is blocked by the 500 ms
     * guard.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTab != -1) {
                backImage.performClick();
            } else {
                boolean debugMode = AppConfig.debug;
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean debugMode = AppConfig.debug;
    }

    /**
     * A cutout_temp.png in the app's files directory is applied as the new source bitmap, copied
     * into CutOutEditActivity.resultBitmap and then deleted, so each result is applied once.
     * Decode and file errors are ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean debugMode = AppConfig.debug;

        try {
            String cacheFilePath = getFilesDir().getAbsolutePath() + File.separator + "cutout_temp.png";
            if (FileUtils.exists(cacheFilePath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(cacheFilePath);
                CutOutEditActivity.resultBitmap = Bitmap.createBitmap(bitmap);
                exposureView.setSrcBitmap(bitmap);
                FileUtils.deleteFile(cacheFilePath);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Overwrites path with a JPEG at quality 100. It returns false for a null or recycled bitmap
     * or when an exception is thrown while writing, and true otherwise.
     */
    public boolean saveJpeg(Bitmap bitmap, String path) {
        boolean saved = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            File file = new File(path);
            // Any existing file at path is deleted first, so a failed write leaves no file at all.
            if (file.exists()) {
                file.delete();
            }

            try {
                FileOutputStream stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            } catch (Exception e) {
                return saved;
            }

            saved = true;
        }

        return saved;
    }

    /**
     * Same as saveJpeg but writes PNG, where the quality value has no effect. It is used only on
     * the path below API 29.
     */
    public boolean savePng(Bitmap bitmap, String path) {
        boolean saved = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }

            try {
                FileOutputStream stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
            } catch (Exception e) {
                return saved;
            }

            saved = true;
        }

        return saved;
    }

    /**
     * Effect 0 means no effect: mode is stored as -1 while exposureView still receives 0.
     * bitmapView's mixed flag follows the effect being non-zero. Both view calls are skipped while
     * exposureView is null.
     */
    public void setMode(int newMode) {
        this.mode = newMode;
        if (newMode == 0) {
            this.mode = -1;
        }

        if (this.exposureView != null) {
            this.exposureView.setMode(newMode);
            if (newMode == 0) {
                this.bitmapView.setIsHasMixed(false);
            } else {
                this.bitmapView.setIsHasMixed(true);
            }
        }
    }

    /**
     * Asks before leaving. Cancel only closes the dialog. Exit broadcasts receiver_finish_exposure
     * to this package and finishes with the exit animation.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        View contentView = View.inflate(this, R.layout.dialog_exit, null);
        TextView messageText = contentView.findViewById(R.id.exit_msg);
        TextView cancelText = contentView.findViewById(R.id.cancel);
        TextView exitText = contentView.findViewById(R.id.exit);
        messageText.setText(R.string.exit_or_save);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The title divider is looked up by its platform resource name and made transparent when
        // it exists.
        View titleDivider = dialog.findViewById(this.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(0);
        }

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent("receiver_finish_exposure");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });
        // Size and gravity are applied after show(): the width is 305 dp converted to pixels and
        // the height wraps. Touches outside do not close the dialog, but back does.
        try {
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtils.dpToPx(305.0f));
            attributes.height = -2;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the save dialog with Original quality and .png preselected and size choices built from
     * the snapshot's dimensions. snapshotBitmap must be non-null here.
     */
    public final void showSaveDialog() {
        final ArrayList<SaveSize> sizes = ImageSaver.getDefaultSizes(getResources(), snapshotBitmap.getWidth(), snapshotBitmap.getHeight());
        SaveDialog dialog = new SaveDialog(this, "Original", ".png", savePath, sizes, new ImageSaveListener() {
            @Override
            public void onSave(SaveOptions saveOptions, boolean showAgain) {
                // When the callback reports showAgain false, the choice is stored and the dialog
                // is turned off for later saves. Both paths then go on to scale and save.
                if (!showAgain) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("doubleexposure_save_dialog_need_show", false).apply();
                    String quality = ImageSaver.getQuality(saveOptions);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("doubleexposure_save_quality_without_show_save_dialog", quality).putString("doubleexposure_save_format_without_show_save_dialog", saveOptions.format).apply();
                }
                // The chosen options are stored before scaleAndSave reads them, and SaveTask reads
                // them again when it runs.
                saveResult = saveOptions;
                scaleAndSave(ExposureChangeActivity.this);
            }

            @Override
            public void onError() {
                // A failure reported by the dialog only shows a toast, and nothing is written.
                ToastUtils.makeText(ExposureChangeActivity.this, R.string.error, 0).show();
            }
        });
        dialog.show();
    }

    /**
     * Writes the scaled snapshot off the main thread with a loading dialog showing, then passes
     * the result to ShareRunnable on the main thread.
     */
    public final class SaveTask extends AsyncTask<Bitmap, Object, Boolean> {
        public Dialog progressDialog;
        public final ExposureChangeActivity activity = ExposureChangeActivity.this;

        /**
         * Private, so instances come only from scaleAndSave through activity.new SaveTask().
         */
        private SaveTask() {
        }

        /**
         * The loading dialog is created on the main thread before the work begins and dismissed in
         * onPostExecute.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            LoadingDialog dialog = new LoadingDialog(ExposureChangeActivity.this);
            this.progressDialog = dialog;
            dialog.show();
        }

        @Override
        public Boolean doInBackground(Bitmap... params) {
            Boolean saveSuccess;
            // An empty savePath or missing options fail at once without touching storage.
            if (TextUtils.isEmpty(ExposureChangeActivity.this.getSavePath(ExposureChangeActivity.this))) {
                saveSuccess = false;
            } else if (ExposureChangeActivity.this.getSaveResult(ExposureChangeActivity.this) == null) {
                saveSuccess = false;
            } else {
                try {
                    // From API 29 on, the file name and savePath are rebuilt from a fresh
                    // timestamp and the image goes through the AppVariant gallery helpers, named
                    // by a DCIM subfolder. Below 29, the file is written directly at savePath.
                    if (Build.VERSION.SDK_INT >= 29) {
                        String format = ExposureChangeActivity.this.getSaveResult(ExposureChangeActivity.this).format;
                        String moduleName = null;
                        if (".png".equals(format)) {
                            // The shared camera folder takes priority over the per-variant
                            // folders, as in the save button.
                            if (AppConfig.useCameraFolder()) {
                                String path = "IMG_" + ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()) + ".png";
                                ExposureChangeActivity activity = ExposureChangeActivity.this;
                                StringBuilder sb = new StringBuilder();
                                sb.append(Environment.DIRECTORY_DCIM);
                                String str = File.separator;
                                sb.append(str);
                                sb.append("Camera");
                                sb.append(str);
                                sb.append("IMG_");
                                sb.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                sb.append(".png");
                                ExposureChangeActivity.this.setSavePath(activity, Environment.getExternalStoragePublicDirectory(sb.toString()).getPath());
                                saveSuccess = Boolean.valueOf(AppVariant.savePngToGallery(ExposureChangeActivity.this, params[0], path, "Camera"));
                            } else {
                                // The file name is computed once for the helper, and each branch
                                // only sets savePath and the folder name. If no variant matches,
                                // moduleName stays null and is passed as it is.
                                String filename = "IMG_" + ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()) + ".png";
                                if (AppVariant.isOneS20Camera(getPackageName())) {
                                    ExposureChangeActivity activity2 = ExposureChangeActivity.this;
                                    StringBuilder sb2 = new StringBuilder();
                                    sb2.append(Environment.DIRECTORY_DCIM);
                                    String str2 = File.separator;
                                    sb2.append(str2);
                                    sb2.append("one s20 camera");
                                    sb2.append(str2);
                                    sb2.append("IMG_");
                                    sb2.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb2.append(".png");
                                    ExposureChangeActivity.this.setSavePath(activity2, Environment.getExternalStoragePublicDirectory(sb2.toString()).getPath());
                                    moduleName = "one s20 camera";
                                } else if (AppVariant.isCoolOsCam(getPackageName())) {
                                    ExposureChangeActivity activity3 = ExposureChangeActivity.this;
                                    StringBuilder sb3 = new StringBuilder();
                                    sb3.append(Environment.DIRECTORY_DCIM);
                                    String str3 = File.separator;
                                    sb3.append(str3);
                                    sb3.append("cool os cam");
                                    sb3.append(str3);
                                    sb3.append("IMG_");
                                    sb3.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb3.append(".png");
                                    ExposureChangeActivity.this.setSavePath(activity3, Environment.getExternalStoragePublicDirectory(sb3.toString()).getPath());
                                    moduleName = "cool os cam";
                                } else if (AppVariant.isCoolMi(getPackageName())) {
                                    ExposureChangeActivity activity4 = ExposureChangeActivity.this;
                                    StringBuilder sb4 = new StringBuilder();
                                    sb4.append(Environment.DIRECTORY_DCIM);
                                    String str4 = File.separator;
                                    sb4.append(str4);
                                    sb4.append("cool mi camera");
                                    sb4.append(str4);
                                    sb4.append("IMG_");
                                    sb4.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb4.append(".png");
                                    ExposureChangeActivity.this.setSavePath(activity4, Environment.getExternalStoragePublicDirectory(sb4.toString()).getPath());
                                    moduleName = "cool mi camera";
                                } else if (AppVariant.isOneS24Camera(getPackageName())) {
                                    ExposureChangeActivity activity5 = ExposureChangeActivity.this;
                                    StringBuilder sb5 = new StringBuilder();
                                    sb5.append(Environment.DIRECTORY_DCIM);
                                    String str5 = File.separator;
                                    sb5.append(str5);
                                    sb5.append("one s24 camera");
                                    sb5.append(str5);
                                    sb5.append("IMG_");
                                    sb5.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb5.append(".png");
                                    ExposureChangeActivity.this.setSavePath(activity5, Environment.getExternalStoragePublicDirectory(sb5.toString()).getPath());
                                    moduleName = "one s24 camera";
                                } else if (AppVariant.isS24Camera(getPackageName())) {
                                    ExposureChangeActivity activity6 = ExposureChangeActivity.this;
                                    StringBuilder sb6 = new StringBuilder();
                                    sb6.append(Environment.DIRECTORY_DCIM);
                                    String str6 = File.separator;
                                    sb6.append(str6);
                                    sb6.append("s24 camera");
                                    sb6.append(str6);
                                    sb6.append("IMG_");
                                    sb6.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb6.append(".png");
                                    ExposureChangeActivity.this.setSavePath(activity6, Environment.getExternalStoragePublicDirectory(sb6.toString()).getPath());
                                    moduleName = "s24 camera";
                                } else if (AppVariant.isSCamera2(getPackageName())) {
                                    ExposureChangeActivity activity7 = ExposureChangeActivity.this;
                                    StringBuilder sb7 = new StringBuilder();
                                    sb7.append(Environment.DIRECTORY_DCIM);
                                    String str7 = File.separator;
                                    sb7.append(str7);
                                    sb7.append("s camera 2");
                                    sb7.append(str7);
                                    sb7.append("IMG_");
                                    sb7.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb7.append(".png");
                                    ExposureChangeActivity.this.setSavePath(activity7, Environment.getExternalStoragePublicDirectory(sb7.toString()).getPath());
                                    moduleName = "s camera 2";
                                } else if (AppVariant.isMixCamera(getPackageName())) {
                                    ExposureChangeActivity activity8 = ExposureChangeActivity.this;
                                    StringBuilder sb8 = new StringBuilder();
                                    sb8.append(Environment.DIRECTORY_DCIM);
                                    String str8 = File.separator;
                                    sb8.append(str8);
                                    sb8.append("mix camera");
                                    sb8.append(str8);
                                    sb8.append("IMG_");
                                    sb8.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb8.append(".png");
                                    ExposureChangeActivity.this.setSavePath(activity8, Environment.getExternalStoragePublicDirectory(sb8.toString()).getPath());
                                    moduleName = "mix camera";
                                } else if (AppVariant.isOneHwCamera(getPackageName())) {
                                    ExposureChangeActivity activity9 = ExposureChangeActivity.this;
                                    StringBuilder sb9 = new StringBuilder();
                                    sb9.append(Environment.DIRECTORY_DCIM);
                                    String str9 = File.separator;
                                    sb9.append(str9);
                                    sb9.append("one hw camera");
                                    sb9.append(str9);
                                    sb9.append("IMG_");
                                    sb9.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb9.append(".png");
                                    ExposureChangeActivity.this.setSavePath(activity9, Environment.getExternalStoragePublicDirectory(sb9.toString()).getPath());
                                    moduleName = "one hw camera";
                                } else if (AppVariant.isPhotoEditor(getPackageName())) {
                                    ExposureChangeActivity activity10 = ExposureChangeActivity.this;
                                    StringBuilder sb10 = new StringBuilder();
                                    sb10.append(Environment.DIRECTORY_DCIM);
                                    String str10 = File.separator;
                                    sb10.append(str10);
                                    sb10.append("photo editor");
                                    sb10.append(str10);
                                    sb10.append("IMG_");
                                    sb10.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb10.append(".png");
                                    ExposureChangeActivity.this.setSavePath(activity10, Environment.getExternalStoragePublicDirectory(sb10.toString()).getPath());
                                    moduleName = "photo editor";
                                } else if (AppVariant.isOs14(getPackageName())) {
                                    ExposureChangeActivity activity11 = ExposureChangeActivity.this;
                                    StringBuilder sb11 = new StringBuilder();
                                    sb11.append(Environment.DIRECTORY_DCIM);
                                    String str11 = File.separator;
                                    sb11.append(str11);
                                    sb11.append("os14 camera");
                                    sb11.append(str11);
                                    sb11.append("IMG_");
                                    sb11.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb11.append(".png");
                                    ExposureChangeActivity.this.setSavePath(activity11, Environment.getExternalStoragePublicDirectory(sb11.toString()).getPath());
                                    moduleName = "os14 camera";
                                }
                                // The helper receives only the bare file name and the folder name.
                                // The savePath set above matches that file except when the
                                // timestamp's second changes between the two format calls.
                                saveSuccess = Boolean.valueOf(AppVariant.savePngToGallery(ExposureChangeActivity.this, params[0], filename, moduleName));
                            }
                        } else if (".jpg".equals(format)) {
                            if (AppConfig.useCameraFolder()) {
                                String path2 = "IMG_" + ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()) + ".jpg";
                                ExposureChangeActivity activity12 = ExposureChangeActivity.this;
                                StringBuilder sb12 = new StringBuilder();
                                sb12.append(Environment.DIRECTORY_DCIM);
                                String str12 = File.separator;
                                sb12.append(str12);
                                sb12.append("Camera");
                                sb12.append(str12);
                                sb12.append("IMG_");
                                sb12.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                sb12.append(".jpg");
                                ExposureChangeActivity.this.setSavePath(activity12, Environment.getExternalStoragePublicDirectory(sb12.toString()).getPath());
                                saveSuccess = Boolean.valueOf(AppVariant.saveJpg(ExposureChangeActivity.this, params[0], path2, "Camera"));
                            } else {
                                String filename2 = "IMG_" + ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()) + ".jpg";
                                if (AppVariant.isOneS20Camera(getPackageName())) {
                                    ExposureChangeActivity activity13 = ExposureChangeActivity.this;
                                    StringBuilder sb13 = new StringBuilder();
                                    sb13.append(Environment.DIRECTORY_DCIM);
                                    String str13 = File.separator;
                                    sb13.append(str13);
                                    sb13.append("one s20 camera");
                                    sb13.append(str13);
                                    sb13.append("IMG_");
                                    sb13.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb13.append(".jpg");
                                    ExposureChangeActivity.this.setSavePath(activity13, Environment.getExternalStoragePublicDirectory(sb13.toString()).getPath());
                                    moduleName = "one s20 camera";
                                } else if (AppVariant.isCoolOsCam(getPackageName())) {
                                    ExposureChangeActivity activity14 = ExposureChangeActivity.this;
                                    StringBuilder sb14 = new StringBuilder();
                                    sb14.append(Environment.DIRECTORY_DCIM);
                                    String str14 = File.separator;
                                    sb14.append(str14);
                                    sb14.append("cool os cam");
                                    sb14.append(str14);
                                    sb14.append("IMG_");
                                    sb14.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb14.append(".jpg");
                                    ExposureChangeActivity.this.setSavePath(activity14, Environment.getExternalStoragePublicDirectory(sb14.toString()).getPath());
                                    moduleName = "cool os cam";
                                } else if (AppVariant.isCoolMi(getPackageName())) {
                                    ExposureChangeActivity activity15 = ExposureChangeActivity.this;
                                    StringBuilder sb15 = new StringBuilder();
                                    sb15.append(Environment.DIRECTORY_DCIM);
                                    String str15 = File.separator;
                                    sb15.append(str15);
                                    sb15.append("cool mi camera");
                                    sb15.append(str15);
                                    sb15.append("IMG_");
                                    sb15.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb15.append(".jpg");
                                    ExposureChangeActivity.this.setSavePath(activity15, Environment.getExternalStoragePublicDirectory(sb15.toString()).getPath());
                                    moduleName = "cool mi camera";
                                } else if (AppVariant.isOneS24Camera(getPackageName())) {
                                    ExposureChangeActivity activity16 = ExposureChangeActivity.this;
                                    StringBuilder sb16 = new StringBuilder();
                                    sb16.append(Environment.DIRECTORY_DCIM);
                                    String str16 = File.separator;
                                    sb16.append(str16);
                                    sb16.append("one s24 camera");
                                    sb16.append(str16);
                                    sb16.append("IMG_");
                                    sb16.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb16.append(".jpg");
                                    ExposureChangeActivity.this.setSavePath(activity16, Environment.getExternalStoragePublicDirectory(sb16.toString()).getPath());
                                    moduleName = "one s24 camera";
                                } else if (AppVariant.isS24Camera(getPackageName())) {
                                    ExposureChangeActivity activity17 = ExposureChangeActivity.this;
                                    StringBuilder sb17 = new StringBuilder();
                                    sb17.append(Environment.DIRECTORY_DCIM);
                                    String str17 = File.separator;
                                    sb17.append(str17);
                                    sb17.append("s24 camera");
                                    sb17.append(str17);
                                    sb17.append("IMG_");
                                    sb17.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb17.append(".jpg");
                                    ExposureChangeActivity.this.setSavePath(activity17, Environment.getExternalStoragePublicDirectory(sb17.toString()).getPath());
                                    moduleName = "s24 camera";
                                } else if (AppVariant.isSCamera2(getPackageName())) {
                                    ExposureChangeActivity activity18 = ExposureChangeActivity.this;
                                    StringBuilder sb18 = new StringBuilder();
                                    sb18.append(Environment.DIRECTORY_DCIM);
                                    String str18 = File.separator;
                                    sb18.append(str18);
                                    sb18.append("s camera 2");
                                    sb18.append(str18);
                                    sb18.append("IMG_");
                                    sb18.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb18.append(".jpg");
                                    ExposureChangeActivity.this.setSavePath(activity18, Environment.getExternalStoragePublicDirectory(sb18.toString()).getPath());
                                    moduleName = "s camera 2";
                                } else if (AppVariant.isMixCamera(getPackageName())) {
                                    ExposureChangeActivity activity19 = ExposureChangeActivity.this;
                                    StringBuilder sb19 = new StringBuilder();
                                    sb19.append(Environment.DIRECTORY_DCIM);
                                    String str19 = File.separator;
                                    sb19.append(str19);
                                    sb19.append("mix camera");
                                    sb19.append(str19);
                                    sb19.append("IMG_");
                                    sb19.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb19.append(".jpg");
                                    ExposureChangeActivity.this.setSavePath(activity19, Environment.getExternalStoragePublicDirectory(sb19.toString()).getPath());
                                    moduleName = "mix camera";
                                } else if (AppVariant.isOneHwCamera(getPackageName())) {
                                    ExposureChangeActivity activity20 = ExposureChangeActivity.this;
                                    StringBuilder sb20 = new StringBuilder();
                                    sb20.append(Environment.DIRECTORY_DCIM);
                                    String str20 = File.separator;
                                    sb20.append(str20);
                                    sb20.append("one hw camera");
                                    sb20.append(str20);
                                    sb20.append("IMG_");
                                    sb20.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb20.append(".jpg");
                                    ExposureChangeActivity.this.setSavePath(activity20, Environment.getExternalStoragePublicDirectory(sb20.toString()).getPath());
                                    moduleName = "one hw camera";
                                } else if (AppVariant.isPhotoEditor(getPackageName())) {
                                    ExposureChangeActivity activity21 = ExposureChangeActivity.this;
                                    StringBuilder sb21 = new StringBuilder();
                                    sb21.append(Environment.DIRECTORY_DCIM);
                                    String str21 = File.separator;
                                    sb21.append(str21);
                                    sb21.append("photo editor");
                                    sb21.append(str21);
                                    sb21.append("IMG_");
                                    sb21.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb21.append(".jpg");
                                    ExposureChangeActivity.this.setSavePath(activity21, Environment.getExternalStoragePublicDirectory(sb21.toString()).getPath());
                                    moduleName = "photo editor";
                                } else if (AppVariant.isOs14(getPackageName())) {
                                    ExposureChangeActivity activity22 = ExposureChangeActivity.this;
                                    StringBuilder sb22 = new StringBuilder();
                                    sb22.append(Environment.DIRECTORY_DCIM);
                                    String str22 = File.separator;
                                    sb22.append(str22);
                                    sb22.append("os14 camera");
                                    sb22.append(str22);
                                    sb22.append("IMG_");
                                    sb22.append(ExposureChangeActivity.this.getDateFormat(ExposureChangeActivity.this).format(new Date()));
                                    sb22.append(".jpg");
                                    ExposureChangeActivity.this.setSavePath(activity22, Environment.getExternalStoragePublicDirectory(sb22.toString()).getPath());
                                    moduleName = "os14 camera";
                                }
                                saveSuccess = Boolean.valueOf(AppVariant.saveJpg(ExposureChangeActivity.this, params[0], filename2, moduleName));
                            }
                        } else {
                            saveSuccess = false;
                        }
                    } else {
                        String format2 = ExposureChangeActivity.this.getSaveResult(ExposureChangeActivity.this).format;
                        if (".png".equals(format2)) {
                            // savePath was built with .jpg, so PNG saves rename it. For example,
                            // IMG_x.jpg becomes IMG_x.png, and every .jpg in the path is replaced,
                            // not only the suffix.
                            ExposureChangeActivity.this.setSavePath(ExposureChangeActivity.this, ExposureChangeActivity.this.getSavePath(ExposureChangeActivity.this).replace(".jpg", ".png"));
                            saveSuccess = Boolean.valueOf(ExposureChangeActivity.this.savePng(params[0], ExposureChangeActivity.this.getSavePath(ExposureChangeActivity.this)));
                        } else if (".jpg".equals(format2)) {
                            saveSuccess = Boolean.valueOf(ExposureChangeActivity.this.saveJpeg(params[0], ExposureChangeActivity.this.getSavePath(ExposureChangeActivity.this)));
                        } else {
                            saveSuccess = false;
                        }
                    }
                } catch (Exception e) {
                    saveSuccess = false;
                }
            }
            return saveSuccess;
        }

        @Override
        public void onPostExecute(Boolean isSuccess) {
            super.onPostExecute((Boolean) isSuccess);
            this.progressDialog.dismiss();
            // The result is handed to ShareRunnable 200 ms after the loading dialog is dismissed.
            new Handler().postDelayed(new ShareRunnable(this, isSuccess), 200);
        }
    }
}
