/*
 * Shows a fixed list of colours as round swatches. A tap stores the colour in the BorderFragment
 * and sets it on the three collage views the fragment holds. The fragment's selectedBorderColor is
 * the shared state: binding draws a thick ring on the swatch equal to it, and a tap rebinds the
 * whole list so the ring moves.
 */
package com.telvivo.photolib.collage.adapt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.photolib.collage.fragment.BorderFragment;

import app.image.library.util.DensityUtils;

/** The colour popup's swatches; a tap paints the collage's border (the background between pieces). */
public class BorderColorAdapter extends RecyclerView.Adapter<BorderColorAdapter.Holder> {
    public static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFF2F2F2, 0xFF9E9E9E, 0xFFFFCDD2,
            0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF8BC34A, 0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3,
            0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548};
    public final BorderFragment fragment;
    public final Context context;

    public BorderColorAdapter(BorderFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = new View(context);
        // A 36 dp square with a margin of a sixth of that size (6 dp) on every side.
        int size = DensityUtils.dpToPx(36);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        view.setLayoutParams(params);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        int color = COLORS[position];
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        // An exact colour match gets a thicker ring (4 pixels against 1); a colour not in the list
        // leaves no swatch ringed.
        swatch.setStroke(color == fragment.selectedBorderColor ? 4 : 1, 0xFF888888);
        holder.itemView.setBackground(swatch);
        holder.itemView.setOnClickListener(v -> {
            fragment.selectedBorderColor = color;
            fragment.puzzleView.setBorderColor(color);
            fragment.freePuzzleView.setBorderColor(color);
            fragment.freePathView.setBorderColor(color);
            // Every item is rebound because the old ring sits on another swatch.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }
}
