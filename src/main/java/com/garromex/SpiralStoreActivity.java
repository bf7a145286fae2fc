/*
 * Store screen that scans app-specific external storage for spiral packs, one folder per pack, and
 * shows them in a three-column grid loaded with Glide. Each pack becomes a three-element File
 * array of thumbnail, back layer and optional front layer, built once in onCreate. choose sends
 * those paths as broadcast extras and closes the screen.
 */
package com.garromex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.s.camera.v2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The spiral store: every pack kept in spiral_res (a back layer and, optionally, a front layer),
 * shown by its thumbnail. A tap hands the pack to the spiral screen through the
 * click_spiral_store_item broadcast and closes the store.
 */
public class SpiralStoreActivity extends AppCompatActivity {
    /**
     * Entries are {thumbnail, back, front}. front may be null; the thumbnail is never null because
     * it falls back to back.
     */
    public final ArrayList<File[]> packs = new ArrayList<>();
    public RecyclerView storeRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spiral_store);
        findViewById(R.id.store_back).setOnClickListener(v -> finish());
        File res = new File(getExternalFilesDir(null), "spiral_res");
        File thumbs = new File(getExternalFilesDir(null), "spiral_thumb");
        // listFiles returns null when spiral_res is missing or unreadable, which leaves the store
        // empty.
        File[] dirs = res.listFiles(File::isDirectory);
        if (dirs != null) {
            // listFiles gives no guaranteed order, so folders are sorted by name to keep the grid
            // stable.
            Arrays.sort(dirs);
            for (File dir : dirs) {
                File[] files = dir.listFiles();
                // Empty or unreadable pack folders are skipped.
                if (files == null || files.length == 0) continue;
                Arrays.sort(files);
                // After sorting by name, the first file is taken as back and the second, if any,
                // as front. Any further files are ignored.
                File back = files[0], front = files.length > 1 ? files[1] : null;
                // If the second name contains "back", the pair is swapped. For a_front.png and
                // b_back.png, back becomes b_back.png and front becomes a_front.png.
                if (front != null && front.getName().contains("back")) {
                    back = files[1];
                    front = files[0];
                }
                packs.add(new File[]{findThumb(thumbs, dir.getName(), back), back, front});
            }
        }
        storeRecycler = findViewById(R.id.store_recycler);
        storeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        storeRecycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(SpiralStoreActivity.this).inflate(R.layout.view_spiral_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView image = holder.itemView.findViewById(R.id.item);
                holder.itemView.findViewById(R.id.item_select).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.prime_icon).setVisibility(View.GONE);
                Glide.with(SpiralStoreActivity.this).load(packs.get(position)[0]).into(image);
                // The binding position is read at tap time, because the holder may have been
                // rebound since.
                image.setOnClickListener(v -> choose(holder.getBindingAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return packs.size();
            }
        });
    }

    /** The pack's thumbnail in spiral_thumb (any pack folder), else its back layer. */
    private static File findThumb(File thumbs, String name, File back) {
        // Searches every subfolder of spiral_thumb and returns the first file named name followed
        // by a dot. The dot keeps pack "a" from matching "ab.png". With several matches, listFiles
        // order decides which one is returned.
        File[] groups = thumbs.listFiles(File::isDirectory);
        for (int i = 0; groups != null && i < groups.length; i++) {
            File[] files = groups[i].listFiles((d, n) -> n.startsWith(name + "."));
            if (files != null && files.length > 0) return files[0];
        }
        return back;
    }

    public void choose(int position) {
        File[] pack = packs.get(position);
        Intent intent = new Intent("click_spiral_store_item");
        // Limited to this app's package, so only its own receivers get the broadcast.
        intent.setPackage(getPackageName());
        intent.putExtra("spiral_store_thumb_path", pack[0].getAbsolutePath());
        intent.putExtra("spiral_store_back_path", pack[1].getAbsolutePath());
        // A missing front layer is sent as an empty string, so the receiver sees an empty value
        // rather than an absent extra.
        intent.putExtra("spiral_store_front_path", pack[2] == null ? "" : pack[2].getAbsolutePath());
        sendBroadcast(intent);
        finish();
        // Called right after finish to replace the closing animation with the alpha transition.
        overridePendingTransition(R.anim.activity_stay_alpha_in, R.anim.activity_stay_alpha_out);
    }
}
