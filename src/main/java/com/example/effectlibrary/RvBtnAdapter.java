/*
 * Binds a list of EffectItem entries into EffectAdapter.Holder rows inflated from item_effect_btn,
 * showing each item's drawable and name. The selection mark appears on selectedPosition only while
 * selected is TRUE. The owner writes both fields and must call a notify method itself, since the
 * adapter never changes them. Taps go to the listener with the holder's current adapter position.
 */
package com.example.effectlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

import app.common.util.AppVariant;
import lib.effect.model.EffectItem;

import java.util.List;

/** One of VagueActivity's effect strips; selected tells whether this strip holds the chosen effect. */
public class RvBtnAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** In the pro variant the first three of each strip are free. */
    public static final int FREE_COUNT = 3;

    public final Context context;
    public final List<EffectItem> items;
    /**
     * A Boolean object rather than a primitive; the check at binding uses Boolean.TRUE.equals, so
     * null hides the mark just like FALSE.
     */
    public Boolean selected = Boolean.FALSE;
    /**
     * -1 matches no row, so no mark shows until the owner sets a real position.
     */
    public int selectedPosition = -1;
    public OnItemClickListener listener;

    public RvBtnAdapter(Context context, List<EffectItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public EffectAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EffectAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_effect_btn, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EffectAdapter.Holder holder, int position) {
        EffectItem item = items.get(position);
        holder.thumb.setImageResource(item.drawable);
        holder.name.setText(item.name);
        holder.select.setVisibility(Boolean.TRUE.equals(selected) && position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        // With FREE_COUNT 3 in the pro app, positions 0 to 2 get GONE and position 3 onward gets
        // the badge. Outside the pro app every row gets GONE, so the badge takes no space.
        holder.prime.setVisibility(AppVariant.isProApp(context.getPackageName()) && position >= FREE_COUNT ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, not captured at bind time, so a row
                // that has moved reports where it is now. The value is handed on without a check.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
