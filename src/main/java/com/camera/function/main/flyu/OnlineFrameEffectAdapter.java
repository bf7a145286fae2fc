/*
 * Shows a fixed list of downloadable frame and scene effects in a RecyclerView and starts each
 * item's download. Three arrays give each position its data: the thumbnail, the effect name (used
 * as both folder name and preference key), and the zip URL, which is found by name rather than by
 * index. On every bind, the effect's folder on disk and a default SharedPreferences string decide
 * whether the item shows a spinner or a download icon, and the click is passed to
 * ItemClickListener. showDownloadDialog builds a modal progress dialog and starts a GET request
 * whose DownloadCallback gets the adapter, holder and dialog views; resetDownloadState clears
 * states that never reached "downloaded".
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.loading.RotateLoading;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.MarqueeTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lzy.okgo.request.GetRequest;
import com.s.camera.v2.R;

import app.camera.core.effect.online.ItemClickListener;
import app.camera.core.effect.online.DownloadCallback;
import app.camera.core.effect.online.CloseClickListener;
import app.camera.core.effect.online.DismissListener;
import app.effect.storage.ResourceCatalog;
import app.effect.storage.StoragePaths;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import app.image.library.util.DensityUtils;
import app.download.core.store.DownloadStateStore;

import java.io.File;
import java.util.ArrayList;

public class OnlineFrameEffectAdapter extends RecyclerView.Adapter {

    public Context context;
    public OnEffectChangeListener effectChangeListener;
    /**
     * Position drawn with the selected background; -1 means no selection, which is the value
     * clearSelection restores.
     */
    public int selectedPosition = -1;
    /**
     * Holds the dialog built by the most recent showDownloadDialog call, so resetDownloadState can
     * close it.
     */
    public Dialog downloadDialog;
    /**
     * List copy of downloadUrls, filled in the constructor; showDownloadDialog searches this list,
     * not the array.
     */
    public ArrayList<String> urls = new ArrayList<>();
    public File cacheDir;
    /**
     * Indexed by adapter position, and its length is the item count. It must keep the same order
     * as effectNames, because onBindViewHolder and resetDownloadState read both arrays at the same
     * index.
     */
    public int[] thumbResIds = {
            R.drawable.scenes_18, R.drawable.scenes_19, R.drawable.frame_13, R.drawable.frame_3,
            R.drawable.scenes_4, R.drawable.scenes_5, R.drawable.scenes_2, R.drawable.frame_10,
            R.drawable.scenes_13, R.drawable.frame_2, R.drawable.frame_11, R.drawable.scenes_3,
            R.drawable.scenes_20, R.drawable.frame_1, R.drawable.scenes_1, R.drawable.scenes_12,
            R.drawable.frame_12, R.drawable.frame_4, R.drawable.frame_5, R.drawable.scenes_6,
            R.drawable.frame_6, R.drawable.scenes_8, R.drawable.scenes_16, R.drawable.frame_14,
            R.drawable.frame_9, R.drawable.scenes_7, R.drawable.frame_15, R.drawable.scenes_9,
            R.drawable.scenes_10, R.drawable.scenes_11, R.drawable.scenes_15, R.drawable.scenes_21,
            R.drawable.scenes_14, R.drawable.scenes_17, R.drawable.frame_7, R.drawable.frame_8
    };
    /**
     * Name for each position, used as the folder name under cacheDir and as the SharedPreferences
     * key holding that item's download state.
     */
    public String[] effectNames = {
            "scenes_18", "scenes_19", "frame_13", "frame_3",
            "scenes_4", "scenes_5", "scenes_2", "frame_10",
            "scenes_13", "frame_2", "frame_11", "scenes_3",
            "scenes_20", "frame_1", "scenes_1", "scenes_12",
            "frame_12", "frame_4", "frame_5", "scenes_6",
            "frame_6", "scenes_8", "scenes_16", "frame_14",
            "frame_9", "scenes_7", "frame_15", "scenes_9",
            "scenes_10", "scenes_11", "scenes_15", "scenes_21",
            "scenes_14", "scenes_17", "frame_7", "frame_8"
    };

    /**
     * Ordered differently from effectNames. An entry is matched to an effect by a substring search
     * on the effect's name, so this order never has to line up with the other arrays.
     */
    public String[] downloadUrls = {
            "https://downloads.example/camera/s20_camera/sticker_2/frame_1.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_2.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_3.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_4.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_5.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_6.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_7.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_8.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_9.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_10.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_11.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_12.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_13.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_14.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/frame_15.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_1.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_2.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_3.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_4.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_5.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_6.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_7.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_8.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_9.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_10.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_11.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_12.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_13.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_14.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_15.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_16.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_17.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_18.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_19.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_20.zip",
            "https://downloads.example/camera/s20_camera/sticker_2/scenes_21.zip"
    };

    /**
     * Sets cacheDir, the directory onBindViewHolder checks for extracted effect folders, and
     * copies every download URL into urls.
     */
    public OnlineFrameEffectAdapter(Context context) {
        this.context = context;
        this.cacheDir = new File(StoragePaths.getOnlineEffectDir());
        for (int i = 0; i < this.downloadUrls.length; i++) {
            this.urls.add(this.downloadUrls[i]);
        }
    }

    /**
     * Inflates one item without attaching it, because RecyclerView attaches it later, then stores
     * on the holder the views the bind step changes.
     */
    public EffectViewHolder inflateViewHolder(ViewGroup vg) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, vg, false);
        EffectViewHolder holder = new EffectViewHolder(inflate);

        holder.thumbImage = (ImageView) inflate.findViewById(R.id.effect_thumb_image);
        holder.rootLayout = (FrameLayout) inflate.findViewById(R.id.effect_root);
        holder.imagePanel = (FrameLayout) inflate.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = (ImageView) inflate.findViewById(R.id.download_icon);
        holder.progressBar = (RotateLoading) inflate.findViewById(R.id.progress_bar);
        TextView downloadProgress = (TextView) inflate.findViewById(R.id.download_progress);
        holder.redPoint = inflate.findViewById(R.id.red_point);
        ImageView primeVideo = (ImageView) inflate.findViewById(R.id.prime_video);

        return holder;
    }

    @Override
    public int getItemCount() {
        // The item count comes from the thumbnail array, so effectNames needs at least this many
        // entries or bind fails on an out-of-range index.
        return this.thumbResIds.length;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        EffectViewHolder holder = (EffectViewHolder) viewHolder;

        // Falls back to the application context, since the preference reads below cannot work with
        // a null context.
        if (this.context == null) {
            this.context = CameraApplication.appContext;
        }

        // Errors while setting the thumbnail are swallowed, so the rest of the item still binds.
        try {
            holder.thumbImage.setBackgroundResource(this.thumbResIds[position]);
        } catch (Exception ex) {
        }

        if (position == this.selectedPosition) {
            holder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            // Resource id 0 removes the background; a recycled holder could otherwise keep the
            // highlight from an earlier selected position.
            holder.imagePanel.setBackgroundResource(0);
        }

        String effectFolderName = this.effectNames[position];
        File effectFolder = new File(this.cacheDir + File.separator + effectFolderName);

        // The folder on disk decides the stored state on every bind. A present folder writes
        // "downloaded"; otherwise the key is written as null unless it is "downloading".
        if (effectFolder.exists() && effectFolder.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(effectFolderName, "downloaded").apply();
        } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(this.context).getString(effectFolderName, null))) {
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(effectFolderName, null).apply();
        }

        // Read again after the write above, so it reflects the disk: "downloaded" when the folder
        // exists, "downloading" kept while a download runs, and null otherwise.
        String downloadState = PreferenceManager.getDefaultSharedPreferences(this.context).getString(effectFolderName, null);

        // Only the spinner state animates the RotateLoading. Both other branches stop it, so a
        // recycled view does not keep spinning.
        if (downloadState != null && downloadState.equals("downloading")) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.start();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        } else if (downloadState != null && downloadState.equals("downloaded")) {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.redPoint.setVisibility(View.GONE);
        }

        // A new listener is made on every bind so it carries this bind's position and holder, not
        // those of an earlier use of the recycled view.
        holder.rootLayout.setOnClickListener(new ItemClickListener(this, position, holder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup);
    }

    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.effectChangeListener = listener;
    }

    /**
     * Walks every position; a state of null or "downloading" is written as null in preferences and
     * that index is reset in DownloadStateStore, while "downloaded" entries are left alone. For
     * example, an item stopped mid-download shows the download icon again on the next bind, unless
     * its folder already exists, in which case bind marks it downloaded.
     */
    public void resetDownloadState() {
        int itemCount = this.thumbResIds.length;

        for (int i = 0; i < itemCount; ++i) {
            String effectName = this.effectNames[i];
            String downloadState = PreferenceManager.getDefaultSharedPreferences(this.context).getString(effectName, null);

            if (downloadState == null) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(effectName, null).apply();
                DownloadStateStore.instance.reset(i);
            } else if (downloadState.equals("downloading")) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(effectName, null).apply();
                DownloadStateStore.instance.reset(i);
            }
        }

        // Dismissing also runs the DismissListener set in showDownloadDialog.
        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }

        // The whole list is redrawn because any number of items may have changed state.
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = -1;
        // The whole list is redrawn because the old selected position is no longer known once it
        // is overwritten.
        notifyDataSetChanged();
    }

    /**
     * Static, so the adapter is passed in explicitly; it replaces adapter.downloadDialog, which is
     * the dialog that resetDownloadState and the listeners see.
     */
    public static void showDownloadDialog(OnlineFrameEffectAdapter adapter, EffectViewHolder holder, int position, String effectName) {
        String url;
        String downloadDir;
        String zipFileName;
        // The start time goes to DownloadCallback together with the dialog's text and progress
        // views.
        long startTime = System.currentTimeMillis();

        View dialogView = View.inflate(adapter.context, R.layout.dialog_download, null);
        ImageView dialogLogo = (ImageView) dialogView.findViewById(R.id.logo);
        ImageView dialogClose = (ImageView) dialogView.findViewById(R.id.close);
        MarqueeTextView dialogContent = (MarqueeTextView) dialogView.findViewById(R.id.content);
        NumberProgressBar progressBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);

        progressBar.setProgressTextColor(adapter.context.getResources().getColor(R.color.s2_accent_color));
        progressBar.setReachedBarColor(adapter.context.getResources().getColor(R.color.s2_accent_color));
        // The dialog logo reuses the tapped item's thumbnail, taken at the same position index.
        dialogLogo.setImageResource(adapter.thumbResIds[position]);

        adapter.downloadDialog = new Dialog(adapter.context);
        adapter.downloadDialog.setContentView(dialogView);
        adapter.downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Looks up the platform title divider by name. getIdentifier gives 0 when the name is not
        // found, so the view can be missing, which the null check covers.
        int titleDividerId = adapter.context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View titleDivider = adapter.downloadDialog.findViewById(titleDividerId);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(0);
        }

        // First URL containing the effect name; falls back to the first entry
        int urlIndex = 0;
        // The loop breaks at the first match, so order decides ties between similar names. For
        // "scenes_2" it reaches scenes_2.zip (index 16) before scenes_20.zip, and for "frame_1" it
        // stops at index 0 before frame_10.zip.
        for (int i = 0; i < adapter.urls.size(); i++) {
            url = adapter.urls.get(i);
            if (url.contains(effectName)) {
                urlIndex = i;
                break;
            }
        }

        // The matched entry goes through FilterShop.resolveUrl before it is requested.
        url = FilterShop.resolveUrl(adapter.urls.get(urlIndex));
        // The zip is named after the effect and saved under the app's internal files directory in
        // "camera". DownloadCallback gets this directory, the effect name and the item position.
        downloadDir = adapter.context.getFilesDir().getAbsolutePath() + File.separator + "camera";
        zipFileName = effectName + ".zip";

        ((GetRequest) new GetRequest<>(url).tag(position))
                .execute(new DownloadCallback(adapter, downloadDir, zipFileName, holder, effectName, position, dialogContent, progressBar, startTime));

        // The close button gets the same position, holder and effect name as the download, so it
        // works on the same item.
        dialogClose.setOnClickListener(new CloseClickListener(adapter, position, holder, effectName));
        adapter.downloadDialog.setOnDismissListener(new DismissListener(adapter));

        // The dialog is sized after show() has run. Its width is 305 dp converted to pixels and
        // rounded, its height is -2 (WRAP_CONTENT), and it is centred vertically. Because it
        // cannot be cancelled by the back key or an outside touch, only the close button or code
        // dismisses it. Any exception here is swallowed.
        try {
            adapter.downloadDialog.show();
            WindowManager.LayoutParams layoutParams = adapter.downloadDialog.getWindow().getAttributes();
            layoutParams.width = Math.round(DensityUtils.dpToPx(305.0F));
            layoutParams.height = -2;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            adapter.downloadDialog.setCancelable(false);
            adapter.downloadDialog.setCanceledOnTouchOutside(false);
            adapter.downloadDialog.getWindow().setAttributes(layoutParams);
        } catch (Exception ex) {
        }
    }

    /**
     * The fields are filled by inflateViewHolder, not by the constructor, so a holder made any
     * other way has null views.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public View redPoint;
        public FrameLayout rootLayout;
        public ImageView thumbImage;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives a ResourceCatalog entry; setOnEffectChangeListener stores it in
     * effectChangeListener.
     */
    public interface OnEffectChangeListener {
        void onEffectSelected(ResourceCatalog.ResourceEntry entry);
    }
}
