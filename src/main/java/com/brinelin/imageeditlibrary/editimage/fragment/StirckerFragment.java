package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.s.camera.v2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.clipboard.ui.StickerDrawable;
import app.sticker.icon.DrawableSticker;

/**
 * The sticker tool: a row of stickers; a tap places the sticker on the image's sticker layer,
 * labelled with its pack. labelList names the packs free to save; a sticker of any other pack is
 * a prime sticker, which the editor's save checks.
 */
public class StirckerFragment extends ToolFragment {
    /** Sticker drawables and the pack each belongs to. */
    public static final int[] STICKERS = {R.drawable.sticker_basic_1, R.drawable.sticker_basic_2,
            R.drawable.sticker_prime_1, R.drawable.sticker_prime_2};
    public static final String[] STICKER_PACKS = {"basic", "basic", "prime", "prime"};
    public List<String> labelList = new ArrayList<>(Arrays.asList("basic"));

    @Override
    public void buildPanel(LinearLayout panel) {
        int size = Math.round(56 * panel.getResources().getDisplayMetrics().density);
        for (int i = 0; i < STICKERS.length; i++) {
            ImageView item = new ImageView(panel.getContext());
            item.setImageResource(STICKERS[i]);
            item.setTag(i);
            item.setOnClickListener(v -> addSticker((Integer) v.getTag()));
            panel.addView(item, new LinearLayout.LayoutParams(size, size));
        }
    }

    /** Places sticker index on the sticker layer. */
    public void addSticker(int index) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), STICKERS[index]);
        if (bitmap == null) {
            return;
        }
        StickerDrawable drawable = new StickerDrawable();
        drawable.setBitmap(bitmap);
        drawable.label = STICKER_PACKS[index] + "_" + index;
        activity.stickerView.setVisibility(View.VISIBLE);
        activity.stickerView.addSticker(new DrawableSticker(drawable));
    }

    @Override
    public void onShow() {
        activity.stickerView.setVisibility(View.VISIBLE);
        activity.stickerView.setShowBorder(true);
        activity.stickerView.setShowIcons(true);
    }

    /** Stickers stay a layer over the image until the save merges them. */
    @Override
    public Bitmap getResult() {
        return null;
    }

    @Override
    public void hideTool() {
        activity.stickerView.setShowBorder(false);
        activity.stickerView.setShowIcons(false);
    }
}
