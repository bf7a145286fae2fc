/*
 * Picker screen that loads device photos through PhotoStore into a three-column grid and returns
 * the chosen paths to the caller. Ticks live in the static selectedImages list. onCreate clears
 * it, toggle edits it, the adapter reads it to show each cell's check mark, and confirm copies it
 * into the result intent. In single mode the confirm button is hidden and the first tap both
 * selects and returns.
 */
package com.gallery.imageselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo multi-picker: the device's photos in a grid; up to the count asked can be ticked, and
 * confirm returns their paths as select_result. In single mode a tap returns that photo at once.
 */
public class ImageSelectorActivity extends AppCompatActivity {
    public static final String EXTRA_SINGLE = "is_single";
    public static final String EXTRA_MAX_COUNT = "max_select_count";
    /** The photos ticked so far, in the order they were ticked. */
    public static List<String> selectedImages = new ArrayList<>();

    private ArrayList<String> photos;
    private boolean single;
    private int maxCount;
    private TextView confirmText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        single = getIntent().getBooleanExtra(EXTRA_SINGLE, false);
        // Defaults to 9 and is raised to at least 1, so a 0 or negative extra still allows one
        // photo.
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 9));
        // The list is static and outlives the activity, so it is emptied on each start to drop
        // ticks from an earlier run.
        selectedImages.clear();
        // Queries the whole library with no folder filter, on the main thread, before the grid is
        // shown.
        photos = PhotoStore.queryPhotos(this, null);
        RecyclerView list = findViewById(R.id.selector_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new GridAdapter());
        confirmText = findViewById(R.id.selector_confirm);
        confirmText.setVisibility(single ? View.GONE : View.VISIBLE);
        confirmText.setOnClickListener(v -> confirm());
        findViewById(R.id.selector_back).setOnClickListener(v -> finish());
        // The empty-state view shows when the query found nothing or failed.
        findViewById(R.id.selector_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        updateConfirm();
    }

    private void toggle(String path, int position, RecyclerView.Adapter<?> adapter) {
        if (single) {
            // Single mode skips the toggle and the limit check: the path is added and confirm
            // returns it immediately.
            selectedImages.add(path);
            confirm();
            return;
        }
        // remove returns true when the path was already ticked, so a second tap unticks it.
        if (selectedImages.remove(path)) {
            adapter.notifyItemChanged(position);
        } else if (selectedImages.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.select_max_count, maxCount), Toast.LENGTH_SHORT).show();
        } else {
            selectedImages.add(path);
            adapter.notifyItemChanged(position);
        }
        // The counter is refreshed after every multi-mode tap, including a refused one.
        updateConfirm();
    }

    private void updateConfirm() {
        // The counter shows the ticked count and the limit, for example 2 and 9, formatted by the
        // select_confirm string.
        confirmText.setText(getString(R.string.select_confirm, selectedImages.size(), maxCount));
    }

    /** Nothing ticked is refused; otherwise the ticked paths go back to the caller. */
    private void confirm() {
        if (selectedImages.isEmpty()) {
            Toast.makeText(this, R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        // A copy goes into the intent, so later clearing of the static list cannot change the
        // returned paths.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(selectedImages)));
        finish();
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(ImageSelectorActivity.this)
                    .inflate(R.layout.item_selector_photo, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String path = photos.get(position);
            ((ImageView) holder.itemView.findViewById(R.id.photo_thumb)).setImageBitmap(PhotoStore.thumbnail(path, 240));
            holder.itemView.findViewById(R.id.photo_check).setVisibility(selectedImages.contains(path) ? View.VISIBLE : View.GONE);
            // The path is captured at bind time and the position is read at tap time, because
            // recycled cells can shift.
            holder.itemView.setOnClickListener(v -> toggle(path, holder.getAdapterPosition(), this));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
