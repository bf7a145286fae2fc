/*
 * Runs the filter panel of a photo editor: category tabs open thumbnail adapters built from a
 * downscaled copy of the activity's main bitmap, and a picked filter is either rendered in an
 * AsyncTask or drawn from a drawable, then shown on the main image. prepareFilterPreview has to
 * run first, because it sets sourceBitmap and adapterCache and starts the thread that fills
 * maskPixels. The opacity slider blends filteredBitmap over sourceBitmap into a reused composite,
 * and resultBitmap is the bitmap a commit will use. A commit passes through resolveAdGate and
 * MaskApplyTask to editActivity.changeMainBitmap, and resetFilterState closes a session that is
 * committed, left or failed.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.helper.SpeedLinearLayoutManager;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.local.ArtFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.local.FruitFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.local.HaloFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.local.VintageFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.ArchitectureMFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.BlackWhite2FilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.BlackWhiteFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.DelicacyFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.FantasticFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.FilmFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.FoodieAFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.LifeFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.NatureFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.OutsideRFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.OutsideVFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.PolaroidFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.PortraitBFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.PortraitMFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.QualityFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.Retro2FilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.SeasideAFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.SeasonFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.StilllifeCFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;
import com.filter.photofilters.imageprocessors.NativeImageProcessor;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.common.filter.FilterItem;
import app.camera.common.dialog.LoadingDialog;
import app.common.util.toast.ToastUtils;
import common.util.AppConfig;
import shared.StringUtils;
import app.image.library.util.DensityUtils;
import app.adapter.ReleasableAdapter;
import app.download.FilterDownloadHelper;
import lib.photo.filter.processor.ImageProcessor;
import app.editimage.listeners.FilterSelectListener;
import app.filterclick.ArchitectureFilterClickListener;
import app.filterclick.ArtDownloadCallback;
import app.filterclick.BlackWhite2FilterListener;
import app.filterclick.BlackWhiteFilterClickListener;
import app.filterclick.DelicacyFilterClickListener;
import app.filterclick.FantasticFilterClickListener;
import app.filterclick.FilmFilterClickListener;
import app.filterclick.FoodieFilterClickListener;
import app.filterclick.HaloDownloadCallback;
import app.filterclick.LifeFilterClickListener;
import app.filterclick.NatureFilterListener;
import app.filterclick.OutsideFilterClickListener;
import app.filterclick.OutsideRFilterClickListener;
import app.filterclick.PolaroidFilterListener;
import app.filterclick.PortraitBFilterClickListener;
import app.filterclick.PortraitMFilterClickListener;
import app.filterclick.QualityFilterListener;
import app.filterclick.Retro2FilterClickListener;
import app.filterclick.SeasideFilterClickListener;
import app.filterclick.SeasonFilterClickListener;
import app.filterclick.StilllifeFilterClickListener;
import app.filterclick.TouchOverlayListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as the click listener for the four local tabs, the shop entry and the back button, and as
 * the FilterSelectListener that the adapters call when an item is picked. Store tabs use separate
 * listener objects that are built with this fragment.
 */
public class FilterListFragment extends BaseCommonFragment implements View.OnClickListener, FilterSelectListener {
    public static final String TAG = FilterListFragment.class.getName();
    /**
     * Key of a store pack to open when the panel starts; prepareFilterPreview passes it to
     * selectLayoutForKey. Because the field is static, it outlives any one fragment instance, and
     * a value that matches none of the keys there leaves the selection as it was.
     */
    public static String currentFilterKey = "";

    public View rootView;
    public RecyclerView filtersList;
    public ImageView backToTypeButton;
    public HorizontalScrollView filterTabScroll;
    public TextView vintageLabel, fruitLabel, artLabel, haloLabel, outsideRLabel, blackWhiteLabel, lifeLabel;
    public TextView portraitBLabel, portraitMLabel, seasideLabel, foodieLabel, stillLifeLabel, architectureLabel;
    public TextView outsideVLabel, seasonLabel, natureLabel, qualityLabel, polaroidLabel, blackWhite2Label;
    public TextView delicacyLabel, fantasticLabel, filmLabel, retro2Label;
    public LinearLayout filterShopLayout;
    public ImageView artDownloadButton, haloDownloadButton;
    /**
     * Tab last resolved by selectLayoutForKey. The scroll that runs 200 ms later reads it again,
     * and only onDestroyView clears it.
     */
    public FrameLayout vintageLayout, fruitLayout, outsideRLayout, selectedLayout = null;
    public FrameLayout artLayout, haloLayout, blackWhiteLayout, lifeLayout;
    public FrameLayout portraitBLayout, portraitMLayout, foodieLayout, seasideLayout;
    public FrameLayout stillLifeLayout, architectureLayout, outsideVLayout, seasonLayout;
    public FrameLayout natureLayout, qualityLayout, polaroidLayout, blackWhite2Layout;
    public FrameLayout delicacyLayout, fantasticLayout, filmLayout, retro2Layout;
    public ImageView outsideRDownload, blackWhiteDownload, lifeDownload;
    public ImageView portraitBDownload, portraitMDownload, seasideDownload;
    public ImageView foodieDownload, stillLifeDownload, architectureDownload;
    public ImageView outsideVDownload, seasonDownload, natureDownload, qualityDownload;
    public ImageView polaroidDownload, blackWhite2Download, delicacyDownload;
    public ImageView fantasticDownload, filmDownload, retro2Download;

    public VintageFilterAdapter vintageAdapter;
    public FruitFilterAdapter fruitAdapter;
    public ArtFilterAdapter artAdapter;
    public HaloFilterAdapter haloAdapter;
    public FoodieAFilterAdapter foodieAdapter;
    public PortraitMFilterAdapter portraitMAdapter;
    public PortraitBFilterAdapter portraitBAdapter;
    public SeasideAFilterAdapter seasideAdapter;
    public StilllifeCFilterAdapter stillLifeAdapter;
    public ArchitectureMFilterAdapter architectureAdapter;
    public OutsideVFilterAdapter outsideVAdapter;
    public SeasonFilterAdapter seasonAdapter;
    public OutsideRFilterAdapter outsideRAdapter;
    public BlackWhiteFilterAdapter blackWhiteAdapter;
    public LifeFilterAdapter lifeAdapter;
    public NatureFilterAdapter natureAdapter;
    public QualityFilterAdapter qualityAdapter;
    public PolaroidFilterAdapter polaroidAdapter;
    public BlackWhite2FilterAdapter blackWhite2Adapter;
    public DelicacyFilterAdapter delicacyAdapter;
    public FantasticFilterAdapter fantasticAdapter;
    public FilmFilterAdapter filmAdapter;
    public Retro2FilterAdapter retro2Adapter;

    public LinearLayout filtersContainer;
    public Dialog progressDialog;
    /**
     * The activity's main bitmap itself, assigned in prepareFilterPreview without a copy. Filter
     * tasks read it, the mask thread scans it and applyOpacity draws it as the bottom layer, and
     * this class never recycles it through this field.
     */
    public Bitmap sourceBitmap;
    /**
     * Latest filter output. It is full size for the task-based filters and on-screen size for art
     * and halo. When a task succeeds, the task recycles the old value before storing the new one.
     */
    public Bitmap filteredBitmap;
    /**
     * Blend target the same size as sourceBitmap, drawn through compositeCanvas. applyOpacity
     * creates both when the canvas is null, and onDestroy recycles the bitmap.
     */
    public Bitmap compositeBitmap;
    public Paint paint;
    public Canvas compositeCanvas;
    /**
     * Position of the picked item in the current tab's adapter, or -1 when nothing is picked.
     * Together with currentMode it detects a repeat pick, and it restores an adapter's highlight
     * when that mode's tab is rebuilt.
     */
    public int selectedIndex = -1;
    /**
     * Downscaled copy of sourceBitmap that the thumbnail adapters receive. prepareSourceBitmap
     * makes it, and back clicks, resetFilterState and onDestroy recycle it, so each tab opening
     * gets a fresh one.
     */
    public Bitmap previewBitmap;
    /**
     * What a commit hands on: the main bitmap when no filter applies, the filter output, or
     * compositeBitmap after a slider move. resolveAdGate compares it by reference with
     * editActivity.mainBitmap to decide whether anything changed.
     */
    public Bitmap resultBitmap;
    /**
     * Starting as true makes the first scrollToPendingTab call clear this flag and click the fruit
     * tab, so that tab opens by default unless something earlier has cleared the flag.
     */
    public boolean fruitSelectedFlag = true;
    /**
     * Each of these flags is true while its tab is open, and a second click on an open tab returns
     * early. resetTabSelection clears them all, and scrollToPendingTab reopens the first one that
     * is still set.
     */
    public boolean vintageSelected;
    public boolean artSelected;
    public boolean haloSelected;
    public boolean outsideRSelected, blackWhiteSelected, lifeSelected;
    public boolean portraitBSelected, portraitMSelected, seasideSelected;
    public boolean foodieSelected, stillLifeSelected, architectureSelected;
    public boolean outsideVSelected, seasonSelected, natureSelected, qualitySelected;
    public boolean polaroidSelected, blackWhite2Selected, delicacySelected;
    public boolean fantasticSelected, filmSelected, retro2Selected;

    /**
     * Adapters keyed by the mode of the tab that built them. It is null until prepareFilterPreview
     * creates it and again after releaseAdapters, which is why every put checks it first.
     */
    public ArrayMap<FilterMode, ReleasableAdapter> adapterCache;
    /**
     * Kept so that resetFilterState can cancel the task still running; a new task object is
     * created for every pick, because an AsyncTask runs only once.
     */
    public VintageFilterTask vintageTask;
    public FruitFilterTask fruitTask;
    public FilterApplyTask filterTask;
    /**
     * Commit task for the current resultBitmap; resetFilterState does not cancel it.
     */
    public MaskApplyTask mask;
    /**
     * One entry per source pixel, in row order, filled by the thread in prepareFilterPreview. An
     * entry is 0 where the source pixel is 0 and Color.BLACK everywhere else, and MaskApplyTask
     * clears the result wherever the entry is 0.
     */
    public int[] maskPixels;
    /**
     * Set by the mask thread once every mask entry is written; volatile, so MaskApplyTask sees
     * those entries.
     */
    public volatile boolean hasMask;
    /**
     * Set by each selection callback and read by resolveAdGate. True means a commit must first
     * pass the unlock or prime prompt; restoreOriginalImage sets it to false.
     */
    public boolean needsPremium = false;

    // Opacity control
    public SeekBar opacitySeekBar;
    public TextView valueLabel;
    public FrameLayout touchOverlay;
    public LinearLayout filterOptionsLayout;
    /**
     * Slider position set on every pick and shown as the label text. If the SeekBar's max is 100,
     * this position maps to alpha 255, which shows the filter at full strength.
     */
    public int defaultOpacity = 100;

    /**
     * One constant per tab plus None. Only the selection callbacks store a tab constant, and the
     * back button uses the current constant to find which cached adapter to release.
     */
    public enum FilterMode {
        None, Vintage, Fruit, Art, Halo, Outside_r, BlackWhite, Life_1,
        Portrait_b, Portrait_m, Foodie_a, Seaside_a_1, Stilllife_c,
        Architecture_m, Outside_v, Season, Nature, Quality, Polaroid,
        Blackwhite2, Delicacy, Fantastic, Film, Retro2
    }

    /**
     * Stays None between sessions; resetFilterState puts it back to None.
     */
    public FilterMode currentMode = FilterMode.None;

    /**
     * Handles the three actions registered in onCreate. A download of a store pack finishing, an
     * edit error broadcast by this fragment, and a filter applied from the shop each lead to a tab
     * click or a reset.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The "flag" extra names the downloaded pack with the same key strings used by the
            // preferences and by selectLayoutForKey. A flag that matches no branch does nothing.
            if ("all_download_successful".equals(action)) {
                intent.getStringExtra("urlGroupName");
                String flag = intent.getStringExtra("flag");

                // For example, flag "outside_r" hides that tab's download badge and clicks the
                // tab, so the new pack opens at once. The null check covers a tab whose preference
                // left it unbound.
                if (flag.equals("outside_r")) {
                    outsideRDownload.setVisibility(View.GONE);
                    if (outsideRLayout != null) {
                        outsideRLayout.performClick();
                    }
                } else if (flag.equals("blackwhite")) {
                    blackWhiteDownload.setVisibility(View.GONE);
                    if (blackWhiteLayout != null) {
                        blackWhiteLayout.performClick();
                    }
                } else if (flag.equals("life_1")) {
                    lifeDownload.setVisibility(View.GONE);
                    if (lifeLayout != null) {
                        lifeLayout.performClick();
                    }
                } else if (flag.equals("portrait_b")) {
                    portraitBDownload.setVisibility(View.GONE);
                    if (portraitBLayout != null) {
                        portraitBLayout.performClick();
                    }
                } else if (flag.equals("portrait_m")) {
                    portraitMDownload.setVisibility(View.GONE);
                    if (portraitMLayout != null) {
                        portraitMLayout.performClick();
                    }
                } else if (flag.equals("seaside_a_1")) {
                    seasideDownload.setVisibility(View.GONE);
                    if (seasideLayout != null) {
                        seasideLayout.performClick();
                    }
                } else if (flag.equals("foodie_a")) {
                    foodieDownload.setVisibility(View.GONE);
                    if (foodieLayout != null) {
                        foodieLayout.performClick();
                    }
                } else if (flag.equals("stilllife_c")) {
                    stillLifeDownload.setVisibility(View.GONE);
                    if (stillLifeLayout != null) {
                        stillLifeLayout.performClick();
                    }
                } else if (flag.equals("architecture_m")) {
                    architectureDownload.setVisibility(View.GONE);
                    if (architectureLayout != null) {
                        architectureLayout.performClick();
                    }
                } else if (flag.equals("outside_v")) {
                    outsideVDownload.setVisibility(View.GONE);
                    if (outsideVLayout != null) {
                        outsideVLayout.performClick();
                    }
                } else if (flag.equals("season")) {
                    seasonDownload.setVisibility(View.GONE);
                    if (seasonLayout != null) {
                        seasonLayout.performClick();
                    }
                } else if (flag.equals("nature")) {
                    natureDownload.setVisibility(View.GONE);
                    if (natureLayout != null) {
                        natureLayout.performClick();
                    }
                } else if (flag.equals("quality")) {
                    qualityDownload.setVisibility(View.GONE);
                    if (qualityLayout != null) {
                        qualityLayout.performClick();
                    }
                } else if (flag.equals("polaroid")) {
                    polaroidDownload.setVisibility(View.GONE);
                    if (polaroidLayout != null) {
                        polaroidLayout.performClick();
                    }
                } else if (flag.equals("blackwhite_2")) {
                    blackWhite2Download.setVisibility(View.GONE);
                    if (blackWhite2Layout != null) {
                        blackWhite2Layout.performClick();
                    }
                } else if (flag.equals("delicacy")) {
                    delicacyDownload.setVisibility(View.GONE);
                    if (delicacyLayout != null) {
                        delicacyLayout.performClick();
                    }
                } else if (flag.equals("fantastic")) {
                    fantasticDownload.setVisibility(View.GONE);
                    if (fantasticLayout != null) {
                        fantasticLayout.performClick();
                    }
                } else if (flag.equals("film")) {
                    filmDownload.setVisibility(View.GONE);
                    if (filmLayout != null) {
                        filmLayout.performClick();
                    }
                } else if (flag.equals("retro_2")) {
                    retro2Download.setVisibility(View.GONE);
                    if (retro2Layout != null) {
                        retro2Layout.performClick();
                    }
                }
            } else if ("edit error".equals(action)) {
                if (getActivity() != null) {
                    try {
                        ToastUtils.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                // onReceive runs on the main thread, so this Handler posts to the main looper. One
                // second after the toast, the loading dialog closes and the whole session resets
                // to the unfiltered image.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog(FilterListFragment.this);
                        resetFilterState();
                    }
                }, 1000);
            } else if ("filter_apply".equals(action)) {
                selectLayoutForKey(FilterShopActivity.applyFilterName);
            }
        }
    };

    /**
     * Gate that a commit must pass. It clears needsPremium when preferences or the package variant
     * allow it, shows a prompt if the flag is still set, and otherwise commits or resets. It
     * returns true only when a prompt was shown and nothing was committed.
     */
    public boolean resolveAdGate() {
        try {
            if (AppVariant.isRewardAdVariant(getActivity().getPackageName())) {
                // For the reward-ad variant, any of the three preference flags lets the commit
                // through without a prompt.
                boolean isRemoveAdDefault = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_remove_ad", false);
                boolean isPrimeDefault = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false);
                boolean watchAdSuccess = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("watch_ad_success", false);
                if (isRemoveAdDefault || isPrimeDefault || watchAdSuccess) {
                    needsPremium = false;
                    // The reward flag is written back to false whenever this branch passes, so one
                    // watched ad covers one commit.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("watch_ad_success", false).apply();
                }
            } else {
                // Other variants pass on the ad-removal or monthly-prime preference, or when the
                // package itself is premium-free.
                if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false)) {
                    needsPremium = false;
                }
                if (AppVariant.isPremiumFreePackage(getActivity().getPackageName())) {
                    needsPremium = false;
                }
            }

            // A prompt replaces the commit, and the panel stays open with resultBitmap unchanged,
            // so the user can try again after unlocking.
            if (needsPremium) {
                if (AppVariant.isRewardAdVariant(getActivity().getPackageName())) {
                    AppVariant.showUnlockDialog(getActivity(), resultBitmap);
                } else {
                    Intent intent = new Intent("show_prime_view");
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                }
            } else if (resultBitmap == editActivity.mainBitmap) {
                resetFilterState();
            } else {
                // The array argument is not read; doInBackground works on the resultBitmap field.
                // This is the only way a filtered image reaches changeMainBitmap in this class.
                mask = new MaskApplyTask();
                mask.execute(new Bitmap[]{resultBitmap});
            }
            return needsPremium;
        } catch (Exception e) {
            if (resultBitmap == editActivity.mainBitmap) {
                resetFilterState();
            } else {
                mask = new MaskApplyTask();
                mask.execute(new Bitmap[]{resultBitmap});
            }
            return false;
        }
    }

    /**
     * Clicking the back button first clears every highlight and flag, hides the list and releases
     * the current mode's cached adapter. Only then is the art label highlighted with the drawable
     * for the current StringUtils mode, and the flag set.
     */
    public final void selectArtTab() {
        if (backToTypeButton != null) backToTypeButton.performClick();
        if (StringUtils.isArtMode(this)) {
            if (artLabel != null) artLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(this)) {
            if (artLabel != null) artLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (artLabel != null) artLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        artSelected = true;
    }

    /**
     * Store tabs are not handled here; onActivityCreated gives each of them its own listener
     * object.
     */
    @Override
    public void onClick(View v) {
        if (v == fruitLayout) {
            // The branch stops with an unsupported-library toast when
            // NativeImageProcessor.isLoaded is false; the second operand can only be true if both
            // tabs were the same view.
            if (fruitLayout == fruitLayout && !NativeImageProcessor.isLoaded ||
                    vintageLayout == fruitLayout && !PhotoProcessing.isLoaded) {
                if (getActivity() != null) {
                    try {
                        ToastUtils.makeText(getActivity(), R.string.unsupport_so_file, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                return;
            }

            // A click on the tab that is already open does nothing, so its adapter and preview are
            // not rebuilt.
            if (fruitSelectedFlag) {
                return;
            }
            // The back click clears fruitSelectedFlag along with the other flags, which is why the
            // flag is set to true only after it.
            if (backToTypeButton != null) backToTypeButton.performClick();
            if (StringUtils.isArtMode(this)) {
                if (fruitLabel != null) fruitLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
            } else if (StringUtils.isPosterMode(this)) {
                if (fruitLabel != null) fruitLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
            } else {
                if (fruitLabel != null) fruitLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
            }
            fruitSelectedFlag = true;
            filtersContainer.setVisibility(View.VISIBLE);
            // The back click has just recycled previewBitmap, so this call makes a fresh
            // downscaled copy for the new adapter.
            prepareSourceBitmap();
            fruitAdapter = new FruitFilterAdapter(getContext(), previewBitmap, FilterListFragment.this);
            // The adapter shares the activity's name and compare views, which it can show for the
            // item it is previewing.
            fruitAdapter.nameLayout = editActivity.filterNameLayout;
            fruitAdapter.compareLayout = editActivity.compareLayout;
            if (adapterCache != null) adapterCache.put(FilterMode.Fruit, fruitAdapter);

            // Restore selected index if this mode was previously active
            if (currentMode == FilterMode.Fruit) {
                fruitAdapter.selectedIndex = selectedIndex;
                fruitAdapter.notifyDataSetChanged();
            }

            // Swapping the adapter on the single RecyclerView is what changes the visible
            // thumbnail row.
            filtersList.setAdapter(fruitAdapter);
            getContext();
            boolean logEnabled = AppConfig.debug;
        } else if (v == artLayout) {
            // Art filters live in a separately downloaded folder. If the folder is present the tab
            // opens; if not, and the network is up, the zip is fetched and ArtDownloadCallback
            // receives this fragment; otherwise only a toast appears.
            if (FilterDownloadHelper.isArtDownloaded(getContext().getApplicationContext())) {
                if (artSelected) {
                    return;
                }
                selectArtTab();
                filtersContainer.setVisibility(View.VISIBLE);
                loadArtAdapter();
            } else {
                if (AppConfig.isNetworkAvailable(getContext().getApplicationContext())) {
                    // Entry 0 of downloadUrls and downloadTags belongs to the art pack and entry 1
                    // to halo, so the two branches depend on that order.
                    FilterShop.download(getContext().getApplicationContext(), FilterDownloadHelper.downloadUrls[0], FilterDownloadHelper.getArtFolder(getContext().getApplicationContext()), "ArtFilters.zip", FilterDownloadHelper.downloadTags[0], new ArtDownloadCallback(this), getActivity());
                } else {
                    if (getActivity() != null) {
                        try {
                            ToastUtils.makeText(getActivity(), R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            getContext();
            boolean logEnabled = AppConfig.debug;
        } else if (v == vintageLayout) {
            // Here the gate depends on PhotoProcessing.isLoaded, the library that
            // VintageFilterTask calls; the first operand is true only if both tabs were the same
            // view.
            if (fruitLayout == vintageLayout && !NativeImageProcessor.isLoaded ||
                    vintageLayout == vintageLayout && !PhotoProcessing.isLoaded) {
                if (getActivity() != null) {
                    try {
                        ToastUtils.makeText(getActivity(), R.string.unsupport_so_file, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                return;
            }

            if (vintageSelected) {
                return;
            }
            if (backToTypeButton != null) backToTypeButton.performClick();
            if (StringUtils.isArtMode(this)) {
                if (vintageLabel != null) vintageLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
            } else if (StringUtils.isPosterMode(this)) {
                if (vintageLabel != null) vintageLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
            } else {
                if (vintageLabel != null) vintageLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
            }
            vintageSelected = true;
            filtersContainer.setVisibility(View.VISIBLE);
            prepareSourceBitmap();
            vintageAdapter = new VintageFilterAdapter(getContext(), previewBitmap, FilterListFragment.this);
            vintageAdapter.nameLayout = editActivity.filterNameLayout;
            vintageAdapter.compareLayout = editActivity.compareLayout;
            if (adapterCache != null) adapterCache.put(FilterMode.Vintage, vintageAdapter);

            if (currentMode == FilterMode.Vintage) {
                vintageAdapter.selectedIndex = selectedIndex;
                vintageAdapter.notifyDataSetChanged();
            }

            filtersList.setAdapter(vintageAdapter);
            getContext();
            boolean logEnabled = AppConfig.debug;
        } else if (v == haloLayout) {
            // Works like the art branch, using the halo folder, HaloFilters.zip, entry 1 of the
            // download arrays and HaloDownloadCallback.
            if (FilterDownloadHelper.isHaloDownloaded(getContext().getApplicationContext())) {
                if (haloSelected) {
                    return;
                }
                selectHaloTab();
                filtersContainer.setVisibility(View.VISIBLE);
                loadHaloAdapter();
            } else {
                if (AppConfig.isNetworkAvailable(getContext().getApplicationContext())) {
                    FilterShop.download(getContext().getApplicationContext(), FilterDownloadHelper.downloadUrls[1], FilterDownloadHelper.getHaloFolder(getContext().getApplicationContext()), "HaloFilters.zip", FilterDownloadHelper.downloadTags[1], new HaloDownloadCallback(this), getActivity());
                } else {
                    if (getActivity() != null) {
                        try {
                            ToastUtils.makeText(getActivity(), R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            getContext();
            boolean logEnabled = AppConfig.debug;
        } else if (v == filterShopLayout) {
            // Request code 1 is the one that onActivityResult checks for, together with result
            // code 1, before opening the tab the shop chose.
            Intent intent = new Intent(getActivity(), FilterShopActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);
            // Records in the default preferences that the shop was opened from the editor; this
            // class does not read the flag back.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("editor_to_filter_store", true).apply();
            getContext();
            boolean logEnabled = AppConfig.debug;
        } else if (v == backToTypeButton) {
            if (filtersContainer != null) filtersContainer.setVisibility(View.GONE);

            clearAdapterSelections();
            // Every tab opens through this click, so the tab opened before loses its highlight
            // and its flag, and a later click on it opens it again.
            resetTabSelection();

            // With more than one cached adapter, the adapter cached under currentMode is released.
            // For example, with Fruit and Vintage cached and currentMode Vintage, the vintage
            // adapter releases its resources; with a single entry, nothing is released.
            if (adapterCache != null && adapterCache.size() > 1) {
                ArrayList<ReleasableAdapter> adaptersToRemove = new ArrayList<>();
                for (Map.Entry<FilterMode, ReleasableAdapter> entry : adapterCache.entrySet()) {
                    FilterMode mode = entry.getKey();
                    if (currentMode.equals(mode)) {
                        ReleasableAdapter adapter = entry.getValue();
                        adaptersToRemove.add(adapter);
                        adapter.release();
                    }
                }
                if (adapterCache != null) {
                    adapterCache.removeAll(adaptersToRemove);
                    adaptersToRemove.clear();
                }
            }

            // previewBitmap is recycled here and rebuilt by the next tab through
            // prepareSourceBitmap, so only one preview copy exists at a time.
            recycleBitmap(previewBitmap);
        }
    }

    /**
     * Called once the art tab is highlighted, either from the art branch of onClick or, after a
     * download, from outside this class. It builds the adapter from a fresh preview and restores
     * the highlight only when currentMode is Art.
     */
    public void loadArtAdapter() {
        prepareSourceBitmap();
        artAdapter = new ArtFilterAdapter(getContext(), previewBitmap, FilterListFragment.this);
        artAdapter.nameLayout = editActivity.filterNameLayout;
        artAdapter.compareLayout = editActivity.compareLayout;
        if (adapterCache != null) adapterCache.put(FilterMode.Art, artAdapter);

        if (currentMode == FilterMode.Art) {
            artAdapter.selectedIndex = selectedIndex;
            artAdapter.notifyDataSetChanged();
        }

        filtersList.setAdapter(artAdapter);
    }

    /**
     * Halo counterpart of selectArtTab: it resets all tabs through the back button, then
     * highlights the halo label for the current StringUtils mode and sets haloSelected.
     */
    public final void selectHaloTab() {
        if (backToTypeButton != null) backToTypeButton.performClick();
        if (StringUtils.isArtMode(this)) {
            if (haloLabel != null) haloLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(this)) {
            if (haloLabel != null) haloLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (haloLabel != null) haloLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        haloSelected = true;
    }

    /**
     * Same steps as loadArtAdapter for the halo pack; selectedIndex carries over only when
     * currentMode is Halo.
     */
    public void loadHaloAdapter() {
        prepareSourceBitmap();
        haloAdapter = new HaloFilterAdapter(getContext(), previewBitmap, this);
        haloAdapter.nameLayout = editActivity.filterNameLayout;
        haloAdapter.compareLayout = editActivity.compareLayout;
        if (adapterCache != null) adapterCache.put(FilterMode.Halo, haloAdapter);

        if (currentMode == FilterMode.Halo) {
            haloAdapter.selectedIndex = selectedIndex;
            haloAdapter.notifyDataSetChanged();
        }

        filtersList.setAdapter(haloAdapter);
    }

    /**
     * Binds this fragment to its views once the activity exists. It takes the slider, its label
     * and the touch overlay from editActivity, hides download badges for packs already on disk,
     * and binds store tabs whose preference enables them. Labels are looked up last, so code that
     * runs during this method sees them as null.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Without editActivity these four stay null, and every later use of them is guarded by a
        // null check.
        if (editActivity != null) {
            filterOptionsLayout = editActivity.filterSeekbarLayout;
            touchOverlay = editActivity.filterAlphaTouchLayout;
            valueLabel = editActivity.filterAlphaText;
            opacitySeekBar = editActivity.filterAlphaSeekBar;
        }

        filtersContainer = (LinearLayout) rootView.findViewById(R.id.filters_layout);
        backToTypeButton = (ImageView) rootView.findViewById(R.id.filters_back_to_type);
        filterShopLayout = (LinearLayout) rootView.findViewById(R.id.filter_shop);
        vintageLayout = (FrameLayout) rootView.findViewById(R.id.filters_vintage);
        fruitLayout = (FrameLayout) rootView.findViewById(R.id.filters_fruit);
        artLayout = (FrameLayout) rootView.findViewById(R.id.filters_art);
        haloLayout = (FrameLayout) rootView.findViewById(R.id.filters_halo);
        artDownloadButton = (ImageView) rootView.findViewById(R.id.download_art);
        haloDownloadButton = (ImageView) rootView.findViewById(R.id.download_halo);
        // A badge stays visible only for a local pack whose folder FilterDownloadHelper reports as
        // missing.
        boolean shouldHideArt = FilterDownloadHelper.isArtDownloaded(getContext().getApplicationContext());
        boolean shouldHideHalo = FilterDownloadHelper.isHaloDownloaded(getContext().getApplicationContext());
        if (shouldHideArt) artDownloadButton.setVisibility(View.GONE);
        if (shouldHideHalo) haloDownloadButton.setVisibility(View.GONE);

        outsideRDownload = (ImageView) rootView.findViewById(R.id.download_outside_r);
        blackWhiteDownload = (ImageView) rootView.findViewById(R.id.download_blackwhite);
        lifeDownload = (ImageView) rootView.findViewById(R.id.download_life_f);
        portraitBDownload = (ImageView) rootView.findViewById(R.id.download_portrait_b);
        portraitMDownload = (ImageView) rootView.findViewById(R.id.download_portrait_m);
        seasideDownload = (ImageView) rootView.findViewById(R.id.download_seaside_a);
        foodieDownload = (ImageView) rootView.findViewById(R.id.download_foodie_a);
        stillLifeDownload = (ImageView) rootView.findViewById(R.id.download_stilllife_c);
        architectureDownload = (ImageView) rootView.findViewById(R.id.download_architecture_m);
        outsideVDownload = (ImageView) rootView.findViewById(R.id.download_outside_v);
        seasonDownload = (ImageView) rootView.findViewById(R.id.download_season);
        natureDownload = (ImageView) rootView.findViewById(R.id.download_nature);
        qualityDownload = (ImageView) rootView.findViewById(R.id.download_quality);
        polaroidDownload = (ImageView) rootView.findViewById(R.id.download_polaroid);
        blackWhite2Download = (ImageView) rootView.findViewById(R.id.download_blackwhite_2);
        delicacyDownload = (ImageView) rootView.findViewById(R.id.download_delicacy);
        fantasticDownload = (ImageView) rootView.findViewById(R.id.download_fantastic);
        filmDownload = (ImageView) rootView.findViewById(R.id.download_film);
        retro2Download = (ImageView) rootView.findViewById(R.id.download_retro_2);

        // Only these six views are routed to onClick; store tabs get listener objects further
        // down.
        fruitLayout.setOnClickListener(this);
        artLayout.setOnClickListener(this);
        vintageLayout.setOnClickListener(this);
        haloLayout.setOnClickListener(this);
        filterShopLayout.setOnClickListener(this);
        backToTypeButton.setOnClickListener(this);

        // The overlay's touch handling lives in TouchOverlayListener, which receives this
        // fragment.
        if (touchOverlay != null) {
            touchOverlay.setOnTouchListener(new TouchOverlayListener(this));
        }

        filtersList = (RecyclerView) rootView.findViewById(R.id.filters_list);
        // The thumbnail row scrolls horizontally; SpeedLinearLayoutManager is the layout manager
        // used for the smooth scrolls that AppVariant.smoothScrollToItem performs on a pick.
        filtersList.setHasFixedSize(true);
        SpeedLinearLayoutManager layoutManager = new SpeedLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        filtersList.setLayoutManager(layoutManager);

        // Each index of FilterShop.filterNames is tied to one badge by position alone, from 0 for
        // outside_r to 18 for retro_2; reordering that list would move the badges.
        FilterShop.initDownloadState(getActivity());
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(0))) {
            outsideRDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(1))) {
            blackWhiteDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(2))) {
            lifeDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(3))) {
            portraitBDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(4))) {
            portraitMDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(5))) {
            seasideDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(6))) {
            foodieDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(7))) {
            stillLifeDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(8))) {
            architectureDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(9))) {
            outsideVDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(10))) {
            seasonDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(11))) {
            natureDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(12))) {
            qualityDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(13))) {
            polaroidDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(14))) {
            blackWhite2Download.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(15))) {
            delicacyDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(16))) {
            fantasticDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(17))) {
            filmDownload.setVisibility(View.GONE);
        }
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(18))) {
            retro2Download.setVisibility(View.GONE);
        }

        // The tab preferences use the same keys as the download flags and selectLayoutForKey. A
        // missing key reads as 1, so every store tab is enabled until a preference sets a
        // different value.
        SharedPreferences sharedPrefs = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        int outsideREnabled = sharedPrefs.getInt("outside_r", 1);
        int blackWhiteEnabled = sharedPrefs.getInt("blackwhite", 1);
        int lifeEnabled = sharedPrefs.getInt("life_1", 1);
        int portraitBEnabled = sharedPrefs.getInt("portrait_b", 1);
        int portraitMEnabled = sharedPrefs.getInt("portrait_m", 1);
        int seasideEnabled = sharedPrefs.getInt("seaside_a_1", 1);
        int foodieEnabled = sharedPrefs.getInt("foodie_a", 1);
        int stillLifeEnabled = sharedPrefs.getInt("stilllife_c", 1);
        int architectureEnabled = sharedPrefs.getInt("architecture_m", 1);
        int outsideVEnabled = sharedPrefs.getInt("outside_v", 1);
        int seasonEnabled = sharedPrefs.getInt("season", 1);
        int natureEnabled = sharedPrefs.getInt("nature", 1);
        int qualityEnabled = sharedPrefs.getInt("quality", 1);
        int polaroidEnabled = sharedPrefs.getInt("polaroid", 1);
        int blackWhite2Enabled = sharedPrefs.getInt("blackwhite_2", 1);
        int delicacyEnabled = sharedPrefs.getInt("delicacy", 1);
        int fantasticEnabled = sharedPrefs.getInt("fantastic", 1);
        int filmEnabled = sharedPrefs.getInt("film", 1);
        int retro2Enabled = sharedPrefs.getInt("retro_2", 1);

        // When the value is 1, the tab is looked up, given its own listener class and made
        // visible. Any other value leaves the field null, so selection, download and result
        // handling all skip that tab.
        if (outsideREnabled == 1) {
            try {
                outsideRLayout = (FrameLayout) rootView.findViewById(R.id.filters_outside_r);
                outsideRLayout.setOnClickListener(new OutsideRFilterClickListener(this));
            } catch (Exception e) {
            }
            outsideRLayout.setVisibility(View.VISIBLE);
        }
        if (blackWhiteEnabled == 1) {
            try {
                blackWhiteLayout = (FrameLayout) rootView.findViewById(R.id.filters_blackwhite);
                blackWhiteLayout.setOnClickListener(new BlackWhiteFilterClickListener(this));
            } catch (Exception e) {
            }
            blackWhiteLayout.setVisibility(View.VISIBLE);
        }
        if (lifeEnabled == 1) {
            try {
                lifeLayout = (FrameLayout) rootView.findViewById(R.id.filters_life);
                lifeLayout.setOnClickListener(new LifeFilterClickListener(this));
            } catch (Exception e) {
            }
            lifeLayout.setVisibility(View.VISIBLE);
        }
        if (portraitBEnabled == 1) {
            try {
                portraitBLayout = (FrameLayout) rootView.findViewById(R.id.filters_portrait_b);
                portraitBLayout.setOnClickListener(new PortraitBFilterClickListener(this));
            } catch (Exception e) {
            }
            portraitBLayout.setVisibility(View.VISIBLE);
        }
        if (portraitMEnabled == 1) {
            try {
                portraitMLayout = (FrameLayout) rootView.findViewById(R.id.filters_portrait_m);
                portraitMLayout.setOnClickListener(new PortraitMFilterClickListener(this));
            } catch (Exception e) {
            }
            portraitMLayout.setVisibility(View.VISIBLE);
        }
        if (foodieEnabled == 1) {
            try {
                foodieLayout = (FrameLayout) rootView.findViewById(R.id.filters_foodie_a);
                foodieLayout.setOnClickListener(new FoodieFilterClickListener(this));
            } catch (Exception e) {
            }
            foodieLayout.setVisibility(View.VISIBLE);
        }
        if (seasideEnabled == 1) {
            try {
                seasideLayout = (FrameLayout) rootView.findViewById(R.id.filters_seaside_a);
                seasideLayout.setOnClickListener(new SeasideFilterClickListener(this));
            } catch (Exception e) {
            }
            seasideLayout.setVisibility(View.VISIBLE);
        }
        if (stillLifeEnabled == 1) {
            try {
                stillLifeLayout = (FrameLayout) rootView.findViewById(R.id.filters_stilllife_c);
                stillLifeLayout.setOnClickListener(new StilllifeFilterClickListener(this));
            } catch (Exception e) {
            }
            stillLifeLayout.setVisibility(View.VISIBLE);
        }
        if (architectureEnabled == 1) {
            try {
                architectureLayout = (FrameLayout) rootView.findViewById(R.id.filters_architecture_m);
                architectureLayout.setOnClickListener(new ArchitectureFilterClickListener(this));
            } catch (Exception e) {
            }
            architectureLayout.setVisibility(View.VISIBLE);
        }
        if (outsideVEnabled == 1) {
            try {
                outsideVLayout = (FrameLayout) rootView.findViewById(R.id.filters_outside_v);
                outsideVLayout.setOnClickListener(new OutsideFilterClickListener(this));
            } catch (Exception e) {
            }
            outsideVLayout.setVisibility(View.VISIBLE);
        }
        if (seasonEnabled == 1) {
            try {
                seasonLayout = (FrameLayout) rootView.findViewById(R.id.filters_season);
                seasonLayout.setOnClickListener(new SeasonFilterClickListener(this));
            } catch (Exception e) {
            }
            seasonLayout.setVisibility(View.VISIBLE);
        }
        if (natureEnabled == 1) {
            try {
                natureLayout = (FrameLayout) rootView.findViewById(R.id.filters_nature);
                natureLayout.setOnClickListener(new NatureFilterListener(this));
            } catch (Exception e) {
            }
            natureLayout.setVisibility(View.VISIBLE);
        }
        if (qualityEnabled == 1) {
            try {
                qualityLayout = (FrameLayout) rootView.findViewById(R.id.filters_quality);
                qualityLayout.setOnClickListener(new QualityFilterListener(this));
            } catch (Exception e) {
            }
            qualityLayout.setVisibility(View.VISIBLE);
        }
        if (polaroidEnabled == 1) {
            try {
                polaroidLayout = (FrameLayout) rootView.findViewById(R.id.filters_polaroid);
                polaroidLayout.setOnClickListener(new PolaroidFilterListener(this));
            } catch (Exception e) {
            }
            polaroidLayout.setVisibility(View.VISIBLE);
        }
        if (blackWhite2Enabled == 1) {
            try {
                blackWhite2Layout = (FrameLayout) rootView.findViewById(R.id.filters_blackwhite_2);
                blackWhite2Layout.setOnClickListener(new BlackWhite2FilterListener(this));
            } catch (Exception e) {
            }
            blackWhite2Layout.setVisibility(View.VISIBLE);
        }
        if (delicacyEnabled == 1) {
            try {
                delicacyLayout = (FrameLayout) rootView.findViewById(R.id.filters_delicacy);
                delicacyLayout.setOnClickListener(new DelicacyFilterClickListener(this));
            } catch (Exception e) {
            }
            delicacyLayout.setVisibility(View.VISIBLE);
        }
        if (fantasticEnabled == 1) {
            try {
                fantasticLayout = (FrameLayout) rootView.findViewById(R.id.filters_fantastic);
                fantasticLayout.setOnClickListener(new FantasticFilterClickListener(this));
            } catch (Exception e) {
            }
            fantasticLayout.setVisibility(View.VISIBLE);
        }
        if (filmEnabled == 1) {
            try {
                filmLayout = (FrameLayout) rootView.findViewById(R.id.filters_film);
                filmLayout.setOnClickListener(new FilmFilterClickListener(this));
            } catch (Exception e) {
            }
            filmLayout.setVisibility(View.VISIBLE);
        }
        if (retro2Enabled == 1) {
            try {
                retro2Layout = (FrameLayout) rootView.findViewById(R.id.filters_retro_2);
                retro2Layout.setOnClickListener(new Retro2FilterClickListener(this));
            } catch (Exception e) {
            }
            retro2Layout.setVisibility(View.VISIBLE);
        }

        // Initialize opacity controls
        if (valueLabel != null) {
            valueLabel.setText(String.valueOf(defaultOpacity));
        }
        if (opacitySeekBar != null) {
            // The slider belongs to editActivity, so this listener works on views outside this
            // fragment's layout.
            opacitySeekBar.setOnSeekBarChangeListener(new OpacitySeekListener());
        }

        filterTabScroll = (HorizontalScrollView) rootView.findViewById(R.id.filter_tab_layout);
        vintageLabel = (TextView) rootView.findViewById(R.id.filters_vintage_text);
        fruitLabel = (TextView) rootView.findViewById(R.id.filters_fruit_text);
        artLabel = (TextView) rootView.findViewById(R.id.filters_art_text);
        haloLabel = (TextView) rootView.findViewById(R.id.filters_halo_text);
        outsideRLabel = (TextView) rootView.findViewById(R.id.filters_outside_r_text);
        blackWhiteLabel = (TextView) rootView.findViewById(R.id.filters_blackwhite_text);
        lifeLabel = (TextView) rootView.findViewById(R.id.filters_life_text);
        portraitBLabel = (TextView) rootView.findViewById(R.id.filters_portrait_b_text);
        portraitMLabel = (TextView) rootView.findViewById(R.id.filters_portrait_m_text);
        seasideLabel = (TextView) rootView.findViewById(R.id.filters_seaside_a_text);
        foodieLabel = (TextView) rootView.findViewById(R.id.filters_foodie_a_text);
        stillLifeLabel = (TextView) rootView.findViewById(R.id.filters_stilllife_c_text);
        architectureLabel = (TextView) rootView.findViewById(R.id.filters_architecture_m_text);
        outsideVLabel = (TextView) rootView.findViewById(R.id.filters_outside_v_text);
        seasonLabel = (TextView) rootView.findViewById(R.id.filters_season_text);
        natureLabel = (TextView) rootView.findViewById(R.id.filters_nature_text);
        qualityLabel = (TextView) rootView.findViewById(R.id.filters_quality_text);
        polaroidLabel = (TextView) rootView.findViewById(R.id.filters_polaroid_text);
        blackWhite2Label = (TextView) rootView.findViewById(R.id.filters_blackwhite_2_text);
        delicacyLabel = (TextView) rootView.findViewById(R.id.filters_delicacy_text);
        fantasticLabel = (TextView) rootView.findViewById(R.id.filters_fantastic_text);
        filmLabel = (TextView) rootView.findViewById(R.id.filters_film_text);
        retro2Label = (TextView) rootView.findViewById(R.id.filters_retro_2_text);
    }

    /**
     * Fades the slider value out over 500 ms. The view is set to GONE at the same time, and the
     * fade is drawn as it disappears.
     */
    public Runnable hideLabelRunnable = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(500);
            if (valueLabel != null) {
                valueLabel.startAnimation(fadeOut);
                valueLabel.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Turns slider positions into alpha for applyOpacity and keeps the value label visible while
     * the user drags.
     */
    public class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Alpha per slider step, computed on the first user move; 0 means it has not been computed
         * yet.
         */
        public float opacityScale;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // Changes made in code, such as resetOpacityProgress on each pick, only reset the
                // label text, so putting the slider back does not redraw the image.
                if (!fromUser) {
                    if (valueLabel != null) {
                        valueLabel.setText(String.valueOf(defaultOpacity));
                    }
                    return;
                }

                if (opacityScale == 0) {
                    // For example, with a max of 100 the scale is 2.55, so progress 40 becomes
                    // alpha (int) 102.0 = 102 and progress 100 becomes 255.
                    opacityScale = 255f / seekBar.getMax();
                }

                int opacity = (int) (opacityScale * progress);
                applyOpacity(FilterListFragment.this, opacity);

                if (valueLabel != null) {
                    // Cancels a hide still pending from the last release and any fade in progress,
                    // so the label stays visible during a new drag.
                    valueLabel.removeCallbacks(hideLabelRunnable);
                    valueLabel.clearAnimation();

                    if (valueLabel.getVisibility() == View.GONE) {
                        valueLabel.setVisibility(View.VISIBLE);
                    }

                    // The label shows the raw slider position, not the alpha value.
                    valueLabel.setText(String.valueOf(progress));
                }
            } catch (Exception | OutOfMemoryError e) {
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (valueLabel != null) {
                valueLabel.postDelayed(hideLabelRunnable, 500);
            }
        }
    }

    // Blends the filtered bitmap over the source with the given alpha (0 shows the original)
    public static void applyOpacity(FilterListFragment fragment, int opacity) {
        // Alpha 0 shows the main bitmap itself and hides both compare views. That reference is
        // what lets resolveAdGate treat the result as unchanged.
        if (opacity == 0) {
            fragment.resultBitmap = fragment.editActivity.mainBitmap;
            fragment.editActivity.mainImage.setImageBitmap(fragment.resultBitmap);
            if (fragment.editActivity.compareButton != null && fragment.editActivity.compareButton.isShown()) {
                fragment.editActivity.compareButton.setVisibility(View.GONE);
            }
            if (fragment.editActivity.compareLayout != null && fragment.editActivity.compareLayout.getVisibility() == View.VISIBLE) {
                fragment.editActivity.compareLayout.setVisibility(View.GONE);
            }
        } else {
            // A missing or recycled source cannot be blended, so an edit error is broadcast
            // instead, which resets the session after one second.
            if (fragment.sourceBitmap != null && !fragment.sourceBitmap.isRecycled()) {
                // The composite bitmap and its canvas are created once a session, at the source's
                // size, and reused for every slider move after that. They are only recycled in
                // onDestroy.
                if (fragment.compositeCanvas == null) {
                    try {
                        fragment.compositeBitmap = Bitmap.createBitmap(fragment.sourceBitmap.getWidth(), fragment.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        fragment.paint = new Paint();
                        fragment.compositeCanvas = new Canvas(fragment.compositeBitmap);
                    } catch (Exception | OutOfMemoryError e) {
                        // If the composite cannot be allocated, the failure is reported through
                        // the edit-error broadcast.
                        fragment.sendEditError();
                    }
                }

                int width = fragment.sourceBitmap.getWidth();
                int height = fragment.sourceBitmap.getHeight();
                // Both layers are drawn into this source-sized rectangle, so a screen-sized art or
                // halo result is stretched to the source's size.
                Rect rect = new Rect(0, 0, width, height);

                // Paint alpha sets how strongly the filtered layer covers the source. For example,
                // 128 gives about an even mix and 255 shows the filter alone.
                if (fragment.paint != null) {
                    fragment.paint.setAlpha(opacity);
                } else {
                    fragment.paint = new Paint();
                    fragment.paint.setAlpha(opacity);
                }

                // Redrawing the opaque source first clears the previous blend, because the
                // composite is reused between moves and is never erased.
                fragment.compositeCanvas.drawBitmap(fragment.sourceBitmap, null, rect, null);
                if (fragment.filteredBitmap != null && !fragment.filteredBitmap.isRecycled()) {
                    fragment.compositeCanvas.drawBitmap(fragment.filteredBitmap, null, rect, fragment.paint);
                }

                // The composite becomes both the shown image and resultBitmap, so a commit after a
                // slider move hands on the blended bitmap.
                fragment.editActivity.mainImage.setImageBitmap(fragment.compositeBitmap);
                fragment.resultBitmap = fragment.compositeBitmap;

                if (fragment.editActivity.compareButton != null) {
                    fragment.editActivity.compareButton.setVisibility(View.VISIBLE);
                }
                if (fragment.editActivity.compareLayout != null) {
                    fragment.editActivity.compareLayout.setVisibility(View.VISIBLE);
                }
            } else {
                fragment.sendEditError();
            }
        }
    }

    public final void hideFilterOptions() {
        if (filterOptionsLayout != null) {
            filterOptionsLayout.setVisibility(View.GONE);
        }
    }

    public final void showFilterOptions() {
        if (filterOptionsLayout != null) {
            filterOptionsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when the already-selected item is picked again, so a second tap shows or hides the
     * slider instead of re-running the filter.
     */
    public final void toggleFilterOptions() {
        if (filterOptionsLayout != null) {
            if (filterOptionsLayout.getVisibility() == View.VISIBLE) {
                hideFilterOptions();
            } else {
                showFilterOptions();
            }
        }
    }

    /**
     * The receiver is registered here, while the fragment exists, and onDestroy unregisters it.
     * All three actions are sent with this package set, so the receiver is registered as not
     * exported.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("all_download_successful");
        filter.addAction("edit error");
        filter.addAction("filter_apply");
        AppConfig.registerReceiver(getActivity(), downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused until onDestroyView clears it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_fliter, container, false);
        }
        // One LoadingDialog serves every task and the mask commit; prepareFilterPreview later
        // aligns it to the activity's dialog container.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
        }
        return rootView;
    }

    /**
     * Runs the PhotoProcessing filter with the given index on a mutable copy of sourceBitmap, so
     * the main bitmap is not drawn over. The single argument is an Integer[] holding the item
     * index.
     */
    public final class VintageFilterTask extends AsyncTask {
        public Bitmap sourceCopy;

        @Override
        public void onPreExecute() {
            displayDialog(FilterListFragment.this);
        }

        @Override
        public Object doInBackground(Object[] params) {
            int index = ((Integer[]) params)[0];
            Bitmap result = null;
            // The copy is made only for a live source; an allocation failure or exception returns
            // null, which onPostExecute reports as an edit error.
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                try {
                    sourceCopy = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                } catch (Exception e) {
                    return result;
                } catch (OutOfMemoryError e) {
                    return result;
                }
            }

            try {
                // Any exception from the filter is dropped and the result stays null.
                result = PhotoProcessing.filterPhoto(sourceCopy, index);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        public void onPostExecute(Object object) {
            Bitmap result = (Bitmap) object;

            try {
                dismissDialog(FilterListFragment.this);
                // On a null result the main image goes back to the original, and the broadcast
                // error later resets the session.
                if (result == null) {
                    editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);
                    sendEditError();
                } else {
                    // The previous output is recycled before the new one takes its place, so only
                    // one filter output is kept between picks.
                    recycleBitmap(filteredBitmap);
                    filteredBitmap = result;
                    editActivity.mainImage.setImageBitmap(filteredBitmap);
                    resultBitmap = filteredBitmap;
                    showFilterOptions();
                }
            } catch (Exception e) {
            }
        }

        /**
         * cancel(true) in resetFilterState leads here instead of to onPostExecute, so the dialog
         * has to be closed here as well.
         */
        @Override
        @TargetApi(11)
        public void onCancelled(Object object) {
            super.onCancelled((Bitmap) object);
            dismissDialog(FilterListFragment.this);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            dismissDialog(FilterListFragment.this);
        }
    }

    /**
     * Runs an ImageProcessor chosen by the fruit adapter on a mutable copy of sourceBitmap; the
     * Integer[] argument carries the index, which the task does not read.
     */
    public final class FruitFilterTask extends AsyncTask {
        public Bitmap copiedBitmap;
        public ImageProcessor processor;

        public FruitFilterTask(ImageProcessor processor) {
            this.processor = processor;
        }

        @Override
        public void onPreExecute() {
            displayDialog(FilterListFragment.this);
        }

        @Override
        public Object doInBackground(Object[] params) {
            ((Integer[]) params)[0].intValue();
            Bitmap result = null;
            if (processor != null) {
                recycleBitmap(copiedBitmap);

                try {
                    // The copy keeps the main bitmap out of the processor's reach; a failed copy
                    // returns null and is reported as an edit error.
                    copiedBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                } catch (Exception e) {
                    return result;
                } catch (OutOfMemoryError e) {
                    return result;
                }
                try {
                    // The processor's return value is taken as the result, whether it is the copy
                    // itself or a new bitmap.
                    result = processor.process(copiedBitmap);
                } catch (Exception e) {
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(Object object) {
            Bitmap result = (Bitmap) object;
            try {
                dismissDialog(FilterListFragment.this);
                if (result == null) {
                    editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);
                    sendEditError();
                } else {
                    recycleBitmap(filteredBitmap);
                    filteredBitmap = result;
                    editActivity.mainImage.setImageBitmap(filteredBitmap);
                    resultBitmap = filteredBitmap;
                    showFilterOptions();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs a store pack's FilterItem on sourceBitmap; the argument is a FilterItem[] holding the
     * picked item.
     */
    public final class FilterApplyTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            displayDialog(FilterListFragment.this);
        }

        @Override
        public Object doInBackground(Object[] params) {
            FilterItem adapterItem = ((FilterItem[]) params)[0];
            Bitmap result = null;
            if (adapterItem != null && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                try {
                    // The source is passed without a copy here, so any protection of the main
                    // bitmap rests with FilterItem.processFilter.
                    result = adapterItem.processFilter(sourceBitmap);
                } catch (Exception e) {
                }
            }
            return result;
        }

        /**
         * Handles the result in the same way as the other two tasks: a null result restores the
         * original and reports an error, and a real one replaces and recycles the previous output
         * and opens the slider.
         */
        @Override
        public void onPostExecute(Object object) {
            Bitmap result = (Bitmap) object;
            try {
                dismissDialog(FilterListFragment.this);
                if (result == null) {
                    editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);
                    sendEditError();
                } else {
                    recycleBitmap(filteredBitmap);
                    filteredBitmap = result;
                    editActivity.mainImage.setImageBitmap(filteredBitmap);
                    resultBitmap = filteredBitmap;
                    showFilterOptions();
                }
            } catch (Exception e) {
            }
        }
    }

    // Clears pixels of the result that were transparent in the source, then hands the result to the activity
    public final class MaskApplyTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog appears only when there is masking work to do; without a mask,
            // doInBackground returns at once.
            if (hasMask) {
                displayDialog(FilterListFragment.this);
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            // maskPixels holds one entry for each pixel of sourceBitmap. A result of another size,
            // such as an art or halo result at screen size, is matched to it by scaling each
            // pixel's place to the source's size.
            if (hasMask) {
                try {
                    int width = resultBitmap.getWidth();
                    int height = resultBitmap.getHeight();
                    int sourceWidth = sourceBitmap.getWidth();
                    int sourceHeight = sourceBitmap.getHeight();
                    int[] result = new int[resultBitmap.getWidth() * resultBitmap.getHeight()];
                    int[] imagePixels = new int[resultBitmap.getWidth() * resultBitmap.getHeight()];
                    resultBitmap.getPixels(imagePixels, 0, resultBitmap.getWidth(), 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());

                    // Row and column are scaled separately with integer division. With a 540x720
                    // result and a 1080x1440 source, i = 1000 is row 1, column 460, which maps to
                    // source row 1*1440/720 = 2 and column 460*1080/540 = 920, that is entry
                    // 2*1080 + 920 = 3080.
                    for (int i = 0; i < (resultBitmap.getWidth() * resultBitmap.getHeight()); ++i) {
                        if (maskPixels[i / width * sourceHeight / height * sourceWidth + i % width * sourceWidth / width] == 0) {
                            // A 0 entry becomes a fully transparent pixel, so areas that were
                            // empty in the source stay empty after filtering.
                            result[i] = 0;
                        } else {
                            result[i] = imagePixels[i];
                        }
                    }

                    // The masked pixels go into a new ARGB_8888 bitmap, so transparency is kept
                    // even when the filter output used another config.
                    Bitmap bmpRes = Bitmap.createBitmap(result, 0, resultBitmap.getWidth(), resultBitmap.getWidth(), resultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    resultBitmap = bmpRes;
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                }
            }
            // Always reports success, so a failed mask pass still commits the unmasked
            // resultBitmap.
            return Boolean.TRUE;
        }

        @Override
        public void onPostExecute(Object object) {
            Boolean result = (Boolean) object;
            super.onPostExecute(result);
            try {
                if (hasMask) {
                    dismissDialog(FilterListFragment.this);
                }
                // The mask is used once; the next prepareFilterPreview builds a new one.
                hasMask = false;
                if (result) {
                    // The hand-off has to come before resetFilterState, which clears resultBitmap
                    // and puts the main bitmap back on screen.
                    editActivity.changeMainBitmap(resultBitmap);
                    resetFilterState();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Static helper that tasks and the receiver use through the fragment reference; any exception
     * from show() is dropped, and the session goes on without a visible dialog.
     */
    public static void displayDialog(FilterListFragment fragment) {
        try {
            if (fragment.progressDialog != null) {
                fragment.progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike displayDialog, this call is not wrapped in a try block.
     */
    public static void dismissDialog(FilterListFragment fragment) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
    }

    /**
     * Removes the highlighted item from each adapter listed, without releasing them. The four
     * local adapters expose selectedIndex and are refreshed only when something was selected; the
     * store adapters use their own clearSelection.
     */
    public final void clearAdapterSelections() {
        FruitFilterAdapter fruit = fruitAdapter;
        if (fruit != null && fruit.selectedIndex != -1) {
            fruit.selectedIndex = -1;
            fruit.notifyDataSetChanged();
        }
        ArtFilterAdapter art = artAdapter;
        if (art != null && art.selectedIndex != -1) {
            art.selectedIndex = -1;
            art.notifyDataSetChanged();
        }
        HaloFilterAdapter halo = haloAdapter;
        if (halo != null && halo.selectedIndex != -1) {
            halo.selectedIndex = -1;
            halo.notifyDataSetChanged();
        }
        VintageFilterAdapter vintage = vintageAdapter;
        if (vintage != null && vintage.selectedIndex != -1) {
            vintage.selectedIndex = -1;
            vintage.notifyDataSetChanged();
        }
        if (foodieAdapter != null) foodieAdapter.clearSelection();
        if (portraitBAdapter != null) portraitBAdapter.clearSelection();
        if (portraitMAdapter != null) portraitMAdapter.clearSelection();
        if (seasideAdapter != null) seasideAdapter.clearSelection();
        if (stillLifeAdapter != null) stillLifeAdapter.clearSelection();
        if (architectureAdapter != null) architectureAdapter.clearSelection();
        if (outsideVAdapter != null) outsideVAdapter.clearSelection();
        if (seasonAdapter != null) seasonAdapter.clearSelection();
        if (natureAdapter != null) natureAdapter.clearSelection();
        if (qualityAdapter != null) qualityAdapter.clearSelection();
        if (polaroidAdapter != null) polaroidAdapter.clearSelection();
        if (blackWhite2Adapter != null) blackWhite2Adapter.clearSelection();
        if (delicacyAdapter != null) delicacyAdapter.clearSelection();
        if (fantasticAdapter != null) fantasticAdapter.clearSelection();
        if (filmAdapter != null) filmAdapter.clearSelection();
        if (retro2Adapter != null) retro2Adapter.clearSelection();
    }

    /**
     * Puts every tab label back to the unselected background and clears every open-tab flag, so
     * the next click on any tab rebuilds it.
     */
    public final void resetTabSelection() {
        if (vintageLabel != null) vintageLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (fruitLabel != null) fruitLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (artLabel != null) artLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (haloLabel != null) haloLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (outsideRLabel != null) outsideRLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (blackWhiteLabel != null) blackWhiteLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (lifeLabel != null) lifeLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (portraitBLabel != null) portraitBLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (portraitMLabel != null) portraitMLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (seasideLabel != null) seasideLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (foodieLabel != null) foodieLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (stillLifeLabel != null) stillLifeLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (architectureLabel != null) architectureLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (outsideVLabel != null) outsideVLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (seasonLabel != null) seasonLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (natureLabel != null) natureLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (qualityLabel != null) qualityLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (polaroidLabel != null) polaroidLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (blackWhite2Label != null) blackWhite2Label.setBackgroundResource(R.drawable.item_tab_bg);
        if (delicacyLabel != null) delicacyLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (fantasticLabel != null) fantasticLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (filmLabel != null) filmLabel.setBackgroundResource(R.drawable.item_tab_bg);
        if (retro2Label != null) retro2Label.setBackgroundResource(R.drawable.item_tab_bg);
        vintageSelected = false;
        fruitSelectedFlag = false;
        artSelected = false;
        haloSelected = false;
        outsideRSelected = false;
        blackWhiteSelected = false;
        lifeSelected = false;
        portraitBSelected = false;
        portraitMSelected = false;
        seasideSelected = false;
        foodieSelected = false;
        stillLifeSelected = false;
        architectureSelected = false;
        outsideVSelected = false;
        seasonSelected = false;
        natureSelected = false;
        qualitySelected = false;
        polaroidSelected = false;
        blackWhite2Selected = false;
        delicacySelected = false;
        fantasticSelected = false;
        filmSelected = false;
        retro2Selected = false;
    }

    /**
     * The broadcast is limited to this package and reaches this fragment's own receiver, which
     * shows an error toast and resets the session one second later.
     */
    public void sendEditError() {
        Intent intent = new Intent("edit error");
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    /**
     * Ignores null and already recycled bitmaps, and drops any exception from recycle(), so every
     * caller can pass a field without checking it first.
     */
    public void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Calls release() on each adapter field listed and nulls it, then drops adapterCache. After
     * that, no put into the cache happens until prepareFilterPreview creates a new map.
     */
    public void releaseAdapters() {
        if (vintageAdapter != null) {
            vintageAdapter.release();
            vintageAdapter = null;
        }
        if (fruitAdapter != null) {
            fruitAdapter.release();
            fruitAdapter = null;
        }
        if (artAdapter != null) {
            artAdapter.release();
            artAdapter = null;
        }
        if (haloAdapter != null) {
            haloAdapter.release();
            haloAdapter = null;
        }
        if (portraitBAdapter != null) {
            portraitBAdapter.release();
            portraitBAdapter = null;
        }
        if (portraitMAdapter != null) {
            portraitMAdapter.release();
            portraitMAdapter = null;
        }
        if (seasideAdapter != null) {
            seasideAdapter.release();
            seasideAdapter = null;
        }
        if (foodieAdapter != null) {
            foodieAdapter.release();
            foodieAdapter = null;
        }
        if (stillLifeAdapter != null) {
            stillLifeAdapter.release();
            stillLifeAdapter = null;
        }
        if (architectureAdapter != null) {
            architectureAdapter.release();
            architectureAdapter = null;
        }
        if (outsideVAdapter != null) {
            outsideVAdapter.release();
            outsideVAdapter = null;
        }
        if (seasonAdapter != null) {
            seasonAdapter.release();
            seasonAdapter = null;
        }
        // A null cache turns every later put into a no-op, because each put site checks for null.
        if (adapterCache != null) {
            adapterCache.clear();
            adapterCache = null;
        }
        if (natureAdapter != null) {
            natureAdapter.release();
            natureAdapter = null;
        }
        if (qualityAdapter != null) {
            qualityAdapter.release();
            qualityAdapter = null;
        }
        if (polaroidAdapter != null) {
            polaroidAdapter.release();
            polaroidAdapter = null;
        }
        if (blackWhite2Adapter != null) {
            blackWhite2Adapter.release();
            blackWhite2Adapter = null;
        }
        if (delicacyAdapter != null) {
            delicacyAdapter.release();
            delicacyAdapter = null;
        }
        if (fantasticAdapter != null) {
            fantasticAdapter.release();
            fantasticAdapter = null;
        }
        if (filmAdapter != null) {
            filmAdapter.release();
            filmAdapter = null;
        }
        if (retro2Adapter != null) {
            retro2Adapter.release();
            retro2Adapter = null;
        }
    }

    /**
     * Drops references to the destroyed view tree. Code that runs after this point reaches these
     * fields only through null checks, and onCreateView inflates a new root.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            rootView = null;
        }
        if (filterShopLayout != null) {
            filterShopLayout = null;
        }
        if (filterTabScroll != null) {
            filterTabScroll = null;
        }
        if (filtersContainer != null) {
            filtersContainer = null;
        }
        if (backToTypeButton != null) {
            backToTypeButton = null;
        }
        if (filtersList != null) {
            filtersList = null;
        }
        if (vintageLayout != null) {
            vintageLayout = null;
        }
        if (artLayout != null) {
            artLayout = null;
        }
        if (fruitLayout != null) {
            fruitLayout = null;
        }
        if (haloLayout != null) {
            haloLayout = null;
        }
        if (vintageLabel != null) {
            vintageLabel = null;
        }
        if (fruitLabel != null) {
            fruitLabel = null;
        }
        if (artLabel != null) {
            artLabel = null;
        }
        if (haloLabel != null) {
            haloLabel = null;
        }
        if (outsideRLabel != null) {
            outsideRLabel = null;
        }
        if (blackWhiteLabel != null) {
            blackWhiteLabel = null;
        }
        if (lifeLabel != null) {
            lifeLabel = null;
        }
        if (portraitBLabel != null) {
            portraitBLabel = null;
        }
        if (portraitMLabel != null) {
            portraitMLabel = null;
        }
        if (seasideLabel != null) {
            seasideLabel = null;
        }
        if (foodieLabel != null) {
            foodieLabel = null;
        }
        if (stillLifeLabel != null) {
            stillLifeLabel = null;
        }
        if (architectureLabel != null) {
            architectureLabel = null;
        }
        if (outsideVLabel != null) {
            outsideVLabel = null;
        }
        if (seasonLabel != null) {
            seasonLabel = null;
        }
        if (portraitBLayout != null) {
            portraitBLayout = null;
        }
        if (portraitMLayout != null) {
            portraitMLayout = null;
        }
        if (foodieLayout != null) {
            foodieLayout = null;
        }
        if (seasideLayout != null) {
            seasideLayout = null;
        }
        if (stillLifeLayout != null) {
            stillLifeLayout = null;
        }
        if (architectureLayout != null) {
            architectureLayout = null;
        }
        if (outsideVLayout != null) {
            outsideVLayout = null;
        }
        if (seasonLayout != null) {
            seasonLayout = null;
        }
        if (outsideRLayout != null) {
            outsideRLayout = null;
        }
        if (blackWhiteLayout != null) {
            blackWhiteLayout = null;
        }
        if (lifeLayout != null) {
            lifeLayout = null;
        }
        if (artDownloadButton != null) {
            artDownloadButton = null;
        }
        if (haloDownloadButton != null) {
            haloDownloadButton = null;
        }
        if (selectedLayout != null) {
            selectedLayout = null;
        }
        if (natureLayout != null) {
            natureLayout = null;
        }
        if (qualityLayout != null) {
            qualityLayout = null;
        }
        if (polaroidLayout != null) {
            polaroidLayout = null;
        }
        if (natureLabel != null) {
            natureLabel = null;
        }
        if (qualityLabel != null) {
            qualityLabel = null;
        }
        if (polaroidLabel != null) {
            polaroidLabel = null;
        }
        if (blackWhite2Layout != null) {
            blackWhite2Layout = null;
        }
        if (delicacyLayout != null) {
            delicacyLayout = null;
        }
        if (fantasticLayout != null) {
            fantasticLayout = null;
        }
        if (filmLayout != null) {
            filmLayout = null;
        }
        if (retro2Layout != null) {
            retro2Layout = null;
        }
        if (blackWhite2Label != null) {
            blackWhite2Label = null;
        }
        if (delicacyLabel != null) {
            delicacyLabel = null;
        }
        if (fantasticLabel != null) {
            fantasticLabel = null;
        }
        if (filmLabel != null) {
            filmLabel = null;
        }
        if (retro2Label != null) {
            retro2Label = null;
        }
    }

    /**
     * Unregisters the receiver registered in onCreate and frees the three bitmaps this fragment
     * created. sourceBitmap is left alone because it is the activity's main bitmap.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(downloadReceiver);
        recycleBitmap(filteredBitmap);
        recycleBitmap(previewBitmap);
        recycleBitmap(compositeBitmap);
    }

    /** Commits the filtered image through the licence check, as the apply button does. */
    public void applyEdit() {
        resolveAdGate();
    }

    /** Leaves the filter panel without committing. */
    public void backToMain() {
        resetFilterState();
    }

    /**
     * Ends a filter session. It shows the sticker, text, tag and puzzle views that
     * prepareFilterPreview hid, drops the session's bitmaps and state, cancels running tasks,
     * clears selections, releases the adapters and returns the editor to its main panel. Each half
     * runs in its own try block, so a failure in the first does not stop the second.
     */
    public void resetFilterState() {
        try {
            if (editActivity.stickerView != null && editActivity.stickerView.getStickerCount() > 0) {
                editActivity.stickerView.setVisibility(View.VISIBLE);
            }
            if (editActivity.textStickerView != null && editActivity.textStickerView.getChildCount() > 0) {
                editActivity.textStickerView.setVisibility(View.VISIBLE);
            }
            if (editActivity.tagStickerView != null && editActivity.tagStickerView.getChildCount() > 0) {
                editActivity.tagStickerView.setVisibility(View.VISIBLE);
            }
            // extraViewVisible is the puzzle view's visibility recorded by prepareFilterPreview,
            // so the puzzle view comes back only if it was visible before.
            if (editActivity.extraViewVisible) {
                editActivity.puzzleView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        try {
            recycleBitmap(previewBitmap);
            // The output and composite are only dropped, not recycled: after a commit without
            // masking, one of them is the very bitmap handed to changeMainBitmap.
            resultBitmap = null;
            filteredBitmap = null;
            // The next session makes a new composite at the size its source then has.
            compositeCanvas = null;
            // With mode None and index -1, the next pick of any item counts as new and runs its
            // filter.
            currentMode = FilterMode.None;
            selectedIndex = -1;

            if (filtersContainer != null) filtersContainer.setVisibility(View.GONE);

            // A cancelled vintage task closes the dialog in onCancelled and never calls
            // onPostExecute.
            if (vintageTask != null) {
                vintageTask.cancel(true);
                vintageTask = null;
            }
            if (fruitTask != null) {
                fruitTask.cancel(true);
                fruitTask = null;
            }
            if (filterTask != null) {
                filterTask.cancel(true);
                filterTask = null;
            }

            // Selections are cleared before releaseAdapters nulls the adapter fields that this
            // call reads.
            clearAdapterSelections();
            hideFilterOptions();

            if (valueLabel != null) {
                valueLabel.setVisibility(View.GONE);
            }

            releaseAdapters();
            resetEditorPanel();
        } catch (Exception e) {
        }
    }

    /**
     * Undoes setupPreviewLayout and the pager resizing. It shows the main bitmap, sets the
     * activity to mode 0 on pager page 0, and hides the top bar, title, name and compare views.
     */
    public void resetEditorPanel() {
        if (editActivity != null) {
            editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);
            editActivity.mode = 0;
            editActivity.viewPager.setCurrentItem(0);
            editActivity.mainImage.setScaleEnabled(false);
            editActivity.topBar.setVisibility(View.GONE);
            editActivity.titleLabel.setText("");
            editActivity.filterNameLayout.setVisibility(View.GONE);
            editActivity.compareImage.setVisibility(View.GONE);
            editActivity.compareLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editActivity.viewPager.getLayoutParams();
            // A width of -1 is MATCH_PARENT, and the pager shrinks back to 70 dp from the 105 dp
            // set when the panel opened.
            params.width = -1;
            params.height = DensityUtils.dpToPx(70.0f);
            editActivity.viewPager.setLayoutParams(params);
        }
    }

    /**
     * Called by the store adapter when an item is picked. Picking the selected item again (not
     * item 0) only toggles the slider; item 0 restores the original; any other item runs
     * FilterApplyTask and marks the result as premium. For example, picking 3 twice runs the
     * filter once and then toggles the slider.
     */
    @Override
    public void onPortraitBFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Portrait_b && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Portrait_b) {
            currentMode = FilterMode.Portrait_b;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        // Resetting the slider here does not blend anything, because code-driven changes only
        // reset the label.
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            // Store filters always require the gate, unlike the fruit, vintage and art picks,
            // whose flag depends on the package variant.
            needsPremium = true;
        }
    }

    /**
     * Called by an adapter to make the activity's compare button appear when it is not already
     * shown.
     */
    @Override
    public void onShowCompareButton() {
        if (editActivity.compareButton != null && !editActivity.compareButton.isShown()) {
            editActivity.compareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same selection rules as the store callbacks, but the index goes to VintageFilterTask, which
     * passes it to PhotoProcessing.
     */
    @Override
    public void onVintageFilterSelected(int index, String name) {
        if (currentMode == FilterMode.Vintage && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Vintage) {
            currentMode = FilterMode.Vintage;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            vintageTask = new VintageFilterTask();
            vintageTask.execute(new Integer[]{Integer.valueOf(index)});
            AppVariant.smoothScrollToItem(filtersList, index);
            // Whether vintage results need the gate depends only on the package name.
            if (AppVariant.isVintageFilterFree(getActivity().getPackageName())) {
                needsPremium = false;
            } else {
                needsPremium = true;
            }
        }
    }

    /**
     * Here an OutOfMemoryError while creating or starting the task is dropped, and the list still
     * scrolls and the premium flag is still set.
     */
    @Override
    public void onDelicacyFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Delicacy && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Delicacy) {
            currentMode = FilterMode.Delicacy;
        }
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            try {
                filterTask = new FilterApplyTask();
                filterTask.execute(new FilterItem[]{apply});
            } catch (OutOfMemoryError e) {
            }
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Retro2 tab follows the delicacy callback, including the dropped OutOfMemoryError around the
     * task.
     */
    @Override
    public void onRetro2FilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Retro2 && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Retro2) {
            currentMode = FilterMode.Retro2;
        }
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            try {
                filterTask = new FilterApplyTask();
                filterTask.execute(new FilterItem[]{apply});
            } catch (OutOfMemoryError e) {
            }
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Film tab uses the same pattern under FilterMode.Film.
     */
    @Override
    public void onFilmFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Film && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Film) {
            currentMode = FilterMode.Film;
        }
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            try {
                filterTask = new FilterApplyTask();
                filterTask.execute(new FilterItem[]{apply});
            } catch (OutOfMemoryError e) {
            }
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Fantastic tab uses the same pattern under FilterMode.Fantastic.
     */
    @Override
    public void onFantasticFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Fantastic && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Fantastic) {
            currentMode = FilterMode.Fantastic;
        }
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            try {
                filterTask = new FilterApplyTask();
                filterTask.execute(new FilterItem[]{apply});
            } catch (OutOfMemoryError e) {
            }
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Polaroid picks run FilterApplyTask without the OutOfMemoryError wrapper.
     */
    @Override
    public void onPolaroidFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Polaroid && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Polaroid) {
            currentMode = FilterMode.Polaroid;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * BlackWhite2 picks keep the OutOfMemoryError wrapper around the task.
     */
    @Override
    public void onBlackWhite2FilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Blackwhite2 && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Blackwhite2) {
            currentMode = FilterMode.Blackwhite2;
        }
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            try {
                filterTask = new FilterApplyTask();
                filterTask.execute(new FilterItem[]{apply});
            } catch (OutOfMemoryError e) {
            }
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Foodie picks run under FilterMode.Foodie_a without a wrapper.
     */
    @Override
    public void onFoodieFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Foodie_a && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Foodie_a) {
            currentMode = FilterMode.Foodie_a;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Fruit picks carry an ImageProcessor instead of a FilterItem; the processor is handed to a
     * new FruitFilterTask.
     */
    @Override
    public void onFruitFilterSelected(ImageProcessor processor, int index, String name) {
        if (currentMode == FilterMode.Fruit && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Fruit) {
            currentMode = FilterMode.Fruit;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            fruitTask = new FruitFilterTask(processor);
            fruitTask.execute(new Integer[]{Integer.valueOf(index)});
            AppVariant.smoothScrollToItem(filtersList, index);
            // Whether fruit results need the gate depends only on the package name.
            if (AppVariant.isFruitFilterFree(getActivity().getPackageName())) {
                needsPremium = false;
            } else {
                needsPremium = true;
            }
        }
    }

    /**
     * setProgress from code reaches the listener with fromUser false, so only the label text
     * changes and the current image stays as it is.
     */
    public final void resetOpacityProgress() {
        if (opacitySeekBar != null) {
            opacitySeekBar.setProgress(defaultOpacity);
        }
    }

    // Evaluates the mode and filter name; nothing is reported from here
    public final void logFilterMode(String name) {
        currentMode.ordinal();
        currentMode.toString().toLowerCase();
        name.toLowerCase();
        getContext();
        boolean logEnabled = AppConfig.debug;
    }

    /**
     * Nature picks follow the store pattern under FilterMode.Nature.
     */
    @Override
    public void onNatureFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Nature && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Nature) {
            currentMode = FilterMode.Nature;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Still-life picks follow the store pattern under FilterMode.Stilllife_c.
     */
    @Override
    public void onStilllifeFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Stilllife_c && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Stilllife_c) {
            currentMode = FilterMode.Stilllife_c;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Architecture picks follow the store pattern under FilterMode.Architecture_m.
     */
    @Override
    public void onArchitectureFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Architecture_m && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Architecture_m) {
            currentMode = FilterMode.Architecture_m;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Outside_v picks follow the store pattern; the tab's listener class is
     * OutsideFilterClickListener.
     */
    @Override
    public void onOutsideVFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Outside_v && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Outside_v) {
            currentMode = FilterMode.Outside_v;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Season picks follow the store pattern under FilterMode.Season.
     */
    @Override
    public void onSeasonFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Season && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Season) {
            currentMode = FilterMode.Season;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Quality picks follow the store pattern under FilterMode.Quality.
     */
    @Override
    public void onQualityFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Quality && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Quality) {
            currentMode = FilterMode.Quality;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Life picks follow the store pattern under FilterMode.Life_1.
     */
    @Override
    public void onLifeFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Life_1 && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Life_1) {
            currentMode = FilterMode.Life_1;
        }
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Outside_r picks follow the store pattern under FilterMode.Outside_r.
     */
    @Override
    public void onOutsideRFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Outside_r && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Outside_r) {
            currentMode = FilterMode.Outside_r;
        }
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Seaside picks follow the store pattern under FilterMode.Seaside_a_1.
     */
    @Override
    public void onSeasideFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Seaside_a_1 && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Seaside_a_1) {
            currentMode = FilterMode.Seaside_a_1;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * BlackWhite picks follow the store pattern under FilterMode.BlackWhite.
     */
    @Override
    public void onBlackWhiteFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.BlackWhite && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.BlackWhite) {
            currentMode = FilterMode.BlackWhite;
        }
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Portrait_m picks follow the store pattern under FilterMode.Portrait_m.
     */
    @Override
    public void onPortraitMFilterSelected(FilterItem apply, int index, String name) {
        if (currentMode == FilterMode.Portrait_m && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Portrait_m) {
            currentMode = FilterMode.Portrait_m;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            filterTask = new FilterApplyTask();
            filterTask.execute(new FilterItem[]{apply});
            AppVariant.smoothScrollToItem(filtersList, index);
            needsPremium = true;
        }
    }

    /**
     * Art filters come as a drawable rather than a processor, so no task runs: the drawable is
     * drawn on the main thread into a bitmap the size the image occupies on screen.
     */
    @Override
    public void onArtFilterSelected(BitmapDrawable filter, int index, String name) {
        if (currentMode == FilterMode.Art && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Art) {
            currentMode = FilterMode.Art;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            // getBitmapRect gives the image's on-screen bounds; a null rect leaves the error flag
            // set, which ends the session through the edit-error broadcast.
            RectF bitmapRect = editActivity.mainImage.getBitmapRect();
            boolean error = true;
            if (bitmapRect != null) {
                // Truncating the rect to ints can give a zero size, and drawableToBitmap then
                // returns null, which is also reported as an error.
                Bitmap filtered = drawableToBitmap(filter,
                        (int) bitmapRect.width(),
                        (int) bitmapRect.height());
                if (filtered != null) {
                    filteredBitmap = filtered;
                    editActivity.mainImage.setImageBitmap(filteredBitmap);
                    resultBitmap = filteredBitmap;
                    showFilterOptions();
                    AppVariant.smoothScrollToItem(filtersList, index);
                    // Art results skip the gate only for the premium-free package.
                    if (AppVariant.isPremiumFreePackage(getActivity().getPackageName())) {
                        needsPremium = false;
                    } else {
                        needsPremium = true;
                    }
                    error = false;
                }
            }
            if (error) {
                sendEditError();
            }
        }
    }

    /**
     * Halo works like art, drawing its drawable at on-screen size, but it always marks the result
     * as premium.
     */
    @Override
    public void onHaloFilterSelected(BitmapDrawable filter, int index, String name) {
        if (currentMode == FilterMode.Halo && selectedIndex == index && index != 0) {
            toggleFilterOptions();
            return;
        }

        if (currentMode != FilterMode.Halo) {
            currentMode = FilterMode.Halo;
        }
        StringUtils.newBuilder("mCurrentFilterMode: ").append(currentMode).toString();
        selectedIndex = index;
        resetOpacityProgress();
        logFilterMode(name);
        if (index == 0) {
            restoreOriginalImage();
        } else {
            boolean error = true;
            RectF bitmapRect = editActivity.mainImage.getBitmapRect();
            if (bitmapRect != null) {
                Bitmap bitmap = drawableToBitmap(filter, (int)
                        bitmapRect.width(),
                        (int) bitmapRect.height());
                if (bitmap != null) {
                    filteredBitmap = bitmap;
                    editActivity.mainImage.setImageBitmap(filteredBitmap);
                    resultBitmap = filteredBitmap;
                    showFilterOptions();
                    AppVariant.smoothScrollToItem(filtersList, index);
                    needsPremium = true;
                    error = false;
                }
            }
            if (error) {
                sendEditError();
            }
        }
    }

    /**
     * Renders a drawable into a new bitmap of the given size, with the drawable stretched to fill
     * it. Translucent drawables get ARGB_4444 so their alpha is kept; opaque ones use RGB_565. A
     * failed allocation, including a zero width or height, returns null.
     */
    public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565;

        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        // setBounds is what scales the drawable to the target size before it is drawn.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Used for item 0 of every tab: it shows the main bitmap, makes it the result so a commit only
     * resets, hides the slider and compare views, and waives the gate.
     */
    public void restoreOriginalImage() {
        editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);
        resultBitmap = editActivity.mainBitmap;

        hideFilterOptions();

        if (editActivity.compareButton != null && editActivity.compareButton.isShown()) {
            editActivity.compareButton.setVisibility(View.GONE);
        }
        if (editActivity.compareLayout != null && editActivity.compareLayout.getVisibility() == View.VISIBLE) {
            editActivity.compareLayout.setVisibility(View.GONE);
        }

        needsPremium = false;
    }

    /**
     * Opens the panel. It hides overlays, sets up the preview, takes the main bitmap as source,
     * grows the pager, makes a new adapter cache, opens the start tab and starts the mask scan. It
     * has to run before any tab, because prepareSourceBitmap and every filter task read the
     * sourceBitmap set here.
     */
    public void prepareFilterPreview() {
        try {
            if (editActivity.stickerView != null && editActivity.stickerView.getStickerCount() > 0) {
                editActivity.stickerView.setVisibility(View.GONE);
            }
            if (editActivity.textStickerView != null && editActivity.textStickerView.getChildCount() > 0) {
                editActivity.textStickerView.setVisibility(View.GONE);
            }
            if (editActivity.tagStickerView != null && editActivity.tagStickerView.getChildCount() > 0) {
                editActivity.tagStickerView.setVisibility(View.GONE);
            }
            // The puzzle view's visibility is saved in extraViewVisible so that resetFilterState
            // restores it only when it was showing.
            if (editActivity.puzzleView != null && editActivity.puzzleView.getVisibility() == View.VISIBLE) {
                editActivity.extraViewVisible = true;
                editActivity.puzzleView.setVisibility(View.GONE);
            } else {
                editActivity.extraViewVisible = false;
            }
        } catch (Exception e) {
        }

        setupPreviewLayout();

        if (editActivity != null) {
            // The cast assumes progressDialog is the LoadingDialog made in onCreateView; the
            // dialog is aligned to the activity's container.
            FrameLayout dialogContainer = editActivity.dialogContainer;
            ((LoadingDialog) progressDialog).alignTo(dialogContainer);
        }

        boolean hasError = false;
        // A missing or recycled main bitmap is reported through the edit-error broadcast, and one
        // second later the panel resets.
        if (editActivity.mainBitmap != null && !editActivity.mainBitmap.isRecycled()) {
            try {
                sourceBitmap = editActivity.mainBitmap;
            } catch (Exception | OutOfMemoryError e) {
                hasError = true;
            }
        } else {
            hasError = true;
        }

        if (hasError) {
            sendEditError();
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editActivity.viewPager.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The pager grows to 105 dp so the tab strip and thumbnail row fit; resetEditorPanel sets
        // it back to 70 dp.
        params.height = DensityUtils.dpToPx(105.0f);
        editActivity.viewPager.setLayoutParams(params);
        adapterCache = new ArrayMap<>();

        // The start key is tried first, then scrollToPendingTab reopens the first open-tab flag
        // still set, which on the first run is the fruit tab.
        selectLayoutForKey(currentFilterKey);
        scrollToPendingTab();

        // Builds a mask of the source's fully transparent pixels in the background
        hasMask = false;
        // The scan runs off the main thread because it reads every pixel of the full-size source.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // maskPixels is replaced with a new array before it is filled, so
                    // MaskApplyTask uses it only after hasMask is set to true.
                    maskPixels = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
                    int[] sourcePixels = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
                    sourceBitmap.getPixels(sourcePixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

                    boolean transparent = false;
                    for (int i = 0; i < (sourceBitmap.getWidth() * sourceBitmap.getHeight()); ++i) {
                        int pixel = sourcePixels[i];
                        // Only a pixel whose ARGB value is exactly 0 counts as empty; a pixel with
                        // zero alpha but any colour bits keeps its filtered value.
                        if (pixel == 0) {
                            // hasMask becomes true only after the loop, so no commit meets the
                            // entries not yet written, which are 0 as well.
                            transparent = true;
                            maskPixels[i] = 0;
                        } else {
                            maskPixels[i] = Color.BLACK;
                        }
                    }
                    hasMask = transparent;
                } catch (Exception | OutOfMemoryError e) {
                    // If the scan fails, for example on an OutOfMemoryError for a large source,
                    // hasMask stays false and commits skip masking.
                    hasMask = false;
                }
            }
        }).start();
    }

    /**
     * Puts the activity into the filter preview. The main image and the hidden compare image both
     * show the main bitmap, fitted to the screen with zoom disabled, and resultBitmap starts as
     * the unchanged original.
     */
    public void setupPreviewLayout() {
        resultBitmap = editActivity.mainBitmap;
        // Mode 2 is the activity's filter state; resetEditorPanel sets it back to 0.
        editActivity.mode = 2;
        editActivity.mainImage.setImageBitmap(resultBitmap);
        editActivity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        editActivity.mainImage.setScaleEnabled(false);
        editActivity.compareImage.setImageBitmap(editActivity.mainBitmap);
        editActivity.compareImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        editActivity.compareImage.setScaleEnabled(false);
        editActivity.compareImage.setVisibility(View.GONE);
        editActivity.filterNameLayout.setVisibility(View.GONE);
        editActivity.compareLayout.setVisibility(View.GONE);

        if (valueLabel != null) {
            valueLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds previewBitmap for the thumbnail adapters. An existing live preview is kept; otherwise
     * the source is scaled down when it exceeds a box of 92 by 120 dp, and copied as is when it
     * does not. Any failure is reported through sendEditError.
     */
    public void prepareSourceBitmap() {
        try {
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                return;
            }
            boolean needsFallback = true;
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                int width = sourceBitmap.getWidth();
                int height = sourceBitmap.getHeight();
                boolean isLandscape = width > height;
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // applyDimension's result is truncated before doubling; at a density of 3 this
                // gives 138*2 = 276 px wide and 180*2 = 360 px high.
                int refWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0f, metrics) * 2;
                int refHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, metrics) * 2;
                float scaleRatio = 1.0f;

                // With that box, a 4000x3000 landscape source scales by height, 360/3000 = 0.12,
                // to 480x360, and a 3000x4000 portrait source scales by width, 276/3000 = 0.092,
                // to 276x368. A 200x300 source fits and is copied as is.
                if (width > refWidth || height > refHeight) {
                    if (isLandscape) {
                        scaleRatio = (float) (refHeight * 1.0f) / height;
                    } else {
                        scaleRatio = (float) (refWidth * 1.0f) / width;
                    }
                }

                try {
                    if (scaleRatio < 1.0f) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleRatio, scaleRatio);
                        // Filtered scaling through the matrix produces a new bitmap, so
                        // previewBitmap never shares pixels with the main bitmap.
                        previewBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
                    } else {
                        // A mutable copy is taken even without scaling, so recycling the preview
                        // later leaves the source intact.
                        previewBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                    }
                    needsFallback = false;
                } catch (Exception | OutOfMemoryError e) {
                }
            }

            if (needsFallback) {
                sendEditError();
            }
        } catch (Exception | OutOfMemoryError e) {
            sendEditError();
        }
    }

    /**
     * Maps a pack key to its tab and clicks it. Two hundred milliseconds later it scrolls the tab
     * strip so that the tab's left edge is at the start. A key matching no branch keeps the
     * previous selectedLayout, which is then clicked again.
     */
    public void selectLayoutForKey(String key) {
        if ("outside_r".equals(key)) {
            // A matched key whose tab was not bound stores null here, so nothing is clicked for
            // it.
            selectedLayout = outsideRLayout;
        } else if ("blackwhite".equals(key)) {
            selectedLayout = blackWhiteLayout;
        } else if ("life_1".equals(key)) {
            selectedLayout = lifeLayout;
        } else if ("portrait_b".equals(key)) {
            selectedLayout = portraitBLayout;
        } else if ("portrait_m".equals(key)) {
            selectedLayout = portraitMLayout;
        } else if ("seaside_a_1".equals(key)) {
            selectedLayout = seasideLayout;
        } else if ("foodie_a".equals(key)) {
            selectedLayout = foodieLayout;
        } else if ("stilllife_c".equals(key)) {
            selectedLayout = stillLifeLayout;
        } else if ("architecture_m".equals(key)) {
            selectedLayout = architectureLayout;
        } else if ("outside_v".equals(key)) {
            selectedLayout = outsideVLayout;
        } else if ("season".equals(key)) {
            selectedLayout = seasonLayout;
        } else if ("nature".equals(key)) {
            selectedLayout = natureLayout;
        } else if ("quality".equals(key)) {
            selectedLayout = qualityLayout;
        } else if ("polaroid".equals(key)) {
            selectedLayout = polaroidLayout;
        } else if ("blackwhite_2".equals(key)) {
            selectedLayout = blackWhite2Layout;
        } else if ("delicacy".equals(key)) {
            selectedLayout = delicacyLayout;
        } else if ("fantastic".equals(key)) {
            selectedLayout = fantasticLayout;
        } else if ("film".equals(key)) {
            selectedLayout = filmLayout;
        } else if ("retro_2".equals(key)) {
            selectedLayout = retro2Layout;
        }

        if (selectedLayout != null) {
            selectedLayout.performClick();
            try {
                // The scroll is posted to the decor view and reads selectedLayout and its
                // getLeft() when it runs, not when it is posted.
                editActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (filterTabScroll != null) {
                            filterTabScroll.scrollTo(selectedLayout.getLeft(), 0);
                        }
                    }
                }, 200);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the tab chosen in the shop. It uses the same keys as selectLayoutForKey, but scrolls
     * at once and leaves selectedLayout untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is a value set by the shop, not RESULT_OK, which is -1; request code 1
        // comes from the shop click in onClick.
        if (resultCode == 1 && 1 == requestCode) {
            if (data != null) {
                // The "apply_filter" extra carries the pack key; a missing or unknown key leaves
                // targetLayout null, and nothing happens.
                String applyFilterKey = data.getStringExtra("apply_filter");
                FrameLayout targetLayout = null;
                if ("outside_r".equals(applyFilterKey)) {
                    targetLayout = outsideRLayout;
                } else if ("blackwhite".equals(applyFilterKey)) {
                    targetLayout = blackWhiteLayout;
                } else if ("life_1".equals(applyFilterKey)) {
                    targetLayout = lifeLayout;
                } else if ("portrait_b".equals(applyFilterKey)) {
                    targetLayout = portraitBLayout;
                } else if ("portrait_m".equals(applyFilterKey)) {
                    targetLayout = portraitMLayout;
                } else if ("seaside_a_1".equals(applyFilterKey)) {
                    targetLayout = seasideLayout;
                } else if ("foodie_a".equals(applyFilterKey)) {
                    targetLayout = foodieLayout;
                } else if ("stilllife_c".equals(applyFilterKey)) {
                    targetLayout = stillLifeLayout;
                } else if ("architecture_m".equals(applyFilterKey)) {
                    targetLayout = architectureLayout;
                } else if ("outside_v".equals(applyFilterKey)) {
                    targetLayout = outsideVLayout;
                } else if ("season".equals(applyFilterKey)) {
                    targetLayout = seasonLayout;
                } else if ("nature".equals(applyFilterKey)) {
                    targetLayout = natureLayout;
                } else if ("quality".equals(applyFilterKey)) {
                    targetLayout = qualityLayout;
                } else if ("polaroid".equals(applyFilterKey)) {
                    targetLayout = polaroidLayout;
                } else if ("blackwhite_2".equals(applyFilterKey)) {
                    targetLayout = blackWhite2Layout;
                } else if ("delicacy".equals(applyFilterKey)) {
                    targetLayout = delicacyLayout;
                } else if ("fantastic".equals(applyFilterKey)) {
                    targetLayout = fantasticLayout;
                } else if ("film".equals(applyFilterKey)) {
                    targetLayout = filmLayout;
                } else if ("retro_2".equals(applyFilterKey)) {
                    targetLayout = retro2Layout;
                }
                if (targetLayout != null) {
                    targetLayout.performClick();
                    if (filterTabScroll != null) {
                        filterTabScroll.scrollTo(targetLayout.getLeft(), 0);
                    }
                }
            }
        }
    }

    /**
     * Reopens the first tab whose open flag is still set, in a fixed order from vintage to retro2,
     * and scrolls the strip to it. Exceptions, such as a missing tab strip, are dropped.
     */
    public void scrollToPendingTab() {
        try {
            if (vintageSelected) {
                // Each flag is cleared before its click, because otherwise the tab's handler would
                // see itself as already open and return without building its adapter.
                vintageSelected = false;
                if (vintageLayout != null) {
                    vintageLayout.performClick();
                    filterTabScroll.scrollTo(vintageLayout.getLeft(), 0);
                }
            } else if (fruitSelectedFlag) {
                fruitSelectedFlag = false;
                if (fruitLayout != null) {
                    fruitLayout.performClick();
                    filterTabScroll.scrollTo(fruitLayout.getLeft(), 0);
                }
            } else if (artSelected) {
                artSelected = false;
                if (artLayout != null) {
                    artLayout.performClick();
                    filterTabScroll.scrollTo(artLayout.getLeft(), 0);
                }
            } else if (haloSelected) {
                haloSelected = false;
                if (haloLayout != null) {
                    haloLayout.performClick();
                    filterTabScroll.scrollTo(haloLayout.getLeft(), 0);
                }
            } else if (outsideRSelected) {
                outsideRSelected = false;
                if (outsideRLayout != null) {
                    outsideRLayout.performClick();
                    filterTabScroll.scrollTo(outsideRLayout.getLeft(), 0);
                }
            } else if (blackWhiteSelected) {
                blackWhiteSelected = false;
                if (blackWhiteLayout != null) {
                    blackWhiteLayout.performClick();
                    filterTabScroll.scrollTo(blackWhiteLayout.getLeft(), 0);
                }
            } else if (lifeSelected) {
                lifeSelected = false;
                if (lifeLayout != null) {
                    lifeLayout.performClick();
                    filterTabScroll.scrollTo(lifeLayout.getLeft(), 0);
                }
            } else if (portraitBSelected) {
                portraitBSelected = false;
                if (portraitBLayout != null) {
                    portraitBLayout.performClick();
                    filterTabScroll.scrollTo(portraitBLayout.getLeft(), 0);
                }
            } else if (portraitMSelected) {
                portraitMSelected = false;
                if (portraitMLayout != null) {
                    portraitMLayout.performClick();
                    filterTabScroll.scrollTo(portraitMLayout.getLeft(), 0);
                }
            } else if (seasideSelected) {
                seasideSelected = false;
                if (seasideLayout != null) {
                    seasideLayout.performClick();
                    filterTabScroll.scrollTo(seasideLayout.getLeft(), 0);
                }
            } else if (foodieSelected) {
                foodieSelected = false;
                if (foodieLayout != null) {
                    foodieLayout.performClick();
                    filterTabScroll.scrollTo(foodieLayout.getLeft(), 0);
                }
            } else if (stillLifeSelected) {
                stillLifeSelected = false;
                if (stillLifeLayout != null) {
                    stillLifeLayout.performClick();
                    filterTabScroll.scrollTo(stillLifeLayout.getLeft(), 0);
                }
            } else if (architectureSelected) {
                architectureSelected = false;
                if (architectureLayout != null) {
                    architectureLayout.performClick();
                    filterTabScroll.scrollTo(architectureLayout.getLeft(), 0);
                }
            } else if (outsideVSelected) {
                outsideVSelected = false;
                if (outsideVLayout != null) {
                    outsideVLayout.performClick();
                    filterTabScroll.scrollTo(outsideVLayout.getLeft(), 0);
                }
            } else if (seasonSelected) {
                seasonSelected = false;
                if (seasonLayout != null) {
                    seasonLayout.performClick();
                    filterTabScroll.scrollTo(seasonLayout.getLeft(), 0);
                }
            } else if (natureSelected) {
                natureSelected = false;
                if (natureLayout != null) {
                    natureLayout.performClick();
                    filterTabScroll.scrollTo(natureLayout.getLeft(), 0);
                }
            } else if (qualitySelected) {
                qualitySelected = false;
                if (qualityLayout != null) {
                    qualityLayout.performClick();
                    filterTabScroll.scrollTo(qualityLayout.getLeft(), 0);
                }
            } else if (polaroidSelected) {
                polaroidSelected = false;
                if (polaroidLayout != null) {
                    polaroidLayout.performClick();
                    filterTabScroll.scrollTo(polaroidLayout.getLeft(), 0);
                }
            } else if (blackWhite2Selected) {
                blackWhite2Selected = false;
                if (blackWhite2Layout != null) {
                    blackWhite2Layout.performClick();
                    filterTabScroll.scrollTo(blackWhite2Layout.getLeft(), 0);
                }
            } else if (delicacySelected) {
                delicacySelected = false;
                if (delicacyLayout != null) {
                    delicacyLayout.performClick();
                    filterTabScroll.scrollTo(delicacyLayout.getLeft(), 0);
                }
            } else if (fantasticSelected) {
                fantasticSelected = false;
                if (fantasticLayout != null) {
                    fantasticLayout.performClick();
                    filterTabScroll.scrollTo(fantasticLayout.getLeft(), 0);
                }
            } else if (filmSelected) {
                filmSelected = false;
                if (filmLayout != null) {
                    filmLayout.performClick();
                    filterTabScroll.scrollTo(filmLayout.getLeft(), 0);
                }
            } else if (retro2Selected) {
                retro2Selected = false;
                if (retro2Layout != null) {
                    retro2Layout.performClick();
                    filterTabScroll.scrollTo(retro2Layout.getLeft(), 0);
                }
            }
        } catch (Exception eError) {
        }
    }
}
