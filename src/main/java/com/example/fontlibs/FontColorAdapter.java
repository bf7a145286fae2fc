package com.example.fontlibs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of colour swatches (colors: hex without '#'); tapping one selects it and reports the
 * colour. A fully transparent entry stands for "none".
 */
public abstract class FontColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String[] PALETTE = {"FFFFFF", "000000", "FF3B30", "FF9500", "FFCC00", "4CD964", "5AC8FA",
            "007AFF", "5856D6", "FF2D55", "8E8E93", "A2845E", "F5E6C8", "1ABC9C", "E91E63"};
    public final Context context;
    public final String[] colors;
    public int selectedPosition = -1;

    public FontColorAdapter(Context context, boolean withNone) {
        this.context = context;
        if (withNone) {
            colors = new String[PALETTE.length + 1];
            colors[0] = "00000000";
            System.arraycopy(PALETTE, 0, colors, 1, PALETTE.length);
        } else {
            colors = PALETTE.clone();
        }
    }

    /** Reports the picked colour. */
    public abstract void onColor(int color);

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View swatch = new View(parent.getContext());
        int size = Math.round(28 * parent.getResources().getDisplayMetrics().density);
        swatch.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#" + colors[position]));
        circle.setStroke(position == selectedPosition ? 6 : 2, position == selectedPosition ? Color.WHITE : Color.GRAY);
        holder.itemView.setBackground(circle);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index < 0) {
                return;
            }
            selectedPosition = index;
            notifyDataSetChanged();
            onColor(Color.parseColor("#" + colors[index]));
        });
    }
}
