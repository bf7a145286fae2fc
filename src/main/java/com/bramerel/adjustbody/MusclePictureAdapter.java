/*
 * Lists tattoo pictures as 64 dp thumbnails and, on a tap, adds the picture as a new
 * ScaleRotateView on shapeLayout. Kind 0 reads the fixed SKELETON drawables. Other kinds read
 * every file in a TattooDownloader folder, sorted once in the constructor. The layout fields are
 * set by the owner after construction and must be filled before the first tap. selectedPosition
 * marks the last placed item, which is drawn dimmed.
 */
package com.bramerel.adjustbody;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.shapeview.ScaleRotateView;
import com.s.camera.v2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.image.library.util.DensityUtils;
import lib.body.adjust.TattooDownloader;

/**
 * The pictures of one tattoo set (kind 0 the built-in skeleton set, 1 constellation, 2 coloured,
 * 3 abs from their folders). A tap places the picture as a new chosen tattoo on the shape layer,
 * fully opaque, with the alpha slider shown.
 */
public class MusclePictureAdapter extends RecyclerView.Adapter<MusclePictureAdapter.Holder> {
    public static final int[] SKELETON = {R.drawable.tattoo_skeleton_1, R.drawable.tattoo_skeleton_2,
            R.drawable.tattoo_skeleton_3, R.drawable.tattoo_skeleton_4, R.drawable.tattoo_skeleton_5, R.drawable.tattoo_skeleton_6};

    public final AdjustLegActivity activity;
    public final int kind;
    /**
     * Absolute paths in sorted order; stays empty for kind 0, or when the folder can't be listed,
     * which gives no items.
     */
    public final ArrayList<String> files = new ArrayList<>();
    public FrameLayout shapeLayout;
    public LinearLayout alphaLayout;
    public SeekBar alphaSeekBar;
    public ImageButton compareButton;
    public RecyclerView recyclerView;
    public int selectedPosition = -1;

    public MusclePictureAdapter(AdjustLegActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
        if (kind > 0) {
            // Kind 1 is the constellation folder, 2 the coloured one, and any other positive kind
            // the abs folder.
            String dir = kind == 1 ? TattooDownloader.getConstellationDir(activity)
                    : kind == 2 ? TattooDownloader.getColoredTattooDir(activity) : TattooDownloader.getAbsDir(activity);
            File[] list = new File(dir).listFiles();
            if (list != null) {
                // Sorting by path keeps the item order stable between openings, since listFiles
                // promises no order.
                Arrays.sort(list);
                for (File f : list) {
                    files.add(f.getAbsolutePath());
                }
            }
        }
    }

    public Bitmap picture(int position) {
        // Decodes at full size on every call; the result is null when a file can't be decoded.
        return kind == 0 ? BitmapFactory.decodeResource(activity.getResources(), SKELETON[position]) : BitmapFactory.decodeFile(files.get(position));
    }

    /** Places picture position as a new tattoo over the photo. */
    public void place(int position) {
        Bitmap bitmap = picture(position);
        // An undecodable picture leaves the layer and the selection unchanged.
        if (bitmap == null) {
            return;
        }
        // Every existing child must be a ScaleRotateView; all are unchosen so only the new one is
        // chosen.
        for (int i = 0; i < shapeLayout.getChildCount(); i++) {
            ((ScaleRotateView) shapeLayout.getChildAt(i)).chosen = false;
        }
        ScaleRotateView shape = new ScaleRotateView(activity, new BitmapDrawable(activity.getResources(), bitmap));
        shapeLayout.addView(shape, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shapeLayout.setVisibility(View.VISIBLE);
        alphaLayout.setVisibility(View.VISIBLE);
        alphaSeekBar.setProgress(100);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) compareButton.getLayoutParams();
        // Raises the compare button by a 68 dp bottom margin now that the alpha bar is visible.
        params.bottomMargin = DensityUtils.dpToPx(68.0f);
        compareButton.setLayoutParams(params);
        selectedPosition = position;
        // Rebinds all items so the old selection loses its dimming and the new one gets it.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(activity);
        int size = DensityUtils.dpToPx(64f);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        if (kind == 0) {
            image.setImageResource(SKELETON[position]);
        } else {
            image.setImageBitmap(BitmapFactory.decodeFile(files.get(position)));
        }
        image.setAlpha(position == selectedPosition ? 0.6f : 1f);
        // The listener captures the bound position; every item is rebound when the list is
        // notified, so it stays current.
        image.setOnClickListener(v -> place(position));
    }

    @Override
    public int getItemCount() {
        return kind == 0 ? SKELETON.length : files.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }
}
