package com.example.fontlibs;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Gaps before the first and after the last item of a horizontal row. */
public class FontVideoThumbSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int leftSpacing;
    public int rightSpacing;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        outRect.left = position == 0 ? leftSpacing : 0;
        outRect.right = adapter != null && position == adapter.getItemCount() - 1 ? rightSpacing : 0;
    }
}
