/*
 * Drives a RecyclerView of downloadable scene effects. Position 0 is a fixed blur entry, and
 * positions 1 to AppConfig.scenesCount each stand for a scene archive. Each scene's download state
 * lives in default SharedPreferences under scenes_<n>, and every bind checks it against a
 * scenes_<n> folder in the effect directory to choose a spinner, nothing, or a download icon. Taps
 * go to SceneItemClickListener. showDownloadDialog needs setUrls to have supplied a URL at the
 * given index; it then opens a non-cancelable dialog and starts an OkGo GET tagged with that
 * index. cancelDownloads resets unfinished states, cancels requests by tag and dismisses the
 * shared dialog.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.base.common.util.UrlHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.camera.function.main.flyu.helper.EffectPathHelper;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.MarqueeTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import common.util.AppConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.s.camera.v2.R;

import java.io.File;
import java.util.ArrayList;

public class OnlineScenesEffectAdapter extends RecyclerView.Adapter {

    /**
     * Adapter position of the highlighted row; -1 matches no position, so nothing is highlighted.
     * clearSelection and setSelectedIndex both change it and rebind every row.
     */
    public int selectedIndex = -1;
    /**
     * Reset to false each time showDownloadDialog starts a download; nothing in this class sets it
     * to true.
     */
    boolean loading = false;

    /**
     * Glide options built in the constructor and shared by the row thumbnails and the dialog logo.
     */
    RequestOptions requestOptions;

    /**
     * Download URLs looked up by the index passed to showDownloadDialog; setUrls replaces the
     * whole list, and while it is empty no download can start.
     */
    ArrayList<String> urls = new ArrayList();


    /**
     * May be null at construction; onBindViewHolder then falls back to
     * CameraPreviewActivity.getInstance().
     */
    Context context;
    SceneEffectChangeListener changeListener;
    /**
     * Holds only the most recent download dialog, because each showDownloadDialog call overwrites
     * it; cancelDownloads dismisses whatever it holds.
     */
    Dialog progressDialog;
    /**
     * Effect directory; a subfolder scenes_<n> inside it marks scene n as downloaded.
     */
    File cacheDir;

    @Override
    public int getItemViewType(int position) {
        // Every row, including the fixed item at position 0, uses the single default view type.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // One extra row for the blur item at position 0; with scenesCount 20, positions 0 to 20
        // are shown.
        return AppConfig.scenesCount + 1;
    }

    public void setOnEffectChangeListener(SceneEffectChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public final void clearSelection() {
        this.selectedIndex = -1;
        this.notifyDataSetChanged();
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.notifyDataSetChanged();
    }

    public final void cancelDownloads() {
        // Preference keys are 1-based (scenes_1 to scenes_N), while the tag passed to cancelTag is
        // the 0-based counter i. Entries marked downloaded are left alone; missing or downloading
        // entries are reset to null.
        for (int i=0; i<AppConfig.scenesCount; i++) {
            String downloadState = PreferenceManager.getDefaultSharedPreferences(this.context).getString("scenes_" + String.valueOf(i + 1), null);
            if (downloadState == null || (downloadState != null && downloadState.equals("downloading"))) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("scenes_" + String.valueOf(i + 1), null).apply();
                OkGo.getInstance().cancelTag(Integer.valueOf(i));
            }
        }
        // Dismisses the dialog only if one exists and is on screen; the rebind that follows turns
        // spinners back into download icons.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        this.notifyDataSetChanged();
    }

    public final void setUrls(ArrayList<String> gp_urls, ArrayList<String> ow_urls) {
        // Keeps only the list for the current build channel and ignores the other argument.
        if (AppConfig.isGooglePlay) {
            this.urls = gp_urls;
        } else {
            this.urls = ow_urls;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, parent, false);
        // The child views are looked up once and cached on the holder, so binding never searches
        // the view tree.
        SceneViewHolder holder = new SceneViewHolder(this, view);
        holder.thumbImage = view.findViewById(R.id.effect_thumb_image);
        holder.rootLayout = view.findViewById(R.id.effect_root);
        holder.imagePanel = view.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = view.findViewById(R.id.download_icon);
        holder.loadingView = view.findViewById(R.id.progress_bar);
        holder.progressText = view.findViewById(R.id.download_progress);
        holder.redPoint = view.findViewById(R.id.red_point);
        holder.primeVideo = view.findViewById(R.id.prime_video);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SceneViewHolder itemHolder = (SceneViewHolder) holder;
        // Fallback for an adapter built with a null context.
        if (this.context == null) {
            this.context = CameraPreviewActivity.getInstance();
        }
        // Both branches set the background, so a recycled holder cannot keep the highlight of an
        // earlier row.
        if (position == this.selectedIndex) {
            itemHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            itemHolder.imagePanel.setBackgroundResource(0);
        }

        // The built-in blur item shows a static icon and no download UI. It still gets the click
        // listener set at the end of this method.
        if (position == 0) {
            itemHolder.thumbImage.setImageResource(R.drawable.ic_sticker_blur);
            itemHolder.loadingView.setVisibility(View.GONE);
            itemHolder.loadingView.stop();
            itemHolder.downloadIcon.setVisibility(View.GONE);
            itemHolder.redPoint.setVisibility(View.GONE);
            itemHolder.primeVideo.setVisibility(View.GONE);
        } else {
            itemHolder.primeVideo.setVisibility(View.GONE);
            try {
                if (AppConfig.isGooglePlay) {
                    // The thumbnail URL is the UrlHelper.resolve result followed by the position
                    // and .png; for position 3 it ends in 3.png. Load failures show ic_smile, and
                    // any exception thrown here is swallowed.
                    Glide.with(this.context).applyDefaultRequestOptions(this.requestOptions).load(UrlHelper.resolve("") + position + ".png").thumbnail(0.2F).into(itemHolder.thumbImage);
                } else {
                    Glide.with(this.context).applyDefaultRequestOptions(this.requestOptions).load(UrlHelper.resolve("") + position + ".png").thumbnail(0.2F).into(itemHolder.thumbImage);
                }
            } catch (Exception e) {

            }
            // Reconciles stored state with the disk: an existing scenes_<position> folder forces
            // downloaded, a stored downloading value is kept, and anything else is cleared. For
            // example, position 3 with no folder and a stored downloaded value becomes null and
            // shows the download icon again.
            File scenes = new File(this.cacheDir + File.separator + "scenes_" + position);
            if (scenes.exists() && scenes.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("scenes_" + String.valueOf(position), "downloaded").apply();
            } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(this.context).getString("scenes_" + String.valueOf(position), null))) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("scenes_" + String.valueOf(position), null).apply();
            }
            // Read again after reconciliation. downloading shows the spinner, downloaded shows
            // neither spinner nor icon, and null shows the download icon.
            String downloadState = PreferenceManager.getDefaultSharedPreferences(this.context).getString("scenes_" + String.valueOf(position), null);
            if (downloadState != null && downloadState.equals("downloading")) {
                itemHolder.loadingView.setVisibility(View.VISIBLE);
                itemHolder.loadingView.start();
                itemHolder.downloadIcon.setVisibility(View.GONE);
                itemHolder.redPoint.setVisibility(View.GONE);
            } else if (downloadState != null && downloadState.equals("downloaded")) {
                itemHolder.loadingView.setVisibility(View.GONE);
                itemHolder.loadingView.stop();
                itemHolder.downloadIcon.setVisibility(View.GONE);
                itemHolder.redPoint.setVisibility(View.GONE);
            } else {
                itemHolder.loadingView.setVisibility(View.GONE);
                itemHolder.loadingView.stop();
                itemHolder.downloadIcon.setVisibility(View.VISIBLE);
                // The red point is changed only for scenes above 12, and there it is hidden.
                if (position > 12) {
                    PreferenceManager.getDefaultSharedPreferences(this.context).getString("scenes_red_point_" + String.valueOf(position), "").equals("clear");
                    itemHolder.redPoint.setVisibility(View.GONE);
                }
            }
        }
        // A new listener on every bind captures the current position and holder, so a recycled
        // view acts on the row it now shows.
        itemHolder.rootLayout.setOnClickListener(new SceneItemClickListener(this, position, itemHolder));
    }


    public OnlineScenesEffectAdapter(Context ctx) {
        this.context = ctx;
        // The directory is resolved once, but folders created later are still found because each
        // bind checks the disk.
        this.cacheDir = new File(EffectPathHelper.getEffectPath());
        this.requestOptions = new RequestOptions();
        // override(150, 150) decodes every image at 150x150 pixels, whatever the source size.
        this.requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).override(150, 150);
    }

    // Shows the download dialog and starts downloading the scene archive.
    static void showDownloadDialog(OnlineScenesEffectAdapter adapter, SceneViewHolder holder, int index, int number) {
        // Passed to the download callback together with the dialog views that it receives.
        long startTime = System.currentTimeMillis();
        View view = View.inflate(adapter.context, R.layout.dialog_download, null);
        ImageView closeAd = view.findViewById(R.id.close_ad);
        ImageView logo = view.findViewById(R.id.logo);
        FrameLayout close = view.findViewById(R.id.close);
        MarqueeTextView content = view.findViewById(R.id.content);
        NumberProgressBar numberBar = view.findViewById(R.id.number_bar);
        view.findViewById(R.id.ad_layout);
        FrameLayout frameAdLayout = view.findViewById(R.id.frame_ad_layout);
        View divider = view.findViewById(R.id.divider);
        FrameLayout primeBanner = view.findViewById(R.id.prime_banner);
        RelativeLayout downloadLayout = view.findViewById(R.id.download_layout);
        try {
            if (AppConfig.isGooglePlay) {
                Glide.with(adapter.context).applyDefaultRequestOptions(adapter.requestOptions).load(UrlHelper.resolve("") + number + ".png").thumbnail(0.2F).into(logo);
            } else {
                Glide.with(adapter.context).applyDefaultRequestOptions(adapter.requestOptions).load(UrlHelper.resolve("") + number + ".png").thumbnail(0.2F).into(logo);
            }
        } catch (Exception e) {

        }
        // A download starts only when urls has an entry at index; with an empty list, no request
        // is made and no new dialog is created. The request is tagged with index, the same value
        // cancelDownloads passes to OkGo.cancelTag, and its target is
        // files/camera/scenes_<number>.zip.
        if (adapter.urls.size() > 0 && adapter.urls.size() > index) {
            closeAd.setVisibility(View.GONE);
            frameAdLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
            adapter.loading = false;
            // A new Dialog replaces the field each time, so cancelDownloads reaches only the
            // latest one.
            adapter.progressDialog = new Dialog(adapter.context);
            adapter.progressDialog.setContentView(view);
            adapter.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Looks up the framework title divider by name and, if this theme provides one, sets
            // its color to 0, which is transparent.
            int identifier = adapter.context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = adapter.progressDialog.findViewById(identifier);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(0);
            }
            ((GetRequest) OkGo.get(UrlHelper.resolve(adapter.urls.get(index))).tag(index))
                    .execute(new SceneDownloadCallback(adapter,
                            adapter.context.getFilesDir().getAbsolutePath() + File.separator + "camera", "scenes_" + number + ".zip",
                            primeBanner, downloadLayout, holder, number, content, index, numberBar, startTime));
        }
        // These listeners are attached even when no download started; each close listener gets
        // index, holder and number for this item.
        closeAd.setOnClickListener(new SceneCloseAdClickListener(adapter, index, holder, number));
        close.setOnClickListener(new SceneCloseClickListener(adapter, index, holder, number));
        primeBanner.setOnClickListener(new ScenePrimeBannerClickListener(adapter));
        try {
            // The dialog is shown before its window attributes are read and changed; any exception
            // from showing or sizing is caught and ignored.
            adapter.progressDialog.show();
            WindowManager.LayoutParams attributes = adapter.progressDialog.getWindow().getAttributes();
            // Converts 330 dp to pixels, for example 660 px at density 2.0, and rounds the float
            // to an int width.
            attributes.width = Math.round(ConvertUtils.dp2px(330.0F));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            // Back presses and outside touches cannot close the dialog, so its own close controls
            // are the way out.
            adapter.progressDialog.setCancelable(false);
            adapter.progressDialog.setCanceledOnTouchOutside(false);
            adapter.progressDialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {

        }
    }
}
