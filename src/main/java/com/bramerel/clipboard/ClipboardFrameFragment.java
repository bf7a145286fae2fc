/*
 * Shows category tabs and an 11-row list; a tapped row either applies a frame that is already on
 * disk or downloads it first. frameType, from 1 to 4, picks the category. It sets the folder name,
 * the download URL and which activity layout method applies the frame. The download callback
 * receives the same folder path that framePath builds, so a finished download can be found by the
 * next tap. Position 0 always applies without files.
 */
package com.bramerel.clipboard;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.ui.MarqueeTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.lzy.okgo.OkGo;

import java.io.File;

import app.clipboard.ui.FrameDeleteListener;
import app.clipboard.ui.FrameDownloadCallback;
import app.common.core.utils.FileUtils;

/**
 * The frame panel: four categories (frameType 1 to 4) of ten downloadable frames each, plus "none"
 * at position 0. A frame's zip is fetched through OkGo (host from the download setting) into
 * externalFilesDir/PhotoEditor, unpacked into its folder and applied by the category's layout
 * method of the activity.
 */
public class ClipboardFrameFragment extends ClipboardPanelFragment {
    /**
     * The array order defines frameType, which is the index plus one.
     */
    public static final String[] CATEGORIES = {"Cartoon", "Festival", "Flower", "Nature"};
    public static final String URL_BASE = "https://assets.example/photo_editor/resource/s20_camera/Clipboard/frame_";
    /**
     * This value is 1-based, so every lookup into CATEGORIES uses frameType - 1.
     */
    public int frameType = 1;
    public int selectedPosition = -1;
    /**
     * Only the length is used here: 11 rows, with 0 as "None" and 1 to 10 as frames.
     */
    public boolean[] itemStore = new boolean[11];
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void buildContent(LinearLayout root) {
        LinearLayout tabs = new LinearLayout(getContext());
        for (int i = 0; i < CATEGORIES.length; i++) {
            final int type = i + 1;
            TextView tab = new TextView(getContext());
            tab.setText(CATEGORIES[i]);
            tab.setPadding(12, 12, 12, 12);
            tab.setOnClickListener(v -> {
                // Switching tabs clears the selection and rebinds, so the rows now refer to the
                // new category.
                frameType = type;
                selectedPosition = -1;
                adapter.notifyDataSetChanged();
            });
            tabs.addView(tab);
        }
        root.addView(tabs);
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setPadding(16, 16, 16, 16);
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView view = (TextView) holder.itemView;
                view.setText(position == 0 ? "None" : String.valueOf(position));
                view.setTextColor(position == selectedPosition ? Color.YELLOW : Color.WHITE);
                // The position is read at tap time, so it stays correct if the row moved after
                // binding.
                view.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return itemStore.length;
            }
        };
        list(root, adapter);
    }

    /**
     * For example, frameType 2 and position 3 give PhotoEditor/Festival_Frame_4; the folder number
     * is position + 1, while the download URL uses position itself.
     */
    public String framePath(int position) {
        return activity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator
                + CATEGORIES[frameType - 1] + "_Frame_" + (position + 1);
    }

    public void onItemClick(int position) {
        String path = framePath(position);
        // A frame counts as present when listing its folder returns any file; otherwise it is
        // downloaded.
        if (position == 0 || !FileUtils.listFiles(path).isEmpty()) {
            // The selection changes only when a frame is applied, not when a download starts.
            selectedPosition = position;
            adapter.notifyDataSetChanged();
            apply(position, path);
        } else {
            download(position, path);
        }
    }

    public void apply(int position, String path) {
        // Category 1 uses applyFrameLayout, 2 uses applyLayout, 3 uses loadClipLayout, and any
        // other value uses applyFrameLayout2.
        if (frameType == 1) {
            activity.applyFrameLayout(position, path);
        } else if (frameType == 2) {
            activity.applyLayout(position, path);
        } else if (frameType == 3) {
            activity.loadClipLayout(position, path);
        } else {
            activity.applyFrameLayout2(position, path);
        }
    }

    public void download(int position, String path) {
        // The zip name depends only on the position, not the category. It is also the OkGo tag, so
        // cancel stops exactly this request.
        String zipName = "download_frame_" + position + ".zip";
        Dialog dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        MarqueeTextView status = new MarqueeTextView(activity);
        NumberProgressBar progressBar = new NumberProgressBar(activity);
        TextView cancel = new TextView(activity);
        cancel.setText(android.R.string.cancel);
        content.addView(status);
        content.addView(progressBar);
        content.addView(cancel);
        dialog.setContentView(content);
        dialog.show();
        String dir = activity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor";
        // For example, Flower at position 5 gives URL_BASE followed by "flower_5.zip".
        String url = URL_BASE + CATEGORIES[frameType - 1].toLowerCase() + "_" + position + ".zip";
        OkGo.<File>get(FilterShop.resolveUrl(url)).tag(zipName)
                .execute(new FrameDownloadCallback(this, dir, zipName, path, position, dialog, status, progressBar));
        cancel.setOnClickListener(v -> {
            // The tagged request is cancelled first, and then FrameDeleteListener cleans up with
            // the same zip name and dialog.
            OkGo.getInstance().cancelTag(zipName);
            new FrameDeleteListener(this, position, activity, zipName, dialog).onClick(v);
        });
    }
}
