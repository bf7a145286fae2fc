package com.example.fontlibs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import shared.net.config.PackageUtils;
import shared.net.data.HttpUtils;
import shared.net.data.ProgressDialog;

/**
 * The font list. Tapping a font applies it; a font not yet in the font folder is first downloaded
 * from FONT_URL + its file name, with the progress dialog over activity. "system" is the built-in
 * font.
 */
public class FontListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface FontSelectListener {
        void applyFont(int index, String file);
    }

    public static final String FONT_URL = "https://cdn.example/posterMake/new_fonts/";
    public final Context context;
    public final FontSelectListener listener;
    public final List<String> files;
    public final List<String> names;
    public final List<String> previews;
    public int selectedPosition;
    public Activity activity;
    public ProgressDialog progressDialog;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FontListAdapter(Context context, FontSelectListener listener, List<String> files, List<String> names,
                           List<String> previews, int selectedPosition) {
        this.context = context;
        this.listener = listener;
        this.files = files;
        this.names = names;
        this.previews = previews;
        this.selectedPosition = selectedPosition;
    }

    /** The index of the font whose file is at path (matched by file name), or 0. */
    public int indexOfFont(String path) {
        if (path == null) {
            return 0;
        }
        String name = new File(path).getName();
        for (int i = 0; i < files.size(); i++) {
            if (name.equals(new File(files.get(i)).getName())) {
                return i;
            }
        }
        return 0;
    }

    public void selectFont(int index) {
        selectedPosition = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView item = new TextView(parent.getContext());
        int height = Math.round(44 * parent.getResources().getDisplayMetrics().density);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.WHITE);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView item = (TextView) holder.itemView;
        item.setText(position < names.size() ? names.get(position) : files.get(position));
        item.setBackgroundColor(position == selectedPosition ? 0x55FFFFFF : 0x22FFFFFF);
        item.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index >= 0) {
                open(index);
            }
        });
    }

    public void open(int index) {
        String file = files.get(index);
        File target = new File(PackageUtils.getFontDir(context), file);
        if ("system".equals(file) || target.exists()) {
            selectFont(index);
            listener.applyFont(index, file);
            return;
        }
        if (progressDialog != null && activity != null && !activity.isFinishing()) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        HttpUtils.get(FONT_URL + file, null, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.post(() -> dismiss());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                boolean saved = false;
                if (response.isSuccessful() && response.body() != null) {
                    File part = new File(target.getPath() + ".part");
                    long total = response.body().contentLength();
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                int percent = (int) (done * 100 / total);
                                handler.post(() -> {
                                    if (progressDialog != null) {
                                        progressDialog.setProgress(percent);
                                    }
                                });
                            }
                        }
                        saved = true;
                    } catch (IOException e) {
                        saved = false;
                    }
                    saved = saved && part.renameTo(target);
                    if (!saved) {
                        part.delete();
                    }
                }
                response.close();
                boolean ok = saved;
                handler.post(() -> {
                    dismiss();
                    if (ok) {
                        selectFont(index);
                        listener.applyFont(index, file);
                    }
                });
            }
        });
    }

    private void dismiss() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }
}
