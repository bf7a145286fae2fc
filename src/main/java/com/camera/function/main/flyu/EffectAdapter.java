/*
 * Binds one text cell per entry of the caller's effects list, labelled with the effect's name. A
 * tap highlights that cell, clears the highlight on every other cell, and sends the effect to the
 * listener. resetSelection clears the highlight without telling the listener.
 */
package com.camera.function.main.flyu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.effect.storage.ResourceCatalog;

/** The camera's built-in face effects (ResourceCatalog.effects); a tap hands the effect to the listener. */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    public interface OnEffectChangeListener {
        void onEffectSelected(ResourceCatalog.EffectResource effect);
    }

    public final Context context;
    public final List<ResourceCatalog.EffectResource> effects;
    /**
     * -1 means nothing is highlighted; only taps and resetSelection change it.
     */
    public int selectedPosition = -1;
    public OnEffectChangeListener listener;

    public EffectAdapter(Context context, List<ResourceCatalog.EffectResource> effects) {
        this.context = context;
        this.effects = effects;
    }

    public static class EffectHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public EffectHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }

    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.listener = listener;
    }

    public void resetSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setMinHeight(120);
        return new EffectHolder(label);
    }

    @Override
    public void onBindViewHolder(@NonNull EffectHolder holder, int position) {
        holder.label.setText(effects.get(position).name);
        // Each bind sets the background either way, so a recycled holder never keeps another
        // cell's highlight.
        holder.label.setBackgroundColor(position == selectedPosition ? 0x80FFFFFF : Color.TRANSPARENT);
        holder.label.setOnClickListener(v -> {
            int current = holder.getAdapterPosition();
            // A holder that is being removed or is not yet laid out has no position. Such a tap is
            // ignored so that effects.get is never called with -1.
            if (current == RecyclerView.NO_POSITION) {
                return;
            }
            selectedPosition = current;
            // The whole list is rebound so the cell that was highlighted before loses its
            // highlight.
            notifyDataSetChanged();
            if (listener != null) {
                // The effect is looked up by the current position, so a list that changed since
                // binding still gives the effect under the finger.
                listener.onEffectSelected(effects.get(current));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no cell is ever bound.
        return effects == null ? 0 : effects.size();
    }
}
