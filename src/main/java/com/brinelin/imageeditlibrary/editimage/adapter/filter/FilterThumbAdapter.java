/*
 * Lists the previews of one family of filters in a RecyclerView, and each subclass supplies count,
 * name, filter and select. onBindViewHolder asks thumb for a small filtered copy of preview, which
 * is computed once per position and cached in thumbs until release. A tap stores the position in
 * selectedIndex and redraws every row so that only that row is highlighted. It then shows or hides
 * nameLayout and compareLayout, which are set from outside, and only then calls select. release
 * recycles the cached thumbnails but leaves the preview alone.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ReleasableAdapter;
import app.editimage.listeners.FilterSelectListener;

/**
 * A row of filter thumbnails: each item shows the preview image through its filter and its name;
 * tapping one selects it and reports it to the listener. Item 0 is always the original. While a
 * filter is selected the name and compare views are shown.
 */
public abstract class FilterThumbAdapter extends ReleasableAdapter {
    public final Context context;
    public Bitmap preview;
    public final FilterSelectListener listener;
    public View nameLayout;
    public View compareLayout;
    /**
     * -1 means that no row is highlighted, and clearSelection returns to it.
     */
    public int selectedIndex = -1;
    /**
     * Holds one slot per position; thumb fills the slots lazily and release empties them.
     */
    private Bitmap[] thumbs;

    public FilterThumbAdapter(Context context, Bitmap preview, FilterSelectListener listener) {
        this.context = context;
        this.preview = preview;
        this.listener = listener;
    }

    /** Number of filters, the original included. */
    public abstract int count();

    public abstract String name(int index);

    /** The preview through filter index (index 0 returns the preview itself). */
    public abstract Bitmap filter(Bitmap source, int index);

    /** Reports filter index to the listener. */
    public abstract void select(int index);

    @Override
    public int getItemCount() {
        return count();
    }

    /**
     * Builds a thumbnail at most 120 px wide that keeps the preview's aspect ratio: a 1080x720
     * preview gives 120x80, while a 100x50 one stays 100x50. Position 0 shows the scaled preview
     * without calling filter, and a filter that throws also falls back to the unfiltered scaled
     * copy. With no preview, or a recycled one, the slot stays null and the row shows no image.
     */
    public Bitmap thumb(int index) {
        // The cache is rebuilt whenever count() changes, so a position never indexes past the end
        // of the array.
        if (thumbs == null || thumbs.length != count()) {
            thumbs = new Bitmap[count()];
        }
        if (thumbs[index] == null && preview != null && !preview.isRecycled()) {
            int w = Math.max(1, Math.min(preview.getWidth(), 120));
            int h = Math.max(1, preview.getHeight() * w / Math.max(1, preview.getWidth()));
            Bitmap small = Bitmap.createScaledBitmap(preview, w, h, true);
            try {
                thumbs[index] = index == 0 ? small : filter(small, index);
            } catch (Exception e) {
                thumbs[index] = small;
            }
        }
        return thumbs[index];
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        // Converts 56 dp to pixels; a density of 2.0 gives 112.
        int size = Math.round(56 * parent.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView label = new TextView(parent.getContext());
        label.setTextColor(Color.WHITE);
        label.setTextSize(10);
        // onBindViewHolder reads the image as child 0 and the label as child 1, so this order must
        // stay.
        item.addView(label);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout item = (LinearLayout) holder.itemView;
        ((ImageView) item.getChildAt(0)).setImageBitmap(thumb(position));
        TextView label = (TextView) item.getChildAt(1);
        label.setText(name(position));
        item.setBackgroundColor(position == selectedIndex ? 0x55FFFFFF : Color.TRANSPARENT);
        item.setOnClickListener(v -> {
            // The position is read when the tap happens rather than captured at bind time, because
            // bound positions go stale. NO_POSITION (-1) means the row has left the list, and the
            // tap is then dropped.
            int index = holder.getAdapterPosition();
            if (index < 0) {
                return;
            }
            selectedIndex = index;
            // Rebinding all rows moves the highlight off the previous selection.
            notifyDataSetChanged();
            if (nameLayout != null) {
                nameLayout.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                if (nameLayout instanceof TextView) {
                    ((TextView) nameLayout).setText(name(index));
                }
            }
            if (compareLayout != null) {
                compareLayout.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
            }
            select(index);
        });
    }

    public void clearSelection() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public void release() {
        if (thumbs != null) {
            for (Bitmap thumb : thumbs) {
                // createScaledBitmap can hand back the preview itself when no scaling is needed,
                // so that slot is skipped to keep the preview usable.
                if (thumb != null && thumb != preview && !thumb.isRecycled()) {
                    thumb.recycle();
                }
            }
            thumbs = null;
        }
    }
}
