/*
 * Runs the filter panel of the collage editor. It builds a tab strip of built-in and downloadable
 * filter groups, shows a horizontal list of previews for the open group, and writes filtered
 * bitmaps back into the host puzzleActivity. A tap on a list item arrives through a
 * FilterSelectListener callback, which records the group and position. The callback then restores
 * puzzleActivity.originalBitmaps (position 0), composes an overlay on the main thread (Art, Halo),
 * or starts one of three AsyncTasks that filter copies of the originals in the background and push
 * the results into pieceBitmaps. The intensity seek bar later blends each original with its
 * filtered copy through applyBlendAlpha, while broadcasts carry download completion, shop choices
 * and edit errors back into this fragment. Shared state such as currentFilterMode,
 * currentFilterIndex, the per-tab flags and adRequired is read by all these paths and is torn down
 * by handleAdUnlock or resetFilters.
 */
package com.telvivo.photolib.collage.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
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
import com.telvivo.photolib.collage.PuzzleActivity;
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
import common.util.AppConfig;
import app.camera.common.dialog.LoadingDialog;
import app.common.filter.FilterItem;
import app.common.util.toast.ToastUtils;
import collage.filter.listener.ArchitectureMClickListener;
import collage.filter.listener.ArtDownloadListener;
import collage.filter.listener.BlackWhite2ClickListener;
import collage.filter.listener.BlackWhiteClickListener;
import collage.filter.listener.DelicacyClickListener;
import collage.filter.listener.FantasticClickListener;
import collage.filter.listener.FilmClickListener;
import collage.filter.listener.FilterTouchListener;
import collage.filter.listener.FoodieAClickListener;
import collage.filter.listener.HaloDownloadListener;
import collage.filter.listener.LifeClickListener;
import collage.filter.listener.NatureClickListener;
import collage.filter.listener.OutsideRClickListener;
import collage.filter.listener.OutsideVClickListener;
import collage.filter.listener.PolaroidClickListener;
import collage.filter.listener.PortraitBClickListener;
import collage.filter.listener.PortraitMClickListener;
import collage.filter.listener.QualityClickListener;
import collage.filter.listener.Retro2ClickListener;
import collage.filter.listener.SeasideAClickListener;
import collage.filter.listener.SeasonClickListener;
import collage.filter.listener.StilllifeCClickListener;
import app.adapter.ReleasableAdapter;
import app.editimage.listeners.FilterSelectListener;
import edit.filter.resource.FilterResourceUtils;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;
import lib.photo.filter.processor.ImageProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * puzzleActivity, used by nearly every method here, comes from BaseEditFragment. Only
 * restoreEditorView and onActivityCreated test it for null, so most handlers expect the fragment
 * to be attached to its puzzle activity.
 */
public class FilterListFragment extends BaseEditFragment implements View.OnClickListener, FilterSelectListener {
    /**
     * The group of the filter last applied, with None as the reset state. Each selection callback
     * stores its matching constant. The mode is the key into adapterMap, and it decides whether a
     * rebuilt adapter gets its highlight back from currentFilterIndex.
     */
    public enum FilterMode {
        None,
        Vintage,
        Fruit,
        Art,
        Halo,
        Outside_r,
        BlackWhite,
        Life_1,
        Portrait_b,
        Portrait_m,
        Foodie_a,
        Seaside_a_1,
        Stilllife_c,
        Architecture_m,
        Outside_v,
        Season,
        Nature,
        Quality,
        Polaroid,
        Blackwhite2,
        Delicacy,
        Fantastic,
        Film,
        Retro2
    }

    /**
     * The adapter position that means "no filter". Selecting it restores the originals instead of
     * filtering. It is also exempt from the tap-again rule that otherwise toggles the options
     * panel.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * -1 together with FilterMode.None is the reset state written by resetFilters and
     * handleAdUnlock. Adapters rebuilt for the current mode copy this value into their
     * selectedIndex.
     */
    public int currentFilterIndex = -1; // index of the last applied filter
    public FilterMode currentFilterMode = FilterMode.None; // group of the last applied filter

    /**
     * Kept across onCreateView calls and cleared in onDestroyView, so the layout is inflated only
     * when this field is null.
     */
    public View rootView;
    public ImageView backToType;
    public HorizontalScrollView tabScroll;
    public LinearLayout filtersLayout;
    /**
     * A horizontal list whose adapter is replaced each time a tab opens.
     * AppVariant.scrollToPosition moves it to the item just applied.
     */
    public RecyclerView filtersList;
    /**
     * Download badges for the two built-in downloadable groups. They are hidden in
     * onActivityCreated when FilterResourceUtils reports the resources already present.
     */
    public ImageView artDownload, haloDownload;
    public TextView vintageText, fruitText, artText, haloText, outsideRText,
            blackWhiteText, lifeText, portraitBText, portraitMText,
            seasideText, foodieText, stillLifeText, architectureText, outsideVText,
            seasonText, natureText, qualityText, polaroidText, blackWhite2Text, delicacyText,
            fantasticText, filmText, retro2Text;

    public LinearLayout shopLayout, bottomLayout;
    /**
     * touchLayout, like bottomLayout, seekBar and progressText, is borrowed from the activity in
     * onActivityCreated. The store tab layouts in this list stay null when their preference hides
     * the group.
     */
    public FrameLayout touchLayout, portraitBLayout, portraitMLayout, seasideLayout, foodieLayout, stillLifeLayout, architectureLayout, outsideVLayout, outsideRLayout, blackWhiteLayout, lifeLayout;
    public SeekBar seekBar;
    public TextView progressText;
    public FrameLayout vintageLayout, fruitLayout, artLayout, haloLayout, seasonLayout, natureLayout, qualityLayout, polaroidLayout, blackWhite2Layout, delicacyLayout, fantasticLayout, filmLayout, retro2Layout;
    /**
     * Badges over the store tabs. Each is hidden when FilterShop reports its group downloaded, or
     * when a download-complete broadcast names that group.
     */
    public ImageView outsideRDownload, blackWhiteDownload, lifeDownload, portraitBDownload, portraitMDownload,
            seasideDownload, foodieDownload, stillLifeDownload, architectureDownload, outsideVDownload,
            seasonDownload, natureDownload, qualityDownload, polaroidDownload, blackWhite2Download, delicacyDownload,
            fantasticDownload, filmDownload, retro2Download;

    /**
     * Only its size is used here: exactly one entry selects the single-photo write-back paths, and
     * any other size writes pieces by index.
     */
    public ArrayList<String> selectedPaths;

    /**
     * Starts true, so a direct tap on the Fruit tab is ignored until resetTabBackgrounds or
     * reselectCurrentTab clears the flag. reselectCurrentTab clears it and then clicks Fruit
     * itself.
     */
    public boolean fruitTabSelected = true; // Fruit tab selected
    public FruitFilterAdapter fruitAdapter;
    public boolean vintageTabSelected; // Vintage tab selected
    public VintageFilterAdapter vintageAdapter;
    public boolean artTabSelected; // Art tab selected
    public ArtFilterAdapter artAdapter;
    public boolean haloTabSelected; // Halo tab selected
    public HaloFilterAdapter haloAdapter;
    public boolean outsideRTabSelected; // OutsideR tab selected
    public OutsideRFilterAdapter outsideRAdapter;
    public boolean blackWhiteTabSelected; // BlackWhite tab selected
    public BlackWhiteFilterAdapter blackWhiteAdapter;
    public boolean lifeTabSelected; // Life tab selected
    public LifeFilterAdapter lifeAdapter;
    public boolean portraitBTabSelected; // PortraitB tab selected
    public PortraitBFilterAdapter portraitBAdapter;
    public boolean portraitMTabSelected; // PortraitM tab selected
    public PortraitMFilterAdapter portraitMAdapter;
    public boolean seasideTabSelected; // Seaside tab selected
    public SeasideAFilterAdapter seasideAdapter;
    public boolean foodieTabSelected; // Foodie tab selected
    public FoodieAFilterAdapter foodieAdapter;
    public boolean stillLifeTabSelected; // StillLife tab selected
    public StilllifeCFilterAdapter stillLifeAdapter;
    public boolean architectureTabSelected; // Architecture tab selected
    public ArchitectureMFilterAdapter architectureAdapter;
    public boolean outsideVTabSelected; // OutsideV tab selected
    public OutsideVFilterAdapter outsideVAdapter;
    public boolean seasonTabSelected; // Season tab selected
    public SeasonFilterAdapter seasonAdapter;

    /**
     * Holds one filtered result per entry of filterSourceBitmaps, in the same order, so index i
     * matches originalBitmaps and piece i. The Art and Halo handlers and the three tasks refill
     * it, and applyBlendAlpha reads it when the intensity changes.
     */
    public ArrayList<Bitmap> filteredBitmaps = new ArrayList<>();
    /**
     * Filled by applyBlendAlpha with one blended bitmap per photo. With a single photo it holds
     * two entries that point at the same bitmap.
     */
    public ArrayList<Bitmap> blendedBitmaps = new ArrayList<>();

    /**
     * A full-size copy of the selected original. prepareThumbnail scales it down into thumbnail,
     * and the resets drop it.
     */
    public Bitmap thumbnailSource;
    /**
     * The scaled preview handed to the Fruit, Vintage, Art and Halo adapters. It is recycled on
     * reset, on back navigation and on destroy, after which prepareThumbnail builds it again.
     */
    public Bitmap thumbnail;
    /**
     * Scratch objects of applyBlendAlpha, replaced on each call. blendBitmap keeps the last bitmap
     * created, which onDestroy recycles.
     */
    public Bitmap blendBitmap;
    public Canvas canvas;
    public Paint paint;
    /**
     * Set when a filter that needs an unlock has been applied. It is cleared by restoring the
     * originals, by the edit-error reset, and by handleAdUnlock when a purchase flag, premium
     * package or watched ad allows keeping the filter.
     */
    public boolean adRequired = false;

    public boolean natureTabSelected; // Nature tab selected
    public NatureFilterAdapter natureAdapter;
    public boolean qualityTabSelected; // Quality tab selected
    public QualityFilterAdapter qualityAdapter;
    public boolean polaroidTabSelected; // Polaroid tab selected
    public PolaroidFilterAdapter polaroidAdapter;
    public boolean blackWhite2TabSelected; // BlackWhite2 tab selected
    public BlackWhite2FilterAdapter blackWhite2Adapter;
    public boolean delicacyTabSelected; // Delicacy tab selected
    public DelicacyFilterAdapter delicacyAdapter;
    public boolean fantasticTabSelected; // Fantastic tab selected
    public FantasticFilterAdapter fantasticAdapter;
    public boolean filmTabSelected; // Film tab selected
    public FilmFilterAdapter filmAdapter;
    public boolean retro2TabSelected; // Retro2 tab selected
    public Retro2FilterAdapter retro2Adapter;
    /**
     * Created once in onCreateView. The three tasks show it in onPreExecute and close it in
     * onPostExecute; the edit-error path also closes it.
     */
    public Dialog loadingDialog;

    /**
     * The last started task of each kind, kept so that the resets can cancel it and drop the
     * reference.
     */
    public VintageFilterTask vintageTask;
    public ProcessorFilterTask processorTask;
    public FilterApplyTask filterTask;

    /**
     * Maps a filter group to the adapter built for it. Every put is guarded by a null check, and
     * releaseAdapters clears the map and sets it to null.
     */
    public ArrayMap<FilterMode, ReleasableAdapter> adapterMap;

    /**
     * Handles the three actions registered in onCreate. A finished store download hides that
     * group's badge and clicks its tab to open it. "edit error" shows a toast and resets a second
     * later. "filter_apply" opens the group named by FilterShopActivity.
     */
    public BroadcastReceiver filterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("all_download_successful".equals(action)) {
                intent.getStringExtra("urlGroupName");
                // flag names the finished group with the same strings used as preference keys in
                // onActivityCreated and as names in selectFilterByName.
                String flag = intent.getStringExtra("flag");

                if (flag.equals("outside_r")) {
                    outsideRDownload.setVisibility(View.GONE);
                    // Tab layouts are null when their preference hides the group, hence the checks
                    // before clicking. The click runs the group's own listener, which opens the
                    // freshly downloaded list.
                    if (outsideRLayout != null) outsideRLayout.performClick();
                } else if (flag.equals("blackwhite")) {
                    blackWhiteDownload.setVisibility(View.GONE);
                    if (blackWhiteLayout != null) blackWhiteLayout.performClick();
                } else if (flag.equals("life_1")) {
                    lifeDownload.setVisibility(View.GONE);
                    if (lifeLayout != null) lifeLayout.performClick();
                } else if (flag.equals("portrait_b")) {
                    portraitBDownload.setVisibility(View.GONE);
                    if (portraitBLayout != null) portraitBLayout.performClick();
                } else if (flag.equals("portrait_m")) {
                    portraitMDownload.setVisibility(View.GONE);
                    if (portraitMLayout != null) portraitMLayout.performClick();
                } else if (flag.equals("seaside_a_1")) {
                    seasideDownload.setVisibility(View.GONE);
                    if (seasideLayout != null) seasideLayout.performClick();
                } else if (flag.equals("foodie_a")) {
                    foodieDownload.setVisibility(View.GONE);
                    if (foodieLayout != null) foodieLayout.performClick();
                } else if (flag.equals("stilllife_c")) {
                    stillLifeDownload.setVisibility(View.GONE);
                    if (stillLifeLayout != null) stillLifeLayout.performClick();
                } else if (flag.equals("architecture_m")) {
                    architectureDownload.setVisibility(View.GONE);
                    if (architectureLayout != null) architectureLayout.performClick();
                } else if (flag.equals("outside_v")) {
                    outsideVDownload.setVisibility(View.GONE);
                    if (outsideVLayout != null) outsideVLayout.performClick();
                } else if (flag.equals("season")) {
                    seasonDownload.setVisibility(View.GONE);
                    if (seasonLayout != null) seasonLayout.performClick();
                } else if (flag.equals("nature")) {
                    natureDownload.setVisibility(View.GONE);
                    if (natureLayout != null) natureLayout.performClick();
                } else if (flag.equals("quality")) {
                    qualityDownload.setVisibility(View.GONE);
                    if (qualityLayout != null) qualityLayout.performClick();
                } else if (flag.equals("polaroid")) {
                    polaroidDownload.setVisibility(View.GONE);
                    if (polaroidLayout != null) polaroidLayout.performClick();
                } else if (flag.equals("blackwhite_2")) {
                    blackWhite2Download.setVisibility(View.GONE);
                    if (blackWhite2Layout != null) blackWhite2Layout.performClick();
                } else if (flag.equals("delicacy")) {
                    delicacyDownload.setVisibility(View.GONE);
                    if (delicacyLayout != null) delicacyLayout.performClick();
                } else if (flag.equals("fantastic")) {
                    fantasticDownload.setVisibility(View.GONE);
                    if (fantasticLayout != null) fantasticLayout.performClick();
                } else if (flag.equals("film")) {
                    filmDownload.setVisibility(View.GONE);
                    if (filmLayout != null) filmLayout.performClick();
                } else if (flag.equals("retro_2")) {
                    retro2Download.setVisibility(View.GONE);
                    if (retro2Layout != null) retro2Layout.performClick();
                }
            } else if ("edit error".equals(action)) {
                // The toast needs an attached activity; any exception from creating or showing it
                // is ignored, so the delayed reset below is still scheduled.
                if (getActivity() != null) {
                    try {
                        ToastUtils.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
                // 添加1秒延迟
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the delay the loading dialog closes and resetFilters tears down
                        // the filter UI and writes every original back. adRequired is cleared so
                        // handleAdUnlock does not ask for an unlock of a failed filter.
                        dismissDialog(FilterListFragment.this);
                        resetFilters();
                        adRequired = false;
                    }
                }, 1000);
            } else if ("filter_apply".equals(action)) {
                // The name comes from a static field of FilterShopActivity, not from the intent
                // extras.
                selectFilterByName(FilterShopActivity.applyFilterName);
            }
        }
    };

    /**
     * The tab last chosen by selectFilterByName. Its delayed scroll reads this field when it runs,
     * so a later call can change which tab it scrolls to.
     */
    public FrameLayout selectedLayout = null;

    /**
     * The seek bar position restored for each new filter. It is also the label text shown when the
     * progress is changed by code rather than by the user.
     */
    public int defaultProgress = 100;

    /**
     * Fades progressText from opaque to transparent over 500 ms and sets it to GONE in the same
     * step. IntensitySeekListener posts it after a drag ends and removes it when a new change
     * arrives.
     */
    public Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            if (progressText != null) {
                progressText.startAnimation(alphaAnimation);
                progressText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * A static helper so the tasks and the receiver's delayed runnable can close the dialog. It
     * does nothing before onCreateView has created the dialog.
     */
    public static void dismissDialog(FilterListFragment fragment) {
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }
    }

    /**
     * Any exception from show is swallowed, so a failed dialog display does not stop a task from
     * starting its work.
     */
    public static void showDialog(FilterListFragment fragment) {
        try {
            if (fragment.loadingDialog != null) {
                fragment.loadingDialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Blends each original with its filtered counterpart at alpha_value (0 to 255) and shows the
     * result. With alpha 0 the originals are written back and the method returns without drawing.
     * Otherwise each photo gets a new ARGB_8888 bitmap: the original is drawn opaque and the
     * filtered bitmap is drawn over it with the paint's alpha. filteredBitmaps must already hold
     * one entry per selected path, as left by the last filter run.
     */
    public static void applyBlendAlpha(FilterListFragment fragment, int alpha_value) {

        if (alpha_value == 0) {
            // The selected index picks a single piece to update. -1 means no piece is selected, in
            // which case all pieces are written.
            int currentVisiblePagerIndex = fragment.puzzleActivity.getSelectedIndex();

            if (fragment.selectedPaths.size() == 1) {
                if (currentVisiblePagerIndex != -1) {
                    // The piece view and its pieceBitmaps slot are updated as a pair, so the two
                    // stay in step for later saving or blending.
                    fragment.puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, fragment.puzzleActivity.originalBitmaps.get(currentVisiblePagerIndex));
                    fragment.puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, fragment.puzzleActivity.originalBitmaps.get(currentVisiblePagerIndex));
                } else {
                    // With one photo and nothing selected, pieces 0 and 1 both receive original 0,
                    // while only pieceBitmaps slot 0 is set.
                    fragment.puzzleActivity.updatePieceBitmap(0, fragment.puzzleActivity.originalBitmaps.get(0));
                    fragment.puzzleActivity.updatePieceBitmap(1, fragment.puzzleActivity.originalBitmaps.get(0));
                    fragment.puzzleActivity.pieceBitmaps.set(0, fragment.puzzleActivity.originalBitmaps.get(0));
                }
            } else {
                if (currentVisiblePagerIndex != -1) {
                    fragment.puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, fragment.puzzleActivity.originalBitmaps.get(currentVisiblePagerIndex));
                    fragment.puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, fragment.puzzleActivity.originalBitmaps.get(currentVisiblePagerIndex));
                } else {
                    // With several photos and no selection, each piece i gets original i, so
                    // originalBitmaps must have at least selectedPaths.size() entries.
                    for (int index = 0; index < fragment.selectedPaths.size(); index++) {
                        fragment.puzzleActivity.updatePieceBitmap(index, fragment.puzzleActivity.originalBitmaps.get(index));
                        fragment.puzzleActivity.pieceBitmaps.set(index, fragment.puzzleActivity.originalBitmaps.get(index));
                    }
                }
            }
            return;
        }

        // Cleared before refilling so that index i again means photo i, which the write-back below
        // relies on.
        fragment.blendedBitmaps.clear();

        if (fragment.selectedPaths.size() == 1) {
            for (int index = 0; index < fragment.selectedPaths.size(); index++) {
                Bitmap tempmap = fragment.puzzleActivity.originalBitmaps.get(index);
                // Each call allocates new blend bitmaps at the original's size. Dragging the seek
                // bar therefore creates one bitmap per photo for every progress change.
                fragment.blendBitmap = Bitmap.createBitmap(tempmap.getWidth(), tempmap.getHeight(), Bitmap.Config.ARGB_8888);

                fragment.paint = new Paint();
                fragment.canvas = new Canvas(fragment.blendBitmap);

                int width = tempmap.getWidth();
                int height = tempmap.getHeight();
                Rect rect = new Rect(0, 0, width, height);
                fragment.paint.setAlpha(alpha_value);
                fragment.canvas.drawBitmap(tempmap, null, rect, null);
                // Drawing the filter over the opaque original gives a linear mix. Example: a
                // filtered value of 200 over an original value of 100 at alpha 51 (0.2) gives 200
                // × 0.2 + 100 × 0.8 = 120.
                fragment.canvas.drawBitmap(fragment.filteredBitmaps.get(index), null, rect, fragment.paint);
                fragment.blendedBitmaps.add(fragment.blendBitmap);
                // The bitmap is added twice, so with one photo blendedBitmaps has entries 0 and 1
                // pointing at the same bitmap, and a selected index of 1 still resolves.
                fragment.blendedBitmaps.add(fragment.blendBitmap);
            }
        } else {
            for (int index = 0; index < fragment.selectedPaths.size(); index++) {
                Bitmap tempmap = fragment.puzzleActivity.originalBitmaps.get(index);
                fragment.blendBitmap = Bitmap.createBitmap(tempmap.getWidth(), tempmap.getHeight(), Bitmap.Config.ARGB_8888);

                fragment.paint = new Paint();
                fragment.canvas = new Canvas(fragment.blendBitmap);

                int width = tempmap.getWidth();
                int height = tempmap.getHeight();
                Rect rect = new Rect(0, 0, width, height);
                fragment.paint.setAlpha(alpha_value);
                fragment.canvas.drawBitmap(tempmap, null, rect, null);
                // With several photos, filteredBitmaps.get(index) must exist for each photo, which
                // holds after a successful filter run over all originals.
                fragment.canvas.drawBitmap(fragment.filteredBitmaps.get(index), null, rect, fragment.paint);
                fragment.blendedBitmaps.add(fragment.blendBitmap);
            }
        }

        int currentVisiblePagerIndex = fragment.puzzleActivity.getSelectedIndex();
        if (fragment.selectedPaths.size() == 1) {
            if (currentVisiblePagerIndex != -1) {
                fragment.puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, fragment.blendedBitmaps.get(currentVisiblePagerIndex));
                fragment.puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, fragment.blendedBitmaps.get(currentVisiblePagerIndex));
            } else {
                fragment.puzzleActivity.updatePieceBitmap(0, fragment.blendedBitmaps.get(0));
                fragment.puzzleActivity.updatePieceBitmap(1, fragment.blendedBitmaps.get(0));
                fragment.puzzleActivity.pieceBitmaps.set(0, fragment.blendedBitmaps.get(0));
            }
        } else {
            if (currentVisiblePagerIndex != -1) {
                fragment.puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, fragment.blendedBitmaps.get(currentVisiblePagerIndex));
                fragment.puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, fragment.blendedBitmaps.get(currentVisiblePagerIndex));
            } else {
                for (int index = 0; index < fragment.selectedPaths.size(); index++) {
                    fragment.puzzleActivity.updatePieceBitmap(index, fragment.blendedBitmaps.get(index));
                    fragment.puzzleActivity.pieceBitmaps.set(index, fragment.blendedBitmaps.get(index));
                }
            }
        }

        // The broadcast is limited to this app's package and announces that the piece bitmaps
        // changed. It is sent only on the blend path, not when alpha 0 restores the originals.
        Intent intent = new Intent("update_filter_bitmap");
        intent.setPackage(fragment.getActivity().getPackageName());
        fragment.getActivity().sendBroadcast(intent);
    }

    /**
     * Decides whether the applied filter may be kept, and returns adRequired. Stored purchase
     * flags (is_remove_ad, is_prime_month) clear it, as do a watched reward ad in the reward
     * variant or a premium package otherwise. If it is still set, an unlock dialog or a
     * show_prime_view broadcast is raised and the filter stays. Otherwise the filter UI is torn
     * down like resetFilters, but the pieces keep the filtered bitmaps.
     */
    public boolean handleAdUnlock() {
        try {
            if (AppVariant.isRewardAdVariant(getActivity().getPackageName())) {
                if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_remove_ad", false)
                        || PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false)
                        || PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("watch_ad_success", false)) {
                    adRequired = false;
                    // The reward is consumed here: watch_ad_success goes back to false, so the
                    // next filter needs a new successful ad.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("watch_ad_success", false).apply();
                }
            } else {
                if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_remove_ad", false)
                        || PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false)) {
                    adRequired = false;
                }
                // Premium packages skip the unlock in the non-reward variant, even when no
                // purchase flag is stored.
                if (AppVariant.isPremiumPackage(getActivity().getPackageName())) {
                    adRequired = false;
                }
            }
            if (adRequired) {
                if (AppVariant.isRewardAdVariant(getActivity().getPackageName())) {
                    // The unlock dialog previews puzzleActivity.sourceBitmap through
                    // BitmapUtils.getPreviewBitmap.
                    Bitmap bitmap = BitmapUtils.getPreviewBitmap(puzzleActivity.sourceBitmap);
                    AppVariant.showUnlockDialog(getActivity(), bitmap);
                } else {
                    Intent intent = new Intent("show_prime_view");
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                }
            } else {
                // Recycling the thumbnail and dropping its source makes prepareThumbnail rebuild
                // both the next time a list opens.
                recycleBitmap(thumbnail);
                thumbnailSource = null;

                currentFilterMode = FilterMode.None;
                currentFilterIndex = -1;

                if (filtersLayout != null) {
                    filtersLayout.setVisibility(View.GONE);
                }

                // Cancelling also keeps a late result from overwriting the pieces, since AsyncTask
                // calls onCancelled instead of onPostExecute once a task is cancelled.
                if (vintageTask != null) {
                    vintageTask.cancel(true);
                    vintageTask = null;
                }
                if (processorTask != null) {
                    processorTask.cancel(true);
                    processorTask = null;
                }
                if (filterTask != null) {
                    filterTask.cancel(true);
                    filterTask = null;
                }

                // Highlights are cleared while the adapter fields still exist; releaseAdapters,
                // called later, nulls them.
                clearAdapterSelection();

                hideOptionsLayout();
                if (progressText != null) {
                    progressText.setVisibility(View.GONE);
                }

                releaseAdapters();
                // Puts the activity back into its default editing layout, which hides the filter
                // panel's bottomMenu.
                restoreEditorView();
            }

            return adRequired;
        } catch (Exception | OutOfMemoryError fatal) {
            // On any failure the same teardown is retried inside its own guard. The method then
            // returns false, so the caller proceeds as if no unlock were needed.
            try {
                recycleBitmap(thumbnail);
                thumbnailSource = null;

                currentFilterMode = FilterMode.None;
                currentFilterIndex = -1;

                if (filtersLayout != null) {
                    filtersLayout.setVisibility(View.GONE);
                }

                if (vintageTask != null) {
                    vintageTask.cancel(true);
                    vintageTask = null;
                }
                if (processorTask != null) {
                    processorTask.cancel(true);
                    processorTask = null;
                }
                if (filterTask != null) {
                    filterTask.cancel(true);
                    filterTask = null;
                }

                clearAdapterSelection();

                hideOptionsLayout();
                if (progressText != null) {
                    progressText.setVisibility(View.GONE);
                }

                releaseAdapters();
                restoreEditorView();
            } catch (Exception | OutOfMemoryError ignored) {
            }

            return false;
        }
    }

    /**
     * Marks the Art tab as open. The backToType click first closes the previous list and recycles
     * the thumbnail. Then every tab loses its highlight and flag before Art gets both. The list
     * itself is filled by setupArtAdapter.
     */
    public final void selectArtTab() {
        if (backToType != null) backToType.performClick();

        resetTabBackgrounds();
        if (artText != null)
            artText.setBackgroundResource(R.drawable.item_tab_select_bg);

        artTabSelected = true;
    }

    /**
     * The Halo counterpart of selectArtTab. The list is filled afterwards by setupHaloAdapter.
     */
    public final void selectHaloTab() {
        if (backToType != null) backToType.performClick();

        resetTabBackgrounds();
        if (haloText != null)
            haloText.setBackgroundResource(R.drawable.item_tab_select_bg);

        haloTabSelected = true;
    }

    /**
     * The full reset run one second after an edit error. It tears down tasks, adapters and the
     * filter UI, then writes every original back regardless of the selected piece. The two blocks
     * are guarded separately, so a failure in the teardown still lets the pieces be restored.
     */
    public void resetFilters() {
        try {
            recycleBitmap(thumbnail);
            thumbnailSource = null;

            currentFilterMode = FilterMode.None;
            currentFilterIndex = -1;

            if (filtersLayout != null) {
                filtersLayout.setVisibility(View.GONE);
            }

            if (vintageTask != null) {
                vintageTask.cancel(true);
                vintageTask = null;
            }
            if (processorTask != null) {
                processorTask.cancel(true);
                processorTask = null;
            }
            if (filterTask != null) {
                filterTask.cancel(true);
                filterTask = null;
            }

            clearAdapterSelection();

            hideOptionsLayout();
            if (progressText != null) {
                progressText.setVisibility(View.GONE);
            }

            releaseAdapters();
            restoreEditorView();
        } catch (Exception | OutOfMemoryError ignored) {
        }
        try {
            // With one photo, pieces 0 and 1 both show original 0. With several, piece i gets
            // original i.
            if (selectedPaths.size() == 1) {
                puzzleActivity.updatePieceBitmap(0, puzzleActivity.originalBitmaps.get(0));
                puzzleActivity.updatePieceBitmap(1, puzzleActivity.originalBitmaps.get(0));
                puzzleActivity.pieceBitmaps.set(0, puzzleActivity.originalBitmaps.get(0));
            } else {
                for (int i = 0; i < selectedPaths.size(); i++) {
                    puzzleActivity.updatePieceBitmap(i, puzzleActivity.originalBitmaps.get(i));
                    puzzleActivity.pieceBitmaps.set(i, puzzleActivity.originalBitmaps.get(i));
                }
            }
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    /**
     * The four built-in adapters expose selectedIndex directly and are redrawn only when
     * something was selected. The store adapters clear themselves through clearSelection.
     */
    public void clearAdapterSelection() {
        // -1 is the no-selection value. The same field receives currentFilterIndex when an adapter
        // is rebuilt for the current mode.
        if (fruitAdapter != null && fruitAdapter.selectedIndex != -1) {
            fruitAdapter.selectedIndex = -1;
            fruitAdapter.notifyDataSetChanged();
        }

        if (artAdapter != null && artAdapter.selectedIndex != -1) {
            artAdapter.selectedIndex = -1;
            artAdapter.notifyDataSetChanged();
        }

        if (haloAdapter != null && haloAdapter.selectedIndex != -1) {
            haloAdapter.selectedIndex = -1;
            haloAdapter.notifyDataSetChanged();
        }

        if (vintageAdapter != null && vintageAdapter.selectedIndex != -1) {
            vintageAdapter.selectedIndex = -1;
            vintageAdapter.notifyDataSetChanged();
        }

        // The store adapters are asked to clear themselves unconditionally; how they redraw is up
        // to each adapter.
        if (foodieAdapter != null) {
            foodieAdapter.clearSelection();
        }

        if (portraitBAdapter != null) {
            portraitBAdapter.clearSelection();
        }

        if (portraitMAdapter != null) {
            portraitMAdapter.clearSelection();
        }

        if (seasideAdapter != null) {
            seasideAdapter.clearSelection();
        }

        if (stillLifeAdapter != null) {
            stillLifeAdapter.clearSelection();
        }

        if (architectureAdapter != null) {
            architectureAdapter.clearSelection();
        }

        if (outsideVAdapter != null) {
            outsideVAdapter.clearSelection();
        }

        if (seasonAdapter != null) {
            seasonAdapter.clearSelection();
        }

        if (natureAdapter != null) {
            natureAdapter.clearSelection();
        }

        if (qualityAdapter != null) {
            qualityAdapter.clearSelection();
        }

        if (polaroidAdapter != null) {
            polaroidAdapter.clearSelection();
        }

        if (blackWhite2Adapter != null) {
            blackWhite2Adapter.clearSelection();
        }

        if (delicacyAdapter != null) {
            delicacyAdapter.clearSelection();
        }

        if (fantasticAdapter != null) {
            fantasticAdapter.clearSelection();
        }

        if (filmAdapter != null) {
            filmAdapter.clearSelection();
        }

        if (retro2Adapter != null) {
            retro2Adapter.clearSelection();
        }
    }

    /**
     * bottomLayout is borrowed from the activity in onActivityCreated, so it is null before that,
     * or when puzzleActivity was null at that time.
     */
    public final void hideOptionsLayout() {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rasterises a drawable into a new bitmap of the given size. Non-opaque drawables get
     * ARGB_4444 and opaque ones RGB_565, both two bytes per pixel, so a 1000 × 800 result takes
     * about 1.6 MB. It returns null when the allocation fails, so callers receive null rather than
     * an exception.
     */
    public Bitmap renderDrawable(Drawable toolbox, int width, int height) {
        Bitmap.Config config = toolbox.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444
                : Bitmap.Config.RGB_565;
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing; a drawable starts with empty bounds and would draw
        // nothing into the canvas.
        toolbox.setBounds(0, 0, width, height);
        toolbox.draw(canvas);

        return bitmap;
    }

    public final void logFilterSelection(String filterName) {
        currentFilterMode.ordinal();
        currentFilterMode.toString().toLowerCase();
        filterName.toLowerCase();
        getContext();
        boolean debug = AppConfig.debug;
    }

    /**
     * Builds the small preview bitmap that the built-in adapters render from, and returns early
     * while a live thumbnail exists. Otherwise it copies the selected original into
     * thumbnailSource and scales it down. With no piece selected, thumbnailSource keeps its
     * previous value, so after a reset (null) the method reports an edit error. Any failure,
     * including an allocation error, ends in sendEditErrorBroadcast.
     */
    public void prepareThumbnail() {
        try {
            if (thumbnail != null && !thumbnail.isRecycled()) {
                return;
            }

            boolean failed = true;
            int index = puzzleActivity.getSelectedIndex();
            if (index != -1) {
                // The original is copied, not shared, so recycling thumbnail or dropping
                // thumbnailSource never affects originalBitmaps.
                thumbnailSource = puzzleActivity.originalBitmaps.get(index).copy(puzzleActivity.originalBitmaps.get(index).getConfig(), true);
            }

            if (thumbnailSource != null && !thumbnailSource.isRecycled()) {
                int width = thumbnailSource.getWidth(), height = thumbnailSource.getHeight();
                boolean widthLarger = width > height;

                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The limits are 46 × 60 dp, each converted to pixels, truncated and then doubled.
                // At density 2.0 they are 184 and 240 pixels.
                int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, dm) * 2;
                int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, dm) * 2;
                float scale = 1.0f;
                // Only images beyond a limit are scaled. A wider image is scaled to the height
                // limit, otherwise to the width limit. Example at density 2.0: a 1000 × 800 photo
                // is wider, so scale = 240 / 800 = 0.3 and the thumbnail is 300 × 240.
                if (!(width <= maxWidth && height <= maxHeight)) {
                    if (widthLarger) {
                        scale = 1.0f * maxHeight / height;
                    } else {
                        scale = 1.0f * maxWidth / width;
                    }
                }

                try {
                    if (scale < 1.0f) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);

                        thumbnail = Bitmap.createBitmap(thumbnailSource, 0, 0, width, height, matrix, true);
                    } else {
                        // Small images are copied instead of reused, so the thumbnail can be
                        // recycled on its own.
                        thumbnail = thumbnailSource.copy(thumbnailSource.getConfig(), true);
                    }
                    failed = false;
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }

            // failed stays true when there was no source or when creating the thumbnail threw.
            // Either way the edit-error broadcast leads to a full reset a second later.
            if (failed) {
                sendEditErrorBroadcast();
            }
        } catch (Exception | OutOfMemoryError e) {
            sendEditErrorBroadcast();
        }
    }

    /**
     * Maps a store filter name to its tab layout, clicks it, and 200 ms later scrolls the tab
     * strip to that tab through the decor view. selectedLayout is not cleared first, so a name
     * matching no branch re-clicks the layout left from the previous call, if any.
     */
    public void selectFilterByName(String filtername) {
        if ("outside_r".equals(filtername)) {
            selectedLayout = outsideRLayout;
        } else if ("blackwhite".equals(filtername)) {
            selectedLayout = blackWhiteLayout;
        } else if ("life_1".equals(filtername)) {
            selectedLayout = lifeLayout;
        } else if ("portrait_b".equals(filtername)) {
            selectedLayout = portraitBLayout;
        } else if ("portrait_m".equals(filtername)) {
            selectedLayout = portraitMLayout;
        } else if ("seaside_a_1".equals(filtername)) {
            selectedLayout = seasideLayout;
        } else if ("foodie_a".equals(filtername)) {
            selectedLayout = foodieLayout;
        } else if ("stilllife_c".equals(filtername)) {
            selectedLayout = stillLifeLayout;
        } else if ("architecture_m".equals(filtername)) {
            selectedLayout = architectureLayout;
        } else if ("outside_v".equals(filtername)) {
            selectedLayout = outsideVLayout;
        } else if ("season".equals(filtername)) {  // Season filter
            selectedLayout = seasonLayout;
        } else if ("nature".equals(filtername)) {  // Nature filter
            selectedLayout = natureLayout;
        } else if ("quality".equals(filtername)) {  // Quality filter
            selectedLayout = qualityLayout;
        } else if ("polaroid".equals(filtername)) {  // Polaroid filter
            selectedLayout = polaroidLayout;
        } else if ("blackwhite_2".equals(filtername)) {  // Blackwhite2 filter
            selectedLayout = blackWhite2Layout;
        } else if ("delicacy".equals(filtername)) {  // Delicacy filter
            selectedLayout = delicacyLayout;
        } else if ("fantastic".equals(filtername)) {  // Fantastic filter
            selectedLayout = fantasticLayout;
        } else if ("film".equals(filtername)) {  // Film filter
            selectedLayout = filmLayout;
        } else if ("retro_2".equals(filtername)) {  // Retro2 filter
            selectedLayout = retro2Layout;
        }

        // A group hidden by its preference has a null layout, and then nothing is clicked or
        // scrolled.
        if (selectedLayout != null) {
            selectedLayout.performClick();
            try {
                // The runnable reads selectedLayout and tabScroll when it runs, after the click
                // has been handled. Failures while posting it are ignored.
                puzzleActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tabScroll != null) {
                            tabScroll.scrollTo(selectedLayout.getLeft(), 0);
                        }
                    }
                }, 200);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Fills the filter list with Art previews. prepareThumbnail must run first because the adapter
     * is built from thumbnail. The adapter also gets the activity's bottomMenu and menuContainer.
     * If Art is the group last applied, its highlight is restored from currentFilterIndex.
     */
    public void setupArtAdapter() {
        prepareThumbnail();

        ArtFilterAdapter adapter = new ArtFilterAdapter(getContext(), thumbnail, this);
        artAdapter = adapter;
        adapter.nameLayout = puzzleActivity.bottomMenu;
        adapter.compareLayout = puzzleActivity.menuContainer;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Art, adapter);
        }

        if (currentFilterMode == FilterMode.Art) {
            artAdapter.selectedIndex = currentFilterIndex;
            artAdapter.notifyDataSetChanged();
        }
        filtersList.setAdapter(artAdapter);
    }

    /**
     * Reopens whichever tab flag is set. The flags are checked in a fixed order, so only the first
     * one that is set counts. Each flag is cleared before performClick, because the built-in tab
     * handlers in onClick return early while their flag is set. tabScroll is used without a null
     * check, so this must run while the view exists.
     */
    public void reselectCurrentTab() {
        if (vintageTabSelected) {
            vintageTabSelected = false;
            if (vintageLayout != null) {
                vintageLayout.performClick();
                tabScroll.scrollTo(vintageLayout.getLeft(), 0);
            }
        } else if (fruitTabSelected) {
            // Because fruitTabSelected starts true, a call before any tab was opened lands here
            // and opens the Fruit list.
            fruitTabSelected = false;
            if (fruitLayout != null) {
                fruitLayout.performClick();
                tabScroll.scrollTo(fruitLayout.getLeft(), 0);
            }
        } else if (artTabSelected) {
            artTabSelected = false;
            if (artLayout != null) {
                artLayout.performClick();
                tabScroll.scrollTo(artLayout.getLeft(), 0);
            }
        } else if (haloTabSelected) {
            haloTabSelected = false;
            if (haloLayout != null) {
                haloLayout.performClick();
                tabScroll.scrollTo(haloLayout.getLeft(), 0);
            }
        } else if (outsideRTabSelected) {
            outsideRTabSelected = false;
            if (outsideRLayout != null) {
                outsideRLayout.performClick();
                tabScroll.scrollTo(outsideRLayout.getLeft(), 0);
            }
        } else if (blackWhiteTabSelected) {
            blackWhiteTabSelected = false;
            if (blackWhiteLayout != null) {
                blackWhiteLayout.performClick();
                tabScroll.scrollTo(blackWhiteLayout.getLeft(), 0);
            }
        } else if (lifeTabSelected) {
            lifeTabSelected = false;
            if (lifeLayout != null) {
                lifeLayout.performClick();
                tabScroll.scrollTo(lifeLayout.getLeft(), 0);
            }
        } else if (portraitBTabSelected) {
            portraitBTabSelected = false;
            if (portraitBLayout != null) {
                portraitBLayout.performClick();
                tabScroll.scrollTo(portraitBLayout.getLeft(), 0);
            }
        } else if (portraitMTabSelected) {
            portraitMTabSelected = false;
            if (portraitMLayout != null) {
                portraitMLayout.performClick();
                tabScroll.scrollTo(portraitMLayout.getLeft(), 0);
            }
        } else if (seasideTabSelected) {
            seasideTabSelected = false;
            if (seasideLayout != null) {
                seasideLayout.performClick();
                tabScroll.scrollTo(seasideLayout.getLeft(), 0);
            }
        } else if (foodieTabSelected) {
            foodieTabSelected = false;
            if (foodieLayout != null) {
                foodieLayout.performClick();
                tabScroll.scrollTo(foodieLayout.getLeft(), 0);
            }
        } else if (stillLifeTabSelected) {
            stillLifeTabSelected = false;
            if (stillLifeLayout != null) {
                stillLifeLayout.performClick();
                tabScroll.scrollTo(stillLifeLayout.getLeft(), 0);
            }
        } else if (architectureTabSelected) {
            architectureTabSelected = false;
            if (architectureLayout != null) {
                architectureLayout.performClick();
                tabScroll.scrollTo(architectureLayout.getLeft(), 0);
            }
        } else if (outsideVTabSelected) {
            outsideVTabSelected = false;
            if (outsideVLayout != null) {
                outsideVLayout.performClick();
                tabScroll.scrollTo(outsideVLayout.getLeft(), 0);
            }
        } else if (seasonTabSelected) {
            seasonTabSelected = false;
            if (seasonLayout != null) {
                seasonLayout.performClick();
                tabScroll.scrollTo(seasonLayout.getLeft(), 0);
            }
        } else if (natureTabSelected) {
            natureTabSelected = false;
            if (natureLayout != null) {
                natureLayout.performClick();
                tabScroll.scrollTo(natureLayout.getLeft(), 0);
            }
        } else if (qualityTabSelected) {
            qualityTabSelected = false;
            if (qualityLayout != null) {
                qualityLayout.performClick();
                tabScroll.scrollTo(qualityLayout.getLeft(), 0);
            }
        } else if (polaroidTabSelected) {
            polaroidTabSelected = false;
            if (polaroidLayout != null) {
                polaroidLayout.performClick();
                tabScroll.scrollTo(polaroidLayout.getLeft(), 0);
            }
        } else if (blackWhite2TabSelected) {
            blackWhite2TabSelected = false;
            if (blackWhite2Layout != null) {
                blackWhite2Layout.performClick();
                tabScroll.scrollTo(blackWhite2Layout.getLeft(), 0);
            }
        } else if (delicacyTabSelected) {
            delicacyTabSelected = false;
            if (delicacyLayout != null) {
                delicacyLayout.performClick();
                tabScroll.scrollTo(delicacyLayout.getLeft(), 0);
            }
        } else if (fantasticTabSelected) {
            fantasticTabSelected = false;
            if (fantasticLayout != null) {
                fantasticLayout.performClick();
                tabScroll.scrollTo(fantasticLayout.getLeft(), 0);
            }
        } else if (filmTabSelected) {
            filmTabSelected = false;
            if (filmLayout != null) {
                filmLayout.performClick();
                tabScroll.scrollTo(filmLayout.getLeft(), 0);
            }
        } else if (retro2TabSelected) {
            retro2TabSelected = false;
            if (retro2Layout != null) {
                retro2Layout.performClick();
                tabScroll.scrollTo(retro2Layout.getLeft(), 0);
            }
        }
    }

    /**
     * The Halo counterpart of setupArtAdapter. It builds the adapter on the current thumbnail and
     * restores its highlight when Halo was applied last.
     */
    public void setupHaloAdapter() {
        prepareThumbnail();

        HaloFilterAdapter adapter = new HaloFilterAdapter(getContext(), thumbnail, this);
        haloAdapter = adapter;
        adapter.nameLayout = puzzleActivity.bottomMenu;
        adapter.compareLayout = puzzleActivity.menuContainer;
        if (adapterMap != null) {
            adapterMap.put(FilterMode.Halo, adapter);
        }

        if (currentFilterMode == FilterMode.Halo) {
            haloAdapter.selectedIndex = currentFilterIndex;
            haloAdapter.notifyDataSetChanged();
        }
        filtersList.setAdapter(haloAdapter);
    }

    /**
     * Returns the host activity to its default editing state: editMode 0, the first pager page,
     * bottomMenu hidden, and the pager resized to full width and 50 dp high. The cast requires the
     * pager's layout params to be LinearLayout.LayoutParams.
     */
    public void restoreEditorView() {
        if (puzzleActivity != null) {
            puzzleActivity.editMode = 0;
            puzzleActivity.viewPager.setCurrentItem(0);
            puzzleActivity.bottomMenu.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) puzzleActivity.viewPager.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = DensityUtils.dp2px(50f);
            puzzleActivity.viewPager.setLayoutParams(params);
        }
    }

    /**
     * Handles position 0 (no filter). It puts the originals back on the selected piece, or on
     * every piece when none is selected, hides the options panel, and clears adRequired because
     * nothing is applied any more. Unlike the apply paths, it sends no update_filter_bitmap
     * broadcast.
     */
    public void restoreOriginalBitmaps() {
        try {
            int currentVisiblePagerIndex = puzzleActivity.getSelectedIndex();
            if (selectedPaths.size() == 1) {
                if (currentVisiblePagerIndex != -1) {
                    puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, puzzleActivity.originalBitmaps.get(currentVisiblePagerIndex));
                    puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, puzzleActivity.originalBitmaps.get(currentVisiblePagerIndex));
                } else {
                    // With one photo and no selection, both pieces 0 and 1 receive original 0,
                    // matching the other single-photo write-backs.
                    puzzleActivity.updatePieceBitmap(0, puzzleActivity.originalBitmaps.get(0));
                    puzzleActivity.updatePieceBitmap(1, puzzleActivity.originalBitmaps.get(0));
                    puzzleActivity.pieceBitmaps.set(0, puzzleActivity.originalBitmaps.get(0));
                }
            } else {
                if (currentVisiblePagerIndex != -1) {
                    puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, puzzleActivity.originalBitmaps.get(currentVisiblePagerIndex));
                    puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, puzzleActivity.originalBitmaps.get(currentVisiblePagerIndex));
                } else {
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        puzzleActivity.updatePieceBitmap(i, puzzleActivity.originalBitmaps.get(i));
                        puzzleActivity.pieceBitmaps.set(i, puzzleActivity.originalBitmaps.get(i));
                    }
                }
            }

            hideOptionsLayout();
            // Cleared last, so an exception in the write-back above leaves adRequired as it was.
            adRequired = false;
        } catch (Exception ignored) {
        }
    }

    /**
     * Null and already-recycled bitmaps are skipped, so calling this twice on the same bitmap has
     * no further effect. Other exceptions are swallowed.
     */
    public void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Releases the listed adapters one by one and nulls each field, so clearAdapterSelection and
     * the list setup later see null and build anew. adapterMap is also cleared and set to null.
     * Since every put into it is guarded, no adapter is recorded in it after this runs.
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

        if (adapterMap != null) {
            adapterMap.clear();
            adapterMap = null;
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
     * setProgress here does not come from the user, so IntensitySeekListener only resets the label
     * and skips blending. A new filter therefore starts at defaultProgress.
     */
    public final void resetSeekBar() {
        if (seekBar != null) {
            seekBar.setProgress(defaultProgress);
        }
    }

    /**
     * Clears every tab highlight and every selection flag. Callers then highlight and flag the one
     * tab they open. Text views that were not found are skipped, but all flags are cleared
     * regardless.
     */
    public final void resetTabBackgrounds() {
        if (vintageText != null) {
            vintageText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (fruitText != null) {
            fruitText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (artText != null) {
            artText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (haloText != null) {
            haloText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (outsideRText != null) {
            outsideRText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (blackWhiteText != null) {
            blackWhiteText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (lifeText != null) {
            lifeText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (portraitBText != null) {
            portraitBText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (portraitMText != null) {
            portraitMText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (seasideText != null) {
            seasideText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (foodieText != null) {
            foodieText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (stillLifeText != null) {
            stillLifeText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (architectureText != null) {
            architectureText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (outsideVText != null) {
            outsideVText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (seasonText != null) {
            seasonText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (natureText != null) {
            natureText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (qualityText != null) {
            qualityText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (polaroidText != null) {
            polaroidText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (blackWhite2Text != null) {
            blackWhite2Text.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (delicacyText != null) {
            delicacyText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (fantasticText != null) {
            fantasticText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (filmText != null) {
            filmText.setBackgroundResource(R.drawable.item_tab_bg);
        }
        if (retro2Text != null) {
            retro2Text.setBackgroundResource(R.drawable.item_tab_bg);
        }

        vintageTabSelected = false;
        fruitTabSelected = false;
        artTabSelected = false;
        haloTabSelected = false;
        outsideRTabSelected = false;
        blackWhiteTabSelected = false;
        lifeTabSelected = false;
        portraitBTabSelected = false;
        portraitMTabSelected = false;
        seasideTabSelected = false;
        foodieTabSelected = false;
        stillLifeTabSelected = false;
        architectureTabSelected = false;
        outsideVTabSelected = false;
        seasonTabSelected = false;
        natureTabSelected = false;
        qualityTabSelected = false;
        polaroidTabSelected = false;
        blackWhite2TabSelected = false;
        delicacyTabSelected = false;
        fantasticTabSelected = false;
        filmTabSelected = false;
        retro2TabSelected = false;
    }

    /**
     * Raises the "edit error" action that filterReceiver handles with a toast and, one second
     * later, a full resetFilters. It dereferences getActivity, so the fragment must be attached.
     */
    public void sendEditErrorBroadcast() {
        Intent intent = new Intent("edit error");
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    /**
     * The options panel holds the activity's intensity controls borrowed in onActivityCreated. The
     * apply paths open it once their result is shown.
     */
    public final void showOptionsLayout() {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when the applied item is tapped again: it flips the panel between visible and gone
     * without re-filtering.
     */
    public final void toggleOptionsLayout() {
        if (bottomLayout != null) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                hideOptionsLayout();
            } else {
                showOptionsLayout();
            }
        }
    }

    @Override
    public void onShowCompareButton() {
        // isShown is false while the button or any ancestor is hidden, so the button is made
        // visible in both cases.
        if (puzzleActivity.confirmButton != null && !puzzleActivity.confirmButton.isShown()) {
            puzzleActivity.confirmButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers filterReceiver for the three actions, passing RECEIVER_NOT_EXPORTED to
     * AppConfig.registerReceiver. onDestroy unregisters it, so the two calls must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("all_download_successful");
        filter.addAction("edit error");
        filter.addAction("filter_apply");
        AppConfig.registerReceiver(getActivity(), filterReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained root view is returned as is, so the layout is inflated only after
        // onDestroyView has cleared the field.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_fliter, container, false);
        }
        // The dialog survives view recreation; it is created only once per fragment instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        return rootView;
    }

    /**
     * Binds all views and listeners once the activity exists. Activity-owned views come first,
     * then the built-in tabs and their badges, the list, the store badges, the store tabs gated by
     * preferences, the seek bar listener and finally the tab labels.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When puzzleActivity is null these views stay null, and the methods using them skip their
        // work.
        if (puzzleActivity != null) {
            bottomLayout = puzzleActivity.filterBottomLayout;
            touchLayout = puzzleActivity.filterTouchLayout;
            progressText = puzzleActivity.filterProgressText;
            seekBar = puzzleActivity.filterSeekBar;
        }

        filtersLayout = rootView.findViewById(R.id.filters_layout);
        backToType = rootView.findViewById(R.id.filters_back_to_type);

        shopLayout = rootView.findViewById(R.id.filter_shop);

        vintageLayout = rootView.findViewById(R.id.filters_vintage);
        fruitLayout = rootView.findViewById(R.id.filters_fruit);
        artLayout = rootView.findViewById(R.id.filters_art);
        haloLayout = rootView.findViewById(R.id.filters_halo);

        artDownload = rootView.findViewById(R.id.download_art);
        haloDownload = rootView.findViewById(R.id.download_halo);
        // Art and Halo badges disappear once their resources exist. Tapping those tabs without
        // resources starts a download instead of opening a list.
        boolean artDownloaded = FilterResourceUtils.isArtFilterDownloaded(getContext().getApplicationContext());
        boolean haloDownloaded = FilterResourceUtils.isHaloFilterDownloaded(getContext().getApplicationContext());
        if (artDownloaded) {
            artDownload.setVisibility(View.GONE);
        }
        if (haloDownloaded) {
            haloDownload.setVisibility(View.GONE);
        }

        outsideRDownload = rootView.findViewById(R.id.download_outside_r);
        blackWhiteDownload = rootView.findViewById(R.id.download_blackwhite);
        lifeDownload = rootView.findViewById(R.id.download_life_f);
        portraitBDownload = rootView.findViewById(R.id.download_portrait_b);
        portraitMDownload = rootView.findViewById(R.id.download_portrait_m);
        seasideDownload = rootView.findViewById(R.id.download_seaside_a);
        foodieDownload = rootView.findViewById(R.id.download_foodie_a);
        stillLifeDownload = rootView.findViewById(R.id.download_stilllife_c);
        architectureDownload = rootView.findViewById(R.id.download_architecture_m);
        outsideVDownload = rootView.findViewById(R.id.download_outside_v);
        seasonDownload = rootView.findViewById(R.id.download_season);
        natureDownload = rootView.findViewById(R.id.download_nature);
        qualityDownload = rootView.findViewById(R.id.download_quality);
        polaroidDownload = rootView.findViewById(R.id.download_polaroid);
        blackWhite2Download = rootView.findViewById(R.id.download_blackwhite_2);
        delicacyDownload = rootView.findViewById(R.id.download_delicacy);
        fantasticDownload = rootView.findViewById(R.id.download_fantastic);
        filmDownload = rootView.findViewById(R.id.download_film);
        retro2Download = rootView.findViewById(R.id.download_retro_2);

        // Only the four built-in tabs, the shop entry and the back button use this fragment's
        // onClick; the store tabs get their own listeners below.
        fruitLayout.setOnClickListener(this);
        artLayout.setOnClickListener(this);
        vintageLayout.setOnClickListener(this);
        haloLayout.setOnClickListener(this);

        shopLayout.setOnClickListener(this);
        backToType.setOnClickListener(this);

        if (touchLayout != null) {
            // Touches on the activity's touch layout go to FilterTouchListener, which receives
            // this fragment.
            touchLayout.setOnTouchListener(new FilterTouchListener(this));
        }

        filtersList = rootView.findViewById(R.id.filters_list);
        // Items are laid out horizontally and not reversed. SpeedLinearLayoutManager comes from
        // the common helper package.
        filtersList.setHasFixedSize(true);
        SpeedLinearLayoutManager layoutManager = new SpeedLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        filtersList.setLayoutManager(layoutManager);

        // Position i of FilterShop.filterNames decides the badge of the i-th store group in this
        // sequence (outside_r first, retro_2 at 18), so the two orders must agree.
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
        // Season
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(10))) {
            seasonDownload.setVisibility(View.GONE);
        }
        // Nature
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(11))) {
            natureDownload.setVisibility(View.GONE);
        }
        // Quality
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(12))) {
            qualityDownload.setVisibility(View.GONE);
        }
        // Polaroid
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(13))) {
            polaroidDownload.setVisibility(View.GONE);
        }
        // Blackwhite2
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(14))) {
            blackWhite2Download.setVisibility(View.GONE);
        }
        // Delicacy
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(15))) {
            delicacyDownload.setVisibility(View.GONE);
        }
        // Fantastic
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(16))) {
            fantasticDownload.setVisibility(View.GONE);
        }
        // Film
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(17))) {
            filmDownload.setVisibility(View.GONE);
        }
        // Retro_2
        if (FilterShop.isDownloaded(getActivity(), FilterShop.filterNames.get(18))) {
            retro2Download.setVisibility(View.GONE);
        }

        // Each store tab is wired and shown only when its preference int equals 1, which is also
        // the default for a missing key. Any other value leaves the layout field null, which is
        // why the receiver, selectFilterByName, reselectCurrentTab and onActivityResult test these
        // fields for null.
        SharedPreferences launchIntentPrefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        int outsideRVisible = launchIntentPrefs.getInt("outside_r", 1);
        int blackWhiteVisible = launchIntentPrefs.getInt("blackwhite", 1);
        int lifeVisible = launchIntentPrefs.getInt("life_1", 1);
        int portraitBVisible = launchIntentPrefs.getInt("portrait_b", 1);
        int portraitMVisible = launchIntentPrefs.getInt("portrait_m", 1);
        int seasideVisible = launchIntentPrefs.getInt("seaside_a_1", 1);
        int foodieVisible = launchIntentPrefs.getInt("foodie_a", 1);
        int stillLifeVisible = launchIntentPrefs.getInt("stilllife_c", 1);
        int architectureVisible = launchIntentPrefs.getInt("architecture_m", 1);
        int outsideVVisible = launchIntentPrefs.getInt("outside_v", 1);
        int seasonVisible = launchIntentPrefs.getInt("season", 1);
        int natureVisible = launchIntentPrefs.getInt("nature", 1);
        int qualityVisible = launchIntentPrefs.getInt("quality", 1);
        int polaroidVisible = launchIntentPrefs.getInt("polaroid", 1);
        int blackwhite2Visible = launchIntentPrefs.getInt("blackwhite_2", 1);
        int delicacyVisible = launchIntentPrefs.getInt("delicacy", 1);
        int fantasticVisible = launchIntentPrefs.getInt("fantastic", 1);
        int filmVisible = launchIntentPrefs.getInt("film", 1);
        int retro2Visible = launchIntentPrefs.getInt("retro_2", 1);

        // Each store tab gets its own listener object holding this fragment. That listener ends in
        // the matching onXFilterSelected callbacks through the adapter it installs.
        if (outsideRVisible == 1) {
            try {
                outsideRLayout = rootView.findViewById(R.id.filters_outside_r);
                outsideRLayout.setOnClickListener(new OutsideRClickListener(this));
            } catch (Exception ignored) {
            }
            outsideRLayout.setVisibility(View.VISIBLE);
        }
        if (blackWhiteVisible == 1) {
            try {
                blackWhiteLayout = rootView.findViewById(R.id.filters_blackwhite);
                blackWhiteLayout.setOnClickListener(new BlackWhiteClickListener(this));
            } catch (Exception ignored) {
            }
            blackWhiteLayout.setVisibility(View.VISIBLE);
        }
        if (lifeVisible == 1) {
            try {
                lifeLayout = rootView.findViewById(R.id.filters_life);
                lifeLayout.setOnClickListener(new LifeClickListener(this));
            } catch (Exception ignored) {
            }
            lifeLayout.setVisibility(View.VISIBLE);
        }
        if (portraitBVisible == 1) {
            try {
                portraitBLayout = rootView.findViewById(R.id.filters_portrait_b);
                portraitBLayout.setOnClickListener(new PortraitBClickListener(this));
            } catch (Exception ignored) {
            }
            portraitBLayout.setVisibility(View.VISIBLE);
        }
        if (portraitMVisible == 1) {
            try {
                portraitMLayout = rootView.findViewById(R.id.filters_portrait_m);
                portraitMLayout.setOnClickListener(new PortraitMClickListener(this));
            } catch (Exception ignored) {
            }
            portraitMLayout.setVisibility(View.VISIBLE);
        }
        if (foodieVisible == 1) {
            try {
                foodieLayout = rootView.findViewById(R.id.filters_foodie_a);
                foodieLayout.setOnClickListener(new FoodieAClickListener(this));
            } catch (Exception ignored) {
            }
            foodieLayout.setVisibility(View.VISIBLE);
        }
        if (seasideVisible == 1) {
            try {
                seasideLayout = rootView.findViewById(R.id.filters_seaside_a);
                seasideLayout.setOnClickListener(new SeasideAClickListener(this));
            } catch (Exception ignored) {
            }
            seasideLayout.setVisibility(View.VISIBLE);
        }
        if (stillLifeVisible == 1) {
            try {
                stillLifeLayout = rootView.findViewById(R.id.filters_stilllife_c);
                stillLifeLayout.setOnClickListener(new StilllifeCClickListener(this));
            } catch (Exception ignored) {
            }
            stillLifeLayout.setVisibility(View.VISIBLE);
        }
        if (architectureVisible == 1) {
            try {
                architectureLayout = rootView.findViewById(R.id.filters_architecture_m);
                architectureLayout.setOnClickListener(new ArchitectureMClickListener(this));
            } catch (Exception ignored) {
            }
            architectureLayout.setVisibility(View.VISIBLE);
        }
        if (outsideVVisible == 1) {
            try {
                outsideVLayout = rootView.findViewById(R.id.filters_outside_v);
                outsideVLayout.setOnClickListener(new OutsideVClickListener(this));
            } catch (Exception ignored) {
            }
            outsideVLayout.setVisibility(View.VISIBLE);
        }
        if (seasonVisible == 1) {
            try {
                seasonLayout = rootView.findViewById(R.id.filters_season);
                seasonLayout.setOnClickListener(new SeasonClickListener(this));
            } catch (Exception ignored) {
            }
            seasonLayout.setVisibility(View.VISIBLE);
        }
        if (natureVisible == 1) {
            try {
                natureLayout = rootView.findViewById(R.id.filters_nature);
                natureLayout.setOnClickListener(new NatureClickListener(this));
            } catch (Exception ignored) {
            }
            natureLayout.setVisibility(View.VISIBLE);
        }
        if (qualityVisible == 1) {
            try {
                qualityLayout = rootView.findViewById(R.id.filters_quality);
                qualityLayout.setOnClickListener(new QualityClickListener(this));
            } catch (Exception ignored) {
            }
            qualityLayout.setVisibility(View.VISIBLE);
        }
        if (polaroidVisible == 1) {
            try {
                polaroidLayout = rootView.findViewById(R.id.filters_polaroid);
                polaroidLayout.setOnClickListener(new PolaroidClickListener(this));
            } catch (Exception ignored) {
            }
            polaroidLayout.setVisibility(View.VISIBLE);
        }
        if (blackwhite2Visible == 1) {
            try {
                blackWhite2Layout = rootView.findViewById(R.id.filters_blackwhite_2);
                blackWhite2Layout.setOnClickListener(new BlackWhite2ClickListener(this));
            } catch (Exception ignored) {
            }
            blackWhite2Layout.setVisibility(View.VISIBLE);
        }
        if (delicacyVisible == 1) {
            try {
                delicacyLayout = rootView.findViewById(R.id.filters_delicacy);
                delicacyLayout.setOnClickListener(new DelicacyClickListener(this));
            } catch (Exception ignored) {
            }
            delicacyLayout.setVisibility(View.VISIBLE);
        }
        if (fantasticVisible == 1) {
            try {
                fantasticLayout = rootView.findViewById(R.id.filters_fantastic);
                fantasticLayout.setOnClickListener(new FantasticClickListener(this));
            } catch (Exception ignored) {
            }
            fantasticLayout.setVisibility(View.VISIBLE);
        }
        if (filmVisible == 1) {
            try {
                filmLayout = rootView.findViewById(R.id.filters_film);
                filmLayout.setOnClickListener(new FilmClickListener(this));
            } catch (Exception ignored) {
            }
            filmLayout.setVisibility(View.VISIBLE);
        }
        if (retro2Visible == 1) {
            try {
                retro2Layout = rootView.findViewById(R.id.filters_retro_2);
                retro2Layout.setOnClickListener(new Retro2ClickListener(this));
            } catch (Exception ignored) {
            }
            retro2Layout.setVisibility(View.VISIBLE);
        }

        // The label starts at defaultProgress, the same value resetSeekBar restores.
        if (progressText != null) {
            progressText.setText(String.valueOf(defaultProgress));
        }
        if (seekBar != null) {
            // A single listener instance serves all groups. Its cached alphaScale depends only on
            // the seek bar's max.
            seekBar.setOnSeekBarChangeListener(new IntensitySeekListener());
        }

        tabScroll = rootView.findViewById(R.id.filter_tab_layout);

        vintageText = rootView.findViewById(R.id.filters_vintage_text);
        fruitText = rootView.findViewById(R.id.filters_fruit_text);
        artText = rootView.findViewById(R.id.filters_art_text);
        haloText = rootView.findViewById(R.id.filters_halo_text);
        outsideRText = rootView.findViewById(R.id.filters_outside_r_text);
        blackWhiteText = rootView.findViewById(R.id.filters_blackwhite_text);
        lifeText = rootView.findViewById(R.id.filters_life_text);
        portraitBText = rootView.findViewById(R.id.filters_portrait_b_text);
        portraitMText = rootView.findViewById(R.id.filters_portrait_m_text);
        seasideText = rootView.findViewById(R.id.filters_seaside_a_text);
        foodieText = rootView.findViewById(R.id.filters_foodie_a_text);
        stillLifeText = rootView.findViewById(R.id.filters_stilllife_c_text);
        architectureText = rootView.findViewById(R.id.filters_architecture_m_text);
        outsideVText = rootView.findViewById(R.id.filters_outside_v_text);
        seasonText = rootView.findViewById(R.id.filters_season_text);
        natureText = rootView.findViewById(R.id.filters_nature_text);
        qualityText = rootView.findViewById(R.id.filters_quality_text);
        polaroidText = rootView.findViewById(R.id.filters_polaroid_text);
        blackWhite2Text = rootView.findViewById(R.id.filters_blackwhite_2_text);
        delicacyText = rootView.findViewById(R.id.filters_delicacy_text);
        fantasticText = rootView.findViewById(R.id.filters_fantastic_text);
        filmText = rootView.findViewById(R.id.filters_film_text);
        retro2Text = rootView.findViewById(R.id.filters_retro_2_text);
    }

    /**
     * Handles the shop's reply. Request code 1 is the code used when onClick opens the shop.
     * Result code 1 with an apply_filter name clicks that tab and scrolls to it at once. The
     * layout is held in a local variable, so an unknown or hidden name does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && 1 == requestCode && data != null) {
            String apply_filter = data.getStringExtra("apply_filter");
            FrameLayout layout = null;
            if ("outside_r".equals(apply_filter)) {
                layout = outsideRLayout;
            } else if ("blackwhite".equals(apply_filter)) {
                layout = blackWhiteLayout;
            } else if ("life_1".equals(apply_filter)) {
                layout = lifeLayout;
            } else if ("portrait_b".equals(apply_filter)) {
                layout = portraitBLayout;
            } else if ("portrait_m".equals(apply_filter)) {
                layout = portraitMLayout;
            } else if ("seaside_a_1".equals(apply_filter)) {
                layout = seasideLayout;
            } else if ("foodie_a".equals(apply_filter)) {
                layout = foodieLayout;
            } else if ("stilllife_c".equals(apply_filter)) {
                layout = stillLifeLayout;
            } else if ("architecture_m".equals(apply_filter)) {
                layout = architectureLayout;
            } else if ("outside_v".equals(apply_filter)) {
                layout = outsideVLayout;
            } else if ("season".equals(apply_filter)) {  // Season filter
                layout = seasonLayout;
            } else if ("nature".equals(apply_filter)) {  // Nature filter
                layout = natureLayout;
            } else if ("quality".equals(apply_filter)) {  // Quality filter
                layout = qualityLayout;
            } else if ("polaroid".equals(apply_filter)) {  // Polaroid filter
                layout = polaroidLayout;
            } else if ("blackwhite_2".equals(apply_filter)) {  // Blackwhite2 filter
                layout = blackWhite2Layout;
            } else if ("delicacy".equals(apply_filter)) {  // Delicacy filter
                layout = delicacyLayout;
            } else if ("fantastic".equals(apply_filter)) {  // Fantastic filter
                layout = fantasticLayout;
            } else if ("film".equals(apply_filter)) {  // Film filter
                layout = filmLayout;
            } else if ("retro_2".equals(apply_filter)) {  // Retro2 filter
                layout = retro2Layout;
            }

            if (layout != null) {
                layout.performClick();
                if (tabScroll != null) {
                    tabScroll.scrollTo(layout.getLeft(), 0);
                }
            }
        }
    }

    /**
     * Dispatches taps on the four built-in tabs, the shop entry and the back button. A built-in
     * tab checks that its native processing library is loaded, returns early if already open,
     * closes the previous list through backToType, highlights itself and installs a fresh adapter
     * built on the thumbnail. Art and Halo first need downloaded resources; without them a
     * download starts when a network is available, otherwise a toast is shown.
     */
    @Override
    public void onClick(View v) {
        FrameLayout fruit = fruitLayout;
        if (v == fruit) {
            boolean processorUnsupported;
            if (fruit == fruit) {
                processorUnsupported = !NativeImageProcessor.isLoaded;
            } else if (vintageLayout == fruit) {
                processorUnsupported = !PhotoProcessing.isLoaded;
            } else {
                processorUnsupported = false;
            }

            // When the library is not loaded, only the unsupport_so_file toast is shown and the
            // tab stays closed.
            if (processorUnsupported) {
                if (getActivity() != null) {
                    try {
                        ToastUtils.makeText(getActivity(), R.string.unsupport_so_file, Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
                return;
            }

            // Fruit starts selected, so this returns until resetTabBackgrounds or
            // reselectCurrentTab clears the flag.
            if (fruitTabSelected) return;

            // The backToType click closes the previous list, clears highlights and recycles the
            // thumbnail, so prepareThumbnail below builds a fresh one for the new adapter.
            if (backToType != null) backToType.performClick();

            resetTabBackgrounds();
            if (fruitText != null)
                fruitText.setBackgroundResource(R.drawable.item_tab_select_bg);
            fruitTabSelected = true;

            filtersLayout.setVisibility(View.VISIBLE);

            prepareThumbnail();

            FruitFilterAdapter adapter = new FruitFilterAdapter(getContext(), thumbnail, this);
            fruitAdapter = adapter;
            adapter.nameLayout = puzzleActivity.bottomMenu;
            adapter.compareLayout = puzzleActivity.menuContainer;
            if (adapterMap != null) {
                adapterMap.put(FilterMode.Fruit, adapter);
            }

            // Reopening the group that is currently applied shows its applied item highlighted
            // again.
            if (currentFilterMode == FilterMode.Fruit) {
                fruitAdapter.selectedIndex = currentFilterIndex;
                fruitAdapter.notifyDataSetChanged();
            }
            filtersList.setAdapter(fruitAdapter);

            getContext();
            boolean debug = AppConfig.debug;

        } else if (v == artLayout) {
            // An already open Art tab is left alone. Otherwise the tab is highlighted first, then
            // the list is shown and filled.
            if (FilterResourceUtils.isArtFilterDownloaded(getContext().getApplicationContext())) {
                if (artTabSelected) return;

                selectArtTab();

                filtersLayout.setVisibility(View.VISIBLE);

                setupArtAdapter();
            } else if (AppConfig.isNetworkAvailable(getContext().getApplicationContext())) {
                // Art resources are fetched from filterUrls[0] with filterKeys[0] as
                // ArtFilters.zip into the art directory. ArtDownloadListener receives the outcome.
                FilterShop.download(getContext().getApplicationContext(), FilterResourceUtils.filterUrls[0],
                        FilterResourceUtils.getArtFilterDir(getContext().getApplicationContext()), "ArtFilters.zip",
                        FilterResourceUtils.filterKeys[0], new ArtDownloadListener(this), getActivity());
            } else if (getActivity() != null) {
                try {
                    ToastUtils.makeText(getActivity(), R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            }

            getContext();
            boolean debug = AppConfig.debug;

        } else {
            FrameLayout vintage = vintageLayout;
            if (v == vintage) {
                boolean processorUnsupported;
                if (fruit == vintage) {
                    processorUnsupported = !NativeImageProcessor.isLoaded;
                } else if (vintage == vintage) {
                    processorUnsupported = !PhotoProcessing.isLoaded;
                } else {
                    processorUnsupported = false;
                }
                if (processorUnsupported) {
                    if (getActivity() != null) {
                        try {
                            ToastUtils.makeText(getActivity(), R.string.unsupport_so_file, Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                    }
                    return;
                }

                // The same guard as for Fruit. Vintage starts unselected, so its first tap opens
                // the list.
                if (vintageTabSelected) return;

                if (backToType != null) backToType.performClick();

                resetTabBackgrounds();
                if (vintageText != null)
                    vintageText.setBackgroundResource(R.drawable.item_tab_select_bg);
                vintageTabSelected = true;

                filtersLayout.setVisibility(View.VISIBLE);

                prepareThumbnail();

                VintageFilterAdapter adapter = new VintageFilterAdapter(getContext(), thumbnail, this);
                vintageAdapter = adapter;
                adapter.nameLayout = puzzleActivity.bottomMenu;
                adapter.compareLayout = puzzleActivity.menuContainer;
                if (adapterMap != null) {
                    adapterMap.put(FilterMode.Vintage, adapter);
                }

                if (currentFilterMode == FilterMode.Vintage) {
                    vintageAdapter.selectedIndex = currentFilterIndex;
                    vintageAdapter.notifyDataSetChanged();
                }
                filtersList.setAdapter(vintageAdapter);

                getContext();
                boolean debug = AppConfig.debug;

            } else if (v == haloLayout) {
                if (FilterResourceUtils.isHaloFilterDownloaded(getContext().getApplicationContext())) {
                    if (haloTabSelected) return;

                    selectHaloTab();

                    filtersLayout.setVisibility(View.VISIBLE);

                    setupHaloAdapter();
                } else if (AppConfig.isNetworkAvailable(getContext().getApplicationContext())) {
                    // Halo resources come from filterUrls[1] with filterKeys[1] as HaloFilters.zip
                    // into the halo directory. HaloDownloadListener handles completion.
                    FilterShop.download(getContext().getApplicationContext(), FilterResourceUtils.filterUrls[1],
                            FilterResourceUtils.getHaloFilterDir(getContext().getApplicationContext()), "HaloFilters.zip",
                            FilterResourceUtils.filterKeys[1], new HaloDownloadListener(this), getActivity());
                } else if (getActivity() != null) {
                    try {
                        ToastUtils.makeText(getActivity(), R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }

                getContext();
                boolean debug = AppConfig.debug;

            } else if (v == shopLayout) {
                // The shop is started from the activity with request code 1, the code
                // onActivityResult checks. It uses the in and stay-alpha-out animations.
                Intent intent = new Intent(getActivity(), FilterShopActivity.class);
                getActivity().startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);

                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("editor_to_filter_store", true).apply();

                getContext();
                boolean debug = AppConfig.debug;

            } else if (v == backToType) {
                // Closing the list clears every highlight. When the map holds more than one entry,
                // it releases the adapter stored for the current mode. It also recycles the
                // thumbnail, so the next list starts from a new one.
                if (filtersLayout != null) {
                    filtersLayout.setVisibility(View.GONE);
                }

                clearAdapterSelection();

                if (adapterMap != null && adapterMap.size() > 1) {
                    ArrayList<ReleasableAdapter> farViews = new ArrayList<>();

                    for (Map.Entry<FilterMode, ReleasableAdapter> entry : adapterMap.entrySet()) {
                        FilterMode key = entry.getKey();

                        // Entries of other modes are skipped; only the adapter of the group last
                        // applied is released here.
                        if (!currentFilterMode.equals(key)) {
                            continue;
                        }

                        ReleasableAdapter recycleView = entry.getValue();
                        farViews.add(recycleView);
                        recycleView.release();
                    }
                    if (adapterMap != null) {
                        adapterMap.removeAll(farViews);
                        farViews.clear();
                    }
                }

                // The tab handlers click this button before building their adapter, so this
                // recycle is what forces each new list to get a fresh thumbnail.
                recycleBitmap(thumbnail);
            }
        }
    }

    /**
     * Unregisters the receiver registered in onCreate, then recycles the thumbnail and the last
     * blend bitmap. recycleBitmap skips null or already recycled bitmaps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unregisterReceiver(filterReceiver);

        recycleBitmap(thumbnail);
        recycleBitmap(blendBitmap);
    }

    /**
     * Drops references to the views, so the next onCreateView inflates a new layout and
     * onActivityCreated binds everything again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (rootView != null) {
            rootView = null;
        }

        if (shopLayout != null) {
            shopLayout = null;
        }

        if (tabScroll != null) {
            tabScroll = null;
        }

        if (filtersLayout != null) {
            filtersLayout = null;
        }

        if (backToType != null) {
            backToType = null;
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

        if (vintageText != null) {
            vintageText = null;
        }

        if (fruitText != null) {
            fruitText = null;
        }

        if (artText != null) {
            artText = null;
        }

        if (haloText != null) {
            haloText = null;
        }

        if (outsideRText != null) {
            outsideRText = null;
        }

        if (blackWhiteText != null) {
            blackWhiteText = null;
        }

        if (lifeText != null) {
            lifeText = null;
        }

        if (portraitBText != null) {
            portraitBText = null;
        }

        if (portraitMText != null) {
            portraitMText = null;
        }

        if (seasideText != null) {
            seasideText = null;
        }

        if (foodieText != null) {
            foodieText = null;
        }

        if (stillLifeText != null) {
            stillLifeText = null;
        }

        if (architectureText != null) {
            architectureText = null;
        }

        if (outsideVText != null) {
            outsideVText = null;
        }

        if (seasonText != null) {
            seasonText = null;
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

        if (artDownload != null) {
            artDownload = null;
        }

        if (haloDownload != null) {
            haloDownload = null;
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

        if (natureText != null) {
            natureText = null;
        }

        if (qualityText != null) {
            qualityText = null;
        }

        if (polaroidText != null) {
            polaroidText = null;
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

        if (blackWhite2Text != null) {
            blackWhite2Text = null;
        }

        if (delicacyText != null) {
            delicacyText = null;
        }

        if (fantasticText != null) {
            fantasticText = null;
        }

        if (filmText != null) {
            filmText = null;
        }

        if (retro2Text != null) {
            retro2Text = null;
        }
    }

    /**
     * Applies an Art overlay on the main thread. Each original is copied into filterSourceBitmaps,
     * an overlay file from the art directory is decoded, and the two are layered and rendered at
     * the photo's size. Results go to the selected piece or to all pieces. The options panel then
     * opens and the list scrolls to the item. adRequired is set unless the package is premium.
     */
    @Override
    public void onArtFilterSelected(BitmapDrawable drawable, int position, String filterName) {
        // A second tap on the applied item only toggles the options panel without re-filtering.
        // Position 0 is excluded, so it always restores.
        if (currentFilterMode == FilterMode.Art && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Art) {
            currentFilterMode = FilterMode.Art;
        }

        currentFilterIndex = position;

        // The seek bar goes back to defaultProgress before the new result appears, so blending
        // starts from that value.
        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        // filterSourceBitmaps is rebuilt from fresh copies of the originals, so a new filter is
        // never stacked on top of an earlier one.
        puzzleActivity.filterSourceBitmaps.clear();
        for (Bitmap vp : puzzleActivity.originalBitmaps) {
            puzzleActivity.filterSourceBitmaps.add(Bitmap.createBitmap(vp.copy(vp.getConfig(), true)));
        }

        filteredBitmaps.clear();

        // The index is read before the loop; the write-back below uses it to choose between one
        // piece and all pieces.
        int currentVisiblePagerIndex = puzzleActivity.getSelectedIndex();

        for (int i = 0; i < puzzleActivity.filterSourceBitmaps.size(); i++) {
            String[] googleMapsList;
            Bitmap vp = puzzleActivity.filterSourceBitmaps.get(i);

            String filterCategory = FilterResourceUtils.getArtFilterDir(getActivity().getApplicationContext());

            String[] twitterList;
            if (FilterResourceUtils.isArtFilterDownloaded(getActivity())
                    && (twitterList = new File(filterCategory).list()) != null && twitterList.length > 0) {
                // index 0 stays empty so that overlay indices match adapter positions
                googleMapsList = new String[twitterList.length + 1];
                // Example: a listing of two files f1 and f2 yields an array of three entries, and
                // position 2 loads f2.
                System.arraycopy(twitterList, 0, googleMapsList, 1, twitterList.length);
                googleMapsList[0] = "";
            } else {
                googleMapsList = null;
            }

            Drawable[] toolbox = new Drawable[2];

            if (vp != null && !vp.isRecycled()) {
                toolbox[0] = new BitmapDrawable(getResources(), vp);
            }

            if (position == DEFAULT_INDEX) {
                if (vp != null && !vp.isRecycled()) {
                    toolbox[1] = new BitmapDrawable(getResources(), vp);
                }
            } else {
                // The overlay path joins the art directory and the listed file name.
                // BitmapFactory.decodeFile returns null for a file it cannot decode.
                String filterStr = FilterResourceUtils.getArtFilterDir(getActivity().getApplicationContext()) + File.separator + googleMapsList[position];
                toolbox[1] = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(filterStr));
            }

            // Alpha 90 of 255 draws the overlay at about 35 percent opacity over the photo in
            // layer 0.
            toolbox[1].setAlpha(90);
            LayerDrawable layerDrawable = new LayerDrawable(toolbox);
            // renderDrawable flattens the two layers at the source photo's size, so
            // filteredBitmaps keeps one result per photo in photo order.
            filteredBitmaps.add(renderDrawable(layerDrawable, puzzleActivity.filterSourceBitmaps.get(i).getWidth(), puzzleActivity.filterSourceBitmaps.get(i).getHeight()));
        }

        // The write-back follows the same rules as applyBlendAlpha. With one photo and no
        // selection, both pieces 0 and 1 receive result 0.
        if (selectedPaths.size() == 1) {
            if (currentVisiblePagerIndex != -1) {
                puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
            } else {
                puzzleActivity.updatePieceBitmap(0, filteredBitmaps.get(0));
                puzzleActivity.updatePieceBitmap(1, filteredBitmaps.get(0));
                puzzleActivity.pieceBitmaps.set(0, filteredBitmaps.get(0));
            }
        } else {
            if (currentVisiblePagerIndex != -1) {
                puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
            } else {
                for (int i = 0; i < selectedPaths.size(); i++) {
                    puzzleActivity.updatePieceBitmap(i, filteredBitmaps.get(i));
                    puzzleActivity.pieceBitmaps.set(i, filteredBitmaps.get(i));
                }
            }
        }
        showOptionsLayout();
        AppVariant.scrollToPosition(filtersList, position);

        Intent intent = new Intent("update_filter_bitmap");
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);

        // Premium packages keep Art filters without an unlock; other packages mark the result as
        // needing one.
        if (AppVariant.isPremiumPackage(getActivity().getPackageName())) {
            adRequired = false;
        } else {
            adRequired = true;
        }
    }

    /**
     * The Halo counterpart of onArtFilterSelected. It reads overlays from the halo directory,
     * layers them at alpha 90 and writes the results back. Unlike Art, it sets adRequired
     * regardless of the package.
     */
    @Override
    public void onHaloFilterSelected(BitmapDrawable drawable, int position, String filterName) {
        // A repeat tap on the applied Halo item toggles the options panel; position 0 falls
        // through to restoring the originals.
        if (currentFilterMode == FilterMode.Halo && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Halo) {
            currentFilterMode = FilterMode.Halo;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        puzzleActivity.filterSourceBitmaps.clear();
        for (Bitmap vp : puzzleActivity.originalBitmaps) {
            puzzleActivity.filterSourceBitmaps.add(Bitmap.createBitmap(vp.copy(vp.getConfig(), true)));
        }

        filteredBitmaps.clear();
        int currentVisiblePagerIndex = puzzleActivity.getSelectedIndex();

        for (int i = 0; i < puzzleActivity.filterSourceBitmaps.size(); i++) {
            Bitmap vp = puzzleActivity.filterSourceBitmaps.get(i);

            String[] googleMapsList;

            String filterCategory = FilterResourceUtils.getHaloFilterDir(getActivity().getApplicationContext());

            String[] twitterList;
            // The directory is listed again for each photo. A missing or empty directory leaves
            // the name array null.
            if (FilterResourceUtils.isHaloFilterDownloaded(getActivity())
                    && (twitterList = new File(filterCategory).list()) != null && twitterList.length > 0) {
                // index 0 stays empty so that overlay indices match adapter positions
                googleMapsList = new String[twitterList.length + 1];
                System.arraycopy(twitterList, 0, googleMapsList, 1, twitterList.length);
                googleMapsList[0] = "";
            } else {
                googleMapsList = null;
            }

            Drawable[] toolbox = new Drawable[2];
            if (vp != null && !vp.isRecycled()) {
                toolbox[0] = new BitmapDrawable(getResources(), vp);
            }
            if (position == DEFAULT_INDEX) {
                if (vp != null && !vp.isRecycled()) {
                    toolbox[1] = new BitmapDrawable(getResources(), vp);
                }
            } else {
                String filterStr = FilterResourceUtils.getHaloFilterDir(getActivity().getApplicationContext()) + File.separator + googleMapsList[position];
                toolbox[1] = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(filterStr));
            }

            // The overlay sits in layer 1 over the photo in layer 0 at about 35 percent opacity
            // (90 of 255).
            toolbox[1].setAlpha(90);
            LayerDrawable layerDrawable = new LayerDrawable(toolbox);
            filteredBitmaps.add(renderDrawable(layerDrawable, puzzleActivity.filterSourceBitmaps.get(i).getWidth(), puzzleActivity.filterSourceBitmaps.get(i).getHeight()));
        }

        if (selectedPaths.size() == 1) {
            if (currentVisiblePagerIndex != -1) {
                puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
            } else {
                puzzleActivity.updatePieceBitmap(0, filteredBitmaps.get(0));
                puzzleActivity.updatePieceBitmap(1, filteredBitmaps.get(0));
                puzzleActivity.pieceBitmaps.set(0, filteredBitmaps.get(0));
            }
        } else {
            if (currentVisiblePagerIndex != -1) {
                puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
            } else {
                for (int i = 0; i < selectedPaths.size(); i++) {
                    puzzleActivity.updatePieceBitmap(i, filteredBitmaps.get(i));
                    puzzleActivity.pieceBitmaps.set(i, filteredBitmaps.get(i));
                }
            }
        }
        showOptionsLayout();
        AppVariant.scrollToPosition(filtersList, position);

        Intent intent = new Intent("update_filter_bitmap");
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);

        // Halo results are marked as needing an unlock for every package, so handleAdUnlock
        // decides whether they may be kept.
        adRequired = true;
    }

    /**
     * Starts VintageFilterTask, passing the position on to PhotoProcessing.filterPhoto as the
     * filter index. Whether an unlock is needed afterwards depends on
     * AppVariant.isVintageFilterFree for this package.
     */
    @Override
    public void onVintageFilterSelected(int position, String filterName) {
        // Tapping the applied Vintage item again only toggles the options panel.
        if (currentFilterMode == FilterMode.Vintage && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Vintage) {
            currentFilterMode = FilterMode.Vintage;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        // The task copies the originals, filters them off the main thread and shows the intensity
        // panel when it is done. An out-of-memory error while starting it is reported as an edit
        // error, whose reset a second later puts the originals back and clears adRequired.
        try {
            // execute runs onPreExecute on this thread before returning, so the copying of the
            // originals there happens inside this try.
            vintageTask = new VintageFilterTask();
            vintageTask.execute(position);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        // The list scrolls at once while the task is still running; the pieces change only in
        // onPostExecute.
        AppVariant.scrollToPosition(filtersList, position);

        if (AppVariant.isVintageFilterFree(getActivity().getPackageName())) {
            adRequired = false;
        } else {
            adRequired = true;
        }
    }

    /**
     * Runs the chosen ImageProcessor over copies of every original in ProcessorFilterTask. A null
     * processor ends as an edit error. adRequired follows AppVariant.isFruitFilterFree for this
     * package.
     */
    @Override
    public void onFruitFilterSelected(ImageProcessor effect, int position, String filterName) {
        if (currentFilterMode == FilterMode.Fruit && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Fruit) {
            currentFilterMode = FilterMode.Fruit;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            // The processor is handed to the task's constructor; execute passes the position,
            // which doInBackground does not use.
            processorTask = new ProcessorFilterTask(effect);
            processorTask.execute(position);
        } catch (OutOfMemoryError o) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);

        if (AppVariant.isFruitFilterFree(getActivity().getPackageName())) {
            adRequired = false;
        } else {
            adRequired = true;
        }
    }

    /**
     * Handles an item from the Outside_r store group. A repeat tap toggles the options panel,
     * position 0 restores the originals, and any other position runs filterItem.processFilter over
     * copies of every original in FilterApplyTask. Like every store group, it sets adRequired
     * regardless of the package.
     */
    @Override
    public void onOutsideRFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Outside_r && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Outside_r) {
            currentFilterMode = FilterMode.Outside_r;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        // The task field is replaced without cancelling an earlier task; only the resets cancel
        // the one stored here.
        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the BlackWhite store group in the same way as Outside_r: the FilterItem carries the
     * processing, and FilterApplyTask applies it to every photo in the background.
     */
    @Override
    public void onBlackWhiteFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.BlackWhite && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.BlackWhite) {
            currentFilterMode = FilterMode.BlackWhite;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        // Position 0 restores the originals and hides the options panel, skipping the task
        // entirely.
        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Life_1 store group. The group constant is stored before the repeat-tap check of
     * later calls can compare against it.
     */
    @Override
    public void onLifeFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Life_1 && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Life_1) {
            currentFilterMode = FilterMode.Life_1;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Portrait_b store group through FilterApplyTask. currentFilterIndex is updated
     * before the task starts, so a second tap during processing only toggles the panel.
     */
    @Override
    public void onPortraitBFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Portrait_b && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Portrait_b) {
            currentFilterMode = FilterMode.Portrait_b;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Portrait_m store group. The seek bar is reset before filtering, so
     * applyBlendAlpha later mixes this group's result with the originals.
     */
    @Override
    public void onPortraitMFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Portrait_m && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Portrait_m) {
            currentFilterMode = FilterMode.Portrait_m;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Foodie_a store group. An OutOfMemoryError while the task copies the originals is
     * turned into the edit-error broadcast.
     */
    @Override
    public void onFoodieFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Foodie_a && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Foodie_a) {
            currentFilterMode = FilterMode.Foodie_a;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Seaside_a_1 store group. Results reach the pieces only in
     * FilterApplyTask.onPostExecute, which also opens the options panel.
     */
    @Override
    public void onSeasideFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Seaside_a_1 && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Seaside_a_1) {
            currentFilterMode = FilterMode.Seaside_a_1;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Stilllife_c store group in the shared store pattern: toggle on a repeat tap,
     * restore on position 0, background filtering otherwise.
     */
    @Override
    public void onStilllifeFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Stilllife_c && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Stilllife_c) {
            currentFilterMode = FilterMode.Stilllife_c;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Architecture_m store group; adRequired is set as soon as the task starts, before
     * any result is shown.
     */
    @Override
    public void onArchitectureFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Architecture_m && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Architecture_m) {
            currentFilterMode = FilterMode.Architecture_m;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Outside_v store group through the shared FilterApplyTask.
     */
    @Override
    public void onOutsideVFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Outside_v && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Outside_v) {
            currentFilterMode = FilterMode.Outside_v;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Season store group. Like the other store handlers it stores the task in
     * filterTask, so a reset can cancel it.
     */
    @Override
    public void onSeasonFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Season && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Season) {
            currentFilterMode = FilterMode.Season;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Nature store group; the list scrolls to the tapped position while filtering
     * runs.
     */
    @Override
    public void onNatureFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Nature && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Nature) {
            currentFilterMode = FilterMode.Nature;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Quality store group; position 0 restores the originals and clears adRequired
     * through restoreOriginalBitmaps.
     */
    @Override
    public void onQualityFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Quality && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Quality) {
            currentFilterMode = FilterMode.Quality;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Polaroid store group in the same sequence as the other store groups.
     */
    @Override
    public void onPolaroidFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Polaroid && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Polaroid) {
            currentFilterMode = FilterMode.Polaroid;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Blackwhite2 store group. The constant is spelled Blackwhite2, and its tab and
     * preference key are blackwhite_2.
     */
    @Override
    public void onBlackWhite2FilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Blackwhite2 && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Blackwhite2) {
            currentFilterMode = FilterMode.Blackwhite2;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Delicacy store group through FilterApplyTask.
     */
    @Override
    public void onDelicacyFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Delicacy && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Delicacy) {
            currentFilterMode = FilterMode.Delicacy;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Fantastic store group through FilterApplyTask.
     */
    @Override
    public void onFantasticFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Fantastic && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Fantastic) {
            currentFilterMode = FilterMode.Fantastic;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Film store group through FilterApplyTask.
     */
    @Override
    public void onFilmFilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Film && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Film) {
            currentFilterMode = FilterMode.Film;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Handles the Retro2 store group, whose tab and preference key are retro_2.
     */
    @Override
    public void onRetro2FilterSelected(FilterItem filterItem, int position, String filterName) {
        if (currentFilterMode == FilterMode.Retro2 && currentFilterIndex == position && position != DEFAULT_INDEX) {
            toggleOptionsLayout();
            return;
        }
        if (currentFilterMode != FilterMode.Retro2) {
            currentFilterMode = FilterMode.Retro2;
        }

        currentFilterIndex = position;

        resetSeekBar();
        logFilterSelection(filterName);

        if (position == DEFAULT_INDEX) {
            restoreOriginalBitmaps();
            return;
        }

        try {
            filterTask = new FilterApplyTask();
            filterTask.execute(filterItem);
        } catch (OutOfMemoryError os) {
            sendEditErrorBroadcast();
        }

        AppVariant.scrollToPosition(filtersList, position);
        adRequired = true;
    }

    /**
     * Filters every copied original with PhotoProcessing at the given index. onPreExecute shows
     * the loading dialog and fills filterSourceBitmaps with fresh copies on the main thread.
     * doInBackground fills filteredBitmaps in the same order and returns how many were produced.
     * onPostExecute closes the dialog and writes the results back, or reports an error when there
     * are none.
     */
    public final class VintageFilterTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        public Integer doInBackground(Integer... params) {
            int filterIndex = params[0];

            // filteredBitmaps is cleared and refilled off the main thread. applyBlendAlpha reads
            // the same list, so it is complete only after this method returns.
            filteredBitmaps.clear();

            for (int i = 0; i < puzzleActivity.filterSourceBitmaps.size(); i++) {
                filteredBitmaps.add(PhotoProcessing.filterPhoto(puzzleActivity.filterSourceBitmaps.get(i), filterIndex));
            }
            return filteredBitmaps.size();
        }

        @Override
        public void onPostExecute(Integer result) {
            try {
                dismissDialog(FilterListFragment.this);

                // A count of 0 means no photo was filtered. It is handled as an edit error, which
                // resets everything a second later.
                if (result == 0)
                    sendEditErrorBroadcast();
                else {
                    // The selected piece is read when the results arrive, not when the filter was
                    // tapped.
                    int currentVisiblePagerIndex = puzzleActivity.getSelectedIndex();
                    if (selectedPaths.size() == 1) {
                        if (currentVisiblePagerIndex != -1) {
                            puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                            puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                        } else {
                            puzzleActivity.updatePieceBitmap(0, filteredBitmaps.get(0));
                            puzzleActivity.updatePieceBitmap(1, filteredBitmaps.get(0));
                            puzzleActivity.pieceBitmaps.set(0, filteredBitmaps.get(0));
                        }
                    } else {
                        if (currentVisiblePagerIndex != -1) {
                            puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                            puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                        } else {
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                puzzleActivity.updatePieceBitmap(i, filteredBitmaps.get(i));
                                puzzleActivity.pieceBitmaps.set(i, filteredBitmaps.get(i));
                            }
                        }
                    }

                    // The options panel opens only after the results are shown. Exceptions and
                    // allocation errors in this block are caught and dropped.
                    showOptionsLayout();

                    Intent intent = new Intent("update_filter_bitmap");
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                }
            } catch (Exception | OutOfMemoryError me) {
            }
        }

        @Override
        public void onPreExecute() {
            showDialog(FilterListFragment.this);
            // Runs on the calling thread before doInBackground, so filterSourceBitmaps is complete
            // before any background filtering starts.
            puzzleActivity.filterSourceBitmaps.clear();
            for (Bitmap bitmap : puzzleActivity.originalBitmaps) {
                puzzleActivity.filterSourceBitmaps.add(Bitmap.createBitmap(bitmap.copy(bitmap.getConfig(), true)));
            }
        }
    }

    /**
     * Same flow as VintageFilterTask, with an ImageProcessor from the fruit list. A null filter
     * returns 0 at once, which is reported as an edit error.
     */
    public final class ProcessorFilterTask extends AsyncTask<Integer, Void, Integer> {
        /**
         * The effect chosen in the Fruit list, taken from the adapter callback.
         */
        public ImageProcessor processor;

        public ProcessorFilterTask(ImageProcessor effectProcessor) {
            processor = effectProcessor;
        }

        @Override
        public Integer doInBackground(Integer... params) {
            if (processor == null) {
                return 0;
            }

            filteredBitmaps.clear();

            for (int i = 0; i < puzzleActivity.filterSourceBitmaps.size(); i++) {
                // process receives the copy, not the original, so originalBitmaps stay available
                // for restoring and blending.
                filteredBitmaps.add(processor.process(puzzleActivity.filterSourceBitmaps.get(i)));
            }
            return filteredBitmaps.size();
        }

        @Override
        public void onPostExecute(Integer result) {
            try {
                dismissDialog(FilterListFragment.this);

                // A null processor (result 0) ends here as an edit error, like an empty run.
                if (result == 0) {
                    sendEditErrorBroadcast();
                } else {
                    int currentVisiblePagerIndex = puzzleActivity.getSelectedIndex();
                    if (selectedPaths.size() == 1) {
                        if (currentVisiblePagerIndex != -1) {
                            puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                            puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                        } else {
                            puzzleActivity.updatePieceBitmap(0, filteredBitmaps.get(0));
                            puzzleActivity.updatePieceBitmap(1, filteredBitmaps.get(0));
                            puzzleActivity.pieceBitmaps.set(0, filteredBitmaps.get(0));
                        }
                    } else {
                        if (currentVisiblePagerIndex != -1) {
                            puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                            puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                        } else {
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                puzzleActivity.updatePieceBitmap(i, filteredBitmaps.get(i));
                                puzzleActivity.pieceBitmaps.set(i, filteredBitmaps.get(i));
                            }
                        }
                    }

                    showOptionsLayout();

                    Intent intent = new Intent("update_filter_bitmap");
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                }
            } catch (Exception | OutOfMemoryError me) {
            }
        }

        @Override
        public void onPreExecute() {
            showDialog(FilterListFragment.this);
            puzzleActivity.filterSourceBitmaps.clear();
            for (Bitmap bitmap : puzzleActivity.originalBitmaps) {
                puzzleActivity.filterSourceBitmaps.add(Bitmap.createBitmap(bitmap.copy(bitmap.getConfig(), true)));
            }
        }
    }

    /**
     * The store-filter counterpart of the two tasks above. Each copy goes through
     * FilterItem.processFilter, and a null item returns 0, so the edit-error path takes over.
     */
    public final class FilterApplyTask extends AsyncTask<FilterItem, Void, Integer> {
        @Override
        public Integer doInBackground(FilterItem... params) {
            FilterItem filterItem = params[0];
            if (filterItem == null)
                return 0;

            filteredBitmaps.clear();

            for (int i = 0; i < puzzleActivity.filterSourceBitmaps.size(); i++) {
                // Only the first FilterItem passed to execute is used; each store handler passes
                // exactly one.
                filteredBitmaps.add(filterItem.processFilter(puzzleActivity.filterSourceBitmaps.get(i)));
            }

            return filteredBitmaps.size();
        }

        @Override
        public void onPostExecute(Integer result) {
            try {
                dismissDialog(FilterListFragment.this);

                // Success is judged by the count only; the individual results are not checked for
                // null.
                if (result == 0)
                    sendEditErrorBroadcast();
                else {
                    int currentVisiblePagerIndex = puzzleActivity.getSelectedIndex();
                    if (selectedPaths.size() == 1) {
                        if (currentVisiblePagerIndex != -1) {
                            puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                            puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                        } else {
                            puzzleActivity.updatePieceBitmap(0, filteredBitmaps.get(0));
                            puzzleActivity.updatePieceBitmap(1, filteredBitmaps.get(0));
                            puzzleActivity.pieceBitmaps.set(0, filteredBitmaps.get(0));
                        }
                    } else {
                        if (currentVisiblePagerIndex != -1) {
                            puzzleActivity.updatePieceBitmap(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                            puzzleActivity.pieceBitmaps.set(currentVisiblePagerIndex, filteredBitmaps.get(currentVisiblePagerIndex));
                        } else {
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                puzzleActivity.updatePieceBitmap(i, filteredBitmaps.get(i));
                                puzzleActivity.pieceBitmaps.set(i, filteredBitmaps.get(i));
                            }
                        }
                    }
                    showOptionsLayout();

                    Intent intent = new Intent("update_filter_bitmap");
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                }
            } catch (Exception | OutOfMemoryError me) {
            }
        }

        @Override
        public void onPreExecute() {
            showDialog(FilterListFragment.this);
            puzzleActivity.filterSourceBitmaps.clear();
            for (Bitmap bitmap : puzzleActivity.originalBitmaps) {
                puzzleActivity.filterSourceBitmaps.add(Bitmap.createBitmap(bitmap.copy(bitmap.getConfig(), true)));
            }
        }
    }

    /**
     * Maps seek bar progress to a blend alpha and shows the value in progressText. alphaScale is
     * computed on the first user change as 255 / max. With max 100 it is 2.55, so progress 40
     * gives alpha 102 and progress 100 gives 255. Changes made by code skip blending and reset the
     * label to defaultProgress.
     */
    public class IntensitySeekListener implements SeekBar.OnSeekBarChangeListener {
        public float alphaScale;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // resetSeekBar lands here with fromUser false, which keeps a new filter from being
                // blended at the old intensity.
                if (!fromUser) {
                    if (progressText != null) {
                        progressText.setText(String.valueOf(defaultProgress));
                    }
                    return;
                }

                // Zero marks "not computed yet". The value is cached, so a later change of the
                // seek bar's max is not picked up.
                if (this.alphaScale == 0) {
                    this.alphaScale = 255 / (float) seekBar.getMax();
                }

                // The product is truncated. Example: progress 50 with a scale of 2.55 gives 127,
                // not 128.
                int intensityValue = (int) (this.alphaScale * progress);

                // Progress 0 gives alpha 0, which makes applyBlendAlpha write the originals back
                // instead of drawing.
                applyBlendAlpha(FilterListFragment.this, intensityValue);

                if (progressText != null) {
                    // A pending hide and a running fade are both cancelled, so the label stays
                    // visible and opaque while dragging.
                    progressText.removeCallbacks(hideProgressRunnable);
                    progressText.clearAnimation();
                    if (progressText.getVisibility() == View.GONE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                }
            } catch (Exception | OutOfMemoryError ignored) {
            }
        }

        /**
         * Half a second after the finger lifts, hideProgressRunnable fades the label out over 500
         * ms and sets it to GONE.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (progressText != null) {
                progressText.postDelayed(hideProgressRunnable, 500);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    }
}
