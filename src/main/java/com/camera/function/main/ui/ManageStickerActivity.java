/*
 * Lists the names of the subfolders of the online effect folder when the screen is created and
 * shows them through ManageStickerAdapter. While the screen exists, a not-exported receiver for
 * "update_download_stickers" closes it whenever that broadcast arrives. The receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.camera.function.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.effect.storage.StoragePaths;
import common.util.AppConfig;

/**
 * Lists the sticker packs downloaded into the online effect folder so the user can delete them;
 * it closes once the last one is deleted.
 */
public class ManageStickerActivity extends AppCompatActivity {

    public ManageStickerAdapter adapter;

    private final BroadcastReceiver emptyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast that matches closes the screen; its content is not checked.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, and the check below
        // then leaves the list empty.
        File[] files = new File(StoragePaths.getOnlineEffectDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only folders are listed, so loose files in the effect folder never appear.
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ManageStickerAdapter(this, names);
        list.setAdapter(adapter);
        setContentView(list);
        IntentFilter filter = new IntentFilter("update_download_stickers");
        // RECEIVER_NOT_EXPORTED keeps the broadcast from coming from other apps.
        AppConfig.registerReceiver(this, emptyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate, so the destroyed activity is not leaked through
        // the receiver.
        unregisterReceiver(emptyReceiver);
        super.onDestroy();
    }
}
