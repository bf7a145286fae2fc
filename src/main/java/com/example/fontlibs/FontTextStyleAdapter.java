package com.example.fontlibs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The preset text styles: item 0 is plain text, items 1..23 the presets; a tap reports the index. */
public class FontTextStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnStyleItemClickListener {
        void onStyleSelected(int index);
    }

    public static final int STYLE_COUNT = 24;
    public final Context context;
    public int selectedPosition;
    public OnStyleItemClickListener listener;

    public FontTextStyleAdapter(Context context) {
        this.context = context;
    }

    public void setOnStyleItemClickListener(OnStyleItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return STYLE_COUNT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView item = new TextView(parent.getContext());
        int size = Math.round(40 * parent.getResources().getDisplayMetrics().density);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.WHITE);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView item = (TextView) holder.itemView;
        item.setText(position == 0 ? "Aa" : String.valueOf(position));
        item.setBackgroundColor(position == selectedPosition ? 0x55FFFFFF : Color.TRANSPARENT);
        item.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index < 0) {
                return;
            }
            selectedPosition = index;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onStyleSelected(index);
            }
        });
    }
}
