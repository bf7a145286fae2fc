/*
 * Crops a bitmap handed in through a static field and saves the result as a JPEG in the app's
 * private files directory. onCreate copies the incoming bitmap, shows it fitted and unzoomable in
 * an ImageViewTouch, and lays a CropImageView over it; after a short delay it reads the fitted
 * image rectangle again and selects the free-form mode. Eleven ratio buttons each pass that
 * rectangle and one number to the crop panel, then restyle all eleven so only the chosen one is
 * highlighted. The commit button runs SaveCropTask, which captures the drawn layout and the crop
 * rectangle on the UI thread, crops and writes the file on a worker thread, records the file path
 * in default shared preferences and then closes the activity.
 */
package com.bramerel.clipboard;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.base.common.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.base.common.loading.RotateLoading;
import com.bramerel.cropandrotate.CropImageView;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import common.util.AppConfig;
import app.image.library.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪传入的图片，并把裁剪好的图片保存到文件
 */
public class ClipboardScaleActivity extends AppCompatActivity {

    /**
     * Input slot that callers fill before starting this activity. onCreate only reads it and works
     * on a copy; onDestroy sets it back to null, so a later launch that does not set it again
     * finds null and closes at once with the error toast.
     */
    public static Bitmap inputBitmap;

    /**
     * Back arrow in the header; it, the exit button and the hardware BACK key all finish with the
     * same clipboard_scale_out exit animation.
     */
    public ImageView backButton;
    /**
     * Container whose current drawing SaveCropTask captures into a bitmap of exactly its width and
     * height, so the crop panel's rectangle is applied as pixel offsets within this view's drawn
     * area.
     */
    public FrameLayout imageLayout;
    /**
     * Shows the working copy of the image; its getBitmapRect supplies the rectangle that every
     * crop ratio is fitted into.
     */
    public ImageViewTouch mainImage;
    /**
     * Overlay that owns the movable crop rectangle; it stays hidden until the delayed setup in
     * onCreate has set the free-form mode, and SaveCropTask copies its rectangle when saving
     * starts.
     */
    public CropImageView cropPanel;
    /**
     * Spinner shown from the start of SaveCropTask until its onPostExecute hides it again.
     */
    public RotateLoading loadingImage;
    /**
     * Clickable containers for the eleven crop modes. No field records which mode is active; the
     * selection exists only in the crop panel and in the icons and text colours these listeners
     * set.
     */
    public LinearLayout cropCustom;
    public LinearLayout cropRatio1To1;
    public LinearLayout cropRatio4To5;
    public LinearLayout cropRatio4To3;
    public LinearLayout cropRatio2To1;
    public LinearLayout cropRatio2To3;
    public LinearLayout cropCover;
    public LinearLayout cropRatio16To9;
    public LinearLayout cropRatio9To16;
    public LinearLayout cropRatio3To4;
    public LinearLayout cropRatio3To2;
    /**
     * Icons inside the mode buttons. A click swaps the clicked icon to its pressed drawable and
     * resets the other ten to the normal drawable.
     */
    public ImageView cropCustomImage;
    public ImageView cropRatio1To1Image;
    public ImageView cropRatio4To5Image;
    public ImageView cropRatio4To3Image;
    public ImageView cropRatio2To1Image;
    public ImageView cropRatio2To3Image;
    public ImageView cropCoverImage;
    public ImageView cropRatio16To9Image;
    public ImageView cropRatio9To16Image;
    public ImageView cropRatio3To4Image;
    public ImageView cropRatio3To2Image;
    /**
     * Labels inside the mode buttons; the active one is drawn in accentColor and the rest in
     * unselectedColor.
     */
    public TextView cropCustomText;
    public TextView cropRatio1To1Text;
    public TextView cropRatio4To5Text;
    public TextView cropRatio4To3Text;
    public TextView cropRatio2To1Text;
    public TextView cropRatio2To3Text;
    public TextView cropCoverText;
    public TextView cropRatio16To9Text;
    public TextView cropRatio9To16Text;
    public TextView cropRatio3To4Text;
    public TextView cropRatio3To2Text;
    /**
     * Close button in the bottom bar; it leaves without saving, exactly like the back arrow.
     */
    public ImageView exitButton;
    /**
     * Starts a new SaveCropTask on each press, replacing any earlier one.
     */
    public ImageView commitButton;

    /**
     * Opaque amber used until bindViews replaces it with R.color.accent_color, so only code
     * running before bindViews would see this literal.
     */
    public int accentColor = 0xfff7b935;
    /**
     * Opaque white for the ten unselected labels, and in the poster variant also the tint for
     * their icons.
     */
    public int unselectedColor = 0xffffffff;

    /**
     * This is the displayed bitmap's rectangle in view coordinates. It is read again after layout
     * and is the bounds argument of every setRatioCropRect call.
     */
    public RectF bitmapRect;

    /**
     * Mutable copy of inputBitmap that this activity owns; it is displayed in mainImage and
     * recycled in onDestroy, which leaves the caller's bitmap untouched.
     */
    public Bitmap originalBitmap;
    /**
     * Set from the worker thread by SaveCropTask and recycled in onDestroy once the activity is
     * gone.
     */
    public Bitmap croppedBitmap;
    /**
     * Most recent save task; the commit button and onStop cancel it before it is replaced or
     * abandoned.
     */
    public SaveCropTask saveTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The poster variant uses its own layout and status bar handling; every other variant
            // recolours the status bar through ActivityUtils before inflating the standard layout.
            // Both layouts must define every id that bindViews looks up.
            if (AppVariant.isPosterMaker(getPackageName())) {
                setContentView(R.layout.activity_clipboard_scale_for_poster);
                if (Build.VERSION.SDK_INT >= 23) {
                    //  设置状态栏颜色
                    Window window = getWindow();
                    window.setStatusBarColor(0xff0b0b0b);
                } else {
                    // Below API 23 the status bar is hidden with the fullscreen flag instead of
                    // being recoloured.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                ActivityUtils.setStatusBarColor(this, getResources().getColor(R.color.top_and_bottom_bar_color));
                setContentView(R.layout.activity_clipboard_scale);
            }

            // bindViews must follow setContentView because findViewById searches the inflated
            // layout, and setListeners must follow bindViews because it dereferences every bound
            // field.
            bindViews();
            setListeners();

            // A null input means no caller supplied an image, and a null mainImage means the
            // layout lacks main_image; either way the activity closes with an error toast and the
            // return skips the rest of setup.
            if (inputBitmap == null || mainImage == null) {
                finish();
                ToastUtils.makeToast(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
                return;
            }

            // The mutable copy keeps the same pixel config, so recycling it later cannot affect
            // the bitmap the caller still holds.
            originalBitmap = inputBitmap.copy(inputBitmap.getConfig(), true);
            mainImage.setImageBitmap(originalBitmap);
            // With fit-to-screen display and scaling turned off, the displayed image rectangle
            // stays the one that the crop panel and the ratio buttons were given.
            mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            mainImage.setScaleEnabled(false);
            bitmapRect = mainImage.getBitmapRect();
            // Until the delayed step below runs, the crop rectangle covers the whole image
            // rectangle as it was read at this point.
            cropPanel.setCropRect(bitmapRect);

            // The 300 ms delay lets the views lay out and fit the image first. The rectangle is
            // then read again, the free-form button is clicked in code so its listener sets the
            // mode and highlights it, and only after that is the crop panel shown, so the user
            // never sees it before a mode is set.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bitmapRect = mainImage.getBitmapRect();
                    cropCustom.performClick();
                    cropPanel.setVisibility(View.VISIBLE);
                }
            }, 300);

        } catch (Exception e) {
            // Any exception during setup, such as a failed cast in bindViews or a failed bitmap
            // copy, closes the activity with the same error toast as missing input.
            finish();
            ToastUtils.makeToast(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the static input reference and recycles both bitmaps this activity owns; the
     * isRecycled checks prevent a second recycle, and nulling the fields stops later code from
     * touching freed pixels.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (inputBitmap != null) {
            inputBitmap = null;
        }

        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
    }

    /**
     * BACK is consumed by returning true after finishing with the exit animation; every other key
     * goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.clipboard_scale_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean statisticsEnabled = AppConfig.statisticsEnabled;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean statisticsEnabled = AppConfig.statisticsEnabled;
    }

    /**
     * cancel(true) asks the task to stop and interrupts its worker thread. After a cancel,
     * AsyncTask calls onCancelled instead of onPostExecute, so the task will not finish the
     * activity, although the file and preference may already have been written by then.
     */
    @Override
    public void onStop() {
        super.onStop();

        try {
            if (saveTask != null) {
                saveTask.cancel(true);
            }
        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * Each cast has to match the view type declared in the layout. A wrong type throws
     * ClassCastException, and a missing id leaves a null that makes setListeners throw; onCreate's
     * catch turns both into finish plus the error toast.
     */
    public final void bindViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);

        imageLayout = (FrameLayout) findViewById(R.id.image_layout);
        mainImage = (ImageViewTouch) findViewById(R.id.main_image);
        cropPanel = (CropImageView) findViewById(R.id.crop_panel);
        loadingImage = (RotateLoading) findViewById(R.id.loading_image);

        // The eleven mode buttons, the eleven icons and the eleven labels below are bound in the
        // same order, one set for each crop mode.
        cropCustom = (LinearLayout) findViewById(R.id.crop_custom);
        cropRatio1To1 = (LinearLayout) findViewById(R.id.crop_1_1);
        cropRatio4To5 = (LinearLayout) findViewById(R.id.crop_4_5);
        cropRatio4To3 = (LinearLayout) findViewById(R.id.crop_4_3);
        cropRatio2To1 = (LinearLayout) findViewById(R.id.crop_2_1);
        cropRatio2To3 = (LinearLayout) findViewById(R.id.crop_2_3);
        cropCover = (LinearLayout) findViewById(R.id.crop_cover);
        cropRatio16To9 = (LinearLayout) findViewById(R.id.crop_16_9);
        cropRatio9To16 = (LinearLayout) findViewById(R.id.crop_9_16);
        cropRatio3To4 = (LinearLayout) findViewById(R.id.crop_3_4);
        cropRatio3To2 = (LinearLayout) findViewById(R.id.crop_3_2);

        cropCustomImage = (ImageView) findViewById(R.id.crop_custom_image);
        cropRatio1To1Image = (ImageView) findViewById(R.id.crop_1_1_image);
        cropRatio4To5Image = (ImageView) findViewById(R.id.crop_4_5_image);
        cropRatio4To3Image = (ImageView) findViewById(R.id.crop_4_3_image);
        cropRatio2To1Image = (ImageView) findViewById(R.id.crop_2_1_image);
        cropRatio2To3Image = (ImageView) findViewById(R.id.crop_2_3_image);
        cropCoverImage = (ImageView) findViewById(R.id.crop_cover_image);
        cropRatio16To9Image = (ImageView) findViewById(R.id.crop_16_9_image);
        cropRatio9To16Image = (ImageView) findViewById(R.id.crop_9_16_image);
        cropRatio3To4Image = (ImageView) findViewById(R.id.crop_3_4_image);
        cropRatio3To2Image = (ImageView) findViewById(R.id.crop_3_2_image);

        cropCustomText = (TextView) findViewById(R.id.crop_custom_text);
        cropRatio1To1Text = (TextView) findViewById(R.id.crop_1_1_text);
        cropRatio4To5Text = (TextView) findViewById(R.id.crop_4_5_text);
        cropRatio4To3Text = (TextView) findViewById(R.id.crop_4_3_text);
        cropRatio2To1Text = (TextView) findViewById(R.id.crop_2_1_text);
        cropRatio2To3Text = (TextView) findViewById(R.id.crop_2_3_text);
        cropCoverText = (TextView) findViewById(R.id.crop_cover_text);
        cropRatio16To9Text = (TextView) findViewById(R.id.crop_16_9_text);
        cropRatio9To16Text = (TextView) findViewById(R.id.crop_9_16_text);
        cropRatio3To4Text = (TextView) findViewById(R.id.crop_3_4_text);
        cropRatio3To2Text = (TextView) findViewById(R.id.crop_3_2_text);

        exitButton = (ImageView) findViewById(R.id.btn_exit);
        commitButton = (ImageView) findViewById(R.id.btn_commit);

        // Replaces the literal default, so all highlighting uses the colour resource from here on.
        accentColor = getResources().getColor(R.color.accent_color);
    }

    /**
     * Registers every click handler. Each mode handler first hands bitmapRect and its own value to
     * the crop panel, then sets all eleven icons and all eleven labels so the clicked one is
     * highlighted; the poster variant also tints the icons.
     */
    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.clipboard_scale_out);
            }
        });

        // Besides handling taps, this handler runs once through performClick in onCreate's delayed
        // step, which makes free-form the starting mode.
        cropCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every ratio button passes the current bitmapRect to setRatioCropRect, so bitmapRect
                // must already hold the fitted image rectangle. The custom button passes -1 where
                // the others pass a ratio.
                cropPanel.setRatioCropRect(bitmapRect, -1);

                // Only this icon gets its pressed drawable; the other ten are reset, so whatever
                // was highlighted before is cleared no matter which mode it was.
                cropCustomImage.setImageResource(R.drawable.ratio_original_pressed);
                cropRatio1To1Image.setImageResource(R.drawable.ratio_1_1);
                cropRatio4To5Image.setImageResource(R.drawable.ratio_4_5);
                cropRatio4To3Image.setImageResource(R.drawable.ratio_4_3);
                cropRatio2To1Image.setImageResource(R.drawable.ratio_2_1);
                cropRatio2To3Image.setImageResource(R.drawable.ratio_2_3);
                cropCoverImage.setImageResource(R.drawable.ratio_f);
                cropRatio16To9Image.setImageResource(R.drawable.ratio_16_9);
                cropRatio9To16Image.setImageResource(R.drawable.ratio_9_16);
                cropRatio3To4Image.setImageResource(R.drawable.ratio_3_4);
                cropRatio3To2Image.setImageResource(R.drawable.ratio_3_2);

                cropCustomText.setTextColor(accentColor);
                cropRatio1To1Text.setTextColor(unselectedColor);
                cropRatio4To5Text.setTextColor(unselectedColor);
                cropRatio4To3Text.setTextColor(unselectedColor);
                cropRatio2To1Text.setTextColor(unselectedColor);
                cropRatio2To3Text.setTextColor(unselectedColor);
                cropCoverText.setTextColor(unselectedColor);
                cropRatio16To9Text.setTextColor(unselectedColor);
                cropRatio9To16Text.setTextColor(unselectedColor);
                cropRatio3To4Text.setTextColor(unselectedColor);
                cropRatio3To2Text.setTextColor(unselectedColor);

                // The icon tint applies only to the poster variant; other variants show the
                // selection through the drawable swap and the text colour alone.
                if (AppVariant.isPosterMaker(getPackageName())) {
                    cropCustomImage.setColorFilter(accentColor);
                    cropRatio1To1Image.setColorFilter(unselectedColor);
                    cropRatio4To5Image.setColorFilter(unselectedColor);
                    cropRatio4To3Image.setColorFilter(unselectedColor);
                    cropRatio2To1Image.setColorFilter(unselectedColor);
                    cropRatio2To3Image.setColorFilter(unselectedColor);
                    cropCoverImage.setColorFilter(unselectedColor);
                    cropRatio16To9Image.setColorFilter(unselectedColor);
                    cropRatio9To16Image.setColorFilter(unselectedColor);
                    cropRatio3To4Image.setColorFilter(unselectedColor);
                    cropRatio3To2Image.setColorFilter(unselectedColor);
                }
            }
        });

        // Selects the 1:1 mode and moves the highlight to the 1:1 button.
        cropRatio1To1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 1 gives a square. The other buttons pass the first number of their
                // label divided by the second, for example 4.0f / 5.0f = 0.8 and 16.0f / 9.0f ≈
                // 1.778.
                cropPanel.setRatioCropRect(bitmapRect, 1);

                cropCustomImage.setImageResource(R.drawable.ratio_original);
                cropRatio1To1Image.setImageResource(R.drawable.ratio_1_1_pressed);
                cropRatio4To5Image.setImageResource(R.drawable.ratio_4_5);
                cropRatio4To3Image.setImageResource(R.drawable.ratio_4_3);
                cropRatio2To1Image.setImageResource(R.drawable.ratio_2_1);
                cropRatio2To3Image.setImageResource(R.drawable.ratio_2_3);
                cropCoverImage.setImageResource(R.drawable.ratio_f);
                cropRatio16To9Image.setImageResource(R.drawable.ratio_16_9);
                cropRatio9To16Image.setImageResource(R.drawable.ratio_9_16);
                cropRatio3To4Image.setImageResource(R.drawable.ratio_3_4);
                cropRatio3To2Image.setImageResource(R.drawable.ratio_3_2);

                cropCustomText.setTextColor(unselectedColor);
                cropRatio1To1Text.setTextColor(accentColor);
                cropRatio4To5Text.setTextColor(unselectedColor);
                cropRatio4To3Text.setTextColor(unselectedColor);
                cropRatio2To1Text.setTextColor(unselectedColor);
                cropRatio2To3Text.setTextColor(unselectedColor);
                cropCoverText.setTextColor(unselectedColor);
                cropRatio16To9Text.setTextColor(unselectedColor);
                cropRatio9To16Text.setTextColor(unselectedColor);
                cropRatio3To4Text.setTextColor(unselectedColor);
                cropRatio3To2Text.setTextColor(unselectedColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    cropCustomImage.setColorFilter(unselectedColor);
                    cropRatio1To1Image.setColorFilter(accentColor);
                    cropRatio4To5Image.setColorFilter(unselectedColor);
                    cropRatio4To3Image.setColorFilter(unselectedColor);
                    cropRatio2To1Image.setColorFilter(unselectedColor);
                    cropRatio2To3Image.setColorFilter(unselectedColor);
                    cropCoverImage.setColorFilter(unselectedColor);
                    cropRatio16To9Image.setColorFilter(unselectedColor);
                    cropRatio9To16Image.setColorFilter(unselectedColor);
                    cropRatio3To4Image.setColorFilter(unselectedColor);
                    cropRatio3To2Image.setColorFilter(unselectedColor);
                }
            }
        });
        // Selects the 4:5 mode and moves the highlight to the 4:5 button.
        cropRatio4To5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 4.0f / 5.0f = 0.8, a value below 1 like the other portrait buttons 2:3, 9:16 and
                // 3:4.
                cropPanel.setRatioCropRect(bitmapRect, 4.0f / 5.0f);

                cropCustomImage.setImageResource(R.drawable.ratio_original);
                cropRatio1To1Image.setImageResource(R.drawable.ratio_1_1);
                cropRatio4To5Image.setImageResource(R.drawable.ratio_4_5_pressed);
                cropRatio4To3Image.setImageResource(R.drawable.ratio_4_3);
                cropRatio2To1Image.setImageResource(R.drawable.ratio_2_1);
                cropRatio2To3Image.setImageResource(R.drawable.ratio_2_3);
                cropCoverImage.setImageResource(R.drawable.ratio_f);
                cropRatio16To9Image.setImageResource(R.drawable.ratio_16_9);
                cropRatio9To16Image.setImageResource(R.drawable.ratio_9_16);
                cropRatio3To4Image.setImageResource(R.drawable.ratio_3_4);
                cropRatio3To2Image.setImageResource(R.drawable.ratio_3_2);

                cropCustomText.setTextColor(unselectedColor);
                cropRatio1To1Text.setTextColor(unselectedColor);
                cropRatio4To5Text.setTextColor(accentColor);
                cropRatio4To3Text.setTextColor(unselectedColor);
                cropRatio2To1Text.setTextColor(unselectedColor);
                cropRatio2To3Text.setTextColor(unselectedColor);
                cropCoverText.setTextColor(unselectedColor);
                cropRatio16To9Text.setTextColor(unselectedColor);
                cropRatio9To16Text.setTextColor(unselectedColor);
                cropRatio3To4Text.setTextColor(unselectedColor);
                cropRatio3To2Text.setTextColor(unselectedColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    cropCustomImage.setColorFilter(unselectedColor);
                    cropRatio1To1Image.setColorFilter(unselectedColor);
                    cropRatio4To5Image.setColorFilter(accentColor);
                    cropRatio4To3Image.setColorFilter(unselectedColor);
                    cropRatio2To1Image.setColorFilter(unselectedColor);
                    cropRatio2To3Image.setColorFilter(unselectedColor);
                    cropCoverImage.setColorFilter(unselectedColor);
                    cropRatio16To9Image.setColorFilter(unselectedColor);
                    cropRatio9To16Image.setColorFilter(unselectedColor);
                    cropRatio3To4Image.setColorFilter(unselectedColor);
                    cropRatio3To2Image.setColorFilter(unselectedColor);
                }
            }
        });
        // Selects the 4:3 mode and moves the highlight to the 4:3 button.
        cropRatio4To3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 4.0f / 3.0f ≈ 1.333; float division is used so the value is not truncated to 1
                // as integer division would do.
                cropPanel.setRatioCropRect(bitmapRect, 4.0f / 3.0f);

                cropCustomImage.setImageResource(R.drawable.ratio_original);
                cropRatio1To1Image.setImageResource(R.drawable.ratio_1_1);
                cropRatio4To5Image.setImageResource(R.drawable.ratio_4_5);
                cropRatio4To3Image.setImageResource(R.drawable.ratio_4_3_pressed);
                cropRatio2To1Image.setImageResource(R.drawable.ratio_2_1);
                cropRatio2To3Image.setImageResource(R.drawable.ratio_2_3);
                cropCoverImage.setImageResource(R.drawable.ratio_f);
                cropRatio16To9Image.setImageResource(R.drawable.ratio_16_9);
                cropRatio9To16Image.setImageResource(R.drawable.ratio_9_16);
                cropRatio3To4Image.setImageResource(R.drawable.ratio_3_4);
                cropRatio3To2Image.setImageResource(R.drawable.ratio_3_2);

                cropCustomText.setTextColor(unselectedColor);
                cropRatio1To1Text.setTextColor(unselectedColor);
                cropRatio4To5Text.setTextColor(unselectedColor);
                cropRatio4To3Text.setTextColor(accentColor);
                cropRatio2To1Text.setTextColor(unselectedColor);
                cropRatio2To3Text.setTextColor(unselectedColor);
                cropCoverText.setTextColor(unselectedColor);
                cropRatio16To9Text.setTextColor(unselectedColor);
                cropRatio9To16Text.setTextColor(unselectedColor);
                cropRatio3To4Text.setTextColor(unselectedColor);
                cropRatio3To2Text.setTextColor(unselectedColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    cropCustomImage.setColorFilter(unselectedColor);
                    cropRatio1To1Image.setColorFilter(unselectedColor);
                    cropRatio4To5Image.setColorFilter(unselectedColor);
                    cropRatio4To3Image.setColorFilter(accentColor);
                    cropRatio2To1Image.setColorFilter(unselectedColor);
                    cropRatio2To3Image.setColorFilter(unselectedColor);
                    cropCoverImage.setColorFilter(unselectedColor);
                    cropRatio16To9Image.setColorFilter(unselectedColor);
                    cropRatio9To16Image.setColorFilter(unselectedColor);
                    cropRatio3To4Image.setColorFilter(unselectedColor);
                    cropRatio3To2Image.setColorFilter(unselectedColor);
                }
            }
        });
        // Selects the 2:1 mode and moves the highlight to the 2:1 button.
        cropRatio2To1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An integer 2 is passed as is, since 2 / 1 needs no division.
                cropPanel.setRatioCropRect(bitmapRect, 2);

                cropCustomImage.setImageResource(R.drawable.ratio_original);
                cropRatio1To1Image.setImageResource(R.drawable.ratio_1_1);
                cropRatio4To5Image.setImageResource(R.drawable.ratio_4_5);
                cropRatio4To3Image.setImageResource(R.drawable.ratio_4_3);
                cropRatio2To1Image.setImageResource(R.drawable.ratio_2_1_pressed);
                cropRatio2To3Image.setImageResource(R.drawable.ratio_2_3);
                cropCoverImage.setImageResource(R.drawable.ratio_f);
                cropRatio16To9Image.setImageResource(R.drawable.ratio_16_9);
                cropRatio9To16Image.setImageResource(R.drawable.ratio_9_16);
                cropRatio3To4Image.setImageResource(R.drawable.ratio_3_4);
                cropRatio3To2Image.setImageResource(R.drawable.ratio_3_2);

                cropCustomText.setTextColor(unselectedColor);
                cropRatio1To1Text.setTextColor(unselectedColor);
                cropRatio4To5Text.setTextColor(unselectedColor);
                cropRatio4To3Text.setTextColor(unselectedColor);
                cropRatio2To1Text.setTextColor(accentColor);
                cropRatio2To3Text.setTextColor(unselectedColor);
                cropCoverText.setTextColor(unselectedColor);
                cropRatio16To9Text.setTextColor(unselectedColor);
                cropRatio9To16Text.setTextColor(unselectedColor);
                cropRatio3To4Text.setTextColor(unselectedColor);
                cropRatio3To2Text.setTextColor(unselectedColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    cropCustomImage.setColorFilter(unselectedColor);
                    cropRatio1To1Image.setColorFilter(unselectedColor);
                    cropRatio4To5Image.setColorFilter(unselectedColor);
                    cropRatio4To3Image.setColorFilter(unselectedColor);
                    cropRatio2To1Image.setColorFilter(accentColor);
                    cropRatio2To3Image.setColorFilter(unselectedColor);
                    cropCoverImage.setColorFilter(unselectedColor);
                    cropRatio16To9Image.setColorFilter(unselectedColor);
                    cropRatio9To16Image.setColorFilter(unselectedColor);
                    cropRatio3To4Image.setColorFilter(unselectedColor);
                    cropRatio3To2Image.setColorFilter(unselectedColor);
                }
            }
        });
        // Selects the 2:3 mode and moves the highlight to the 2:3 button.
        cropRatio2To3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2.0f / 3.0f ≈ 0.667; written as 2 / 3 in integers it would become 0.
                cropPanel.setRatioCropRect(bitmapRect, 2.0f / 3.0f);

                cropCustomImage.setImageResource(R.drawable.ratio_original);
                cropRatio1To1Image.setImageResource(R.drawable.ratio_1_1);
                cropRatio4To5Image.setImageResource(R.drawable.ratio_4_5);
                cropRatio4To3Image.setImageResource(R.drawable.ratio_4_3);
                cropRatio2To1Image.setImageResource(R.drawable.ratio_2_1);
                cropRatio2To3Image.setImageResource(R.drawable.ratio_2_3_pressed);
                cropCoverImage.setImageResource(R.drawable.ratio_f);
                cropRatio16To9Image.setImageResource(R.drawable.ratio_16_9);
                cropRatio9To16Image.setImageResource(R.drawable.ratio_9_16);
                cropRatio3To4Image.setImageResource(R.drawable.ratio_3_4);
                cropRatio3To2Image.setImageResource(R.drawable.ratio_3_2);

                cropCustomText.setTextColor(unselectedColor);
                cropRatio1To1Text.setTextColor(unselectedColor);
                cropRatio4To5Text.setTextColor(unselectedColor);
                cropRatio4To3Text.setTextColor(unselectedColor);
                cropRatio2To1Text.setTextColor(unselectedColor);
                cropRatio2To3Text.setTextColor(accentColor);
                cropCoverText.setTextColor(unselectedColor);
                cropRatio16To9Text.setTextColor(unselectedColor);
                cropRatio9To16Text.setTextColor(unselectedColor);
                cropRatio3To4Text.setTextColor(unselectedColor);
                cropRatio3To2Text.setTextColor(unselectedColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    cropCustomImage.setColorFilter(unselectedColor);
                    cropRatio1To1Image.setColorFilter(unselectedColor);
                    cropRatio4To5Image.setColorFilter(unselectedColor);
                    cropRatio4To3Image.setColorFilter(unselectedColor);
                    cropRatio2To1Image.setColorFilter(unselectedColor);
                    cropRatio2To3Image.setColorFilter(accentColor);
                    cropCoverImage.setColorFilter(unselectedColor);
                    cropRatio16To9Image.setColorFilter(unselectedColor);
                    cropRatio9To16Image.setColorFilter(unselectedColor);
                    cropRatio3To4Image.setColorFilter(unselectedColor);
                    cropRatio3To2Image.setColorFilter(unselectedColor);
                }
            }
        });
        // Selects the cover mode and moves the highlight to the cover button, whose icon is
        // ratio_f.
        cropCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike its neighbours, this mode passes the fixed literal 2.660f instead of a
                // quotient of two numbers.
                cropPanel.setRatioCropRect(bitmapRect, 2.660f);

                cropCustomImage.setImageResource(R.drawable.ratio_original);
                cropRatio1To1Image.setImageResource(R.drawable.ratio_1_1);
                cropRatio4To5Image.setImageResource(R.drawable.ratio_4_5);
                cropRatio4To3Image.setImageResource(R.drawable.ratio_4_3);
                cropRatio2To1Image.setImageResource(R.drawable.ratio_2_1);
                cropRatio2To3Image.setImageResource(R.drawable.ratio_2_3);
                cropCoverImage.setImageResource(R.drawable.ratio_f_pressed);
                cropRatio16To9Image.setImageResource(R.drawable.ratio_16_9);
                cropRatio9To16Image.setImageResource(R.drawable.ratio_9_16);
                cropRatio3To4Image.setImageResource(R.drawable.ratio_3_4);
                cropRatio3To2Image.setImageResource(R.drawable.ratio_3_2);

                cropCustomText.setTextColor(unselectedColor);
                cropRatio1To1Text.setTextColor(unselectedColor);
                cropRatio4To5Text.setTextColor(unselectedColor);
                cropRatio4To3Text.setTextColor(unselectedColor);
                cropRatio2To1Text.setTextColor(unselectedColor);
                cropRatio2To3Text.setTextColor(unselectedColor);
                cropCoverText.setTextColor(accentColor);
                cropRatio16To9Text.setTextColor(unselectedColor);
                cropRatio9To16Text.setTextColor(unselectedColor);
                cropRatio3To4Text.setTextColor(unselectedColor);
                cropRatio3To2Text.setTextColor(unselectedColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    cropCustomImage.setColorFilter(unselectedColor);
                    cropRatio1To1Image.setColorFilter(unselectedColor);
                    cropRatio4To5Image.setColorFilter(unselectedColor);
                    cropRatio4To3Image.setColorFilter(unselectedColor);
                    cropRatio2To1Image.setColorFilter(unselectedColor);
                    cropRatio2To3Image.setColorFilter(unselectedColor);
                    cropCoverImage.setColorFilter(accentColor);
                    cropRatio16To9Image.setColorFilter(unselectedColor);
                    cropRatio9To16Image.setColorFilter(unselectedColor);
                    cropRatio3To4Image.setColorFilter(unselectedColor);
                    cropRatio3To2Image.setColorFilter(unselectedColor);
                }
            }
        });
        // Selects the 16:9 mode and moves the highlight to the 16:9 button.
        cropRatio16To9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 16.0f / 9.0f ≈ 1.778, the widest value among the quotient-based buttons.
                cropPanel.setRatioCropRect(bitmapRect, 16.0f / 9.0f);

                cropCustomImage.setImageResource(R.drawable.ratio_original);
                cropRatio1To1Image.setImageResource(R.drawable.ratio_1_1);
                cropRatio4To5Image.setImageResource(R.drawable.ratio_4_5);
                cropRatio4To3Image.setImageResource(R.drawable.ratio_4_3);
                cropRatio2To1Image.setImageResource(R.drawable.ratio_2_1);
                cropRatio2To3Image.setImageResource(R.drawable.ratio_2_3);
                cropCoverImage.setImageResource(R.drawable.ratio_f);
                cropRatio16To9Image.setImageResource(R.drawable.ratio_16_9_pressed);
                cropRatio9To16Image.setImageResource(R.drawable.ratio_9_16);
                cropRatio3To4Image.setImageResource(R.drawable.ratio_3_4);
                cropRatio3To2Image.setImageResource(R.drawable.ratio_3_2);

                cropCustomText.setTextColor(unselectedColor);
                cropRatio1To1Text.setTextColor(unselectedColor);
                cropRatio4To5Text.setTextColor(unselectedColor);
                cropRatio4To3Text.setTextColor(unselectedColor);
                cropRatio2To1Text.setTextColor(unselectedColor);
                cropRatio2To3Text.setTextColor(unselectedColor);
                cropCoverText.setTextColor(unselectedColor);
                cropRatio16To9Text.setTextColor(accentColor);
                cropRatio9To16Text.setTextColor(unselectedColor);
                cropRatio3To4Text.setTextColor(unselectedColor);
                cropRatio3To2Text.setTextColor(unselectedColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    cropCustomImage.setColorFilter(unselectedColor);
                    cropRatio1To1Image.setColorFilter(unselectedColor);
                    cropRatio4To5Image.setColorFilter(unselectedColor);
                    cropRatio4To3Image.setColorFilter(unselectedColor);
                    cropRatio2To1Image.setColorFilter(unselectedColor);
                    cropRatio2To3Image.setColorFilter(unselectedColor);
                    cropCoverImage.setColorFilter(unselectedColor);
                    cropRatio16To9Image.setColorFilter(accentColor);
                    cropRatio9To16Image.setColorFilter(unselectedColor);
                    cropRatio3To4Image.setColorFilter(unselectedColor);
                    cropRatio3To2Image.setColorFilter(unselectedColor);
                }
            }
        });
        // Selects the 9:16 mode and moves the highlight to the 9:16 button.
        cropRatio9To16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 9.0f / 16.0f = 0.5625, the reciprocal of the 16:9 value and the smallest value
                // any button passes.
                cropPanel.setRatioCropRect(bitmapRect, 9.0f / 16.0f);

                cropCustomImage.setImageResource(R.drawable.ratio_original);
                cropRatio1To1Image.setImageResource(R.drawable.ratio_1_1);
                cropRatio4To5Image.setImageResource(R.drawable.ratio_4_5);
                cropRatio4To3Image.setImageResource(R.drawable.ratio_4_3);
                cropRatio2To1Image.setImageResource(R.drawable.ratio_2_1);
                cropRatio2To3Image.setImageResource(R.drawable.ratio_2_3);
                cropCoverImage.setImageResource(R.drawable.ratio_f);
                cropRatio16To9Image.setImageResource(R.drawable.ratio_16_9);
                cropRatio9To16Image.setImageResource(R.drawable.ratio_9_16_pressed);
                cropRatio3To4Image.setImageResource(R.drawable.ratio_3_4);
                cropRatio3To2Image.setImageResource(R.drawable.ratio_3_2);

                cropCustomText.setTextColor(unselectedColor);
                cropRatio1To1Text.setTextColor(unselectedColor);
                cropRatio4To5Text.setTextColor(unselectedColor);
                cropRatio4To3Text.setTextColor(unselectedColor);
                cropRatio2To1Text.setTextColor(unselectedColor);
                cropRatio2To3Text.setTextColor(unselectedColor);
                cropCoverText.setTextColor(unselectedColor);
                cropRatio16To9Text.setTextColor(unselectedColor);
                cropRatio9To16Text.setTextColor(accentColor);
                cropRatio3To4Text.setTextColor(unselectedColor);
                cropRatio3To2Text.setTextColor(unselectedColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    cropCustomImage.setColorFilter(unselectedColor);
                    cropRatio1To1Image.setColorFilter(unselectedColor);
                    cropRatio4To5Image.setColorFilter(unselectedColor);
                    cropRatio4To3Image.setColorFilter(unselectedColor);
                    cropRatio2To1Image.setColorFilter(unselectedColor);
                    cropRatio2To3Image.setColorFilter(unselectedColor);
                    cropCoverImage.setColorFilter(unselectedColor);
                    cropRatio16To9Image.setColorFilter(unselectedColor);
                    cropRatio9To16Image.setColorFilter(accentColor);
                    cropRatio3To4Image.setColorFilter(unselectedColor);
                    cropRatio3To2Image.setColorFilter(unselectedColor);
                }
            }
        });
        // Selects the 3:4 mode and moves the highlight to the 3:4 button.
        cropRatio3To4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3.0f / 4.0f = 0.75, the reciprocal of the 4:3 value.
                cropPanel.setRatioCropRect(bitmapRect, 3.0f / 4.0f);

                cropCustomImage.setImageResource(R.drawable.ratio_original);
                cropRatio1To1Image.setImageResource(R.drawable.ratio_1_1);
                cropRatio4To5Image.setImageResource(R.drawable.ratio_4_5);
                cropRatio4To3Image.setImageResource(R.drawable.ratio_4_3);
                cropRatio2To1Image.setImageResource(R.drawable.ratio_2_1);
                cropRatio2To3Image.setImageResource(R.drawable.ratio_2_3);
                cropCoverImage.setImageResource(R.drawable.ratio_f);
                cropRatio16To9Image.setImageResource(R.drawable.ratio_16_9);
                cropRatio9To16Image.setImageResource(R.drawable.ratio_9_16);
                cropRatio3To4Image.setImageResource(R.drawable.ratio_3_4_pressed);
                cropRatio3To2Image.setImageResource(R.drawable.ratio_3_2);

                cropCustomText.setTextColor(unselectedColor);
                cropRatio1To1Text.setTextColor(unselectedColor);
                cropRatio4To5Text.setTextColor(unselectedColor);
                cropRatio4To3Text.setTextColor(unselectedColor);
                cropRatio2To1Text.setTextColor(unselectedColor);
                cropRatio2To3Text.setTextColor(unselectedColor);
                cropCoverText.setTextColor(unselectedColor);
                cropRatio16To9Text.setTextColor(unselectedColor);
                cropRatio9To16Text.setTextColor(unselectedColor);
                cropRatio3To4Text.setTextColor(accentColor);
                cropRatio3To2Text.setTextColor(unselectedColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    cropCustomImage.setColorFilter(unselectedColor);
                    cropRatio1To1Image.setColorFilter(unselectedColor);
                    cropRatio4To5Image.setColorFilter(unselectedColor);
                    cropRatio4To3Image.setColorFilter(unselectedColor);
                    cropRatio2To1Image.setColorFilter(unselectedColor);
                    cropRatio2To3Image.setColorFilter(unselectedColor);
                    cropCoverImage.setColorFilter(unselectedColor);
                    cropRatio16To9Image.setColorFilter(unselectedColor);
                    cropRatio9To16Image.setColorFilter(unselectedColor);
                    cropRatio3To4Image.setColorFilter(accentColor);
                    cropRatio3To2Image.setColorFilter(unselectedColor);
                }
            }
        });
        // Selects the 3:2 mode and moves the highlight to the 3:2 button.
        cropRatio3To2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3.0f / 2.0f = 1.5, the reciprocal of the 2:3 value.
                cropPanel.setRatioCropRect(bitmapRect, 3.0f / 2.0f);

                cropCustomImage.setImageResource(R.drawable.ratio_original);
                cropRatio1To1Image.setImageResource(R.drawable.ratio_1_1);
                cropRatio4To5Image.setImageResource(R.drawable.ratio_4_5);
                cropRatio4To3Image.setImageResource(R.drawable.ratio_4_3);
                cropRatio2To1Image.setImageResource(R.drawable.ratio_2_1);
                cropRatio2To3Image.setImageResource(R.drawable.ratio_2_3);
                cropCoverImage.setImageResource(R.drawable.ratio_f);
                cropRatio16To9Image.setImageResource(R.drawable.ratio_16_9);
                cropRatio9To16Image.setImageResource(R.drawable.ratio_9_16);
                cropRatio3To4Image.setImageResource(R.drawable.ratio_3_4);
                cropRatio3To2Image.setImageResource(R.drawable.ratio_3_2_pressed);

                cropCustomText.setTextColor(unselectedColor);
                cropRatio1To1Text.setTextColor(unselectedColor);
                cropRatio4To5Text.setTextColor(unselectedColor);
                cropRatio4To3Text.setTextColor(unselectedColor);
                cropRatio2To1Text.setTextColor(unselectedColor);
                cropRatio2To3Text.setTextColor(unselectedColor);
                cropCoverText.setTextColor(unselectedColor);
                cropRatio16To9Text.setTextColor(unselectedColor);
                cropRatio9To16Text.setTextColor(unselectedColor);
                cropRatio3To4Text.setTextColor(unselectedColor);
                cropRatio3To2Text.setTextColor(accentColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    cropCustomImage.setColorFilter(unselectedColor);
                    cropRatio1To1Image.setColorFilter(unselectedColor);
                    cropRatio4To5Image.setColorFilter(unselectedColor);
                    cropRatio4To3Image.setColorFilter(unselectedColor);
                    cropRatio2To1Image.setColorFilter(unselectedColor);
                    cropRatio2To3Image.setColorFilter(unselectedColor);
                    cropCoverImage.setColorFilter(unselectedColor);
                    cropRatio16To9Image.setColorFilter(unselectedColor);
                    cropRatio9To16Image.setColorFilter(unselectedColor);
                    cropRatio3To4Image.setColorFilter(unselectedColor);
                    cropRatio3To2Image.setColorFilter(accentColor);
                }
            }
        });

        // Leaves without saving: no file is written and no preference is changed.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.clipboard_scale_out);
            }
        });
        // An AsyncTask instance can execute only once, so every press cancels the previous task
        // and builds a new one. Any exception from starting the task is swallowed, which leaves
        // the activity open without a save.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (saveTask != null) {
                        saveTask.cancel(true);
                        saveTask = null;
                    }
                    saveTask = new SaveCropTask();
                    // The crop is taken from what the layout currently shows, as captured in
                    // onPreExecute, not from this argument.
                    saveTask.execute(originalBitmap);
                } catch (Exception e) {
                    // 忽略
                }
            }
        });
    }

    /**
     * Inner, non-static task, so it can reach the activity's views, files directory and bitmap
     * fields. onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
     * thread, so all view access sits in the first and last steps.
     */
    public final class SaveCropTask extends AsyncTask<Bitmap, Void, Bitmap> {

        /**
         * A copy of the crop panel's rectangle made when the task starts, so dragging the crop
         * frame during the save cannot change the region that gets written.
         */
        private RectF cropRect;
        /**
         * ARGB_8888 capture of imageLayout's drawing; at 4 bytes per pixel a 1080 × 1500 layout
         * needs 6,480,000 bytes.
         */
        private Bitmap snapshot;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner starts before the capture, so the user sees progress while the layout is
            // drawn into the new bitmap.
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.start();
            try {
                // Views may only be touched on the UI thread, which is why the rectangle and the
                // drawing are captured here and not in doInBackground.
                cropRect = new RectF(cropPanel.getCropRect());
                // A zero-sized layout makes createBitmap throw, and a large one can run out of
                // memory. Both are caught here, leaving snapshot or cropRect null, so the
                // background step fails and returns null.
                snapshot = Bitmap.createBitmap(imageLayout.getWidth(), imageLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(snapshot);
                // Draws the container and its children into the new bitmap at the container's own
                // size, so that bitmap's pixel coordinates match the view's.
                imageLayout.draw(canvas);
            } catch (Exception | OutOfMemoryError e) {
                // 忽略
            }
        }

        /**
         * After cancel these run on the UI thread in place of onPostExecute; both only defer to
         * AsyncTask's own handling.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
        }

        /**
         * The Bitmap parameters are not read. The source is the current drawing of imageLayout,
         * cropped by the crop panel's rectangle, both taken on the UI thread when the task starts.
         */
        @Override
        public Bitmap doInBackground(Bitmap... params) {
            Bitmap bitmap = null;
            try {
                // A null rect or snapshot from a failed capture makes a step below throw, and the
                // catch then leaves the result null.
                RectF rect = cropRect;

                Bitmap original = snapshot;
                // Math.round turns the float rectangle into whole pixels, rounding halves up: left
                // 12.4, top 80.6, width 300.5 and height 400.49 become 12, 81, 301 and 400.
                croppedBitmap = BitmapUtils.cropBitmap(original,
                        Math.round(rect.left), Math.round(rect.top),
                        Math.round(rect.width()), Math.round(rect.height()),
                        true);

                // The file name is fixed, so each successful save overwrites the previous result
                // in the app's private files directory.
                File jpgFile = new File(getFilesDir(), "clipboardscale.jpg");
                FileOutputStream fileOutputStream = new FileOutputStream(jpgFile);
                // Quality 100 is the top of the 0 to 100 range that Bitmap.compress accepts.
                croppedBitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        fileOutputStream);
                // In the shown code the saved path goes to other code only through this preference
                // key, so the key string must match wherever it is read; apply() stores it in
                // memory at once and writes to disk asynchronously.
                PreferenceManager.getDefaultSharedPreferences(ClipboardScaleActivity.this).edit()
                        .putString("clipboard_scale_result_file_path", jpgFile.getAbsolutePath())
                        .apply();
                // Flushing and closing release the file handle; an exception anywhere before this
                // point skips them and leaves the result null.
                fileOutputStream.flush();
                fileOutputStream.close();

                // The result is non-null only when every step above succeeded; any exception or
                // OutOfMemoryError leaves it null, which onPostExecute treats as failure.
                bitmap = croppedBitmap;
            } catch (Exception | OutOfMemoryError e) {
                // 忽略
            }
            return bitmap;
        }

        /**
         * Runs on the UI thread after a task that was not cancelled, and always stops the spinner
         * first.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try {
                loadingImage.setVisibility(View.GONE);
                loadingImage.stop();
                // Success closes the activity with the same exit animation as the other ways out,
                // leaving the JPEG file and the preference behind for other code.
                if (bitmap != null) {
                    finish();
                    overridePendingTransition(0, R.anim.clipboard_scale_out);
                } else {
                    // On failure the activity stays open with its current crop, and commit can be
                    // pressed again to start a new task.
                    ToastUtils.makeText(ClipboardScaleActivity.this, R.string.error, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // 忽略
            }
        }
    }
}
