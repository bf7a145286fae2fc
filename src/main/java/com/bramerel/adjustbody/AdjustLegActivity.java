/*
 * Loads one photo and lets the user reshape the body in it through editing steps, then saves the
 * result. The photo comes from the static pendingBitmap when AppVariant.isCutBg is true, and
 * otherwise from a LoadImageTask that decodes input_path off the main thread. The photo is shown
 * in a PhotoSurfaceView that four overlay editors and a FrameLayout of ScaleRotateView shapes all
 * share. Controls are wired to listener classes that receive this activity and work on its public
 * fields. A local BroadcastReceiver lets the shape views delete, mirror, pick and rotate the
 * current shape, while addPoint and undo keep a point history. Saving goes through a SaveDialog or
 * the stored quick-save choice, then saveWithParams, then a SaveImageTask that writes to the
 * gallery.
 */
package com.bramerel.adjustbody;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.UI.bubbleseekbar.BubbleSeekBar;
import com.base.common.loading.RotateLoading;
import com.base.common.shapeview.ScaleRotateView;
import com.jalrevik.gesture.Settings;
import com.jalrevik.gesture.views.GestureFrameLayout;
import com.s.camera.v2.R;

import lib.body.adjust.AbsDownloadListener;
import lib.body.adjust.AbsTattooClickListener;
import lib.body.adjust.BackClickListener;
import lib.body.adjust.CancelClickListener;
import lib.body.adjust.ChangeStrengthProgressListener;
import lib.body.adjust.CircleSizeChangeListener;
import lib.body.adjust.CompareButtonTouchListener;
import lib.body.adjust.CompareViewTouchListener;
import lib.body.adjust.ConstellationDownloadListener;
import lib.body.adjust.ConstellationTattooClickListener;
import lib.body.adjust.CutoutImageRunnable;
import lib.body.adjust.DoneClickListener;
import lib.body.adjust.GorgeousDownloadListener;
import lib.body.adjust.GorgeousTattooClickListener;
import lib.body.adjust.LastStepClickListener;
import lib.body.adjust.LegSeekBarController;
import lib.body.adjust.LineLimitListener;
import lib.body.adjust.LoadedImageRunnable;
import lib.body.adjust.LongerLegClickListener;
import lib.body.adjust.NextStepClickListener;
import lib.body.adjust.PlumpBreastSeekBarController;
import lib.body.adjust.PlumperClickListener;
import lib.body.adjust.PlumperProgressListener;
import lib.body.adjust.QuickSaveListener;
import lib.body.adjust.SaveClickListener;
import lib.body.adjust.SaveResultRunnable;
import lib.body.adjust.ShapeLayoutTouchListener;
import lib.body.adjust.SkeletonTattooClickListener;
import lib.body.adjust.SlimBodyClickListener;
import lib.body.adjust.SlimBodyProgressListener;
import lib.body.adjust.SlimWaistProgressListener;
import lib.body.adjust.SlimWaistSeekBarController;
import lib.body.adjust.SmallWaistSeekBarController;
import lib.body.adjust.TattooClickListener;
import lib.body.adjust.TattooDownloader;
import app.common.util.AppVariant;
import app.camera.common.dialog.LoadingDialog;
import app.base.common.save.SaveDialog;
import app.base.common.save.ImageSaveListener;
import app.base.common.save.SaveOptions;
import app.base.common.save.SaveSize;
import app.common.util.toast.ToastUtils;
import common.util.AppConfig;
import app.base.common.util.ImageSaver;
import app.base.common.util.GallerySaver;
import common.util.ActivityUtils;
import app.image.library.util.DensityUtils;
import app.common.core.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdjustLegActivity extends AppCompatActivity {
    /**
     * Static handoff for the input image when AppVariant.isCutBg is true. onCreate reads it
     * instead of loading input_path, and onDestroy sets it back to null so the bitmap is not held
     * after this screen closes.
     */
    public static Bitmap pendingBitmap = null;
    /**
     * Written to bodyshape.jpg when back is pressed at step 0 in onKeyDown. If it is still null
     * then, Bitmap.createBitmap throws, the write is skipped and the screen still closes.
     */
    public Bitmap bodyShapeBitmap;
    /**
     * Each action string handled here matches one registered in onCreate. The last child of
     * shapeLayout counts as the current shape, because choose_shape moves the chosen view to the
     * front, which makes it the last child.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String action;
            // The action is read once inside the condition, so a null intent or a null action ends
            // handling before any branch runs.
            if (intent == null || (action = intent.getAction()) == null) {
                return;
            }
            int i2 = 0;
            if (action.equals("receiver_finish")) {
                AdjustLegActivity.this.finish();
                // An enter animation of 0 means none; only activity_out plays as this screen
                // leaves.
                AdjustLegActivity.this.overridePendingTransition(0, R.anim.activity_out);
            } else if (action.equals("delete_shape")) {
                try {
                    FrameLayout frameLayout = AdjustLegActivity.this.shapeLayout;
                    // Removes the topmost shape. On an empty layout the index is -1, removeViewAt
                    // throws, and the catch turns the broadcast into a no-op.
                    frameLayout.removeViewAt(frameLayout.getChildCount() - 1);
                    // Once the last shape is gone, the shape layer and its alpha bar are set to
                    // GONE (8), so neither takes space.
                    if (AdjustLegActivity.this.shapeLayout.getChildCount() == 0) {
                        AdjustLegActivity.this.shapeLayout.setVisibility(8);
                        AdjustLegActivity.this.tattooAlphaLayout.setVisibility(8);
                    }
                } catch (Exception ignored) {
                }
            } else if (action.equals("mirror_shape")) {
                try {
                    FrameLayout lastShapeLayout = AdjustLegActivity.this.shapeLayout;
                    ScaleRotateView scaleRotateView = (ScaleRotateView) lastShapeLayout.getChildAt(lastShapeLayout.getChildCount() - 1);
                    BitmapDrawable drawable = (BitmapDrawable) scaleRotateView.getMainDrawable();
                    int alpha = drawable.getAlpha();
                    Bitmap bitmap = drawable.getBitmap();
                    Matrix matrix = new Matrix();
                    // preScale(-1, 1) flips the bitmap horizontally, and createBitmap with this
                    // matrix builds a new filtered bitmap of the same width and height.
                    matrix.preScale(-1.0f, 1.0f);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                    // A new BitmapDrawable starts fully opaque, so the old alpha is copied over to
                    // keep the transparency the user set.
                    bitmapDrawable.setAlpha(alpha);
                    scaleRotateView.setMainDrawable(bitmapDrawable);
                    scaleRotateView.invalidate();
                } catch (Exception ignored) {
                }
            } else if (action.equals("choose_shape")) {
                try {
                    // The first pass clears chosen on every shape, so after the second pass only
                    // the shapes flagged touched are chosen.
                    while (i2 < AdjustLegActivity.this.shapeLayout.getChildCount()) {
                        ((ScaleRotateView) AdjustLegActivity.this.shapeLayout.getChildAt(i2)).chosen = false;
                        ((ScaleRotateView) AdjustLegActivity.this.shapeLayout.getChildAt(i2)).invalidate();
                        i2++;
                    }
                    // The touched shape becomes the chosen one and moves to the top
                    for (int i3 = 0; i3 < AdjustLegActivity.this.shapeLayout.getChildCount(); i3++) {
                        if (((ScaleRotateView) AdjustLegActivity.this.shapeLayout.getChildAt(i3)).touched) {
                            ((ScaleRotateView) AdjustLegActivity.this.shapeLayout.getChildAt(i3)).touched = false;
                            ((ScaleRotateView) AdjustLegActivity.this.shapeLayout.getChildAt(i3)).chosen = true;
                            ((ScaleRotateView) AdjustLegActivity.this.shapeLayout.getChildAt(i3)).invalidate();
                            // bringChildToFront makes this view the last child, which is the one
                            // that delete_shape, mirror_shape and the alpha bar act on.
                            AdjustLegActivity.this.shapeLayout.bringChildToFront((ScaleRotateView) AdjustLegActivity.this.shapeLayout.getChildAt(i3));
                        }
                    }
                    FrameLayout topShapeLayout = AdjustLegActivity.this.shapeLayout;
                    BitmapDrawable mainDrawable = (BitmapDrawable) ((ScaleRotateView) topShapeLayout.getChildAt(topShapeLayout.getChildCount() - 1)).getMainDrawable();
                    AdjustLegActivity.this.tattooAlphaLayout.setVisibility(0);
                    // Maps alpha 0..255 onto the 0..100 bar. Alpha 255 gives 100, and alpha 128
                    // gives 50.19, which is truncated to 50.
                    AdjustLegActivity.this.tattooAlphaSeekBar.setProgress((int) (mainDrawable.getAlpha() / 2.55f));
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) AdjustLegActivity.this.compareButton.getLayoutParams();
                    // Lifts the compare button 68dp so it sits above the alpha bar that has just
                    // been shown; no_choose_shape puts it back at 8dp.
                    layoutParams.bottomMargin = DensityUtils.dpToPx(68.0f);
                    AdjustLegActivity.this.compareButton.setLayoutParams(layoutParams);
                } catch (Exception ignored) {
                }
            } else if (action.equals("no_choose_shape")) {
                AdjustLegActivity.this.tattooAlphaLayout.setVisibility(8);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) AdjustLegActivity.this.compareButton.getLayoutParams();
                layoutParams2.bottomMargin = DensityUtils.dpToPx(8.0f);
                AdjustLegActivity.this.compareButton.setLayoutParams(layoutParams2);
            } else if (action.equals("show_rotate_value")) {
                // A missing extra gives 0. The value is kept in rotateValue and shown with a
                // degree sign, so 45 shows as "45°".
                AdjustLegActivity.this.rotateValue = intent.getIntExtra("value", 0);
                if (AdjustLegActivity.this.rotateText != null) {
                    AdjustLegActivity.this.rotateText.setVisibility(0);
                    AdjustLegActivity.this.rotateText.setText(AdjustLegActivity.this.rotateValue + "\u00b0");
                }
            } else if (action.equals("hide_rotate_value") && AdjustLegActivity.this.rotateText != null) {
                AdjustLegActivity.this.rotateText.setVisibility(8);
            }
        }
    };
    public AdjustLegView operateLine;
    public LinearLayout tattooAlphaLayout;
    public SeekBar tattooAlphaSeekBar;
    public ImageView backButton;
    public ImageButton cancelButton;
    public BubbleSeekBar changeStrengthSeekBar;
    public SeekBar circleSizeSeekBar;
    public ImageButton compareButton;
    public View compareView;
    public ImageButton doneButton;
    /**
     * pointList holds the points passed to addPoint, and undonePointList holds points stepped back
     * over. addPoint trims pointCount by the size of undonePointList, and undo cuts pointList back
     * to its first point.
     */
    public List<Point> pointList;
    public List<Point> undonePointList;
    public SlimerWaistView slimerWaistLine;
    public BodySmallWaistView bodySmallWaistView;
    public TextView selectedKindText;
    public BubbleSeekBar slimBodySeekBar;
    public BubbleSeekBar plumperSeekBar;
    public BubbleSeekBar slimWaistSeekBar;
    public PlumpBreastView plumperLine;
    public View slimBodyLayout;
    public ImageView downloadConstellationButton;
    public ImageView downloadGorgeousButton;
    public ImageView downloadAbsButton;
    public ImageView backToTopButton;
    public String inputPath;
    public String outputPath;
    public View plumperLayout;
    public View longerLegLayout;
    public View tattooLayout;
    public View doneOrCancelLayout;
    public View slimerWaistLayout;
    public View plumpLayout;
    public View longLegLayout;
    public View tattooMuscleLayout;
    public View selectedKindLayout;
    public GestureFrameLayout originGestureView;
    public PhotoSurfaceView originView;
    public ImageButton lastButton;
    public ImageButton nextButton;
    public RecyclerView muscleList;
    public MusclePictureAdapter muscleAdapter;
    /**
     * Independent mutable copy of the loaded photo, made before the photo is handed to originView,
     * so later edits on the view leave it untouched.
     */
    public Bitmap originalCopy;
    public RotateLoading loadingImage;
    public RotateLoading loadingConstellation;
    public RotateLoading loadingGorgeous;
    public RotateLoading loadingAbs;
    public LoadImageTask loadImageTask;
    public SaveImageTask saveImageTask;
    public FrameLayout topBar;
    public TextView saveButton;
    /**
     * Read by showSaveDialog and quickSave for its width and height, and replaced by a scaled copy
     * in saveWithParams before it is written, so it must be set before any save path runs.
     */
    public Bitmap workBitmap;
    /**
     * Set by the save dialog's onSave; saveWithParams and SaveImageTask both fail when it is null.
     */
    public SaveOptions saveParams;
    public Rect srcRect;
    public Rect dstRect;
    /**
     * Handed to GallerySaver.save from the save task's background thread through getDateFormat.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * 0 is the main-menu state that resetUi restores. onKeyDown treats any value of 1 or more as
     * an open edit step, and treats 4 as the step whose shape views are cleared on back.
     */
    public int stepIndex = 0;
    public boolean plumperChanged = false;
    public boolean slimBodyChanged;
    public boolean slimWaistChanged;
    public boolean longLegChanged;

    public FrameLayout shapeLayout;
    public FrameLayout tattoosSkeletonLayout;
    public FrameLayout tattoosConstellationLayout;
    public FrameLayout tattoosGorgeousLayout;
    public FrameLayout tattoosAbsLayout;
    public TextView tattoosSkeletonText;
    public TextView tattoosConstellationText;
    public TextView tattoosGorgeousText;
    public TextView tattoosAbsText;
    public TextView rotateText;

    public int rotateValue;
    /**
     * pointIndex points at the current entry of pointList and starts at -1 with no points;
     * pointCount also counts points that were stepped back over. After each addPoint, pointIndex
     * equals pointCount - 1.
     */
    public int pointIndex = -1;
    public int pointCount = 0;
    public RectF tempRectF = new RectF();
    public Matrix tempMatrix = new Matrix();

    /**
     * Picks the drawables from originView's history sizes: last looks active only when more than
     * one entry exists, and next when at least one exists. Alpha is 1 in every branch, so only the
     * drawable shows the state and clicks are not blocked here.
     */
    public void updateNavButtons() {
        if (this.originView.getLastListSize() > 1) {
            this.lastButton.setAlpha(1.0f);
            this.lastButton.setBackgroundResource(R.drawable.btn_last);
        } else {
            this.lastButton.setAlpha(1.0f);
            this.lastButton.setBackgroundResource(R.drawable.btn_last_pressed);
        }
        if (this.originView.getNextListSize() > 0) {
            this.nextButton.setAlpha(1.0f);
            this.nextButton.setBackgroundResource(R.drawable.btn_next);
        } else {
            this.nextButton.setAlpha(1.0f);
            this.nextButton.setBackgroundResource(R.drawable.btn_next_pressed);
        }
    }

    @Override // androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        // The tattoo folder cleanup runs before the readiness checks further down, so a folder
        // deleted here shows its download button again.
        super.onCreate(savedInstanceState);
        ActivityUtils.setStatusBarColor(this, getResources().getColor(R.color.top_and_bottom_bar_color));
        // Incomplete tattoo folders are removed so that they are downloaded again
        try {
            // A folder is kept only when it holds exactly its expected file count (18, 20 or 24).
            // Any other count deletes it. One catch covers all three checks, so a failure on one
            // skips the checks after it.
            ArrayList<?> list = (ArrayList<?>) FileUtils.listFiles(TattooDownloader.getAbsDir(this));
            if (list.size() != 18) {
                FileUtils.deleteFile(TattooDownloader.getAbsDir(this));
            }
            ArrayList<?> list2 = (ArrayList<?>) FileUtils.listFiles(TattooDownloader.getColoredTattooDir(this));
            if (list2.size() != 20) {
                FileUtils.deleteFile(TattooDownloader.getColoredTattooDir(this));
            }
            ArrayList<?> list3 = (ArrayList<?>) FileUtils.listFiles(TattooDownloader.getConstellationDir(this));
            if (list3.size() != 24) {
                FileUtils.deleteFile(TattooDownloader.getConstellationDir(this));
            }
        } catch (Exception ignored) {
        }
        // The variant picks one of two layouts, and every id looked up below is read from
        // whichever one is inflated.
        if (AppVariant.isCutBg(getPackageName())) {
            setContentView(R.layout.operation_layout_for_cutbg);
        } else {
            setContentView(R.layout.operation_layout);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_finish");
        intentFilter.addAction("delete_shape");
        intentFilter.addAction("mirror_shape");
        intentFilter.addAction("choose_shape");
        intentFilter.addAction("no_choose_shape");
        intentFilter.addAction("show_rotate_value");
        intentFilter.addAction("hide_rotate_value");
        // Not exported, so only broadcasts sent from inside this
        // app reach the receiver. Every action added above needs a matching branch in onReceive,
        // or it is silently ignored.
        AppConfig.registerReceiver(this, this.actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        this.topBar = (FrameLayout) findViewById(R.id.top_bar);
        this.loadingImage = (RotateLoading) findViewById(R.id.loading_image);
        this.compareView = findViewById(R.id.compare_view);
        this.originGestureView = (GestureFrameLayout) findViewById(R.id.origin_gestureView);
        this.originView = (PhotoSurfaceView) findViewById(R.id.origin);
        this.operateLine = (AdjustLegView) findViewById(R.id.operate_line);
        this.longLegLayout = findViewById(R.id.longLeg_ll);
        this.slimerWaistLine = (SlimerWaistView) findViewById(R.id.slimWaist_line);
        this.bodySmallWaistView = (BodySmallWaistView) findViewById(R.id.body_smallWaist);
        this.slimerWaistLayout = findViewById(R.id.slimerWaist_ll);
        this.plumperLine = (PlumpBreastView) findViewById(R.id.plumper_line);
        this.plumpLayout = findViewById(R.id.plump_ll);
        this.shapeLayout = (FrameLayout) findViewById(R.id.shapeView_layout);
        this.tattooMuscleLayout = findViewById(R.id.tattoo_muscle_ll);
        this.tattoosSkeletonLayout = (FrameLayout) findViewById(R.id.tattoos_skeleton);
        this.tattoosConstellationLayout = (FrameLayout) findViewById(R.id.tattoos_constellation);
        this.tattoosGorgeousLayout = (FrameLayout) findViewById(R.id.tattoos_gorgeous);
        this.tattoosAbsLayout = (FrameLayout) findViewById(R.id.tattoos_abs);
        this.tattoosSkeletonText = (TextView) findViewById(R.id.tattoos_skeleton_text);
        this.tattoosConstellationText = (TextView) findViewById(R.id.tattoos_constellation_text);
        this.tattoosGorgeousText = (TextView) findViewById(R.id.tattoos_gorgeous_text);
        this.tattoosAbsText = (TextView) findViewById(R.id.tattoos_abs_text);
        this.slimBodySeekBar = (BubbleSeekBar) findViewById(R.id.slim_body);
        this.circleSizeSeekBar = (SeekBar) findViewById(R.id.circle_size_seekbar);
        this.plumperSeekBar = (BubbleSeekBar) findViewById(R.id.plumper);
        this.changeStrengthSeekBar = (BubbleSeekBar) findViewById(R.id.changeStrength);
        this.slimWaistSeekBar = (BubbleSeekBar) findViewById(R.id.slimWaist);
        this.muscleList = (RecyclerView) findViewById(R.id.muscle_list);
        this.cancelButton = (ImageButton) findViewById(R.id.cancelBtn);
        this.doneButton = (ImageButton) findViewById(R.id.doneBtn);
        this.selectedKindText = (TextView) findViewById(R.id.selected_kind_tv);
        this.backButton = (ImageView) findViewById(R.id.back_btn);
        this.saveButton = (TextView) findViewById(R.id.save_btn);
        this.compareButton = (ImageButton) findViewById(R.id.compareBtn);
        this.lastButton = (ImageButton) findViewById(R.id.lastBtn);
        this.nextButton = (ImageButton) findViewById(R.id.nextBtn);
        this.slimBodyLayout = findViewById(R.id.slim_body_ll);
        this.plumperLayout = findViewById(R.id.plumper_ll);
        this.longerLegLayout = findViewById(R.id.longerLeg_ll);
        this.tattooLayout = findViewById(R.id.tattoo_ll);
        this.doneOrCancelLayout = findViewById(R.id.done_or_cancel);
        this.selectedKindLayout = findViewById(R.id.selected_kind_ll);
        this.loadingConstellation = (RotateLoading) findViewById(R.id.loading_constellation);
        this.loadingGorgeous = (RotateLoading) findViewById(R.id.loading_gorgeous);
        this.loadingAbs = (RotateLoading) findViewById(R.id.loading_abs);
        this.downloadConstellationButton = (ImageView) findViewById(R.id.download_constellation);
        this.downloadGorgeousButton = (ImageView) findViewById(R.id.download_gorgeous);
        this.downloadAbsButton = (ImageView) findViewById(R.id.download_abs);
        this.rotateText = (TextView) findViewById(R.id.rotate_text);
        this.backToTopButton = (ImageView) findViewById(R.id.back_to_up);
        // Forwards to backButton.performClick so this button reuses BackClickListener instead of
        // having its own logic.
        this.backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (AdjustLegActivity.this.backButton != null) {
                    AdjustLegActivity.this.backButton.performClick();
                }
            }
        });
        this.tattooAlphaLayout = (LinearLayout) findViewById(R.id.tattoos_alpha_seekbar_layout);
        this.tattooAlphaSeekBar = (SeekBar) findViewById(R.id.tattoos_alpha_seekbar);
        this.tattooAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    FrameLayout frameLayout = AdjustLegActivity.this.shapeLayout;
                    ScaleRotateView scaleRotateView = (ScaleRotateView) frameLayout.getChildAt(frameLayout.getChildCount() - 1);
                    ((BitmapDrawable) scaleRotateView.getMainDrawable()).setAlpha((int) (progress * 2.55f));
                    scaleRotateView.invalidate();
                    if (AdjustLegActivity.this.rotateText != null) {
                        // While the bar is dragged, rotateText shows the bar value instead of an
                        // angle; the start and stop callbacks show and hide it.
                        AdjustLegActivity.this.rotateText.setText("" + progress);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (AdjustLegActivity.this.rotateText != null) {
                    AdjustLegActivity.this.rotateText.setVisibility(0);
                }
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (AdjustLegActivity.this.rotateText != null) {
                    AdjustLegActivity.this.rotateText.setVisibility(8);
                }
            }
        });
        // Each download button is visible only while its tattoo pack is not ready, which includes
        // packs deleted by the count check above.
        if (TattooDownloader.isConstellationReady(this)) {
            this.downloadConstellationButton.setVisibility(8);
        } else {
            this.downloadConstellationButton.setVisibility(0);
        }
        if (TattooDownloader.isColoredTattooReady(this)) {
            this.downloadGorgeousButton.setVisibility(8);
        } else {
            this.downloadGorgeousButton.setVisibility(0);
        }
        if (TattooDownloader.isAbsReady(this)) {
            this.downloadAbsButton.setVisibility(8);
        } else {
            this.downloadAbsButton.setVisibility(0);
        }
        this.srcRect = new Rect();
        this.dstRect = new Rect();
        Intent intent = getIntent();
        // Without an intent, no image is loaded and inputPath and outputPath stay null.
        if (intent != null) {
            this.inputPath = intent.getStringExtra("input_path");
            this.outputPath = intent.getStringExtra("output_path");
            if (AppVariant.isCutBg(getPackageName())) {
                try {
                    Bitmap bitmap = pendingBitmap;
                    // copy() gives a mutable copy and createBitmap builds originalCopy from it,
                    // apart from the bitmap given to originView. A null pendingBitmap throws here
                    // and ends in the error toast.
                    this.originalCopy = Bitmap.createBitmap(bitmap.copy(bitmap.getConfig(), true));
                    this.originView.setImage(pendingBitmap, true);
                    // post queues CutoutImageRunnable on the main thread to run after the current
                    // work, once the image has been set on originView.
                    this.originView.post(new CutoutImageRunnable(this));
                } catch (Exception | OutOfMemoryError unused) {
                    int duration = ToastUtils.duration;
                    ToastUtils.makeText(this, getResources().getText(R.string.error), 0).show();
                }
            } else {
                boolean initialized = AppConfig.enabled;
                LoadImageTask runningTask = this.loadImageTask;
                // Any earlier load is cancelled first, so only one task can deliver its bitmap to
                // the view.
                if (runningTask != null) {
                    runningTask.cancel(true);
                    this.loadImageTask = null;
                }
                this.loadImageTask = new LoadImageTask();
                this.loadImageTask.execute(this.inputPath);
            }
            // The output path reaches originView in both branches, even if loading failed.
            this.originView.setOutPutPath(this.outputPath);
        }
        // The overlays start INVISIBLE (4): they keep their layout size but are not drawn until an
        // edit step shows them; resetUi later sets them GONE.
        this.slimerWaistLine.setVisibility(4);
        this.bodySmallWaistView.setVisibility(4);
        this.plumperLine.setVisibility(4);
        this.operateLine.setVisibility(4);
        this.shapeLayout.setVisibility(4);
        // All four overlay editors are tied to the same PhotoSurfaceView, so their drawing and
        // effects refer to the one photo.
        this.slimerWaistLine.setmPhotoSurfaceView(this.originView);
        this.bodySmallWaistView.setmPhotoSurfaceView(this.originView);
        this.plumperLine.setmPhotoSurfaceView(this.originView);
        this.operateLine.setmPhotoSurfaceView(this.originView);
        // A symmetric range of -50..50 in which 0 means no change; the reset methods and resetUi
        // return the bar to 0.
        this.slimBodySeekBar.maxProgress = 50.0f;
        this.slimBodySeekBar.minProgress = -50.0f;
        this.slimBodySeekBar.setProgress(0.0f);
        this.slimBodySeekBar.setOnProgressChangedListener(new SlimBodyProgressListener(this));
        this.plumperSeekBar.maxProgress = 50.0f;
        this.plumperSeekBar.minProgress = -50.0f;
        this.plumperSeekBar.setProgress(0.0f);
        this.plumperSeekBar.setOnProgressChangedListener(new PlumperProgressListener(this));
        // The circle size bar runs 0..100 and starts at the midpoint, 50.
        this.circleSizeSeekBar.setMax(100);
        this.circleSizeSeekBar.setProgress(50);
        this.circleSizeSeekBar.setOnSeekBarChangeListener(new CircleSizeChangeListener(this));
        this.changeStrengthSeekBar.maxProgress = 50.0f;
        this.changeStrengthSeekBar.minProgress = -50.0f;
        this.changeStrengthSeekBar.setProgress(0.0f);
        this.changeStrengthSeekBar.setOnProgressChangedListener(new ChangeStrengthProgressListener(this));
        this.slimWaistSeekBar.maxProgress = 50.0f;
        this.slimWaistSeekBar.minProgress = -50.0f;
        this.slimWaistSeekBar.setProgress(0.0f);
        this.slimWaistSeekBar.setOnProgressChangedListener(new SlimWaistProgressListener(this));
        // Each listener is given the activity and works on its public fields and static helpers.
        this.slimBodyLayout.setOnClickListener(new SlimBodyClickListener(this));
        this.plumperLayout.setOnClickListener(new PlumperClickListener(this));
        this.longerLegLayout.setOnClickListener(new LongerLegClickListener(this));
        this.tattooLayout.setOnClickListener(new TattooClickListener(this));
        this.tattoosSkeletonLayout.setOnClickListener(new SkeletonTattooClickListener(this));
        this.tattoosConstellationLayout.setOnClickListener(new ConstellationTattooClickListener(this));
        this.tattoosGorgeousLayout.setOnClickListener(new GorgeousTattooClickListener(this));
        this.tattoosAbsLayout.setOnClickListener(new AbsTattooClickListener(this));
        this.doneButton.setOnClickListener(new DoneClickListener(this));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.saveButton.setOnClickListener(new SaveClickListener(this));
        this.lastButton.setOnClickListener(new LastStepClickListener(this));
        this.nextButton.setOnClickListener(new NextStepClickListener(this));
        this.originView.setLineLimitInterface(new LineLimitListener(this));
        this.operateLine.setSeekBarController(new LegSeekBarController(this));
        this.slimerWaistLine.setSeekBarController(new SlimWaistSeekBarController(this));
        this.bodySmallWaistView.setSeekBarController(new SmallWaistSeekBarController(this));
        this.plumperLine.setSeekBarController(new PlumpBreastSeekBarController(this));
        this.compareView.setOnTouchListener(new CompareViewTouchListener(this));
        this.shapeLayout.setOnTouchListener(new ShapeLayoutTouchListener(this));
        // Both lists start empty, matching pointIndex -1 and pointCount 0, which is the state
        // addPoint expects for its first call.
        this.pointList = new ArrayList();
        this.undonePointList = new ArrayList();
        this.compareButton.setOnTouchListener(new CompareButtonTouchListener(this));
        resetGestureSettings();
        // A null window background means no window background is drawn behind the layout.
        getWindow().setBackgroundDrawable(null);
        getWindow().addFlags(8192);
    }

    @Override // android.app.Activity
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate and cancels a pending load, so its
        // onPostExecute does not run against a destroyed screen. It also clears the static handoff
        // bitmap.
        super.onDestroy();
        BroadcastReceiver broadcastReceiver = this.actionReceiver;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        LoadImageTask loadImageTask = this.loadImageTask;
        if (loadImageTask != null) {
            loadImageTask.cancel(true);
            this.loadImageTask = null;
        }
        pendingBitmap = null;
    }

    public static void setupMuscleList(AdjustLegActivity adjustLegActivity, int kind) {
        // Orientation 0 is horizontal, not reversed. Each call builds a new adapter and replaces
        // the old one, so its selection starts fresh.
        adjustLegActivity.muscleList.setLayoutManager(new LinearLayoutManager(adjustLegActivity, 0, false));
        adjustLegActivity.muscleAdapter = new MusclePictureAdapter(adjustLegActivity, kind);
        // The adapter gets the same shape layer, alpha bar, compare button and list that the
        // receiver and resetUi change.
        adjustLegActivity.muscleAdapter.shapeLayout = adjustLegActivity.shapeLayout;
        adjustLegActivity.muscleAdapter.alphaLayout = adjustLegActivity.tattooAlphaLayout;
        adjustLegActivity.muscleAdapter.alphaSeekBar = adjustLegActivity.tattooAlphaSeekBar;
        adjustLegActivity.muscleAdapter.compareButton = adjustLegActivity.compareButton;
        adjustLegActivity.muscleAdapter.recyclerView = adjustLegActivity.muscleList;
        adjustLegActivity.muscleList.setAdapter(adjustLegActivity.muscleAdapter);
    }

    public static void downloadConstellation(AdjustLegActivity adjustLegActivity) {
        // Without a network only a toast is shown. A running loadingConstellation spinner serves
        // as the in-progress guard, so a second tap starts no second download.
        if (!AppConfig.isNetworkAvailable(adjustLegActivity)) {
            int duration = ToastUtils.duration;
            ToastUtils.makeText(adjustLegActivity, adjustLegActivity.getResources().getText(R.string.no_network_tip), 0).show();
        } else if (adjustLegActivity.loadingConstellation.isStart()) {
        } else {
            // Uses entry 0 of TattooDownloader.urls and tags, and unpacks into the same folder
            // that onCreate checks for 24 files.
            TattooDownloader.download(adjustLegActivity, TattooDownloader.urls[0], TattooDownloader.getConstellationDir(adjustLegActivity), "constellation.zip", TattooDownloader.tags[0], new ConstellationDownloadListener(adjustLegActivity), adjustLegActivity);
        }
    }

    public static void downloadGorgeous(AdjustLegActivity adjustLegActivity) {
        if (!AppConfig.isNetworkAvailable(adjustLegActivity)) {
            int duration = ToastUtils.duration;
            ToastUtils.makeText(adjustLegActivity, adjustLegActivity.getResources().getText(R.string.no_network_tip), 0).show();
        } else if (adjustLegActivity.loadingGorgeous.isStart()) {
        } else {
            // Same guard as downloadConstellation, with entry 1 and the colored tattoo folder that
            // onCreate checks for 20 files.
            TattooDownloader.download(adjustLegActivity, TattooDownloader.urls[1], TattooDownloader.getColoredTattooDir(adjustLegActivity), "coloredtattoo.zip", TattooDownloader.tags[1], new GorgeousDownloadListener(adjustLegActivity), adjustLegActivity);
        }
    }

    public static void downloadAbs(AdjustLegActivity adjustLegActivity) {
        if (!AppConfig.isNetworkAvailable(adjustLegActivity)) {
            int duration = ToastUtils.duration;
            ToastUtils.makeText(adjustLegActivity, adjustLegActivity.getResources().getText(R.string.no_network_tip), 0).show();
        } else if (adjustLegActivity.loadingAbs.isStart()) {
        } else {
            // Same guard as downloadConstellation, with entry 2 and the abs folder that onCreate
            // checks for 18 files.
            TattooDownloader.download(adjustLegActivity, TattooDownloader.urls[2], TattooDownloader.getAbsDir(adjustLegActivity), "bodyabs.zip", TattooDownloader.tags[2], new AbsDownloadListener(adjustLegActivity), adjustLegActivity);
        }
    }

    /**
     * Static accessors that SaveImageTask uses to read and replace outputPath. setOutputPath
     * returns the value it stored.
     */
    public static String getOutputPath(AdjustLegActivity adjustLegActivity) {
        return adjustLegActivity.outputPath;
    }

    public static String setOutputPath(AdjustLegActivity adjustLegActivity, String path) {
        adjustLegActivity.outputPath = path;
        return path;
    }

    public static SimpleDateFormat getDateFormat(AdjustLegActivity adjustLegActivity) {
        return adjustLegActivity.dateFormat;
    }

    public static void quickSave(AdjustLegActivity adjustLegActivity) {
        // Both keys are written only by showSaveDialog's onSave when the user turns off asking
        // again; until then both are null.
        String quality = PreferenceManager.getDefaultSharedPreferences(adjustLegActivity.getApplicationContext()).getString("adjustbody_save_quality_without_show_save_dialog", null);
        String format = PreferenceManager.getDefaultSharedPreferences(adjustLegActivity.getApplicationContext()).getString("adjustbody_save_format_without_show_save_dialog", null);
        if (quality != null && format != null) {
            // The dialog is built with the stored quality and format and the size choices for
            // workBitmap. Clicking its save button in code saves without showing it, and when that
            // button is null the dialog is shown instead.
            SaveDialog saveDialog = new SaveDialog(adjustLegActivity, quality, format, adjustLegActivity.outputPath, ImageSaver.getDefaultSizes(adjustLegActivity.getResources(), adjustLegActivity.workBitmap.getWidth(), adjustLegActivity.workBitmap.getHeight()), new QuickSaveListener(adjustLegActivity));
            Button button = saveDialog.saveButton;
            if (button != null) {
                button.performClick();
                return;
            } else {
                saveDialog.show();
                return;
            }
        }
        // If either stored choice is missing, the full dialog with its defaults is shown.
        adjustLegActivity.showSaveDialog();
    }

    public static void resetSlimBody(AdjustLegActivity adjustLegActivity) {
        // Returns the bar to the neutral 0 and clears the changed flag that goes with it.
        adjustLegActivity.slimBodySeekBar.setProgress(0.0f);
        adjustLegActivity.slimBodyChanged = false;
    }

    public static void resetPlumper(AdjustLegActivity adjustLegActivity) {
        adjustLegActivity.plumperSeekBar.setProgress(0.0f);
        adjustLegActivity.plumperChanged = false;
    }

    public static void resetSlimWaist(AdjustLegActivity adjustLegActivity) {
        // Also resets changeStrengthSeekBar and clears longLegChanged, so waist and leg state are
        // cleared together.
        adjustLegActivity.changeStrengthSeekBar.setProgress(0.0f);
        adjustLegActivity.slimWaistSeekBar.setProgress(0.0f);
        adjustLegActivity.slimWaistChanged = false;
        adjustLegActivity.longLegChanged = false;
    }

    public static SaveOptions getSaveParams(AdjustLegActivity adjustLegActivity) {
        // Static accessor for the chosen save options, read by SaveImageTask; null until a dialog
        // save sets it.
        return adjustLegActivity.saveParams;
    }

    public static void saveWithParams(AdjustLegActivity adjustLegActivity) {
        boolean resized;
        SaveOptions saveOptions = adjustLegActivity.saveParams;
        // Without saved options or a size there is nothing to scale to, so the save is refused.
        if (saveOptions == null || saveOptions.size == null) {
            resized = false;
        } else {
            int targetWidth = saveOptions.size.width;
            try {
                int width = adjustLegActivity.workBitmap.getWidth();
                int height = adjustLegActivity.workBitmap.getHeight();
                // Only the target width decides the scale, and the same factor is used on both
                // axes to keep the aspect ratio. A 2000x3000 bitmap with target width 1000 gets
                // scale 0.5 and becomes 1000x1500.
                float scale = (targetWidth * 1.0f) / width;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                adjustLegActivity.workBitmap = Bitmap.createBitmap(adjustLegActivity.workBitmap, 0, 0, width, height, matrix, true);
                resized = true;
            } catch (Exception | OutOfMemoryError unused) {
                resized = false;
            }
        }
        // Missing options, a missing size or a failed scale all end in the error toast, and
        // nothing is written.
        if (!resized) {
            int duration = ToastUtils.duration;
            ToastUtils.makeText(adjustLegActivity, adjustLegActivity.getResources().getText(R.string.error), 0).show();
            return;
        }
        // An earlier save task is cancelled before the field is replaced, so only the newest task
        // is tracked.
        SaveImageTask saveImageTask = adjustLegActivity.saveImageTask;
        if (saveImageTask != null) {
            saveImageTask.cancel(true);
        }
        // SaveImageTask is an inner class, so this static method needs the outer-instance form of
        // new.
        adjustLegActivity.saveImageTask = adjustLegActivity.new SaveImageTask();
        adjustLegActivity.saveImageTask.execute(adjustLegActivity.workBitmap);
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Handles the back key code. An open edit step goes back to the main menu instead of
        // leaving, and returning true keeps the default back handling from running.
        if (keyCode == 4) {
            int step = this.stepIndex;
            if (step >= 1) {
                if (step == 4) {
                    // Step 4 also discards every shape view before the undo.
                    this.shapeLayout.removeAllViews();
                }
                // Undo resets the UI to step 0 and restores the photo; gestures are switched off
                // again afterwards.
                undo();
                resetGestureSettings();
            } else {
                try {
                    // Writes a JPEG at quality 100 into the app's files folder and stores its
                    // absolute path under body_shape_result_file_path. Any error skips the whole
                    // write.
                    Bitmap bitmap = Bitmap.createBitmap(this.bodyShapeBitmap);
                    File file = new File(getFilesDir(), "bodyshape.jpg");
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("body_shape_result_file_path", file.getAbsolutePath()).apply();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception | OutOfMemoryError ignored) {
                }
                // The screen closes whether or not the write succeeded.
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    public void addPoint(Point point) {
        // Example: with pointIndex 1, pointCount 4 and two undone points, the index is not
        // pointCount - 1, so pointCount becomes 2 and the undone list is cleared. The add then
        // gives pointIndex 2 and pointCount 3.
        int index = this.pointIndex;
        int count = this.pointCount;
        // Adding after a step back drops the points that were stepped over
        if (index != count - 1) {
            this.pointCount = count - this.undonePointList.size();
            this.undonePointList.clear();
        }
        this.pointIndex++;
        this.pointCount++;
        this.pointList.add(point);
    }

    public final void undo() {
        // Returns to step 0 and restores the photo, then keeps only the first point. With an empty
        // pointList, get(0) throws after the UI reset and restore have already run, and the point
        // state stays as it was.
        try {
            resetUi();
            this.originView.restore(false);
            Point point = this.pointList.get(0);
            this.pointList.clear();
            this.pointList.add(point);
            this.undonePointList.clear();
            this.pointIndex = 0;
            this.pointCount = 1;
        } catch (Exception | OutOfMemoryError unused) {
        }
    }

    public final void resetGestureSettings() {
        // Switches off moving, zooming and rotating on the gesture frame; onCreate and
        // back-from-step call it so the photo stays fixed.
        Settings settings = this.originGestureView.getController().settings;
        settings.canMove = false;
        settings.canZoom = false;
        settings.canRotate = false;
    }

    public final void resetUi() {
        // Puts every control back into the step-0 menu state: the top bar and kind selector are
        // shown, edit panels and overlays are GONE, and back, save, last and next are hidden.
        this.topBar.setVisibility(0);
        this.backButton.setVisibility(4);
        this.saveButton.setVisibility(4);
        this.compareView.setVisibility(0);
        this.selectedKindLayout.setVisibility(0);
        this.doneOrCancelLayout.setVisibility(8);
        this.slimerWaistLayout.setVisibility(8);
        this.plumpLayout.setVisibility(8);
        this.longLegLayout.setVisibility(8);
        this.stepIndex = 0;
        this.slimerWaistLine.setVisibility(8);
        this.bodySmallWaistView.setVisibility(8);
        this.plumperLine.setVisibility(8);
        this.operateLine.setVisibility(8);
        this.shapeLayout.setVisibility(8);
        this.tattooAlphaLayout.setVisibility(8);
        this.tattooMuscleLayout.setVisibility(8);
        MusclePictureAdapter musclePictureAdapter = this.muscleAdapter;
        // The adapter exists only after setupMuscleList has run, so it is null-checked. A
        // selectedPosition of -1 clears its selection.
        if (musclePictureAdapter != null) {
            musclePictureAdapter.selectedPosition = -1;
            musclePictureAdapter.notifyDataSetChanged();
        }
        // Each adjustment bar goes back to 0 and its changed flag is cleared, as in the separate
        // reset methods.
        this.slimBodySeekBar.setProgress(0.0f);
        this.slimBodyChanged = false;
        this.plumperSeekBar.setProgress(0.0f);
        this.plumperChanged = false;
        this.changeStrengthSeekBar.setProgress(0.0f);
        this.slimWaistSeekBar.setProgress(0.0f);
        this.slimWaistChanged = false;
        this.longLegChanged = false;
        this.lastButton.setVisibility(4);
        this.nextButton.setVisibility(4);
        this.compareButton.setVisibility(8);
    }

    public boolean saveJpeg(Bitmap bitmap, String path) {
        // A null or recycled bitmap returns false before any file is touched.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        // Any existing file at the path is deleted first, so the result is always a fresh write.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // JPEG at quality 100. Returns true only when compress, flush and close finish without
            // an exception; an IO error returns false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public boolean savePng(Bitmap bitmap, String path) {
        // Same flow as saveJpeg but PNG, which is lossless, so the quality of 100 has no effect.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public final void showSaveDialog() {
        // Size choices come from the current workBitmap, so it must be set before the dialog
        // opens.
        ArrayList<SaveSize> sizes = ImageSaver.getDefaultSizes(getResources(), this.workBitmap.getWidth(), this.workBitmap.getHeight());
        // Starts with "Original" quality and ".png" format; the choices made here are the ones
        // quickSave reuses later.
        new SaveDialog(this, "Original", ".png", this.outputPath, sizes, new ImageSaveListener() {
            @Override
            public void onError() {
                ToastUtils.makeText(AdjustLegActivity.this, R.string.error, 0).show();
            }

            @Override
            public void onSave(SaveOptions options, boolean askAgain) {
                // Remember the choice so that later saves skip the dialog
                if (!askAgain) {
                    PreferenceManager.getDefaultSharedPreferences(AdjustLegActivity.this.getApplicationContext()).edit()
                            .putBoolean("adjustbody_save_dialog_need_show", false).apply();
                    // Quality and format are stored as the pair that quickSave reads, so later
                    // saves skip the dialog only when both are present.
                    String quality = ImageSaver.getQuality(options);
                    PreferenceManager.getDefaultSharedPreferences(AdjustLegActivity.this.getApplicationContext()).edit()
                            .putString("adjustbody_save_quality_without_show_save_dialog", quality)
                            .putString("adjustbody_save_format_without_show_save_dialog", options.format).apply();
                }
                // The options are stored before saveWithParams runs, because it and SaveImageTask
                // read them through saveParams.
                AdjustLegActivity.this.saveParams = options;
                AdjustLegActivity.saveWithParams(AdjustLegActivity.this);
            }
        }).show();
    }

    /**
     * Decodes inputPath off the main thread while the loading spinner turns. On success it hands
     * the bitmap to originView and queues LoadedImageRunnable; on failure it shows the error
     * toast.
     */
    public final class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {
        public final AdjustLegActivity activity = AdjustLegActivity.this;

        public LoadImageTask() {
        }

        @Override // android.os.AsyncTask
        public void onPreExecute() {
            super.onPreExecute();
            AdjustLegActivity.this.loadingImage.setVisibility(0);
            AdjustLegActivity.this.loadingImage.start();
        }

        @Override // android.os.AsyncTask
        public Bitmap doInBackground(String... paths) {
            Bitmap bitmap;
            try {
                File file = new File(paths[0]);
                if (file.exists()) {
                    // Paths outside the app's own package folders, or content paths, are loaded
                    // through AppConfig.loadBitmap from API 29 on, and otherwise decoded directly.
                    // In both direct cases the stored rotation is applied with
                    // AppConfig.rotateBitmap.
                    if (!file.getAbsolutePath().contains(AdjustLegActivity.this.getPackageName()) || AppConfig.isContentPath(file.getAbsolutePath())) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            bitmap = AppConfig.loadBitmap(AdjustLegActivity.this, file.getAbsolutePath());
                        } else {
                            Bitmap decodeFile = BitmapFactory.decodeFile(file.getAbsolutePath());
                            bitmap = AppConfig.rotateBitmap(AppConfig.readRotation(AdjustLegActivity.this, file.getAbsolutePath()), decodeFile);
                        }
                    } else {
                        Bitmap decodeFile2 = BitmapFactory.decodeFile(file.getAbsolutePath());
                        bitmap = AppConfig.rotateBitmap(AppConfig.readRotation(AdjustLegActivity.this, file.getAbsolutePath()), decodeFile2);
                    }
                    return bitmap;
                }
                bitmap = null;
                return bitmap;
            } catch (Exception | OutOfMemoryError unused) {
                return null;
            }
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Bitmap bitmap) {
            // The spinner is stopped before the null check, so it goes away on failure too.
            super.onPostExecute(bitmap);
            AdjustLegActivity.this.loadingImage.stop();
            AdjustLegActivity.this.loadingImage.setVisibility(8);
            if (bitmap == null) {
                ToastUtils.makeText(AdjustLegActivity.this, R.string.error, 0).show();
                return;
            }
            try {
                // Makes an independent copy into originalCopy before originView takes the loaded
                // bitmap.
                AdjustLegActivity.this.originalCopy = Bitmap.createBitmap(bitmap.copy(bitmap.getConfig(), true));
                AdjustLegActivity.this.originView.setImage(bitmap, true);
                // Queued with post so LoadedImageRunnable runs on the main thread after setImage
                // has returned.
                AdjustLegActivity.this.originView.post(new LoadedImageRunnable(this, bitmap));
            } catch (Exception | OutOfMemoryError unused) {
                ToastUtils.makeText(AdjustLegActivity.this, R.string.error, 0).show();
            }
        }
    }

    /**
     * Writes the bitmap with the chosen format through GallerySaver while a LoadingDialog is
     * shown. Its result goes to SaveResultRunnable 200 ms after the dialog closes.
     */
    public final class SaveImageTask extends AsyncTask<Bitmap, Integer, Boolean> {
        public final AdjustLegActivity activity = AdjustLegActivity.this;
        public Dialog progressDialog;

        public SaveImageTask() {
        }

        @Override // android.os.AsyncTask
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new LoadingDialog(AdjustLegActivity.this);
            this.progressDialog.show();
        }

        @Override // android.os.AsyncTask
        public Boolean doInBackground(Bitmap... bitmaps) {
            String folder;
            // Fails early when outputPath is empty or no save options were chosen; GallerySaver is
            // then never called.
            Boolean result = Boolean.valueOf(!TextUtils.isEmpty(AdjustLegActivity.getOutputPath(AdjustLegActivity.this)));
            if (result.booleanValue() && AdjustLegActivity.getSaveParams(AdjustLegActivity.this) == null) {
                result = Boolean.FALSE;
            }
            if (result.booleanValue()) {
                try {
                    // The shared gallery save: from API 29 on into the variant's DCIM folder,
                    // where outputPath is rebuilt to match; below that, written to outputPath.
                    String saved = GallerySaver.save(AdjustLegActivity.this, bitmaps[0], AdjustLegActivity.getSaveParams(AdjustLegActivity.this).format, AdjustLegActivity.getOutputPath(AdjustLegActivity.this), AdjustLegActivity.getDateFormat(AdjustLegActivity.this));
                    // When GallerySaver returns a path, it replaces outputPath, so later code sees
                    // the real saved location; a null return means failure.
                    if (saved != null) {
                        AdjustLegActivity.setOutputPath(AdjustLegActivity.this, saved);
                    }
                    result = saved != null;
                } catch (Exception unused) {
                    return Boolean.FALSE;
                }
            }
            return result;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The loading dialog is closed first. SaveResultRunnable then gets the result after a
            // 200 ms delay through a Handler on the main thread.
            this.progressDialog.dismiss();
            new Handler().postDelayed(new SaveResultRunnable(this, result), 200L);
        }
    }
}
