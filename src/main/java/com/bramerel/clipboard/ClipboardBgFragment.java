/*
 * Builds the background panel and turns each choice into a new source bitmap for the activity.
 * fill renders a colour or gradient swatch into a bitmap the size of the shown image. A pack
 * picture is decoded and scaled to the working bitmap. Both results pass through useBackground,
 * which clears the transparent flag and marks the background as custom. downloadPack fills the
 * pack directory, and refreshBackgrounds loads packItems and packFiles together, so the index an
 * adapter reports also selects the file. The gallery action starts a pick with request code 19,
 * and the pick action only writes preferences and shows the activity's picker views.
 */
package com.bramerel.clipboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.clipboard.ui.BgFragmentCallback;
import app.clipboard.ui.BgResourceHelper;
import app.clipboard.ui.BorderPanelCallback;
import app.download.core.callback.DownloadCallback;
import app.download.core.model.DownloadResult;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.lzy.okgo.OkGo;

/**
 * The background panel: transparent, solid colours, gradients, the pictures of the first
 * downloaded pack (fetched on demand), a gallery picture (request 19) and a picked colour.
 */
public class ClipboardBgFragment extends ClipboardPanelFragment {
    /**
     * The ten swatch colours, indexed by adapter position; the border fragment reads this same
     * array.
     */
    public static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.GRAY};
    /**
     * Each pair is the top colour and then the bottom colour of one gradient swatch.
     */
    public static final int[][] GRADIENTS = {{0xFFFF5F6D, 0xFFFFC371}, {0xFF2193B0, 0xFF6DD5ED}, {0xFF11998E, 0xFF38EF7D}, {0xFF8E2DE2, 0xFF4A00E0}};
    public static int selectedPosition = -1;
    public ClipboardBgTypeOneAdapter typeOneAdapter;
    public ClipboardBaseBackgroundAdapter colorAdapter;
    public ClipboardBaseBackgroundAdapter gradientAdapter;
    public ClipboardBaseBackgroundAdapter textureAdapter;
    /**
     * Set to true by every useBackground call and never set back to false here.
     */
    public boolean isCustomBackground;
    public boolean colorPicked;
    public View headerView;
    public View footerView;
    public LinearLayout panelView;
    /**
     * packItems and packFiles run in parallel: the same index is the same picture, in its display
     * form and as its file.
     */
    public final List<Drawable> packItems = new ArrayList<>();
    public final List<File> packFiles = new ArrayList<>();

    @Override
    protected void buildContent(LinearLayout root) {
        LinearLayout actions = new LinearLayout(getContext());
        headerView = action(actions, "Transparent", v -> setTransparent());
        action(actions, "Gallery", v -> {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            activity.startActivityForResult(pick, 19);
        });
        footerView = action(actions, "Pick", v -> {
            // The background flag is set and the border flag cleared in a single edit, which
            // records that the picked colour belongs to this panel.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("clipboard_bg_pick_color", true)
                    .putBoolean("clipboard_border_pick_color", false).apply();
            activity.pickColorLayout.setVisibility(View.VISIBLE);
            activity.colorView.setVisibility(View.VISIBLE);
        });
        root.addView(actions);
        List<Drawable> colors = new ArrayList<>();
        for (int c : COLORS) colors.add(new ColorDrawable(c));
        // A solid colour is drawn as a gradient whose top and bottom are equal, so the fill comes
        // out flat.
        colorAdapter = new ClipboardBaseBackgroundAdapter(colors, p -> fill(COLORS[p], COLORS[p]));
        list(root, colorAdapter);
        List<Drawable> gradients = new ArrayList<>();
        for (int[] g : GRADIENTS) gradients.add(ClipboardBaseBackgroundAdapter.gradient(g[0], g[1]));
        gradientAdapter = new ClipboardBaseBackgroundAdapter(gradients, p -> fill(GRADIENTS[p][0], GRADIENTS[p][1]));
        list(root, gradientAdapter);
        panelView = new LinearLayout(getContext());
        root.addView(panelView);
        // The adapter holds packItems itself, so refreshBackgrounds only has to refill that list
        // and notify.
        typeOneAdapter = new ClipboardBgTypeOneAdapter(packItems, p -> {
            // The file is decoded again at tap time because the list holds only drawables. It is
            // scaled to the working bitmap's size; if decoding fails the tap does nothing.
            Bitmap bitmap = BitmapFactory.decodeFile(packFiles.get(p).getAbsolutePath());
            if (bitmap != null) {
                useBackground(Bitmap.createScaledBitmap(bitmap, activity.workingBitmap.getWidth(), activity.workingBitmap.getHeight(), true));
            }
        });
        list(panelView, typeOneAdapter);
        // When the pack is already present its pictures load at once. Otherwise a Download button
        // is added to panelView, and a finished download refreshes the panel through the callback.
        if (BgResourceHelper.isTypeOneReady(activity)) {
            refreshBackgrounds();
        } else {
            action(panelView, "Download", v -> downloadPack(new BgFragmentCallback(this)));
        }
    }

    private TextView action(LinearLayout row, String text, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(12, 12, 12, 12);
        view.setOnClickListener(listener);
        row.addView(view);
        return view;
    }

    public void clearAll() {
        typeOneAdapter.clearSelection();
        colorAdapter.clearSelection();
        gradientAdapter.clearSelection();
    }

    public void setTransparent() {
        // The flag is set first, then the working bitmap is put back as the source, so no
        // background is drawn under it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_select_transparent_bg", true).apply();
        activity.setSourceBitmap(activity.workingBitmap);
    }

    /** A background the size of the shown image, filled from top colour to bottom colour. */
    public void fill(int top, int bottom) {
        RectF rect = activity.imageView.getBitmapRect();
        // The on-screen bitmap rect is used when it is available, with sizes truncated to int. For
        // example, a 540.6 by 720 rect gives a 540 by 720 bitmap even if the working bitmap is
        // 1080 by 1440.
        int w = rect != null ? (int) rect.width() : activity.workingBitmap.getWidth();
        int h = rect != null ? (int) rect.height() : activity.workingBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Drawable drawable = ClipboardBaseBackgroundAdapter.gradient(top, bottom);
        // The drawable needs bounds before draw, or nothing is painted into the bitmap.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new android.graphics.Canvas(bitmap));
        useBackground(bitmap);
    }

    public void useBackground(Bitmap bitmap) {
        // The transparent flag is cleared before the new source is set, so the saved flag and the
        // shown background match.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_select_transparent_bg", false).apply();
        isCustomBackground = true;
        activity.setSourceBitmap(bitmap);
    }

    /** Fetches the first background pack through OkGo (host from the download setting) and unpacks it. */
    public void downloadPack(final BorderPanelCallback callback) {
        // The zip goes into the parent of the pack directory and is unpacked into the directory
        // itself.
        final File dir = new File(BgResourceHelper.getTypeOneDir(activity));
        dir.mkdirs();
        // The panel is hidden for the whole download; both onSuccess and onError show it again.
        callback.hidePanel();
        // Tagging with this fragment lets the request be cancelled by that tag.
        OkGo.<File>get(FilterShop.resolveUrl(BgResourceHelper.downloadUrls[0])).tag(this)
                .execute(new DownloadCallback(dir.getParent(), "bg_type_one.zip") {
                    @Override
                    public void onSuccess(DownloadResult<File> response) {
                        // Unzip failures are swallowed: the zip is still deleted and the folder
                        // path still saved, so the refresh that follows can find no pictures.
                        try {
                            app.image.library.util.BitmapUtils.unzip(response.file.getAbsolutePath(), dir.getAbsolutePath());
                        } catch (Exception ignored) {
                        }
                        response.file.delete();
                        // The pack directory is stored under the first folder-name key.
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                .putString(BgResourceHelper.folderNames[0], dir.getAbsolutePath()).apply();
                        callback.showPanel();
                        callback.refreshPanel();
                    }

                    @Override
                    public void onError(DownloadResult<File> response) {
                        callback.showPanel();
                    }
                });
    }

    public void refreshBackgrounds() {
        packItems.clear();
        packFiles.clear();
        // listFiles returns null when the directory is missing or unreadable; in that case both
        // lists stay empty.
        File[] files = new File(BgResourceHelper.getTypeOneDir(activity)).listFiles();
        if (files != null) {
            // Sorting by path keeps the picture order the same from one load to the next.
            Arrays.sort(files);
            for (File f : files) {
                // A file that does not decode is left out of both lists, which keeps their indices
                // in step.
                Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
                if (b != null) {
                    packFiles.add(f);
                    packItems.add(new BitmapDrawable(getResources(), b));
                }
            }
        }
        typeOneAdapter.notifyDataSetChanged();
    }

    public void refreshHeader() {
        colorAdapter.notifyDataSetChanged();
    }

    public void refreshFooter() {
        gradientAdapter.notifyDataSetChanged();
    }

    @Override
    public void leave() {
        // The activity hides the fragment before the base class's leave runs.
        activity.hideBgFragment();
        super.leave();
    }
}
