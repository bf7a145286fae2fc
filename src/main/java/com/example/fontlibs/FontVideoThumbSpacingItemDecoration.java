/*
 * Item decoration that gives every item of a horizontal RecyclerView a trailing gap of
 * rightSpacing, and an extra leading gap on the adapter's first item.
 */
package com.example.fontlibs;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Gaps of a horizontal list: rightSpacing after each item, leftSpacing before the first. */
public class FontVideoThumbSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int leftSpacing;
    public int rightSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns -1 for views being removed, so those views get no left
        // gap. Both spacings stay 0 until set.
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? leftSpacing : 0;
        outRect.right = rightSpacing;
    }
}
