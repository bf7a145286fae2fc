/*
 * Adapter for a fixed row of square style tiles built entirely in code, with no layout file. Each
 * tile is a bold, centred TextView 40dp on a side. Tapping a tile moves the outline to it and
 * passes its index to OnStyleItemClickListener.
 */
package com.example.fontlibs;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The preset styles row: entry 0 clears the style, 1..23 are the presets of applyStickerStyle. */
public class FontTextStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed item count; the tiles have no backing data list, so getItemCount returns this
     * constant.
     */
    public static final int STYLE_COUNT = 24;
    public Context context;
    /**
     * Index of the outlined tile. It starts on tile 0 and taps change it; it is public, so callers
     * may also preset it before binding.
     */
    public int selectedPosition = 0;
    public OnStyleItemClickListener listener;

    public FontTextStyleAdapter(Context context) {
        this.context = context;
    }

    public interface OnStyleItemClickListener {
        void onStyleItemClick(int position);
    }

    public void setOnStyleItemClickListener(OnStyleItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 40dp in pixels, rounded to an int; for example, density 2.0 gives 80px.
        int size = Math.round(40 * parent.getResources().getDisplayMetrics().density);
        TextView item = new TextView(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        item.setGravity(Gravity.CENTER);
        item.setTypeface(Typeface.DEFAULT_BOLD);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView item = (TextView) holder.itemView;
        item.setText(position == 0 ? "Ø" : "Aa");
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(6 * item.getResources().getDisplayMetrics().density);
        bg.setColor(0xFF3A3A3A);
        // Every tile gets the same 2dp stroke so all tiles keep the same size. Unselected tiles
        // get a fully transparent stroke rather than none.
        bg.setStroke(Math.round(2 * item.getResources().getDisplayMetrics().density),
                position == selectedPosition ? 0xFFFF8A00 : 0x00000000);
        item.setBackground(bg);
        item.setTextColor(0xFFFFFFFF);
        item.setOnClickListener(v -> {
            // The live adapter position is read at tap time because the bound position can be
            // stale. A negative value means the holder is no longer in the adapter, and the tap is
            // ignored.
            int at = holder.getAdapterPosition();
            if (at < 0) {
                return;
            }
            selectedPosition = at;
            // A full rebind is needed because the previous index is not kept, so the old tile's
            // outline could not be cleared by updating just two items.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onStyleItemClick(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return STYLE_COUNT;
    }
}
