/*
 * Shows one tile per mix mode with a thumbnail and a name, marks the selected tile and hands
 * clicks to MixedAdapterClickListener. After that listener runs, the click sets the activity's
 * needsWatchAd from the tile's position. Picking a free mode therefore clears a flag that a locked
 * one set.
 */
package com.example.blendexposure;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

import app.exposure.segment.MixedAdapterClickListener;

/**
 * The mix (blend) modes of ExposureView, position = mode code; thumbnails are refreshed by the
 * effect tab. The modes from LOCKED_FROM on are premium: choosing one marks the screen as needing
 * a purchase before the tab can be applied.
 */
public class MixedAdapter extends RecyclerView.Adapter<MixedAdapter.Holder> {

    /**
     * Positions 5 and 6, Darken and Add, are labelled and flagged.
     */
    public static final int LOCKED_FROM = 5;

    public final Context context;
    public final ExposureChangeActivity activity;
    public final String[] effects = {"None", "Screen", "Multiply", "Overlay", "Lighten", "Darken", "Add"};
    /**
     * Every slot starts as the one constructor bitmap until a thumbnail replaces it.
     */
    public final Bitmap[] thumbnails = new Bitmap[effects.length];
    /**
     * -1 means no tile is marked selected.
     */
    public int selectedIndex = -1;

    public MixedAdapter(Context context, Bitmap thumbnail, ExposureChangeActivity activity) {
        this.context = context;
        this.activity = activity;
        java.util.Arrays.fill(thumbnails, thumbnail);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.item_image);
            name = view.findViewById(R.id.item_name);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_exposure_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.image.setImageBitmap(thumbnails[position]);
        // The suffix is only a label; the lock itself is the needsWatchAd flag set on click.
        holder.name.setText(position >= LOCKED_FROM ? effects[position] + " (Prime)" : effects[position]);
        holder.itemView.setSelected(position == selectedIndex);
        // A new listener on each bind carries the position this holder now shows.
        final MixedAdapterClickListener click = new MixedAdapterClickListener(this, position);
        holder.itemView.setOnClickListener(v -> {
            click.onClick(v);
            activity.needsWatchAd = position >= LOCKED_FROM;
        });
    }

    @Override
    public int getItemCount() {
        return effects.length;
    }
}
