package com.example.fontlibs;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A grid of drawable items; the selected one is highlighted; a tap reports index and drawable. */
public abstract class FontImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final int[] items;
    public int selectedPosition;

    public FontImageGridAdapter(Context context, int[] items) {
        this.context = context;
        this.items = items;
    }

    public abstract void onItem(int index, int res);

    @Override
    public int getItemCount() {
        return items.length;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView item = new ImageView(parent.getContext());
        int size = Math.round(56 * parent.getResources().getDisplayMetrics().density);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        item.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView item = (ImageView) holder.itemView;
        item.setImageResource(items[position]);
        item.setBackgroundColor(position == selectedPosition ? 0x55FFFFFF : Color.TRANSPARENT);
        item.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index < 0) {
                return;
            }
            selectedPosition = index;
            notifyDataSetChanged();
            onItem(index, items[index]);
        });
    }
}
