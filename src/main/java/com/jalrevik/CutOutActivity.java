/*
 * Hosts the background-removal editor. It loads an image from a path given in the launching
 * intent, shows it in a DrawView, and lets the user cut out the subject automatically, with a
 * lasso, or by erasing and repairing by hand. Decoding and automatic segmentation run on
 * AsyncTasks whose results go back into the DrawView. The activity itself mostly wires buttons and
 * seek bars to DrawView fields such as action, editMode, brush size and the undo and redo bitmap
 * lists. The static sourceBitmap is filled by the load task, read by the segmentation task and
 * recycled in onDestroy. AppConfig.hasSourceImage decides whether leaving asks for confirmation
 * first.
 */
package com.jalrevik;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.base.common.loading.RotateLoading;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.s.camera.v2.R;

import shared.StringUtils;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import common.util.AppConfig;
import app.base.common.util.ImageSaver;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;
import d.j.DismissClickListener;
import d.j.SaveTask;
import d.j.SubjectSuccessListener;
import d.j.SubjectFailureListener;
import d.j.SegmenterSuccessListener;
import d.j.SegmenterFailureListener;
import d.q.b.SegmenterFactory;

import java.util.ArrayList;

/**
 * The mode buttons act as a radio group. Each handler activates its own button, turns the other
 * cut-out modes off and recolours the labels to match. Tapping a mode that is already active drops
 * back to ZOOM.
 */
public class CutOutActivity extends AppCompatActivity
{
    /**
     * Mutable copy of the decoded image, made in LoadBitmapTask.onPostExecute. It is static so the
     * automatic segmentation task can read it, and onDestroy recycles and clears it.
     */
    public static Bitmap sourceBitmap;
    public ImageView autoButton, lassoButton, manualButton, repairButton, zoomButton, autoExcludeButton, guideButton;
    public TextView autoText, lassoText, manualText, repairText, zoomText, paintSizeText, autoExcludeText,
            lassoGoText;
    public LinearLayout autoLayout, lassoLayout, manualLayout, repairLayout, zoomLayout, offsetSizeLayout,
            paintSizeLayout, undoLayout, redoLayout, autoExcludeLayout;
    public FrameLayout drawViewLayout, topBarLayout;
    public DrawView drawView;
    public RotateLoading loadingView;
    public SeekBar offsetSizeSeekBar, paintSizeSeekBar;
    /**
     * When true, undoing the last history step returns to DrawView.segmentedBitmap instead of
     * originalBitmap.
     */
    public static boolean subjectMode;
    public Segmenter segmenter;
    /**
     * Read by the auto task once processDone turns true, and recycled in onDestroy.
     */
    public Bitmap resultBitmap;
    /**
     * Polled every 500 ms by the auto task's background loop, which only returns once this is
     * true. The auto task's onPreExecute resets it to false before each run.
     */
    public boolean processDone = false;
    public SubjectSegmenter subjectSegmenter;
    /**
     * Rotation read from the image by LoadBitmapTask, then passed together with sourceBitmap when
     * the segmenter input is built.
     */
    public int imageRotation;
    public ImageView undoButton, redoButton, backButton, compareIcon;
    public TextView saveButton;
    public FrameLayout compareLayout, guideLayout;
    /**
     * Kept so onCreate can cancel an earlier load before it starts a new one.
     */
    public LoadBitmapTask loadTask;
    /**
     * Taken from AppConfig in onCreate. When true, an automatic result is shown without adding an
     * undo entry.
     */
    public boolean showTutorial;
    public ImageView guideImage, guideExitButton;

    /**
     * Lets other screens close this editor by broadcasting "receiver_finish". It takes the same
     * exit path as leaving with an unedited image: reset the DrawView, finish, and play the exit
     * animation.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("receiver_finish")) {
                    drawView.resetState();
                    CutOutActivity.this.finish();
                    CutOutActivity.this.overridePendingTransition(0, R.anim.activity_out);
                }
            }
        }
    };

    /**
     * Picks the layout by app variant, registers the finish receiver, builds the views and starts
     * decoding the path given in CUTOUT_EXTRA_SOURCE. Any exception or OutOfMemoryError during
     * setup closes the activity with an error toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The poster-maker variant uses its own layout and a near-black status bar. Below API
            // 23 it hides the status bar with the fullscreen flag instead.
            if (AppVariant.isPosterMaker(getPackageName())) {
                setContentView(R.layout.activity_photo_cutout_for_poster);
                if (Build.VERSION.SDK_INT >= 23) {
                    CutOutActivity.this.getWindow().setStatusBarColor(Color.parseColor("#0B0B0B"));
                } else {
                    CutOutActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                ActivityUtils.setStatusBarColor(this, Color.BLACK);
                setContentView(R.layout.activity_photo_cutout);
            }
            topBarLayout = (FrameLayout) findViewById(R.id.top_bar);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("receiver_finish");
            // RECEIVER_NOT_EXPORTED stops the receiver from getting broadcasts sent by other apps.
            // It is unregistered in onDestroy.
            ContextCompat.registerReceiver(this, finishReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            initViews();
            // A missing extra leaves the path null. The load task then returns null and the user
            // sees an error toast.
            String sp = null;
            if (getIntent().hasExtra("CUTOUT_EXTRA_SOURCE")) {
                sp = getIntent().getStringExtra("CUTOUT_EXTRA_SOURCE");
            }
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = new LoadBitmapTask();
            // The path is the task's only parameter and becomes imagePath[0] in doInBackground.
            loadTask.execute(new String[]{sp});
            getWindow().setBackgroundDrawable(null);
            showTutorial = AppConfig.showTutorialByDefault;
        } catch (Exception | OutOfMemoryError e) {
            this.finish();
            int duration = ToastUtils.duration;
            ToastUtils.makeToast(this, getResources().getText(R.string.error), 0).show();
        }

    }

    /**
     * Finds every control and attaches its listener. It also hands the DrawView references to the
     * undo, redo, auto-exclude, loading and lasso Go views so it can update them from its own
     * events. It ends by clicking the manual layout, so editing starts in manual erase mode.
     */
    public final void initViews() {
        guideButton = findViewById(R.id.guide_btn);
        // Opens a dialog that shows the cut-out guide image, loaded through Glide into a frame
        // fixed at 308 by 549 dp.
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View layout = View.inflate(CutOutActivity.this, R.layout.dialog_guide_cutout, null);
                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
                // DiskCacheStrategy.ALL caches both the source and the transformed image on disk,
                // so reopening the guide can be served from the cache.
                requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                guideLayout = layout.findViewById(R.id.cutout_guide_layout);
                guideExitButton = layout.findViewById(R.id.cutout_guide_exit);
                guideImage = layout.findViewById(R.id.cutout_guide_img);
                final Dialog dialog = new Dialog(CutOutActivity.this);
                dialog.setContentView(layout);
                Window window = dialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // Dialogs that have a title divider view get it made transparent. When no such
                // view exists the lookup yields null and nothing changes.
                int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = window.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }

                LinearLayout.LayoutParams linearLayoutParams = ((LinearLayout.LayoutParams) guideLayout.getLayoutParams());
                linearLayoutParams.width = Math.round(DensityUtils.dpToPx(308));
                linearLayoutParams.height = Math.round(DensityUtils.dpToPx(549));
                guideLayout.setLayoutParams(linearLayoutParams);
                com.bumptech.glide.RequestManager requestBuilder = com.bumptech.glide.Glide.with(CutOutActivity.this);
                requestBuilder.applyDefaultRequestOptions(requestOptions);
                requestBuilder.load(R.drawable.cutout_auto_guide).into(guideImage);
                guideExitButton.setOnClickListener(new DismissClickListener(CutOutActivity.this, dialog));
                dialog.show();
                // The window is stretched to fill the screen after show(). The dialog closes on
                // back or on a touch outside the guide.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER_VERTICAL;
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                window.setAttributes(params);
            }
        });


        drawViewLayout = (FrameLayout) findViewById(R.id.drawViewlayout);
        drawView = (DrawView) findViewById(R.id.drawView);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hasSourceImage stays true while the loaded image has not been replaced by an
                // automatic cut-out, so leaving then needs no confirmation. Otherwise the exit
                // dialog asks first.
                if (AppConfig.hasSourceImage) {
                    drawView.resetState();
                    CutOutActivity.this.finish();
                    CutOutActivity.this.overridePendingTransition(0, R.anim.activity_out);
                } else {
                    showExitDialog();
                }
            }
        });
        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the spinner is visible, that is while LoadBitmapTask is
                // still decoding.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    drawView.resetState();
                    // Both paints are set to colour 0, which is fully transparent, and the view is
                    // redrawn so the outline and brush preview stay out of the saved picture.
                    drawView.outlinePaint.setColor(0);
                    drawView.brushPaint.setColor(0);
                    drawView.invalidate();
                    drawView.refresh();
                    AsyncTask<Bitmap, Void, Bitmap> saveTask = new SaveTask(CutOutActivity.this);
                    // A border colour of -1, the default when the extra is absent, means no
                    // border, and the current bitmap is saved as it is. Any other colour first
                    // gets a border of width 45 added to the view's drawing cache by
                    // BitmapUtils.addBorder.
                    int bdColor = CutOutActivity.this.getIntent().getIntExtra("CUTOUT_EXTRA_BORDER_COLOR", -1);
                    if (bdColor != -1) {
                        saveTask.execute(new Bitmap[]{BitmapUtils.addBorder(drawView.getDrawingCache(), bdColor, 45)});
                    } else {
                        saveTask.execute(new Bitmap[]{drawView.currentBitmap});
                    }
                }
            }
        });
        undoLayout = findViewById(R.id.undo_layout);
        undoButton = findViewById(R.id.undo_btn);
        // Undo and redo start disabled. These handlers and the DrawView enable them as the history
        // lists fill.
        undoButton.setEnabled(false);
        undoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.resetState();
                // Undo moves the newest history entry to the redo list and shows the entry before
                // it. For example, with undoList [A, B, C] the view shows B, redoList gains C and
                // undoList becomes [A, B].
                if (drawView.undoList.size() > 0) {
                    if (drawView.undoList.size() == 1) {
                        // with one step left, go back to the bitmap the editing started from
                        if (CutOutActivity.subjectMode) {
                            drawView.currentBitmap = drawView.segmentedBitmap;
                        } else {
                            drawView.currentBitmap = drawView.originalBitmap;
                        }
                    } else {
                        // The entry before the newest one, picked by the helper with offset -2,
                        // becomes the displayed image.
                        drawView.currentBitmap = (Bitmap) StringUtils.itemFromSize(drawView.undoList, -2);
                    }
                    drawView.redoList.add((Bitmap) StringUtils.lastItem(drawView.undoList, 1));
                    StringUtils.removeLastItems(drawView.undoList, 1);
                    if (drawView.undoList.isEmpty()) {
                        drawView.undoButton.setEnabled(false);
                    }
                    drawView.redoButton.setEnabled(true);
                    drawView.invalidate();
                }
            }
        });
        redoLayout = findViewById(R.id.redo_layout);
        redoButton = findViewById(R.id.redo_btn);
        redoButton.setEnabled(false);
        redoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.resetState();
                // Redo shows the newest redo entry and pushes that same bitmap back onto undoList,
                // reversing one undo. With redoList [C] and undoList [A, B], the view shows C and
                // undoList becomes [A, B, C].
                if (drawView.redoList.size() > 0) {
                    drawView.currentBitmap = (Bitmap) StringUtils.lastItem(drawView.redoList, 1);
                    drawView.undoList.add((Bitmap) StringUtils.lastItem(drawView.redoList, 1));
                    StringUtils.removeLastItems(drawView.redoList, 1);
                    if (drawView.redoList.isEmpty()) {
                        drawView.redoButton.setEnabled(false);
                    }
                    drawView.undoButton.setEnabled(true);
                    drawView.invalidate();
                }
            }
        });
        autoExcludeLayout = findViewById(R.id.auto_exclude_layout);
        autoExcludeButton = findViewById(R.id.auto_exclude_btn);
        autoExcludeButton.setEnabled(false);
        autoExcludeText = findViewById(R.id.auto_exclude_text);
        // The DrawView keeps these views so it can show, enable and recolour the auto-exclude
        // control itself.
        drawView.autoExcludeLayout = autoExcludeLayout;
        drawView.autoExcludeButton = autoExcludeButton;
        drawView.autoExcludeText = autoExcludeText;
        // Switches auto-exclude on in the DrawView and highlights its label. The lasso handlers
        // and the Go button reach this through performClick. This listener only ever sets the flag
        // to true.
        autoExcludeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.resetState();
                drawView.autoExclude = true;
                autoExcludeButton.setEnabled(true);
                StringUtils.setTextColor(CutOutActivity.this, R.color.accent_color, autoExcludeText);
            }
        });
        offsetSizeSeekBar = findViewById(R.id.offset_size);
        offsetSizeSeekBar.setMax(100);
        // The offset starts at its maximum of 100, which the listener below maps to 65 dp.
        offsetSizeSeekBar.setProgress(100);
        offsetSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The offset is progress times 0.65 dp, converted to pixels; for example, progress
                // 40 gives 26 dp.
                drawView.offsetSize = DensityUtils.dpToPx(progress * 0.65f);
                drawView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        paintSizeSeekBar = findViewById(R.id.paint_size);
        // The range runs from 0 to 120 and starts at 60, which also becomes the initial brush size
        // below.
        paintSizeSeekBar.setMax(120);
        paintSizeSeekBar.setProgress(60);
        paintSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In lasso mode the bar sets the static autoClearSize instead of the brush size. A
                // value of 0 becomes 5, the top value 120 jumps to 300, and values in between are
                // used as they are, so 119 gives 119 but 120 gives 300.
                if (drawView.action == DrawView.DrawViewAction.AUTO_CLEAR) {
                    if (seekBar.getProgress() == 0) {
                        DrawView.autoClearSize = 5.0F;
                    } else if (seekBar.getProgress() == 120) {
                        DrawView.autoClearSize = 300.0F;
                    } else {
                        DrawView.autoClearSize = progress;
                    }
                } else {
                    // In the other modes the brush size equals the progress, except that 0 is
                    // raised to 5.
                    if (seekBar.getProgress() == 0) {
                        drawView.setBrushSize(5);
                    } else {
                        drawView.setBrushSize(seekBar.getProgress());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        paintSizeText = findViewById(R.id.paint_text);
        // The DrawView gets the activity and the views below so it can update undo, redo and
        // loading state itself.
        drawView.activity = this;
        // The drawing cache has to be on because the save handler reads drawView.getDrawingCache()
        // when a border is requested.
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The brush starts at the seek bar's initial value of 60.
        drawView.setBrushSize(paintSizeSeekBar.getProgress());
        drawView.undoButton = undoButton;
        drawView.redoButton = redoButton;
        loadingView = findViewById(R.id.loading_image);
        drawView.loadingView = loadingView;
        offsetSizeLayout = findViewById(R.id.offset_size_layout);
        paintSizeLayout = findViewById(R.id.paint_size_layout);
        autoLayout = findViewById(R.id.auto_layout);
        autoButton = findViewById(R.id.auto_btn);
        autoText = findViewById(R.id.auto_text);
        autoButton.setActivated(false);
        // Tapping Auto while it is inactive runs segmentation on a background task and applies the
        // result. Tapping it while active only leaves auto mode for ZOOM; the cut-out stays.
        autoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!autoButton.isActivated()) {
                    // onPreExecute shows a loading message, doInBackground starts the segmenter
                    // and waits, and onPostExecute closes the segmenter and installs the result.
                    AsyncTask task = new AsyncTask() {

                        @Override
                        public void onPostExecute(Object o) {
                            Bitmap result = (Bitmap) o;
                            super.onPostExecute(result);
                            ImageSaver.dismissLoading();
                            // The segmenter closed here is the one for this API level, matching
                            // the branch taken in doInBackground. It is cleared so the next run
                            // builds a fresh one.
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
                            // After an automatic cut the editor sits in ZOOM mode with Auto
                            // highlighted and every size control hidden.
                            drawView.resetState();
                            drawView.editMode = false;
                            drawView.setAction(DrawView.DrawViewAction.ZOOM);
                            offsetSizeLayout.setVisibility(View.GONE);
                            paintSizeLayout.setVisibility(View.GONE);
                            autoExcludeLayout.setVisibility(View.GONE);
                            autoButton.setActivated(true);
                            lassoButton.setActivated(false);
                            manualButton.setActivated(false);
                            repairButton.setActivated(false);
                            zoomButton.setActivated(false);
                            StringUtils.setTextColor(CutOutActivity.this,R.color.accent_color, autoText);
                            StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, lassoText);
                            StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, manualText);
                            StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, repairText);
                            StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, zoomText);
                            if (result != null) {
                                // Without the tutorial, the result becomes the DrawView bitmap and
                                // a copy scaled to the view's size is pushed onto the undo
                                // history. With the tutorial, it is only shown, with no history
                                // entry.
                                if (!showTutorial) {
                                    drawView.setBitmap(result, true);
                                    Bitmap scaled = BitmapUtils.scaleBitmap(result, drawView.getWidth(), drawView.getHeight());
                                    drawView.undoList.add(Bitmap.createBitmap(scaled));
                                    // keep the undo history short
                                    if (drawView.undoList.size() > 10) {
                                        // The oldest bitmap is recycled before it is dropped, so
                                        // its pixel memory is released at once.
                                        drawView.undoList.get(0).recycle();
                                        drawView.undoList.remove(0);
                                        ArrayList<Bitmap> list = new ArrayList<>();
                                        list.add(drawView.undoList.get(1));
                                        list.add(drawView.undoList.get(2));
                                        list.add(drawView.undoList.get(3));
                                        list.add(drawView.undoList.get(4));
                                        list.add(drawView.undoList.get(5));
                                        list.add(drawView.undoList.get(6));
                                        list.add(drawView.undoList.get(7));
                                        list.add(drawView.undoList.get(8));
                                        list.add(drawView.undoList.get(9));
                                        drawView.undoList.clear();
                                        for (Bitmap kept : list) {
                                            drawView.undoList.add(kept);
                                        }
                                    }
                                    drawView.undoButton.setEnabled(true);
                                } else {
                                    drawView.setBitmap(result, false);
                                }
                                lassoGoText.setVisibility(View.GONE);
                                // Clearing hasSourceImage makes the back button and back key ask
                                // for confirmation from now on, because leaving would drop the
                                // cut-out.
                                AppConfig.hasSourceImage = false;
                            } else {
                                ToastUtils.makeText(CutOutActivity.this,R.string.recognition_failure,0).show();
                            }
                            if (result == null && !subjectMode) {
                                ToastUtils.makeText(CutOutActivity.this,R.string.recognition_failure,0).show();
                            }

                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            // Clearing the flag first stops a true value left over from a previous
                            // run from ending this run's wait loop early.
                            processDone = false;
                            ImageSaver.showLoading(CutOutActivity.this, "Removing background");
                        }

                        @Override
                        public void onProgressUpdate(Object[] newSize) {
                            super.onProgressUpdate((Void[]) newSize);
                        }

                        @Override
                        public Object doInBackground(Object[] objects) {
                            try {
                                // From API 24 (N) the subject segmenter built by SegmenterFactory
                                // is used. Older versions use the other segmenter, whose success
                                // listener also receives the source pixels and an int buffer of
                                // width times height for the mask.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    d.r.e.b.d.d.b_2.a optionsBuilder = new d.r.e.b.d.d.b_2.a();
                                    optionsBuilder.a = true;
                                    d.r.e.b.d.d.b_2 segmenterOptions = new d.r.e.b.d.d.b_2(optionsBuilder);
                                    subjectSegmenter = SegmenterFactory.createSubjectSegmenter(segmenterOptions);
                                    d.r.e.b.a.a image = d.r.e.b.a.a.a(sourceBitmap, imageRotation);
                                    subjectSegmenter.a(image)
                                            .addOnSuccessListener(new SubjectSuccessListener(this))
                                            .addOnFailureListener(new SubjectFailureListener(this));
                                } else {
                                    d.r.e.b.d.c.a.a_2 optionsBuilder = new d.r.e.b.d.c.a.a_2();
                                    optionsBuilder.a = 2;
                                    d.r.e.b.d.c.a options = new d.r.e.b.d.c.a(optionsBuilder);
                                    segmenter = SegmenterFactory.createSegmenter(options);
                                    d.r.e.b.a.a image = d.r.e.b.a.a.a(sourceBitmap, imageRotation);
                                    int width = sourceBitmap.getWidth();
                                    int height = sourceBitmap.getHeight();
                                    // Each buffer holds one int per pixel, so a 1000 by 750 image
                                    // needs two arrays of 750,000 ints. An OutOfMemoryError here
                                    // is caught and the task returns null.
                                    int[] imagePixels = new int[width * height];
                                    sourceBitmap.getPixels(imagePixels, 0, width, 0, 0, width, height);
                                    int[] maskPixel = new int[width * height];
                                    segmenter.a(image)
                                            .addOnSuccessListener(new SegmenterSuccessListener(this, height, width, maskPixel, imagePixels))
                                            .addOnFailureListener(new SegmenterFailureListener(this));
                                }
                                // the listeners set processDone once segmentation has finished
                                while (!processDone) {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                    }
                                }
                                // The returned bitmap is whatever resultBitmap holds once the flag
                                // is seen.
                                return resultBitmap;
                            } catch (Exception | OutOfMemoryError e) {
                                // Any exception or OutOfMemoryError during setup returns null, and
                                // onPostExecute reports it with a recognition-failure toast.
                                return null;
                            }
                        }
                    };
                    // The task takes no parameters. It reads the static sourceBitmap and the
                    // imageRotation set by the load task.
                    task.execute(new Void[0]);
                } else {
                    // Leaves auto mode for ZOOM with every mode button off. The current cut-out is
                    // kept as it is.
                    drawView.resetState();
                    drawView.editMode = false;
                    drawView.setAction(DrawView.DrawViewAction.ZOOM);
                    offsetSizeLayout.setVisibility(View.GONE);
                    paintSizeLayout.setVisibility(View.GONE);
                    autoExcludeLayout.setVisibility(View.GONE);
                    autoButton.setActivated(false);
                    lassoButton.setActivated(false);
                    manualButton.setActivated(false);
                    repairButton.setActivated(false);
                    zoomButton.setActivated(false);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, autoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, lassoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, manualText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, repairText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, zoomText);
                }
            }
        });

        lassoLayout = findViewById(R.id.lasso_layout);
        lassoButton = findViewById(R.id.lasso_btn);
        lassoText = findViewById(R.id.lasso_text);
        lassoButton.setActivated(false);
        // Lasso puts the DrawView in AUTO_CLEAR with editing on and shows only the offset bar. It
        // copies the paint-size bar into autoClearSize, with 0 becoming 5, and turns auto-exclude
        // on through that layout's click handler. It then shows the Go button that applies the
        // lasso.
        lassoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!lassoButton.isActivated()) {
                    drawView.resetState();
                    drawView.editMode = true;
                    drawView.setAction(DrawView.DrawViewAction.AUTO_CLEAR);
                    offsetSizeLayout.setVisibility(View.VISIBLE);
                    paintSizeLayout.setVisibility(View.GONE);
                    autoExcludeLayout.setVisibility(View.GONE);
                    autoButton.setActivated(false);
                    lassoButton.setActivated(true);
                    manualButton.setActivated(false);
                    repairButton.setActivated(false);
                    zoomButton.setActivated(false);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, autoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.accent_color, lassoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, manualText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, repairText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, zoomText);
                    if (paintSizeSeekBar != null) {
                        if (paintSizeSeekBar.getProgress() == 0) {
                            DrawView.autoClearSize = 5.0F;
                        } else {
                            DrawView.autoClearSize = paintSizeSeekBar.getProgress();
                        }
                    }
                    autoExcludeLayout.performClick();
                    drawView.refresh();
                    lassoGoText.setVisibility(View.VISIBLE);
                } else {
                    // Leaving lasso mode returns to ZOOM and hides the Go button. It still
                    // switches auto-exclude on and refreshes the view.
                    drawView.resetState();
                    drawView.editMode = false;
                    drawView.setAction(DrawView.DrawViewAction.ZOOM);
                    offsetSizeLayout.setVisibility(View.GONE);
                    paintSizeLayout.setVisibility(View.GONE);
                    autoExcludeLayout.setVisibility(View.GONE);
                    autoButton.setActivated(false);
                    lassoButton.setActivated(false);
                    manualButton.setActivated(false);
                    repairButton.setActivated(false);
                    zoomButton.setActivated(false);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, autoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, lassoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, manualText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, repairText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, zoomText);
                    if (paintSizeSeekBar != null) {
                        if (paintSizeSeekBar.getProgress() == 0) {
                            DrawView.autoClearSize = 5.0F;
                        } else {
                            DrawView.autoClearSize = paintSizeSeekBar.getProgress();
                        }
                    }
                    autoExcludeLayout.performClick();
                    drawView.refresh();
                    lassoGoText.setVisibility(View.GONE);
                }
            }
        });
        manualLayout = findViewById(R.id.manual_layout);
        manualButton = findViewById(R.id.manual_btn);
        manualText = findViewById(R.id.manual_text);
        manualButton.setActivated(false);
        // Manual erase sets MANUAL_CLEAR, shows both bars, labels the size bar "Erase Size" and
        // applies its value as the brush size. The zoom button ends up activated in both branches.
        manualLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!manualButton.isActivated()) {
                    drawView.resetState();
                    drawView.editMode = true;
                    drawView.setAction(DrawView.DrawViewAction.MANUAL_CLEAR);
                    offsetSizeLayout.setVisibility(View.VISIBLE);
                    paintSizeLayout.setVisibility(View.VISIBLE);
                    autoExcludeLayout.setVisibility(View.GONE);
                    autoButton.setActivated(false);
                    lassoButton.setActivated(false);
                    manualButton.setActivated(true);
                    repairButton.setActivated(false);
                    // An activated zoom button matches editMode being true, so the next zoom tap
                    // takes its else branch and turns editing off.
                    zoomButton.setActivated(true);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, autoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, lassoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.accent_color, manualText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, repairText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, zoomText);
                    paintSizeText.setText("Erase Size");
                    if (paintSizeSeekBar != null) {
                        if (paintSizeSeekBar.getProgress() == 0) {
                            drawView.setBrushSize(5);
                        } else {
                            drawView.setBrushSize(paintSizeSeekBar.getProgress());
                        }
                    }
                    lassoGoText.setVisibility(View.GONE);
                } else {
                    drawView.resetState();
                    drawView.editMode = false;
                    drawView.setAction(DrawView.DrawViewAction.ZOOM);
                    offsetSizeLayout.setVisibility(View.GONE);
                    paintSizeLayout.setVisibility(View.GONE);
                    autoExcludeLayout.setVisibility(View.GONE);
                    autoButton.setActivated(false);
                    lassoButton.setActivated(false);
                    manualButton.setActivated(false);
                    repairButton.setActivated(false);
                    zoomButton.setActivated(true);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, autoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, lassoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, manualText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, repairText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, zoomText);
                    paintSizeText.setText("Erase Size");
                    if (paintSizeSeekBar != null) {
                        if (paintSizeSeekBar.getProgress() == 0) {
                            drawView.setBrushSize(5);
                        } else {
                            drawView.setBrushSize(paintSizeSeekBar.getProgress());
                        }
                    }
                }
            }
        });
        repairLayout = findViewById(R.id.repair_layout);
        repairButton = findViewById(R.id.repair_btn);
        repairText = findViewById(R.id.repair_text);
        // Repair starts activated, but the manual click at the end of initViews switches it off,
        // which leaves manual as the only active mode.
        repairButton.setActivated(true);
        repairLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repair sets repairMode and REPAIR_CLEAR, shows both bars and uses the "Repair
                // Size" label. Tapping it again clears repairMode and returns to ZOOM.
                if (!repairButton.isActivated()) {
                    drawView.repairMode = true;
                    drawView.resetState();
                    drawView.editMode = true;
                    drawView.setAction(DrawView.DrawViewAction.REPAIR_CLEAR);
                    offsetSizeLayout.setVisibility(View.VISIBLE);
                    paintSizeLayout.setVisibility(View.VISIBLE);
                    autoExcludeLayout.setVisibility(View.GONE);
                    autoButton.setActivated(false);
                    lassoButton.setActivated(false);
                    manualButton.setActivated(false);
                    repairButton.setActivated(true);
                    zoomButton.setActivated(true);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, autoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, lassoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, manualText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.accent_color, repairText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, zoomText);
                    paintSizeText.setText("Repair Size");
                    if (paintSizeSeekBar != null) {
                        if (paintSizeSeekBar.getProgress() == 0) {
                            drawView.setBrushSize(5);
                        } else {
                            drawView.setBrushSize(paintSizeSeekBar.getProgress());
                        }
                    }
                    lassoGoText.setVisibility(View.GONE);
                } else {
                    drawView.repairMode = false;
                    drawView.resetState();
                    drawView.editMode = false;
                    drawView.setAction(DrawView.DrawViewAction.ZOOM);
                    offsetSizeLayout.setVisibility(View.GONE);
                    paintSizeLayout.setVisibility(View.GONE);
                    autoExcludeLayout.setVisibility(View.GONE);
                    autoButton.setActivated(false);
                    lassoButton.setActivated(false);
                    manualButton.setActivated(false);
                    repairButton.setActivated(false);
                    zoomButton.setActivated(true);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, autoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, lassoText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, manualText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, repairText);
                    StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, zoomText);
                    paintSizeText.setText("Repair Size");
                    if (paintSizeSeekBar != null) {
                        if (paintSizeSeekBar.getProgress() == 0) {
                            drawView.setBrushSize(5);
                        } else {
                            drawView.setBrushSize(paintSizeSeekBar.getProgress());
                        }
                    }
                }
            }
        });
        zoomLayout = findViewById(R.id.zoom_layout);
        zoomButton = findViewById(R.id.zoom_btn);
        zoomText = findViewById(R.id.zoom_text);
        zoomButton.setActivated(false);
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom only responds while manual or repair clearing is active; in AUTO_CLEAR or
                // ZOOM, taps do nothing. It flips editMode and its own highlight but leaves the
                // action unchanged, and it hides the size bars either way.
                if (drawView.action != DrawView.DrawViewAction.AUTO_CLEAR && drawView.action != DrawView.DrawViewAction.ZOOM) {
                    if (!zoomButton.isActivated()) {
                        drawView.resetState();
                        drawView.editMode = true;
                        offsetSizeLayout.setVisibility(View.GONE);
                        paintSizeLayout.setVisibility(View.GONE);
                        autoExcludeLayout.setVisibility(View.GONE);
                        zoomButton.setActivated(true);
                        StringUtils.setTextColor(CutOutActivity.this,R.color.accent_color, zoomText);
                        if (paintSizeSeekBar != null) {
                            if (paintSizeSeekBar.getProgress() == 0) {
                                drawView.setBrushSize(5);
                            } else {
                                drawView.setBrushSize(paintSizeSeekBar.getProgress());
                            }
                        }
                    } else {
                        drawView.resetState();
                        drawView.editMode = false;
                        offsetSizeLayout.setVisibility(View.GONE);
                        paintSizeLayout.setVisibility(View.GONE);
                        autoExcludeLayout.setVisibility(View.GONE);
                        zoomButton.setActivated(false);
                        StringUtils.setTextColor(CutOutActivity.this,R.color.white_text_color, zoomText);
                        if (paintSizeSeekBar != null) {
                            if (paintSizeSeekBar.getProgress() == 0) {
                                drawView.setBrushSize(5);
                            } else {
                                drawView.setBrushSize(paintSizeSeekBar.getProgress());
                            }
                        }
                    }
                }
            }
        });
        lassoGoText = (TextView) findViewById(R.id.lasso_go);
        // Go applies the lasso and discards the redo history, since a new edit begins. The
        // auto-exclude click right after the false assignment runs that listener, which sets
        // autoExclude back to true.
        lassoGoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.autoExclude = false;
                drawView.autoExcludeLayout.performClick();
                drawView.redoList.clear();
                drawView.redoButton.setEnabled(false);
                if (drawView.action == DrawView.DrawViewAction.AUTO_CLEAR) {
                    // check whether the top-left corner lies inside the lasso path
                    Region region = new Region();
                    // The lasso path becomes a region clipped to the view's bounds. Whether pixel
                    // (1, 1) lies inside it is stored in cornerInside for the clear task.
                    region.setPath(drawView.path, new Region(0, 0, drawView.viewWidth, drawView.viewHeight));
                    if (region.contains(1, 1)) {
                        drawView.cornerInside = true;
                    } else {
                        drawView.cornerInside = false;
                    }
                    // lassoReady is consumed so the same tap cannot start a second task. Any
                    // earlier LassoClearTask is cancelled and replaced by a new one started with
                    // arguments 1 and 1.
                    if (drawView.lassoReady) {
                        drawView.lassoReady = false;
                        if (drawView.lassoTask == null) {
                            drawView.lassoTask = new DrawView.LassoClearTask(drawView);
                            drawView.lassoTask.execute(new Integer[]{Integer.valueOf(1), Integer.valueOf(1)});
                        } else {
                            drawView.lassoTask.cancel(true);
                            drawView.lassoTask = null;
                            drawView.lassoTask = new DrawView.LassoClearTask(drawView);
                            drawView.lassoTask.execute(new Integer[]{Integer.valueOf(1), Integer.valueOf(1)});
                        }
                    }
                }
            }
        });
        drawView.lassoGoText = lassoGoText;
        drawViewLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 1 is ACTION_UP and 6 is ACTION_POINTER_UP. On either, the shown path is
                // reset to lastPath, and any pending message 0 on the DrawView's handler is
                // replaced by a single fresh one before onTouchFinished runs. Returning false
                // leaves the event unconsumed by this listener.
                if (event.getAction() == 6 || event.getAction() == 1) {
                    drawView.path.set(drawView.lastPath);
                    drawView.invalidate();
                    drawView.handler.removeMessages(0);
                    drawView.handler.sendEmptyMessage(0);
                    drawView.onTouchFinished();
                }
                return false;
            }
        });
        // This has to come after lassoGoText and zoomButton are found, because the manual handler
        // touches both. It makes manual erase the starting mode.
        manualLayout.performClick();

        compareLayout = (FrameLayout) findViewById(R.id.compare_btn);
        compareIcon = findViewById(R.id.compare_icon);
        // Compare mode stays on only while a finger holds the button, and release or cancel turns
        // it off. Returning true claims ACTION_DOWN, so the later up and cancel events reach this
        // listener.
        compareLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            compareIcon.setImageResource(R.drawable.ic_edit_compare_pressed);
                            drawView.compareMode = true;
                            drawView.invalidate();
                        } catch (Exception | OutOfMemoryError e) {
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        try {
                            compareIcon.setImageResource(R.drawable.ic_edit_compare);
                            drawView.compareMode = false;
                            drawView.invalidate();
                        } catch (Exception | OutOfMemoryError e) {
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Decodes the image at the given path off the main thread while the spinner shows. It then
     * keeps a mutable copy as sourceBitmap and displays the decoded bitmap. Images that are 3500
     * pixels or more on either side are decoded with inSampleSize 4, so a 4000 by 3000 picture
     * becomes 1000 by 750.
     */
    public final class LoadBitmapTask extends AsyncTask {
        public LoadBitmapTask() {
        }

        @Override
        public void onPostExecute(Object o) {
            Bitmap drawingCache = (Bitmap) o;
            super.onPostExecute(drawingCache);
            loadingView.stop();
            loadingView.setVisibility(View.GONE);
            if (drawingCache != null) {
                try {
                    // The image has not been replaced by an automatic cut yet, so back leaves
                    // without a dialog.
                    AppConfig.hasSourceImage = true;
                    // The copy keeps the same config. It gives segmentation its own bitmap,
                    // separate from the one handed to the DrawView.
                    CutOutActivity.sourceBitmap = drawingCache.copy(drawingCache.getConfig(), true);
                    drawView.setBitmap(drawingCache, false);
                } catch (Exception | OutOfMemoryError e11) {
                    ToastUtils.makeText(CutOutActivity.this,R.string.error,0).show();
                }
            } else {
                ToastUtils.makeText(CutOutActivity.this,R.string.error,0).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }

        @Override
        public Object doInBackground(Object[] objectArr) {
            Bitmap decodeFile;
            Bitmap drawingCache = null;
            String[] imagePath = (String[]) objectArr;
            // A null path skips decoding and returns null.
            if (imagePath[0] != null) {
                try {
                    // From Android Q the image is read through AppVariant.decodeBitmap and left
                    // unrotated, and only imageRotation is stored. Below Q it is decoded from the
                    // file path and turned by AppConfig.rotateBitmap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        imageRotation = AppConfig.readRotation(CutOutActivity.this, imagePath[0]);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, the decode only fills in outWidth and
                        // outHeight and allocates no pixel memory.
                        options.inJustDecodeBounds = true;
                        AppVariant.decodeBitmap(CutOutActivity.this, imagePath[0], options);
                        // A full decode needs both sides under 3500, so 3500 by 100 already takes
                        // the sampled branch.
                        if (options.outWidth < 3500 && options.outHeight < 3500) {
                            drawingCache = AppVariant.decodeBitmap(CutOutActivity.this, imagePath[0]);
                        } else {
                            // The same options object is reused, so the bounds-only flag must be
                            // switched off before the real decode.
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = 4;
                            drawingCache = AppVariant.decodeBitmap(CutOutActivity.this, imagePath[0], options);
                        }
                    } else {

                        // first we set this option for reading image size only ,we haven't read image into memory
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath[0], options);
                        if (options.outWidth < 3500 && options.outHeight < 3500) {
                            decodeFile = BitmapFactory.decodeFile(imagePath[0]);
                        } else {
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = 4;
                            decodeFile = BitmapFactory.decodeFile(imagePath[0], options);
                        }
                        imageRotation = AppConfig.readRotation(CutOutActivity.this, imagePath[0]);
                        drawingCache = AppConfig.rotateBitmap(imageRotation, decodeFile);
                        return drawingCache;

                    }
                } catch (Exception | OutOfMemoryError e) {
                }
            }
            // Errors, including OutOfMemoryError, leave this null, and onPostExecute turns that
            // into the error toast.
            return drawingCache;
        }
    }

    /**
     * Asks whether to leave, using the exit layout and the exit_or_save message. Exit resets the
     * DrawView and finishes with the same animation as the other exit paths, while cancel only
     * dismisses. The dialog is 305 dp wide and closes on back but not on an outside touch, and
     * errors while showing it are swallowed.
     */
    public void showExitDialog() {
        View layout = View.inflate(CutOutActivity.this, R.layout.dialog_exit, null);
        TextView message = layout.findViewById(R.id.exit_msg);
        TextView cancelBtn = layout.findViewById(R.id.cancel);
        TextView exitBtn = layout.findViewById(R.id.exit);
        message.setText(R.string.exit_or_save);
        final Dialog dialog = new Dialog(CutOutActivity.this);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = window.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                drawView.resetState();
                CutOutActivity.this.finish();
                CutOutActivity.this.overridePendingTransition(0, R.anim.activity_out);
            }
        });
        try {
            dialog.show();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = Math.round(DensityUtils.dpToPx(305));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            window.setAttributes(params);
        } catch (Exception e) {

        }
    }

    /**
     * Unregisters the finish receiver and frees bitmap memory. Every bitmap in both history lists
     * is recycled, along with the static source and the segmentation result, and pending handler
     * message 0 is removed so it cannot run after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        if (drawView != null) {
            DrawView drawView2 = this.drawView;
            try {
                if (drawView2.undoList.size() > 0) {
                    for (Bitmap bitmap : drawView2.undoList) {
                        bitmap.recycle();
                    }
                }
                if (drawView2.redoList.size() > 0) {
                    for (Bitmap bitmap : drawView2.redoList) {
                        bitmap.recycle();
                    }
                }
                drawView2.handler.removeMessages(0);
            } catch (Exception e) {
            }
        }
        // sourceBitmap is static, so it is also set to null here; otherwise the recycled bitmap
        // would stay reachable after this activity.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        System.gc();
        System.gc();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. It follows the same rule as the back button and returns
        // true, so the default back handling does not also run.
        if (keyCode == 4) {
            if (AppConfig.hasSourceImage) {
                drawView.resetState();
                CutOutActivity.this.finish();
                CutOutActivity.this.overridePendingTransition(0, R.anim.activity_out);
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets every non-transparent pixel's alpha to a percentage and returns a new ARGB_8888 bitmap,
     * leaving fully transparent pixels transparent. A null bitmap, or an error while copying
     * pixels, returns the input bitmap.
     */
    public static Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        if (bitmap != null) {
            try {
                int[] iPixels = new int[(bitmap.getWidth() * bitmap.getHeight())];
                bitmap.getPixels(iPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

                // The percentage becomes 0 to 255 through integer division: 50 gives 12750 / 100 =
                // 127, and 100 gives 255.
                alpha = (alpha * 255) / 100;
                for (int i = 0; i < iPixels.length; i++) {
                    // MEASURED_STATE_MASK is 0xFF000000 and selects the alpha byte, while
                    // MEASURED_SIZE_MASK is 0x00FFFFFF and keeps red, green and blue. For example,
                    // pixel 0x80FF0000 with alpha 127 becomes 0x7FFF0000.
                    if ((iPixels[i] & ViewCompat.MEASURED_STATE_MASK) != 0) {
                        iPixels[i] = (iPixels[i] & ViewCompat.MEASURED_SIZE_MASK) | (alpha << 24);
                    }
                }
                return Bitmap.createBitmap(iPixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        }
        return bitmap;
    }

    /**
     * Renders the draw-view layout into a bitmap the size of the layout, clipped to a square
     * around (x, y) whose half-side is one eighth of the screen width; everything outside the
     * square stays transparent. On a 1080-pixel-wide screen the square runs from x - 135 to x +
     * 135. Any error returns null.
     */
    public Bitmap cropDrawingAt(int x, int y) {
        try {
            Bitmap bitmap = null;
            int size = (int) (BitmapUtils.getScreenWidth() / 8);
            bitmap = Bitmap.createBitmap(drawViewLayout.getWidth(), drawViewLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.clipRect(x - size, y - size, x + size, y + size);
            drawViewLayout.draw(canvas);
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
        }
        return null;
    }
}
