package com.brinelin.imageeditlibrary.editimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.example.fontlibs.FontStickerContentLayout;
import com.example.fontlibs.FontTextSticker;
import com.example.fontlibs.FontTextStickerEditLayout;

import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;
import app.common.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing screen. Text stickers are kept in textStickers, added to stickerContentLayout, and
 * edited through fontTextStickerEditLayout.
 */
public class EditImageActivity extends BaseCommonActivity {

    public HorizontalScrollView toolbarScrollView;
    public ImageView toolbarCloseButton;
    public View toolbar;
    public SeekBar brightnessSeekBar;
    public TextView titleText;
    public TextView coinText;
    public LinearLayout bottomBarLayout;
    public FontStickerContentLayout stickerContentLayout;
    public FontTextStickerEditLayout fontTextStickerEditLayout;
    public FontTextSticker currentSticker;
    public FrameLayout overlayFrame;
    public ArrayList<FontTextSticker> textStickers = new ArrayList<>();

    /**
     * Creates a text sticker, places it over the image, puts it in edit mode and opens the text
     * editor for it.
     */
    public void addTextSticker() {
        // Every other sticker leaves edit mode first, so only the new one is in edit mode.
        if (textStickers.size() > 0) {
            for (int i = 0; i < textStickers.size(); i++) {
                textStickers.get(i).setInEdit(false);
            }
        }

        int stickerY;
        int stickerX;
        RectF frameRect = mainImage.getBitmapRect();
        if (frameRect != null) {
            // The new sticker sits 40 dp below the top of the displayed image and at half the
            // rect's width.
            int bitmapTop = Math.round(frameRect.top);
            stickerY = DensityUtils.dpToPx(40.0f) + bitmapTop;
            stickerX = (int) frameRect.width() / 2;
        } else {
            // Without an image rect, the position falls back to 120 dp from the top and half the
            // screen width.
            stickerY = DensityUtils.dpToPx(120.0f);
            stickerX = BitmapUtils.getScreenWidth() / 2;
        }
        FontTextSticker sticker = new FontTextSticker(EditImageActivity.this, "Enter text", stickerX, stickerY);


        // The sticker is bounded by the screen width and a fixed height of 400 dp.
        int cropWidth = BitmapUtils.getScreenWidth();
        int cropHeight = DensityUtils.dpToPx(400.0f);
        sticker.boundsWidth = (cropWidth);
        sticker.boundsHeight = (cropHeight);
        sticker.setFontPathFromAsset("fonts/Roboto-Regular.ttf");
        sticker.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long click, so no later long-click handling runs for
                // the sticker.
                return true;
            }
        });
        sticker.setOperationListener(new FontTextSticker.OperationListener() {
            @Override
            public void onAddRequested(FontTextSticker sticker) {
                addTextSticker(sticker);
            }

            @Override
            public void onEditRequested(FontTextSticker stickerrr) {
                // The listener writes to currentSticker rather than to the sticker passed in, so
                // the text goes to whichever sticker is current when it is sent.
                fontTextStickerEditLayout.setOnTextSendListener(new FontTextStickerEditLayout.TextSendListener() {
                    @Override
                    public void onTextSend(String content) {
                        // currentSticker is null after a removal, so any text sent then is
                        // dropped.
                        if (currentSticker != null) {
                            currentSticker.setText(content);
                        }
                    }
                });
                fontTextStickerEditLayout.showTextEditor(stickerrr.getText(), stickerrr);
            }

            @Override
            public void onBringToFront(FontTextSticker sticker) {
                // If the sticker is not in the list, indexOf returns -1 and remove(-1) throws.
                // Only the list order changes here. The sticker's position in stickerContentLayout
                // is left as it is.
                final int currentIndex = textStickers.indexOf(sticker);
                if (currentIndex == textStickers.size() - 1) {
                    return;
                }
                final FontTextSticker lastSticker = textStickers.remove(currentIndex);
                // Appending at index size is the same as add(), so the sticker moves to the end of
                // the list.
                textStickers.add(textStickers.size(), lastSticker);
            }

            @Override
            public void onSelected(FontTextSticker sticker) {

                for (FontTextSticker tempSticker : textStickers) {
                    tempSticker.setInEdit(false);
                }
                // The selected sticker becomes current before the editor is bound, so edits sent
                // afterwards reach it.
                currentSticker = sticker;
                currentSticker.setInEdit(true);
                // Borders and icons of the other sticker view are hidden so only this sticker
                // shows as selected.
                if (stickerView.getStickerCount() > 0) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                }


                // 选中后回到编辑模式
                if (toolbarScrollView.getVisibility() == View.VISIBLE) {
                    // The close button is clicked rather than the toolbar being hidden directly,
                    // so that button's own handler runs.
                    toolbarCloseButton.performClick();
                }

                // 绑定这个贴纸的对象信息
                fontTextStickerEditLayout.bindSticker(sticker);
            }

            @Override
            public void onRemoved(FontTextSticker sticker) {
                textStickers.remove(sticker);
                stickerContentLayout.removeView(sticker);
                // The reference is cleared so that later text sends do nothing.
                currentSticker = null;
                // An open editor is closed through its close button so its handler runs. Otherwise
                // only the panel is hidden.
                if (fontTextStickerEditLayout.editContainer.getVisibility() == View.VISIBLE) {
                    fontTextStickerEditLayout.closeButton.performClick();
                } else {
                    fontTextStickerEditLayout.hideEditPanel();
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The sticker fills the content layout, and its own position comes from the x and y given
        // to it above.
        stickerContentLayout.addView(sticker, params);
        sticker.setStartTime(0);
        sticker.setEndTime(2000);
        sticker.setTimeStamp(System.currentTimeMillis());
        // The sticker is added to the list and made current before the editor opens, so the first
        // text sent goes to it.
        textStickers.add(sticker);
        currentSticker = sticker;
        sticker.setInEdit(true);
        // This listener is set again for every new sticker and replaces any earlier one.
        fontTextStickerEditLayout.setOnTextSendListener(new FontTextStickerEditLayout.TextSendListener() {
            @Override
            public void onTextSend(String content) {
                if (currentSticker != null) {
                    currentSticker.setText(content);
                }
            }
        });
        fontTextStickerEditLayout.showTextEditor(sticker.getText(), sticker);
        if (stickerView.getStickerCount() > 0) {
            stickerView.setShowBorder(false);
            stickerView.setShowIcons(false);
        }
        // The overlay is shown only if it exists.
        if (overlayFrame != null) {
            overlayFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载模板
     *
     * @param type     模板种类
     * @param res_path 模板图片文件夹路径
     */
    public void applyCollageLayout(final int type, final String res_path) {

        // Each file path is kept in the order FileUtils.listFiles returns it. Cases 1 to 6, 8 and
        // 9 depend on that order only through the name check on the first entry.
        List<File> files = FileUtils.listFiles(res_path);
        List<String> fileList = new ArrayList<>();
        for (int f = 0; f < files.size(); f++) {
            String list_res_path = files.get(f).getAbsolutePath();
            fileList.add(list_res_path);
        }

        RectF mBitmapRect = mainImage.getBitmapRect();
        // The clip is set before the switch so every layout uses the current image rect. Cases 1
        // to 10 read its width or height, so the rect must not be null for them.
        mosaicView.setClipRectF(mBitmapRect);
        switch (type) {
            case 0:
                // Layout 0 has no pieces. It drops the clip set above and redraws.
                mosaicView.setClipRectF(null);
                mosaicView.invalidate();
                break;
            case 1: {
                Bitmap left, right;
                // Only the first entry is checked by name. If it is not the left piece, the second
                // entry is taken as left. The folder must hold at least two files, or get(1)
                // throws.
                if (fileList.get(0).contains("left.png")) {
                    left = BitmapFactory.decodeFile(fileList.get(0));
                    right = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    left = BitmapFactory.decodeFile(fileList.get(1));
                    right = BitmapFactory.decodeFile(fileList.get(0));
                }
                float leftScale = left.getWidth();
                // Scales the piece to the full height of the image rect and keeps its aspect
                // ratio. For example, a rect 800 px high and a 200x400 piece give a width of 800 /
                // 400 * 200 = 400, so the piece becomes 400x800.
                int leftx = (int) ((mBitmapRect.height() / left.getHeight() * leftScale));

                left = Bitmap.createScaledBitmap(left, leftx, (int) mBitmapRect.height(), true);

                float rightScale = right.getWidth();
                int rightx = (int) ((mBitmapRect.height() / right.getHeight() * rightScale));
                right = Bitmap.createScaledBitmap(right, rightx, (int) mBitmapRect.height(), true);
                // The two arrays share the same eight positions. A flag is true exactly where a
                // bitmap is passed below, so change both calls together.
                mosaicView.setTypeArray(false, false, false, true, true, false, false, false);
                mosaicView.setBitmapArray(null, null, null, left, right, null, null, null);

                mosaicView.invalidate();
            }
            break;
            case 2: {
                Bitmap top, bottom;
                if (fileList.get(0).contains("top.png")) {
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    bottom = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    bottom = BitmapFactory.decodeFile(fileList.get(0));
                }
                int testx = (int) mBitmapRect.width();
                float toppps = top.getHeight();
                // Scales the piece to the full rect width and keeps its aspect ratio. For example,
                // a rect 1080 px wide and a 540x100 piece give a height of 1080 / 540 * 100 = 200.
                top = Bitmap.createScaledBitmap(top, testx, (int) ((mBitmapRect.width() / top.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width();
                float toppps2 = bottom.getHeight();
                bottom = Bitmap.createScaledBitmap(bottom, testx2, (int) ((mBitmapRect.width() / bottom.getWidth()) * toppps2), true);
                mosaicView.setTypeArray(false, true, false, false, false, false, true, false);
                mosaicView.setBitmapArray(null, top, null, null, null, null, bottom, null);
                mosaicView.invalidate();
            }
            break;
            case 3: {
                Bitmap top, bottom;
                if (fileList.get(0).contains("leftTop.png")) {
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    bottom = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    bottom = BitmapFactory.decodeFile(fileList.get(0));
                }
                // The width is cast to int before halving, while the height formula below halves
                // the float width. A 1081.6 px rect gives a target width of 540 but a height based
                // on 540.8, so the two can differ by a fraction of a pixel.
                int testx = (int) mBitmapRect.width() / 2;
                float topScale = top.getHeight();
                top = Bitmap.createScaledBitmap(top, testx, (int) ((mBitmapRect.width() / 2.0f / top.getWidth()) * topScale), true);
                int testx2 = (int) mBitmapRect.width() / 2;
                float bottomScale = bottom.getHeight();
                bottom = Bitmap.createScaledBitmap(bottom, testx2, (int) ((mBitmapRect.width() / 2.0f / bottom.getWidth()) * bottomScale), true);
                mosaicView.setTypeArray(true, false, false, false, false, false, false, true);
                mosaicView.setBitmapArray(top, null, null, null, null, null, null, bottom);
                mosaicView.invalidate();
            }
            break;
            case 4: {
                Bitmap top, bottom;
                if (fileList.get(0).contains("top.png")) {
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    bottom = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    bottom = BitmapFactory.decodeFile(fileList.get(0));
                }
                int testx = (int) mBitmapRect.width();
                float toppps = top.getHeight();
                top = Bitmap.createScaledBitmap(top, testx, (int) ((mBitmapRect.width() / top.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width();
                float toppsss = bottom.getHeight();
                bottom = Bitmap.createScaledBitmap(bottom, testx2, (int) ((mBitmapRect.width() / bottom.getWidth()) * toppsss), true);
                mosaicView.setTypeArray(false, true, false, false, false, false, true, false);
                mosaicView.setBitmapArray(null, top, null, null, null, null, bottom, null);
                mosaicView.invalidate();

            }
            break;
            case 5: {
                Bitmap top, bottom;
                if (fileList.get(0).contains("top.png")) {
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    bottom = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    bottom = BitmapFactory.decodeFile(fileList.get(0));
                }
                int testx = (int) mBitmapRect.width();
                float toppps = top.getHeight();
                top = Bitmap.createScaledBitmap(top, testx, (int) ((mBitmapRect.width() / top.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width();
                float toppsss = bottom.getHeight();
                bottom = Bitmap.createScaledBitmap(bottom, testx2, (int) ((mBitmapRect.width() / bottom.getWidth()) * toppsss), true);
                mosaicView.setTypeArray(false, true, false, false, false, false, true, false);
                mosaicView.setBitmapArray(null, top, null, null, null, null, bottom, null);
                mosaicView.invalidate();

            }
            break;
            case 6: {
                Bitmap top, bottom;
                if (fileList.get(0).contains("top.png")) {
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    bottom = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    bottom = BitmapFactory.decodeFile(fileList.get(0));
                }
                int testx = (int) mBitmapRect.width();
                float toppps = top.getHeight();
                top = Bitmap.createScaledBitmap(top, testx, (int) ((mBitmapRect.width() / top.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width();
                float toppsss = bottom.getHeight();
                bottom = Bitmap.createScaledBitmap(bottom, testx2, (int) ((mBitmapRect.width() / bottom.getWidth()) * toppsss), true);
                mosaicView.setTypeArray(false, true, false, false, false, false, true, false);
                mosaicView.setBitmapArray(null, top, null, null, null, null, bottom, null);
                mosaicView.invalidate();

            }
            break;
            case 7: {
                String topLeftResource = null, topRightResource = null, bottomLeftResource = null, bottomRightResource = null;
                // Pieces are picked by name and not by position. All four names must be present,
                // because a missing one leaves its path null and nothing is decoded for it before
                // getHeight is called.
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).contains("leftTop.png")) {
                        topLeftResource = fileList.get(i);
                    } else if (fileList.get(i).contains("rightTop.png")) {
                        topRightResource = fileList.get(i);
                    } else if (fileList.get(i).contains("leftBottom.png")) {
                        bottomLeftResource = fileList.get(i);
                    } else if (fileList.get(i).contains("rightBottom.png")) {
                        bottomRightResource = fileList.get(i);
                    }
                }
                Bitmap left, rightTop, rightBottom, leftBottom;
                left = BitmapFactory.decodeFile(topLeftResource);
                rightTop = BitmapFactory.decodeFile(topRightResource);
                leftBottom = BitmapFactory.decodeFile(bottomLeftResource);
                rightBottom = BitmapFactory.decodeFile(bottomRightResource);

                // Each corner piece is scaled to a quarter of the rect width and keeps its aspect
                // ratio. For example, a rect 1080 px wide and a 135x90 piece give 270 px wide and
                // 1080 / 4 / 135 * 90 = 180 px high.
                int testx = (int) mBitmapRect.width() / 4;
                float toppps = left.getHeight();
                left = Bitmap.createScaledBitmap(left, testx, (int) ((mBitmapRect.width() / 4.0f / left.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width() / 4;
                float toppsss = rightTop.getHeight();
                rightTop = Bitmap.createScaledBitmap(rightTop, testx2, (int) ((mBitmapRect.width() / 4.0f / rightTop.getWidth()) * toppsss), true);
                int testx3 = (int) mBitmapRect.width() / 4;
                float toppssss = leftBottom.getHeight();
                leftBottom = Bitmap.createScaledBitmap(leftBottom, testx3, (int) ((mBitmapRect.width() / 4.0f / leftBottom.getWidth()) * toppssss), true);
                int testx4 = (int) mBitmapRect.width() / 4;
                float toppppsss = rightBottom.getHeight();
                rightBottom = Bitmap.createScaledBitmap(rightBottom, testx4, (int) ((mBitmapRect.width() / 4.0f / rightBottom.getWidth()) * toppppsss), true);

                mosaicView.setTypeArray(true, false, true, false, false, true, false, true);
                mosaicView.setBitmapArray(left, null, rightTop, null, null, leftBottom, null, rightBottom);
                mosaicView.invalidate();
            }
            break;
            case 8: {
                Bitmap top, bottom;
                if (fileList.get(0).contains("rightTop.png")) {
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    bottom = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    bottom = BitmapFactory.decodeFile(fileList.get(0));
                }
                int testx = (int) mBitmapRect.width() / 4;
                float toppps = top.getHeight();
                top = Bitmap.createScaledBitmap(top, testx, (int) ((mBitmapRect.width() / 4.0f / top.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width() / 4;
                float toppsss = bottom.getHeight();
                bottom = Bitmap.createScaledBitmap(bottom, testx2, (int) ((mBitmapRect.width() / 4.0f / bottom.getWidth()) * toppsss), true);
                mosaicView.setTypeArray(false, false, true, false, false, true, false, false);
                mosaicView.setBitmapArray(null, null, top, null, null, bottom, null, null);
                mosaicView.invalidate();
            }
            break;
            case 9: {
                Bitmap left, right;
                if (fileList.get(0).contains("left.png")) {
                    left = BitmapFactory.decodeFile(fileList.get(0));
                    right = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    left = BitmapFactory.decodeFile(fileList.get(1));
                    right = BitmapFactory.decodeFile(fileList.get(0));
                }
                float leftScale = left.getWidth();
                int leftx = (int) ((mBitmapRect.height() / left.getHeight() * leftScale));
                left = Bitmap.createScaledBitmap(left, leftx, (int) (mBitmapRect.height()), true);
                float rightScale = right.getWidth();
                int rightx = (int) ((mBitmapRect.height() / right.getHeight() * rightScale));
                right = Bitmap.createScaledBitmap(right, rightx, (int) (mBitmapRect.height()), true);
                mosaicView.setTypeArray(false, false, false, true, true, false, false, false);
                mosaicView.setBitmapArray(null, null, null, left, right, null, null, null);
                mosaicView.invalidate();
            }
            break;
            case 10: {
                String topLeftResource = null, topRightResource = null, bottomLeftResource = null, bottomRightResource = null;
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).contains("leftTop.png")) {
                        topLeftResource = fileList.get(i);
                    } else if (fileList.get(i).contains("rightTop.png")) {
                        topRightResource = fileList.get(i);
                    } else if (fileList.get(i).contains("leftBottom.png")) {
                        bottomLeftResource = fileList.get(i);
                    } else if (fileList.get(i).contains("rightBottom.png")) {
                        bottomRightResource = fileList.get(i);
                    }
                }
                Bitmap left, rightTop, rightBottom, leftBottom;
                left = BitmapFactory.decodeFile(topLeftResource);
                rightTop = BitmapFactory.decodeFile(topRightResource);
                leftBottom = BitmapFactory.decodeFile(bottomLeftResource);
                rightBottom = BitmapFactory.decodeFile(bottomRightResource);

                int testx = (int) mBitmapRect.width() / 4;
                float toppps = left.getHeight();
                left = Bitmap.createScaledBitmap(left, testx, (int) ((mBitmapRect.width() / 4.0f / left.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width() / 4;
                float toppsss = rightTop.getHeight();
                rightTop = Bitmap.createScaledBitmap(rightTop, testx2, (int) ((mBitmapRect.width() / 4.0f / rightTop.getWidth()) * toppsss), true);
                int testx3 = (int) mBitmapRect.width() / 4;
                float toppssss = leftBottom.getHeight();
                leftBottom = Bitmap.createScaledBitmap(leftBottom, testx3, (int) ((mBitmapRect.width() / 4.0f / leftBottom.getWidth()) * toppssss), true);
                int testx4 = (int) mBitmapRect.width() / 4;
                float toppppsss = rightBottom.getHeight();
                rightBottom = Bitmap.createScaledBitmap(rightBottom, testx4, (int) ((mBitmapRect.width() / 4.0f / rightBottom.getWidth()) * toppppsss), true);

                mosaicView.setTypeArray(true, false, true, false, false, true, false, true);
                mosaicView.setBitmapArray(left, null, rightTop, null, null, leftBottom, null, rightBottom);
                mosaicView.invalidate();
            }
            break;
            // Unknown types keep the clip set above and do not redraw.
            default:
                break;
        }
    }

}
