package com.example.blendexposure;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

import java.util.ArrayList;

/**
 * The background panel: item 0 is the photo itself blurred, the others the bundled sceneries.
 * A choice becomes the exposure view's background and is announced with "change_bg_icon".
 * imagePaths holds the files of a background made of several pictures (cover and thumbnail).
 */
public class BackgroundFragment extends Fragment {

    public static final int[] SCENERY_IDS = {R.drawable.scenery_1, R.drawable.scenery_2, R.drawable.scenery_3};

    public ExposureChangeActivity activity;
    public ArrayList<String> imagePaths = new ArrayList<>();
    public Bitmap backgroundBitmap;
    public Bitmap blurredBitmap;
    public RecyclerView list;
    public int selectedIndex = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exposure_background, container, false);
        list = view.findViewById(R.id.background_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<MixedAdapter.Holder>() {
            @NonNull
            @Override
            public MixedAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new MixedAdapter.Holder(inflater.inflate(R.layout.item_exposure_thumb, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull MixedAdapter.Holder holder, int position) {
                if (position == 0) {
                    holder.image.setImageBitmap(blurredBitmap);
                    holder.name.setText("Blur");
                } else {
                    holder.image.setImageResource(SCENERY_IDS[position - 1]);
                    holder.name.setText("");
                }
                holder.itemView.setSelected(position == selectedIndex);
                holder.itemView.setOnClickListener(v -> select(position));
            }

            @Override
            public int getItemCount() {
                return SCENERY_IDS.length + 1;
            }
        });
        return view;
    }

    /** Makes the blurred photo once, then redraws the items. */
    public void refresh() {
        if (blurredBitmap == null && DoubleExposureActivity.backBitmap != null) {
            blurredBitmap = blur(DoubleExposureActivity.backBitmap);
        }
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    /** A box blur made by scaling down to 1/16 and back up with filtering. */
    public static Bitmap blur(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16), Math.max(1, bitmap.getHeight() / 16), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    public void select(int position) {
        refresh();
        Bitmap bitmap = position == 0 ? blurredBitmap : BitmapFactory.decodeResource(getResources(), SCENERY_IDS[position - 1]);
        if (bitmap == null || activity == null) return;
        selectedIndex = position;
        backgroundBitmap = bitmap;
        activity.exposureView.setIsMultiRes(false);
        activity.exposureView.setDstBitmap(bitmap);
        activity.exposureView.setCoverBitmap(null);
        DoubleExposureActivity.cachedBitmap = bitmap;
        Intent intent = new Intent("change_bg_icon");
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        refresh();
    }
}
