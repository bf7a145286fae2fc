/*
 * Shows one bold sample row for each ART_STYLES entry and paints it with that entry's stroke
 * colour as the text colour and with its shadow. It highlights selectedPosition, and a click moves
 * the highlight and reports the row's index to the listener.
 */
package com.example.fontlibs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The art styles grid (FontTextSticker.ART_STYLES; entry 0 is none). */
public class FontTextArtItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public int selectedPosition = 0;
    public ArtItemClickListener listener;

    public FontTextArtItemAdapter(Context context) {
        this.context = context;
    }

    public interface ArtItemClickListener {
        default void onArtItemClick(int position) {
        }
    }

    public void setOnArtItemClickListener(ArtItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView item = new TextView(parent.getContext());
        // Rows are 48 dp high, converted with the screen density, so at density 2 a row is 96 px.
        int height = Math.round(48 * parent.getResources().getDisplayMetrics().density);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        item.setGravity(Gravity.CENTER);
        item.setTextSize(22);
        item.setTypeface(Typeface.DEFAULT_BOLD);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView item = (TextView) holder.itemView;
        float[] art = FontTextSticker.ART_STYLES[position];
        item.setText(position == 0 ? "Ø" : "Aa");
        // Column 0 is the stroke colour, and rows without one (0) show white text. Every colour in
        // the table has alpha FF, so its int value lies between -2^24 and 0 and the float holds it
        // exactly, which makes the cast back lossless.
        item.setTextColor(art[0] != 0 ? (int) art[0] : 0xFFFFFFFF);
        // Column 3 is raised to at least 0.01 so the radius passed is always positive. Rows whose
        // shadow colour (column 2) is 0 then carry a fully transparent shadow.
        item.setShadowLayer(Math.max(art[3], 0.01f), art[4], art[5], (int) art[2]);
        item.setBackgroundColor(position == selectedPosition ? 0x55FF8A00 : 0x00000000);
        item.setOnClickListener(v -> {
            // A negative position means the row has no adapter position, so the click is dropped.
            int at = holder.getAdapterPosition();
            if (at < 0) {
                return;
            }
            selectedPosition = at;
            // Rebinds every row so the old highlight clears and the new one shows.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onArtItemClick(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return FontTextSticker.ART_STYLES.length;
    }
}
