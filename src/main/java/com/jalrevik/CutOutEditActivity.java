/*
 * Runs a background-removal editor around a DrawViewEdit canvas. At startup it shows the static
 * source bitmap, and 500 ms later it swaps in the static result bitmap and selects the manual
 * erase tool. The auto, lasso, manual, repair and zoom controls each reconfigure that one view:
 * its action, touch flag and brush sizes. They also set the highlight on the bottom bar, where the
 * activated state of each tool's button decides whether a tap turns that tool on or off. The undo,
 * redo, auto-segmentation, save and destroy paths all work directly on the view's public undoList
 * and redoList. The back key, the back button and a "receiver_finish" broadcast close the screen.
 */
package com.jalrevik;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.base.common.loading.RotateLoading;
import com.jalrevik.DrawViewEdit.DrawViewAction;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.s.camera.v2.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import common.util.AppConfig;
import app.base.common.util.ImageSaver;
import lib.cutout.CutoutSaveTask;
import lib.cutout.GuideCloseListener;
import lib.cutout.SegmentFailureListener;
import lib.cutout.SegmentSuccessListener;
import lib.cutout.SubjectSegmentFailureListener;
import lib.cutout.SubjectSegmentSuccessListener;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;

import java.util.ArrayList;

public class CutOutEditActivity extends AppCompatActivity {

    /**
     * Input image for the editor. This class only reads it: it goes to drawView at the start of
     * initViews and to the auto segmentation. It must therefore be assigned before the activity is
     * created.
     */
    public static Bitmap sourceBitmap;
    /**
     * Image shown once the 500 ms startup delay ends. Like sourceBitmap, it is only read here and
     * must be set before creation.
     */
    public static Bitmap resultBitmap;
    /**
     * Is false from the start of initViews until the delayed startup runnable swaps in
     * resultBitmap. Undo uses it to pick which original bitmap to fall back to, and the auto task
     * shows a failure toast while it is still false.
     */
    public static boolean isReady;

    /**
     * Rotation passed together with sourceBitmap whenever the segmentation input is built, in both
     * API branches of the auto task.
     */
    public static int imageRotation;

    /**
     * Colored in onCreate according to the app variant, together with bottomBar.
     */
    public FrameLayout topBar;
    public LinearLayout bottomBar;

    public ImageView backBtn;
    public ImageView saveBtn;

    public FrameLayout drawViewLayout;
    public FrameLayout compareBtn;
    public ImageView compareIcon;
    public RotateLoading loadingView;

    public LinearLayout undoLayout;
    public LinearLayout redoLayout;

    public ImageView undoBtn;
    public ImageView redoBtn;

    public LinearLayout autoExcludeLayout;
    public ImageView autoExcludeBtn;
    public TextView autoExcludeText;

    public LinearLayout offsetSizeLayout;
    public LinearLayout paintSizeLayout;

    public SeekBar offsetSeekBar, paintSeekBar;
    public TextView paintText;

    public LinearLayout autoLayout;
    public ImageView autoBtn;
    public TextView autoText;

    public LinearLayout lassoLayout;
    public ImageView lassoBtn;
    public TextView lassoText;

    public LinearLayout manualLayout;
    public ImageView manualBtn;
    public TextView manualText;

    public LinearLayout repairLayout;
    public ImageView repairBtn;
    public TextView repairText;

    public LinearLayout zoomLayout;
    public ImageView zoomBtn;
    public TextView zoomText;

    public TextView lassoGo;

    public FrameLayout guideLayout;
    public ImageView guideExit;
    public ImageView guideImg;
    public ImageView guideBtn;

    /**
     * Created in the auto task's background work below API N, then closed and set back to null in
     * onPostExecute.
     */
    public Segmenter segmenter;
    /**
     * Counterpart of segmenter for API N and above, with the same lifetime: created in
     * doInBackground, then closed and cleared in onPostExecute.
     */
    public SubjectSegmenter subjectSegmenter;

    /**
     * Bitmap the auto task returns after its wait loop ends. This class never assigns it, so it
     * holds whatever another writer stored, or null.
     */
    public Bitmap segmentResult;

    /**
     * Copied from AppConfig.keepMask at the end of onCreate. When true, an auto result replaces
     * the image without adding an undo step.
     */
    public boolean keepMask;

    /**
     * The editing canvas. Nearly every handler below writes its public fields directly, so all the
     * tool buttons share and change the same state.
     */
    public DrawViewEdit drawView;
    /**
     * Flag polled by the auto task's wait loop. onPreExecute clears it before each run, and the
     * loop ends only once it is true.
     */
    public boolean isCancelled = false;

    /**
     * The whole setup is wrapped, so any exception or out-of-memory error ends the screen with a
     * short error toast instead of crashing the app.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The poster variant loads its own layout. On API 23 and above it paints the status
            // bar near-black; below that the window is made fullscreen instead.
            if (AppVariant.isPosterMaker(getPackageName())) {
                setContentView(R.layout.activity_photo_cutout_edit_for_poster);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(0xFF0B0B0B);
                } else {
                    // 适配 API < 23 的版本
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }else{
                // Other variants pick a status bar color by app type before loading the shared
                // layout: dark grey for the two video apps, black otherwise.
                if (AppVariant.isVideoEditorApp(getPackageName()) || AppVariant.isNiceVideoApp(getPackageName())) {
                    ActivityUtils.setStatusBarColor(this, 0xFF1E1E1E);

                } else {
                    ActivityUtils.setStatusBarColor(this, Color.BLACK);
                }
                setContentView(R.layout.activity_photo_cutout_edit);
            }

            topBar = (FrameLayout) findViewById(R.id.top_bar);
            bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);

            // The bar colors follow the same variant split, with the poster app using the same
            // near-black as its status bar.
            if (AppVariant.isPosterMaker(getPackageName())) {
                topBar.setBackgroundColor(0xFF0B0B0B);
                bottomBar.setBackgroundColor(0xFF0B0B0B);
            } else {
                topBar.setBackgroundColor(getResources().getColor(R.color.middle_view_bg_color));
                bottomBar.setBackgroundColor(getResources().getColor(R.color.top_and_bottom_bar_color));
            }


            // Listens only for the "receiver_finish" action and passes the not-exported flag to
            // the AppConfig helper. The matching unregister happens in onDestroy.
            final IntentFilter filter = new IntentFilter();
            filter.addAction("receiver_finish");
            AppConfig.registerReceiver(this, finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

            // Must come after setContentView, because every findViewById inside initViews reads
            // the layout chosen above.
            initViews();

            // Removes the window background drawable, so only the layout's own backgrounds are
            // drawn behind the editor.
            getWindow().setBackgroundDrawable(null);

            // Reading this after initViews is in time: the only use of keepMask is in the auto
            // task's onPostExecute, which needs a user tap first.
            keepMask = AppConfig.keepMask;
        } catch (Exception | OutOfMemoryError ignored) {
            // Reached for an Exception or an OutOfMemoryError thrown anywhere above. Any views
            // already bound are left as they are.
            finish();

            ToastUtils.create(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Frees the bitmaps held in both history lists and removes any queued message 0 from
     * drawView.handler, so it is not handled after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // finishReceiver is assigned when the field is initialised, so this check passes unless
        // the field is later reassigned to null.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }

        // An exception anywhere in this block stops the rest of the recycling and the handler
        // cleanup, but the gc calls below still run.
        if (drawView != null) {
            try {
                if (drawView.undoList.size() > 0) {
                    for (Bitmap bitmap : drawView.undoList) {
                        bitmap.recycle();
                    }
                }
                if (drawView.redoList.size() > 0) {
                    for (Bitmap bitmap : drawView.redoList) {
                        bitmap.recycle();
                    }
                }
                drawView.handler.removeMessages(0);
            } catch (Exception ignored) {

            }
        }

        // Requests garbage collection three times in a row. Each call is only a hint to the
        // runtime.
        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * Follows the same exit steps as the back button: reset touch state, finish with the
     * activity_out animation, and store "is_exit_cutout_activity" as true. The event is still
     * passed to super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            drawView.resetTouch();

            finish();
            overridePendingTransition(0, R.anim.activity_out);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(CutOutEditActivity.this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("is_exit_cutout_activity", true).apply();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a new ARGB_8888 bitmap in which every pixel with a nonzero alpha gets one alpha value
     * derived from progress, keeping its RGB bits. Fully transparent pixels stay fully
     * transparent. progress is expected as a percentage from 0 to 100. A null argument, an
     * exception or an out-of-memory error returns the argument itself unchanged.
     */
    public static Bitmap setBitmapAlpha(Bitmap bitmap, int progress) {
        if (bitmap != null) {
            try {
                int count = bitmap.getWidth() * bitmap.getHeight();

                int[] pixelArray = new int[count];
                bitmap.getPixels(pixelArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

                // Converts the percentage to an alpha byte with integer math. For example, 50
                // gives 50 * 255 / 100 = 127, so a visible pixel 0xFF336699 becomes 0x7F336699.
                progress = progress * 255 / 100;

                for (int i = 0; i < count; i++) {
                    // Masking with 0xFF000000 tests only the alpha byte, which is how transparent
                    // pixels are left untouched.
                    if ((pixelArray[i] & 0xFF000000) != 0) {
                        pixelArray[i] = (progress << 24) | (0x00FFFFFF & pixelArray[i]);
                    }
                }

                // The input bitmap is only read here. It is neither modified nor recycled, so the
                // caller keeps ownership of both bitmaps.
                bitmap = Bitmap.createBitmap(pixelArray, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Exception ignored) {

            } catch (OutOfMemoryError e) {
                // On out-of-memory, garbage collection is requested and the original bitmap is
                // returned.
                System.gc();
            }
        }

        return bitmap;
    }

    /**
     * Draws drawViewLayout into a bitmap as large as the whole layout, clipped to a square around
     * (x, y) whose half side is one eighth of the screen width. Everything outside the square
     * stays transparent. On a 1080-pixel-wide screen, size is 135, so the square spans 270 by 270
     * pixels from (x - 135, y - 135). Returns null if allocating or drawing fails.
     */
    public Bitmap captureRegion(int x, int y) {
        try {
            final int size = BitmapUtils.getScreenWidth() / 8;

            Bitmap bitmap = Bitmap.createBitmap(drawViewLayout.getWidth(), drawViewLayout.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.clipRect(x - size, y - size, x + size, y + size);

            drawViewLayout.draw(canvas);

            return bitmap;
        } catch (Exception | OutOfMemoryError ignored) {
            return null;
        }
    }

    /**
     * Binds every control, hands the shared ones to drawView and starts the delayed startup
     * switch. Several handlers use buttons that are looked up further down this method, such as
     * lassoBtn, zoomBtn and lassoGo. That works only because the handlers run after initViews has
     * returned.
     */
    @SuppressLint("SetTextI18n")
    public final void initViews() {
        guideBtn = (ImageView) findViewById(R.id.guide_btn);
        guideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowGuideDialog();
            }
        });

        // drawView is looked up early because the back, save, undo and redo handlers below all
        // read it.
        drawViewLayout = (FrameLayout) findViewById(R.id.drawVieweditlayout);
        drawView = (DrawViewEdit) findViewById(R.id.drawViewEdit);

        backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same exit steps as the back key, including the preference flag below.
                drawView.resetTouch();

                finish();
                overridePendingTransition(0, R.anim.activity_out);
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(CutOutEditActivity.this);
                SharedPreferences.Editor editor = sharedPref.edit();
                // apply writes the preference asynchronously, so finish does not wait for the disk
                // write.
                editor.putBoolean("is_exit_cutout_activity", true).apply();
            }
        });

        saveBtn = (ImageView) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while the loading spinner is visible. This covers the first 500 ms
                // after startup, and any time drawView shows the spinner through the reference it
                // gets later.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    drawView.resetTouch();

                    // Setting both paint colors to 0, which is fully transparent, before
                    // invalidate and refreshCanvas keeps the outline and the brush cursor out of
                    // the image handed to the save task.
                    drawView.outlinePaint.setColor(0);
                    drawView.brushPaint.setColor(0);
                    drawView.invalidate();

                    drawView.refreshCanvas();

                    // The task receives this activity; the bitmap to save is passed to execute in
                    // one of the two branches below.
                    AsyncTask<Bitmap, Void, Bitmap> saveTask = new CutoutSaveTask(CutOutEditActivity.this);

                    // Optional border color from the launching intent. The default of -1 means no
                    // border is requested.
                    int clearColor = getIntent().getIntExtra("CUTOUT_EXTRA_BORDER_COLOR", -1);

                    if (clearColor != -1) {
                        // The bordered path reads the view's drawing cache. This is available
                        // because initViews enables the drawing cache on drawView. 45 is passed as
                        // the third argument of addBorder.
                        saveTask.execute(BitmapUtils.addBorder(
                                drawView.getDrawingCache(), clearColor, 45));
                    } else {
                        // Without a border, the bitmap drawView is currently showing goes to the
                        // task directly.
                        saveTask.execute(drawView.currentBitmap);
                    }
                    // Stores the exit flag even though this handler does not finish the activity
                    // itself.
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(CutOutEditActivity.this);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("is_exit_cutout_activity", true).apply();
                }
            }
        });

        // Each tool icon comes from a variant-specific selector. The same poster, video-editor,
        // nice-video and default split repeats for every button below.
        undoLayout = (LinearLayout) findViewById(R.id.undo_layout);
        undoBtn = (ImageView) findViewById(R.id.undo_btn);
        if (AppVariant.isPosterMaker(getPackageName())) {
            undoBtn.setImageResource(R.drawable.poster_cutout_undo_selector);
        } else {
            if (AppVariant.isVideoEditorApp(getPackageName())) {
                undoBtn.setImageResource(R.drawable.video_cutout_undo_selector);
            } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                undoBtn.setImageResource(R.drawable.nice_video_cutout_undo_selector);
            } else {
                undoBtn.setImageResource(R.drawable.cutout_undo_selector);
            }
        }
        // Starts disabled. drawView.undoButton, which is set to this same view later, is the
        // reference the handlers enable and disable.
        undoBtn.setEnabled(false);
        undoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawView.resetTouch();
                // The last entry of undoList matches the image being shown, so undo moves it to
                // redoList and shows the entry below it. For example, with undoList [A, B, C] and
                // C shown, undo shows B and leaves undoList [A, B] and redoList [C].
                if (drawView.undoList.size() > 0) {
                    // With one step left, go back to the initial bitmap
                    if (drawView.undoList.size() == 1) {
                        // With one entry there is nothing below it. The view then falls back to
                        // originalResult once startup has finished, or to originalSource while
                        // isReady is still false.
                        if (isReady) {
                            drawView.currentBitmap = drawView.originalResult;
                        } else {
                            drawView.currentBitmap = drawView.originalSource;
                        }
                    } else {
                        drawView.currentBitmap = drawView.undoList.get(drawView.undoList.size() - 2);
                    }
                    drawView.redoList.add(drawView.undoList.get(drawView.undoList.size() - 1));
                    drawView.undoList.remove(drawView.undoList.size() - 1);
                    // Undo is disabled once its list is empty. Redo is always enabled here,
                    // because an entry was just moved onto it.
                    if (drawView.undoList.isEmpty()) {
                        drawView.undoButton.setEnabled(false);
                    }
                    drawView.redoButton.setEnabled(true);
                    drawView.invalidate();
                }
            }
        });

        redoLayout = (LinearLayout) findViewById(R.id.redo_layout);
        redoBtn = (ImageView) findViewById(R.id.redo_btn);
        if (AppVariant.isPosterMaker(getPackageName())) {
            redoBtn.setImageResource(R.drawable.poster_cutout_redo_selector);
        } else {
            if (AppVariant.isVideoEditorApp(getPackageName())) {
                redoBtn.setImageResource(R.drawable.video_cutout_redo_selector);
            } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                redoBtn.setImageResource(R.drawable.nice_video_cutout_redo_selector);
            } else {
                redoBtn.setImageResource(R.drawable.cutout_redo_selector);
            }
        }
        redoBtn.setEnabled(false);
        redoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawView.resetTouch();
                // Reverses the undo move: the top of redoList becomes the shown bitmap and goes
                // back onto undoList. Undo followed by redo in the example restores undoList [A,
                // B, C] and empties redoList.
                if (drawView.redoList.size() > 0) {
                    drawView.currentBitmap = drawView.redoList.get(drawView.redoList.size() - 1);
                    drawView.undoList.add(drawView.redoList.get(drawView.redoList.size() - 1));
                    drawView.redoList.remove(drawView.redoList.size() - 1);
                    if (drawView.redoList.isEmpty()) {
                        drawView.redoButton.setEnabled(false);
                    }
                    drawView.undoButton.setEnabled(true);
                    drawView.invalidate();
                }
            }
        });

        // The auto-exclude views are handed to drawView as well, and the button starts disabled.
        autoExcludeLayout = (LinearLayout) findViewById(R.id.auto_exclude_layout);
        autoExcludeBtn = (ImageView) findViewById(R.id.auto_exclude_btn);
        autoExcludeBtn.setEnabled(false);
        autoExcludeText = (TextView) findViewById(R.id.auto_exclude_text);
        drawView.autoExcludeLayout = autoExcludeLayout;
        drawView.autoExcludeButton = autoExcludeBtn;
        drawView.autoExcludeText = autoExcludeText;
        // A tap resets touch, turns on drawView.autoExclude and highlights the control in the
        // accent color. The lasso handlers trigger it through performClick. Within this class, the
        // highlight and the enabled state are never reset.
        autoExcludeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawView.resetTouch();
                drawView.autoExclude = true;
                autoExcludeBtn.setEnabled(true);
                autoExcludeText.setTextColor(getResources().getColor(R.color.accent_color));
            }
        });

        // Runs from 0 to 100 at 0.65 dp per step, so 100 gives dpToPx(65) and 40 gives dpToPx(26).
        // The starting progress is set before the listener is attached, so it does not change
        // drawView.offset.
        offsetSeekBar = (SeekBar) findViewById(R.id.offset_size);
        offsetSeekBar.setMax(100);
        offsetSeekBar.setProgress(100);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called for user drags and for programmatic progress changes alike, since
                // fromUser is not checked.
                drawView.offset = DensityUtils.dpToPx(progress * 0.65f);
                drawView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Runs from 0 to 120 and starts at 60. The value means the lasso clear size in AUTO_CLEAR
        // and the brush size in every other tool.
        paintSeekBar = (SeekBar) findViewById(R.id.paint_size);
        paintSeekBar.setMax(120);
        paintSeekBar.setProgress(60);
        paintSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(drawView.currentAction ==DrawViewAction.AUTO_CLEAR) {
                    // In AUTO_CLEAR, 0 is raised to 5 and the top value 120 is widened to 300.
                    // Values in between are used as they are, so progress 60 gives an
                    // autoClearSize of 60.
                    if(paintSeekBar.getProgress()==0)
                        drawView.autoClearSize=5;
                    else if(paintSeekBar.getProgress()==120)
                        drawView.autoClearSize=300;
                    else
                        drawView.autoClearSize=progress;
                }else {
                    // Outside AUTO_CLEAR, 0 is raised to 5 so the brush never has zero size. Other
                    // values go straight to setBrushSize.
                    if (paintSeekBar.getProgress() == 0)
                        drawView.setBrushSize(5);
                    else
                        drawView.setBrushSize(paintSeekBar.getProgress());
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        paintText = (TextView) findViewById(R.id.paint_text);

        // drawView gets a reference back to this activity and to the undo, redo and loading views.
        // Handlers here and in drawView then toggle the same button objects.
        drawView.activity = this;
        // The drawing cache must be on for the bordered save path, which reads getDrawingCache.
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Pushes the slider's starting value of 60 explicitly, because setProgress ran before the
        // listener was attached.
        drawView.setBrushSize(paintSeekBar.getProgress());
        drawView.undoButton = undoBtn;
        drawView.redoButton = redoBtn;

        loadingView = (RotateLoading) findViewById(R.id.loading_image);
        drawView.loadingView = loadingView;

        // The two slider rows are shown or hidden as a unit by each tool handler.
        offsetSizeLayout = (LinearLayout) findViewById(R.id.offset_size_layout);
        paintSizeLayout = (LinearLayout) findViewById(R.id.paint_size_layout);

        autoLayout = (LinearLayout) findViewById(R.id.auto_layout);

        autoBtn = (ImageView) findViewById(R.id.auto_btn);
        if (AppVariant.isPosterMaker(getPackageName())) {
            autoBtn.setImageResource(R.drawable.poster_cutout_auto_selector);
        } else {
            if (AppVariant.isVideoEditorApp(getPackageName())) {
                autoBtn.setImageResource(R.drawable.video_cutout_auto_selector);
            } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                autoBtn.setImageResource(R.drawable.nice_video_cutout_auto_selector);
            } else {
                autoBtn.setImageResource(R.drawable.cutout_auto_selector);
            }
        }

        autoText = (TextView) findViewById(R.id.auto_text);

        // The activated flag drives both the selector icon and the toggle logic. Each tool handler
        // checks its own button's flag to decide whether a tap turns the tool on or off.
        autoBtn.setActivated(false);

        autoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap runs segmentation in an AsyncTask. A tap while auto is already
                // activated only returns every tool to the idle ZOOM state.
                if (!autoBtn.isActivated()) {
                    new AsyncTask<Void, Void, Bitmap>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();

                            // Cleared before each run so the wait loop in doInBackground waits
                            // again rather than reusing an earlier flag.
                            isCancelled = false;

                            // Shows a blocking loading dialog. onPostExecute dismisses it whether
                            // or not a result arrived.
                            ImageSaver.showLoading(CutOutEditActivity.this, "Removing background");
                        }

                        @Override
                        protected Bitmap doInBackground(Void... params) {
                            Bitmap bitmap = null;

                            try {
                                // Two segmentation paths, chosen by API level. On N and above, a
                                // builder with a set to true builds the options for
                                // subjectSegmenter, and the subject success and failure listeners
                                // are attached. Below N, a second builder with a set to 2 feeds
                                // segmenter.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    d.r.e.b.d.d.b_2.a optionsBuilder = new d.r.e.b.d.d.b_2.a();
                                    optionsBuilder.a = true;
                                    d.r.e.b.d.d.b_2 options = new d.r.e.b.d.d.b_2(optionsBuilder);

                                    subjectSegmenter = d.q.b.o.h(options);

                                    // Both branches build the input from sourceBitmap and
                                    // imageRotation in the same way.
                                    d.r.e.b.a.a inputImage = d.r.e.b.a.a.a(sourceBitmap, imageRotation);

                                    subjectSegmenter.a(inputImage)
                                            .addOnSuccessListener(new SubjectSegmentSuccessListener(CutOutEditActivity.this))
                                            .addOnFailureListener(new SubjectSegmentFailureListener(CutOutEditActivity.this));
                                } else {
                                    d.r.e.b.d.c.a.a_2 optionsBuilder = new d.r.e.b.d.c.a.a_2();
                                    optionsBuilder.a = 2;
                                    d.r.e.b.d.c.a options = new d.r.e.b.d.c.a(optionsBuilder);

                                    segmenter = d.q.b.o.g(options);

                                    d.r.e.b.a.a inputImage = d.r.e.b.a.a.a(sourceBitmap, imageRotation);

                                    // The pre-N path copies every source pixel into pixels and
                                    // allocates an equally sized dstPixels; both go with width and
                                    // height to SegmentSuccessListener. For a 1000 by 800 bitmap,
                                    // each array holds 800,000 ints, about 3.2 MB.
                                    final int width = sourceBitmap.getWidth();
                                    final int height = sourceBitmap.getHeight();

                                    final int[] pixels = new int[width * height];

                                    sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

                                    final int[] dstPixels = new int[width * height];

                                    segmenter.a(inputImage)
                                            .addOnSuccessListener(new SegmentSuccessListener(CutOutEditActivity.this, height, width, dstPixels, pixels))
                                            .addOnFailureListener(new SegmentFailureListener(CutOutEditActivity.this));
                                }

                                // Wait until a listener has delivered the result
                                while (true) {
                                    // Checks every 500 ms and ends only once isCancelled is true.
                                    // This class only ever sets it to false, so ending the wait
                                    // depends on whatever else writes that public field.
                                    if (isCancelled) {
                                        break;
                                    }

                                    try {
                                        // An interrupt during the sleep is ignored, and the loop
                                        // simply checks again.
                                        Thread.sleep(500);
                                    } catch (InterruptedException ignored) {

                                    }
                                }

                                // segmentResult is read only after the loop. Any exception or
                                // out-of-memory error in this method leaves bitmap null, which
                                // onPostExecute reports as a recognition failure.
                                bitmap = segmentResult;
                            } catch (Exception | OutOfMemoryError ignored) {

                            }

                            return bitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            super.onPostExecute(bitmap);

                            // Runs on the main thread. It hides the loading dialog, then closes
                            // only the segmenter that this API level created, clearing the field
                            // so the next tap creates a fresh one.
                            ImageSaver.dismissLoading();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (subjectSegmenter != null) {
                                    subjectSegmenter.close();
                                    subjectSegmenter = null;
                                }
                            } else {
                                if (segmenter != null) {
                                    segmenter.close();
                                    segmenter = null;
                                }
                            }

                            // Whatever the outcome, the screen switches to ZOOM with touch
                            // disabled, hides all slider rows and highlights only the auto tool.
                            drawView.resetTouch();
                            drawView.touchEnabled = false;
                            drawView.setAction(DrawViewAction.ZOOM);

                            offsetSizeLayout.setVisibility(View.GONE);
                            paintSizeLayout.setVisibility(View.GONE);
                            autoExcludeLayout.setVisibility(View.GONE);

                            autoBtn.setActivated(true);
                            lassoBtn.setActivated(false);
                            manualBtn.setActivated(false);
                            repairBtn.setActivated(false);
                            zoomBtn.setActivated(false);
                            autoText.setTextColor(getResources().getColor(R.color.accent_color));
                            lassoText.setTextColor(getResources().getColor(R.color.white_text_color));
                            manualText.setTextColor(getResources().getColor(R.color.white_text_color));
                            repairText.setTextColor(getResources().getColor(R.color.white_text_color));
                            zoomText.setTextColor(getResources().getColor(R.color.white_text_color));

                            if (bitmap != null) {
                                // keepMask decides whether the result becomes an undo step.
                                // Without it, setBitmap receives true and a copy scaled to the
                                // view's size is pushed onto undoList. With it, setBitmap receives
                                // false and the history is left alone.
                                if (!keepMask) {
                                    drawView.setBitmap(bitmap, true);

                                    Bitmap scaled = BitmapUtils.scaleBitmap(bitmap, drawView.getWidth(), drawView.getHeight());
                                    drawView.undoList.add(Bitmap.createBitmap(scaled));
                                    // Trim the undo history
                                    if (drawView.undoList.size() > 10) {
                                        drawView.undoList.get(0).recycle();
                                        drawView.undoList.remove(0);
                                        ArrayList<Bitmap> kept = new ArrayList<>();
                                        for (int i = 1; i <= 9; i++) {
                                            kept.add(drawView.undoList.get(i));
                                        }
                                        drawView.undoList.clear();
                                        for (Bitmap keptBitmap : kept) {
                                            drawView.undoList.add(keptBitmap);
                                        }
                                    }
                                    drawView.undoButton.setEnabled(true);
                                } else {
                                    drawView.setBitmap(bitmap, false);
                                }

                                // A successful auto result hides the lasso confirm button, since
                                // the lasso tool is no longer active.
                                lassoGo.setVisibility(View.GONE);
                            } else {
                                ToastUtils.makeText(CutOutEditActivity.this, R.string.recognition_failure, Toast.LENGTH_SHORT).show();
                            }

                            // This check is separate from the null check. A toast also appears
                            // while isReady is false, before the startup runnable has run, so a
                            // null result at that point shows two toasts.
                            if (!isReady) {
                                ToastUtils.makeText(CutOutEditActivity.this, R.string.recognition_failure, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        protected void onProgressUpdate(Void... values) {
                            super.onProgressUpdate(values);
                        }


                    }.execute();
                } else {
                    // Off branch: resets touch, switches to ZOOM with touch disabled, hides the
                    // slider rows and clears every highlight.
                    drawView.resetTouch();
                    drawView.touchEnabled = false;
                    drawView.setAction(DrawViewAction.ZOOM);

                    offsetSizeLayout.setVisibility(View.GONE);
                    paintSizeLayout.setVisibility(View.GONE);
                    autoExcludeLayout.setVisibility(View.GONE);

                    autoBtn.setActivated(false);
                    lassoBtn.setActivated(false);
                    manualBtn.setActivated(false);
                    repairBtn.setActivated(false);
                    zoomBtn.setActivated(false);
                    autoText.setTextColor(getResources().getColor(R.color.white_text_color));
                    lassoText.setTextColor(getResources().getColor(R.color.white_text_color));
                    manualText.setTextColor(getResources().getColor(R.color.white_text_color));
                    repairText.setTextColor(getResources().getColor(R.color.white_text_color));
                    zoomText.setTextColor(getResources().getColor(R.color.white_text_color));
                }
            }
        });

        lassoLayout = (LinearLayout) findViewById(R.id.lasso_layout);
        lassoBtn = (ImageView) findViewById(R.id.lasso_btn);
        if (AppVariant.isPosterMaker(getPackageName())) {
            lassoBtn.setImageResource(R.drawable.poster_cutout_lasso_selector);
        } else {
            if (AppVariant.isVideoEditorApp(getPackageName())) {
                lassoBtn.setImageResource(R.drawable.video_cutout_lasso_selector);
            } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                lassoBtn.setImageResource(R.drawable.nice_video_cutout_lasso_selector);
            } else {
                lassoBtn.setImageResource(R.drawable.cutout_lasso_selector);
            }
        }
        lassoText = (TextView) findViewById(R.id.lasso_text);

        // Starts deactivated, so the first tap takes the turn-on branch below.
        lassoBtn.setActivated(false);

        lassoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the lasso on: AUTO_CLEAR with touch enabled, only the offset slider
                // visible, the lasso highlighted and the confirm button shown.
                if (!lassoBtn.isActivated()) {
                    drawView.resetTouch();
                    drawView.touchEnabled = true;
                    drawView.setAction(DrawViewAction.AUTO_CLEAR);

                    offsetSizeLayout.setVisibility(View.VISIBLE);
                    paintSizeLayout.setVisibility(View.GONE);
                    autoExcludeLayout.setVisibility(View.GONE);

                    autoBtn.setActivated(false);
                    lassoBtn.setActivated(true);
                    manualBtn.setActivated(false);
                    repairBtn.setActivated(false);
                    zoomBtn.setActivated(false);
                    autoText.setTextColor(getResources().getColor(R.color.white_text_color));
                    lassoText.setTextColor(getResources().getColor(R.color.accent_color));
                    manualText.setTextColor(getResources().getColor(R.color.white_text_color));
                    repairText.setTextColor(getResources().getColor(R.color.white_text_color));
                    zoomText.setTextColor(getResources().getColor(R.color.white_text_color));
                    // autoClearSize follows the slider, with 0 raised to 5. Unlike the slider's
                    // own listener, the top value 120 stays 120 here instead of becoming 300.
                    if (paintSeekBar != null) {
                        if(paintSeekBar.getProgress()==0)
                            drawView.autoClearSize=5;
                        else
                            drawView.autoClearSize=paintSeekBar.getProgress();
                    }
                    // Runs the auto-exclude handler, which sets drawView.autoExclude and
                    // highlights that control, before refreshCanvas redraws the view.
                    autoExcludeLayout.performClick();
                    drawView.refreshCanvas();
                    lassoGo.setVisibility(View.VISIBLE);
                } else {
                    // Turns the lasso off and returns to idle ZOOM. It still syncs autoClearSize
                    // and triggers auto-exclude, then hides the confirm button.
                    drawView.resetTouch();
                    drawView.touchEnabled = false;
                    drawView.setAction(DrawViewAction.ZOOM);

                    offsetSizeLayout.setVisibility(View.GONE);
                    paintSizeLayout.setVisibility(View.GONE);
                    autoExcludeLayout.setVisibility(View.GONE);

                    autoBtn.setActivated(false);
                    lassoBtn.setActivated(false);
                    manualBtn.setActivated(false);
                    repairBtn.setActivated(false);
                    zoomBtn.setActivated(false);
                    autoText.setTextColor(getResources().getColor(R.color.white_text_color));
                    lassoText.setTextColor(getResources().getColor(R.color.white_text_color));
                    manualText.setTextColor(getResources().getColor(R.color.white_text_color));
                    repairText.setTextColor(getResources().getColor(R.color.white_text_color));
                    zoomText.setTextColor(getResources().getColor(R.color.white_text_color));
                    if (paintSeekBar != null) {
                        if(paintSeekBar.getProgress()==0)
                            drawView.autoClearSize=5;
                        else
                            drawView.autoClearSize=paintSeekBar.getProgress();
                    }
                    autoExcludeLayout.performClick();
                    drawView.refreshCanvas();
                    lassoGo.setVisibility(View.GONE);
                }
            }
        });

        manualLayout = (LinearLayout) findViewById(R.id.manual_layout);
        manualBtn = (ImageView) findViewById(R.id.manual_btn);
        if (AppVariant.isPosterMaker(getPackageName())) {
            manualBtn.setImageResource(R.drawable.poster_cutout_pencil_selector);
        } else {
            if (AppVariant.isVideoEditorApp(getPackageName())) {
                manualBtn.setImageResource(R.drawable.video_cutout_pencil_selector);
            } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                manualBtn.setImageResource(R.drawable.nice_video_cutout_pencil_selector);
            } else {
                manualBtn.setImageResource(R.drawable.cutout_pencil_selector);
            }
        }
        manualText = (TextView) findViewById(R.id.manual_text);

        // Starts deactivated; the startup runnable's performClick therefore takes the turn-on
        // branch.
        manualBtn.setActivated(false);
        manualLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns manual erase on: MANUAL_CLEAR with both sliders shown, the paint label set
                // to "Erase Size", and zoomBtn also marked activated while zoomText stays white.
                if (!manualBtn.isActivated()) {
                    drawView.resetTouch();
                    drawView.touchEnabled = true;
                    drawView.setAction(DrawViewAction.MANUAL_CLEAR);

                    offsetSizeLayout.setVisibility(View.VISIBLE);
                    paintSizeLayout.setVisibility(View.VISIBLE);
                    autoExcludeLayout.setVisibility(View.GONE);

                    autoBtn.setActivated(false);
                    lassoBtn.setActivated(false);
                    manualBtn.setActivated(true);
                    repairBtn.setActivated(false);
                    zoomBtn.setActivated(true);
                    autoText.setTextColor(getResources().getColor(R.color.white_text_color));
                    lassoText.setTextColor(getResources().getColor(R.color.white_text_color));
                    manualText.setTextColor(getResources().getColor(R.color.accent_color));
                    repairText.setTextColor(getResources().getColor(R.color.white_text_color));
                    zoomText.setTextColor(getResources().getColor(R.color.white_text_color));
                    paintText.setText("Erase Size");
                    if (paintSeekBar != null) {
                        if (paintSeekBar.getProgress() == 0)
                            drawView.setBrushSize(5);
                        else
                            drawView.setBrushSize(paintSeekBar.getProgress());
                    }
                    lassoGo.setVisibility(View.GONE);
                } else {
                    // Turns manual off. The view goes back to ZOOM with touch disabled, but
                    // zoomBtn stays activated, which affects the first later tap on zoom.
                    drawView.resetTouch();
                    drawView.touchEnabled = false;
                    drawView.setAction(DrawViewAction.ZOOM);

                    offsetSizeLayout.setVisibility(View.GONE);
                    paintSizeLayout.setVisibility(View.GONE);
                    autoExcludeLayout.setVisibility(View.GONE);

                    autoBtn.setActivated(false);
                    lassoBtn.setActivated(false);
                    manualBtn.setActivated(false);
                    repairBtn.setActivated(false);
                    zoomBtn.setActivated(true);
                    autoText.setTextColor(getResources().getColor(R.color.white_text_color));
                    lassoText.setTextColor(getResources().getColor(R.color.white_text_color));
                    manualText.setTextColor(getResources().getColor(R.color.white_text_color));
                    repairText.setTextColor(getResources().getColor(R.color.white_text_color));
                    zoomText.setTextColor(getResources().getColor(R.color.white_text_color));
                    paintText.setText("Erase Size");
                    if (paintSeekBar != null) {
                        if (paintSeekBar.getProgress() == 0)
                            drawView.setBrushSize(5);
                        else
                            drawView.setBrushSize(paintSeekBar.getProgress());
                    }
                }
            }
        });

        repairLayout = (LinearLayout) findViewById(R.id.repair_layout);
        repairBtn = (ImageView) findViewById(R.id.repair_btn);
        if (AppVariant.isPosterMaker(getPackageName())) {
            repairBtn.setImageResource(R.drawable.poster_cutout_repair_selector);
        } else {
            if (AppVariant.isVideoEditorApp(getPackageName())) {
                repairBtn.setImageResource(R.drawable.video_cutout_repair_selector);
            } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                repairBtn.setImageResource(R.drawable.nice_video_cutout_repair_selector);
            } else {
                repairBtn.setImageResource(R.drawable.cutout_repair_selector);
            }
        }
        repairText = (TextView) findViewById(R.id.repair_text);

        repairBtn.setActivated(false);
        repairLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the manual handler, but sets drawView.repairMode, the REPAIR_CLEAR
                // action and the "Repair Size" label. The off branch clears repairMode.
                if (!repairBtn.isActivated()) {
                    drawView.repairMode = true;
                    drawView.resetTouch();
                    drawView.touchEnabled = true;
                    drawView.setAction(DrawViewAction.REPAIR_CLEAR);

                    offsetSizeLayout.setVisibility(View.VISIBLE);
                    paintSizeLayout.setVisibility(View.VISIBLE);
                    autoExcludeLayout.setVisibility(View.GONE);

                    autoBtn.setActivated(false);
                    lassoBtn.setActivated(false);
                    manualBtn.setActivated(false);
                    repairBtn.setActivated(true);
                    zoomBtn.setActivated(true);
                    autoText.setTextColor(getResources().getColor(R.color.white_text_color));
                    lassoText.setTextColor(getResources().getColor(R.color.white_text_color));
                    manualText.setTextColor(getResources().getColor(R.color.white_text_color));
                    repairText.setTextColor(getResources().getColor(R.color.accent_color));
                    zoomText.setTextColor(getResources().getColor(R.color.white_text_color));
                    paintText.setText("Repair Size");
                    if (paintSeekBar != null) {
                        if (paintSeekBar.getProgress() == 0)
                            drawView.setBrushSize(5);
                        else
                            drawView.setBrushSize(paintSeekBar.getProgress());
                    }
                    lassoGo.setVisibility(View.GONE);
                } else {
                    drawView.repairMode = false;
                    drawView.resetTouch();
                    drawView.touchEnabled = false;
                    drawView.setAction(DrawViewAction.ZOOM);

                    offsetSizeLayout.setVisibility(View.GONE);
                    paintSizeLayout.setVisibility(View.GONE);
                    autoExcludeLayout.setVisibility(View.GONE);

                    autoBtn.setActivated(false);
                    lassoBtn.setActivated(false);
                    manualBtn.setActivated(false);
                    repairBtn.setActivated(false);
                    zoomBtn.setActivated(true);
                    autoText.setTextColor(getResources().getColor(R.color.white_text_color));
                    lassoText.setTextColor(getResources().getColor(R.color.white_text_color));
                    manualText.setTextColor(getResources().getColor(R.color.white_text_color));
                    repairText.setTextColor(getResources().getColor(R.color.white_text_color));
                    zoomText.setTextColor(getResources().getColor(R.color.white_text_color));
                    paintText.setText("Repair Size");
                    if (paintSeekBar != null) {
                        if (paintSeekBar.getProgress() == 0)
                            drawView.setBrushSize(5);
                        else
                            drawView.setBrushSize(paintSeekBar.getProgress());
                    }
                }
            }
        });

        zoomLayout = (LinearLayout) findViewById(R.id.zoom_layout);
        zoomBtn = (ImageView) findViewById(R.id.zoom_btn);
        zoomText = (TextView) findViewById(R.id.zoom_text);

        zoomBtn.setActivated(false);

        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zoom responds only while the current action is neither AUTO_CLEAR nor ZOOM, for
                // example during manual erase or repair. It toggles touch and its own highlight
                // without changing currentAction.
                if (!(drawView.currentAction ==DrawViewAction.AUTO_CLEAR) &&
                        !(drawView.currentAction ==DrawViewAction.ZOOM)) {
                    // The manual and repair handlers leave zoomBtn activated, so the first zoom
                    // tap after choosing one of them takes the second branch and disables touch.
                    // The next tap enables it again.
                    if (!zoomBtn.isActivated()) {
                        drawView.resetTouch();
                        drawView.touchEnabled = true;

                        offsetSizeLayout.setVisibility(View.GONE);
                        paintSizeLayout.setVisibility(View.GONE);
                        autoExcludeLayout.setVisibility(View.GONE);

                        zoomBtn.setActivated(true);
                        zoomText.setTextColor(getResources().getColor(R.color.accent_color));
                        if (paintSeekBar != null) {
                            if (paintSeekBar.getProgress() == 0)
                                drawView.setBrushSize(5);
                            else
                                drawView.setBrushSize(paintSeekBar.getProgress());
                        }
                    } else {
                        drawView.resetTouch();
                        drawView.touchEnabled = false;

                        offsetSizeLayout.setVisibility(View.GONE);
                        paintSizeLayout.setVisibility(View.GONE);
                        autoExcludeLayout.setVisibility(View.GONE);

                        zoomBtn.setActivated(false);
                        zoomText.setTextColor(getResources().getColor(R.color.white_text_color));
                        if (paintSeekBar != null) {
                            if (paintSeekBar.getProgress() == 0)
                                drawView.setBrushSize(5);
                            else
                                drawView.setBrushSize(paintSeekBar.getProgress());
                        }
                    }
                }
            }
        });

        lassoGo = (TextView) findViewById(R.id.lasso_go);
        lassoGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick on the shared auto-exclude view runs the same handler the lasso
                // button triggers, including its resetTouch call.
                drawView.autoExclude = false;
                drawView.autoExcludeLayout.performClick();
                // Applying a lasso starts a new branch of history, so the redo list is emptied and
                // redo is disabled before any work begins.
                drawView.redoList.clear();
                drawView.redoButton.setEnabled(false);
                if (drawView.currentAction == DrawViewAction.AUTO_CLEAR) {
                    // The region is the lasso path intersected with the view bounds (0, 0,
                    // viewWidth, viewHeight). lassoIncludesOrigin records whether pixel (1, 1)
                    // falls inside it.
                    Region lassoRegion = new Region();
                    lassoRegion.setPath(drawView.lassoPath, new Region(0, 0,
                            drawView.viewWidth, drawView.viewHeight));
                    if (lassoRegion.contains(1, 1)) {
                        drawView.lassoIncludesOrigin = true;
                    } else {
                        drawView.lassoIncludesOrigin = false;
                    }
                    // Runs only when drawView.lassoReady is set. The flag is cleared first, so
                    // repeated taps start no further task until it is set again.
                    if (drawView.lassoReady) {
                        drawView.lassoReady = false;
                        AsyncTask lassoTask = drawView.lassoTask;
                        if (lassoTask == null) {
                            drawView.lassoTask = new DrawViewEdit.LassoTask(drawView);
                            drawView.lassoTask.execute(1, 1);
                        } else {
                            // An existing task is cancelled, with interruption allowed, before a
                            // fresh LassoTask starts with (1, 1). Both branches end with one new
                            // task running and referenced from drawView.lassoTask.
                            lassoTask.cancel(true);
                            drawView.lassoTask = null;
                            drawView.lassoTask = new DrawViewEdit.LassoTask(drawView);
                            drawView.lassoTask.execute(1, 1);
                        }
                    }
                }
            }
        });
        // drawView is given the confirm button as well, alongside the other controls it holds.
        drawView.lassoGoButton = lassoGo;

        drawViewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a finger lift, the path drawn so far becomes the lasso path. Message 0 is
                // re-queued on drawView.handler with any pending copy removed first, so at most
                // one copy from here waits. onTouchEnd then runs.
                if (event.getAction() == MotionEvent.ACTION_POINTER_UP ||
                        event.getAction() == MotionEvent.ACTION_UP) {
                    drawView.lassoPath.set(drawView.touchPath);
                    drawView.invalidate();
                    drawView.handler.removeMessages(0);
                    drawView.handler.sendEmptyMessage(0);
                    drawView.onTouchEnd();
                }

                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });

        // The layout stays hidden behind the spinner while the source bitmap is loaded into
        // drawView, with isReady false, so an early undo falls back to originalSource.
        drawViewLayout.setVisibility(View.INVISIBLE);

        loadingView.start();
        loadingView.setVisibility(View.VISIBLE);

        isReady = false;

        drawView.setBitmap(sourceBitmap, false);

        // After 500 ms, this hides the spinner and reveals the layout. isReady is set before
        // resultBitmap is shown, then a simulated manual tap starts editing in MANUAL_CLEAR,
        // because manualBtn is not yet activated.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
                drawViewLayout.setVisibility(View.VISIBLE);

                isReady = true;

                drawView.setBitmap(resultBitmap, false);

                manualLayout.performClick();
            }
        }, 500);

        compareBtn = (FrameLayout) findViewById(R.id.compare_btn);
        compareIcon = (ImageView) findViewById(R.id.compare_icon);

        // Holding the compare button sets drawView.showOriginal and shows the pressed icon.
        // Release or cancel clears the flag and restores the icon.
        compareBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            compareIcon.setImageResource(R.drawable.ic_edit_compare_pressed);
                            drawView.showOriginal=true;
                            drawView.invalidate();
                        } catch (Exception | OutOfMemoryError ignored) {

                        }

                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        try {
                            compareIcon.setImageResource(R.drawable.ic_edit_compare);
                            drawView.showOriginal=false;
                            drawView.invalidate();
                        } catch (Exception | OutOfMemoryError ignored) {

                        }

                        break;
                }

                // Returns true for every action so this view keeps receiving the gesture,
                // including the UP or CANCEL that ends the comparison.
                return true;
            }
        });
    }

    /**
     * Created when the field is initialised, so it exists before onCreate registers it. On
     * "receiver_finish" it closes the screen with the exit animation but, unlike the back paths,
     * does not write the exit preference.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                if (action.equals("receiver_finish")) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
        }
    };

    /**
     * Shows a full-window cancelable dialog with the cutout guide image. Each call inflates a new
     * view and reassigns guideLayout, guideExit and guideImg to it.
     */
    private void ShowGuideDialog() {
        View guideView = View.inflate(CutOutEditActivity.this, R.layout.dialog_guide_cutout, null);
        final RequestOptions photoRequestOptions = new RequestOptions();
        photoRequestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        guideLayout = (FrameLayout) guideView.findViewById(R.id.cutout_guide_layout);
        guideExit = (ImageView) guideView.findViewById(R.id.cutout_guide_exit);
        guideImg = (ImageView) guideView.findViewById(R.id.cutout_guide_img);
        final Dialog guideDialog = new Dialog(CutOutEditActivity.this);
        guideDialog.setContentView(guideView);
        guideDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Looks up the platform title divider by resource name and makes it transparent when the
        // dialog has one.
        View guideDivider = guideDialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
        if (guideDivider != null) {
            guideDivider.setBackgroundColor(Color.TRANSPARENT);
        }

        // The cast requires guideLayout's parent in dialog_guide_cutout to be a LinearLayout. The
        // box is 320 by 570 dp, converted to pixels and rounded.
        LinearLayout.LayoutParams guideParams = (LinearLayout.LayoutParams) guideLayout.getLayoutParams();
        guideParams.width = Math.round(DensityUtils.dpToPx(320));
        guideParams.height = Math.round(DensityUtils.dpToPx(570));

        guideLayout.setLayoutParams(guideParams);

        // Glide loads the guide drawable into guideImg with disk caching applied to all data
        // through the default request options.
        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(CutOutEditActivity.this);
        requestManager.applyDefaultRequestOptions(photoRequestOptions);
        requestManager.load(R.drawable.cutout_auto_guide).into(guideImg);
        // The close listener receives the dialog so it can dismiss it.
        guideExit.setOnClickListener(new GuideCloseListener(CutOutEditActivity.this, guideDialog));
        guideDialog.show();

        // The window attributes are read after show and written back: full width and height,
        // centered vertically, with back and outside taps allowed to close the dialog.
        WindowManager.LayoutParams params = guideDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER_VERTICAL;
        guideDialog.setCancelable(true);
        guideDialog.setCanceledOnTouchOutside(true);
        guideDialog.getWindow().setAttributes(params);
    }
}
