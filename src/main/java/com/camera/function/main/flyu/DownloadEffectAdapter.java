/*
 * Binds a list of name strings to centred TextViews and tracks one selected position, which is
 * drawn with a translucent white background. Clicking a cell that is not "null" stores its current
 * adapter position and rebinds every row so the highlight moves. It then hands the listener a
 * ResourceEntry built from that name. Cells named "null" show no text and take no clicks.
 */
package com.camera.function.main.flyu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.effect.storage.ResourceCatalog;

/**
 * The first sticker tab: the effects already downloaded into the online effect folder. The list
 * starts with "delete", which removes the applied effect, and is padded with "null" entries, which
 * show as empty cells.
 */
public class DownloadEffectAdapter extends RecyclerView.Adapter<DownloadEffectAdapter.EffectHolder> {

    public interface OnEffectSelectListener {
        void onEffectSelected(ResourceCatalog.ResourceEntry entry);
    }

    public final Context context;
    public List<String> items;
    /**
     * -1 means no cell is highlighted, because no adapter position equals it.
     */
    public int selectedPosition = -1;
    public OnEffectSelectListener listener;

    public DownloadEffectAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public static class EffectHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public EffectHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }

    public void setOnEffectChangeListener(OnEffectSelectListener listener) {
        this.listener = listener;
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Only rebinds the rows; the items list itself is left as it is.
     */
    public void resetDownloads() {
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
        String name = items.get(position);
        // Only real effect names count here; "delete" gets a click handler through the check below
        // even though it is not an effect.
        boolean effect = !name.equals("null") && !name.equals("delete");
        holder.label.setText(name.equals("null") ? "" : name);
        holder.label.setBackgroundColor(position == selectedPosition ? 0x80FFFFFF : Color.TRANSPARENT);
        // A null listener clears any handler left from a previous bind, because holders are
        // recycled between rows.
        holder.label.setOnClickListener(effect || name.equals("delete") ? v -> {
            // Reads the holder's current position instead of the bound one, which can be stale
            // after the list changes.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (listener != null) {
                // The entry carries null and 0 and uses the name for both text fields, so the
                // listener must tell "delete" from effects by that name.
                listener.onEffectSelected(new ResourceCatalog.ResourceEntry(null, 0, name, name));
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
