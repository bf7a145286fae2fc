/*
 * Keeps an insertion-ordered map from integer ids to sticker items and draws each item's bitmap
 * with that item's matrix on every redraw. Adding or clearing stickers changes the map and
 * requests a redraw. Callers that get the map from getBank change this view's own map. The delete
 * listener is only stored here.
 */
package com.camera.function.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;

import app.camera.core.main.sticker.EffectItem;

/**
 * The camera's sticker layer over the preview. Its bank maps an id to each sticker; a photo draws
 * the bank's stickers onto the picture.
 */
public class StickerView extends View {

    public interface OnDeleteStickerListener {
    }

    /**
     * Insertion order is the drawing order, so stickers added later are drawn on top.
     */
    private final LinkedHashMap<Integer, EffectItem> bank = new LinkedHashMap<>();
    public OnDeleteStickerListener onDeleteStickerListener;
    /**
     * The counter is never reset, not even by clearStickers, so an id is never given out twice in
     * this view's life.
     */
    private int nextId;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkedHashMap<Integer, EffectItem> getBank() {
        return bank;
    }

    public void setOnDeleteSticker(OnDeleteStickerListener listener) {
        onDeleteStickerListener = listener;
    }

    /** Puts a sticker in the middle of the view and returns its id in the bank. */
    public int addSticker(Bitmap bitmap) {
        int id = nextId++;
        // Centring uses the view's size at the time of the call. A 1080-wide view and a 200-wide
        // bitmap give x = 440. Before layout the width is 0, so the offsets come out negative.
        bank.put(id, new EffectItem(bitmap, (getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f));
        invalidate();
        return id;
    }

    public void clearStickers() {
        bank.clear();
        invalidate();
    }

    public void reset() {
        clearStickers();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (EffectItem item : bank.values()) {
            // With a null paint, each bitmap is drawn with default settings.
            canvas.drawBitmap(item.bitmap, item.matrix, null);
        }
    }
}
