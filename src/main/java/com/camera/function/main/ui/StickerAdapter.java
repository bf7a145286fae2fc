/*
 * Fills a RecyclerView with sticker thumbnails built from a list of paths. Each bind decodes its
 * image through loadBitmap, which reads from the assets or from files depending on watermarkMode.
 * A tap moves the highlight when selectable is true, then decodes the image again for the
 * listener. setItems and refresh both clear selectedPosition, so a new list starts with nothing
 * highlighted.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.util.List;

/**
 * The sticker grid of the camera: watermark stickers from the assets (watermarkMode) or the images
 * of a downloaded sticker folder. A tap hands the sticker's path to the listener; while
 * selectable, the tapped item stays highlighted.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    public interface OnItemSelectListener {
        void onItemSelected(String path, Bitmap bitmap);
    }

    public final Context context;
    public List<String> items;
    public boolean watermarkMode;
    /**
     * When this is false, taps still reach the listener but no item is highlighted.
     */
    public boolean selectable = true;
    /**
     * The adapter position of the highlighted item; -1 means no item is highlighted.
     */
    public int selectedPosition = -1;
    public OnItemSelectListener listener;

    public StickerAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public static class StickerHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public StickerHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    public void setOnItemClickListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Only the field changes here, so the caller must notify the adapter before the new list
        // appears.
        selectedPosition = -1;
    }

    /** Clears the highlight and shows the current list again. */
    public void refresh() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** The sticker's image: an asset path in watermark mode, a file path otherwise; null if it cannot be read. */
    public Bitmap loadBitmap(String path) {
        if (!watermarkMode) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // This gives five cells per parent width, so a 1080 px parent gives 216 px squares. Before
        // the parent is measured its width is 0, and 160 px is used instead.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 5 : 160;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(12, 12, 12, 12);
        return new StickerHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        String path = items.get(position);
        holder.imageView.setImageBitmap(loadBitmap(path));
        // 0x80FFFFFF is half-transparent white; 0 clears any background left on a recycled view.
        holder.imageView.setBackgroundColor(selectable && position == selectedPosition ? 0x80FFFFFF : 0);
        holder.imageView.setOnClickListener(v -> {
            // The position is read at click time because the holder may have been rebound since
            // binding; NO_POSITION means the item is being removed or the data is changing.
            int current = holder.getAdapterPosition();
            if (current == RecyclerView.NO_POSITION) {
                return;
            }
            if (selectable) {
                selectedPosition = current;
                // A full refresh is needed so that the previously highlighted item loses its
                // background as well.
                notifyDataSetChanged();
            }
            Bitmap bitmap = loadBitmap(items.get(current));
            // A sticker that cannot be decoded is never reported to the listener.
            if (listener != null && bitmap != null) {
                listener.onItemSelected(items.get(current), bitmap);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
