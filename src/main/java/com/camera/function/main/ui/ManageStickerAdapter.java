/*
 * Builds each row in code: a name that takes the spare width and a delete label at the right. It
 * binds the row to the name at that position in the list the caller passed, which is held and not
 * copied, so the caller's changes show after a notify. The delete label's click listener is built
 * from this adapter and the bound position.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.s.camera.v2.R;

import app.camera.preview.callbacks.DeleteStickerListener;

/** The downloaded sticker packs, one row each with a delete action. */
public class ManageStickerAdapter extends RecyclerView.Adapter<ManageStickerAdapter.StickerHolder> {

    public final Context context;
    public final List<String> stickerNames;

    public ManageStickerAdapter(Context context, List<String> stickerNames) {
        this.context = context;
        this.stickerNames = stickerNames;
    }

    public static class StickerHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView deleteView;

        public StickerHolder(LinearLayout row, TextView nameView, TextView deleteView) {
            super(row);
            this.nameView = nameView;
            this.deleteView = deleteView;
        }
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the list's width and is
        // as tall as its content.
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The padding is in pixels, so it looks smaller on denser screens.
        row.setPadding(32, 24, 32, 24);
        TextView name = new TextView(context);
        // Zero width with weight 1 lets the name take all the space left, which pushes the delete
        // label to the right edge.
        row.addView(name, new LinearLayout.LayoutParams(0, -2, 1));
        TextView delete = new TextView(context);
        delete.setText(R.string.delete);
        row.addView(delete);
        return new StickerHolder(row, name, delete);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        holder.nameView.setText(stickerNames.get(position));
        // A new listener is made on every bind with the position at that moment, so a recycled row
        // never keeps an earlier row's position.
        holder.deleteView.setOnClickListener(new DeleteStickerListener(this, position));
    }

    @Override
    public int getItemCount() {
        return stickerNames.size();
    }
}
