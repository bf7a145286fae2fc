/*
 * Builds a three-column grid over STORE_EFFECTS with an inline adapter that reuses EffectAdapter's
 * holder, showing the same placeholder thumbnail and a lock badge on every row. Downloads are
 * tagged with the activity so onDestroy can cancel them. A failed download deletes its file, so
 * the exists check in open never takes a partial file as finished.
 */
package com.example.effectlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.s.camera.v2.R;

import app.common.util.toast.ToastUtils;

import java.io.File;

/**
 * The effect store: lists the store effects; a tap downloads the effect's art into
 * filesDir/effect_store (the host follows FilterShop's download host setting), then hands it to
 * EffectActivity with the broadcast click_effect_store_item and closes. The art is not downloaded
 * again once there.
 */
public class EffectStoreActivity extends AppCompatActivity {
    /**
     * Each name is the row label, the local file name plus .png, and the last part of the download
     * path.
     */
    public static final String[] STORE_EFFECTS = {"rainbow", "sunsetlight", "love", "stardust", "film", "prism"};
    public static final String STORE_URL = "https://res.effect-store.example/effect/";

    public RecyclerView storeList;
    public File storeDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_store);
        // The folder is not created here; open makes it just before a download.
        storeDir = new File(getFilesDir(), "effect_store");
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        storeList = findViewById(R.id.store_list);
        storeList.setLayoutManager(new GridLayoutManager(this, 3));
        storeList.setAdapter(new RecyclerView.Adapter<EffectAdapter.Holder>() {
            @NonNull
            @Override
            public EffectAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new EffectAdapter.Holder(LayoutInflater.from(EffectStoreActivity.this).inflate(R.layout.item_effect_btn, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull EffectAdapter.Holder holder, int position) {
                holder.thumb.setImageResource(R.drawable.effect_store_thumb);
                holder.name.setText(STORE_EFFECTS[position]);
                holder.select.setVisibility(View.INVISIBLE);
                holder.prime.setVisibility(View.VISIBLE);
                // Reads the adapter position at click time.
                holder.itemView.setOnClickListener(v -> open(STORE_EFFECTS[holder.getAdapterPosition()]));
            }

            @Override
            public int getItemCount() {
                return STORE_EFFECTS.length;
            }
        });
    }

    public void open(String name) {
        // The name prism, for example, looks for effect_store/prism.png.
        File art = new File(storeDir, name + ".png");
        if (art.exists()) {
            choose(art);
            return;
        }
        storeDir.mkdirs();
        // The address goes through FilterShop.resolveUrl before the request. The callback writes
        // the body into storeDir under art's name.
        OkGo.<File>get(FilterShop.resolveUrl(STORE_URL + name + ".png")).tag(this).execute(new FileCallback(storeDir.getAbsolutePath(), art.getName()) {
            @Override
            public void onSuccess(Response<File> response) {
                choose(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                // Removes any partial file so the next tap downloads again instead of using it.
                art.delete();
                ToastUtils.makeText(EffectStoreActivity.this, R.string.no_network_tip, 0).show();
            }
        });
    }

    private void choose(File art) {
        Intent intent = new Intent("click_effect_store_item");
        // Setting the package limits the broadcast to this app's own receivers.
        intent.setPackage(getPackageName());
        // Both extras carry the same path, because the downloaded art serves as both thumbnail and
        // effect.
        intent.putExtra("effect_store_thumb_path", art.getAbsolutePath());
        intent.putExtra("effect_store_path", art.getAbsolutePath());
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels downloads still tagged with this activity, so none calls back after it is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
