package com.brinelin.imageeditlibrary.editimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.brinelin.imageeditlibrary.editimage.fragment.MirrorFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.Os13StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.RotateFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TiltShiftFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.VignetteFragment;
import com.brinelin.imageeditlibrary.editimage.ui.AddTextFragment;
import com.brinelin.imageeditlibrary.editimage.ui.TextPiece;
import com.brinelin.imageeditlibrary.editimage.ui.TextStickerView;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.example.fontlibs.FontTextSticker;

import app.image.library.util.BitmapUtils;
import app.imagetask.TagMergeTask;
import app.common.util.AppVariant;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 图片编辑主页面
 */
public class EditImageActivity extends BaseCommonActivity {

    public LinearLayout bottomBarLayout;
    public RotateFragment rotateFragment;
    public CropFragment cropFragment;
    public FilterListFragment filterListFragment;
    public StirckerFragment stickerFragment;
    public AddTextFragment addTextFragment;
    public AddTagFragment addTagFragment;
    public FrameFragment frameFragment;
    public DoodleFragment doodleFragment;
    public ColorMatrixFragment colorMatrixFragment;
    public TiltShiftFragment tiltShiftFragment;
    public VignetteFragment vignetteFragment;
    public BackgroundFragment backgroundFragment;
    public BorderFragment borderFragment;
    public MirrorFragment mirrorFragment;
    public FlareFragment flareFragment;
    public ClipboardFrameFragment clipboardFrameFragment;
    public Os13StickerFragment os13StickerFragment;
    public CoolS20StickerFragment coolS20StickerFragment;
    /**
     * These are the text stickers leaving edit mode in mode 0. A non-empty list also triggers a
     * container snapshot.
     */
    public ArrayList<FontTextSticker> textStickers = new ArrayList<>();
    /**
     * The shared formatter produces 15 characters: an 8-digit date, an underscore and a 6-digit
     * time. SimpleDateFormat is not thread-safe, so use this instance from one thread at a time.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    // Applies the pending edit of the current mode, then continues with processImageAsync()
    public static void applyCurrentMode(EditImageActivity activity) {
        switch (activity.mode) {
            case 0:
                if (activity.stickerView.getStickerCount() > 0) {
                    // The border and icons are hidden so they are not part of the snapshot taken
                    // below.
                    activity.stickerView.setShowBorder(false);
                    activity.stickerView.setShowIcons(false);
                }
                if (activity.textStickers.size() > 0) {
                    // Leaving edit mode on every text sticker removes its editing decoration
                    // before drawing.
                    for (int i = 0; i < activity.textStickers.size(); i++) {
                        activity.textStickers.get(i).setInEdit(false);
                    }
                }
                if (activity.textStickerView.getChildCount() != 0) {
                    activity.textStickerView.clearSelection();
                    int childCount = activity.textStickerView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        TextPiece child = (TextPiece) activity.textStickerView.getChildAt(i);
                        if (child != null &&
                                TextUtils.isEmpty(child.getText())) {
                            // Empty pieces lose their hint so that the placeholder text is not
                            // drawn into the image.
                            child.editText.setHint("");
                        }
                    }
                }
                if (activity.tagStickerView.getChildCount() != 0) {
                    // The selection is cleared and the controls are hidden before the tag merge,
                    // so no handles are merged into the image.
                    activity.tagStickerView.clearSelection();
                    activity.tagStickerView.hideControls();
                }
                // Snapshots of the container bake stickers, text and overlay into mainBitmap. They
                // must run after the borders, icons, hints and selections above are hidden, or
                // those controls would be drawn into the result.
                if (activity.stickerView.getStickerCount() > 0) {
                    try {
                        // The container background is removed first so that it does not fill the
                        // area around the image in the snapshot.
                        activity.imageContainer.setBackgroundResource(0);
                        RectF rect = activity.mainImage.getBitmapRect();
                        Bitmap mBitmap = Bitmap.createBitmap(activity.imageContainer.getWidth(), activity.imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mBitmap);
                        activity.imageContainer.draw(canvas);
                        // The float rect is truncated to ints before cropping. For example, a rect
                        // of (12.7, 360.4, 1092.7, 1560.9) crops from (12, 360) with a size of
                        // 1080 x 1200. The container is drawn at full size and then cropped down
                        // to the image bounds.
                        activity.mainBitmap = BitmapUtils.cropBitmap(mBitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height(), true);
                    } catch (Exception e) {

                    }
                }
                if (activity.textStickers.size() > 0) {
                    // This block redraws the whole container and replaces mainBitmap again. If a
                    // step throws, the exception is swallowed and mainBitmap keeps its previous
                    // value.
                    try {
                        activity.imageContainer.setBackgroundResource(0);
                        RectF rect = activity.mainImage.getBitmapRect();
                        Bitmap mBitmap = Bitmap.createBitmap(activity.imageContainer.getWidth(), activity.imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mBitmap);
                        activity.imageContainer.draw(canvas);
                        activity.mainBitmap = BitmapUtils.cropBitmap(mBitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height(), true);
                    } catch (Exception e) {

                    }
                }
                if (activity.textStickerView.getChildCount() != 0) {
                    try {
                        activity.imageContainer.setBackgroundResource(0);
                        RectF rect = activity.mainImage.getBitmapRect();
                        Bitmap mBitmap = Bitmap.createBitmap(activity.imageContainer.getWidth(), activity.imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mBitmap);
                        activity.imageContainer.draw(canvas);
                        activity.mainBitmap = BitmapUtils.cropBitmap(mBitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height(), true);
                    } catch (Exception e) {

                    }
                }
                View overlay = activity.overlayView;
                if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
                    try {
                        activity.imageContainer.setBackgroundResource(0);
                        RectF rect = activity.mainImage.getBitmapRect();
                        Bitmap mBitmap = Bitmap.createBitmap(activity.imageContainer.getWidth(), activity.imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mBitmap);
                        activity.imageContainer.draw(canvas);
                        activity.mainBitmap = BitmapUtils.cropBitmap(mBitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height(), true);
                    } catch (Exception e) {

                    }
                }
                // When tags exist, the merge runs asynchronously on the current mainBitmap and
                // returns early, so processImageAsync() below is not called from here on this
                // path.
                if (activity.tagStickerView.getChildCount() != 0) {
                    TagMergeTask task = new TagMergeTask(activity);
                    task.imageMatrix = activity.mainImage.getImageViewMatrix();
                    task.execute(new Bitmap[]{activity.mainBitmap});
                    return;
                }
                break;

            case 1:
                // The sticker fragment is chosen from the package name. Only the fragment that
                // matches the running variant is used.
                if (AppVariant.isOs13(activity.getPackageName())) {
                    activity.os13StickerFragment.applyEdit();
                } else if (AppVariant.isCoolS20(activity.getPackageName())) {
                    activity.coolS20StickerFragment.applyEdit();
                } else {
                    activity.stickerFragment.applyEdit();
                }
                break;

            case 2:
                activity.filterListFragment.applyEdit();
                break;

            case 3:
                activity.cropFragment.applyEdit();
                break;

            case 4:
                activity.rotateFragment.applyEdit();
                break;

            case 5:
                activity.addTextFragment.applyEdit();
                break;

            case 6:
                activity.doodleFragment.applyEdit();
                throw null;

            case 7:
                activity.addTagFragment.applyEdit();
                break;

            case 8:
                activity.frameFragment.applyEdit();
                break;
            case 9:
                activity.colorMatrixFragment.applyEdit();
                break;
            case 10:
                activity.tiltShiftFragment.applyEdit();
                break;
            case 11:
                activity.vignetteFragment.applyEdit();
                break;
            case 12:
                activity.backgroundFragment.applyEdit();
                break;
            case 13:
                activity.borderFragment.applyEdit();
                break;
            case 14:
                activity.mirrorFragment.applyEdit();
                break;
            case 15:
                activity.flareFragment.applyEdit();
                break;
            case 16:
                // Mode 16 restores the editor layout instead of applying an edit.
                activity.clipboardFrameFragment.restoreEditorLayout();
                break;
            // An unknown mode applies nothing and goes straight to processImageAsync().
            default:
                break;
        }
        // This is reached after every case that breaks out of the switch.
        activity.processImageAsync();
    }

    public static SimpleDateFormat getDateFormat(EditImageActivity activity) {
        return activity.dateFormat;
    }

}
