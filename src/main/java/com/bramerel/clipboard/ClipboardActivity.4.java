package com.bramerel.clipboard;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.base.common.imagezoom.ImageViewTouch;
import com.base.common.imagezoom.ImageViewTouchBase;
import com.base.common.loading.RotateLoading;
import com.bramerel.sticker.StickerView;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.base.common.save.SaveOptions;
import common.util.ActivityUtils;
import common.util.AppConfig;
import app.clipboard.sticker.StickerCropAction;
import app.clipboard.sticker.StickerDeleteAction;
import app.clipboard.sticker.StickerFlipAction;
import app.clipboard.sticker.StickerIcon;
import app.clipboard.sticker.StickerItem;
import app.clipboard.sticker.StickerResizeAction;
import app.clipboard.ui.BackPressClickListener;
import app.clipboard.ui.BgModeClickListener;
import app.clipboard.ui.BorderModeClickListener;
import app.clipboard.ui.ClipboardConfirmListener;
import app.clipboard.ui.ClipboardDismissClickListener;
import app.clipboard.ui.ClipboardExportClickListener;
import app.clipboard.ui.ClipboardSaveClickListener;
import app.clipboard.ui.ClipboardSeekBarListener;
import app.clipboard.ui.ClipboardTouchListener;
import app.clipboard.ui.ColorPickClickListener;
import app.clipboard.ui.CutOutClickListener;
import app.clipboard.ui.EditPanelClickListener;
import app.clipboard.ui.FrameModeClickListener;
import app.clipboard.ui.HidePanelsClickListener;
import app.clipboard.ui.LayerClickListener;
import app.clipboard.ui.MoveUpClickListener;
import app.clipboard.ui.ResetStateClickListener;
import app.clipboard.ui.ScaleClickListener;
import app.clipboard.ui.ShapeClickListener;
import app.clipboard.ui.StickerDrawable;
import app.clipboard.ui.StickerEventListener;
import app.clipboard.ui.StickerLowerListener;
import app.clipboard.ui.StickerOption0Listener;
import app.clipboard.ui.StickerOption1Listener;
import app.clipboard.ui.StickerOption2Listener;
import app.clipboard.ui.StickerOption3Listener;
import app.clipboard.ui.StickerOption4Listener;
import app.clipboard.ui.StickerOption5Listener;
import app.clipboard.ui.StickerOption6Listener;
import java.util.Arrays;

/**
 * 剪影抠图 - 主页的编辑剪影编辑界面
 */
public class ClipboardActivity extends AppCompatActivity {
    /**
     * Points at the live activity from onCreate until onDestroy, and is null otherwise.
     */
    public static ClipboardActivity activeInstance;
    /**
     * Set for crop mode. When true, the done button replaces save, no image is loaded from the
     * intent, and onDestroy releases overlayBitmap instead of workingBitmap and originalBitmap.
     * onDestroy and nothing else here clears it.
     */
    public static boolean cropPending;
    /**
     * When non-null at onCreate, this bitmap becomes workingBitmap by reference, not by copy. The
     * sticker setup runs only in that case.
     */
    public static Bitmap cachedBitmap;
    public static Bitmap backupBitmap;

    public String imagePath;
    public Bitmap workingBitmap;
    public Bitmap originalBitmap;
    public Bitmap overlayBitmap;
    public Bitmap backgroundBitmap;
    public Bitmap displayBitmap;
    public int imageWidth, imageHeight;
    public RectF clipRect;
    public boolean isBgShown;
    public boolean bgActive;
    public boolean isTransparentBg;
    public boolean borderMenuClosing;
    public boolean frameActive;
    public String outputPath;
    /**
     * Half the screen size in pixels, read once at creation. For example, a 1080 x 2340 display
     * gives 540 x 1170.
     */
    public int boundWidth, boundHeight;

    public LinearLayout toolbarLayout, bottomLayout2, bottomLayout5;
    public LinearLayout bgButton, borderButton;
    public ImageView addIcon, scaleIcon, bgIcon, borderIcon, frameIcon;
    public TextView addText, scaleText, bgText, borderText, frameText;
    public SeekBar opacitySeekBar;

    public RotateLoading loadingView;
    public ImageViewTouch imageView;
    public StickerView stickerView;
    public FrameLayout canvasContainer;

    public FrameLayout scaleContainer, bgContainer, borderContainer, adContainer;
    public ClipboardScaleFragment scaleFragment;
    public ClipboardBgFragment bgFragment;
    public ClipboardBorderFragment borderFragment;
    public ClipboardFrameFragment frameFragment;
    public TextView saveButton, rotateText;
    public ImageView backButton, colorIcon3;

    public ClipboardFrameView frameView;
    public RelativeLayout pickColorLayout;
    public ImageView colorIcon1, colorIcon2, colorIcon4;
    public HorizontalScrollView borderMenuLayout;
    public ClipboardColorView colorView;

    public LinearLayout colorLayout1, colorLayout2, colorLayout3, colorLayout4;
    public ImageView iconImageView1, iconImageView2, iconImageView3, iconImageView4;
    public TextView labelTextView1, labelTextView2, labelTextView3, labelTextView4;

    public LinearLayout colorLayout5, leftToolbarLayout, menuStickerDelete;
    public ImageView iconImageView5, iconImageView6;
    public TextView labelTextView5, labelTextView6;

    public HorizontalScrollView stickerMixLayout;
    public FrameLayout mixNormalLayout, mixLightenLayout, mixDarkenLayout, mixAddLayout, mixMultiplyLayout, mixOverlayLayout, mixScreenLayout;
    public TextView colorLabel1, colorLabel2, colorLabel3, colorLabel4, colorLabel5, colorLabel6, colorLabel7;

    public SaveOptions editor;
    public ImageLoadTask loadTask;
    public SaveBitmapTask saveTask;

    public static int cachedSize;
    public static boolean cachedFlag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppVariant.isPosterMaker(getPackageName())) {
            setContentView(R.layout.activity_clipboard_for_poster);
            // From M onward the status bar is tinted with a packed ARGB colour int. Older versions
            // hide the status bar instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.setStatusBarColor(-16053493);
            } else {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            ActivityUtils.setStatusBarColor(this, getResources().getColor(R.color.top_and_bottom_bar_color));
            setContentView(R.layout.activity_clipboard);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_finish");
        intentFilter.addAction("show_rotate_value");
        intentFilter.addAction("hide_rotate_value");
        // Not exported, so only broadcasts sent from inside this app reach actionReceiver. The
        // matching unregister is in onDestroy.
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        activeInstance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        boundWidth = metrics.widthPixels / 2;
        boundHeight = metrics.heightPixels / 2;

        backButton = findViewById(R.id.back_btn);
        saveButton = findViewById(R.id.save_btn);
        colorIcon3 = findViewById(R.id.done_btn);
        canvasContainer = findViewById(R.id.work_space);
        stickerView = findViewById(R.id.sticker_view);
        imageView = findViewById(R.id.main_image);
        opacitySeekBar = findViewById(R.id.bg_blur_seekbar);
        toolbarLayout = findViewById(R.id.btn_add);
        bottomLayout2 = findViewById(R.id.btn_scale);
        bgButton = findViewById(R.id.btn_bg);
        borderButton = findViewById(R.id.btn_border);
        bottomLayout5 = findViewById(R.id.btn_frame);
        addIcon = findViewById(R.id.btn_add_icon);
        scaleIcon = findViewById(R.id.btn_scale_icon);
        bgIcon = findViewById(R.id.btn_bg_icon);
        borderIcon = findViewById(R.id.btn_border_icon);
        frameIcon = findViewById(R.id.btn_frame_icon);
        addText = findViewById(R.id.btn_add_text);
        scaleText = findViewById(R.id.btn_scale_text);
        bgText = findViewById(R.id.btn_bg_text);
        borderText = findViewById(R.id.btn_border_text);
        frameText = findViewById(R.id.btn_frame_text);

        loadingView = findViewById(R.id.loading_image);
        scaleContainer = findViewById(R.id.scale_fragment_layout);
        bgContainer = findViewById(R.id.bg_fragment_layout);
        borderContainer = findViewById(R.id.border_fragment_layout);
        adContainer = findViewById(R.id.frame_fragment_layout);

        // Each fragment gets the activity through a field, not through arguments. If the system
        // recreates a fragment, that field is not set again.
        scaleFragment = new ClipboardScaleFragment();
        scaleFragment.activity = this;
        bgFragment = new ClipboardBgFragment();
        bgFragment.activity = this;
        borderFragment = new ClipboardBorderFragment();
        borderFragment.activity = this;
        frameFragment = new ClipboardFrameFragment();
        frameFragment.activity = this;

        frameView = findViewById(R.id.clipboard_frame_view);
        pickColorLayout = findViewById(R.id.pick_color_layout);
        colorIcon1 = findViewById(R.id.pick_color_cancel);
        colorIcon2 = findViewById(R.id.pick_color_commit);
        colorView = findViewById(R.id.clipboard_color_view);
        rotateText = findViewById(R.id.rotate_text);

        // In crop mode the image comes only from cachedBitmap. Otherwise it loads from the
        // "file_path" extra, which may be null if the extra is absent.
        if (cropPending) {
            saveButton.setVisibility(View.GONE);
            colorIcon3.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            colorIcon3.setVisibility(View.GONE);
            imagePath = getIntent().getStringExtra("file_path");
            // Cancels any earlier load so that two tasks never write the same fields.
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new ImageLoadTask(null);
            loadTask.execute(imagePath);
        }

        borderMenuLayout = findViewById(R.id.border_menu_layout);
        colorIcon4 = findViewById(R.id.menu_back);
        colorLayout1 = findViewById(R.id.menu_border);
        colorLayout2 = findViewById(R.id.menu_shape);
        colorLayout3 = findViewById(R.id.menu_cutout);
        colorLayout4 = findViewById(R.id.menu_mix);
        iconImageView1 = findViewById(R.id.menu_border_icon);
        iconImageView2 = findViewById(R.id.menu_shape_icon);
        iconImageView3 = findViewById(R.id.menu_cutout_icon);
        iconImageView4 = findViewById(R.id.menu_mix_icon);
        labelTextView1 = findViewById(R.id.menu_border_text);
        labelTextView2 = findViewById(R.id.menu_shape_text);
        labelTextView3 = findViewById(R.id.menu_cutout_text);
        labelTextView4 = findViewById(R.id.menu_mix_text);


        colorLayout5 = findViewById(R.id.menu_sticker_up);
        leftToolbarLayout = findViewById(R.id.menu_sticker_down);
        iconImageView5 = findViewById(R.id.sticker_up_icon);
        iconImageView6 = findViewById(R.id.sticker_down_icon);
        labelTextView5 = findViewById(R.id.sticker_up_text);
        labelTextView6 = findViewById(R.id.sticker_down_text);
        menuStickerDelete = findViewById(R.id.menu_sticker_delete);
        stickerMixLayout = findViewById(R.id.sticker_mix_layout);

        mixNormalLayout = findViewById(R.id.mix_normal);
        mixLightenLayout = findViewById(R.id.mix_lighten);
        mixDarkenLayout = findViewById(R.id.mix_darken);
        mixAddLayout = findViewById(R.id.mix_add);
        mixMultiplyLayout = findViewById(R.id.mix_multiply);
        mixOverlayLayout = findViewById(R.id.mix_overlay);
        mixScreenLayout = findViewById(R.id.mix_screen);

        colorLabel1 = findViewById(R.id.mix_normal_text);
        colorLabel2 = findViewById(R.id.mix_lighten_text);
        colorLabel3 = findViewById(R.id.mix_darken_text);
        colorLabel4 = findViewById(R.id.mix_add_text);
        colorLabel5 = findViewById(R.id.mix_multiply_text);
        colorLabel6 = findViewById(R.id.mix_overlay_text);
        colorLabel7 = findViewById(R.id.mix_screen_text);
        tintTextWhite();

        // The normal mix label is the one highlighted at start. Its index 0 matches
        // StickerOption0Listener and the first sticker's mixMode.
        if (AppVariant.isArtCamEditor(getPackageName())) {
            colorLabel1.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
        } else if (AppVariant.isPosterMaker(getPackageName())) {
            colorLabel1.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
        } else {
            colorLabel1.setTextColor(getResources().getColor(R.color.accent_color));
        }

        backButton.setOnClickListener(new BackPressClickListener(this));
        saveButton.setOnClickListener(new ClipboardSaveClickListener(this));
        colorIcon3.setOnClickListener(new ClipboardExportClickListener(this));
        opacitySeekBar.setOnSeekBarChangeListener(new ClipboardSeekBarListener(this));
        toolbarLayout.setOnClickListener(new ClipboardDismissClickListener(this));
        bottomLayout2.setOnClickListener(new ScaleClickListener(this));
        bgButton.setOnClickListener(new BgModeClickListener(this));
        borderButton.setOnClickListener(new BorderModeClickListener(this));
        bottomLayout5.setOnClickListener(new FrameModeClickListener(this));

        imageView.setOnTouchListener(new ClipboardTouchListener(this));

        stickerView.stickerEventListener = new StickerEventListener(this);

        colorIcon1.setOnClickListener(new ResetStateClickListener(this));
        colorIcon2.setOnClickListener(new ColorPickClickListener(this));

        colorIcon4.setOnClickListener(new HidePanelsClickListener(this));

        colorLayout1.setOnClickListener(new EditPanelClickListener(this));
        colorLayout2.setOnClickListener(new ShapeClickListener(this));
        colorLayout3.setOnClickListener(new CutOutClickListener(this));
        colorLayout4.setOnClickListener(new LayerClickListener(this));

        colorLayout5.setOnClickListener(new MoveUpClickListener(this));
        leftToolbarLayout.setOnClickListener(new StickerLowerListener(this));
        menuStickerDelete.setOnClickListener(new ClipboardConfirmListener(this));

        mixNormalLayout.setOnClickListener(new StickerOption0Listener(this));
        mixLightenLayout.setOnClickListener(new StickerOption1Listener(this));
        mixDarkenLayout.setOnClickListener(new StickerOption2Listener(this));
        mixAddLayout.setOnClickListener(new StickerOption3Listener(this));
        mixMultiplyLayout.setOnClickListener(new StickerOption4Listener(this));
        mixOverlayLayout.setOnClickListener(new StickerOption5Listener(this));
        mixScreenLayout.setOnClickListener(new StickerOption6Listener(this));

        // Covers copying, blurring and sticker setup. On an exception or OutOfMemoryError the
        // screen stays without the sticker instead of crashing. Fields assigned before the failure
        // keep their values.
        try {
            if (cachedBitmap != null) {
                workingBitmap = cachedBitmap;
                imageWidth = workingBitmap.getWidth();
                imageHeight = workingBitmap.getHeight();
                // originalBitmap is a separate mutable copy, so later edits to workingBitmap do
                // not reach it. It becomes the sticker's backBitmap.
                originalBitmap = Bitmap.createBitmap(workingBitmap.copy(workingBitmap.getConfig(), true));
                // A blurred version (radius 5) is shown in imageView as the background. The
                // unblurred workingBitmap sits above it as a sticker.
                displayBitmap = blurBitmap(workingBitmap, 5);

                imageView.setImageBitmap(displayBitmap);
                imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                imageView.setScaleEnabled(false);

                opacitySeekBar.setProgress(20);

                // Read only after the bitmap and FIT_TO_SCREEN are set, so the frame clip follows
                // the fitted image rect.
                frameView.setClipRectF(imageView.getBitmapRect());

                // Each icon gets a different second argument, 0 to 3. The list order below is
                // independent of it.
                StickerIcon iconDelete = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
                iconDelete.iconEvent = new StickerDeleteAction();
                StickerIcon iconScale = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
                iconScale.iconEvent = new StickerResizeAction();
                StickerIcon iconFlip = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 2);
                iconFlip.iconEvent = new StickerFlipAction();
                StickerIcon iconCrop = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_crop_white_18dp), 1);
                iconCrop.iconEvent = new StickerCropAction();

                stickerView.setIcons(Arrays.asList(iconDelete, iconScale, iconFlip, iconCrop));

                // Refreshes before the first sticker is added, so the icons set just above are
                // used.
                stickerView.refresh();
                StickerDrawable stickerDrawable = new StickerDrawable();
                stickerDrawable.setBitmap(workingBitmap);
                stickerDrawable.backBitmap = originalBitmap;
                // The sticker starts at alpha 50, mix mode 0 and layer -1, and it is touchable.
                stickerDrawable.drawableAlpha = 50;
                stickerDrawable.mixMode = 0;
                stickerDrawable.layerIndex = -1;
                stickerDrawable.canTouch = true;
                StickerItem stickerItem = new StickerItem(stickerDrawable);
                stickerView.addSticker(stickerItem, 1);

                stickerView.setShowBorder(true);
                stickerView.setShowIcons(true);
                borderMenuLayout.setVisibility(View.VISIBLE);

                // With "edit_open_frame" set, the sticker border, icons and menu are hidden, and
                // frame mode opens through the frame button's own listener, as if tapped. The
                // preference is read here but not cleared.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("edit_open_frame", false)) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    borderMenuLayout.setVisibility(View.GONE);
                    bottomLayout5.performClick();
                }

                // Runs after a possible switch to frame mode, so sizing sees the final panel
                // state.
                adjustStickerSize();
            }
        } catch (Exception | OutOfMemoryError e) {
            // ignore cached bitmap issues
        }

        boolean enableEditor = AppConfig.editorFlag;
        // Every new screen starts with the transparent background unselected.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_transparent_bg", false).apply();

        getWindow().setBackgroundDrawable(null);
        // Blocks screenshots and display of this window on non-secure outputs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        // Restores the selection preferences to position -1 and mode 1 whenever the screen is
        // destroyed.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("select_item_position", -1).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("select_item_mode", 1).apply();
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            // Detaches the drawable so it no longer calls back into the view after destruction.
            if (drawable != null) {
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
            imageView = null;
        }
        activeInstance = null;
        // In crop mode the static cachedBitmap reference is only dropped, not recycled.
        if (cropPending) {
            cropPending = false;
            if (cachedBitmap != null) {
                cachedBitmap = null;
            }
            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
        } else {
            // Outside crop mode both bitmaps are recycled. The isRecycled checks make a second
            // recycle impossible.
            if (workingBitmap != null && !workingBitmap.isRecycled()) {
                workingBitmap.recycle();
                workingBitmap = null;
            }
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost open layer first, in this order: colour picker, border menu,
        // then the scale, background, border and frame panels. Only when none is open does it
        // leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (pickColorLayout.getVisibility() == View.VISIBLE) {
                    colorIcon1.performClick();
                } else if (borderMenuLayout.getVisibility() == View.VISIBLE) {
                    // Set before the click so the menu-back handler can tell a back key from a
                    // tap. It is cleared again below.
                    borderMenuClosing = true;
                    colorIcon4.performClick();
                } else if (scaleContainer.getVisibility() == View.VISIBLE) {
                    // Closes a panel through its fragment's own back button, so it tears down the
                    // same way as a tap. If that button does not exist yet, nothing is clicked.
                    if (scaleFragment.backButton != null) {
                        scaleFragment.backButton.performClick();
                    }
                } else if (bgContainer.getVisibility() == View.VISIBLE) {
                    if (bgFragment.backButton != null) {
                        bgFragment.backButton.performClick();
                    }
                } else if (borderContainer.getVisibility() == View.VISIBLE) {
                    if (borderFragment.backButton != null) {
                        borderFragment.backButton.performClick();
                    }
                } else if (adContainer.getVisibility() == View.VISIBLE) {
                    if (frameFragment.backButton != null) {
                        frameFragment.backButton.performClick();
                    }
                } else {
                    // Crop mode exits at once and marks "from_homepage_edit" for the next screen.
                    // Otherwise the user confirms through the exit dialog.
                    if (cropPending) {
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_edit", true).apply();
                        finish();
                        overridePendingTransition(0, R.anim.clipboard_scale_out);
                    } else {
                        boolean enableEditor = AppConfig.editorFlag;
                        showExitDialog();
                    }
                }
                // Runs after whichever branch handled back, so mode flags never survive a back
                // press.
                isBgShown = false;
                bgActive = false;
                borderMenuClosing = false;
                frameActive = false;
                scaleFragment = null;
                bgFragment = null;
                frameFragment = null;
                return true;
            } catch (Exception e) {
                if (cropPending) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_edit", true).apply();
                    finish();
                    overridePendingTransition(0, R.anim.clipboard_scale_out);
                } else {
                    boolean enableEditor = AppConfig.editorFlag;
                    showExitDialog();
                }
                // Consumed in both paths, so the default back handling never runs for this key.
                return true;
            }
        }
        // Keys other than back keep the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
