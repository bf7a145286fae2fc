/*
 * Runs a photo beauty editor: it loads the image named in the launch intent, shows it in a
 * zoomable view, and lets tool fragments in a bottom pager edit it, with the active tool tracked
 * as a number in currentMode. The commit button copies the active tool's result into mainBitmap
 * through updateBitmap, which also writes that image to an app-private JPEG and stores its path in
 * preferences. The exit button and the back key discard the tool through returnToMain and
 * resetEditor. Fragments and shape views report back through broadcasts limited to this package,
 * which actionReceiver handles. Saving runs from showSaveDialog or saveWithoutDialog to
 * startSaving to SaveTask, which writes to the gallery and finishes with the output path as the
 * result.
 */
package image.beauty.com.imagebeauty;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.base.common.UI.CompareButton;
import com.base.common.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.base.common.loading.RotateLoading;
import com.base.common.shapeview.ScaleRotateView;
import com.jalrevik.gesture.Settings;
import com.jalrevik.gesture.views.GestureFrameLayout;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.camera.common.dialog.LoadingDialog;
import app.base.common.save.ImageSaveListener;
import app.base.common.save.SaveDialog;
import app.base.common.save.SaveOptions;
import app.base.common.save.SaveSize;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import app.base.common.util.AdLoader;
import common.util.AppConfig;
import app.base.common.util.ImageSaver;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;

import module.beauty.face.callback.CutoutListener;
import module.beauty.face.callback.FaceDetectCallback;
import module.beauty.face.callback.model.FacePoint;

import image.beauty.com.imagebeauty.fragment.BeautyDecorFragment;
import image.beauty.com.imagebeauty.fragment.BigEyesFragment;
import image.beauty.com.imagebeauty.fragment.BrightSkinFragment;
import image.beauty.com.imagebeauty.fragment.FilterListFragment;
import image.beauty.com.imagebeauty.fragment.HairFragment;
import image.beauty.com.imagebeauty.fragment.LipFragment;
import image.beauty.com.imagebeauty.fragment.MainFragment;
import image.beauty.com.imagebeauty.fragment.RetouchFragment;
import image.beauty.com.imagebeauty.fragment.SkinColorFragment;
import image.beauty.com.imagebeauty.fragment.SlimFaceFragment;
import image.beauty.com.imagebeauty.fragment.SmootherFragment;
import image.beauty.com.imagebeauty.points.BlushKeyPoint;
import image.beauty.com.imagebeauty.view.BigEyesView;
import image.beauty.com.imagebeauty.view.BrightEyesView;
import image.beauty.com.imagebeauty.view.CustomViewPager;
import image.beauty.com.imagebeauty.view.HairAndLipColorView;
import image.beauty.com.imagebeauty.view.SlimFaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Single screen of the editor. Tool fragments and custom views reach back into its public fields
 * and call updateBitmap, so many fields here act as shared state between the activity, the
 * fragments and the drawing views.
 */
public class BeautyActivity extends BaseCommonActivity {

    /**
     * Builds the timestamp part of every file name written on save, giving names such as
     * IMG_yyyyMMdd_HHmmss.jpg. The format is read on both the UI thread and the save worker.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Set from originBitmap once loading succeeds. Passed to ImageSaver.getSizes, and used by
     * startSaving as the target size when the chosen option has a zero width or height.
     */
    public int imageWidth;
    public int imageHeight;

    /**
     * A LoadingDialog created in onCreate. Face detection shows it, and it is dismissed by handler
     * message 1, by the end or cancel of detection, and on fragment_error.
     */
    public Dialog loadingDialog;
    /**
     * photoPath is the input image from the "beautyPhotoPath" extra. outputPath starts as the
     * "extra_output" extra, the save button and SaveTask overwrite it with a DCIM-relative path,
     * and it is returned in the result intent.
     */
    public String photoPath, outputPath;
    /**
     * Half the display size in pixels. FilterLoadTask uses it as the decode bound and then scales
     * the image up to twice these values.
     */
    public int halfScreenWidth, halfScreenHeight;
    public RotateLoading loadingView;
    public AdLoader loadHelper;
    /**
     * Gesture wrappers around the hair/lip, slim-face and big-eyes views. Commit and exit reset
     * each controller's state so the next session starts unzoomed. The sticker wrapper's settings
     * are changed by decorLayout touches and by the disenable_scale action.
     */
    public GestureFrameLayout hairLipGestureLayout;
    public GestureFrameLayout slimFaceGestureLayout;
    public GestureFrameLayout bigEyesGestureLayout;
    public GestureFrameLayout stickerGestureLayout;
    /**
     * Decor overlay container. Loops over it start at child 1 and cast each child to
     * ScaleRotateView, so the shapes are expected from index 1 on, with the last child treated as
     * the selected shape.
     */
    public FrameLayout decorLayout;
    public ImageViewTouch decorImage;
    public CompareButton compareButton;
    public ImageView backButton;

    public ImageView paintButton, eraserButton;
    public TextView paintLabel, eraserLabel;
    public LinearLayout paintAdjustLayout, decorSeekbarLayout;
    /**
     * A wider invisible strip whose touches are forwarded to decorAlphaSeekBar by the listener set
     * in init.
     */
    public FrameLayout decorSeekbarTouchLayout;
    public TextView decorAlphaText;
    public SeekBar alphaSeekBar, paintSizeSeekBar, decorAlphaSeekBar;
    public View paintDivider;

    public HairAndLipColorView hairLipView;
    public BigEyesView bigEyesView;
    public SlimFaceView slimFaceView;
    public BrightEyesView brightEyesView;

    public CustomViewPager viewPager;
    public BeautyPagerAdapter pagerAdapter;

    public MainFragment mainFragment;
    public HairFragment hairFragment;
    public LipFragment lipFragment;
    public BrightSkinFragment brightSkinFragment;
    public SkinColorFragment skinColorFragment;
    public BigEyesFragment bigEyesFragment;
    public SmootherFragment smootherFragment;
    public RetouchFragment retouchFragment;
    public SlimFaceFragment slimFaceFragment;
    public FilterListFragment filterListFragment;
    public BeautyDecorFragment decorFragment;

    /**
     * The image load started by readIntentExtras. Any earlier task is cancelled before a new one
     * starts, and releaseResources cancels it too.
     */
    public FilterLoadTask filterTask;

    /**
     * The current save. startSaving cancels any running one before it starts another.
     */
    public SaveTask saveTask;

    /**
     * Options picked in the save dialog. It must be set before startSaving runs, and SaveTask
     * returns false at once when it is null.
     */
    public SaveOptions pendingSaveResult;

    /**
     * Progress dialog shown while a save runs. It is dismissed when SaveTask completes or is
     * cancelled, and on fragment_error.
     */
    public Dialog saveDialog;

    /**
     * True from onResume until onStop or onDestroy.
     */
    public boolean isResumed;

    /**
     * Cleared when the last face detection returned no points and set again when one returns
     * points.
     */
    public boolean faceDetectOk = true;

    /**
     * Starts true and is set false as soon as detectFaces launches a task, then again when that
     * task delivers its result.
     */
    public boolean detectPending = true;

    /**
     * Points from the most recent detection that found faces. A later run that finds none does not
     * clear it.
     */
    public ArrayList<FacePoint> detectedFaces;

    /**
     * At most one detection runs at a time: detectFaces cancels the previous task and clears its
     * callback before it starts a new one.
     */
    public FaceDetectTask faceDetectTask;

    /**
     * originBitmap is an untouched copy of the loaded image, used by the compare button and the
     * reset dialog. scaledBitmap is what startSaving hands to SaveTask: either mainBitmap itself
     * or a resized copy of it.
     */
    public Bitmap originBitmap, scaledBitmap;
    /**
     * 0 means the main page with no tool open. Values 1 to 12 select the tool branch in the commit
     * switch and in returnToMain. These numbers are not the pager page indexes.
     */
    public int currentMode;
    public FrameLayout workPlace, bannerLayout, filterAlphaTouchLayout;
    public CompareButton originButton;
    public ImageView exitButton, commitButton, resetButton, undoButton, redoButton, cutbgSaveButton;
    public TextView saveButton, editNameText, filterAlphaText, smootherAlphaText, brightenAlphaText, toneAlphaText,
            faceliftAlphaText, enlargerAlphaText;
    public RelativeLayout bottomButtonLayout;
    public LinearLayout filterSeekbarLayout;
    public SeekBar filterAlphaSeekBar;
    public View divider;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so its
     * messages are handled there. Only what == 1 is handled: it carries a freshly rendered
     * slim-face mesh bitmap in obj.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SlimFaceView faceView = slimFaceView;
                    Bitmap faceBitmap = (Bitmap) msg.obj;
                    // The old mesh bitmap is recycled before the new one replaces it, so the view
                    // keeps only one rendered mesh. This assumes nothing else still draws the old
                    // one.
                    if (faceView.meshBitmap != null) {
                        faceView.meshBitmap.recycle();
                    }
                    faceView.meshBitmap = faceBitmap;
                    faceView.invalidate();
                    // A mesh arriving means an edit exists, so the compare-to-origin button is
                    // revealed and any loading dialog is dismissed.
                    if (originButton != null) {
                        if (!originButton.isShown()) {
                            originButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * One listener serves every toolbar button. It tells them apart by identity with equals, so a
     * button added in init must also get a branch here.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Exit discards the current tool's work and goes back to the main page; nothing is
            // copied into mainBitmap.
            if (view.equals(exitButton)) {
                returnToMain();
            } else if (view.equals(commitButton)) {
                boolean keepEditing;
                AppVariant.isPhotoEditor(BeautyActivity.this.getPackageName());
                // Commit hides the origin button and bottom bar and shows the banner before the
                // switch. The branches that stay in a tool (lip gating and a filter that asks to
                // continue) turn these back.
                originButton.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.VISIBLE);
                switch (currentMode) {
                    case 1:
                        // Hair mode: mainBitmap is recycled, then updateBitmap stores a mutable
                        // copy of the view's save bitmap. If building or copying that bitmap
                        // throws, the error broadcast makes actionReceiver reset the editor.
                        if (mainBitmap != null) {
                            mainBitmap.recycle();
                            mainBitmap = null;
                        }
                        try {
                            updateBitmap(hairLipView.getSaveBitmap());
                        } catch (Exception|OutOfMemoryError e) {
                            sendErrorBroadcast();
                        }
                        paintAdjustLayout.setVisibility(View.GONE);
                        // The gesture state is reset and the view cleared before it is hidden, so
                        // the next hair or lip session starts from an empty canvas at scale 1.
                        hairLipGestureLayout.getController().resetState();
                        hairLipGestureLayout.setVisibility(View.GONE);
                        hairLipView.resetView();
                        hairLipView.setVisibility(View.GONE);
                        AppConfig.isUnchanged = false;
                        keepEditing = false;
                        break;
                    case 2:
                        // Lip mode gating for three app variants: when neither the remove-ad nor
                        // the monthly flag is set in preferences, a color at position 3 or higher
                        // broadcasts show_prime_view, restores the bottom bar and returns without
                        // committing. For example, selectedPosition 3 is blocked, while 2 falls
                        // through to the commit below.
                        if (AppVariant.isCoolOsCam(BeautyActivity.this.getPackageName()) || AppVariant.isS24Camera(BeautyActivity.this.getPackageName()) || AppVariant.isCoolMi(BeautyActivity.this.getPackageName())) {
                            if (!PreferenceManager.getDefaultSharedPreferences(BeautyActivity.this).getBoolean("is_remove_ad", false)
                                    && !PreferenceManager.getDefaultSharedPreferences(BeautyActivity.this).getBoolean("is_prime_month", false)) {
                                int selectedColor = 0;
                                // If the lip color adapter cannot be read, the position stays 0
                                // and the commit goes ahead.
                                try {
                                    selectedColor = lipFragment.colorAdapter.selectedPosition;
                                } catch (Exception e) {
                                }
                                if (selectedColor > 2) {
                                    Intent intent = new Intent("show_prime_view");
                                    intent.setPackage(BeautyActivity.this.getPackageName());
                                    BeautyActivity.this.sendBroadcast(intent);
                                    originButton.setVisibility(View.VISIBLE);
                                    bottomButtonLayout.setVisibility(View.VISIBLE);
                                    bannerLayout.setVisibility(View.GONE);
                                    return;
                                }
                            }
                        }
                        if (mainBitmap != null) {
                            mainBitmap.recycle();
                            mainBitmap = null;
                        }
                        try {
                            updateBitmap(hairLipView.getSaveBitmap());
                        } catch (Exception|OutOfMemoryError e) {
                            sendErrorBroadcast();
                        }
                        paintAdjustLayout.setVisibility(View.GONE);
                        hairLipGestureLayout.getController().resetState();
                        hairLipGestureLayout.setVisibility(View.GONE);
                        hairLipView.resetView();
                        hairLipView.setVisibility(View.GONE);
                        AppConfig.isUnchanged = false;
                        keepEditing = false;
                        break;
                    case 3:
                        if (mainBitmap != null) {
                            mainBitmap.recycle();
                            mainBitmap = null;
                        }
                        // Mode 3 also uses the hair/lip view, but it first shows the pager again,
                        // as its exit path in returnToMain does.
                        viewPager.setVisibility(View.VISIBLE);
                        try {
                            updateBitmap(hairLipView.getSaveBitmap());
                        } catch (Exception|OutOfMemoryError e) {
                            sendErrorBroadcast();
                        }
                        paintAdjustLayout.setVisibility(View.GONE);
                        hairLipGestureLayout.getController().resetState();
                        hairLipGestureLayout.setVisibility(View.GONE);
                        hairLipView.resetView();
                        hairLipView.setVisibility(View.GONE);
                        AppConfig.isUnchanged = false;
                        keepEditing = false;
                        break;
                    case 4: {
                        // Bright-skin mode: the fragment's finished result is copied into
                        // mainBitmap and the fragment's bitmap is then recycled. A missing or
                        // already recycled result only shows an error toast; the mode still closes
                        // below.
                        BrightSkinFragment fragment = brightSkinFragment;
                        if (fragment.resultBitmap != null && !fragment.resultBitmap.isRecycled()) {
                            try {
                                fragment.activity.updateBitmap(fragment.resultBitmap.copy(fragment.resultBitmap.getConfig(), true));
                                BlushKeyPoint.recycleBitmap(fragment.resultBitmap);
                            } catch (Exception|OutOfMemoryError e) {
                                ToastUtils.makeText(fragment.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ToastUtils.makeText(fragment.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                        }
                        AppConfig.isUnchanged = false;
                        keepEditing = false;
                        break;
                    }
                    case 5: {
                        // Skin-color mode follows the same copy-then-recycle pattern as mode 4.
                        SkinColorFragment fragment = skinColorFragment;
                        if (fragment.resultBitmap != null && !fragment.resultBitmap.isRecycled()) {
                            try {
                                fragment.activity.updateBitmap(fragment.resultBitmap.copy(fragment.resultBitmap.getConfig(), true));
                                BlushKeyPoint.recycleBitmap(fragment.resultBitmap);
                            } catch (Exception e) {
                                ToastUtils.makeText(fragment.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ToastUtils.makeText(fragment.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                        }
                        AppConfig.isUnchanged = false;
                        keepEditing = false;
                        break;
                    }
                    case 6:
                        if (mainBitmap != null) {
                            mainBitmap.recycle();
                            mainBitmap = null;
                        }
                        try {
                            // Big-eyes mode takes the view's composed bitmap, then releases the
                            // view's buffers and resets its gesture wrapper.
                            updateBitmap(bigEyesView.getSaveBitmap());
                        } catch (Exception|OutOfMemoryError e) {
                            sendErrorBroadcast();
                        }
                        bigEyesView.release();
                        bigEyesView.setVisibility(View.GONE);
                        bigEyesGestureLayout.getController().resetState();
                        bigEyesGestureLayout.setVisibility(View.GONE);
                        AppConfig.isUnchanged = false;
                        keepEditing = false;
                        break;
                    case 7: {
                        // Smoother mode follows the same copy-then-recycle pattern as mode 4.
                        SmootherFragment fragment = smootherFragment;
                        if (fragment.resultBitmap != null && !fragment.resultBitmap.isRecycled()) {
                            try {
                                fragment.activity.updateBitmap(fragment.resultBitmap.copy(fragment.resultBitmap.getConfig(), true));
                                BlushKeyPoint.recycleBitmap(fragment.resultBitmap);
                            } catch (Exception|OutOfMemoryError e) {
                                ToastUtils.makeText(fragment.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ToastUtils.makeText(fragment.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                        }
                        AppConfig.isUnchanged = false;
                        keepEditing = false;
                        break;
                    }
                    case 8:
                        // Mode 8 copies no bitmap here; it only marks the image as changed and
                        // leaves the tool.
                        AppConfig.isUnchanged = false;
                        keepEditing = false;
                        break;
                    case 9:
                        // Filter mode asks the fragment to apply. A true result means the tool
                        // stays open, so the bars hidden above are shown again and the shared
                        // reset block below is skipped.
                        keepEditing = filterListFragment.applyFilter();
                        AppConfig.isUnchanged = false;
                        if (keepEditing) {
                            originButton.setVisibility(View.VISIBLE);
                            bottomButtonLayout.setVisibility(View.VISIBLE);
                            bannerLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 10:
                        if (mainBitmap != null) {
                            mainBitmap.recycle();
                            mainBitmap = null;
                        }
                        try {
                            // Slim-face mode saves the warped result, releases the mesh, sets the
                            // view back to auto mode and resets its gesture wrapper before hiding
                            // it.
                            updateBitmap(slimFaceView.getSaveBitmap());
                        } catch (Exception|OutOfMemoryError e) {
                            sendErrorBroadcast();
                        }
                        slimFaceView.release();
                        slimFaceView.setIsAuto(true);
                        slimFaceView.setVisibility(View.GONE);
                        slimFaceGestureLayout.getController().resetState();
                        slimFaceGestureLayout.setVisibility(View.GONE);
                        AppConfig.isUnchanged = false;
                        keepEditing = false;
                        break;
                    case 11:
                        if (mainBitmap != null) {
                            mainBitmap.recycle();
                            mainBitmap = null;
                        }
                        try {
                            // Bright-eyes mode saves the view's bitmap and releases it. It has no
                            // gesture wrapper to reset.
                            updateBitmap(brightEyesView.getSaveBitmap());
                        } catch (Exception|OutOfMemoryError e) {
                            sendErrorBroadcast();
                        }
                        brightEyesView.release();
                        brightEyesView.setVisibility(View.GONE);
                        AppConfig.isUnchanged = false;
                        keepEditing = false;
                        break;
                    case 12: {
                        // Decor mode flattens the shapes into the photo. It captures decorLayout
                        // as a bitmap and crops it to the rectangle where decorImage draws its
                        // image. For example, a bitmap rect of left 40, top 120, width 1000,
                        // height 750 keeps the 1000x750 region starting at (40,120).
                        BeautyDecorFragment fragment = decorFragment;
                        Bitmap decorBitmap = null;
                        boolean decorSaved = false;
                        if (fragment.activity.decorLayout.getVisibility() == View.VISIBLE) {
                            // clear the selection border of the decor shapes before capturing the layout
                            for (int i = 1; i < fragment.activity.decorLayout.getChildCount(); i++) {
                                ScaleRotateView childView = (ScaleRotateView) fragment.activity.decorLayout.getChildAt(i);
                                childView.chosen = false;
                                childView.invalidate();
                            }
                            try {
                                // Capture and crop errors are swallowed, which leaves decorBitmap
                                // null and routes to the fallback below.
                                decorBitmap = BitmapUtils.viewToBitmap(fragment.activity.decorLayout);
                                RectF bitmapRect = fragment.activity.decorImage.getBitmapRect();
                                decorBitmap = BitmapUtils.cropBitmap(decorBitmap, (int) bitmapRect.left, (int) bitmapRect.top,
                                        (int) bitmapRect.width(), (int) bitmapRect.height());
                            } catch (Exception|OutOfMemoryError e) {
                            }
                            if (decorBitmap != null) {
                                fragment.activity.updateBitmap(decorBitmap);
                                fragment.exit();
                                decorSaved = true;
                            }
                        }
                        // When the layout was hidden or the capture failed, the current mainBitmap
                        // is applied again, the fragment exits and an error toast is shown.
                        if (!decorSaved) {
                            fragment.activity.updateBitmap(fragment.activity.mainBitmap);
                            fragment.exit();
                            ToastUtils.makeText(fragment.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                        }
                        AppConfig.isUnchanged = false;
                        keepEditing = false;
                        break;
                    }
                    default:
                        keepEditing = false;
                        break;
                }
                // Any tool that does not ask to stay open ends here. Undo and redo are hidden with
                // their disabled icons, commit is hidden, zooming is turned off, and the pager
                // returns to page 0 with currentMode 0.
                if (!keepEditing) {
                    redoButton.setVisibility(View.GONE);
                    redoButton.setImageResource(R.drawable.ic_redo_select_beauty);
                    redoButton.setEnabled(false);
                    undoButton.setVisibility(View.GONE);
                    undoButton.setImageResource(R.drawable.ic_undo_select_beauty);
                    undoButton.setEnabled(false);
                    paintDivider.setVisibility(View.GONE);
                    commitButton.setVisibility(View.GONE);
                    mainImage.setScaleEnabled(false);
                    mainImage.setVisibility(View.VISIBLE);
                    viewPager.setCurrentItem(0);
                    currentMode = 0;
                    // The compare button comes back only after a 200 ms delay, posted on the decor
                    // view.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (compareButton != null) {
                                compareButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 200L);
                }
            } else if (view.equals(backButton)) {
                onBackPressed();
            } else if (view.equals(resetButton)) {
                // Confirm dialog for reset. Its yes action replaces mainBitmap with a copy of
                // originBitmap, so the original stays intact for later compares and resets.
                View inflate = View.inflate(BeautyActivity.this, R.layout.dialog_reset, null);
                TextView cancel = (TextView) inflate.findViewById(R.id.reset_msg);
                TextView ok = (TextView) inflate.findViewById(R.id.no);
                TextView ok2 = (TextView) inflate.findViewById(R.id.yes);
                cancel.setText("Reset image to original state?");
                final Dialog dialog = new Dialog(BeautyActivity.this);
                dialog.setContentView(inflate);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                // The title divider is looked up by its framework identifier, and the null check
                // covers dialogs that have none.
                View dividerView = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                if (dividerView != null) {
                    dividerView.setBackgroundColor(Color.TRANSPARENT);
                }

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                ok2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.dismiss();
                            // A copy is passed because updateBitmap copies it again and
                            // originBitmap must never be recycled or edited.
                            updateBitmap(originBitmap.copy(originBitmap.getConfig(), true));
                        } catch (Exception e) {
                            ToastUtils.makeText(BeautyActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The size and gravity are set after show() because the dialog window exists by
                // then. The width is fixed at 305 dp in pixels. Any failure here is swallowed, so
                // the dialog may appear with default sizing.
                try {
                    dialog.show();
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    attributes.width = Math.round(DensityUtils.dpToPx(305.0f));
                    attributes.height = -2;
                    attributes.gravity = 16;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(attributes);
                } catch (Exception e) {
                }
            } else if (view.equals(saveButton)) {
                // Before saving, outputPath is rebuilt as a DCIM-relative path with a timestamped
                // .jpg name, such as DCIM/Camera/IMG_<timestamp>.jpg when the camera folder is
                // used. Otherwise the first matching variant gives the subfolder. If no variant
                // matches, outputPath keeps its intent value.
                if (AppConfig.useCameraFolder()) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppVariant.isOneS20Camera(BeautyActivity.this.getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppVariant.isCoolOsCam(BeautyActivity.this.getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "cool os cam" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppVariant.isCoolMi(BeautyActivity.this.getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppVariant.isOneS24Camera(BeautyActivity.this.getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "one s24 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppVariant.isS24Camera(BeautyActivity.this.getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "s24 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppVariant.isSCamera2(BeautyActivity.this.getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppVariant.isMixCamera(BeautyActivity.this.getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppVariant.isOneHwCamera(BeautyActivity.this.getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppVariant.isPhotoEditor(BeautyActivity.this.getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppVariant.isOs14(BeautyActivity.this.getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                }
                // The preference defaults to true, so the options dialog appears until the user
                // turns it off. The no-dialog path reuses the quality and format remembered at
                // that moment.
                boolean showSaveDialog = PreferenceManager.getDefaultSharedPreferences(BeautyActivity.this.getApplicationContext()).
                        getBoolean("beauty_save_dialog_need_show", true);
                // Exceptions and OutOfMemoryError from starting the save are swallowed, and the
                // editor stays open.
                try {
                    if (!showSaveDialog) {
                        saveWithoutDialog();
                    } else{
                        showSaveDialog();
                    }
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                }
            } else if (view.equals(paintButton)) {
                // In lip mode with isLip set, paint works as a toggle: tapping while already in
                // paint mode 1 sets mode 0 and stops path drawing. Otherwise it switches to paint
                // and enables drawing. In the other modes it always selects paint and leaves
                // canDrawPath alone.
                if (2 == currentMode && hairLipView.isLip) {
                    if (1 == hairLipView.getMode()) {
                        paintButton.setImageResource(R.drawable.ic_edit);
                        paintLabel.setTextColor(getResources().getColor(R.color.white_text_color));
                        if (hairLipView.isLip) {
                            hairLipView.mode = 0;
                            hairLipView.canDrawPath = false;
                        }
                    } else {
                        paintButton.setImageResource(R.drawable.ic_edit_seclect);
                        eraserButton.setImageResource(R.drawable.ic_eraser_beauty);
                        paintLabel.setTextColor(getResources().getColor(R.color.accent_color));
                        eraserLabel.setTextColor(getResources().getColor(R.color.white_text_color));
                        hairLipView.switchToPaint();
                        hairLipView.mode = 1;
                        hairLipView.setCanDrawPath(true);
                    }
                } else {
                    paintButton.setImageResource(R.drawable.ic_edit_seclect);
                    eraserButton.setImageResource(R.drawable.ic_eraser_beauty);
                    paintLabel.setTextColor(getResources().getColor(R.color.accent_color));
                    eraserLabel.setTextColor(getResources().getColor(R.color.white_text_color));
                    hairLipView.switchToPaint();
                    hairLipView.mode = 1;
                }
            } else if (view.equals(eraserButton)) {
                // The eraser mirrors the paint toggle: mode 2 means erasing, and a second tap in
                // lip mode turns it off and sets mode 0.
                if (2 == currentMode && hairLipView.isLip) {
                    if (2 == hairLipView.getMode()) {
                        eraserButton.setImageResource(R.drawable.ic_eraser_beauty);
                        eraserLabel.setTextColor(getResources().getColor(R.color.white_text_color));
                        if (hairLipView.isLip) {
                            hairLipView.mode = 0;
                            hairLipView.canDrawPath = false;
                        }
                    } else {
                        eraserButton.setImageResource(R.drawable.ic_eraser_select);
                        paintButton.setImageResource(R.drawable.ic_edit);
                        paintLabel.setTextColor(getResources().getColor(R.color.white_text_color));
                        eraserLabel.setTextColor(getResources().getColor(R.color.accent_color));
                        hairLipView.switchToEraser();
                        hairLipView.mode = 2;
                        hairLipView.setCanDrawPath(true);
                    }
                } else {
                    eraserButton.setImageResource(R.drawable.ic_eraser_select);
                    paintButton.setImageResource(R.drawable.ic_edit);
                    paintLabel.setTextColor(getResources().getColor(R.color.white_text_color));
                    eraserLabel.setTextColor(getResources().getColor(R.color.accent_color));
                    hairLipView.switchToEraser();
                    hairLipView.mode = 2;
                }
            } else if (view.equals(undoButton)) {
                int editMode = currentMode;
                // Hair and lip undo for modes 1 to 3. The last stroke moves from paths to
                // redoPaths and the view redraws. The bitwise ORs evaluate all three comparisons,
                // which is harmless with plain ints.
                if (editMode == 1 | editMode == 2 | editMode == 3) {
                    HairAndLipColorView colorView = hairLipView;
                    // Any stroke still being drawn is dropped first, so it is not redrawn after
                    // the undo.
                    if (colorView.currentPath != null) {
                        colorView.currentPath = null;
                    }
                    if (colorView.paths.size() > 0) {
                        if (colorView.redoPaths == null) {
                            colorView.redoPaths = new ArrayList<>();
                        }
                        // at most 100 steps can be undone
                        if (colorView.undoCount < 100) {
                            colorView.undoCount = colorView.undoCount + 1;
                            colorView.redoPaths.add(colorView.paths.get(colorView.paths.size() - 1));
                            List<HairAndLipColorView.PathItem> paths = colorView.paths;
                            paths.remove(paths.get(paths.size() - 1));
                            colorView.redrawPaths();
                            colorView.activity.redoButton.setImageResource(R.drawable.ic_redo_beauty);
                            colorView.activity.redoButton.setEnabled(true);
                            colorView.invalidate();
                        }
                        if (colorView.undoCount >= 100) {
                            colorView.activity.undoButton.setImageResource(R.drawable.ic_undo_select_beauty);
                            colorView.activity.undoButton.setEnabled(false);
                        }
                    }
                } else if (editMode == 6) {
                    // Big-eyes undo takes back the most recent bitmap snapshot as the current
                    // image and pops it from the list. The button is disabled once the list is
                    // empty.
                    BigEyesView eyesView = bigEyesView;
                    if (eyesView.undoBitmaps != null && eyesView.undoBitmaps.size() != 0) {
                        eyesView.currentBitmap = eyesView.undoBitmaps.get(eyesView.undoBitmaps.size() - 1);
                        eyesView.undoBitmaps.remove(eyesView.undoBitmaps.size() - 1);
                    }
                    if (eyesView.undoBitmaps != null && eyesView.undoBitmaps.size() == 0) {
                        eyesView.activity.undoButton.setImageResource(R.drawable.ic_undo_select_beauty);
                        eyesView.activity.undoButton.setEnabled(false);
                    }
                    eyesView.invalidate();
                } else if (editMode == 10) {
                    // Slim-face undo pops the previous vertex array and re-renders the mesh.
                    SlimFaceView faceView = slimFaceView;
                    ArrayList undoList = faceView.undoVerts;
                    if (undoList != null && undoList.size() != 0) {
                        faceView.verts = (float[]) faceView.undoVerts.get(faceView.undoVerts.size() - 1);
                        faceView.undoVerts.remove(faceView.undoVerts.size() - 1);
                        if (faceView.meshBitmap != null) {
                            faceView.meshBitmap.recycle();
                        }
                        // A new view-sized ARGB_8888 bitmap is made each time, and sourceBitmap is
                        // drawn through the meshWidth by meshHeight grid of the restored vertices
                        // with the view's draw filter.
                        faceView.meshBitmap = Bitmap.createBitmap(faceView.viewWidth, faceView.viewHeight, Bitmap.Config.ARGB_8888);
                        faceView.meshCanvas = new Canvas(faceView.meshBitmap);
                        faceView.meshCanvas.setDrawFilter(faceView.drawFilter);
                        faceView.meshCanvas.drawBitmapMesh(faceView.sourceBitmap, faceView.meshWidth, faceView.meshHeight,
                                faceView.verts, 0, null, 0, null);
                        faceView.meshCanvas.setBitmap(faceView.meshBitmap);
                        faceView.invalidate();
                    }
                    // Once no saved vertex arrays remain, undo is disabled.
                    if (faceView.undoVerts.size() == 0) {
                        faceView.activity.undoButton.setImageResource(R.drawable.ic_undo_select_beauty);
                        faceView.activity.undoButton.setEnabled(false);
                    }
                }
            } else if (view.equals(redoButton)) {
                // Redo always acts on the hair/lip view, whatever the mode. It moves the last
                // undone stroke back onto paths, lowers undoCount, makes sure commit is visible,
                // re-enables undo, and disables redo when nothing is left.
                HairAndLipColorView colorView = hairLipView;
                List<HairAndLipColorView.PathItem> redoPaths = colorView.redoPaths;
                if (redoPaths != null && redoPaths.size() > 0) {
                    colorView.undoCount--;
                    colorView.paths.add(colorView.redoPaths.get(colorView.redoPaths.size() - 1));
                    colorView.redoPaths.remove(colorView.redoPaths.size() - 1);
                    if (!colorView.activity.commitButton.isShown()) {
                        colorView.activity.commitButton.setVisibility(View.VISIBLE);
                    }
                    colorView.activity.undoButton.setImageResource(R.drawable.ic_undo_beauty);
                    colorView.activity.undoButton.setEnabled(true);
                    colorView.redrawPaths();
                    colorView.invalidate();
                    if (colorView.redoPaths.size() == 0) {
                        colorView.activity.redoButton.setImageResource(R.drawable.ic_redo_select_beauty);
                        colorView.activity.redoButton.setEnabled(false);
                    }
                }
            }
        }
    };

    /**
     * Receiver for package-internal actions sent by fragments and shape views. It is registered in
     * onCreate with the list of actions below and unregistered in onDestroy.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The title changes only when the extra equals one of the listed tool name strings;
            // any other text leaves it as it was. The compare button is hidden in every case
            // because a tool is opening.
            if ("fragment_name".equals(action)) {
                String stringExtra = intent.getStringExtra("fragment_name");
                if (stringExtra.equals(getResources().getString(R.string.retouch))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.beauty_filter))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.smoother))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.bright_color))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.skin_color))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.hair_color))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.lipstick))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.teeth_white))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.big_eyes))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.slim_face))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.bright_eyes))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.beauty_abs))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.beauty_pecs))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.beauty_arm))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.beauty_eye_lash))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.beauty_eye_shadow))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.beauty_contacts))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.beauty_eye_brow))) {
                    editNameText.setText(stringExtra);
                } else if (stringExtra.equals(getResources().getString(R.string.beauty_blush))) {
                    editNameText.setText(stringExtra);
                }

                if (compareButton != null) {
                    compareButton.setVisibility(View.GONE);
                }
            } else if (action.equals("receiver_finish")) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            } else if ("finish_activity".equals(action)) {
                finish();
            } else if ("fragment_error".equals(action)) {
                ToastUtils.makeText(BeautyActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                resetEditor();
            } else if ("beauty_decor_rotate".equals(action)) {
                // The angle arrives as whole degrees, defaults to 0, and is shown with a degree
                // sign, such as 45°.
                int degrees = intent.getIntExtra("rotate_value", 0);
                if (decorAlphaText != null) {
                    decorAlphaText.setVisibility(View.VISIBLE);
                    decorAlphaText.setText(degrees + "°");
                }
            } else if (action.equals("delete_shape")) {
                try {
                    // Removes the last child, which choose_shape makes the selected shape, and
                    // hides the layout once no children remain. Errors, such as an empty layout,
                    // are swallowed.
                    decorLayout.removeViewAt(decorLayout.getChildCount() - 1);
                    if (decorLayout.getChildCount() == 0) {
                        decorLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            } else if (action.equals("mirror_shape")) {
                try {
                    // Flips the selected shape horizontally. preScale(-1, 1) mirrors the bitmap
                    // into a new one, so on a 200-pixel-wide bitmap the column at x 0 ends up at x
                    // 199. The previous drawable alpha is read first and set again.
                    ScaleRotateView srView = (ScaleRotateView) decorLayout.getChildAt(decorLayout.getChildCount() - 1);
                    int alpha = srView.getMainDrawable().getAlpha();
                    Bitmap sourceBitmap = ((BitmapDrawable) srView.getMainDrawable()).getBitmap();
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1.0f, 1.0f);
                    Bitmap mirroredBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                            sourceBitmap.getHeight(), matrix, true);
                    BitmapDrawable drawable = new BitmapDrawable(mirroredBitmap);
                    srView.setMainDrawable(drawable);
                    srView.setDrawableAlpha(alpha);
                    srView.invalidate();
                } catch (Exception e) {
                }
            } else if (action.equals("choose_shape")) {
                // First every highlight is cleared. Then the shape flagged touched is
                // highlighted and brought to the front, which makes it the last child that
                // delete_shape and mirror_shape act on.
                try {
                    // Both passes start at index 1, matching the other shape loops, so child 0 is
                    // never cast or changed.
                    for (int i = 1; i < decorLayout.getChildCount(); i++) {
                        ScaleRotateView srView = (ScaleRotateView) decorLayout.getChildAt(i);
                        srView.chosen = false;
                        srView.invalidate();
                    }
                    for (int i = 1; i < decorLayout.getChildCount(); i++) {
                        ScaleRotateView srView = (ScaleRotateView) decorLayout.getChildAt(i);
                        if (srView.touched) {
                            srView.touched = false;
                            srView.chosen = true;
                            srView.invalidate();
                            decorLayout.bringChildToFront(srView);
                        }
                    }
                } catch (Exception e) {
                }
            } else if (action.equals("show_rotate_value")) {
                int degrees = intent.getIntExtra("value", 0);
                if (decorAlphaText != null) {
                    decorAlphaText.setVisibility(View.VISIBLE);
                    decorAlphaText.setText(degrees + "°");
                }
            } else if (action.equals("hide_rotate_value")) {
                if (decorAlphaText != null) {
                    decorAlphaText.setVisibility(View.GONE);
                }
            } else if (action.equals("disenable_scale")) {
                // Locks the sticker gesture layout against move, zoom and rotation. A later
                // two-finger touch on decorLayout turns move and zoom back on.
                if (stickerGestureLayout != null) {
                    Settings settings = stickerGestureLayout.getController().settings;
                    settings.canMove = false;
                    settings.canZoom = false;
                    settings.canRotate = false;
                }
            }
        }
    };

    /**
     * Pager over the tool fragments kept in fields. Page indexes differ from the currentMode
     * numbers: bright skin, for example, is page 3 but mode 4. Page 10, and any index not listed,
     * gets a new MainFragment.
     */
    public final class BeautyPagerAdapter extends FragmentPagerAdapter {
        public BeautyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return mainFragment;
                case 1:
                    return hairFragment;
                case 2:
                    return lipFragment;
                case 3:
                    return brightSkinFragment;
                case 4:
                    return skinColorFragment;
                case 5:
                    return bigEyesFragment;
                case 6:
                    return smootherFragment;
                case 7:
                    return retouchFragment;
                case 8:
                    return filterListFragment;
                case 9:
                    return slimFaceFragment;
                case 11:
                    return decorFragment;
            }
            return new MainFragment();
        }

        @Override
        public int getCount() {
            // The count includes page 10, which has no stored fragment.
            return 12;
        }
    }

    /**
     * Returns the UI to the main page in mode 0, showing mainBitmap fit to screen with zoom
     * enabled and hiding undo, redo, commit and the paint divider. It does not release tool views
     * or bitmaps; callers do that first.
     */
    public final void resetEditor() {
        currentMode = 0;
        originButton.setVisibility(View.GONE);

        viewPager.setCurrentItem(0);
        bottomButtonLayout.setVisibility(View.GONE);
        bannerLayout.setVisibility(View.VISIBLE);

        mainImage.setImageBitmap(mainBitmap);
        mainImage.setScaleEnabled(true);
        mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        mainImage.setVisibility(View.VISIBLE);

        undoButton.setImageResource(R.drawable.ic_undo_select_beauty);
        undoButton.setEnabled(false);
        undoButton.setVisibility(View.GONE);
        redoButton.setImageResource(R.drawable.ic_redo_select_beauty);
        redoButton.setEnabled(false);
        redoButton.setVisibility(View.GONE);

        commitButton.setVisibility(View.GONE);
        paintDivider.setVisibility(View.GONE);
    }

    /**
     * Must run after setContentView because it resolves every view by id. It connects each gesture
     * wrapper to its view, registers clickListener on the toolbar buttons, and creates the
     * fragments with their activity reference set before the adapter is attached.
     */
    public final void init() {
        loadingView = (RotateLoading) findViewById(R.id.loading_image);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Integer halves: a 1081-pixel-wide display gives 540.
        halfScreenWidth = displayMetrics.widthPixels / 2;
        halfScreenHeight = displayMetrics.heightPixels / 2;
        mainImage = (ImageViewTouch) findViewById(R.id.main_image);
        mainImage.setScaleEnabled(true);
        originButton = (CompareButton) findViewById(R.id.btn_origin);
        compareButton = (CompareButton) findViewById(R.id.btn_compare);
        workPlace = (FrameLayout) findViewById(R.id.work_place);
        hairLipView = (HairAndLipColorView) findViewById(R.id.maView);
        bigEyesView = (BigEyesView) findViewById(R.id.big_eyes_view);
        slimFaceView = (SlimFaceView) findViewById(R.id.slim_face_view);
        brightEyesView = (BrightEyesView) findViewById(R.id.bright_eyes_view);
        stickerGestureLayout = (GestureFrameLayout) findViewById(R.id.sticker_view_gestureView);
        decorLayout = (FrameLayout) findViewById(R.id.beauty_decor_layout);
        decorImage = (ImageViewTouch) findViewById(R.id.beauty_decor_image);
        hairLipGestureLayout = (GestureFrameLayout) findViewById(R.id.maView_gestureView);
        // The three editing views get their gesture wrappers here, before any tool opens.
        hairLipView.setHairAndLipColorGestureView(hairLipGestureLayout);
        slimFaceGestureLayout = (GestureFrameLayout) findViewById(R.id.slim_face_gestureView);
        slimFaceView.setSlimFaceGestureView(slimFaceGestureLayout);
        bigEyesGestureLayout = (GestureFrameLayout) findViewById(R.id.big_eyes_gestureView);
        bigEyesView.setBigEyesGestureView(bigEyesGestureLayout);
        viewPager = (CustomViewPager) findViewById(R.id.bottom_fragment_layout);
        pagerAdapter = new BeautyPagerAdapter(getSupportFragmentManager());
        exitButton = (ImageView) findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(clickListener);
        commitButton = (ImageView) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(clickListener);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(clickListener);
        resetButton = (ImageView) findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(clickListener);
        saveButton = (TextView) findViewById(R.id.save_btn);
        saveButton.setOnClickListener(clickListener);
        divider = findViewById(R.id.divider);
        // The cutout variant adds a button that writes mainBitmap as PNG to cutout_temp.png in the
        // files directory on a worker thread, then dismisses the progress dialog and finishes on
        // the UI thread. saveDialog is created in onCreate after init, so it exists by the time of
        // a click.
        if (AppVariant.isCutBg(getPackageName())) {
            cutbgSaveButton = (ImageView) findViewById(R.id.cutbg_save);
            cutbgSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        saveDialog.show();
                    } catch (Exception e) {
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BitmapUtils.saveBitmap(mainBitmap, BeautyActivity.this.getFilesDir().getAbsolutePath() + File.separator +"cutout_temp.png", Bitmap.CompressFormat.PNG);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        saveDialog.dismiss();
                                    } catch (Exception e) {

                                    }
                                    finish();
                                    overridePendingTransition(0, R.anim.activity_out);
                                }
                            });
                        }
                    }).start();
                }
            });
        }
        paintButton = (ImageView) findViewById(R.id.iv_paint);
        paintLabel = (TextView) findViewById(R.id.iv_paint_text);
        paintButton.setOnClickListener(clickListener);
        eraserButton = (ImageView) findViewById(R.id.iv_eraser);
        eraserLabel = (TextView) findViewById(R.id.iv_eraser_text);
        eraserButton.setOnClickListener(clickListener);
        paintDivider = findViewById(R.id.ll_paint_divider);
        bannerLayout = (FrameLayout) findViewById(R.id.banner);
        editNameText = (TextView) findViewById(R.id.current_edit_name);
        undoButton = (ImageView) findViewById(R.id.undo);
        undoButton.setEnabled(false);
        undoButton.setOnClickListener(clickListener);
        redoButton = (ImageView) findViewById(R.id.redo);
        redoButton.setEnabled(false);
        redoButton.setOnClickListener(clickListener);
        // Each fragment gets the activity reference right after creation, because the fragments
        // call back into its fields and into updateBitmap.
        mainFragment = new MainFragment();
        mainFragment.activity = this;
        brightSkinFragment = new BrightSkinFragment();
        brightSkinFragment.activity = this;
        skinColorFragment = new SkinColorFragment();
        skinColorFragment.activity = this;
        hairFragment = new HairFragment();
        hairFragment.activity = this;
        lipFragment = new LipFragment();
        lipFragment.activity = this;
        bigEyesFragment = new BigEyesFragment();
        bigEyesFragment.activity = this;
        smootherFragment = new SmootherFragment();
        smootherFragment.activity = this;
        retouchFragment = new RetouchFragment();
        retouchFragment.activity = this;
        slimFaceFragment = new SlimFaceFragment();
        slimFaceFragment.activity = this;
        filterListFragment = new FilterListFragment();
        filterListFragment.activity = this;
        decorFragment = new BeautyDecorFragment();
        decorFragment.activity=this;
        viewPager.setAdapter(pagerAdapter);
        paintAdjustLayout = (LinearLayout) findViewById(R.id.ll_paint_adjust);
        bottomButtonLayout = (RelativeLayout) findViewById(R.id.bottom_btn_layout);
        alphaSeekBar = (SeekBar) findViewById(R.id.sb_alpha);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress goes to the view's setAlpha, and the view is redrawn at once.
                hairLipView.setAlpha(progress);
                hairLipView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        paintSizeSeekBar = (SeekBar) findViewById(R.id.sb_paint_size);
        // Brush size runs from 0 to 70 and starts at 38. The width equals the progress and the
        // radius is half of it by integer division: 38 gives width 38 and radius 19, 7 gives
        // radius 3, and 0 is raised to 1 for both.
        paintSizeSeekBar.setMax(70);
        paintSizeSeekBar.setProgress(38);
        paintSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    hairLipView.setPaintWidth(1);
                    hairLipView.setRadius(1);
                } else {
                    hairLipView.setPaintWidth(progress);
                    hairLipView.setRadius(progress / 2);
                }
                hairLipView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A size preview circle is shown only while the thumb is being dragged.
                hairLipView.setShowCircle(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hairLipView.setShowCircle(false);
            }
        });
        filterSeekbarLayout = (LinearLayout) findViewById(R.id.filter_seekbar_layout);
        filterAlphaTouchLayout = (FrameLayout) findViewById(R.id.filter_alpha_seekbar_touch_layout);
        filterAlphaText = (TextView) findViewById(R.id.filter_alpha_text);
        filterAlphaSeekBar = (SeekBar) findViewById(R.id.filter_alpha_seekbar);
        smootherAlphaText = (TextView) findViewById(R.id.smoother_alpha_text);
        brightenAlphaText = (TextView) findViewById(R.id.brighten_alpha_text);
        toneAlphaText = (TextView) findViewById(R.id.tone_alpha_text);
        faceliftAlphaText = (TextView) findViewById(R.id.facelift_alpha_text);
        enlargerAlphaText = (TextView) findViewById(R.id.enlarger_alpha_text);
        decorSeekbarLayout = (LinearLayout) findViewById(R.id.decor_seekbar_layout);
        decorSeekbarTouchLayout = (FrameLayout) findViewById(R.id.decor_alpha_seekbar_touch_layout);
        decorAlphaText = (TextView) findViewById(R.id.decor_alpha_text);
        decorAlphaSeekBar = (SeekBar) findViewById(R.id.decor_alpha_seekbar);

        // forward touches on the wider touch area to the seek bar, clamped to its width
        decorSeekbarTouchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    Rect rect = new Rect();
                    decorAlphaSeekBar.getHitRect(rect);
                    // The forwarded event is placed at the bar's vertical center, with x relative
                    // to the bar's left edge and clamped to its width. With a left edge of 50 and
                    // a width of 600, a touch at x 20 becomes 0 and a touch at x 700 becomes 600.
                    int top = rect.top + (rect.height() / 2);
                    float x = motionEvent.getX() - rect.left;
                    if (x < 0.0f) {
                        x = 0.0f;
                    } else if (x > rect.width()) {
                        x = rect.width();
                    }
                    return decorAlphaSeekBar.onTouchEvent(MotionEvent.obtain(motionEvent.getDownTime(),
                            motionEvent.getEventTime(), motionEvent.getAction(), x, top, motionEvent.getMetaState()));
                } catch (Exception e) {
                    return false;
                }
            }
        });
        // Press-and-hold compare. Action 0 shows the pressed icon and a bitmap built from
        // originBitmap, action 1 restores mainBitmap and the normal icon, and every event is
        // consumed.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case 0:
                        compareButton.setImageResource(R.drawable.ic_edit_compare_pressed);
                        if (mainImage != null && originBitmap != null) {
                            mainImage.setImageBitmap(Bitmap.createBitmap(originBitmap));
                            return true;
                        }
                        return true;
                    case 1:
                        compareButton.setImageResource(R.drawable.ic_edit_compare);
                        if (mainImage != null && mainBitmap != null) {
                            mainImage.setImageBitmap(mainBitmap);
                            return true;
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
        decorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A second finger on the decor area changes the sticker gesture settings to allow
                // moving and zooming without rotation: max scale 4, min scale -1, zero offset and
                // scale 2. All touches are consumed.
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                    Settings settings = stickerGestureLayout.getController().settings;
                    settings.maxScale = 4.0f;
                    settings.minScale = -1.0f;
                    settings.canMove = true;
                    settings.canZoom = true;
                    settings.canRotate = false;
                    settings.setOffset(0.0f, 0.0f);
                    settings.setScale(2.0f);
                }
                return true;
            }
        });
    }

    /**
     * Starts face detection for photoPath. The previous task is cancelled and its callback cleared
     * first, so a late result cannot reach an old callback. The result is delivered to the
     * callback in FaceDetectTask.onPostExecute.
     */
    public void detectFaces(Bitmap bitmap, FaceDetectCallback faceDetectCallback) {
        if (faceDetectTask != null) {
            faceDetectTask.cancel(true);
            faceDetectTask.callback = null;
            faceDetectTask = null;
        }
        faceDetectTask = new FaceDetectTask(bitmap, faceDetectCallback);
        faceDetectTask.execute(photoPath);
        detectPending = false;
    }

    public final void readIntentExtras() {
        // Reads the launch extras. A missing "image_from_where" extra, or any value other than
        // "single_image_to_beauty", leaves fromSingleImage false.
        photoPath = getIntent().getStringExtra("beautyPhotoPath");
        outputPath = getIntent().getStringExtra("extra_output");

        String stringExtra = getIntent().getStringExtra("image_from_where");
        if (stringExtra != null && stringExtra.equals("single_image_to_beauty")) {
            AppConfig.fromSingleImage = true;
        } else {
            AppConfig.fromSingleImage = false;
        }
        // Most builds decode asynchronously through FilterLoadTask. The cutout build loads on the
        // UI thread through AppConfig.loadBitmap and keeps a mutable copy as originBitmap; a load
        // failure is swallowed and leaves the view empty.
        if (!AppVariant.isCutBg(getPackageName())) {
            String path = photoPath;
            if (filterTask != null) {
                filterTask.cancel(true);
            }
            filterTask = new FilterLoadTask();
            filterTask.execute(path);
        } else {
            try {
                mainBitmap = AppConfig.loadBitmap(this, photoPath);
                originBitmap = Bitmap.createBitmap(mainBitmap.copy(mainBitmap.getConfig(), true));
                mainImage.setImageBitmap(mainBitmap);
                mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            } catch (Exception e) {
            }
        }
        // Until the first updateBitmap writes beauty.jpg, the result-path preference points at the
        // input photo.
        PreferenceManager.getDefaultSharedPreferences(BeautyActivity.this).edit().putString("beauty_result_file_path", photoPath).apply();
    }

    /**
     * Teardown called from onDestroy. It dismisses dialogs, recycles the hair/lip view's working
     * bitmaps, releases the other tool views and clears their activity back-references, nulls the
     * fragments and adapter, cancels all three tasks and recycles mainBitmap.
     */
    public final void releaseResources() {
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
            saveDialog = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (detectedFaces != null) {
            detectedFaces.clear();
            detectedFaces = null;
        }
        if (hairLipView != null) {
            HairAndLipColorView colorView = hairLipView;
            if (colorView.sourceBitmap != null) {
                colorView.sourceBitmap.recycle();
                colorView.sourceBitmap = null;
            }
            if (colorView.maskBitmap != null) {
                colorView.maskBitmap.recycle();
                colorView.maskBitmap = null;
            }
            if (colorView.blendBitmap != null) {
                colorView.blendBitmap.recycle();
                colorView.blendBitmap = null;
            }
            if (colorView.pathBitmap != null) {
                colorView.pathBitmap.recycle();
                colorView.pathBitmap = null;
            }
            if (colorView.paths != null) {
                colorView.paths.clear();
                colorView.paths = null;
            }
            if (colorView.currentPath != null) {
                colorView.currentPath = null;
            }
            if (colorView.colorBitmap != null) {
                colorView.colorBitmap.recycle();
                colorView.colorBitmap = null;
            }
            if (colorView.pathCanvas != null) {
                colorView.pathCanvas = null;
            }
            if (colorView.eraseBitmap != null) {
                colorView.eraseBitmap.recycle();
                colorView.eraseBitmap = null;
            }
            // Clearing each view's activity field drops the reference from the view back to this
            // destroyed activity.
            colorView.activity = null;
            hairLipView = null;
        }
        if (bigEyesView != null) {
            bigEyesView.release();
            bigEyesView.activity = null;
            bigEyesView = null;
        }
        if (slimFaceView != null) {
            slimFaceView.release();
            slimFaceView.meshCanvas = null;
            slimFaceView.activity = null;
            slimFaceView = null;
        }
        if (brightEyesView != null) {
            brightEyesView.release();
            brightEyesView.activity = null;
            brightEyesView = null;
        }
        viewPager = null;
        pagerAdapter = null;
        mainFragment = null;
        hairFragment = null;
        lipFragment = null;
        brightSkinFragment = null;
        skinColorFragment = null;
        bigEyesFragment = null;
        smootherFragment = null;
        retouchFragment = null;
        slimFaceFragment = null;
        filterListFragment = null;
        decorFragment = null;
        if (filterTask != null) {
            filterTask.cancel(true);
            filterTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        BlushKeyPoint.recycleBitmap(mainBitmap);
        if (uiHandler != null) {
            uiHandler = null;
        }
        if (faceDetectTask != null) {
            faceDetectTask.cancel(true);
            faceDetectTask.callback = null;
            faceDetectTask = null;
        }
    }

    /**
     * Saves with remembered settings. If both the quality and format preferences exist, a
     * SaveDialog is built with them and its save button is clicked in code, so onSave runs without
     * the dialog appearing. If that button is null the dialog is shown. If either preference is
     * missing, the full dialog opens instead.
     */
    public final void saveWithoutDialog() {
        String finalQuality = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
                "beauty_save_quality_without_show_save_dialog", null);
        String finalFormat = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
                "beauty_save_format_without_show_save_dialog", null);
        if (finalQuality != null && finalFormat != null) {
            ArrayList<SaveSize> saveItemList = ImageSaver.getSizes(this, getResources(), photoPath, imageWidth, imageHeight);
            SaveDialog optionDialog = new SaveDialog(this, finalQuality, finalFormat, outputPath, saveItemList, new ImageSaveListener() {
                @Override
                public void onError() {
                    ToastUtils.makeText(BeautyActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSave(SaveOptions saveOptions, boolean showAgain) {
                    // Unticking the show-again option stores the chosen quality and format and
                    // stops the dialog from appearing on later saves.
                    if (!showAgain) {
                        PreferenceManager.getDefaultSharedPreferences(BeautyActivity.this.getApplicationContext()).edit().putBoolean("beauty_save_dialog_need_show", false).apply();
                        String quality = ImageSaver.getQuality(saveOptions);
                        PreferenceManager.getDefaultSharedPreferences(BeautyActivity.this.getApplicationContext()).edit()
                                .putString("beauty_save_quality_without_show_save_dialog", quality)
                                .putString("beauty_save_format_without_show_save_dialog", saveOptions.format).apply();
                    }
                    // The options must be stored before startSaving runs, because it reads
                    // pendingSaveResult. The progress dialog is shown first and SaveTask dismisses
                    // it.
                    pendingSaveResult = saveOptions;
                    saveDialog.show();
                    startSaving(BeautyActivity.this);
                }
            });

            Button button = optionDialog.saveButton;
            if (button != null) {
                button.performClick();
            } else {
                optionDialog.show();
            }
        } else {
            showSaveDialog();
        }
    }

    /**
     * Sends fragment_error to this package, so actionReceiver resets the editor. If sending
     * throws, only a toast is shown.
     */
    public void sendErrorBroadcast() {
        try {
            Intent intent4 = new Intent("fragment_error");
            intent4.setPackage(getPackageName());
            sendBroadcast(intent4);
        } catch (Exception e) {
            ToastUtils.create(BeautyActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves the current tool without applying it. Each branch either calls the fragment's exit or
     * tidies the view directly, then calls resetEditor. Mode 0 returns at once, but the compare
     * button is still re-shown after 200 ms.
     */
    public final void returnToMain() {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (compareButton != null) {
                    compareButton.setVisibility(View.VISIBLE);
                }
            }
        }, 200L);
        switch (currentMode) {
            case 0:
                return;
            case 1:
                hairFragment.exit();
                resetEditor();
                return;
            case 2:
                lipFragment.exit();
                resetEditor();
                return;
            case 3:
                // Mode 3 has no fragment exit here, so the hair/lip view and its gesture wrapper
                // are reset inline and the pager is made visible again.
                viewPager.setVisibility(View.VISIBLE);
                paintAdjustLayout.setVisibility(View.GONE);
                hairLipGestureLayout.getController().resetState();
                hairLipGestureLayout.setVisibility(View.GONE);
                hairLipView.resetView();
                hairLipView.setVisibility(View.GONE);
                resetEditor();
                return;
            case 4:
                brightSkinFragment.exit();
                resetEditor();
                return;
            case 5:
                skinColorFragment.exit();
                resetEditor();
                return;
            case 6:
                bigEyesFragment.exit();
                resetEditor();
                return;
            case 7: {
                SmootherFragment fragment = smootherFragment;
                if (fragment.activity.undoButton != null) {
                    fragment.activity.undoButton.setVisibility(View.VISIBLE);
                }
                if (fragment.activity.redoButton != null) {
                    fragment.activity.redoButton.setVisibility(View.VISIBLE);
                }
                if (fragment.seekBar != null) {
                    // The listener is removed before the progress goes back to 0, so the reset
                    // cannot start another smoothing pass. Any running smoothTask is then
                    // cancelled and its dialog dismissed.
                    fragment.seekBar.setOnSeekBarChangeListener(null);
                    fragment.seekBar.setProgress(0);
                }
                fragment.activity.mainImage.setScaleEnabled(true);
                BlushKeyPoint.recycleBitmap(fragment.resultBitmap);
                if (fragment.smoothTask != null) {
                    fragment.smoothTask.cancel(true);
                    fragment.smoothTask = null;
                }
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.dismiss();
                    fragment.loadingDialog = null;
                }
                if (fragment.alphaText != null) {
                    fragment.alphaText.setVisibility(View.GONE);
                }
                // The origin button's bottom margin goes back to 5 dp when leaving this mode.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fragment.activity.originButton.getLayoutParams();
                layoutParams.bottomMargin = DensityUtils.dpToPx(5.0f);
                fragment.activity.originButton.setLayoutParams(layoutParams);
                resetEditor();
                return;
            }
            case 8: {
                RetouchFragment fragment = retouchFragment;
                // Mode 8 only re-shows undo and redo and zeroes the fragment's seek bar before the
                // common reset.
                fragment.activity.undoButton.setVisibility(View.VISIBLE);
                fragment.activity.redoButton.setVisibility(View.VISIBLE);
                fragment.seekBar.setProgress(0);
                resetEditor();
                return;
            }
            case 9:
                filterListFragment.exit();
                resetEditor();
                return;
            case 10:
                slimFaceFragment.exit();
                resetEditor();
                return;
            case 11:
                brightEyesView.release();
                brightEyesView.setVisibility(View.GONE);
                resetEditor();
                return;
            case 12:
                decorFragment.exit();
                resetEditor();
                // Leaving decor mode also clears the is_prime_beauty_item preference.
                PreferenceManager.getDefaultSharedPreferences(BeautyActivity.this).edit().putBoolean("is_prime_beauty_item", false).apply();
                return;
        }
    }

    /**
     * Back key: inside a tool it acts like exit. On the main page with nothing changed it leaves
     * directly, through AppVariant.exitEditor when opened from a single image. Otherwise it asks
     * whether to leave, and confirming finishes without saving.
     */
    @Override
    public void onBackPressed() {
        if (currentMode != 0) {
            returnToMain();
        } else if (AppConfig.isUnchanged) {
            if (AppConfig.fromSingleImage) {
                AppVariant.exitEditor(this,outputPath);
            } else {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        } else {
            View inflate = View.inflate(this, R.layout.dialog_exit, null);
            TextView cancel = (TextView) inflate.findViewById(R.id.exit_msg);
            TextView textView = (TextView) inflate.findViewById(R.id.cancel);
            TextView textView2 = (TextView) inflate.findViewById(R.id.exit);
            cancel.setText(R.string.exit_or_save);
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(inflate);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            View dividerView = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
            if (dividerView != null) {
                dividerView.setBackgroundColor(Color.TRANSPARENT);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            });
            try {
                dialog.show();
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.width = Math.round(DensityUtils.dpToPx(305.0f));
                attributes.height = -2;
                attributes.gravity = 16;
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(attributes);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: init needs the content view, and readIntentExtras needs mainImage and
        // loadingView from init. Any exception or OutOfMemoryError during setup finishes the
        // activity with an error toast.
        try {
            super.onCreate(savedInstanceState);
            ActivityUtils.setStatusBarColor(this, 0xFF000000);
            if (AppVariant.isCutBg(getPackageName())) {
                setContentView(R.layout.activity_beauty_for_cutbg);
            } else {
                setContentView(R.layout.activity_beauty);
            }
            init();
            ActivityUtils.setupWindow(this);
            readIntentExtras();
            saveDialog = new LoadingDialog(this);
            loadingDialog = new LoadingDialog(this);
            // Posted so it runs after layout, when workPlace has a real height: saveDialog is
            // aligned to it, and loadingDialog is placed over its center.
            workPlace.post(new Runnable() {
                @Override
                public void run() {
                    ((LoadingDialog) saveDialog).alignTo(workPlace);

                    LoadingDialog dialog = (LoadingDialog) loadingDialog;
                    View viewToMatch = workPlace;
                    // center the loading dialog over the work area
                    if (viewToMatch != null) {
                        Window window = dialog.getWindow();
                        if (window != null) {
                            int paddingTop = viewToMatch.getPaddingTop();
                            int height = viewToMatch.getHeight();
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            if (attributes != null) {
                                attributes.gravity = 48;
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialog.contentView.getLayoutParams();
                                // The top offset centers the dialog content on the work area: with
                                // padding 0, a height of 1200 and content 200 tall, y is 0 + 600 -
                                // 100 = 500.
                                attributes.y = (paddingTop + (height / 2)) - (layoutParams.height / 2);
                                window.setAttributes(attributes);
                            }
                        }
                    }
                }
            });
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("fragment_name");
            intentFilter.addAction("receiver_finish");
            intentFilter.addAction("finish_activity");
            intentFilter.addAction("fragment_error");
            intentFilter.addAction("beauty_decor_rotate");
            intentFilter.addAction("delete_shape");
            intentFilter.addAction("mirror_shape");
            intentFilter.addAction("choose_shape");
            intentFilter.addAction("show_rotate_value");
            intentFilter.addAction("hide_rotate_value");
            intentFilter.addAction("disenable_scale");
            // Registered through the AppConfig helper with RECEIVER_NOT_EXPORTED, matching the
            // package-targeted broadcasts sent from this screen.
            AppConfig.registerReceiver(this, actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            // Starts unchanged. Any commit or an imported body-shape result clears it, and
            // onBackPressed then asks before leaving.
            AppConfig.isUnchanged = true;

            getWindow().setBackgroundDrawable(null);

            // One variant on API levels below 29 starts an AdLoader with a CutoutListener instead
            // of adding window flag 8192. Every other case adds the flag.
            if (AppVariant.isCoolOsCam(getPackageName())) {
                if (Build.VERSION.SDK_INT >= 29) {
                    getWindow().addFlags(8192);
                } else {
                    loadHelper = AdLoader.create(this);
                    loadHelper.setListener(new CutoutListener(this,this));
                    loadHelper.start();
                }
            } else {
                getWindow().addFlags(8192);
            }
        } catch (Exception|OutOfMemoryError e) {
            finish();
            ToastUtils.create(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
            System.gc();
        }
    }

    @Override
    public void onDestroy() {
        // The cleanup runs inside a try so that a partly initialised activity still finishes
        // destroying. The static flags are reset so the next launch starts clean.
        super.onDestroy();
        try {
            if (actionReceiver != null) {
                unregisterReceiver(actionReceiver);
            }
            AppConfig.fromSingleImage = false;
            AppConfig.isUnchanged = false;
            releaseResources();
            ActivityUtils.release();
            if (loadHelper != null) {
                loadHelper.stop();
            }
            isResumed = false;
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Picks up an image left by another screen under body_shape_result_file_path. It is loaded
        // on a worker thread and applied through updateBitmap on the UI thread.
        final String path = PreferenceManager.getDefaultSharedPreferences(BeautyActivity.this).getString("body_shape_result_file_path", null);
        if (path != null) {
            AppConfig.isUnchanged = false;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = AppConfig.loadBitmap(BeautyActivity.this,path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateBitmap(bitmap);
                        }
                    });
                }
            }).start();
            // The key is cleared right after the thread starts, so each result is applied once;
            // the path is already held in a final local for the worker.
            PreferenceManager.getDefaultSharedPreferences(BeautyActivity.this).edit().putString("body_shape_result_file_path", null).apply();
        }
        if (resetButton != null) {
            resetButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    /**
     * Loads the photo off the UI thread: it decodes to half-screen bounds and then scales to
     * full-screen size. For example, a 1080x2340 display decodes within 540x1170 and scales toward
     * 1080x2340. It returns null on any failure.
     */
    public final class FilterLoadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            try {
                Bitmap decoded = FilterShop.decodeSampledBitmap(BeautyActivity.this, strings[0], halfScreenWidth, halfScreenHeight);
                if (decoded != null) {
                    bitmap = FilterShop.scaleBitmap(decoded, halfScreenWidth * 2, halfScreenHeight * 2);
                }
            } catch (Exception|OutOfMemoryError e) {
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            boolean autoExit = false;
            super.onPostExecute(bitmap);
            loadingView.stop();
            loadingView.setVisibility(View.GONE);
            if (bitmap != null) {
                try {
                    mainBitmap = bitmap;
                    // The rotation read from photoPath is applied to mainBitmap. If rotating
                    // fails, the unrotated bitmap is kept and an error toast follows, but editing
                    // goes on.
                    int orientation = AppConfig.readRotation(BeautyActivity.this, photoPath);
                    try {
                        mainBitmap = AppConfig.rotateBitmap(orientation, mainBitmap);
                    } catch (Exception|OutOfMemoryError e) {
                        System.gc();
                        autoExit = true;
                    }
                    // originBitmap is a separate copy taken after rotation, and the save sizes
                    // come from it.
                    originBitmap = Bitmap.createBitmap(mainBitmap.copy(mainBitmap.getConfig(), true));
                    imageWidth = originBitmap.getWidth();
                    imageHeight = originBitmap.getHeight();
                    mainImage.setImageBitmap(mainBitmap);
                    mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (compareButton != null) {
                                compareButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 300L);
                } catch (Exception|OutOfMemoryError e) {
                    autoExit = true;
                }
            } else {
                autoExit = true;
            }
            // autoExit only triggers an error toast here; the activity stays open.
            if (autoExit) {
                ToastUtils.makeText(BeautyActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }
    }

    /**
     * Face detection by broadcast. The request carries the path and the displayed image rectangle
     * from mainImage. The task then polls AppConfig.faceDetectFinished, set by another component,
     * and reads the static sharedFaceInfos, which that side fills through setSharedFaceInfos.
     */
    public final class FaceDetectTask extends AsyncTask<String, Integer, ArrayList<FacePoint>> {
        public FaceDetectCallback callback;

        public FaceDetectTask(Bitmap bitmap, FaceDetectCallback faceDetectCallback) {
            this.callback = faceDetectCallback;
        }

        @Override
        public ArrayList<FacePoint> doInBackground(String... path) {
            ArrayList<FacePoint> faceInfo = null;
            int i = 0;
            try {
                // The flag is cleared before the request goes out, so a finish signal left from an
                // earlier run is not mistaken for this one.
                AppConfig.faceDetectFinished = false;
                Intent intent = new Intent("beauty_function_face_detect_points");
                intent.putExtra("beauty_face_detect_file_path", path[0]);
                intent.putExtra("beauty_face_detect_image_width", mainImage.getBitmapRect().width());
                intent.putExtra("beauty_face_detect_image_height", mainImage.getBitmapRect().height());
                intent.putExtra("beauty_face_detect_image_left", mainImage.getBitmapRect().left);
                intent.putExtra("beauty_face_detect_image_top", mainImage.getBitmapRect().top);
                intent.setPackage(BeautyActivity.this.getPackageName());
                sendBroadcast(intent);
                // busy-wait until the face detector reports back
                for (; i < Integer.MAX_VALUE; i++) {
                    i++;
                    if (AppConfig.faceDetectFinished) {
                        break;
                    }
                }
                ArrayList<FacePoint> faceList = sharedFaceInfos;
                // An empty list is turned into null, and onPostExecute treats null as "no face".
                return (faceList.size() == 0) ? faceInfo : faceList;
            } catch (Exception e) {
                return faceInfo;
            }
        }


        /**
         * Both cancel callbacks drop the callback and dismiss the loading dialog, whichever
         * overload the framework calls.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            callback = null;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
        @Override
        public void onCancelled(ArrayList<FacePoint> faces) {
            super.onCancelled(faces);
            callback = null;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onPostExecute(ArrayList<FacePoint> facePoints) {
            super.onPostExecute(facePoints);
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                detectPending = false;
                // The callback is cast to DecorFragmentCallback, so that is the only callback type
                // these branches handle. On no faces the decor fragment's hasFace is set false.
                // Otherwise the points are kept in detectedFaces and passed to the fragment.
                if (facePoints == null) {
                    faceDetectOk = false;
                    if (callback != null) {
                        ((BeautyDecorFragment.DecorFragmentCallback) callback).decorFragment.hasFace = false;
                    }
                } else {
                    faceDetectOk = true;
                    detectedFaces = facePoints;
                    if (callback != null) {
                        BeautyDecorFragment.DecorFragmentCallback decorFragmentCallback = (BeautyDecorFragment.DecorFragmentCallback) callback;
                        decorFragmentCallback.decorFragment.setFaceInfos(facePoints);
                        decorFragmentCallback.decorFragment.hasFace = true;
                    }
                }
                callback = null;
            } catch (Exception|OutOfMemoryError e) {
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Writes the chosen bitmap. On API level 29 and above it goes through the AppVariant gallery
     * helpers into a DCIM subfolder chosen per variant; below that, FilterShop writes to the
     * outputPath file. A true result returns RESULT_OK with the output path.
     */
    public class SaveTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        public void onCancelled() {
            super.onCancelled();
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
        }

        @Override
        public void onPostExecute(Boolean saveComplete) {
            super.onPostExecute(saveComplete);
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            // The result is handled 200 ms after the dialog is dismissed: success finishes with
            // the output path, and failure shows a toast and keeps the editor open.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Boolean.TRUE.equals(saveComplete)) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("extra_output", outputPath);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    } else {
                        ToastUtils.makeText(BeautyActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                }
            }, 200L);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Bitmap... bitmaps) {
            // Without chosen options nothing is written and the save reports failure.
            if (pendingSaveResult == null) {
                return false;
            }
            Bitmap resultBitmap = bitmaps[0];
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                String format = pendingSaveResult.format;
                if (Build.VERSION.SDK_INT >= 29) {
                    String folderName = "os14 camera";
                    // PNG on API 29 and above: the file name and outputPath are built from
                    // separate format calls, so both use the same timestamp only when the calls
                    // fall within the same second.
                    if (".png".equals(format)) {
                        if (AppConfig.useCameraFolder()) {
                            final String fileName = "IMG_" + dateFormat.format(new Date()) + ".png";
                            outputPath = Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png";
                            return AppVariant.savePngToGallery( BeautyActivity.this, resultBitmap, fileName, "Camera");
                        } else {
                            final String fileName = "IMG_" + dateFormat.format(new Date()) + ".png";
                            // The first matching variant sets both outputPath and the gallery
                            // folder name. The last variant branch keeps folderName's initial
                            // value, and when no variant matches a null folder goes to the helper.
                            if (AppVariant.isOneS20Camera(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png";
                                folderName = "one s20 camera";
                            } else if (AppVariant.isCoolOsCam(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "cool os cam" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png";
                                folderName = "cool os cam";
                            } else if (AppVariant.isCoolMi(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png";
                                folderName = "cool mi camera";
                            } else if (AppVariant.isOneS24Camera(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "one s24 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png";
                                folderName = "one s24 camera";
                            } else if (AppVariant.isS24Camera(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "s24 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png";
                                folderName = "s24 camera";
                            } else if (AppVariant.isSCamera2(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png";
                                folderName = "s camera 2";
                            } else if (AppVariant.isMixCamera(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png";
                                folderName = "mix camera";
                            } else if (AppVariant.isOneHwCamera(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png";
                                folderName = "one hw camera";
                            } else if (AppVariant.isPhotoEditor(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png";
                                folderName = "photo editor";
                            } else if (AppVariant.isOs14(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png";
                            } else {
                                folderName = null;
                            }
                            return AppVariant.savePngToGallery(BeautyActivity.this, resultBitmap, fileName, folderName);
                        }
                    } else if (".jpg".equals(format)) {
                        // JPEG follows the same folder selection as PNG, but saves through
                        // AppVariant.saveJpg.
                        if (AppConfig.useCameraFolder()) {
                            final String fileName = "IMG_" + dateFormat.format(new Date()) + ".jpg";
                            outputPath = Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                            return AppVariant.saveJpg(BeautyActivity.this, resultBitmap, fileName, "Camera");
                        } else {
                            final String fileName = "IMG_" + dateFormat.format(new Date()) + ".jpg";
                            if (AppVariant.isOneS20Camera(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                                folderName = "one s20 camera";
                            } else if (AppVariant.isCoolOsCam(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "cool os cam" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                                folderName = "cool os cam";
                            } else if (AppVariant.isCoolMi(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                                folderName = "cool mi camera";
                            } else if (AppVariant.isOneS24Camera(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "one s24 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                                folderName = "one s24 camera";
                            } else if (AppVariant.isS24Camera(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "s24 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                                folderName = "s24 camera";
                            } else if (AppVariant.isSCamera2(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                                folderName = "s camera 2";
                            } else if (AppVariant.isMixCamera(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                                folderName = "mix camera";
                            } else if (AppVariant.isOneHwCamera(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                                folderName = "one hw camera";
                            } else if (AppVariant.isPhotoEditor(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                                folderName = "photo editor";
                            } else if (AppVariant.isOs14(BeautyActivity.this.getPackageName())) {
                                outputPath = Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                            } else {
                                folderName = null;
                            }
                            return AppVariant.saveJpg(BeautyActivity.this, resultBitmap, fileName, folderName);
                        }
                    } else {
                        return false;
                    }
                } else if (".png".equals(format)) {
                    // Below API 29 every ".jpg" in the path becomes ".png", so
                    // DCIM/Camera/IMG_x.jpg turns into DCIM/Camera/IMG_x.png before FilterShop
                    // writes the file.
                    outputPath = outputPath.replace(".jpg", ".png");
                    return FilterShop.savePng(resultBitmap, outputPath);
                } else if (".jpg".equals(format)) {
                    return FilterShop.saveJpg(resultBitmap, outputPath);
                }
            } else {
                return false;
            }
            return false;
        }
    }

    /**
     * Makes sourceBitmap the new working image. It stores a mutable copy, so callers may recycle
     * their own bitmap right afterwards, as commit modes 4, 5 and 7 do. The copy is shown fit to
     * screen with zoom turned off.
     */
    public void updateBitmap(Bitmap sourceBitmap) {
        String resultFilePath;
        try {
            mainBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            if (mainImage != null) {
                mainImage.setImageBitmap(mainBitmap);
                mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                mainImage.setScaleEnabled(false);
            }
        } catch (Exception|OutOfMemoryError e) {
        }

        // The result is also written as a quality-100 JPEG to beauty.jpg in the files directory,
        // and that path is stored as beauty_result_file_path. Failures are swallowed and the
        // preference is left as it was.
        try {
            Bitmap b2 = Bitmap.createBitmap(mainBitmap);
            File file = new File(getFilesDir(), "beauty.jpg");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            b2.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            resultFilePath = file.getAbsolutePath();
            PreferenceManager.getDefaultSharedPreferences(BeautyActivity.this).edit().putString("beauty_result_file_path", resultFilePath).apply();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception|OutOfMemoryError e) {
        }
    }

    /**
     * Prepares the bitmap for SaveTask. A zero width or height in the chosen size means the loaded
     * size from imageWidth and imageHeight. Only the width is compared: a 2000x1500 mainBitmap is
     * scaled for a 1000x750 option, but a 2000-wide option is used as is.
     */
    public static void startSaving(BeautyActivity activity){
        boolean original = false;
        SaveOptions pendingSave = activity.pendingSaveResult;
        if (pendingSave != null) {
            SaveSize selectedOption = pendingSave.size;
            if (selectedOption != null) {
                int width0 = selectedOption.width;
                int height0 = selectedOption.height;
                if (width0 == 0 || height0 == 0) {
                    width0 = activity.imageWidth;
                    height0 = activity.imageHeight;
                }
                if (activity.mainBitmap != null && activity.mainBitmap.getWidth() != width0) {
                    try {
                        activity.scaledBitmap = Bitmap.createScaledBitmap(activity.mainBitmap, width0, height0, true);
                        original = true;
                    } catch (Exception|OutOfMemoryError e) {

                    }
                } else {
                    activity.scaledBitmap = activity.mainBitmap;
                    original = true;
                }
            }
        }
        // original here means a bitmap is ready. It stays false when there are no options, no
        // size, or scaling failed, and then only a toast appears. Otherwise the previous save is
        // cancelled and a new SaveTask runs.
        if (!original) {
            ToastUtils.create(activity, activity.getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
        } else {
            if (activity.saveTask != null) {
                activity.saveTask.cancel(true);
            }
            activity.saveTask = activity.new SaveTask();
            activity.saveTask.execute(activity.scaledBitmap);
        }
    }

    /**
     * Static hand-off that FaceDetectTask reads once detection has finished. The old list is
     * emptied before the new one is stored.
     */
    public static void setSharedFaceInfos(ArrayList<FacePoint> shareFaceInfos) {
        if (sharedFaceInfos != null) {
            sharedFaceInfos.clear();
        }
        sharedFaceInfos = shareFaceInfos;
    }

    /**
     * Starts empty, so a finished detection with no new data is reported as null by
     * FaceDetectTask.
     */
    public static ArrayList<FacePoint> sharedFaceInfos = new ArrayList<>();

    /**
     * Launch helper. An empty or null photo path shows a no_choose toast and launches nothing;
     * otherwise it starts this activity for a result with the in animation and sets
     * beauty_to_camera to false.
     */
    public static void startBeautyActivity(Activity activity, String photoPath, String outputPath, int requestCode, String fromSource) {
        if (!TextUtils.isEmpty(photoPath)) {
            Intent intent = new Intent(activity, BeautyActivity.class);
            intent.putExtra("beautyPhotoPath", photoPath);
            intent.putExtra("extra_output", outputPath);
            intent.putExtra("image_from_where", fromSource);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.activity_in, 0);
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(
                    "beauty_to_camera", false).apply();
        } else {
            ToastUtils.create(activity, activity.getResources().getText(R.string.no_choose), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Full save dialog, preselected to "Original" quality and ".png". Its onSave stores the
     * options, shows progress and starts the save, in the same order as saveWithoutDialog.
     */
    public final void showSaveDialog() {
        ArrayList<SaveSize> saveItemList = ImageSaver.getSizes(this, getResources(), photoPath, imageWidth, imageHeight);
        new SaveDialog(this, "Original", ".png", outputPath, saveItemList, new ImageSaveListener() {
            @Override
            public void onError() {
                ToastUtils.makeText(BeautyActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSave(SaveOptions saveOptions, boolean showAgain) {
                if (!showAgain) {
                    PreferenceManager.getDefaultSharedPreferences(BeautyActivity.this.getApplicationContext()).edit().
                            putBoolean("beauty_save_dialog_need_show", false).apply();
                    String quality = ImageSaver.getQuality(saveOptions);
                    PreferenceManager.getDefaultSharedPreferences(BeautyActivity.this.getApplicationContext()).edit().
                            putString("beauty_save_quality_without_show_save_dialog", quality).
                            putString("beauty_save_format_without_show_save_dialog", saveOptions.format).apply();
                }
                pendingSaveResult = saveOptions;
                saveDialog.show();
                startSaving(BeautyActivity.this);
            }
        }).show();
    }
}
