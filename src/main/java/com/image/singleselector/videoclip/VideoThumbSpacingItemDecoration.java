/*
 * Sets horizontal item offsets from each view's adapter position, with both spaces set directly by
 * the caller.
 */
package com.image.singleselector.videoclip;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves leftSpace before the first thumbnail and rightSpace after the last. */
public class VideoThumbSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int leftSpace;
    public int rightSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report NO_POSITION (-1), which matches neither end.
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? leftSpace : 0;
        // With a single item both checks hold, so that item gets both spaces.
        outRect.right = position == state.getItemCount() - 1 ? rightSpace : 0;
    }
}
