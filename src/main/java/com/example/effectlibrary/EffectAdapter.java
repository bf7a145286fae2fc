/*
 * Shows EffectActivity's effect list. Each row gets its bundled thumbnail, or the downloaded store
 * thumbnail when it has no drawable, plus its name, a selection mark and a lock badge. A tap
 * records the row in both selectedPosition and My_selectedStates, redraws every row and reports
 * position and name to the listener. With My_enableSelection off, the single selectedPosition
 * decides the mark; with it on, the per-row list does.
 */
package com.example.effectlibrary;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

import app.common.util.AppVariant;
import lib.effect.model.EffectItem;

import java.util.ArrayList;
import java.util.List;

/** EffectActivity's grid: thumbnail and name per effect; a tap marks it and goes to the listener. */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position, String content);
    }

    public final Context context;
    public final List<EffectItem> effect_list_items;
    /**
     * Nothing here adds entries. The click handler only rewrites existing ones, so rows beyond its
     * size fall back to selectedPosition.
     */
    public final List<Boolean> My_selectedStates = new ArrayList<>();
    /** Once set (after the store row came in), the marks follow My_selectedStates. */
    public boolean My_enableSelection;
    public int selectedPosition;
    public OnRecyclerViewItemClickListener listener;

    public EffectAdapter(Context context, List<EffectItem> items) {
        this.context = context;
        this.effect_list_items = items;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_effect_btn, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        EffectItem item = effect_list_items.get(position);
        // Items with a drawable id of 0 or below show the store thumbnail file if EffectActivity
        // has one. Otherwise the row keeps its previous image.
        if (item.drawable > 0) {
            holder.thumb.setImageResource(item.drawable);
        } else if (EffectActivity.storeThumbPath != null) {
            holder.thumb.setImageURI(android.net.Uri.fromFile(new java.io.File(EffectActivity.storeThumbPath)));
        }
        holder.name.setText(item.name);
        // The list is used only when enabled and the position is inside it; every other case
        // compares with selectedPosition.
        boolean marked = My_enableSelection && position < My_selectedStates.size() ? My_selectedStates.get(position) : position == selectedPosition;
        holder.select.setVisibility(marked ? View.VISIBLE : View.INVISIBLE);
        holder.prime.setVisibility(locked(position, item) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time, since the row may have moved since it was bound.
            int at = holder.getAdapterPosition();
            selectedPosition = at;
            for (int i = 0; i < My_selectedStates.size(); i++) {
                My_selectedStates.set(i, i == at);
            }
            // A full refresh is needed because the old mark can be on any row.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(v, at, effect_list_items.get(at).name);
            }
        });
    }

    /** The lock badge: the store row, and in the reward-ad variant the rows past the free ones. */
    private boolean locked(int position, EffectItem item) {
        // When either paid flag is set, no row shows a lock.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
            return false;
        }
        boolean store = "Store".equals(item.name);
        // In the reward-ad variant the free rows end at index 9, or at 10 once My_enableSelection
        // is set. Position 10, for example, is locked only before that.
        return store || (AppVariant.isRewardAdVariant(context.getPackageName()) && position > (My_enableSelection ? 10 : 9));
    }

    @Override
    public int getItemCount() {
        return effect_list_items.size();
    }

    /**
     * Also used by EffectStoreActivity's grid with the same item_effect_btn layout, so both depend
     * on these four ids.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumb, select, prime;
        public final TextView name;

        public Holder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.effect_thumb);
            select = itemView.findViewById(R.id.effect_select);
            prime = itemView.findViewById(R.id.prime_icon);
            name = itemView.findViewById(R.id.effect_name);
        }
    }
}
