/*
 * Lists the shape masks as tiles that reuse MixedAdapter.Holder and its item layout. Each tile
 * shows its shape drawable, locked ones get a label, and clicks go to ShapeClickListener. Each
 * click then sets the activity's needsWatchAd from the position, so choosing a free shape clears
 * the flag.
 */
package com.example.blendexposure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

import app.exposure.segment.ShapeClickListener;

/**
 * The shape masks for the subject layer; position 0 removes the shape. The shapes from
 * LOCKED_FROM on are premium, as in MixedAdapter.
 */
public class ShapeAdapter extends RecyclerView.Adapter<MixedAdapter.Holder> {

    /**
     * Of the five shapes only position 4, the heart, is locked.
     */
    public static final int LOCKED_FROM = 4;

    public final Context context;
    public final ExposureChangeActivity activity;
    public final int[] shapeIds = {R.drawable.exposure_shape_none, R.drawable.exposure_shape_circle,
            R.drawable.exposure_shape_diamond, R.drawable.exposure_shape_triangle, R.drawable.exposure_shape_heart};
    public int selectedIndex = -1;

    public ShapeAdapter(Context context, ExposureChangeActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MixedAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MixedAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_exposure_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MixedAdapter.Holder holder, int position) {
        holder.image.setImageResource(shapeIds[position]);
        // Free shapes get an empty label, so a recycled holder never keeps a stale one.
        holder.name.setText(position >= LOCKED_FROM ? "Prime" : "");
        holder.itemView.setSelected(position == selectedIndex);
        final ShapeClickListener click = new ShapeClickListener(this, position);
        holder.itemView.setOnClickListener(v -> {
            click.onClick(v);
            // Set after the listener runs, replacing any value from an earlier choice.
            activity.needsWatchAd = position >= LOCKED_FROM;
        });
    }

    @Override
    public int getItemCount() {
        return shapeIds.length;
    }
}
