/*
 * Abstract colour picker; the subclass supplies pick(int). Each cell is a plain 30dp square View
 * whose background is an oval GradientDrawable filled with the entry's colour. The selected cell
 * gets a thicker orange stroke. A tap records the position, rebinds every cell, and then passes
 * the parsed colour to pick.
 */
package com.example.fontlibs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal row of colour dots (colours as hex without '#'); a tap selects the dot and hands its
 * colour to pick. The palettes whose first entry is "00000000" use it as "none" (colour 0).
 */
public abstract class FontColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Six hex digits each, so Color.parseColor with a leading '#' reads them as fully opaque RGB.
     */
    public static final String[] PALETTE = {"FFFFFF", "000000", "9E9E9E", "FF3B30", "FF7A00", "FFC400", "FFEB3B",
            "8BC34A", "34C759", "00BFA5", "00B8FF", "2D7CFF", "3F51B5", "7A5CFF", "AF52DE", "FF2D92", "FF8FB1",
            "795548", "FFE0B2", "B2EBF2"};

    public Context context;
    public String[] colors;
    public int selectedPosition = -1;

    protected FontColorAdapter(Context context, boolean withNone) {
        this.context = context;
        if (withNone) {
            colors = new String[PALETTE.length + 1];
            colors[0] = "00000000";
            // Shifts the palette by one, so colors has 21 entries and PALETTE[i] sits at colors[i
            // + 1].
            System.arraycopy(PALETTE, 0, colors, 1, PALETTE.length);
        } else {
            // An array clone is a separate array, so later writes to colors leave PALETTE
            // unchanged.
            colors = PALETTE.clone();
        }
    }

    protected abstract void pick(int color);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 30dp to pixels; at density 2.0 the dot is 60 by 60 px.
        int size = Math.round(30 * parent.getResources().getDisplayMetrics().density);
        View dot = new View(parent.getContext());
        dot.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(dot) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        float density = holder.itemView.getResources().getDisplayMetrics().density;
        int color = Color.parseColor("#" + colors[position]);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        // The selected dot gets a 3dp orange ring and the others a 1dp grey ring; at density 2.0
        // that is 6 px against 2 px.
        dot.setStroke(Math.round((position == selectedPosition ? 3 : 1) * density),
                position == selectedPosition ? 0xFFFF8A00 : 0xFF808080);
        holder.itemView.setBackground(dot);
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            // -1 means the holder is no longer tied to a position; returning avoids indexing
            // colors with -1.
            if (at < 0) {
                return;
            }
            selectedPosition = at;
            // A full rebind is needed so the previously selected dot loses its thick ring as well.
            notifyDataSetChanged();
            // pick runs after selectedPosition is updated, so the listener already sees the new
            // selection.
            pick(Color.parseColor("#" + colors[at]));
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
