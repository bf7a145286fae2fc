/*
 * Builds the four sticker tabs and ties tab 3 to a pack whose state lives in the default shared
 * preferences under "diary_love". Each bind reads that state: "downloading" swaps the label for a
 * spinner. Tab 3 gets StickerDownloadClickListener and the other tabs get StickerTabClickListener.
 * startDownload fetches a pack, writes "downloaded" or clears the key, and re-binds the tab.
 * resetDownloads clears a state that was left at "downloading".
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.loading.RotateLoading;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.s.camera.v2.R;

import java.io.File;

import app.effect.storage.StoragePaths;

import app.camera.preview.callbacks.StickerDownloadClickListener;
import app.camera.preview.callbacks.StickerTabClickListener;

/**
 * The tabs over the camera's sticker panel: 0 downloaded effects, 1 online effects, 2 online
 * frames, 3 the "diary_love" sticker pack, which is downloaded on first use (pref "diary_love").
 */
public class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.TabViewHolder> {

    public interface OnTabSelectedListener {
        void onTabSelected(View view, int position, String folderPath);
    }

    /**
     * Label resources indexed by tab position. The array's length sets the tab count, so the order
     * here must keep the pack tab at position 3, which the bind checks for.
     */
    private static final int[] TAB_NAMES = {R.string.sticker_tab_downloaded, R.string.sticker_tab_effects,
            R.string.sticker_tab_frames, R.string.sticker_tab_diary_love};

    public final Context context;
    /**
     * Tab 1 starts selected; the bind draws the selected tab at full opacity and the others at
     * 60%.
     */
    public int selectedIndex = 1;
    public boolean userClicked;
    public OnTabSelectedListener listener;

    public StickerTabAdapter(Context context) {
        this.context = context;
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public final TextView iconView;
        public final RotateLoading progressView;

        public TabViewHolder(FrameLayout itemView, TextView iconView, RotateLoading progressView) {
            super(itemView);
            this.iconView = iconView;
            this.progressView = progressView;
        }
    }

    public void setOnItemClickListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** A "diary_love" download left unfinished is forgotten, so its tab offers the download again. */
    public void resetDownloads() {
        // Only "downloading" is cleared here, so "downloaded" survives and a fetched pack keeps
        // its state.
        if ("downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("diary_love", null))) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("diary_love", null).apply();
        }
        // Every tab is re-bound, which hides a spinner whose state was just cleared.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout item = new FrameLayout(context);
        // Each tab is as wide as its label and as tall as the strip.
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(24, 8, 24, 8);
        item.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        RotateLoading loading = new RotateLoading(context);
        // The spinner shares the tab's cell; the bind shows either the spinner or the label, never
        // both.
        item.addView(loading, new FrameLayout.LayoutParams(48, 48, Gravity.CENTER));
        return new TabViewHolder(item, label, loading);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.iconView.setText(TAB_NAMES[position]);
        holder.iconView.setSelected(position == selectedIndex);
        holder.iconView.setAlpha(position == selectedIndex ? 1f : 0.6f);
        // Only tab 3 reads the preference, so the other tabs never show the spinner.
        boolean downloading = position == 3 && "downloading".equals(
                PreferenceManager.getDefaultSharedPreferences(context).getString("diary_love", null));
        // The hidden spinner is INVISIBLE, so it keeps its 48 px box in the cell. A hidden label
        // is GONE, so while downloading the cell shrinks to the spinner.
        holder.progressView.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
        holder.iconView.setVisibility(downloading ? View.GONE : View.VISIBLE);
        // A new listener is made on every bind, carrying the current position and holder.
        holder.itemView.setOnClickListener(position == 3
                ? new StickerDownloadClickListener(this, position, holder)
                : new StickerTabClickListener(this, position, holder));
    }

    @Override
    public int getItemCount() {
        return TAB_NAMES.length;
    }

    /** Sticker packs are fetched from here (the download host setting points it elsewhere). */
    public static final String STICKER_URL = "https://assets.example/camera/sticker/";

    /**
     * Fetches the pack key into the sticker folder; its preference then reads "downloaded" (or is
     * cleared on failure, so the tab offers the download again) and the tab stops its progress.
     */
    public static void startDownload(final StickerTabAdapter adapter, final TabViewHolder holder, final int position, final String key) {
        // The archive comes from STICKER_URL plus key plus ".zip" and goes into a folder named
        // after key inside the sticker directory. For example, key "diary_love" fetches
        // diary_love.zip into the diary_love folder.
        FilterShop.download(adapter.context, STICKER_URL + key + ".zip", StoragePaths.getStickerDir() + File.separator + key,
                key + ".zip", key, new FilterShop.DownloadListener() {
                    @Override
                    public void onSuccess(String folder) {
                        // Marks the pack as fetched; notifyItemChanged re-binds only that tab,
                        // which then hides its spinner.
                        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, "downloaded").apply();
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Removing the key makes the next bind of the tab show its label instead
                        // of the spinner.
                        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, null).apply();
                        adapter.notifyItemChanged(position);
                    }
                }, null);
    }
}
