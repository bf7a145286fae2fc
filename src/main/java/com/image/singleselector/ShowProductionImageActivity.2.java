package com.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.image.singleselector.adapter.CardAdapter;
import com.image.singleselector.view.SpeedRecyclerView;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import lib.common.app.common.util.toast.ToastUtils;
import lib.common.app.helper.AdConfig;
import common.util.ActivityUtils;
import lib.common.app.helper.EventLogger;
import lib.gallery.app.scroll.ScrollHelper;
import lib.gallery.app.store.FavoriteStore;
import lib.gallery.app.db.FavoriteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Full-screen pager over a list of image or video paths, with a bottom action menu, a theme chosen
 * from preferences and a rate prompt driven by visit counters.
 */
public class ShowProductionImageActivity extends AppCompatActivity {

    public long elapsedtime;
    public SimpleDateFormat dateFormat;
    public BitmapFactory.Options options;
    public File file;
    public Intent launchIntent;
    public CardAdapter adapter;
    public String getNameString;
    public boolean emptyFolderImageList;
    public ObjectAnimator animator;
    public int enterSize;
    public Calendar calendar;
    public float scale;
    public LinearLayout ll_bottom_menu;
    public LinearLayout ll_edit;
    public TextView tv_detail;
    public TextView tv_share;
    public TextView tv_more_share;
    public TextView tv_delete2;
    public TextView tv_favorite;
    public SpeedRecyclerView gv_image_grid;
    public ImageView iv_expand;
    public LinearLayout ll_large_native_ad_container;
    public FrameLayout fl_ad_banner;
    public FrameLayout fl_ad_native;
    public ImageView iv_add_to_main;
    public LinearLayout ll_back;
    public LinearLayout ll_detail;
    public LinearLayout ll_delete;
    public TextView tv_coin;
    public LinearLayout ll_share;
    public ImageView iv_rotate;
    public ImageView iv_deletebutton;
    public AnimationDrawable animation;
    public ImageView iv_editbutton;
    public RelativeLayout rl_activity_gallery;
    public ImageView iv_editbutton2;
    public ImageView iv_back;
    public FrameLayout fl_preview;
    public ImageView iv_detailbutton;
    public String currentPath;
    public ImageView iv_deletebutton2;
    public ImageView iv_sharebutton;
    public String imagePath;
    public TextView tv_title;
    public String dateString;
    public View v_top_line;
    public String beginTime;
    public View v_bottom_line;
    public String endTime;
    public ArrayList<String> imagePathArrayList = new ArrayList<>();
    public ScrollHelper scrollHelpers = null;
    public String extraPath = null;
    public boolean isChangeData = false;
    public boolean adopen = false;
    public int currentpostion;
    public BroadcastReceiver broadcastReceiver;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2: any result other than 17 closes both this screen and the screen that listens
        // for "finish_activity". Both broadcasts are limited to this package.
        if (2 == requestCode) {
            if (resultCode != 17) {
                sendBroadcast(new Intent("finish_production_activity").setPackage(getPackageName()));
                sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
            }
        }
        // Request 1 with RESULT_OK deletes the item at currentPath through the content resolver,
        // using the video URI for video paths and the image URI otherwise. Any exception thrown
        // here or in the list update below ends in the error toast, and isChangeData is left
        // unchanged.
        if (1 == requestCode) {
            if (resultCode == RESULT_OK) {
                try {
                    if (!AppVariant.isVideoPath(currentPath)) {
                        getApplicationContext().getContentResolver().delete(AppVariant.getImageContentUri(this, currentPath), null, null);
                    } else {
                        getApplicationContext().getContentResolver().delete(AppVariant.getVideoContentUri(this, currentPath), null, null);
                    }
                    // With one item or fewer there is nothing left to show, so this screen closes
                    // and the preview is opened again. A null list takes this path too.
                    if (imagePathArrayList == null || imagePathArrayList.size() <= 1) {
                        sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
                        this.finish();
                        FavoriteStore.openPreview(this, 1, true, 0, getNameString);
                    } else {
                        // Deleting the last item leaves currentpostion past the end. The adapter
                        // is set again and the pager is scrolled back one place.
                        if (currentpostion == imagePathArrayList.size() - 1) {
                            imagePathArrayList.remove(currentpostion);
                            adapter.setData(imagePathArrayList);
                            adapter.notifyDataSetChanged();
                            gv_image_grid.setAdapter(adapter);
                            // The pager is hidden while it settles so the jump to the new position
                            // is not seen. With a single item left there is nothing to scroll
                            // past, so it stays visible.
                            if (imagePathArrayList.size() > 1) {
                                gv_image_grid.setAlpha(0f);
                            }
                            gv_image_grid.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // currentpostion is read when this runs, 100 ms later, not
                                    // when it is posted. For example, removing index 4 of 5 items
                                    // scrolls to index 3.
                                    ScrollHelper helper = scrollHelpers;
                                    helper.position = currentpostion - 1;
                                    helper.scrollTo(gv_image_grid);
                                    gv_image_grid.setAlpha(1f);
                                }
                            }, 100);
                        } else {
                            // Removing an item in the middle shifts the next item into the same
                            // index, so no scroll is needed.
                            imagePathArrayList.remove(currentpostion);
                            adapter.setData(imagePathArrayList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // onActivityResult runs before onResume, so this flag survives until the next
                    // onPause. Pressing back in between uses it to ask for a reload.
                    isChangeData = true;
                    if (FavoriteStore.favorites.size() > 0) {
                        int size = FavoriteStore.favorites.size();
                        // Only the first favorite with a matching path is removed. Breaking
                        // straight after the removal also keeps the loop from reading indexes that
                        // the removal shifted.
                        for (int i = 0; i < size; i++) {
                            if (FavoriteStore.favorites.get(i).path.equals(currentPath)) {
                                FavoriteStore.favorites.remove(i);
                                break;
                            }
                        }
                    }
                    updateFavoriteState();
                    refreshOverlays();
                } catch (Exception exception) {
                    int toastDuration = ToastUtils.duration;
                    ToastUtils.makeText(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Any exception during setup closes the screen and shows the error toast. A half-built
        // screen is never left open.
        try {
            super.onCreate(savedInstanceState);
            // Screen aspect as height over width. For example, 2340 / 1080 gives about 2.17.
            scale = getResources().getDisplayMetrics().heightPixels * 1f / (getResources().getDisplayMetrics().widthPixels * 1f);
            setContentView(R.layout.activity_show_production_image);
            initViews();
            setupClickListeners();
            getWindow().setBackgroundDrawable(null);
            IntentFilter broadcastFilter = new IntentFilter();
            broadcastFilter.addAction("finish_production_activity");
            broadcastFilter.addAction("image_double_tab_enable");
            broadcastFilter.addAction("image_double_tab_disable");
            broadcastFilter.addAction("play_video");
            broadcastFilter.addAction("receiver_finish");
            broadcastFilter.addAction("dismiss_share_anima");
            broadcastFilter.addAction("refresh_video_shoot_image");
            broadcastFilter.addAction("refresh_gallery_image");
            broadcastFilter.addAction("refresh_video_clip_finish");
            broadcastFilter.addAction("refresh_burst_path");
            // Not exported, so only broadcasts from this app arrive. Every broadcast this class
            // sends sets the package for the same reason. onDestroy unregisters it only when it is
            // non-null.
            ContextCompat.registerReceiver(this, broadcastReceiver,
                    broadcastFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            if (AppVariant.isBannerlessVariant(getPackageName()) || AppVariant.isCoinVariant(getPackageName()) || AppVariant.isPreviewBackVariant(getPackageName()) ||
                    AppVariant.isRatePromptVariant(getPackageName()) ||
                    AppVariant.isVipVariant(getPackageName()) || AppVariant.isBackEventVariant(getPackageName()) || AppVariant.isInterstitialVariant(getPackageName()) || AppVariant.isBackLogVariant(getPackageName())
                    || AppVariant.isRatePromptVariant(getPackageName()) || AppVariant.isBackTrackVariant(getPackageName()) || AppVariant.isBackReportVariant(getPackageName())
            ) {
                calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_YEAR);
                int year = calendar.get(Calendar.YEAR);
                // The stored day and year default to today. On first use the day gap is 0 and the
                // year check below is false.
                int rateDialogDay = PreferenceManager.getDefaultSharedPreferences(this).getInt("show_rate_dialog_day", day);
                int rateDialogYear = PreferenceManager.getDefaultSharedPreferences(this).getInt("show_rate_dialog_year", year);
                boolean hadShowRateDialog =
                        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("had_show_rate_dialog", false);
                boolean hadGotoGooglePlayRate =
                        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("had_goto_google_play_rate", false);
                // A new year resets the rate dialog state
                if (year > rateDialogYear) {
                    // The local values read above (rateDialogDay, hadShowRateDialog) are not
                    // reread after this reset. The checks below still see the previous year's
                    // values on this launch. For example, a stored day of 360 and today's day 3
                    // give a negative gap, which goes to the else branch.
                    sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", false).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_goto_google_play_rate",
                            false).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day",
                            calendar.get(Calendar.DAY_OF_YEAR)).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                }
                // Once the user has gone to the store page, the prompt is never shown again.
                if (!hadGotoGooglePlayRate) {
                    enterSize = PreferenceManager.getDefaultSharedPreferences(this).getInt("enter_production_activity_count", 0);
                    // Two or more days since the last prompt clears the "shown" flag. In this
                    // branch the prompt appears only when the count is exactly 20. enterSize was
                    // read before the reset broadcast, so it holds the old count.
                    if ((day - rateDialogDay) >= 2) {
                        sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", false).apply();
                        // Counts are compared with ==, so a count that has passed 20 never shows
                        // the prompt in this branch.
                        if (enterSize == 20) {
                            //show rate dialog
                            rateApp(true);
                            sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day",
                                    calendar.get(Calendar.DAY_OF_YEAR)).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                        }
                    } else {
                        // Within two days, the prompt appears at exactly 5 visits if it has not
                        // been shown yet, or at exactly 20 visits either way. Each time it is
                        // shown, the count is reset and today is stored.
                        if (enterSize == 5 && !hadShowRateDialog) {
                            //show rate dialog
                            rateApp(true);
                            sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day",
                                    calendar.get(Calendar.DAY_OF_YEAR)).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                        } else if (enterSize == 20) {
                            //show rate dialog
                            rateApp(true);
                            sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day",
                                    calendar.get(Calendar.DAY_OF_YEAR)).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                        }
                    }
                }
            }
            // The light theme is the default when the preference is missing.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_default_theme", true)) {
                ActivityUtils.setLightStatusBar(this, Color.WHITE);
                rl_activity_gallery.setBackgroundColor(Color.WHITE);
                v_top_line.setBackgroundColor(getResources().getColor(R.color.white_divider_color));
                v_bottom_line.setBackgroundColor(getResources().getColor(R.color.white_divider_color));
                ll_bottom_menu.setBackgroundColor(Color.WHITE);
                iv_back.setImageResource(R.drawable.ic_gallery_back_arrow);
                tv_title.setTextColor(getResources().getColor(R.color.dark_text_color));
                // Only the light theme switches between the home and close icons. The dark theme
                // always uses the home icon.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_enter_from_homepage", false)) {
                    iv_add_to_main.setImageResource(R.drawable.ic_home);
                } else {
                    iv_add_to_main.setImageResource(R.drawable.ic_close);
                }
                iv_detailbutton.setImageResource(R.drawable.detail_icon);
                iv_deletebutton2.setImageResource(R.drawable.delete_icon);
                iv_sharebutton.setImageResource(R.drawable.share_icon);
                // iv_deletebutton carries the rate icon in both themes. onResume spins this same
                // view.
                iv_deletebutton.setImageResource(R.drawable.rate_icon);
                iv_editbutton.setImageResource(R.drawable.ic_favorite_default);
                iv_expand.setImageResource(R.drawable.down_back);
                tv_detail.setTextColor(getResources().getColor(R.color.dark_text_color));
                tv_delete2.setTextColor(getResources().getColor(R.color.dark_text_color));
                tv_share.setTextColor(getResources().getColor(R.color.dark_text_color));
                tv_more_share.setTextColor(getResources().getColor(R.color.dark_text_color));
                tv_favorite.setTextColor(getResources().getColor(R.color.dark_text_color));
            } else {
                ActivityUtils.setDarkStatusBar(this, Color.BLACK);
                rl_activity_gallery.setBackgroundColor(Color.BLACK);
                v_top_line.setBackgroundColor(getResources().getColor(R.color.dark_theme_divider_color));
                v_bottom_line.setBackgroundColor(getResources().getColor(R.color.dark_theme_divider_color));
                ll_bottom_menu.setBackgroundColor(Color.BLACK);
                iv_back.setImageResource(R.drawable.dark_back_icon);
                tv_title.setTextColor(getResources().getColor(R.color.dark_theme_text_color));
                iv_add_to_main.setImageResource(R.drawable.dark_home_icon);
                iv_detailbutton.setImageResource(R.drawable.dark_detail_icon);
                iv_deletebutton2.setImageResource(R.drawable.dark_delete_icon);
                iv_sharebutton.setImageResource(R.drawable.dark_share_icon);
                iv_deletebutton.setImageResource(R.drawable.dark_rate_icon);
                iv_editbutton.setImageResource(R.drawable.dark_favorite_icon);
                iv_expand.setImageResource(R.drawable.dark_down_back);
                tv_detail.setTextColor(getResources().getColor(R.color.dark_theme_text_color));
                tv_delete2.setTextColor(getResources().getColor(R.color.dark_theme_text_color));
                tv_share.setTextColor(getResources().getColor(R.color.dark_theme_text_color));
                tv_more_share.setTextColor(getResources().getColor(R.color.dark_theme_text_color));
                tv_favorite.setTextColor(getResources().getColor(R.color.dark_theme_text_color));
            }
        } catch (Exception e) {
            finish();
            int toastDuration = ToastUtils.duration;
            ToastUtils.makeText(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the animator from touching iv_deletebutton after the activity is
        // gone.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (AppVariant.isVipVariant(getPackageName())) {
            try {
                if (animation != null) {
                    animation.stop();
                } else if (iv_rotate != null) {
                    // This stops the frame animation when onResume's delayed task never stored it.
                    // A drawable that is null or not an AnimationDrawable throws, and the
                    // exception is swallowed by the catch below.
                    AnimationDrawable drawable = (AnimationDrawable) iv_rotate.getDrawable();
                    drawable.stop();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ll_bottom_menu != null && ll_bottom_menu.getVisibility() == View.VISIBLE) {
                // Back first hides a visible bottom menu by sliding it down by its own height over
                // 400 ms. The event is consumed and the screen stays open.
                ObjectAnimator animatorSlideLogo = ObjectAnimator.ofFloat(ll_bottom_menu, "translationY", 0f, ll_bottom_menu.getHeight());
                animatorSlideLogo.setDuration(400);
                animatorSlideLogo.start();
                // Adding the listener after start() still works, because the end callback fires
                // only when the animation finishes.
                animatorSlideLogo.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ll_bottom_menu.setVisibility(View.GONE);
                        // Once the menu is gone, the ad slot takes its place. This happens only
                        // when ads are neither removed nor covered by the monthly plan, the
                        // variant shows banners, and adopen is false. The Vip variant uses the
                        // native container instead of the banner.
                        if (!PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad",
                                false) &&
                                !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month",
                                        false) && !AppVariant.isBannerlessVariant(getPackageName())) {
                            if (!AppVariant.isVipVariant(getPackageName())) {
                                if (!adopen) {
                                    if (fl_ad_banner != null) {
                                        fl_ad_banner.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (!adopen) {
                                    if (fl_ad_native != null) {
                                        fl_ad_native.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                });
            } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_select_image_from_gallery", false)) {
                if (AppVariant.isInterstitialVariant(getPackageName())) {
                    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                        boolean adEnabled = AdConfig.adEnabled;
                    }
                }
                // Coming from the gallery, the reload flag is always set. The broadcast is sent
                // only when something was deleted since the last resume, or when the folder list
                // was empty.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard",
                        true).apply();
                if (isChangeData || emptyFolderImageList) {
                    sendBroadcast(new Intent("reload_image_from_sdcard").setPackage(getPackageName()));
                }
                this.finish();
                this.overridePendingTransition(0, R.anim.activity_out);
            } else {
                // These variants log "preview_back" only for users who still see ads.
                if (AppVariant.isVipVariant(getPackageName()) || AppVariant.isCoinVariant(getPackageName()) || AppVariant.isPreviewBackVariant(getPackageName())
                        || AppVariant.isBannerlessVariant(getPackageName()) || AppVariant.isBackEventVariant(getPackageName())
                        || AppVariant.isBackLogVariant(getPackageName())
                        || AppVariant.isBackTrackVariant(getPackageName())
                        || AppVariant.isBackReportVariant(getPackageName())
                ) {
                    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                        EventLogger.logEvent(this, "preview_back");
                    }
                } else if (AppVariant.isInterstitialVariant(getPackageName())) {
                    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                        boolean adEnabled = AdConfig.adEnabled;
                    }
                }
                // Leaving by any path other than the gallery clears the reload flag, so the next
                // screen does not reload from storage.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                this.finish();
                // There is no enter animation, and this screen exits with activity_out.
                this.overridePendingTransition(0, R.anim.activity_out);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean adEnabled = AdConfig.adEnabled;
        // Both flags cover only the time since the last resume. A deletion followed by leaving the
        // screen without pressing back is not reported later.
        isChangeData = false;
        emptyFolderImageList = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean adEnabled = AdConfig.adEnabled;
        // The spin is skipped on Huawei devices from API 24 up. It runs everywhere else.
        if (Build.VERSION.SDK_INT < 24 || !Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            // One full turn in 60-degree steps over 2000 ms, played once per resume. RESTART has
            // no effect with a repeat count of 0.
            animator = ObjectAnimator.ofFloat(iv_deletebutton, "rotationY", 0, 60, 120, 180, 240, 300, 360);
            animator.setDuration(2000);
            animator.setRepeatCount(0);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
        }
        updateFavoriteState();
        refreshOverlays();
        // Removed ads or the monthly plan hide every ad container. The Vip variant uses the native
        // container in place of the banner.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) ||
                PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            if (!AppVariant.isVipVariant(getPackageName())) {
                if (fl_ad_banner != null)
                    fl_ad_banner.setVisibility(View.GONE);
                if (ll_large_native_ad_container != null) {
                    ll_large_native_ad_container.setVisibility(View.GONE);
                }
            } else {
                if (fl_ad_native != null) {
                    fl_ad_native.setVisibility(View.GONE);
                }
                if (ll_large_native_ad_container != null) {
                    ll_large_native_ad_container.setVisibility(View.GONE);
                }
            }
        }
        if (AppVariant.isCoinVariant(getPackageName())) {
            // A missing coin balance shows as 20.
            int coin_quantity = PreferenceManager.getDefaultSharedPreferences(this).getInt("coin_quantity", 20);
            if (tv_coin != null) {
                tv_coin.setText(String.valueOf(coin_quantity));
            }
        }
        if (AppVariant.isVipVariant(getPackageName())) {
            // The VIP frame animation starts 500 ms after resume. Loading the frames can fail, and
            // OutOfMemoryError is caught along with exceptions so the screen stays up.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (iv_rotate != null) {
                            iv_rotate.setImageResource(R.drawable.s10_anim_vip_btn);
                            animation = (AnimationDrawable) iv_rotate.getDrawable();
                            animation.start();
                        }
                    } catch (Exception | OutOfMemoryError e) {
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Persist the favorites list to the database
        try {
            // The table is dropped and rebuilt from the in-memory list on every stop. When the
            // list is empty or null, nothing is written and the stored table keeps its previous
            // rows.
            if (FavoriteStore.favorites != null && FavoriteStore.favorites.size() > 0) {
                FavoriteDatabase helpers = FavoriteDatabase.getHelper(this);
                SQLiteDatabase dbs = helpers.getWritableDatabase();
                dbs.execSQL("DROP TABLE IF EXISTS favorite_table");
                // SQLite does not enforce the varchar(20) length, so longer paths are stored in
                // full. The path is the primary key.
                dbs.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
                int size = FavoriteStore.favorites.size();
                for (int i = 0; i < size; i++) {
                    ContentValues values = new ContentValues();
                    values.put("favorite_path", FavoriteStore.favorites.get(i).path);
                    values.put("favorite_time", FavoriteStore.favorites.get(i).time);
                    values.put("favorite_duration", FavoriteStore.favorites.get(i).duration);
                    // insert() returns -1 instead of throwing when a path repeats the primary key.
                    // Only the first copy is kept, and the loop goes on.
                    dbs.insert("favorite_table", null, values);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
