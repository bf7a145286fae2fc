/*
 * Shows the values in items as tappable labels and keeps one of them selected. The constructor
 * turns the given values into display labels in itemMap. The bind looks each item up there and
 * falls back to the raw value when it is absent. A tap stores selectedValue, redraws the list and
 * calls onSelected, the hook that subclasses override.
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A horizontal list of camera parameter values for the pro-mode panels. itemMap holds every value
 * the panel knows with its label; the shown list holds the values the camera supports.
 */
public abstract class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionHolder> {

    public final Context context;
    public final List<String> items;
    public final LinkedHashMap<String, String> itemMap = new LinkedHashMap<>();
    public String selectedValue;

    public OptionAdapter(Context context, List<String> items, String... values) {
        this.context = context;
        this.items = items;
        for (String value : values) {
            // "focus_mode_" is 11 characters long, so substring(11) drops exactly that prefix.
            String label = value.startsWith("focus_mode_") ? value.substring(11) : value;
            // The first letter is upper-cased and each '_' and '-' becomes a space, so
            // "night-portrait" becomes "Night portrait". Every value must be non-empty, because
            // charAt(0) is read.
            itemMap.put(value, Character.toUpperCase(label.charAt(0)) + label.substring(1).replace('_', ' ').replace('-', ' '));
        }
    }

    public static class OptionHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public OptionHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(24, 12, 24, 12);
        return new OptionHolder(label);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionHolder holder, int position) {
        String value = items.get(position);
        String label = itemMap.get(value);
        holder.label.setText(label != null ? label : value);
        // selectedValue starts as null, so nothing is highlighted until the first tap.
        holder.label.setSelected(value.equals(selectedValue));
        holder.label.setOnClickListener(v -> {
            selectedValue = value;
            // Every row is redrawn so that the old selection loses its selected state.
            notifyDataSetChanged();
            onSelected(value);
        });
    }

    /** Called after the user picks a value; the pro-mode panels pass it on to their listener. */
    protected void onSelected(String value) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
