/*
 * Binds each saved path to a card. A video card shows the frame that MediaMetadataRetriever
 * returns, plus a play mark. A photo card shows a bitmap decoded down to at most 1440 pixels on
 * its longer side. setImagePaths replaces the list without notifying the adapter, so the caller
 * must notify it. A video card's tap sends the play_video broadcast, limited to this app; photo
 * cards get no click listener.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

import java.util.ArrayList;
import java.util.List;

import app.common.util.AppVariant;

/**
 * One card per saved photo or video. A video card shows its first frame with a play mark, and a
 * tap on it sends play_video to the viewer.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {
    /**
     * Longest side, in pixels, allowed for a decoded photo.
     */
    private static final int MAX_SIDE = 1440;
    private final Context context;
    /**
     * May be null, and getItemCount then reports no cards.
     */
    private List<String> imagePaths;

    public CardAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.item_production_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        String path = imagePaths.get(position);
        boolean video = AppVariant.isVideoPath(path);
        // Both decodes run on the main thread on every bind; a failed video frame gives null,
        // which leaves the card blank.
        holder.image.setImageBitmap(video ? videoFrame(path) : decode(path));
        holder.play.setVisibility(video ? View.VISIBLE : View.GONE);
        // Passing null clears any listener a recycled holder kept from a video it showed before.
        holder.itemView.setOnClickListener(video
                ? v -> context.sendBroadcast(new Intent("play_video").setPackage(context.getPackageName()))
                : null);
    }

    @Override
    public int getItemCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without decoding pixels, so the sample
        // size can be chosen first.
        options.inJustDecodeBounds = true;
        AppVariant.decodeBitmap(context, path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits, e.g. 4000x3000: 4000/1 and 4000/2 =
        // 2000 are too large, 4000/4 = 1000 fits, so inSampleSize is 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return AppVariant.decodeBitmap(context, path, options);
    }

    private static Bitmap videoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Any failure in opening or reading the file gives null instead of an exception.
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            // release runs on every path, and its own failure is swallowed so it cannot replace
            // the returned frame.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView play;

        CardHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.card_image);
            play = itemView.findViewById(R.id.card_play);
        }
    }
}
