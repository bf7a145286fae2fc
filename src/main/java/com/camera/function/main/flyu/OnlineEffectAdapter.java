/*
 * Shows a fixed list of downloadable sticker effects in a RecyclerView and tracks each one's
 * download state. Each item takes its thumbnail drawable and effect name from two parallel tables
 * indexed by adapter position, and its URL from a list searched by name. On every bind, a
 * directory under the online effect cache and a default-preferences string keyed by the effect
 * name decide whether the item shows a spinner, nothing, or a download icon. Clicks go to
 * ItemClickListener. showDownloadDialog opens a progress dialog and starts an OkGo GET whose
 * DownloadCallback receives the dialog's text and progress bar, and resetDownloads clears
 * unfinished states and dismisses that dialog.
 */
package com.camera.function.main.flyu;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.loading.RotateLoading;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.MarqueeTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lzy.okgo.request.GetRequest;
import com.s.camera.v2.R;

import lib.camera.app.main.effect.CloseClickListener;
import lib.camera.app.main.effect.DismissListener;
import lib.camera.app.main.effect.DownloadCallback;
import lib.camera.app.main.effect.ItemClickListener;
import app.effect.storage.ResourceCatalog;
import app.effect.storage.StoragePaths;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import app.download.core.store.DownloadStateStore;
import app.image.library.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter over the fixed effect tables; selection, download dialog and cache location are public
 * fields that the click, download and dismiss listeners receive through the adapter reference.
 */
public class OnlineEffectAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflation, resources and default preferences; onBindViewHolder replaces it with the
     * application context if it is null.
     */
    public Context context;
    // 选择index，最多选择一个
    public int selectedPosition = -1;

    /**
     * Stored by setOnEffectChangeListener; nothing in this class calls it.
     */
    public OnEffectChangeListener listener;
    /**
     * An effect counts as downloaded when a subdirectory here is named after it, with any leading
     * sticker_ removed.
     */
    public File cacheDir;
    /**
     * Filled from downloadUrls by the constructor in the same order; showDownloadDialog searches
     * it by substring and falls back to index 0.
     */
    public ArrayList<String> downloadUrlList = new ArrayList<String>();
    /**
     * Dialog last built by showDownloadDialog; resetDownloads dismisses it if it is showing.
     */
    public Dialog dialog;

    /**
     * 添加贴图资源
     */
    public int[] thumbResIds = new int[]{
            R.drawable.local_6,
            R.drawable.local_11,
            R.drawable.sticker_50109_31,
            R.drawable.sticker_50109_32,
            R.drawable.summer_19,
            R.drawable.sticker_50109_37,
            R.drawable.sticker_50109_27,
            R.drawable.local_1,
            R.drawable.local_15,
            R.drawable.sticker_50109_25,
            R.drawable.summer_13,
            R.drawable.summer_17,
            R.drawable.sticker_50109_12,
            R.drawable.summer_18,
            R.drawable.summer_5,
            R.drawable.local_5,
            R.drawable.summer_8,
            R.drawable.local_3,
            R.drawable.summer_2,
            R.drawable.sticker_50109_16,
            R.drawable.local_2,
            R.drawable.local_13,
            R.drawable.sticker_50109_38,
            R.drawable.sticker_50109_15,
            R.drawable.local_10,
            R.drawable.sticker_50109_36,
            R.drawable.local_12,
            R.drawable.sticker_50109_19,
            R.drawable.sticker_50109_13,
            R.drawable.summer_3,
            R.drawable.summer_4,
            R.drawable.sticker_50109_14,
            R.drawable.local_4,
            R.drawable.sticker_50109_18,
            R.drawable.sticker_50109_20,
            R.drawable.local_7,
            R.drawable.local_8,
            R.drawable.local_9,
            R.drawable.glasses_13,
            R.drawable.sticker_50109_28,
            R.drawable.sticker_50109_35,
            R.drawable.sticker_50109_17,
            R.drawable.sticker_50109_26,
            R.drawable.local_14,
            R.drawable.new_4,
            R.drawable.new_5,
            R.drawable.new_6,
            R.drawable.sticker_50109_30,
            R.drawable.new_3,
            R.drawable.sticker_50109_40,
            R.drawable.glasses_11,
            R.drawable.glasses_12,
            R.drawable.sticker_50109_29,
            R.drawable.sticker_50109_34,
            R.drawable.glasses_6,
            R.drawable.sticker_50109_33,
            R.drawable.new_7,
            R.drawable.sticker_50109_39,
            R.drawable.glasses_14,
            R.drawable.new_1,
            R.drawable.new_2,
            R.drawable.new_12,
            R.drawable.glasses_1,
            R.drawable.new_9,
            R.drawable.new_10,
            R.drawable.new_11,
            R.drawable.summer_16,
            R.drawable.glasses_9,
            R.drawable.glasses_10,
            R.drawable.summer_14,
            R.drawable.glasses_2,
            R.drawable.summer_1,
            R.drawable.glasses_7,
            R.drawable.glasses_8,
            R.drawable.new_8,
            R.drawable.glasses_3,
            R.drawable.glasses_4,
            R.drawable.glasses_5,
            R.drawable.summer_15,
            R.drawable.sticker_50109_22,
            R.drawable.summer_9,
            R.drawable.summer_10,
            R.drawable.sticker_50109_24,
            R.drawable.summer_6,
            R.drawable.summer_7,
            R.drawable.glasses_15,
            R.drawable.sticker_50109_21,
            R.drawable.summer_11,
            R.drawable.summer_12,
            R.drawable.sticker_50109_23,
            R.drawable.summer_20,
    };

    /**
     * Parallel to thumbResIds: entry i names the effect at position i. After a leading sticker_ (8
     * characters) is removed, it serves as the preference key, the cache subdirectory name and the
     * URL search text, so sticker_50109_31 becomes 50109_31. It must be at least as long as
     * thumbResIds, because getItemCount uses that length.
     */
    public String[] effectNames = new String[]{
            "local_6",
            "local_11",
            "sticker_50109_31",
            "sticker_50109_32",
            "summer_19",
            "sticker_50109_37",
            "sticker_50109_27",
            "local_1",
            "local_15",
            "sticker_50109_25",
            "summer_13",
            "summer_17",
            "sticker_50109_12",
            "summer_18",
            "summer_5",
            "local_5",
            "summer_8",
            "local_3",
            "summer_2",
            "sticker_50109_16",
            "local_2",
            "local_13",
            "sticker_50109_38",
            "sticker_50109_15",
            "local_10",
            "sticker_50109_36",
            "local_12",
            "sticker_50109_19",
            "sticker_50109_13",
            "summer_3",
            "summer_4",
            "sticker_50109_14",
            "local_4",
            "sticker_50109_18",
            "sticker_50109_20",
            "local_7",
            "local_8",
            "local_9",
            "glasses_13",
            "sticker_50109_28",
            "sticker_50109_35",
            "sticker_50109_17",
            "sticker_50109_26",
            "local_14",
            "new_4",
            "new_5",
            "new_6",
            "sticker_50109_30",
            "new_3",
            "sticker_50109_40",
            "glasses_11",
            "glasses_12",
            "sticker_50109_29",
            "sticker_50109_34",
            "glasses_6",
            "sticker_50109_33",
            "new_7",
            "sticker_50109_39",
            "glasses_14",
            "new_1",
            "new_2",
            "new_12",
            "glasses_1",
            "new_9",
            "new_10",
            "new_11",
            "summer_16",
            "glasses_9",
            "glasses_10",
            "summer_14",
            "glasses_2",
            "summer_1",
            "glasses_7",
            "glasses_8",
            "new_8",
            "glasses_3",
            "glasses_4",
            "glasses_5",
            "summer_15",
            "sticker_50109_22",
            "summer_9",
            "summer_10",
            "sticker_50109_24",
            "summer_6",
            "summer_7",
            "glasses_15",
            "sticker_50109_21",
            "summer_11",
            "summer_12",
            "sticker_50109_23",
            "summer_20",
    };

    //贴图下载地址
    public String[] downloadUrls = {
            "https://files.example/camera/s20_camera/sticker_1/local_1.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_2.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_3.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_4.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_5.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_6.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_7.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_8.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_9.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_10.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_11.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_12.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_13.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_14.zip",
            "https://files.example/camera/s20_camera/sticker_1/local_15.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_12.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_13.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_14.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_15.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_16.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_17.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_18.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_19.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_20.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_21.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_22.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_23.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_24.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_25.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_26.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_27.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_28.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_29.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_30.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_31.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_32.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_33.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_34.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_35.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_36.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_37.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_38.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_39.zip",
            "https://files.example/camera/s20_camera/sticker_1/50109_40.zip",
            "https://files.example/camera/s20_camera/sticker_1/new_1.zip",
            "https://files.example/camera/s20_camera/sticker_1/new_2.zip",
            "https://files.example/camera/s20_camera/sticker_1/new_3.zip",
            "https://files.example/camera/s20_camera/sticker_1/new_4.zip",
            "https://files.example/camera/s20_camera/sticker_1/new_5.zip",
            "https://files.example/camera/s20_camera/sticker_1/new_6.zip",
            "https://files.example/camera/s20_camera/sticker_1/new_7.zip",
            "https://files.example/camera/s20_camera/sticker_1/new_8.zip",
            "https://files.example/camera/s20_camera/sticker_1/new_9.zip",
            "https://files.example/camera/s20_camera/sticker_1/new_10.zip",
            "https://files.example/camera/s20_camera/sticker_1/new_11.zip",
            "https://files.example/camera/s20_camera/sticker_1/new_12.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_1.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_2.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_3.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_4.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_5.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_6.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_7.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_8.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_9.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_10.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_11.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_12.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_13.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_14.zip",
            "https://files.example/camera/s20_camera/sticker_1/glasses_15.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_1.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_2.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_3.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_4.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_5.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_6.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_7.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_8.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_9.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_10.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_11.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_12.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_13.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_14.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_15.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_16.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_17.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_18.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_19.zip",
            "https://files.example/camera/s20_camera/sticker_1/summer_20.zip",
    };

    /**
     * Resolves the cache directory once and copies the URL table into downloadUrlList; the
     * directory is only named here, not created.
     */
    public OnlineEffectAdapter(Context context) {
        this.context = context;
        cacheDir = new File(StoragePaths.getOnlineEffectDir());
        for (int i = 0; i < downloadUrls.length; i++) {
            downloadUrlList.add(downloadUrls[i]);
        }
    }

    /**
     * Builds a non-cancelable progress dialog for one item and starts its download in the same
     * call. The dialog is stored in adapter.dialog before the request starts, so resetDownloads
     * can dismiss it at any point. position must be a valid index into thumbResIds, since it picks
     * the logo and tags the request; fileName is the stripped effect name.
     */
    public static void showDownloadDialog(OnlineEffectAdapter adapter, EffectViewHolder holder, int position, String fileName) {
        // Taken before inflation and handed to DownloadCallback together with the progress views.
        long startTime = System.currentTimeMillis();
        View view = View.inflate(adapter.context, R.layout.dialog_download, null);
        ImageView logo = view.findViewById(R.id.logo);
        ImageView close = view.findViewById(R.id.close);
        MarqueeTextView content = view.findViewById(R.id.content);
        NumberProgressBar numberBar = view.findViewById(R.id.number_bar);
        // The percentage text and the filled part of the bar both use the accent color.
        numberBar.setProgressTextColor(adapter.context.getResources().getColor(R.color.s2_accent_color));
        numberBar.setReachedBarColor(adapter.context.getResources().getColor(R.color.s2_accent_color));
        logo.setImageResource(adapter.thumbResIds[position]);
        adapter.dialog = new Dialog(adapter.context);
        adapter.dialog.setContentView(view);
        adapter.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 隐藏系统标题分割线
        int dividerId = adapter.context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = adapter.dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(0);
        }

        // 查找对应的下载地址，找不到时使用第一个
        int urlIndex = 0;
        // Takes the first URL that contains fileName, so order matters. local_1 is matched by
        // local_1.zip before local_10.zip through local_15.zip are reached, and the same holds for
        // new_1, glasses_1 and summer_1. A name that matches nothing downloads the first entry.
        for (int j = 0; j < adapter.downloadUrlList.size(); j++) {
            if (adapter.downloadUrlList.get(j).contains(fileName)) {
                urlIndex = j;
                break;
            }
        }
        // The table entry goes through FilterShop.resolveUrl, and its result is the address
        // fetched.
        String url = FilterShop.resolveUrl(adapter.downloadUrlList.get(urlIndex));
        ((GetRequest) new GetRequest<>(url).tag(position))
                .execute(new DownloadCallback(adapter,
                        adapter.context.getFilesDir().getAbsolutePath() + File.separator + "camera",
                        fileName + ".zip", holder, fileName, position, content, numberBar, startTime));
        // The close view's listener gets the same position, holder and file name as the download
        // callback.
        close.setOnClickListener(new CloseClickListener(adapter, position, holder, fileName));
        // DismissListener runs with the adapter whenever the dialog closes, including when
        // resetDownloads dismisses it.
        adapter.dialog.setOnDismissListener(new DismissListener(adapter));
        try {
            // Window attributes are read and changed after show(). The width is 305 dp converted
            // to pixels and rounded, the height wraps the content, and the dialog is centered
            // vertically.
            adapter.dialog.show();
            WindowManager.LayoutParams attributes = adapter.dialog.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtils.dpToPx(305.0F));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            // With both flags off, back presses and touches outside the dialog do not dismiss it.
            adapter.dialog.setCancelable(false);
            adapter.dialog.setCanceledOnTouchOutside(false);
            adapter.dialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
        }
    }

    /**
     * viewType is not used; every row comes from the same item layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent);
    }

    /**
     * Returns the base adapter's value, so every position reports the same type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Inflates the row without attaching it to parent, because RecyclerView attaches rows itself.
     * It then fills the holder's public view fields, which the holder's constructor leaves null,
     * so holders must be created here for onBindViewHolder to work.
     */
    public EffectViewHolder createItemHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder viewHolder = new EffectViewHolder(view);
        viewHolder.thumbImage = view.findViewById(R.id.effect_thumb_image);
        viewHolder.rootView = view.findViewById(R.id.effect_root);
        viewHolder.imagePanel = view.findViewById(R.id.effect_img_panel);
        viewHolder.downloadIcon = view.findViewById(R.id.download_icon);
        viewHolder.progressBar = view.findViewById(R.id.progress_bar);

        TextView downloadProgress = view.findViewById(R.id.download_progress);
        ImageView primeVideo = view.findViewById(R.id.prime_video);
        ImageView icPrime = view.findViewById(R.id.prime_icon);
        return viewHolder;
    }

    /**
     * -1 matches no position, so after the full rebind no item shows the selected background.
     */
    public void resetSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * The count follows thumbResIds, so a new effect needs an effectNames entry at the same index
     * and a URL whose text contains its stripped name.
     */
    @Override
    public int getItemCount() {
        return thumbResIds.length;
    }

    /**
     * Rebuilds each row from scratch: thumbnail, selection highlight, download state from disk and
     * preferences, and a fresh click listener bound to this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EffectViewHolder viewHolder = (EffectViewHolder) holder;

        // Falls back to the application context so the preference reads and writes below always
        // have a context.
        if (context == null) context = CameraApplication.appContext;

        try {
            // Sets the drawable as the view's background, not its image source.
            viewHolder.thumbImage.setBackgroundResource(thumbResIds[position]);
        } catch (Exception e) {
        }

        // Background 0 removes the highlight; without the else branch a recycled holder would keep
        // the highlight from the position it last showed.
        if (position == selectedPosition) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            viewHolder.imagePanel.setBackgroundResource(0);
        }

        //检查文件夹是否存在
        String fileName = effectNames[position];
        // Strips the 8-character sticker_ prefix, for example sticker_50109_12 becomes 50109_12;
        // names such as local_3 or summer_8 are used unchanged.
        if (fileName.contains("sticker_")) {
            fileName = fileName.substring(8);
        }

        // The subdirectory name matches the stripped name, so stickers are looked up without their
        // prefix.
        File f = new File(cacheDir + File.separator + fileName);
        // The directory on disk decides the state on every bind. If it exists the key becomes
        // "downloaded"; otherwise putString with null removes the key unless it is "downloading".
        // apply() updates the in-memory preferences at once, so the read below sees the value just
        // written.
        if (f.exists() && f.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putString(fileName, "downloaded").apply();

        } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(fileName, null))) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putString(fileName, null).apply();
        }
        // Any value other than downloading or downloaded, null included, falls into the last
        // branch and shows the download icon.
        String currentState = PreferenceManager.getDefaultSharedPreferences(context).
                getString(fileName, null);

        // Downloading shows and starts the spinner and hides the icon; downloaded hides both;
        // otherwise only the icon shows.
        if (currentState != null && currentState.equals("downloading")) {
            // Downloading:
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            // The spinner is started only while visible and stopped in the other branches, so a
            // recycled row does not keep animating.
            viewHolder.progressBar.start();
            viewHolder.downloadIcon.setVisibility(View.GONE);
        } else if (currentState != null && currentState.equals("downloaded")) {
            // Downloaded:
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.GONE);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
        }

        //点击item监听
        viewHolder.rootView.setOnClickListener(new ItemClickListener(this, position, viewHolder));

    }

    /**
     * Sets every effect whose preference state is missing or downloading back to not downloaded,
     * and leaves downloaded ones alone. For example, sticker_50109_31 at position 2 with state
     * downloading has its 50109_31 key removed and DownloadStateStore.instance.reset(2) called.
     * The open dialog is then dismissed and the whole list is rebound.
     */
    public void resetDownloads() {
        int len = thumbResIds.length;
        for (int i = 0; i < len; i++) {
            String fileName = effectNames[i];
            // Uses the same prefix stripping as onBindViewHolder, so both methods read and write
            // the same preference keys.
            if (fileName.contains("sticker_")) {
                fileName = fileName.substring(8);
            }
            String currentState = PreferenceManager.getDefaultSharedPreferences(context).
                    getString(fileName, null);
            // With a null state the put removes a key that is already absent; the change that
            // matters here is the store reset.
            if (currentState == null) {
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit().putString(fileName, null).apply();
                // The store entry is addressed by adapter position, not by effect name.
                DownloadStateStore.instance.reset(i);
            } else if (currentState.equals("downloading")) {
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit().putString(fileName, null).apply();
                DownloadStateStore.instance.reset(i);
            }
        }
        // The dialog is dismissed only when it exists and is on screen; dismissing also runs the
        // DismissListener set in showDownloadDialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The full rebind runs the disk check again, so an effect whose directory exists turns
        // back to downloaded.
        notifyDataSetChanged();
    }

    /**
     * Inner holder whose public fields are filled by createItemHolder instead of by its
     * constructor; onBindViewHolder casts every holder to this type.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout rootView;
        public FrameLayout imagePanel;
        //loading
        public ImageView downloadIcon;
        /**
         * Spinner shown and started only while the item's state is downloading.
         */
        public RotateLoading progressBar;

        public EffectViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that takes the resource entry of a chosen effect.
     */
    public interface OnEffectChangeListener {
        void onEffectSelected(ResourceCatalog.ResourceEntry entry);
    }

}
