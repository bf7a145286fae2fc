/*
 * Lists downloadable glasses effects in a RecyclerView, with each item's remote thumbnail and
 * download state, and opens a download dialog when an item is tapped. Items are numbered from one.
 * The number names the thumbnail image, the extracted folder glasses_N under the effect directory,
 * and the SharedPreferences key glasses_N, which holds "downloaded", "downloading" or nothing.
 * onBindViewHolder checks that key against the folder on disk before choosing which badges to
 * show, then attaches click listeners built with this adapter. The static showDownloadDialog
 * stores the open Dialog and the downloading flag on the adapter and tags each request with the
 * item position, so cancelDownloads can cancel it by the same index.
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

public class OnlineGlassesEffectAdapter extends RecyclerView.Adapter {

    Context context;
    GlassesEffectChangeListener changeListener;

    /**
     * Position drawn with the selected background, or -1 for none; setSelectedPosition and
     * clearSelection change it and redraw the whole list.
     */
    public int selectedPosition = -1;
    /**
     * Holds one extracted subfolder per downloaded effect; whether that subfolder exists is what
     * marks an item as downloaded during binding.
     */
    File effectDir;
    /**
     * Reset to false by showDownloadDialog just before each download request is started.
     */
    boolean downloading=false;

    /**
     * Grid thumbnails and the extra placeholder tiles use separate option sets, so their
     * placeholder and error images differ; both cache on disk and scale to 150 by 150 pixels.
     */
    RequestOptions thumbOptions = new RequestOptions();
    private RequestOptions stickerOptions = new RequestOptions();


    /**
     * Download URLs indexed by position (not by item number), chosen by setEffectUrls from the
     * domestic or overseas list.
     */
    ArrayList<String> urls = new ArrayList<>();
    /**
     * Set by the most recent showDownloadDialog call; cancelDownloads dismisses it if it is still
     * showing.
     */
    Dialog dialog;

    public OnlineGlassesEffectAdapter(Context context) {
        this.context = context;
        // The effect path is read once here, so binding and state checks all use this same folder.
        effectDir=new File(EffectPathHelper.getPath());
        thumbOptions
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.ic_smile)
                .error(R.drawable.ic_smile)
                .override(150, 150);
        stickerOptions
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.sticker_world_cup_9)
                .error(R.drawable.sticker_world_cup_9)
                .override(150, 150);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each holder looks up its child views once here, so binding does not repeat the lookups.
        View view = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        GlassesEffectViewHolder viewHolder = new GlassesEffectViewHolder(this, view);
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

        GlassesEffectViewHolder viewHolder = (GlassesEffectViewHolder) holder;
        // The context may be null when the adapter was built without one, and it is replaced here
        // before Glide and the preferences below use it.
        if (context == null) {
            context = CameraPreviewActivity.ac();
        }

        // Position 0 maps to number 1, so to the 1.png suffix, folder glasses_1 and key glasses_1.
        int number=position+1;

        //显示眼镜缩略图
        try {
            // Both branches append the item number and .png to the formatted base URL. Glide first
            // shows a fifth-size thumbnail, and any exception while starting the load is ignored
            // so that binding continues.
            if (AppConfig.isDomestic) {
                String imgIndex = "";
                Glide.with(context)
                        .applyDefaultRequestOptions(thumbOptions)
                        .load(UrlHelper.format(imgIndex)+number+".png")
                        .thumbnail(0.2f)
                        .into(viewHolder.thumb);
            } else {
                String imgIndex = "";
                Glide.with(context)
                        .applyDefaultRequestOptions(thumbOptions)
                        .load(UrlHelper.format(imgIndex)+number+".png")
                        .thumbnail(0.2f)
                        .into(viewHolder.thumb);

            }
        }catch (Exception e){

        }

        if (position == selectedPosition) {
            viewHolder.imgPanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            viewHolder.imgPanel.setBackgroundResource(0);

        }
        viewHolder.primeVideo.setVisibility(View.GONE);

        // Built from the number, not the position, so it matches the key glasses_N used just
        // below.
        File file = new File(effectDir +File.separator+"glasses_"+number);

        // The disk is checked first: an existing folder marks the item downloaded. Otherwise the
        // key is removed (putString with null removes it) unless a download is running, so a
        // deleted folder returns the item to the not-downloaded state.
        if (file.exists()&&file.isDirectory()) {//文件存在
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_"+number, "downloaded").apply();
        } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_"+number, null))) {//文件不存在
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_"+number, null).apply();
        }

        String state ;
        state=PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_"+number, null);
        // The spinner shows only while a download is running; downloaded items hide every badge.
        if (null!=state&&state.equals("downloading")) {//正在下载
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.start();
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.redPoint.setVisibility(View.GONE);
        } else if (null!=state&&state.equals("downloaded")) {//已下载
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressBar.stop();

            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.redPoint.setVisibility(View.GONE);
        } else {//未下载
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);

            //红点显示处理
            if (number > 20) {
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_red_point_"+number, "").equals("clear")) {
                    viewHolder.redPoint.setVisibility(View.GONE);
                } else {
                    viewHolder.redPoint.setVisibility(View.VISIBLE);
                }
            }
        }
        //数量不足20时，第15个之后显示占位图且不可点击
        if (AppConfig.glassesCount < 20) {
            if (number > 15) {

                //显示占位缩略图
                try {
                    Glide.with(context)
                            .applyDefaultRequestOptions(stickerOptions)
                            .load("")
                            .thumbnail(0.2f)
                            .into(viewHolder.thumb);
               }catch (Exception e){

                }

                //隐藏角标
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.redPoint.setVisibility(View.GONE);

            }

            if (number < 16) {
                viewHolder.root.setOnClickListener(new GlassesItemClickListener(this, number, position, viewHolder));
            } else {
                viewHolder.root.setOnClickListener(null);
            }
        } else {
            // At 20 or more glasses no extra tiles exist, and every item gets the prime click
            // listener.
            viewHolder.root.setOnClickListener(new GlassesItemPrimeClickListener(this, number, position, viewHolder));
        }
    }

    @Override
    public int getItemCount() {
        // Must match the loop bound in cancelDownloads: the count plus five below 20, otherwise
        // the count itself.
        if (AppConfig.glassesCount < 20) {
            return AppConfig.glassesCount + 5;
        } else {
            return AppConfig.glassesCount;
        }
    }

    public void setOnEffectChangeListener(GlassesEffectChangeListener listener) {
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
        // Walks the same range as getItemCount. Index i is the request tag used for position i in
        // showDownloadDialog, while the preference key uses i+1.
        int thisGlassesCount = AppConfig.glassesCount;
        if (AppConfig.glassesCount < 20) {
            thisGlassesCount = 5 + thisGlassesCount;
        }

        for (int i = 0; i < thisGlassesCount; i++) {
            int number=i+1;
            String state;
            state=PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_"+number, null);

            // Absent and downloading entries are both cleared and have their request cancelled;
            // downloaded entries are left alone.
            if (state==null) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_"+number, null).apply();
                OkGo.getInstance().cancelTag(i);
            } else if (state != null && state.equals("downloading")) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_"+number, null).apply();
                OkGo.getInstance().cancelTag(i);
            }
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        notifyDataSetChanged();
    }


    /**
     * Only the list for the current region is stored, as the passed reference, and binding redraws
     * with it.
     */
    public final void setEffectUrls(ArrayList<String> domesticUrls, ArrayList<String> overseasUrls) {
        if (AppConfig.isDomestic) {
            this.urls = domesticUrls;
        } else {
            this.urls = overseasUrls;
        }
        notifyDataSetChanged();
    }

    /**
     * 显示下载对话框并开始下载
     */
    static void showDownloadDialog(OnlineGlassesEffectAdapter adapter, GlassesEffectViewHolder viewHolder, int position, int number) {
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

        //显示眼镜缩略图
        try {
            if (AppConfig.isDomestic) {
                String imgIndex = "";
                Glide.with(adapter.context)
                        .applyDefaultRequestOptions(adapter.thumbOptions)
                        .load(UrlHelper.format(imgIndex)+number+".png")
                        .thumbnail(0.2f)
                        .into(logo);
            } else {
                String imgIndex = "";
                Glide.with(adapter.context)
                        .applyDefaultRequestOptions(adapter.thumbOptions)
                        .load(UrlHelper.format(imgIndex)+number+".png")
                        .thumbnail(0.2f)
                        .into(logo);
            }
        }catch (Exception e){

        }

        // A request starts only when a URL exists at this position. It is tagged with the
        // position, and its callback is given filesDir/camera as the folder, glasses_N.zip as the
        // file name, and the dialog's text, progress bar and layouts.
        if (adapter.urls.size() > 0 && adapter.urls.size() > position) {
            closeAd.setVisibility(View.GONE);
            frameAdLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
            adapter.downloading = false;
            // A new Dialog replaces adapter.dialog on each call, so cancelDownloads reaches only
            // the latest one.
            adapter.dialog = new Dialog(adapter.context);
            adapter.dialog.setContentView(view);
            adapter.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Looks up the platform title divider by name and clears its colour if the dialog
            // window contains one.
            int identifier = adapter.context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = adapter.dialog.findViewById(identifier);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(0);
            }
            ((GetRequest) OkGo.a(UrlHelper.format(adapter.urls.get(position))).tag(position))
                    .execute(new GlassesDownloadCallback(adapter,
                            adapter.context.getFilesDir().getAbsolutePath() + File.separator + "camera",
                            "glasses_" + number + ".zip",
                            primeBanner, downloadLayout, viewHolder, number, position, content, numberBar, startTime));
        }
        // These listeners are attached whether or not a request was started above.
        closeAd.setOnClickListener(new GlassesCloseAdClickListener(adapter, position, viewHolder, number));
        close.setOnClickListener(new GlassesCloseClickListener(adapter, position, viewHolder, number));
        primeBanner.setOnClickListener(new GlassesPrimeBannerClickListener(adapter));
        try {
            // The dialog is shown first and then its window is resized. The width is 330 dp
            // rounded to pixels (990 px at density 3), the height wraps its content, and back
            // presses and outside touches do not cancel it. Exceptions here are ignored.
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
