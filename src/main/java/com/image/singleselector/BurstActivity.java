/*
 * Lists the frames of a burst shot in a horizontal strip and shows the tapped one large; saving
 * copies that frame next to the shot. onCreate fills frames once. They come from the image files
 * in the folder named after the shot under getExternalFilesDir(null), or from the shot path alone
 * when that folder is missing or holds no images. Taps in FrameAdapter call show, which records
 * the index in selected. saveSelected then reads selected, so frames must not change after
 * onCreate.
 */
package com.image.singleselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallery.imageselector.PhotoStore;
import com.s.camera.v2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.core.utils.FileUtils;
import app.common.util.AppVariant;

/**
 * Shows the frames of a burst shot (extra input_file_path). The frames are kept in the folder
 * getExternalFilesDir(null)/&lt;name of the shot&gt;; a shot without it shows itself alone. Saving
 * puts the chosen frame beside the shot and tells the viewer (refresh_burst_path).
 */
public class BurstActivity extends AppCompatActivity {
    /**
     * Absolute frame paths in display order; the adapter's positions index straight into this
     * list.
     */
    public final List<String> frames = new ArrayList<>();
    /**
     * Index into frames of the frame shown in the preview; onCreate's show(0) sets it to 0.
     */
    public int selected;
    private String inputPath;
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burst);
        inputPath = getIntent().getStringExtra("input_file_path");
        // listFiles returns null when the folder does not exist, and the check below treats that
        // the same as a folder with no images.
        File[] files = new File(getExternalFilesDir(null), FileUtils.getFileName(inputPath)).listFiles(f -> AppVariant.isImage(f.getName()));
        if (files != null && files.length > 0) {
            // File ordering compares path names, so frames appear in name order, e.g. a_01.jpg
            // before a_02.jpg.
            Arrays.sort(files);
            for (File f : files) frames.add(f.getAbsolutePath());
        } else {
            // The fallback keeps frames non-empty, so show(0) below always has an element to show.
            frames.add(inputPath);
        }
        preview = findViewById(R.id.burst_preview);
        RecyclerView list = findViewById(R.id.burst_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new FrameAdapter());
        ((TextView) findViewById(R.id.burst_count)).setText(getString(R.string.burst_count, frames.size()));
        findViewById(R.id.burst_back).setOnClickListener(v -> finish());
        findViewById(R.id.burst_save).setOnClickListener(v -> saveSelected());
        show(0);
    }

    private void show(int index) {
        selected = index;
        // The preview passes 1080 to PhotoStore.thumbnail, where the strip thumbnails pass 120.
        preview.setImageBitmap(PhotoStore.thumbnail(frames.get(index), 1080));
    }

    private void saveSelected() {
        String frame = frames.get(selected);
        // The shot itself is already in place, so there is nothing to copy and the screen just
        // closes.
        if (frame.equals(inputPath)) {
            finish();
            return;
        }
        // The copy keeps the frame's file name and goes in the shot's own folder, e.g. frame x.jpg
        // chosen for /dir/shot.jpg becomes /dir/x.jpg.
        File out = new File(new File(inputPath).getParentFile(), new File(frame).getName());
        // The media scan and the refresh broadcast happen only when the copy succeeds; the screen
        // closes either way.
        if (FileUtils.copyFile(frame, out.getAbsolutePath())) {
            AppVariant.scanFile(this, out.getAbsolutePath());
            // setPackage limits the broadcast to receivers in this app.
            sendBroadcast(new Intent("refresh_burst_path").putExtra("burst_path", out.getAbsolutePath()).setPackage(getPackageName()));
        }
        finish();
    }

    private class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(BurstActivity.this);
            int size = getResources().getDimensionPixelSize(R.dimen.burst_thumb_size);
            view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ImageView) holder.itemView).setImageBitmap(PhotoStore.thumbnail(frames.get(position), 120));
            // The position is read from the holder when the tap happens, not captured at bind
            // time, so it follows the holder if it is rebound.
            holder.itemView.setOnClickListener(v -> show(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }
    }
}
