/*
 * An adapter that shows a list of drawables as fixed-size square image cells and gives the one
 * selected cell a white background. A tap stores the tapped position as the selection, rebinds
 * every row and then passes that position to the listener. clearSelection goes back to -1, which
 * matches no row. The static gradient helper builds the two-colour, top-to-bottom drawables that
 * the swatch rows show and that the background fill draws.
 */
package com.bramerel.clipboard;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** Swatches (colours, gradients, pictures) in a row; a tap selects one and tells the listener. */
public class ClipboardBaseBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public final List<Drawable> items;
    public final OnItemClickListener listener;
    /**
     * -1 means nothing is selected, because no bound position ever equals it.
     */
    public int selectedPosition = -1;

    public ClipboardBaseBackgroundAdapter(List<Drawable> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public static GradientDrawable gradient(int from, int to) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{from, to});
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // 48 dp converted to pixels, so at density 2.0 each cell is a 96 by 96 px square.
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // The padding is given in raw pixels, not dp, so it does not grow with density.
        view.setPadding(4, 4, 4, 4);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageDrawable(items.get(position));
        view.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
        view.setOnClickListener(v -> {
            // The position is read when the tap happens, not taken from the bound position, so it
            // stays correct if rows moved after binding.
            int p = holder.getAdapterPosition();
            selectedPosition = p;
            // A full rebind is needed so the previously selected cell also loses its white
            // background.
            notifyDataSetChanged();
            listener.onItemClick(p);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
