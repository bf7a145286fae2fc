/*
 * Builds a scrolling column with one button per filter group and marks groups not yet on disk with
 * a down arrow. A tap either returns the group as the result or starts FilterShop.download into
 * filesDir/group. When the download succeeds, the static flags are re-read and the list is redrawn
 * if the screen is still open, so a second tap applies the group. Failures fall to the listener's
 * empty onError, so only the closing dialog shows them.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * The filter store: one entry per store group. A downloaded group is applied: the screen returns
 * result 1 with the group's key in apply_filter (also kept in applyFilterName). A group not yet
 * downloaded is fetched first.
 */
public class FilterShopActivity extends AppCompatActivity {
    public static final String STORE_URL = "https://assets.example/photo_editor/resource/filter_store/";
    public static String applyFilterName;
    public LinearLayout groupList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.BLACK);
        groupList = new LinearLayout(this);
        groupList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(groupList);
        setContentView(scroll);
        showGroups();
    }

    public void showGroups() {
        groupList.removeAllViews();
        for (String group : FilterShop.filterNames) {
            Button entry = new Button(this);
            entry.setAllCaps(false);
            // Checks the disk on every rebuild rather than reading FilterShop.downloadState.
            entry.setText(group + (FilterShop.isDownloaded(this, group) ? "" : "  ↓"));
            entry.setOnClickListener(v -> open(group));
            groupList.addView(entry);
        }
    }

    public void open(String group) {
        if (FilterShop.isDownloaded(this, group)) {
            applyFilterName = group;
            // Uses result code 1, not RESULT_OK. The static field keeps the choice after the
            // screen closes.
            setResult(1, new Intent().putExtra("apply_filter", group));
            finish();
            return;
        }
        String folder = new File(getFilesDir(), group).getAbsolutePath();
        FilterShop.download(getApplicationContext(), STORE_URL + group + ".zip", folder, group + ".zip", group,
                folderPath -> {
                    FilterShop.initDownloadState(getApplicationContext());
                    if (!isFinishing()) {
                        showGroups();
                    }
                }, this);
    }
}
