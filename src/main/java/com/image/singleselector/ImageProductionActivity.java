/*
 * Shows the device's photos in a three-column grid and routes a tapped photo by boolean flags in
 * the default SharedPreferences. onCreate loads the paths once through PhotoStore.queryPhotos,
 * limited by the select_image_folder_path extra, and PhotoAdapter's taps call onPicked with the
 * tapped position. Without only_load_image, onPicked hands the whole list to
 * ShowProductionImageActivity through the shared ImageHolder.imagePaths. With it set, onPicked
 * checks the home flags in a fixed order and takes the first one that is set. This screen only
 * reads the flags; it never sets or clears them.
 */
package com.image.singleselector;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.dalvivia.ScenesActivity;
import com.example.blendexposure.DoubleExposureActivity;
import com.garromex.SpiralActivity;
import com.gallery.imageselector.PhotoStore;
import com.s.camera.v2.R;

import java.util.ArrayList;

import camera.selector.core.data.ImageHolder;
import image.beauty.com.imagebeauty.BeautyActivity;

/**
 * The photo picker: the device's photos (MediaStore), newest first. With only_load_image set, the
 * picked photo goes to the screen that the home screen's from_homepage_* / edit_open_* flags name;
 * without it, the photo opens in the gallery viewer.
 */
public class ImageProductionActivity extends AppCompatActivity {
    /**
     * Photo paths in grid order; adapter positions index into this list.
     */
    private ArrayList<String> photos;
    /**
     * The folder extra, null when absent; it is passed on unchanged to the viewer.
     */
    private String folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_production);
        folder = getIntent().getStringExtra("select_image_folder_path");
        photos = PhotoStore.queryPhotos(this, folder);
        RecyclerView list = findViewById(R.id.production_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new PhotoAdapter());
        findViewById(R.id.production_back).setOnClickListener(v -> finish());
        // The empty view shows only when the query found no photos.
        findViewById(R.id.production_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A missing key counts as false, so an unset flag never selects a route.
     */
    private boolean flag(String key) {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, false);
    }

    /**
     * With only_load_image set but none of the flags below set, a tap does nothing and the grid
     * stays open.
     */
    private void onPicked(int position) {
        String path = photos.get(position);
        if (!flag("only_load_image")) {
            // The viewer gets a new list holding the same paths, plus the position, and reads the
            // paths from ImageHolder rather than from the intent.
            ImageHolder.imagePaths = new ArrayList<>(photos);
            Intent intent = new Intent(this, ShowProductionImageActivity.class);
            intent.putExtra("select_image_from_where", "select_image_from_gallery");
            intent.putExtra("select_position", position);
            intent.putExtra("select_image_folder_path", folder);
            startActivity(intent);
            // The viewer slides in with activity_in; this screen gets no exit animation.
            overridePendingTransition(R.anim.activity_in, 0);
            return;
        }
        // One route per screen that the home's flags name.
        if (flag("from_homepage_import_photo")) {
            // The editor below adds it as a sticker when it resumes; it comes first, as the flags
            // of the card that opened that editor are still set.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("import_photo_path", path).apply();
            // Nothing is started here: finishing returns to the editor underneath, which picks up
            // import_photo_path.
            finish();
        } else if (flag("from_homepage_edit") || flag("edit_open_frame") || flag("edit_open_filter")
                || flag("edit_open_sticker") || flag("edit_open_effect") || flag("from_homepage_blur")) {
            // from_homepage_blur: the editor opens its blur entry at start and takes the result back.
            EditImageActivity.startEditor(this, path, "", 2, "from_homepage_edit");
        } else if (flag("from_homepage_clipboard")) {
            // The clipboard route hands the path to ClipboardActivity's own opener.
            com.bramerel.clipboard.ClipboardActivity.openClipboard(this, path);
        } else if (flag("from_homepage_double_exposure")) {
            // Double exposure, cut-out and spiral all take the path as the input_file_path extra.
            startActivity(new Intent(this, DoubleExposureActivity.class).putExtra("input_file_path", path));
        } else if (flag("from_homepage_scenes")) {
            // the home's cut-out card
            startActivity(new Intent(this, ScenesActivity.class).putExtra("input_file_path", path));
        } else if (flag("from_homepage_spiral")) {
            startActivity(new Intent(this, SpiralActivity.class).putExtra("input_file_path", path));
        } else if (flag("from_homepage_beautify")) {
            // Beauty opens through its own starter, with the same argument shape as the editor:
            // path, an empty string, 2 and the flag name.
            BeautyActivity.startBeautyActivity(this, path, "", 2, "from_homepage_beautify");
        } else if (flag("from_homepage_clipboard_add_photo")) {
            // The clipboard editor below adds it as a sticker when it resumes.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("clipboard_add_photo_path", path).apply();
            finish();
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(ImageProductionActivity.this)
                    .inflate(R.layout.item_selector_photo, parent, false)) {
            };
        }

        /**
         * Every bind decodes a thumbnail through PhotoStore.thumbnail with 240, on the main
         * thread.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ImageView) holder.itemView.findViewById(R.id.photo_thumb)).setImageBitmap(PhotoStore.thumbnail(photos.get(position), 240));
            // The holder's current position is read at tap time and used as the index into photos.
            holder.itemView.setOnClickListener(v -> onPicked(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
