/*
 * Shows a five-column grid built from the cached sticker config and a second grid of search
 * results. Both use PackAdapter over shared lists: stickerBeans for the grid, and the
 * index-aligned matchedNames, matchedPaths and selectedFlags for results. onCreate fills the grid
 * from the cache first and then runs StickerConfigLoader; each listener class it wires up is
 * handed this activity. Tapping a pack either finishes with RESULT_OK or downloads the pack's zip
 * through FilterShop.download. After a download, the pack's rows are marked downloaded in memory
 * and both adapters redraw.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.model.StickerBean;
import com.s.camera.v2.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.base.util.ConfigStorage;
import app.common.util.toast.ToastUtils;
import app.editimage.listeners.SearchFocusRunnable;
import app.editimage.listeners.SearchTextWatcher;
import app.editimage.listeners.StickerConfigLoader;
import app.editimage.listeners.StickerScrollListener;
import app.editimage.listeners.StickerSearchClearListener;
import app.editimage.listeners.StickerSearchListener;
import app.editimage.listeners.StickerSpanSizeLookup;
import app.editimage.listeners.StickerStoreCloseListener;

/**
 * The sticker store: lists the packs named by the remote sticker config (cached in
 * localConfigPath), searches them through the search index, and downloads a pack into
 * packDir(name). A tap on a downloaded pack returns its name (extra sticker_pack) to the sticker tool.
 */
public class StickerStoreActivity extends AppCompatActivity {
    public static final String CONFIG_URL = "https://sticker-config.example/sticker_cfg.txt";
    public static final String PACK_URL = "https://sticker-config.example/sticker/";
    public EditText searchEditText;
    public View clearButton;
    public RecyclerView stickerListView;
    public RecyclerView searchResultView;
    public ArrayList<String> matchedNames = new ArrayList<>();
    public ArrayList<String> matchedPaths = new ArrayList<>();
    public ArrayList<String> searchIndex = new ArrayList<>();
    public ArrayList<StickerBean> stickerBeans = new ArrayList<>();
    public ArrayList<Boolean> selectedFlags = new ArrayList<>();
    public PackAdapter stickerAdapter;
    public PackAdapter searchAdapter;
    public String localConfigPath;
    public String searchConfigPath;
    public String remoteConfigUrl;

    /** The folder that holds every downloaded pack. */
    public static File packRoot(Context context) {
        // Every pack folder sits under filesDir/sticker_packs, and packDir and the download target
        // both derive from here.
        return new File(context.getFilesDir(), "sticker_packs");
    }

    public static File packDir(Context context, String name) {
        return new File(packRoot(context), name);
    }

    public static boolean isDownloaded(Context context, String name) {
        // list() counts subfolders as well as files. A missing folder gives null, which reads as
        // not downloaded.
        String[] files = packDir(context, name).list();
        return files != null && files.length > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_store);
        localConfigPath = new File(getFilesDir(), "sticker_config.json").getAbsolutePath();
        searchConfigPath = new File(getFilesDir(), "sticker_search.json").getAbsolutePath();
        // Routed through resolveUrl, so the download host setting applies to the config address
        // too.
        remoteConfigUrl = FilterShop.resolveUrl(CONFIG_URL);
        searchEditText = findViewById(R.id.sticker_search_edit);
        clearButton = findViewById(R.id.sticker_search_clear);
        stickerListView = findViewById(R.id.sticker_store_list);
        searchResultView = findViewById(R.id.sticker_search_result);
        findViewById(R.id.sticker_store_close).setOnClickListener(new StickerStoreCloseListener(this));
        clearButton.setOnClickListener(new StickerSearchClearListener(this));
        searchEditText.setOnEditorActionListener(new StickerSearchListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        // post defers the runnable until the view's message queue runs it on the UI thread.
        searchEditText.post(new SearchFocusRunnable(this));

        // The adapters are made before refreshStickerList below, which calls
        // stickerAdapter.notifyDataSetChanged and would fail on null.
        stickerAdapter = new PackAdapter(false);
        GridLayoutManager grid = new GridLayoutManager(this, 5);
        grid.setSpanSizeLookup(new StickerSpanSizeLookup(this));
        stickerListView.setLayoutManager(grid);
        stickerListView.setAdapter(stickerAdapter);
        stickerListView.addOnScrollListener(new StickerScrollListener(this));
        searchAdapter = new PackAdapter(true);
        searchResultView.setLayoutManager(new GridLayoutManager(this, 5));
        searchResultView.setAdapter(searchAdapter);
        searchResultView.addOnScrollListener(new StickerScrollListener(this));

        // Cached data is shown first, and StickerConfigLoader runs last, once both adapters exist.
        loadSearchIndex();
        refreshStickerList(this);
        new StickerConfigLoader(this).run();
    }

    /** Reads the cached search index ("data": [{"1": "name*path-words"}, ...]), if any. */
    private void loadSearchIndex() {
        String raw = ConfigStorage.load(searchConfigPath);
        if (raw == null) {
            return;
        }
        try {
            JSONArray data = new JSONObject(raw).getJSONArray("data");
            // The index is cleared only after "data" has parsed, so a cache without it keeps the
            // old index. A bad entry later stops the loop and leaves the entries read so far.
            searchIndex.clear();
            for (int i = 0; i < data.length(); i++) {
                // Entry i is read under key i + 1, so the first object is read under "1". A
                // missing key throws.
                searchIndex.add(data.getJSONObject(i).getString(String.valueOf(i + 1)));
            }
        } catch (Exception ignored) {
        }
    }

    /** Rebuilds the list from the cached config: a heading, then one cell per pack. */
    public static void refreshStickerList(StickerStoreActivity activity) {
        // A missing cache leaves both the list and the adapter untouched.
        String raw = ConfigStorage.load(activity.localConfigPath);
        if (raw == null) {
            return;
        }
        try {
            JSONArray packs = new JSONObject(raw).getJSONArray("sticker");
            activity.stickerBeans.clear();
            // Position 0 is the heading row, which PackAdapter draws as a label only. Each pack
            // row after it is marked downloaded from the disk.
            activity.stickerBeans.add(new StickerBean(0, "Sticker packs", 0));
            for (int i = 0; i < packs.length(); i++) {
                // Uses the same i + 1 keying as the search index.
                String name = packs.getJSONObject(i).getString(String.valueOf(i + 1));
                activity.stickerBeans.add(new StickerBean(1, name, isDownloaded(activity, name) ? 1 : 0));
            }
        } catch (Exception ignored) {
        }
        // Runs even after a parse failure, so a partly rebuilt list is still drawn.
        activity.stickerAdapter.notifyDataSetChanged();
    }

    /** A downloaded pack goes back to the sticker tool; any other is downloaded first. */
    public void onPackClicked(String name) {
        // Checked on disk at tap time, not from the row's flag.
        if (isDownloaded(this, name)) {
            setResult(RESULT_OK, new Intent().putExtra("sticker_pack", name));
            finish();
            return;
        }
        // Tagged with the pack name for OkGo.cancelTag, and the progress dialog shows over this
        // activity.
        FilterShop.download(this, PACK_URL + name + ".zip", packDir(this, name).getAbsolutePath(), name + ".zip", name,
                new FilterShop.DownloadListener() {
                    @Override
                    public void onSuccess(String folder) {
                        // Updates the in-memory flags instead of re-reading the disk, and marks
                        // every row with this pack name.
                        for (StickerBean bean : stickerBeans) {
                            if (bean.type == 1 && bean.name.equals(name)) {
                                bean.selected = 1;
                            }
                        }
                        // Bounded by both lists because selectedFlags may be shorter than
                        // matchedPaths. Results are matched by pack path, not by display name.
                        for (int i = 0; i < matchedPaths.size() && i < selectedFlags.size(); i++) {
                            if (matchedPaths.get(i).equals(name)) {
                                selectedFlags.set(i, true);
                            }
                        }
                        stickerAdapter.notifyDataSetChanged();
                        searchAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Any failure, not only a network one, shows the no-network tip.
                        ToastUtils.makeText(StickerStoreActivity.this, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                    }
                }, this);
    }

    /** The pack grid (all packs with headings) or the search results (matched packs). */
    public class PackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final boolean results;

        PackAdapter(boolean results) {
            this.results = results;
        }

        @Override
        public int getItemCount() {
            // results chooses the backing lists, so one class serves both grids.
            return results ? matchedNames.size() : stickerBeans.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Search results are always pack cells of type 1. Grid rows report their bean's type,
            // where 0 is a heading.
            return results ? 1 : stickerBeans.get(position).type;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Pack cells get a 56dp square cover above the label, which is 168 px at density 3;
            // headings hold only the label.
            if (viewType == 1) {
                int size = Math.round(56 * parent.getResources().getDisplayMetrics().density);
                cell.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(size, size));
            }
            TextView label = new TextView(parent.getContext());
            label.setTextColor(Color.WHITE);
            cell.addView(label);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewGroup cell = (ViewGroup) holder.itemView;
            // The label is always the last child and the cover the first, which is how binding
            // finds them without a holder class.
            TextView label = (TextView) cell.getChildAt(cell.getChildCount() - 1);
            // Headings return before any image or click listener is set. A heading never shares a
            // view type with a pack cell, so recycling cannot carry a pack's listener onto it.
            if (getItemViewType(position) == 0) {
                label.setText(stickerBeans.get(position).name);
                return;
            }
            String name = results ? matchedNames.get(position) : stickerBeans.get(position).name;
            // In results, the shown name and the pack id differ: matchedNames is for display, and
            // matchedPaths gives the folder and URLs.
            String pack = results ? matchedPaths.get(position) : name;
            // A result uses its selectedFlags entry when one exists and otherwise checks the disk.
            // A grid row uses the flag set by refreshStickerList or the download's onSuccess.
            boolean downloaded = results
                    ? (position < selectedFlags.size() ? selectedFlags.get(position) : isDownloaded(StickerStoreActivity.this, pack))
                    : stickerBeans.get(position).selected == 1;
            // A trailing down arrow marks a pack that still needs downloading.
            label.setText(downloaded ? name : name + " \u2193");
            ImageView cover = (ImageView) cell.getChildAt(0);
            // The cover URL also goes through resolveUrl, so it follows the download host setting.
            Glide.with(cover).load(FilterShop.resolveUrl(PACK_URL + pack + "/cover.png"))
                    .placeholder(R.drawable.sticker_place_holder_icon).into(cover);
            // The listener is set on every bind because recycled cells move between positions.
            cell.setOnClickListener(v -> onPackClicked(pack));
        }
    }
}
