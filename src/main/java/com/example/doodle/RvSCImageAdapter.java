/*
 * Binds the sticker-brush thumbnails. Each row shows its drawable, a background when selected, and
 * a lock badge on the last ten items when the app variant is blocked or locked and neither paid
 * flag is set. Taps go to an SCImageClickListener given the adapter, the bound position and the
 * holder.
 */
package com.example.doodle;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.exposure.holder.ImageViewHolder;
import app.exposure.holder.SCImageClickListener;

import java.util.ArrayList;
import java.util.List;

/** The sticker-brush list; taps go through SCImageClickListener, which gates the last ten. */
public class RvSCImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
    /** Marks the handler that MappingActivity hooks; SCImageClickListener does the work. */
    public interface OnItemClickListener {
    }

    public final Context context;
    public final List<Integer> items;
    /**
     * Parallel to items; only index 0 starts selected.
     */
    public final List<Boolean> selectedStates = new ArrayList<>();
    public OnItemClickListener listener;

    public RvSCImageAdapter(Context context, List<Integer> items) {
        this.context = context;
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            selectedStates.add(i == 0);
        }
    }

    public void setOnRecyclerItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_doodle_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        holder.imageView.setImageResource(items.get(position));
        holder.bgView.setVisibility(selectedStates.get(position) ? View.VISIBLE : View.INVISIBLE);
        String pkg = context.getPackageName();
        // Either preference flag counts as paid. Both read as false when they are absent.
        boolean paid = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false);
        // position > size - 11 selects the last ten, so with 24 stickers positions 14..23 carry
        // the badge.
        boolean locked = (AppVariant.isBlocked(pkg) || AppVariant.isLocked(pkg)) && !paid && position > items.size() - 11;
        holder.primeIcon.setVisibility(locked ? View.VISIBLE : View.GONE);
        // The position is fixed when the row is bound.
        holder.itemView.setOnClickListener(new SCImageClickListener(this, position, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
