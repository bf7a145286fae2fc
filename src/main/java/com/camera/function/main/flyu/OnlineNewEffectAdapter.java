/*
 * Lists server-supplied new effects in a RecyclerView sized by AppConfig.newEffectCount, with
 * preview images, per-item download state and a download dialog on tap. setEffectUrls picks the
 * regional thumb and preview URL lists and derives one zip name per item from each thumb URL. That
 * name is both the extracted folder under the effect directory and the SharedPreferences key
 * holding "downloaded", "downloading" or nothing. Binding, cancellation and the dialog use these
 * lists only when their size equals newEffectCount, and otherwise fall back to a stock image or
 * skip the step. Requests are tagged with the item position so cancelDownloads can cancel them.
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

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.util.UrlHelper;
import com.blankj.utilcode.util.ConvertUtils;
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

public class OnlineNewEffectAdapter extends RecyclerView.Adapter {

    Context context;
    EffectChangeListener changeListener;

    /**
     * Position drawn with the selected background, or -1 for none; both setters redraw the whole
     * list.
     */
    public int selectedPosition = -1;
    File effectDir;
    /**
     * Reset to false by showDownloadDialog whenever the dialog is built, whether or not a request
     * starts.
     */
    boolean downloading = false;

    RequestOptions thumbOptions = new RequestOptions();

    /**
     * Download addresses per position; the zip names are also derived from these.
     */
    ArrayList<String> thumbUrls = new ArrayList<>();
    /**
     * Image URLs shown on the grid tiles and as the dialog logo.
     */
    ArrayList<String> previewUrls = new ArrayList<>();
    /**
     * Per-position names such as foo for a URL ending in /foo.zip; filled only when thumbUrls has
     * exactly newEffectCount entries.
     */
    ArrayList<String> zipNames = new ArrayList<>();
    /**
     * Set by showDownloadDialog when a request starts; cancelDownloads dismisses it if still
     * showing.
     */
    Dialog dialog;


    public OnlineNewEffectAdapter(Context context) {
        this.context = context;
        // The effect path is read once; every folder check in binding looks inside it.
        effectDir = new File(EffectPathHelper.getPath());
        thumbOptions
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.ic_smile)
                .error(R.drawable.ic_smile)
                .override(150, 150);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        NewEffectViewHolder viewHolder = new NewEffectViewHolder(this, view);
        viewHolder.thumb = view.findViewById(R.id.effect_thumb_image);
        viewHolder.root = view.findViewById(R.id.effect_root);
        viewHolder.imgPanel = view.findViewById(R.id.effect_img_panel);
        viewHolder.downloadIcon = view.findViewById(R.id.download_icon);
        viewHolder.progressBar = view.findViewById(R.id.progress_bar);
        viewHolder.progressText = view.findViewById(R.id.download_progress);
        viewHolder.redPoint = view.findViewById(R.id.red_point);
        viewHolder.primeVideo = view.findViewById(R.id.prime_video);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        NewEffectViewHolder viewHolder = (NewEffectViewHolder) holder;
        if (context == null) {
            // Replaces a missing context before Glide and the preferences below use it.
            context = CameraPreviewActivity.ac();
        }
        int number = position + 1;
        // Previews load only once the list is complete; until then every tile shows ic_smile.
        // Exceptions from starting a load are ignored.
        if (previewUrls.size() == AppConfig.newEffectCount) {
            try {
                Glide.with(context)
                        .applyDefaultRequestOptions(thumbOptions)
                        .load(previewUrls.get(position))
                        .thumbnail(0.2f)
                        .into(viewHolder.thumb);
            } catch (Exception e) {

            }
            viewHolder.primeVideo.setVisibility(View.GONE);
        } else {
            viewHolder.thumb.setImageResource(R.drawable.ic_smile);
        }

        if (position == selectedPosition) {
            viewHolder.imgPanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            viewHolder.imgPanel.setBackgroundResource(0);

        }
        // Download state is checked only when every zip name is known, since the name is both the
        // folder and the preference key.
        if (zipNames.size() == AppConfig.newEffectCount) {
            String zipName = zipNames.get(position);
            File file = new File(effectDir + File.separator + zipName);

            // The disk is checked first: an existing folder marks the item downloaded. Otherwise
            // the key is removed unless a download is running, so a deleted folder returns the
            // item to not downloaded.
            if (file.exists() && file.isDirectory()) {//文件存在
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(zipName, "downloaded").apply();
            } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString(zipName, null))) {//文件不存在
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(zipName, null).apply();
            }

            String state = PreferenceManager.getDefaultSharedPreferences(context).getString(zipName, null);

            // A stored value other than the two known ones leaves the badges as they are.
            if (state != null) {
                if (state.equals("downloaded")) {//已下载
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.redPoint.setVisibility(View.GONE);
                } else if (state.equals("downloading")) {//正在下载
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.start();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.redPoint.setVisibility(View.GONE);
                }
            } else {//未下载
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);

                //红点显示处理
                if (!(AppConfig.newRedPointLimit == 0) && position < AppConfig.newRedPointLimit) {
                    if (PreferenceManager.getDefaultSharedPreferences(context).getString("new_red_point_" + number, "").equals("clear")) {
                        viewHolder.redPoint.setVisibility(View.GONE);
                    } else {
                        viewHolder.redPoint.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Every item gets a listener with its position, holder and number, whether or not the URL
        // lists are complete yet.
        viewHolder.root.setOnClickListener(new NewItemClickListener(this, position, viewHolder, number));
    }

    @Override
    public int getItemCount() {
        // Fixed by configuration, not by the list sizes, so positions can exist before any URL
        // arrives.
        return AppConfig.newEffectCount;
    }

    public void setOnEffectChangeListener(EffectChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * 取消ui选中状态
     */
    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * 取消所有下载任务
     */
    public final void cancelDownloads() {
        // Without a complete zip name list nothing is cancelled, but any dialog is still dismissed
        // and the list redrawn.
        int thisCount = AppConfig.newEffectCount;
        if (zipNames.size() == thisCount) {
            for (int i = 0; i < thisCount; i++) {
                String zipName = zipNames.get(i);
                String state;
                state = PreferenceManager.getDefaultSharedPreferences(context).getString(zipName, null);

                // Absent and downloading entries are cleared and their request, tagged with index
                // i, is cancelled; downloaded entries are kept.
                if (state == null) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(zipName, null).apply();
                    OkGo.getInstance().cancelTag(i);
                } else if (state != null && state.equals("downloading")) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(zipName, null).apply();
                    OkGo.getInstance().cancelTag(i);
                }
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        notifyDataSetChanged();
    }


    public final void setEffectUrls(ArrayList<String> domesticThumbUrls, ArrayList<String> overseasThumbUrls, ArrayList<String> domesticPreviewUrls, ArrayList<String> overseasPreviewUrls) {
        // Once all three lists hold newEffectCount entries, later calls return at once, so the
        // first complete set stays in use.
        if (thumbUrls.size() == AppConfig.newEffectCount && previewUrls.size() == AppConfig.newEffectCount && zipNames.size() == AppConfig.newEffectCount) {
            return;
        }
        // Names are rebuilt from scratch so they stay aligned by position with the newly chosen
        // thumb list.
        zipNames.clear();
        if (AppConfig.isDomestic) {
            this.thumbUrls = domesticThumbUrls;
            this.previewUrls = domesticPreviewUrls;
        } else {
            this.thumbUrls = overseasThumbUrls;
            this.previewUrls = overseasPreviewUrls;
        }

        if (thumbUrls.size() == AppConfig.newEffectCount) {
            for (int i = 0; i < thumbUrls.size(); i++) {
                // The zip name is the text between the last separator and the last dot of the
                // formatted, trimmed URL; a URL ending in /foo.zip gives foo.
                String mThumbUrl = UrlHelper.format(thumbUrls.get(i)).toString().trim();
                String zipName = mThumbUrl.substring(mThumbUrl.lastIndexOf(File.separator) + 1, mThumbUrl.lastIndexOf("."));
                zipNames.add(zipName);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 显示下载对话框并开始下载
     */
    static void showDownloadDialog(OnlineNewEffectAdapter adapter, NewEffectViewHolder viewHolder, int position, String zipName) {
        // Passed to the download callback along with the dialog views it updates.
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
        // Same completeness rule as binding: the logo shows the preview only when every preview
        // URL is present.
        if (adapter.previewUrls.size() == AppConfig.newEffectCount) {
            try {
                Glide.with(adapter.context)
                        .applyDefaultRequestOptions(adapter.thumbOptions)
                        .load(adapter.previewUrls.get(position))
                        .thumbnail(0.2f)
                        .into(logo);
            } catch (Exception e) {

            }
        } else {
            logo.setImageResource(R.drawable.ic_smile);
        }
        // The download address comes from thumbUrls, not previewUrls. The saved file is
        // zipName.zip under filesDir/camera, and the request tag is the position used by
        // cancelDownloads.
        if (adapter.thumbUrls.size() > 0 && adapter.thumbUrls.size() > position) {
            closeAd.setVisibility(View.GONE);
            frameAdLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
            adapter.downloading = false;
            // Each started download replaces adapter.dialog with a fresh Dialog.
            adapter.dialog = new Dialog(adapter.context);
            adapter.dialog.setContentView(view);
            adapter.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Looks up the platform title divider by name and clears its colour if the window has
            // one.
            int identifier = adapter.context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = adapter.dialog.findViewById(identifier);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(0);
            }
            ((GetRequest) OkGo.a(UrlHelper.format(adapter.thumbUrls.get(position))).tag(position))
                    .execute(new NewDownloadCallback(adapter,
                            adapter.context.getFilesDir().getAbsolutePath() + File.separator + "camera",
                            zipName + ".zip", primeBanner, downloadLayout,
                            viewHolder, zipName, position, content, numberBar, startTime));
        } else {
            // No request starts here; the busy message is written into the inflated view, and
            // adapter.dialog is not replaced.
            closeAd.setVisibility(View.GONE);
            frameAdLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
            adapter.downloading = false;
            content.setText("The server is busy, please try later");
        }
        // Close listeners are attached in both branches, with the zip name used as the preference
        // key.
        closeAd.setOnClickListener(new NewCloseAdClickListener(adapter, position, viewHolder, zipName));
        close.setOnClickListener(new NewCloseClickListener(adapter, position, viewHolder, zipName));
        primeBanner.setOnClickListener(new NewPrimeBannerClickListener(adapter));
        try {
            // The dialog is shown first and then resized to 330 dp wide (990 px at density 3) with
            // wrapped height, and back presses and outside touches do not cancel it. Exceptions
            // here are ignored.
            adapter.dialog.show();
            WindowManager.LayoutParams attributes = adapter.dialog.getWindow().getAttributes();
            attributes.width = Math.round(ConvertUtils.dp2px(330.0f));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            adapter.dialog.setCancelable(false);
            adapter.dialog.setCanceledOnTouchOutside(false);
            adapter.dialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {

        }
    }
}
