package com.example.fontlibs;

import android.content.Context;

import com.s.camera.v2.R;

import java.util.Arrays;

/**
 * The speech bubbles a text can sit in; item 0 is "no bubble". bubblePaddings holds four text
 * paddings (left, top, right, bottom, in px) per bubble, bubble n at 4(n-1); the bubble images
 * here all keep their text 24 px inside their edges.
 */
public class FontTextBubbleItemAdapter extends FontImageGridAdapter {
    public interface BubbleItemClickListener {
        void onBubbleItemClick(int index, int res);
    }

    public static final int BUBBLE_COUNT = 102;
    public static final int[] bubblePaddings = new int[BUBBLE_COUNT * 4];

    static {
        Arrays.fill(bubblePaddings, 24);
    }

    public BubbleItemClickListener listener;

    public FontTextBubbleItemAdapter(Context context) {
        super(context, new int[]{R.drawable.font_bubble_none, R.drawable.font_bubble_1, R.drawable.font_bubble_2,
                R.drawable.font_bubble_3, R.drawable.font_bubble_4});
    }

    public void setOnBubbleItemClickListener(BubbleItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItem(int index, int res) {
        if (listener != null) {
            listener.onBubbleItemClick(index, res);
        }
    }
}
