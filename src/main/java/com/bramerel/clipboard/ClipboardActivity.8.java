package com.bramerel.clipboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;

import com.base.common.imagezoom.ImageViewTouch;
import com.bramerel.sticker.StickerView;
import com.s.camera.v2.R;

import lib.design.app.common.util.toast.ToastUtils;
import app.image.library.util.BitmapUtils;
import app.common.core.utils.FileUtils;
import app.clipboard.ui.StickerDrawable;
import lib.sticker.model.StickerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing screen that lays decorative frame pieces around the image, blurs bitmaps and exports the
 * canvas or the current sticker.
 */
public class ClipboardActivity extends AppCompatActivity {
    public Bitmap workingBitmap;
    public Bitmap displayBitmap;
    public ImageViewTouch imageView;
    public RectF clipRect;
    public boolean isTransparentBg;
    public ClipboardFrameView frameView;
    public StickerView stickerView;
    public FrameLayout canvasContainer;
    /**
     * Set by applyFrameLayout2: false for layouts 0 and 1, true for layouts 2 to 10, unchanged for
     * any other index.
     */
    public boolean clipActive = false;
    public boolean frameActive;
    public int imageWidth;
    public int imageHeight;
    public SaveBitmapTask saveTask;

    // ── Frame layout ─────────────────────────────────────────────────────

    public void applyFrameLayout2(int frameIndex, String assetDir) {
        // Layouts that load two pieces read the first two entries, so their folder must hold at
        // least two files.
        List<File> files = FileUtils.listFiles(assetDir);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            paths.add(files.get(i).getAbsolutePath());
        }
        // The frame pieces are sized from the image's on-screen rect, so call this only after the
        // image has been laid out.
        RectF bitmapRect = this.imageView.getBitmapRect();
        // Any index, including an unknown one that hits the default branch, leaves this clip rect
        // in place. Only layout 0 clears it.
        this.frameView.setClipRectF(bitmapRect);
        switch (frameIndex) {
            case 0: {
                this.clipActive = false;
                this.frameView.setClipRectF(null);
                this.frameView.invalidate();
                break;
            }
            case 1: {
                this.clipActive = false;
                Bitmap bitmap;
                Bitmap bitmap2;
                // The folder's listing order is not relied on. The file whose name matches picks
                // the slot, and the other file takes the remaining slot.
                if (paths.get(0).contains("leftTop.png")) {
                    bitmap = BitmapFactory.decodeFile(paths.get(0));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(1));
                } else {
                    bitmap = BitmapFactory.decodeFile(paths.get(1));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(0));
                }

                // Half the rect width, with the height kept at the source aspect ratio. A 1000 px
                // rect and a 200x100 piece give 500 wide and 500 / 200 * 100 = 250 high.
                Bitmap leftTopBitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        (int) bitmapRect.width() / 2,
                        (int) ((bitmapRect.width() / 2.0f / bitmap.getWidth()) * bitmap.getHeight()),
                        true);

                Bitmap otherBitmap = Bitmap.createScaledBitmap(
                        bitmap2,
                        (int) bitmapRect.width() / 2,
                        (int) ((bitmapRect.width() / 2.0f / bitmap2.getWidth()) * bitmap2.getHeight()),
                        true);

                // The eight flags line up with the eight bitmap slots below. Going by the matched
                // names, slot 1 is leftTop, 3 rightTop, 4 left, 6 leftBottom, 7 bottom and 8
                // rightBottom. Every slot that is made visible also gets a bitmap.
                this.frameView.setEdgeVisibility(true, false, false, false, false, false, false, true);
                this.frameView.setEdgeBitmaps(leftTopBitmap, null, null, null, null, null, null, otherBitmap);
                this.frameView.invalidate();
                break;
            }
            case 2: {
                this.clipActive = true;
                Bitmap bitmap = null;
                Bitmap bitmap2 = null;
                if (paths.get(0).contains("rightTop.png")) {
                    bitmap = BitmapFactory.decodeFile(paths.get(0));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(1));
                } else {
                    bitmap = BitmapFactory.decodeFile(paths.get(1));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(0));
                }
                // Same half-width rule as layout 1. The rightTop piece goes to slot 3 and the
                // other file to slot 6.
                Bitmap bitmap3 = Bitmap.createScaledBitmap(bitmap, (int) bitmapRect.width() / 2, (int) ((bitmapRect.width() / 2.0f / bitmap.getWidth()) * ((float) bitmap.getHeight())), true);
                Bitmap bitmap4 = Bitmap.createScaledBitmap(bitmap2, (int) bitmapRect.width() / 2, (int) ((bitmapRect.width() / 2.0f / bitmap2.getWidth()) * ((float) bitmap2.getHeight())), true);
                this.frameView.setEdgeVisibility(false, false, true, false, false, true, false, false);
                this.frameView.setEdgeBitmaps(null, null, bitmap3, null, null, bitmap4, null, null);
                this.frameView.invalidate();
                break;
            }
            case 3: {
                this.clipActive = true;
                Bitmap bitmapFromFile = BitmapFactory.decodeFile(paths.get(0));
                // One piece stretched to the full rect width. The float width divided by the int
                // width is float division, so 1000 / 400 * 50 gives 125 high.
                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmapFromFile, (int) bitmapRect.width(), (int) ((bitmapRect.width() / bitmapFromFile.getWidth()) * ((float) bitmapFromFile.getHeight())), true);
                this.frameView.setEdgeVisibility(false, true, false, false, false, false, false, false);
                this.frameView.setEdgeBitmaps(null, bitmap2, null, null, null, null, null, null);
                this.frameView.invalidate();
                break;
            }
            case 4: {
                this.clipActive = true;
                String leftTopPath = null;
                String rightTopPath = null;
                String leftBottomPath = null;
                String rightBottomPath = null;
                // Each path fills at most one slot. All four corner files must exist, because a
                // corner left null is still decoded and scaled below.
                for (int i = 0; i < paths.size(); i++) {
                    if (paths.get(i).contains("leftTop.png")) { leftTopPath = paths.get(i); }
                    else if (paths.get(i).contains("rightTop.png")) { rightTopPath = paths.get(i); }
                    else if (paths.get(i).contains("leftBottom.png")) { leftBottomPath = paths.get(i); }
                    else if (paths.get(i).contains("rightBottom.png")) { rightBottomPath = paths.get(i); }
                }
                Bitmap bitmap = BitmapFactory.decodeFile(leftTopPath);
                Bitmap bitmap2 = BitmapFactory.decodeFile(rightTopPath);
                Bitmap bitmap3 = BitmapFactory.decodeFile(leftBottomPath);
                Bitmap bitmap4 = BitmapFactory.decodeFile(rightBottomPath);
                // Corners are a quarter of the rect width. A 1000 px rect and an 80x120 piece give
                // 250 wide and 250 / 80 * 120 = 375 high.
                Bitmap bitmap5 = Bitmap.createScaledBitmap(bitmap, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap.getWidth()) * ((float) bitmap.getHeight())), true);
                Bitmap bitmap6 = Bitmap.createScaledBitmap(bitmap2, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap2.getWidth()) * ((float) bitmap2.getHeight())), true);
                Bitmap bitmap7 = Bitmap.createScaledBitmap(bitmap3, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap3.getWidth()) * ((float) bitmap3.getHeight())), true);
                Bitmap bitmap8 = Bitmap.createScaledBitmap(bitmap4, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap4.getWidth()) * ((float) bitmap4.getHeight())), true);
                this.frameView.setEdgeVisibility(true, false, true, false, false, true, false, true);
                this.frameView.setEdgeBitmaps(bitmap5, null, bitmap6, null, null, bitmap7, null, bitmap8);
                this.frameView.invalidate();
                break;
            }
            case 5: {
                this.clipActive = true;
                Bitmap bitmap = null;
                Bitmap bitmap2 = null;
                if (paths.get(0).contains("left.png")) {
                    bitmap = BitmapFactory.decodeFile(paths.get(0));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(1));
                } else {
                    bitmap = BitmapFactory.decodeFile(paths.get(1));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(0));
                }
                // Side pieces fit the full rect height and take their width from the aspect ratio.
                // An 800 px rect and a 100x400 piece give 200 x 800.
                Bitmap bitmap3 = Bitmap.createScaledBitmap(bitmap, (int) ((bitmapRect.height() / ((float) bitmap.getHeight())) * ((float) bitmap.getWidth())), (int) bitmapRect.height(), true);
                Bitmap bitmap4 = Bitmap.createScaledBitmap(bitmap2, (int) ((bitmapRect.height() / ((float) bitmap2.getHeight())) * ((float) bitmap2.getWidth())), (int) bitmapRect.height(), true);
                this.frameView.setEdgeVisibility(false, false, false, true, true, false, false, false);
                this.frameView.setEdgeBitmaps(null, null, null, bitmap3, bitmap4, null, null, null);
                this.frameView.invalidate();
                break;
            }
            case 6: {
                this.clipActive = true;
                Bitmap bitmap = null;
                Bitmap bitmap2 = null;
                if (paths.get(0).contains("left.png")) {
                    bitmap = BitmapFactory.decodeFile(paths.get(0));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(1));
                } else {
                    bitmap = BitmapFactory.decodeFile(paths.get(1));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(0));
                }
                // Same loading and layout as layout 5 but from a different folder.
                Bitmap bitmap3 = Bitmap.createScaledBitmap(bitmap, (int) ((bitmapRect.height() / ((float) bitmap.getHeight())) * ((float) bitmap.getWidth())), (int) bitmapRect.height(), true);
                Bitmap bitmap4 = Bitmap.createScaledBitmap(bitmap2, (int) ((bitmapRect.height() / ((float) bitmap2.getHeight())) * ((float) bitmap2.getWidth())), (int) bitmapRect.height(), true);
                this.frameView.setEdgeVisibility(false, false, false, true, true, false, false, false);
                this.frameView.setEdgeBitmaps(null, null, null, bitmap3, bitmap4, null, null, null);
                this.frameView.invalidate();
                break;
            }
            case 7: {
                this.clipActive = true;
                Bitmap bitmapFromFile2 = BitmapFactory.decodeFile(paths.get(0));
                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmapFromFile2, (int) bitmapRect.width(), (int) ((bitmapRect.width() / bitmapFromFile2.getWidth()) * ((float) bitmapFromFile2.getHeight())), true);
                this.frameView.setEdgeVisibility(false, true, false, false, false, false, false, false);
                this.frameView.setEdgeBitmaps(null, bitmap2, null, null, null, null, null, null);
                this.frameView.invalidate();
                break;
            }
            case 8: {
                this.clipActive = true;
                String leftTopPath = null;
                String rightTopPath = null;
                String leftBottomPath = null;
                String rightBottomPath = null;
                for (int i = 0; i < paths.size(); i++) {
                    if (paths.get(i).contains("leftTop.png")) { leftTopPath = paths.get(i); }
                    else if (paths.get(i).contains("rightTop.png")) { rightTopPath = paths.get(i); }
                    else if (paths.get(i).contains("leftBottom.png")) { leftBottomPath = paths.get(i); }
                    else if (paths.get(i).contains("rightBottom.png")) { rightBottomPath = paths.get(i); }
                }
                Bitmap bitmap = BitmapFactory.decodeFile(leftTopPath);
                Bitmap bitmap2 = BitmapFactory.decodeFile(rightTopPath);
                Bitmap bitmap3 = BitmapFactory.decodeFile(leftBottomPath);
                Bitmap bitmap4 = BitmapFactory.decodeFile(rightBottomPath);
                Bitmap bitmap5 = Bitmap.createScaledBitmap(bitmap, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap.getWidth()) * ((float) bitmap.getHeight())), true);
                Bitmap bitmap6 = Bitmap.createScaledBitmap(bitmap2, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap2.getWidth()) * ((float) bitmap2.getHeight())), true);
                Bitmap bitmap7 = Bitmap.createScaledBitmap(bitmap3, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap3.getWidth()) * ((float) bitmap3.getHeight())), true);
                Bitmap bitmap8 = Bitmap.createScaledBitmap(bitmap4, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap4.getWidth()) * ((float) bitmap4.getHeight())), true);
                this.frameView.setEdgeVisibility(true, false, true, false, false, true, false, true);
                this.frameView.setEdgeBitmaps(bitmap5, null, bitmap6, null, null, bitmap7, null, bitmap8);
                this.frameView.invalidate();
                break;
            }
            case 9: {
                this.clipActive = true;
                String leftTopPath = null;
                String rightTopPath = null;
                String leftBottomPath = null;
                String rightBottomPath = null;
                String bottomPath = null;
                for (int i = 0; i < paths.size(); i++) {
                    // String.contains is case-sensitive. "bottom.png" does not match
                    // "leftBottom.png" or "rightBottom.png", so the bottom strip gets its own
                    // file.
                    if (paths.get(i).contains("leftTop.png")) { leftTopPath = paths.get(i); }
                    else if (paths.get(i).contains("rightTop.png")) { rightTopPath = paths.get(i); }
                    else if (paths.get(i).contains("leftBottom.png")) { leftBottomPath = paths.get(i); }
                    else if (paths.get(i).contains("rightBottom.png")) { rightBottomPath = paths.get(i); }
                    else if (paths.get(i).contains("bottom.png")) { bottomPath = paths.get(i); }
                }
                Bitmap bitmap = BitmapFactory.decodeFile(leftTopPath);
                Bitmap bitmap2 = BitmapFactory.decodeFile(rightTopPath);
                Bitmap bitmap3 = BitmapFactory.decodeFile(leftBottomPath);
                Bitmap bitmap4 = BitmapFactory.decodeFile(rightBottomPath);
                Bitmap bitmap5 = BitmapFactory.decodeFile(bottomPath);
                Bitmap bitmap6 = Bitmap.createScaledBitmap(bitmap, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap.getWidth()) * ((float) bitmap.getHeight())), true);
                Bitmap bitmap7 = Bitmap.createScaledBitmap(bitmap2, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap2.getWidth()) * ((float) bitmap2.getHeight())), true);
                Bitmap bitmap8 = Bitmap.createScaledBitmap(bitmap3, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap3.getWidth()) * ((float) bitmap3.getHeight())), true);
                Bitmap bitmap9 = Bitmap.createScaledBitmap(bitmap4, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap4.getWidth()) * ((float) bitmap4.getHeight())), true);
                // The bottom strip spans the full width, unlike the quarter-width corners. It goes
                // to slot 7, between leftBottom and rightBottom.
                Bitmap bitmap10 = Bitmap.createScaledBitmap(bitmap5, (int) bitmapRect.width(), (int) ((bitmapRect.width() / bitmap5.getWidth()) * ((float) bitmap5.getHeight())), true);
                this.frameView.setEdgeVisibility(true, false, true, false, false, true, true, true);
                this.frameView.setEdgeBitmaps(bitmap6, null, bitmap7, null, null, bitmap8, bitmap10, bitmap9);
                this.frameView.invalidate();
                break;
            }
            case 10: {
                this.clipActive = true;
                Bitmap bitmap = null;
                Bitmap bitmap2 = null;
                // Only the two lower corners: leftBottom goes to slot 6 and the other file to slot
                // 8.
                if (paths.get(0).contains("leftBottom.png")) {
                    bitmap = BitmapFactory.decodeFile(paths.get(0));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(1));
                } else {
                    bitmap = BitmapFactory.decodeFile(paths.get(1));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(0));
                }
                Bitmap bitmap3 = Bitmap.createScaledBitmap(bitmap, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap.getWidth()) * ((float) bitmap.getHeight())), true);
                Bitmap bitmap4 = Bitmap.createScaledBitmap(bitmap2, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap2.getWidth()) * ((float) bitmap2.getHeight())), true);
                this.frameView.setEdgeVisibility(false, false, false, false, false, true, false, true);
                this.frameView.setEdgeBitmaps(null, null, null, null, null, bitmap3, null, bitmap4);
                this.frameView.invalidate();
                break;
            }
            default:
                break;
        }
    }

    // ── Image processing ─────────────────────────────────────────────────

    public final Bitmap blurBitmap(Bitmap inputBitmap, int radius) {
        // A radius of 0 still returns a new mutable copy, so callers always get a bitmap separate
        // from the input.
        if (radius == 0) {
            Bitmap.Config config = inputBitmap.getConfig();
            return inputBitmap.copy(config, true);
        }
        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();
        // Blur a downscaled copy, then scale it back to the original size
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(inputBitmap, width / 8, height / 8, true);
        if (!BitmapUtils.sInitialized) {
            BitmapUtils.sInitialized = true;
            scaledBitmap = BitmapUtils.blur(scaledBitmap, radius, false);
        } else {
            scaledBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
        }
        // Scaling the small copy back up to the original size softens it further and restores the
        // caller's dimensions.
        return Bitmap.createScaledBitmap(scaledBitmap, width, height, true);
    }

    // ── Export / copy ────────────────────────────────────────────────────

    public void exportImage() {
        try {
            // Border and control icons are hidden first so they are not drawn into the exported
            // bitmap.
            this.stickerView.setShowBorder(false);
            this.stickerView.setShowIcons(false);
            // In transparent-background mode only the selected sticker is exported, not the whole
            // canvas. With no sticker selected, nothing is saved.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_select_transparent_bg", false)) {
                StickerItem currentSticker = this.stickerView.getCurrentSticker();
                if (currentSticker != null) {
                    // This cast assumes the current sticker's drawable is a StickerDrawable. Any
                    // other type throws, and the catch below shows the error toast.
                    StickerDrawable stickerDrawable = (StickerDrawable) currentSticker.getDrawable();
                    // The sticker is drawn at its intrinsic size into an ARGB_8888 bitmap, so
                    // transparent pixels keep their alpha.
                    Bitmap createBitmap = Bitmap.createBitmap(stickerDrawable.getIntrinsicWidth(), stickerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    stickerDrawable.draw(new Canvas(createBitmap));
                    // Any earlier save still running is cancelled, so only the latest export is
                    // written.
                    if (this.saveTask != null) {
                        this.saveTask.cancel(true);
                    }
                    this.saveTask = new SaveBitmapTask(null);
                    this.saveTask.execute(new Bitmap[]{createBitmap});
                    return;
                }
                return;
            }
            Bitmap snapshot = BitmapUtils.viewToBitmap(this.canvasContainer);
            // With a transparent background the whole container is saved. Otherwise the snapshot
            // is cut to the clip rect, with each edge rounded to whole pixels, so a left of 10.4
            // becomes 10.
            if (!this.isTransparentBg) {
                snapshot = BitmapUtils.cropBitmap(snapshot,
                        Math.round(this.clipRect.left), Math.round(this.clipRect.top),
                        Math.round(this.clipRect.width()), Math.round(this.clipRect.height()), true);
            }
            if (this.saveTask != null) {
                this.saveTask.cancel(true);
            }
            this.saveTask = new SaveBitmapTask(null);
            this.saveTask.execute(new Bitmap[]{snapshot});
        } catch (Exception e) {
            // Any failure while snapshotting, cropping or starting the save ends here, so the user
            // only sees the generic error text.
            ToastUtils.makeText(this, getResources().getText(R.string.error), 0).show();
        }
    }

    /**
     * Returns a mutable copy, so callers can draw on it without changing the displayed bitmap.
     */
    public Bitmap getEditedCopy() {
        try {
            Bitmap bitmap = this.displayBitmap;
            return bitmap.copy(bitmap.getConfig(), true);
        } catch (Exception e2) {
            Bitmap bitmap2 = this.workingBitmap;
            return bitmap2.copy(bitmap2.getConfig(), true);
        }
    }
}
