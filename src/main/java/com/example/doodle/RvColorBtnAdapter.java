/*
 * Binds the doodle colour swatches. Each row shows its colour in bgView, a selection mark from
 * selectedStates and a ring for black. It also gets a ColorButtonClickListener built from this
 * adapter and the row's holder. Only the first colour starts selected.
 */
package com.example.doodle;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

import app.exposure.holder.ColorButtonClickListener;
import app.exposure.holder.ColorViewHolder;

import java.util.ArrayList;
import java.util.List;

/** The doodle's colour list; taps go through ColorButtonClickListener to the listener's activity. */
public class RvColorBtnAdapter extends RecyclerView.Adapter<ColorViewHolder> {
    /** Marks the handler that MappingActivity hooks; ColorButtonClickListener does the work. */
    public interface OnItemClickListener {
    }

    public final Context context;
    public final List<Integer> items;
    /**
     * One flag per colour, parallel to items. The constructor marks only index 0, so items must
     * not change size without this list changing with it.
     */
    public final List<Boolean> selectedStates = new ArrayList<>();
    public int selectedPosition;
    public OnItemClickListener listener;

    public RvColorBtnAdapter(Context context, List<Integer> items) {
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
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_doodle_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        holder.bgView.setColor(items.get(position));
        // The mark is read at bind time, so a change to selectedStates shows only after the
        // adapter is notified.
        holder.selectView.setVisibility(selectedStates.get(position) ? View.VISIBLE : View.GONE);
        // dark swatches get a light ring so they show on the dark bar
        holder.lineView.setVisibility(items.get(position) == Color.BLACK ? View.VISIBLE : View.GONE);
        // A new listener is made on every bind, so it always carries the holder being bound.
        holder.layout.setOnClickListener(new ColorButtonClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
