package com.example.fontlibs;

import android.content.Context;

import com.s.camera.v2.R;

/** The art text looks; item 0 is none. The listener hears the picked index and its drawable. */
public class FontTextArtItemAdapter extends FontImageGridAdapter {
    public interface ArtItemClickListener {
        default void onArtItemClick(int index, int res) {
        }
    }

    public ArtItemClickListener listener;

    public FontTextArtItemAdapter(Context context) {
        super(context, new int[]{R.drawable.font_art_none, R.drawable.font_art_1, R.drawable.font_art_2, R.drawable.font_art_3});
    }

    public void setOnArtItemClickListener(ArtItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItem(int index, int res) {
        if (listener != null) {
            listener.onArtItemClick(index, res);
        }
    }
}
