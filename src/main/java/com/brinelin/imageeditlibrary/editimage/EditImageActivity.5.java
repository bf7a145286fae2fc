package com.brinelin.imageeditlibrary.editimage;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.fragment.AddTagFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BorderFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ClipboardFrameFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ColorMatrixFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CoolS20StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CropFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.EditStickerBorderFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FlareFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FrameFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.MainMenuFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.MirrorFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.Os13StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.RotateFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TiltShiftFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.VignetteFragment;
import com.brinelin.imageeditlibrary.editimage.ui.AddTextFragment;
import com.example.fontlibs.FontStickerContentLayout;
import com.bramerel.sticker.StickerView;

import app.common.util.AppVariant;
import app.base.common.save.SaveOptions;
import common.util.AppConfig;
import app.base.common.util.AdLoader;
import common.util.ActivityUtils;
import app.common.core.utils.FileUtils;
import dev.media.picker.core.state.CounterState;
import dev.media.picker.core.state.SelectionState;
import app.clipboard.ui.StickerDrawable;
import dev.widget.sticker.AddStickerRunnable;
import dev.widget.sticker.DrawableSticker;

import java.io.File;
import java.util.Objects;

/**
 * Host screen of the image editor. It holds one field per tool fragment and reads edit results
 * that other screens leave as file paths in the default shared preferences each time it resumes.
 */
public class EditImageActivity extends BaseCommonActivity {

    public static EditImageActivity instance;
    /**
     * Set true in onResume and false in onStop and onDestroy.
     */
    public boolean isDirty;

    public MainMenuFragment mainMenuFragment;
    public EditStickerBorderFragment editStickerBorderFragment;
    public StirckerFragment stickerFragment;
    public FilterListFragment filterListFragment;
    public CropFragment cropFragment;
    public RotateFragment rotateFragment;
    public AddTextFragment addTextFragment;
    public AddTagFragment addTagFragment;
    public FrameFragment frameFragment;
    public DoodleFragment doodleFragment;
    public ColorMatrixFragment colorMatrixFragment;
    public TiltShiftFragment tiltShiftFragment;
    public VignetteFragment vignetteFragment;
    public BackgroundFragment backgroundFragment;
    public BorderFragment borderFragment;
    public FlareFragment flareFragment;
    public ClipboardFrameFragment clipboardFrameFragment;
    public Os13StickerFragment os13StickerFragment;
    public CoolS20StickerFragment coolS20StickerFragment;


    public MirrorFragment mirrorFragment;

    public HorizontalScrollView toolbarScrollView;
    public FrameLayout contentFrame;
    public FrameLayout overlayFrame;
    public HorizontalScrollView stickerScrollView;
    public FrameLayout fragmentContainer;
    public LinearLayout mainToolLayout;
    public FontStickerContentLayout stickerContentLayout;
    public LinearLayout bottomBar;
    public View panelView;
    public LinearLayout bottomBarLayout;
    public TextView titleText;
    public TextView coinText;

    public LoadImageTask cropTask;
    public ImageSaveTask imageTask;

    public SaveOptions bannerView;

    public AdLoader asyncHelper;

    public EditPagerAdapter pagerAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference is cleared first so the destroyed activity isn't kept reachable
        // through it.
        instance = null;
        if (cropTask != null) {
            // Each task is cancelled and then nulled, so no later code reuses a cancelled task.
            cropTask.cancel(true);
            cropTask = null;
        }

        if (imageTask != null) {
            imageTask.cancel(true);
            imageTask = null;
        }
        if (actionReceiver != null) {
            // The field is nulled after unregistering, because unregistering the same receiver
            // twice throws IllegalArgumentException.
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }

        // Any exception in bitmap or fragment teardown is swallowed, so the rest of the cleanup
        // below still runs.
        try {
            // Recycling is skipped when the bitmap is already recycled. The field is nulled only
            // when this instance recycles it.
            if (mainBitmap != null && !mainBitmap.isRecycled()) {
                mainBitmap.recycle();
                mainBitmap = null;
            }

            FragmentTransaction ftc;
            ftc = getSupportFragmentManager().beginTransaction();
            // commitAllowingStateLoss is used because by onDestroy the state may already be saved,
            // and a plain commit would then throw IllegalStateException.
            ftc.remove(editStickerBorderFragment).commitAllowingStateLoss();
        } catch (Exception ignored) {

        }


        if (editorState != null) {
            editorState = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (mainImageView != null) {
            Drawable drawable = mainImageView.getDrawable();
            if (drawable != null) {
                // Clearing the drawable callback removes the drawable's reference back to the
                // view, so a drawable held elsewhere can't keep this view alive.
                drawable.setCallback(null);
            }
            mainImageView.setImageDrawable(null);
            mainImageView = null;
        }

        if (previewImageView != null) {
            Drawable drawable = previewImageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            previewImageView.setImageDrawable(null);
            previewImageView = null;
        }
        mainMenuFragment = null;
        stickerFragment = null;
        filterListFragment = null;
        cropFragment = null;
        mirrorFragment = null;
        rotateFragment = null;
        addTextFragment = null;
        addTagFragment = null;
        frameFragment = null;
        doodleFragment = null;
        colorMatrixFragment = null;
        tiltShiftFragment = null;
        vignetteFragment = null;
        backgroundFragment = null;
        borderFragment = null;
        flareFragment = null;
        clipboardFrameFragment = null;
        os13StickerFragment = null;
        coolS20StickerFragment = null;
        boolean isDebug = AppConfig.debug;
        // Static state shared with other screens is reset so the next editor session starts with
        // no pending result, no selection (-1) and zero counters.
        AppConfig.pendingResult = false;
        SelectionState.selectedIndex = -1;
        CounterState.primaryCount = 0;
        CounterState.secondaryCount = 0;
        ActivityUtils.release();
        if (asyncHelper != null) {
            asyncHelper.destroy();
        }
        isDirty = false;
        // These calls are only a request to the garbage collector. Nothing here depends on a
        // collection actually happening.
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean isDebug = AppConfig.debug;
    }


    @Override
    public void onRestart() {
        super.onRestart();
        if (mainMenuFragment != null) {
            // The flag is consumed here, so the top bar and ad views are restored at most once per
            // request from the main menu.
            if (mainMenuFragment.needRestoreViews) {
                mainMenuFragment.needRestoreViews = false;
                if (topBarTitle != null) {
                    topBarTitle.setVisibility(View.VISIBLE);
                }
                if (topBarIcon != null) {
                    topBarIcon.setVisibility(View.VISIBLE);
                }
                if (topBarView != null) {
                    topBarView.setVisibility(View.VISIBLE);
                }
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)) {
                    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                        if (adLayout != null) {
                            adLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // isDirty is true only between onResume and onStop. onStop and onDestroy reset it.
        isDirty = true;
        boolean isDebug = AppConfig.debug;

        // Ads are hidden if either preference flag is set. onRestart shows them again only when
        // both are false.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
        }

        if (AppVariant.isCoinVariant(getPackageName())) {
            // Defaults to 20 when no coin count has been stored yet.
            int coin_quantity = PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getInt("coin_quantity", 20);
            if (coinCountText != null) {
                coinCountText.setText(String.valueOf(coin_quantity));
            }
        }
        // Other editor screens hand their results back through file paths stored in the preferences.
        final String doodle_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("doodle_result_file_path", null);
        if (doodle_result_file_path != null) {
            AppConfig.pendingResult = false;
            if (mainStickerView != null) {
                // The seek bars go back to 0 to match the border width and corner radius of 0
                // given to the new sticker below.
                if (editStickerBorderFragment != null) {
                    if (editStickerBorderFragment.borderWidthSeekBar != null) {
                        editStickerBorderFragment.borderWidthSeekBar.setProgress(0);
                    }
                    if (editStickerBorderFragment.cornerRadiusSeekBar != null) {
                        editStickerBorderFragment.cornerRadiusSeekBar.setProgress(0);
                    }
                }
                // Decoding runs off the UI thread. The sticker is built and added only back on the
                // UI thread via runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, doodle_result_file_path);
                        EditImageActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    StickerDrawable stickerDrawable1 = new StickerDrawable();
                                    // A separate mutable copy is kept as originalBitmap, apart
                                    // from the bitmap that is displayed.
                                    Bitmap originalBitmap = bitmap1.copy(bitmap1.getConfig(), true);
                                    stickerDrawable1.setBitmap(bitmap1);
                                    stickerDrawable1.originalBitmap = originalBitmap;
                                    stickerDrawable1.borderWidth = 0;
                                    stickerDrawable1.cornerRadius = 0;
                                    stickerDrawable1.borderColor = Color.WHITE;
                                    stickerDrawable1.useSolidColor = true;
                                    stickerDrawable1.label = doodle_result_file_path;
                                    stickerDrawable1.enable = true;
                                    DrawableSticker sticker1 = new DrawableSticker(stickerDrawable1);
                                    StickerView stickerView = mainStickerView;
                                    DrawableSticker im = sticker1;
                                    int position = 1;

                                    // Fails fast with a NullPointerException if mainStickerView
                                    // has been cleared. The catch below swallows it.
                                    Objects.requireNonNull(stickerView);

                                    // Add right away once laid out, otherwise wait for layout.
                                    if (ViewCompat.isLaidOut(stickerView)) {
                                        stickerView.addStickerImmediately(im, position);
                                    } else {
                                        // The add is posted to the view's message queue, so it
                                        // runs later on the UI thread, after the pending layout.
                                        stickerView.post(new AddStickerRunnable(stickerView, im, position));
                                    }

                                    mainStickerView.setShowIcons(true);
                                    mainStickerView.setShowBorder(true);
                                    mainStickerView.setVisibility(View.VISIBLE);
                                } catch (Exception | OutOfMemoryError ignored) {
                                }
                            }
                        });
                    }
                }).start();
            }
            // The key is cleared at once, before the background load finishes, so a second
            // onResume can't apply the same result twice.
            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("doodle_result_file_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        // Whole-image results (effect, crop/rotate, adjust, clipboard, blur, mosaic) all follow
        // one pattern. Load off the UI thread, swap in with updateMainBitmap on the UI thread,
        // clear the key, and show the overlay.
        final String photoeffect_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("photoeffect_result_file_path", null);
        if (photoeffect_result_file_path != null) {
            AppConfig.pendingResult = false;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, photoeffect_result_file_path);
                    EditImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditImageActivity.this.updateMainBitmap(bitmap1);
                        }
                    });
                }
            }).start();

            // Cleared right after the thread starts, not after the bitmap is applied.
            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("photoeffect_result_file_path", null).apply();

            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        final String croprotate_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("croprotate_result_file_path", null);
        if (croprotate_result_file_path != null) {
            AppConfig.pendingResult = false;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, croprotate_result_file_path);
                    EditImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditImageActivity.this.updateMainBitmap(bitmap1);
                        }
                    });
                }
            }).start();

            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("croprotate_result_file_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        final String adjust_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("adjust_result_file_path", null);
        if (adjust_result_file_path != null) {
            AppConfig.pendingResult = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, adjust_result_file_path);
                    EditImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditImageActivity.this.updateMainBitmap(bitmap1);
                        }
                    });
                }
            }).start();
            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("adjust_result_file_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        final String clipboard_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("clipboard_result_file_path", null);
        if (clipboard_result_file_path != null) {
            AppConfig.pendingResult = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, clipboard_result_file_path);
                    EditImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditImageActivity.this.updateMainBitmap(bitmap1);
                        }
                    });
                }
            }).start();
            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("clipboard_result_file_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        final String blur_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("blur_result_file_path", null);
        if (blur_result_file_path != null) {
            AppConfig.pendingResult = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, blur_result_file_path);
                    EditImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditImageActivity.this.updateMainBitmap(bitmap1);
                        }
                    });
                }
            }).start();
            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("blur_result_file_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        final String mosaic_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("mosaic_result_file_path", null);
        if (mosaic_result_file_path != null) {
            AppConfig.pendingResult = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, mosaic_result_file_path);
                    EditImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditImageActivity.this.updateMainBitmap(bitmap1);
                        }
                    });
                }
            }).start();
            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("mosaic_result_file_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        // A shape result replaces the current sticker, keeping its border settings and scale.
        String clipboard_shape_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("clipboard_shape_result_file_path", null);
        // This branch differs from the others. The file is decoded synchronously on the UI thread,
        // and pendingResult is left untouched.
        if (clipboard_shape_result_file_path != null) {
            try {
                Bitmap bitmap1 = BitmapFactory.decodeFile(clipboard_shape_result_file_path);

                float wid;
                StickerDrawable stickerDrawable1;
                // Needs a selected sticker. If there is none, or the file can't be decoded
                // (decodeFile then returns null), the exception is swallowed, nothing is replaced,
                // and the key is still cleared below.
                StickerDrawable stickerDrawable = (StickerDrawable) mainStickerView.getCurrentSticker().getDrawable();
                Bitmap originalBitmap = stickerDrawable.originalBitmap;
                stickerDrawable1 = new StickerDrawable();
                stickerDrawable1.setBitmap(bitmap1);
                stickerDrawable1.originalBitmap = originalBitmap;
                stickerDrawable1.borderWidth = stickerDrawable.borderWidth;
                stickerDrawable1.cornerRadius = stickerDrawable.cornerRadius;
                stickerDrawable1.borderColor = stickerDrawable.borderColor;
                stickerDrawable1.useSolidColor = stickerDrawable.useSolidColor;
                stickerDrawable1.patternBitmap = stickerDrawable.patternBitmap;
                stickerDrawable1.label = clipboard_shape_result_file_path;
                stickerDrawable1.enable = true;
                DrawableSticker sticker1 = new DrawableSticker(stickerDrawable1);

                // The scale passed on is the old bitmap width over the new one. For example, an
                // old width of 400 and a new width of 800 give 400 / 800 = 0.5.
                Bitmap bitmap = stickerDrawable.bitmap;
                wid = bitmap.getWidth();
                wid *= 1F;
                // This is float division, so it never throws. The value only makes sense when both
                // widths are positive.
                wid /= 1F * bitmap1.getWidth();

                mainStickerView.replaceSticker(sticker1, wid);

                mainStickerView.setShapeItemSelectPosition(PreferenceManager.getDefaultSharedPreferences(this).getInt("image_shape_select_position", 0));

                // Which border options the fragment shows depends on whether the new drawable has
                // an alpha mask.
                if (stickerDrawable1.hasAlphaMask) {
                    if (editStickerBorderFragment != null) {
                        editStickerBorderFragment.showMaskedOptions();
                    }
                } else {
                    if (editStickerBorderFragment != null) {
                        editStickerBorderFragment.showDefaultOptions();
                    }
                }
            } catch (Exception | OutOfMemoryError ignored) {

            }

            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("clipboard_shape_result_file_path", null).apply();
        }

        final String import_photo_path = PreferenceManager.getDefaultSharedPreferences(this).getString("import_photo_path", null);
        if (import_photo_path != null) {
            AppConfig.pendingResult = false;
            // Without a sticker view, the path is still cleared below and the photo is not
            // imported.
            if (mainStickerView != null) {
                try {
                    if (editStickerBorderFragment != null) {
                        if (editStickerBorderFragment.borderWidthSeekBar != null) {
                            editStickerBorderFragment.borderWidthSeekBar.setProgress(0);
                        }
                        if (editStickerBorderFragment.cornerRadiusSeekBar != null) {
                            editStickerBorderFragment.cornerRadiusSeekBar.setProgress(0);
                        }
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, import_photo_path);
                            EditImageActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        StickerDrawable stickerDrawable1 = new StickerDrawable();
                                        Bitmap originalBitmap = bitmap1.copy(bitmap1.getConfig(), true);
                                        stickerDrawable1.setBitmap(bitmap1);
                                        stickerDrawable1.originalBitmap = originalBitmap;
                                        stickerDrawable1.borderWidth = 0;
                                        stickerDrawable1.cornerRadius = 0;
                                        stickerDrawable1.borderColor = Color.WHITE;
                                        stickerDrawable1.useSolidColor = true;
                                        stickerDrawable1.label = import_photo_path;
                                        stickerDrawable1.enable = true;
                                        DrawableSticker sticker1 = new DrawableSticker(stickerDrawable1);
                                        // Unlike the doodle path, this adds straight away without
                                        // checking whether the view has been laid out.
                                        mainStickerView.addSticker(sticker1, 1);
                                        mainStickerView.setShowIcons(true);
                                        mainStickerView.setShowBorder(true);
                                        mainStickerView.setVisibility(View.VISIBLE);
                                    } catch (Exception | OutOfMemoryError ignored) {
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("import_photo_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        // A cutout result left in the files dir replaces the current sticker and is then deleted.
        try {
            // The cutout result is handed over as a fixed file name in the files directory rather
            // than as a preference key, so its mere presence is the signal.
            final String filePath = getFilesDir().getAbsolutePath() + File.separator + "cutout_temp.png";
            if (FileUtils.exists(filePath)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, filePath);
                        EditImageActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    float wid;
                                    StickerDrawable stickerDrawable1;
                                    StickerDrawable stickerDrawable = (StickerDrawable) mainStickerView.getCurrentSticker().getDrawable();
                                    stickerDrawable1 = new StickerDrawable();
                                    stickerDrawable1.setBitmap(bitmap1);
                                    stickerDrawable1.originalBitmap = stickerDrawable.originalBitmap;
                                    stickerDrawable1.borderWidth = stickerDrawable.borderWidth;
                                    stickerDrawable1.cornerRadius = stickerDrawable.cornerRadius;
                                    stickerDrawable1.borderColor = stickerDrawable.borderColor;
                                    stickerDrawable1.useSolidColor = stickerDrawable.useSolidColor;
                                    stickerDrawable1.patternBitmap = stickerDrawable.patternBitmap;
                                    stickerDrawable1.label = filePath;
                                    stickerDrawable1.enable = true;
                                    DrawableSticker sticker1 = new DrawableSticker(stickerDrawable1);

                                    // Same width ratio as the shape path. For example, an old
                                    // width of 300 and a cutout width of 600 give 0.5.
                                    Bitmap bitmap = stickerDrawable.bitmap;
                                    wid = bitmap.getWidth();
                                    wid *= 1F;
                                    wid /= 1F * bitmap1.getWidth();

                                    mainStickerView.replaceSticker(sticker1, wid);
                                    mainStickerView.setShowBorder(true);
                                    mainStickerView.setShowIcons(true);

                                    // The file is deleted only after the replacement has gone
                                    // through. If a step above throws inside this runnable, the
                                    // file stays and is picked up again on the next resume.
                                    FileUtils.deleteFile(filePath);

                                    if (stickerDrawable1.hasAlphaMask) {
                                        if (editStickerBorderFragment != null) {
                                            editStickerBorderFragment.showMaskedOptions();
                                        }
                                    } else {
                                        if (editStickerBorderFragment != null) {
                                            editStickerBorderFragment.showDefaultOptions();
                                        }
                                    }
                                } catch (Exception | OutOfMemoryError ignored) {
                                }
                            }
                        });
                    }
                }).start();
            }
        } catch (Exception | OutOfMemoryError ignored) {
            // This runs when the check or the thread start fails. The file is dropped so it isn't
            // retried on every resume.
            FileUtils.deleteFile(getFilesDir().getAbsolutePath() + File.separator + "cutout_temp.png");
        }
        showTextStickers();
        // This comes last on purpose. A visible toolbar hides the overlay again, overriding any
        // VISIBLE set by the result branches above.
        if (toolbarScrollView != null) {
            if (toolbarScrollView.getVisibility() == View.VISIBLE) {
                if (overlayFrame != null) {
                    overlayFrame.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        isDirty = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            boolean hasSoftKey = false;

            // A soft navigation bar shows up as a "navigationBarBackground" child of the decor view.
            ViewGroup parent = ((ViewGroup) getWindow().getDecorView());
            if (parent != null) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    String packageName = parent.getChildAt(i).getContext().getPackageName();
                    if (parent.getChildAt(i).getId() != View.NO_ID && "navigationBarBackground".equals(getResources().getResourceEntryName(parent.getChildAt(i).getId()))) {
                        hasSoftKey = true;
                        break;
                    }
                }
            }
            if (hasSoftKey) {
                Window window = getWindow();
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setNavigationBarColor to take
                // effect. This runs on every focus gain, and only when a soft bar was found.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.BLACK);
            }
        }
    }
}
