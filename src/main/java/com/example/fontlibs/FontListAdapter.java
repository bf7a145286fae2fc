/*
 * Builds each row in code: a preview image above a one-line name. Rows after 0 read files, names
 * and previews at position - 1, so those three lists must be the same length. A click goes through
 * onFontClick. A font already in PackageUtils.getFontDir is applied at once. Otherwise
 * HttpUtils.get streams it into a ".part" file, renames it, and posts finish on the main thread,
 * which dismisses the dialog and applies the font. apply sets selectedPosition, rebinds every row
 * and tells the listener. activity and progressDialog are optional and are set from outside.
 */
package com.example.fontlibs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import shared.net.config.PackageUtils;
import shared.net.data.HttpUtils;
import shared.net.data.ProgressDialog;

/**
 * The font grid: entry 0 is the built-in font ("system"), entry i is font file i - 1 of the list.
 * A font not yet in the font folder is downloaded there first (with the progress dialog, when an
 * activity is set); then the listener applies it by its file name.
 */
public class FontListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Where the font list's files and previews live (the download host setting applies). */
    public static String fontBaseUrl = "https://cdn.example/posterMake/new_fonts/";

    public Context context;
    public Activity activity;
    public ProgressDialog progressDialog;
    public FontSelectListener listener;
    /**
     * Bare file names; indexOfFont and the font folder lookup both match on the name alone.
     */
    public List<String> files;
    public List<String> names;
    public List<String> previews;
    /**
     * A row index, so 0 is the built-in row and file i sits at i + 1.
     */
    public int selectedPosition;
    /**
     * Carries download results and progress back to the main thread before any view or the dialog
     * is touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FontListAdapter(Context context, FontSelectListener listener, List<String> files, List<String> names,
                           List<String> previews, int selectedPosition) {
        this.context = context;
        this.listener = listener;
        this.files = files;
        this.names = names;
        this.previews = previews;
        this.selectedPosition = selectedPosition;
    }

    public interface FontSelectListener {
        void applyFont(int position, String file);
    }

    /** The entry of a font path (0: the built-in font or an unknown file). */
    public int indexOfFont(String path) {
        // Only the last path part is compared, so "/x/fonts/a.ttf" matches "a.ttf". If that is
        // list index 2 the result is row 3, while null or an unknown name gives -1 + 1 = 0.
        int index = path == null ? -1 : files.indexOf(new File(path).getName());
        return index + 1;
    }

    public void selectFont(int position) {
        // Only stores the value; the caller has to notify for the highlight to move.
        selectedPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        // Rows are a fixed 56dp tall, for example 112 px at density 2.0.
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(56 * density)));
        ImageView preview = new ImageView(parent.getContext());
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Zero height with weight 1 lets the preview take whatever height the name text leaves.
        item.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView name = new TextView(parent.getContext());
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        item.addView(name);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout item = (LinearLayout) holder.itemView;
        // These child indices depend on the addView order in onCreateViewHolder: preview first,
        // then name.
        ImageView preview = (ImageView) item.getChildAt(0);
        TextView name = (TextView) item.getChildAt(1);
        if (position == 0) {
            name.setText("Default");
            name.setTypeface(Typeface.DEFAULT);
            // Clears any preview a recycled row may still hold from an earlier font.
            preview.setImageDrawable(null);
        } else {
            name.setText(names.get(position - 1));
            String image = previews.get(position - 1);
            if (image != null && !image.isEmpty()) {
                Glide.with(context).load(FilterShop.resolveUrl(fontBaseUrl + image)).into(preview);
            }
        }
        // A translucent orange fill marks the selected row; every other row is made transparent
        // again, which matters for recycled rows.
        item.setBackgroundColor(position == selectedPosition ? 0x55FF8A00 : 0x00000000);
        item.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at >= 0) {
                onFontClick(at);
            }
        });
    }

    private void apply(int position, String file) {
        // Selection and rebind happen before the listener runs, so the grid already shows the new
        // choice.
        selectFont(position);
        notifyDataSetChanged();
        if (listener != null) {
            listener.applyFont(position, file);
        }
    }

    /** Applies the entry's font, downloading it into the font folder first when it is missing. */
    public void onFontClick(final int position) {
        if (position == 0) {
            // Row 0 hands the listener the literal "system" instead of a file name.
            apply(0, "system");
            return;
        }
        final String file = files.get(position - 1);
        final File target = new File(PackageUtils.getFontDir(context), file);
        // Only existence is checked; any file already at that name is applied without a download.
        if (target.isFile()) {
            apply(position, file);
            return;
        }
        // The dialog is shown only when both are set and the activity is not finishing; otherwise
        // the download runs without visible progress.
        if (progressDialog != null && activity != null && !activity.isFinishing()) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        HttpUtils.get(fontBaseUrl + file, null, new Callback() {
            public void onFailure(Call call, IOException e) {
                // finish with -1 only dismisses the dialog and applies nothing.
                mainHandler.post(() -> finish(-1, null));
            }

            public void onResponse(Call call, Response response) {
                // Writing to a ".part" file keeps a half-finished download from ever sitting under
                // the name that the existence check looks for.
                File part = new File(target.getPath() + ".part");
                try (Response r = response; InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    if (!r.isSuccessful()) {
                        // Throwing sends an error status through the same path as a read error:
                        // the part file is deleted and finish gets -1.
                        throw new IOException("HTTP " + r.code());
                    }
                    // OkHttp reports -1 for an unknown length, and then no progress is posted.
                    long total = r.body().contentLength(), done = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // Computed in long arithmetic; for example, done 50000 of total 200000
                            // gives 25.
                            final int percent = (int) (done * 100 / total);
                            mainHandler.post(() -> {
                                if (progressDialog != null) {
                                    progressDialog.setProgress(percent);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    part.delete();
                    mainHandler.post(() -> finish(-1, null));
                    return;
                }
                // The rename runs after try-with-resources has closed the output stream. If it
                // fails, finish gets -1 and the font is not applied.
                boolean moved = part.renameTo(target);
                mainHandler.post(() -> finish(moved ? position : -1, file));
            }
        });
    }

    private void finish(int position, String file) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Download failures arrive here as -1. Row 0 never does, because onFontClick returns early
        // for it, so only real font rows are applied.
        if (position > 0) {
            apply(position, file);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the built-in font ahead of the files.
        return files.size() + 1;
    }
}
