/*
 * Supplies the trim strip's thumbnails from videoEditInfos. The list starts empty, and the caller
 * fills it and notifies the adapter itself.
 */
package com.image.singleselector.videoclip;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnail strip: one centre-cropped image per VideoEditInfo, itemWidth pixels wide (0 gives
 * the strip's 8 px step) and as tall as the strip.
 */
public class VideoTrimRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public int itemWidth;
    public List<VideoEditInfo> videoEditInfos = new ArrayList<>();

    public VideoTrimRvAdapter(Context context, int itemWidth) {
        this.context = context;
        // A width of 0 or less becomes 8 px.
        this.itemWidth = itemWidth > 0 ? itemWidth : 8;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The item uses RecyclerView.LayoutParams because the strip is its parent.
        image.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    /**
     * Every bind decodes the thumbnail file at full size on the main thread; a file that fails to
     * decode gives null and a blank item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(videoEditInfos.get(position).path));
    }

    @Override
    public int getItemCount() {
        return videoEditInfos.size();
    }
}
