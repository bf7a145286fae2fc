/*
 * Loads the sticker store's remote config and search index and caches both as files. With a local
 * config younger than the time limit, it rebuilds the list from the cache and fetches the search
 * index only when its file is missing. With a stale config, or no local config at all, it fetches
 * both. Each fetched sticker config is shuffled before it is saved, so every download gives a new
 * order. Each search download rebuilds the activity's searchIndex in place. All requests run
 * asynchronously, and their callbacks ignore parse errors.
 */
package app.editimage.listeners;

import android.preference.PreferenceManager;

import com.brinelin.imageeditlibrary.editimage.StickerStoreActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.lzy.okgo.request.GetRequest;

import app.base.util.ConfigStorage;
import app.common.core.utils.FileUtils;
import shared.StringUtils;
import d.v.a.d.d_2;
import d.v.a.h.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 拉取远程贴纸分组 / 搜索索引，并做本地缓存与随机打散逻辑
public class StickerConfigLoader implements Runnable {
    private final StickerStoreActivity activity;

    public StickerConfigLoader(StickerStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With no local config file, control goes straight to the full download at the bottom,
        // whatever the stored time says.
        if (FileUtils.exists(activity.localConfigPath)) {
            // The stored check time defaults to 0 when absent, so the elapsed time becomes the
            // whole span since the epoch and the refresh branch runs.
            long lastCheck = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getLong("read_sticker_config_time", 0L);
            // Elapsed milliseconds are turned into whole seconds before the compare, so the limit
            // is 1296000 seconds. For example, 1,295,999,999 ms gives 1,295,999 seconds and still
            // counts as fresh.
            long now = System.currentTimeMillis();

            // 每 15 天刷新一次远程配置
            if ((now - lastCheck) / 1000L < 1296000L) {
                // The cache is fresh, so the list is rebuilt from it without any config request.
                StickerStoreActivity.refreshStickerList(activity);

                // In this branch the search index is fetched only when its file is absent; an
                // existing file is not re-read here, so searchIndex keeps whatever it already
                // holds.
                if (!FileUtils.exists(activity.searchConfigPath)) {
                    GetRequest<String> request =
                            new GetRequest<>(FilterShop.resolveUrl("https://sticker-config.example/sticker_search_cfg.txt"));
                    request.execute(new d_2() {
                        @Override
                        public void b(a<String> response) {
                            // When that field is non-null, its string form is saved and then read
                            // back from disk, and the index is filled from the reloaded file
                            // rather than from the response.
                            if (response.a != null) {
                                ConfigStorage.save(activity.searchConfigPath, response.a.toString());
                                String raw = ConfigStorage.load(activity.searchConfigPath);
                                if (raw != null) {
                                    try {
                                        // The index is cleared before parsing, so a parse error
                                        // leaves it empty or partly filled instead of holding the
                                        // old entries.
                                        activity.searchIndex.clear();
                                        JSONObject searchJson = new JSONObject(raw);
                                        JSONArray arr = searchJson.getJSONArray("data");

                                        // Element idx of the data array must hold its entry under
                                        // the key idx+1, so the first element is read with key "1"
                                        // and the second with "2"; a mismatched key throws and
                                        // stops the loop.
                                        for (int idx = 0; idx < arr.length(); idx++) {
                                            JSONObject obj = arr.getJSONObject(idx);
                                            String pair = obj.getString(String.valueOf(idx + 1));
                                            activity.searchIndex.add(pair);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                // 超过 15 天，拉取最新贴纸配置
                String rankUrl = activity.remoteConfigUrl;
                GetRequest<String> request = new GetRequest<>(rankUrl);
                request.execute(new d_2() {
                    @Override
                    public void b(a<String> response) {
                        // This call comes before the null check, so it runs even when the download
                        // returned nothing.
                        StringUtils.removeKey(
                                PreferenceManager.getDefaultSharedPreferences(activity).edit(),
                                "read_sticker_config_time"
                        );

                        if (response.a != null) {
                            try {
                                // The raw download is saved first, reloaded, and later overwritten
                                // with the shuffled version; if parsing fails after the first
                                // save, the unshuffled text stays on disk.
                                ConfigStorage.save(activity.localConfigPath, response.a.toString());
                                String raw = ConfigStorage.load(activity.localConfigPath);

                                if (raw != null) {
                                    // Entry i of the sticker array is read under key i+1,
                                    // collecting the values in array order.
                                    List<String> shuffle = new ArrayList<>();
                                    JSONObject root = new JSONObject(raw);
                                    JSONArray arr = root.getJSONArray("sticker");

                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject stickerJson = arr.getJSONObject(i);
                                        shuffle.add(stickerJson.getString(String.valueOf(i + 1)));
                                    }

                                    // The old array is removed, the values are shuffled, and a new
                                    // array is built with fresh keys. For example, A, B, C
                                    // shuffled to C, A, B gives {"1":"C"}, {"2":"A"}, {"3":"B"},
                                    // so each key still matches its position for the next read.
                                    root.remove("sticker");
                                    Collections.shuffle(shuffle);

                                    JSONArray shuffled = new JSONArray();
                                    for (int i = 0; i < shuffle.size(); i++) {
                                        JSONObject obj = new JSONObject();
                                        obj.put(String.valueOf(i + 1), shuffle.get(i));
                                        shuffled.put(i, obj);
                                    }

                                    root.put("sticker", shuffled);
                                    // The config request and the search request run independently,
                                    // so the search index may be filled before or after this list
                                    // refresh.
                                    ConfigStorage.save(activity.localConfigPath, root.toString());
                                    StickerStoreActivity.refreshStickerList(activity);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                });

                // The search request is sent right after the config request, without waiting for
                // it.
                GetRequest<String> searchRequest =
                        new GetRequest<>(FilterShop.resolveUrl("https://sticker-config.example/sticker_search_cfg.txt"));
                searchRequest.execute(new d_2() {
                    @Override
                    public void b(a<String> response) {
                        if (response.a != null) {
                            ConfigStorage.save(activity.searchConfigPath, response.a.toString());
                            String raw = ConfigStorage.load(activity.searchConfigPath);
                            if (raw != null) {
                                try {
                                    activity.searchIndex.clear();
                                    JSONObject searchJson = new JSONObject(raw);
                                    JSONArray arr = searchJson.getJSONArray("data");

                                    for (int idx = 0; idx < arr.length(); idx++) {
                                        JSONObject obj = arr.getJSONObject(idx);
                                        String pair = obj.getString(String.valueOf(idx + 1));
                                        activity.searchIndex.add(pair);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                });
            }
        } else {
            // 本地尚未有配置，从远端全量拉取
            String rankUrl = activity.remoteConfigUrl;
            // With no local config, this branch runs the same download, shuffle and search fetch
            // as the stale-config branch, with identical handling.
            GetRequest<String> request = new GetRequest<>(rankUrl);

            request.execute(new d_2() {
                @Override
                public void b(a<String> response) {
                    StringUtils.removeKey(
                            PreferenceManager.getDefaultSharedPreferences(activity).edit(),
                            "read_sticker_config_time"
                    );

                    if (response.a != null) {
                        try {
                            ConfigStorage.save(activity.localConfigPath, response.a.toString());
                            String raw = ConfigStorage.load(activity.localConfigPath);

                            if (raw != null) {
                                List<String> shuffle = new ArrayList<>();
                                JSONObject root = new JSONObject(raw);
                                JSONArray arr = root.getJSONArray("sticker");

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject stickerJson = arr.getJSONObject(i);
                                    shuffle.add(stickerJson.getString(String.valueOf(i + 1)));
                                }

                                root.remove("sticker");
                                Collections.shuffle(shuffle);

                                JSONArray shuffled = new JSONArray();
                                for (int i = 0; i < shuffle.size(); i++) {
                                    JSONObject obj = new JSONObject();
                                    obj.put(String.valueOf(i + 1), shuffle.get(i));
                                    shuffled.put(i, obj);
                                }

                                root.put("sticker", shuffled);
                                ConfigStorage.save(activity.localConfigPath, root.toString());
                                StickerStoreActivity.refreshStickerList(activity);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            });

            GetRequest<String> searchRequest =
                    new GetRequest<>(FilterShop.resolveUrl("https://sticker-config.example/sticker_search_cfg.txt"));
            searchRequest.execute(new d_2() {
                @Override
                public void b(a<String> response) {
                    if (response.a != null) {
                        ConfigStorage.save(activity.searchConfigPath, response.a.toString());
                        String raw = ConfigStorage.load(activity.searchConfigPath);
                        if (raw != null) {
                            try {
                                activity.searchIndex.clear();
                                JSONObject searchJson = new JSONObject(raw);
                                JSONArray arr = searchJson.getJSONArray("data");

                                for (int idx = 0; idx < arr.length(); idx++) {
                                    JSONObject obj = arr.getJSONObject(idx);
                                    String pair = obj.getString(String.valueOf(idx + 1));
                                    activity.searchIndex.add(pair);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            });
        }
    }
}
