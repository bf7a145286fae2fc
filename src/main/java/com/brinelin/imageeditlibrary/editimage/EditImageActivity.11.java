package com.brinelin.imageeditlibrary.editimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.fragment.AddTagFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BorderFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ClipboardFrameFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ColorMatrixFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CoolS20StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CropFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment;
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
import com.brinelin.imageeditlibrary.editimage.ui.TextPiece;
import com.brinelin.imageeditlibrary.editimage.ui.TextStickerView;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;
import com.brinelin.imageeditlibrary.editimage.view.ColorMatrixImageView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorBottomLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorBottomRightView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorRightView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorTopLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorTopRightView;
import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;
import com.example.fontlibs.FontStickerContentLayout;
import com.example.fontlibs.FontTextSticker;
import com.example.fontlibs.FontTextStickerEditLayout;

import app.common.util.AppVariant;
import common.util.AppConfig;
import app.common.util.toast.ToastUtils;
import app.image.library.util.BitmapUtils;
import app.media.core.editor.state.ImageSize;
import app.media.core.editor.state.RotationInfo;
import app.filterclick.VignetteBitmapRunnable;

public class EditImageActivity extends BaseCommonActivity {

    public ColorMatrixFragment colorMatrixFragment;
    public StirckerFragment stickerFragment;
    public Os13StickerFragment os13StickerFragment;
    public CoolS20StickerFragment coolS20StickerFragment;

    public AddTextFragment addTextFragment;

    public MainMenuFragment mainMenuFragment;
    public FilterListFragment filterListFragment;

    public CropFragment cropFragment;

    public DoodleFragment doodleFragment;


    public RotateFragment rotateFragment;
    public MirrorFragment mirrorFragment;

    public BorderFragment borderFragment;
    public BackgroundFragment backgroundFragment;

    public FrameFragment frameFragment;
    public AddTagFragment addTagFragment;

    public TiltShiftFragment tiltShiftFragment;
    public VignetteFragment vignetteFragment;
    public FlareFragment flareFragment;

    public ClipboardFrameFragment clipboardFrameFragment;

    public SeekBar seekBar;
    public ImageView imageView;
    public LinearLayout linearLayout;
    public ImageView extraImageView;
    public FrameLayout frameLayout;
    public LinearLayout toolLayout;
    public LinearLayout optionLayout;
    public FrameLayout contentFrame;
    public TextView textView;
    public SeekBar extraSeekBar;
    public TextView valueText;
    public LinearLayout settingLayout;
    public TextView tipText;
    public ColorMatrixImageView colorMatrixImageView;
    public FontStickerContentLayout fontStickerContentLayout;
    public FontTextStickerEditLayout fontTextStickerEditLayout;
    public VignetteImageView vignetteImageView;
    public FontTextSticker fontTextSticker;
    public TextView labelText;
    public BorderView borderView;
    public FrameLayout overlayFrame;
    public ImageView overlayImageView;


    /**
     * Click handler for the apply button. It switches on the activity's mode, commits the open
     * tool's edit, and returns the editor to the main menu. Mode numbers match the page indices in
     * EditPagerAdapter.
     */
    public final class ModeClickListener implements View.OnClickListener {

        private ModeClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Text stickers are shown first for every mode. Mode 2 hides them again when the ad
            // gate takes over the click.
            showTextStickers();
            // Only mode 2 can set this. While it stays false, the overlay frame is re-shown at the
            // end of onClick.
            boolean isHandleByAdGate = false;
            switch (mode) {
                case 1:
                    // The sticker fragment is picked with the same package tests as page 1 in
                    // EditPagerAdapter.getItem. If one changes, the other must change too, or the
                    // wrong fragment is closed.
                    if (AppVariant.isOs13(getPackageName())) {
                        os13StickerFragment.backToMain();
                    } else if (AppVariant.isCoolS20(getPackageName())) {
                        coolS20StickerFragment.backToMain();
                    } else {
                        stickerFragment.backToMain();
                    }
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    // The banner comes back only when both "is_remove_ad" and "is_prime_month" are
                    // false or absent, and adLayout exists. Every branch below repeats this check
                    // with the same keys.
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    // Variants reported by isPromoHidden keep the promo area gone after leaving a
                    // tool.
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // A true result means the ad gate has handled the click. The header stays
                    // hidden, the edit mode flag is left as it is, and the overlay is not
                    // re-shown.
                    isHandleByAdGate = filterListFragment.resolveAdGate();
                    if (!isHandleByAdGate) {
                        headerBar.setVisibility(View.VISIBLE);
                        headerLeftButton.setVisibility(View.VISIBLE);
                        headerRightButton.setVisibility(View.VISIBLE);
                        AppConfig.isInEditMode = false;
                        if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                                && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                                && adLayout != null) {
                            adLayout.setVisibility(View.VISIBLE);
                        }
                        if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                            promoLayout.setVisibility(View.GONE);
                        }
                    } else {
                        hideTextStickers();
                    }
                    break;
                case 3:
                    (cropFragment.cropTask = cropFragment.new CropTask()).execute(cropFragment.activity.mainBitmap);
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                case 4: {
                    RotateFragment fragment = rotateFragment;
                    try {
                        RotateImageView rotateView = fragment.rotateImageView;
                        if (rotateView != null) {
                            // Set before drawing so the view renders for saving. It is cleared
                            // again on both the success path and the failure path.
                            rotateView.setIsToSaveBitmap(true);
                            fragment.angleSeekBar.setProgress(45);
                            // Draws the rotate view at its current on-screen size into an
                            // ARGB_4444 bitmap. A zero width or height makes createBitmap throw,
                            // which falls into the catch below.
                            Bitmap bitmap = Bitmap.createBitmap(fragment.rotateImageView.getWidth(), fragment.rotateImageView.getHeight(),
                                    Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(bitmap);
                            ImageView rotateImage = fragment.rotateImageView;
                            // Lays the view out at its layout-param size before drawing, so the
                            // canvas matches those dimensions.
                            rotateImage.layout(0, 0, rotateImage.getLayoutParams().width, fragment.rotateImageView.getLayoutParams().height);
                            fragment.rotateImageView.draw(canvas);
                            // Cuts the rounded imageRect out of the drawn view. For example, a
                            // rect (10.4, 20.6, 510.4, 320.6) becomes x 10, y 21, 500 by 300.
                            Bitmap result = BitmapUtils.cropBitmap(bitmap, Math.round(fragment.imageRect.left),
                                    Math.round(fragment.imageRect.top), Math.round(fragment.imageRect.width()),
                                    Math.round(fragment.imageRect.height()));
                            // 按顺时针旋转次数旋转结果图
                            int clockwiseTurns = fragment.clockwiseTurns;
                            // Values other than 1, 2 or 3 leave the result unrotated. Each turn
                            // step makes a new filtered bitmap.
                            if (clockwiseTurns == 1) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(90.0F);
                                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                            } else if (clockwiseTurns == 2) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(180.0F);
                                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                            } else if (clockwiseTurns == 3) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(270.0F);
                                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                            }
                            // 按逆时针旋转次数旋转结果图
                            int counterClockwiseTurns = fragment.counterClockwiseTurns;
                            // Applied after the clockwise turns. With one turn each way the image
                            // ends at 0°, but two extra bitmaps are still created.
                            if (counterClockwiseTurns == 1) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(-90.0F);
                                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                            } else if (counterClockwiseTurns == 2) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(-180.0F);
                                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                            } else if (counterClockwiseTurns == 3) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(-270.0F);
                                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                            }
                            // The new bitmap replaces the main image, and the fragment is marked
                            // as applied before going back to the menu.
                            fragment.activity.updateMainBitmap(result);
                            fragment.isApplied = true;
                            fragment.backToMain();
                            fragment.rotateImageView.setIsToSaveBitmap(false);
                        }
                    } catch (Exception e) {
                        // On any failure the stored original bitmap is restored. The fragment is
                        // still marked applied, so the tool closes the same way as on success.
                        fragment.activity.updateMainBitmap(fragment.originalBitmap);
                        fragment.isApplied = true;
                        fragment.backToMain();
                        fragment.rotateImageView.setIsToSaveBitmap(false);
                    }
                    // This also runs when rotateImageView is null, even though nothing was applied
                    // in that case.
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    // 旋转 90/270 度时交换记录的宽高
                    if (ImageSize.width != 0 && ImageSize.height != 0
                            && RotationInfo.degree != -1 && (Math.abs(0 - RotationInfo.degree) == 90
                            || Math.abs(0 - RotationInfo.degree) == 270)) {
                        // Temporary value for the swap.
                        int inkT = ImageSize.width;
                        ImageSize.width = ImageSize.height;
                        ImageSize.height = inkT;
                    }
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 5: {
                    // Every child of textPieceContainer must be a TextPiece. Any other view type
                    // makes the cast throw.
                    for (int k = 0; k < textPieceContainer.getChildCount(); k++) {
                        TextPiece textPiece = (TextPiece) textPieceContainer.getChildAt(k);
                        textPiece.isFinished = true;
                    }
                    AddTextFragment fragment = addTextFragment;
                    TextStickerView textStickerView = fragment.textStickerView;
                    // The selection is reset before deselecting, so no text stays in edit state
                    // after leaving the tool.
                    textStickerView.resetState();
                    textStickerView.selectedText = null;
                    if (textStickerView.isSelected) {
                        textStickerView.deselect();
                    }
                    // This branch leaves the tool itself instead of calling backToMain: it turns
                    // off scaling, sets mode and page to 0, and clears the apply button, title and
                    // text panel.
                    fragment.activity.mainImage.setScaleEnabled(false);
                    BaseCommonActivity baseActivity = fragment.activity;
                    baseActivity.mode = 0;
                    baseActivity.viewPager.setCurrentItem(0);
                    fragment.activity.applyButton.setVisibility(View.GONE);
                    fragment.activity.modeTitle.setText("");
                    fragment.activity.textPanel.setVisibility(View.GONE);
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 6:
                    // 此模式下直接抛出空指针异常
                    throw null;
                case 7:
                    // The tag selection is cleared before backToMain.
                    tagContainer.clearSelection();
                    addTagFragment.backToMain();
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                case 8: {
                    FrameFragment fragment = frameFragment;
                    // Any save still running is cancelled first, so only one frame save task is
                    // active.
                    AsyncTask runningTask = fragment.frameTask;
                    if (runningTask != null) {
                        runningTask.cancel(true);
                    }
                    (fragment.frameTask = fragment.new FrameSaveTask()).imageMatrix = fragment.activity.mainImage.getImageViewMatrix();
                    fragment.frameTask.execute(fragment.frameView.getFrameCanvasBitmap());
                    // The frame selection goes back to the first entry once the save has started.
                    fragment.frameView.selectedIndex = 0;
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 16:
                    // 隐藏裁剪框架 UI
                    if (clipFrameView != null) {
                        clipFrameView.setVisibility(View.GONE);
                    }

                    // Stores the current selection before the frame is shown again below.
                    clipboardFrameFragment.saveSelectionState();

                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }

                    // 延迟显示裁剪框架
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 显示裁剪框架
                            if (clipFrameView != null) {
                                clipFrameView.setVisibility(View.VISIBLE);
                                clipFrameView.setClipRectF(mainImage.getBitmapRect());
                                clipFrameView.invalidate();
                            }
                            refreshClipFrame();
                        }
                    }, 500);
                    break;
                case 14: {
                    MirrorFragment fragment = mirrorFragment;
                    try {
                        // Mode 1 draws the four-view container. Any other value draws the two-view
                        // container.
                        if (fragment.mirrorMode == 1) {
                            MirrorTopLeftView topLeftView = fragment.topLeftView;
                            topLeftView.isSaving = true;
                            // Each view is shifted by +1,+1 and then by -1,-1, with an invalidate
                            // after each step. The matrix ends where it started. isSaving is set
                            // on every view before the container is drawn.
                            topLeftView.matrix.postTranslate(1.0F, 1.0F);
                            topLeftView.invalidate();
                            topLeftView.matrix.postTranslate(-1.0F, -1.0F);
                            topLeftView.invalidate();
                            MirrorTopRightView topRightView = fragment.topRightView;
                            topRightView.isSaving = true;
                            topRightView.matrix.postTranslate(1.0F, 1.0F);
                            topRightView.invalidate();
                            topRightView.matrix.postTranslate(-1.0F, -1.0F);
                            topRightView.invalidate();
                            MirrorBottomLeftView bottomLeftView = fragment.bottomLeftView;
                            bottomLeftView.isSaving = true;
                            bottomLeftView.matrix.postTranslate(1.0F, 1.0F);
                            bottomLeftView.invalidate();
                            bottomLeftView.matrix.postTranslate(-1.0F, -1.0F);
                            bottomLeftView.invalidate();
                            MirrorBottomRightView bottomRightView = fragment.bottomRightView;
                            bottomRightView.isSaving = true;
                            bottomRightView.matrix.postTranslate(1.0F, 1.0F);
                            bottomRightView.invalidate();
                            bottomRightView.matrix.postTranslate(-1.0F, -1.0F);
                            bottomRightView.invalidate();
                            // Renders the whole container at its laid-out size in ARGB_8888 and
                            // uses the result as the new main image.
                            Bitmap bitmap = Bitmap.createBitmap(fragment.fourMirrorContainer.getWidth(), fragment.fourMirrorContainer.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            fragment.fourMirrorContainer.draw(canvas);
                            fragment.activity.updateMainBitmap(bitmap);
                            fragment.isApplied = true;
                            fragment.exitMirrorMode();
                        } else {
                            MirrorLeftView leftView = fragment.leftView;
                            leftView.isSaving = true;
                            leftView.matrix.postTranslate(1.0F, 1.0F);
                            leftView.invalidate();
                            leftView.matrix.postTranslate(-1.0F, -1.0F);
                            leftView.invalidate();
                            MirrorRightView rightView = fragment.rightView;
                            rightView.isSaving = true;
                            rightView.matrix.postTranslate(1.0F, 1.0F);
                            rightView.invalidate();
                            rightView.matrix.postTranslate(-1.0F, -1.0F);
                            rightView.invalidate();
                            Bitmap bitmap = Bitmap.createBitmap(fragment.twoMirrorContainer.getWidth(), fragment.twoMirrorContainer.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            fragment.twoMirrorContainer.draw(canvas);
                            fragment.activity.updateMainBitmap(bitmap);
                            fragment.isApplied = true;
                            fragment.exitMirrorMode();
                        }
                    } catch (Exception e) {
                        fragment.isApplied = false;
                        fragment.exitMirrorMode();
                    }
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 13: {
                    BorderFragment fragment = borderFragment;
                    // The border view's combined output replaces the main bitmap directly, with no
                    // background task.
                    Bitmap compoundBitmap = fragment.borderView.getCompoundBitmap();
                    fragment.activity.updateMainBitmap(compoundBitmap);
                    fragment.isApplied = true;
                    fragment.backToMain();
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 12: {
                    BackgroundFragment fragment = backgroundFragment;
                    // Same pattern as the border branch, using the background view's combined
                    // bitmap.
                    Bitmap compoundBitmap = fragment.backgroundView.getCompoundBitmap();
                    fragment.activity.updateMainBitmap(compoundBitmap);
                    fragment.isApplied = true;
                    fragment.backToMain();
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 9:
                    // The color matrix is applied asynchronously to the current main bitmap. The
                    // header is restored without waiting for the task.
                    colorMatrixFragment.new ApplyColorMatrixTask().execute(colorMatrixFragment.activity.mainBitmap);
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                case 10:
                    // The bitmap is read at click time. Later changes to mainBitmap do not reach
                    // this task.
                    Bitmap bmp = tiltShiftFragment.activity.mainBitmap;
                    tiltShiftFragment.new ApplyTiltShiftTask().execute(bmp);
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                case 11: {
                    VignetteFragment fragment = vignetteFragment;
                    // At zero alpha the unvignetted origin bitmap is committed straight away.
                    if (fragment.vignetteView.getPaintAlpha() == 0.0F) {
                        Bitmap originBitmap = fragment.vignetteView.getOriginBitmap();
                        // With no origin bitmap, the current main bitmap is set again and an error
                        // toast is shown. This happens only while the fragment is still attached.
                        if (originBitmap == null) {
                            EditImageActivity editActivity = fragment.activity;
                            editActivity.updateMainBitmap(editActivity.mainBitmap);
                            fragment.backToMain();
                            if (fragment.getActivity() != null) {
                                // Toast failures are ignored so the header restore below still
                                // runs.
                                try {
                                    ToastUtils.makeText(fragment.getActivity(), com.s.camera.v2.R.string.error, 0).show();
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            fragment.activity.updateMainBitmap(originBitmap);
                            fragment.backToMain();
                        }
                    } else {
                        // Otherwise the alpha is set to 0 first. The bitmap work is posted 50 ms
                        // later on the main thread instead of running inline.
                        fragment.vignetteView.setPaintAlpha(0.0F);
                        new Handler().postDelayed(new VignetteBitmapRunnable(fragment), 50L);
                    }
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 15:
                    // The flare tool only goes back to the menu. No bitmap is committed in this
                    // branch.
                    flareFragment.backToMain();
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;

                default:
                    // Unknown modes only clear the edit flag. The header and banner are left as
                    // they are, but the overlay below is still re-shown.
                    AppConfig.isInEditMode = false;
                    break;
            }
            // The overlay frame appears 200 ms after leaving a tool. It is skipped when the ad
            // gate has taken the click.
            if (!isHandleByAdGate) {
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // overlayFrame is checked here because it is read only when the delayed
                        // task runs.
                        if (overlayFrame != null) {
                            overlayFrame.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);
            }
        }
    }


    /**
     * Pager for the editor. Index 0 is the main menu, and indices 1 to 16 are the tools that
     * ModeClickListener handles by the same numbers.
     */
    public final class EditPagerAdapter extends FragmentPagerAdapter {

        public EditPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // The activity's own fragment fields are returned, not new instances. They must be set
            // before the pager asks for a page.
            switch (index) {
                case 0:
                    return mainMenuFragment;
                case 1:
                    // Must match the package tests in ModeClickListener for mode 1.
                    if (AppVariant.isOs13(getPackageName())) {
                        return os13StickerFragment;
                    } else if (AppVariant.isCoolS20(getPackageName())) {
                        return coolS20StickerFragment;
                    } else {
                        return stickerFragment;
                    }
                case 2:
                    return filterListFragment;
                case 3:
                    return cropFragment;
                case 4:
                    return rotateFragment;
                case 5:
                    return addTextFragment;
                case 6:
                    return doodleFragment;
                case 7:
                    return addTagFragment;
                case 8:
                    return frameFragment;
                case 9:
                    return colorMatrixFragment;
                case 10:
                    return tiltShiftFragment;
                case 11:
                    return vignetteFragment;
                case 12:
                    return backgroundFragment;
                case 13:
                    return borderFragment;
                case 14:
                    return mirrorFragment;
                case 15:
                    return flareFragment;
                case 16:
                    return clipboardFrameFragment;
            }
            // Indices outside 0 to 16 get a new MainMenuFragment that is not kept in any field.
            return new MainMenuFragment();
        }

        @Override
        public int getCount() {
            // 1个主菜单 + 16个功能页面 = 17
            return 17;
        }
    }

}
