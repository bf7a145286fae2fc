/*
 * Lets the user place stickers on the image from built-in drawables or from packs downloaded in
 * the sticker store. onCreateView puts a scrollable tab row above the base class's sticker row.
 * rebuildTabs lists the pack folders under StickerStoreActivity.packRoot in sorted order and keeps
 * only those the store reports as downloaded. showTab refills the sticker row for the chosen tab.
 * A tap decodes the sticker at full size, wraps it in a StickerDrawable inside a DrawableSticker
 * and adds it to the activity's stickerView with a label. getResult returns null, so committing
 * changes no pixels here.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.editimage.StickerStoreActivity;
import com.s.camera.v2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.clipboard.ui.StickerDrawable;
import app.sticker.icon.DrawableSticker;

/**
 * The sticker tool: a row of tabs (the built-in stickers, then each pack downloaded from the
 * sticker store, then "+" which opens the store) over the row of the chosen tab's stickers; a tap
 * places the sticker on the image's sticker layer, labelled with its pack. labelList names the
 * packs free to save; a sticker of any other pack is a prime sticker, which the editor's save checks.
 */
public class StirckerFragment extends ToolFragment {
    /**
     * onActivityResult matches this request code to recognise the store's reply.
     */
    public static final int REQUEST_STORE = 1;
    /** Sticker drawables and the pack each belongs to. */
    public static final int[] STICKERS = {R.drawable.sticker_basic_1, R.drawable.sticker_basic_2,
            R.drawable.sticker_prime_1, R.drawable.sticker_prime_2};
    /**
     * Parallel to STICKERS by index: index 2 gets the label "prime_2" in addSticker(int).
     */
    public static final String[] STICKER_PACKS = {"basic", "basic", "prime", "prime"};
    /** Labels of free stickers: the basic built-ins and every pack from the store. */
    public List<String> labelList = new ArrayList<>(Arrays.asList("basic", "store_"));
    /**
     * Null until onCreateView runs, so rebuildTabs returns early before that.
     */
    public LinearLayout tabRow;
    /** The downloaded pack whose stickers are shown, or null for the built-in ones. */
    public String currentPack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the sticker row into panel and calls buildPanel, so the built-in
        // stickers are placed before tabRow exists.
        View items = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView tabs = new HorizontalScrollView(inflater.getContext());
        tabRow = new LinearLayout(inflater.getContext());
        tabs.addView(tabRow);
        root.addView(tabs);
        root.addView(items);
        // Tabs are built only now, after tabRow has been created.
        rebuildTabs();
        return root;
    }

    @Override
    public void buildPanel(LinearLayout panel) {
        // Reopens the tab last shown when the page is rebuilt; this is the built-ins on the first
        // build, when currentPack is null.
        showTab(currentPack);
    }

    /** One tab for the built-ins, one per downloaded pack, and the store button. */
    public void rebuildTabs() {
        if (tabRow == null) {
            return;
        }
        tabRow.removeAllViews();
        addButton(tabRow, "Hot", v -> showTab(null));
        // File.list returns null when the folder is missing or can't be read, which the next line
        // handles by adding no pack tabs.
        String[] packs = StickerStoreActivity.packRoot(requireContext()).list();
        if (packs != null) {
            // Sorting keeps the tab order stable across rebuilds.
            Arrays.sort(packs);
            for (String pack : packs) {
                if (StickerStoreActivity.isDownloaded(requireContext(), pack)) {
                    addButton(tabRow, pack, v -> showTab(pack));
                }
            }
        }
        // The "+" tab always comes last; the store's reply arrives in onActivityResult.
        addButton(tabRow, "+", v -> startActivityForResult(new Intent(getActivity(), StickerStoreActivity.class), REQUEST_STORE));
    }

    /** Fills the sticker row with the built-ins (pack null) or the images of a downloaded pack. */
    public void showTab(String pack) {
        // Recording the pack lets buildPanel restore the same tab when the page is recreated.
        currentPack = pack;
        panel.removeAllViews();
        // 56 dp in pixels: at a density of 3 each cell is 168 px square.
        int size = Math.round(56 * panel.getResources().getDisplayMetrics().density);
        if (pack == null) {
            for (int i = 0; i < STICKERS.length; i++) {
                ImageView item = new ImageView(panel.getContext());
                item.setImageResource(STICKERS[i]);
                // The tag carries the index, so the listener reads which sticker was tapped from
                // the view itself.
                item.setTag(i);
                item.setOnClickListener(v -> addSticker((Integer) v.getTag()));
                panel.addView(item, new LinearLayout.LayoutParams(size, size));
            }
            return;
        }
        // A missing pack folder gives null here, and the row stays empty.
        File[] files = StickerStoreActivity.packDir(panel.getContext(), pack).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Thumbnails are decoded at a quarter of each side: a 512×512 file gives a 128×128
            // preview.
            options.inSampleSize = 4;
            Bitmap thumb = BitmapFactory.decodeFile(file.getPath(), options);
            // Files that BitmapFactory cannot decode are skipped.
            if (thumb == null) {
                continue;
            }
            ImageView item = new ImageView(panel.getContext());
            item.setImageBitmap(thumb);
            // The full-size image is decoded only on tap. Its label starts with the "store_"
            // prefix listed in labelList: pack "cats" with file "a.png" gives "store_cats_a.png".
            item.setOnClickListener(v -> addSticker(BitmapFactory.decodeFile(file.getPath()), "store_" + pack + "_" + file.getName()));
            panel.addView(item, new LinearLayout.LayoutParams(size, size));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on resume picks up packs downloaded while the store was open.
        rebuildTabs();
    }

    /** The store hands back the pack that was tapped: its tab opens. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the store leaves the shown tab unchanged; onResume has already refreshed the
        // tabs.
        if (requestCode == REQUEST_STORE && resultCode == android.app.Activity.RESULT_OK && data != null) {
            rebuildTabs();
            // A reply without the extra passes null, which shows the built-ins.
            showTab(data.getStringExtra("sticker_pack"));
        }
    }

    /** Places sticker index on the sticker layer. */
    public void addSticker(int index) {
        // The label joins pack and index, so index 0 gives "basic_0".
        addSticker(BitmapFactory.decodeResource(getResources(), STICKERS[index]), STICKER_PACKS[index] + "_" + index);
    }

    public void addSticker(Bitmap bitmap, String label) {
        // A failed decode adds nothing.
        if (bitmap == null) {
            return;
        }
        StickerDrawable drawable = new StickerDrawable();
        drawable.setBitmap(bitmap);
        drawable.originalBitmap = bitmap;
        drawable.useSolidColor = true;
        drawable.borderColor = Color.WHITE;
        drawable.isEnabled = true;
        drawable.label = label;
        // The layer is made visible again in case it was hidden since onShow.
        activity.stickerView.setVisibility(View.VISIBLE);
        activity.stickerView.addSticker(new DrawableSticker(drawable));
    }

    @Override
    public void onShow() {
        activity.stickerView.setVisibility(View.VISIBLE);
        // Borders and handles show only while the tool is open. hideTool turns them off but leaves
        // the stickers on the layer.
        activity.stickerView.setShowBorder(true);
        activity.stickerView.setShowIcons(true);
    }

    /** Stickers stay a layer over the image until the save merges them. */
    @Override
    public Bitmap getResult() {
        // applyEdit therefore keeps the main bitmap as it is and only returns to the main menu.
        return null;
    }

    @Override
    public void hideTool() {
        activity.stickerView.setShowBorder(false);
        activity.stickerView.setShowIcons(false);
    }
}
