/*
 * Runs the photo effect editing screen. It copies the bitmap held by EffectActivity into an
 * EffectView, fills six lists of effect buttons on a worker thread, and then binds them on the UI
 * thread. Five sliders write into EffectView fields, and which field each slider sets depends on
 * the view's numeric effectType; each finished drag saves a state, and the undo and redo buttons
 * move that state between two lists. Tab clicks scroll a shared strip to a section and, once, jump
 * to an effect index read from default shared preferences. Confirm renders the result on a worker
 * thread, saves it as a PNG in app files and stores its path in preferences, then broadcasts
 * finish_photoeffect_view and closes, while back and close send the same broadcast without saving.
 * onCreate must call setContentView, findViews, initData and setSeekbarListeners in that order,
 * because each step uses fields set by the one before it.
 */
package com.example.effectlibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.loading.RotateLoading;
import com.jalrevik.gesture.views.GestureFrameLayout;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import common.util.ActivityUtils;
import app.common.util.toast.ToastUtils;
import lib.effect.model.EffectItem;
import lib.effect.model.EffectState;
import photo.effect.core.AtmosphereRecyclerTask;
import photo.effect.core.BasicRecyclerTask;
import photo.effect.core.ChromatismRecyclerTask;
import photo.effect.core.DvRecyclerTask;
import photo.effect.core.EffectScrollListener;
import photo.effect.core.HaloRecyclerTask;
import photo.effect.core.MaterialRecyclerTask;
import photo.effect.core.ScrollToEffectTask;
import photo.effect.core.SelectEffectTask;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for every button, tab and scroll view registered in
 * findViews, and onClick picks the action by view id.
 */
public class VagueActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int defaultIndex = 0;
    /**
     * Subtracted from each tab's target offset before smoothScrollBy on the effect strip. It is
     * only read in this class, so where a tab scroll lands depends on whatever sets it.
     */
    public int scrollOffset = 0;
    public ImageView backButton;
    public EffectView vagueView;
    public GestureFrameLayout vagueViewLayout;
    public RelativeLayout undoLayout;
    public ImageView undoButton, redoButton, effectNullButton, openButton, closeButton, processButton;
    public RecyclerView basicRecycler, haloRecycler, atmosphereRecycler, chromatismRecycler ,dvRecycler , materialRecycler;
    /**
     * glitchAdapter is the adapter for the chromatism list. The no-effect button clears the
     * selected flag on all six adapters.
     */
    public RvBtnAdapter basicAdapter, haloAdapter, atmosphereAdapter, glitchAdapter, dvAdapter , materialAdapter;
    public TextView basicsTab, haloTab, atmosphereTab, chromatismTab,dvTab , materialTab;
    public TextView seekbarValueText;   // 拖动滑块时显示的文本
    /**
     * These lists are filled on a worker thread in onCreate and given to adapters only afterwards,
     * on the UI thread, so nothing may bind them earlier.
     */
    public List<EffectItem> basicBtnEntities, haloBtnEntities, atmosphereBtnEntities, chromatismBtnEntities, dvBtnEntities, MaterialBtnEntities;
    public LinearLayout allSeekbarLayout, firstSeekbarLayout, secondSeekbarLayout, thirdSeekbarLayout, fourthSeekbarLayout, fifthSeekbarLayout;
    /**
     * Each slider pairs with one progress field and one EffectState value (first with
     * firstProgress and firstValue, and so on through fifth), and undo and redo use this pairing
     * to restore them.
     */
    public SeekBar firstSeekbar, secondSeekbar, thirdSeekbar, fourthSeekbar, fifthSeekbar;
    public TextView firstText, secondText, thirdText, fourthText, fifthText;
    public RotateLoading loadingView;
    /**
     * sourceBitmap is the copy made in initData and is set on the view again once the lists are
     * ready. resultBitmap is written by the confirm worker thread and read back on the UI thread
     * to decide whether to show the error toast.
     */
    public Bitmap sourceBitmap, resultBitmap;
    /**
     * Set from the view's effect type at the end of the no-effect handler, where that type has
     * just been set to 1.
     */
    public int lastEffectType;
    public boolean hasChanges = false;

    public boolean isScrolling = false;
    /**
     * Starts false and is only ever cleared in this class. When it is true, confirm opens the
     * unlock dialog with the current render and returns without saving.
     */
    public boolean needsAd = false;

    /**
     * effectScrollView holds the effect lists side by side and is the view that tab clicks scroll.
     * textScrollView is scrolled only by the basics tab.
     */
    public CustomScrollView effectScrollView, textScrollView;
    /**
     * Time of the last accepted tab click. Any tab click within 800 ms of it is ignored.
     */
    public long lastClickTime = 0L;
    /**
     * Set by scrollToEffect, so the jump to an effect driven by preferences happens at most once
     * for each activity instance.
     */
    public boolean hasScrolledToIndex = false;
    /**
     * Zero-based index taken from a stored one-based preference. Any value below 0 means there is
     * nothing to jump to.
     */
    public int pendingEffectIndex = -1;

    /**
     * Gives each of the six lists its own horizontal LinearLayoutManager, because a layout manager
     * can be attached to only one RecyclerView. It then binds a new adapter over the matching item
     * list and posts one task per list, so that work runs after the lists are laid out. It must
     * run only after the worker thread in onCreate has filled the item lists, which is why
     * onCreate calls it from its runOnUiThread block.
     */
    public static void setupRecyclers(VagueActivity activity) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so each list scrolls sideways.
        linearLayoutManager.setOrientation(0);
        activity.basicRecycler.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activity);
        linearLayoutManager2.setOrientation(0);
        activity.haloRecycler.setLayoutManager(linearLayoutManager2);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(activity);
        linearLayoutManager3.setOrientation(0);
        activity.atmosphereRecycler.setLayoutManager(linearLayoutManager3);
        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(activity);
        linearLayoutManager4.setOrientation(0);
        activity.chromatismRecycler.setLayoutManager(linearLayoutManager4);
        LinearLayoutManager linearLayoutManager5 = new LinearLayoutManager(activity);
        linearLayoutManager5.setOrientation(0);
        activity.dvRecycler.setLayoutManager(linearLayoutManager5);
        LinearLayoutManager linearLayoutManager6 = new LinearLayoutManager(activity);
        linearLayoutManager6.setOrientation(0);
        activity.materialRecycler.setLayoutManager(linearLayoutManager6);
        activity.basicAdapter = new RvBtnAdapter(activity, activity.basicBtnEntities);
        activity.haloAdapter = new RvBtnAdapter(activity, activity.haloBtnEntities);
        activity.atmosphereAdapter = new RvBtnAdapter(activity, activity.atmosphereBtnEntities);
        // The chromatism item list feeds glitchAdapter, and that adapter is set on
        // chromatismRecycler below.
        activity.glitchAdapter = new RvBtnAdapter(activity, activity.chromatismBtnEntities);
        activity.dvAdapter = new RvBtnAdapter(activity, activity.dvBtnEntities);
        activity.materialAdapter = new RvBtnAdapter(activity, activity.MaterialBtnEntities);
        activity.basicRecycler.setAdapter(activity.basicAdapter);
        activity.haloRecycler.setAdapter(activity.haloAdapter);
        activity.atmosphereRecycler.setAdapter(activity.atmosphereAdapter);
        activity.chromatismRecycler.setAdapter(activity.glitchAdapter);
        activity.dvRecycler.setAdapter(activity.dvAdapter);
        activity.materialRecycler.setAdapter(activity.materialAdapter);
        activity.basicRecycler.post(new BasicRecyclerTask(activity));
        activity.haloRecycler.post(new HaloRecyclerTask(activity));
        activity.atmosphereRecycler.post(new AtmosphereRecyclerTask(activity));
        activity.chromatismRecycler.post(new ChromatismRecyclerTask(activity));
        activity.dvRecycler.post(new DvRecyclerTask(activity));
        activity.materialRecycler.post(new MaterialRecyclerTask(activity));
        // The scroll listener is attached last, after every list has its adapter and its posted
        // task.
        activity.effectScrollView.setScrollViewListener(new EffectScrollListener(activity));
    }

    // Scrolls the given list to the effect at index once, if that list is shown.
    public static void scrollToEffect(VagueActivity activity, RecyclerView recyclerView, int index) {
        // Example: with index 2 and the halo list visible, the list scrolls after 150 ms, the item
        // is selected after 300 ms, and later tab clicks skip this call because the flag is now
        // set. A negative index, a hidden list or an earlier jump leaves everything unchanged.
        if (index >= 0 && recyclerView.getVisibility() == View.VISIBLE && !activity.hasScrolledToIndex) {
            recyclerView.postDelayed(new ScrollToEffectTask(activity, recyclerView, index), 150L);
            // Selection is posted on the decor view 150 ms after the scroll task, so the item is
            // selected only after the list has moved to it.
            activity.getWindow().getDecorView().postDelayed(new SelectEffectTask(activity, recyclerView, index), 300L);
            activity.hasScrolledToIndex = true;
        }
    }

    /**
     * Hides all five slider rows and turns the open button's arrow up, but leaves the outer slider
     * container visible. The no-effect handler hides that container again right after calling
     * this.
     */
    public final void hideSeekbars() {
        firstSeekbarLayout.setVisibility(8);
        secondSeekbarLayout.setVisibility(8);
        thirdSeekbarLayout.setVisibility(8);
        fourthSeekbarLayout.setVisibility(8);
        fifthSeekbarLayout.setVisibility(8);
        openButton.setImageResource(R.drawable.ic_effect_up);
        allSeekbarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Installs one listener per slider. During a drag, each listener stores the raw position, maps
     * it into the field the current effectType uses, redraws the view and shows the number. When
     * the drag ends it saves a state and refreshes the undo and redo icons. setProgress also calls
     * onProgressChanged, so restoring sliders through undo or redo runs these same mappings again.
     */
    public final void setSeekbarListeners() {
        firstSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw slider position is kept for every effect type because undo and redo
                // restore it through EffectState. The per-type fields below hold the values the
                // effect uses.
                vagueView.firstProgress = progress;
                // Type 11 is the only type mapped on all five sliders: size, vertical, level,
                // strength and filter, in slider order.
                if (vagueView.effectType == 11) {
                    vagueView.magnifierSize = progress;
                }
                if (vagueView.effectType == 12) {
                    // The scale is reversed and divided by 5 with integer division: progress 0
                    // gives 20, progress 30 gives 70 / 5 = 14, and progress 100 gives 0.
                    vagueView.vignetteStrength = (100 - progress) / 5;
                }
                if (vagueView.effectType == 13) {
                    vagueView.phantomDistance = progress;
                }
                // Types 21 to 25, 32 to 37 and 60 to 73 share one pair of fields: the first slider
                // drives haloStrength and the second drives haloFilter. Together these types cover
                // the plain halo, DV and material items built in onCreate.
                if (vagueView.effectType == 21 || vagueView.effectType == 22 || vagueView.effectType == 23 || vagueView.effectType == 24 || vagueView.effectType == 25 || vagueView.effectType == 32 || vagueView.effectType == 33 || vagueView.effectType == 34 || vagueView.effectType == 35 || vagueView.effectType == 36 || vagueView.effectType == 37 || vagueView.effectType == 60 || vagueView.effectType == 61 || vagueView.effectType == 62 || vagueView.effectType == 63 || vagueView.effectType == 64 || vagueView.effectType == 65 || vagueView.effectType == 66 || vagueView.effectType == 67 || vagueView.effectType == 68 || vagueView.effectType == 69 || vagueView.effectType == 70 || vagueView.effectType == 71 || vagueView.effectType == 72 || vagueView.effectType == 73) {
                    vagueView.haloStrength = progress;
                }
                // Types 26 to 28 use the first three sliders for their own size, vertical and
                // level fields. Their strength and filter move to the fourth and fifth sliders.
                if (vagueView.effectType == 26 || vagueView.effectType == 27 || vagueView.effectType == 28) {
                    vagueView.haloSize = progress;
                }
                if (vagueView.effectType == 31) {
                    // The flag is true only while refreshScene runs for a first-slider change,
                    // and it is cleared right after.
                    vagueView.sizeAdjusting = true;
                    // The size is a percentage of one tenth of the longer image side. For a 1200
                    // by 800 image at progress 50 this gives (1200 / 10) * 50 / 100 = 60. A square
                    // image takes the else branch, which gives the same value.
                    if (vagueView.imageWidth > vagueView.imageHeight) {
                        vagueView.atmosphereSize = ((vagueView.imageWidth / 10) * progress) / 100;
                    } else {
                        vagueView.atmosphereSize = ((vagueView.imageHeight / 10) * progress) / 100;
                    }
                    // Unlike the other branches, this one rebuilds the scene right away instead of
                    // relying only on the invalidate below.
                    vagueView.refreshScene();
                    vagueView.sizeAdjusting = false;
                }
                if (vagueView.effectType == 41) {
                    vagueView.effect41FirstValue = progress;
                }
                if (vagueView.effectType == 42) {
                    // Centred on 50: progress 20 gives -30, progress 50 gives 0 and progress 70
                    // gives 20.
                    vagueView.effect42FirstValue = progress - 50;
                }
                if (vagueView.effectType == 43) {
                    vagueView.effect43FirstValue = progress;
                }
                if (vagueView.effectType == 51) {
                    // Same centring as above, so the slider midpoint maps to 0 and lower positions
                    // give negative values.
                    vagueView.glitchVertical = progress - 50;
                }
                if (vagueView.effectType == 54) {
                    vagueView.aberrationSize = progress;
                }
                if (vagueView.effectType == 55) {
                    vagueView.deviationSize = progress;
                }
                if (vagueView.effectType == 56) {
                    vagueView.splitSize = progress;
                }
                if (vagueView.effectType == 52) {
                    // For type 52, textureChanged is set to true on every move together with the
                    // new texture value.
                    vagueView.textureChanged = true;
                    vagueView.glitchTexture = progress;
                }
                if (vagueView.effectType == 53) {
                    vagueView.shiftVertical = progress - 50;
                }
                // invalidate runs on every slider move whatever the type, including types that no
                // branch above handles.
                vagueView.invalidate();
                // 0 is View.VISIBLE. The value text stays shown until onStopTrackingTouch hides
                // it.
                seekbarValueText.setVisibility(0);
                seekbarValueText.setText("" + progress);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                // Only a finished user drag records a state. Programmatic setProgress calls never
                // reach onStopTrackingTouch, so restoring sliders during undo or redo adds no new
                // entries.
                vagueView.saveState();
                updateUndoRedo();
                seekbarValueText.setVisibility(8);
            }
        });
        secondSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Works like the first slider: the raw position goes into secondProgress, then at
                // most one mapping applies for the current type.
                vagueView.secondProgress = progress;
                if (vagueView.effectType == 11) {
                    vagueView.magnifierVertical = progress;
                }
                if (vagueView.effectType == 13) {
                    vagueView.phantomStrength = progress;
                }
                if (vagueView.effectType == 21 || vagueView.effectType == 22 || vagueView.effectType == 23 || vagueView.effectType == 24 || vagueView.effectType == 25 || vagueView.effectType == 32 || vagueView.effectType == 33 || vagueView.effectType == 34 || vagueView.effectType == 35 || vagueView.effectType == 36 || vagueView.effectType == 37 || vagueView.effectType == 60 || vagueView.effectType == 61 || vagueView.effectType == 62 || vagueView.effectType == 63 || vagueView.effectType == 64 || vagueView.effectType == 65 || vagueView.effectType == 66 || vagueView.effectType == 67 || vagueView.effectType == 68 || vagueView.effectType == 69 || vagueView.effectType == 70 || vagueView.effectType == 71 || vagueView.effectType == 72 || vagueView.effectType == 73) {
                    vagueView.haloFilter = progress;
                }
                if (vagueView.effectType == 26 || vagueView.effectType == 27 || vagueView.effectType == 28) {
                    vagueView.haloVertical = progress;
                }
                if (vagueView.effectType == 31) {
                    // This works like the first slider: the flag is set only around the
                    // refreshScene call.
                    vagueView.quantityAdjusting = true;
                    // Halved with integer division: progress 51 gives 25.
                    vagueView.atmosphereQuantity = progress / 2;
                    vagueView.refreshScene();
                    vagueView.quantityAdjusting = false;
                }
                if (vagueView.effectType == 41) {
                    vagueView.effect41SecondValue = progress;
                    // The value just stored is overwritten by a reversed scale: progress 0 gives
                    // 100, 50 gives 55 and 100 gives 10, so the result shrinks as the slider moves
                    // right.
                    vagueView.effect41SecondValue = 100.0f - ((90.0f * vagueView.effect41SecondValue) / 100.0f);
                }
                if (vagueView.effectType == 42) {
                    vagueView.effect42SecondValue = progress;
                }
                if (vagueView.effectType == 43) {
                    vagueView.effect43SecondValue = progress;
                }
                if (vagueView.effectType == 51) {
                    // Centred like the glitch value on the first slider: progress 80 gives 30.
                    vagueView.glitchLevel = progress - 50;
                }
                if (vagueView.effectType == 54) {
                    vagueView.aberrationVertical = progress;
                }
                if (vagueView.effectType == 55) {
                    vagueView.deviationVertical = progress;
                }
                if (vagueView.effectType == 56) {
                    vagueView.splitVertical = progress;
                }
                if (vagueView.effectType == 52) {
                    vagueView.glitchTwist = progress;
                }
                if (vagueView.effectType == 53) {
                    vagueView.shiftLevel = progress - 50;
                }
                vagueView.invalidate();
                seekbarValueText.setVisibility(0);
                seekbarValueText.setText("" + progress);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                vagueView.saveState();
                updateUndoRedo();
                seekbarValueText.setVisibility(8);
            }
        });
        thirdSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The third slider has a mapping only for types 11, 26 to 28, 31 and 53 to 56. For
                // any other type it just records thirdProgress.
                vagueView.thirdProgress = progress;
                if (vagueView.effectType == 11) {
                    vagueView.magnifierLevel = progress;
                }
                if (vagueView.effectType == 26 || vagueView.effectType == 27 || vagueView.effectType == 28) {
                    vagueView.haloLevel = progress;
                }
                if (vagueView.effectType == 31) {
                    // For type 31 this slider sets a field directly and does not call
                    // refreshScene, unlike the first two sliders.
                    vagueView.atmosphereStrength = progress;
                }
                if (vagueView.effectType == 54) {
                    vagueView.aberrationLevel = progress;
                }
                if (vagueView.effectType == 55) {
                    vagueView.deviationLevel = progress;
                }
                if (vagueView.effectType == 56) {
                    vagueView.splitLevel = progress;
                }
                if (vagueView.effectType == 53) {
                    vagueView.shiftTwist = progress;
                    // For type 53, twistChanged is set with the value, just as the first slider
                    // sets textureChanged for type 52.
                    vagueView.twistChanged = true;
                }
                vagueView.invalidate();
                seekbarValueText.setVisibility(0);
                seekbarValueText.setText("" + progress);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                vagueView.saveState();
                updateUndoRedo();
                seekbarValueText.setVisibility(8);
            }
        });
        fourthSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fourth slider maps only types 11, 26 to 28, 31 and 54 to 56. For types 54
                // and 56 it sets a rotation field.
                vagueView.fourthProgress = progress;
                if (vagueView.effectType == 11) {
                    vagueView.magnifierStrength = progress;
                }
                if (vagueView.effectType == 26 || vagueView.effectType == 27 || vagueView.effectType == 28) {
                    // For types 26 to 28 the fourth slider writes haloStrength, the same field
                    // the first slider sets for the other halo types.
                    vagueView.haloStrength = progress;
                }
                if (vagueView.effectType == 31) {
                    vagueView.atmosphereFilter = progress;
                }
                if (vagueView.effectType == 54) {
                    vagueView.aberrationRotate = progress;
                }
                if (vagueView.effectType == 55) {
                    // Scaled to nine tenths in integer arithmetic: progress 55 gives 495 / 10 =
                    // 49.
                    vagueView.deviationAmount = (progress * 9) / 10;
                }
                if (vagueView.effectType == 56) {
                    vagueView.splitRotate = progress;
                }
                vagueView.invalidate();
                seekbarValueText.setVisibility(0);
                seekbarValueText.setText("" + progress);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                vagueView.saveState();
                updateUndoRedo();
                seekbarValueText.setVisibility(8);
            }
        });
        fifthSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fifth slider maps types 11, 26 to 28 and 54 to 56. Type 31 has no
                // fifth-slider mapping.
                vagueView.fifthProgress = progress;
                if (vagueView.effectType == 11) {
                    vagueView.magnifierFilter = progress;
                }
                if (vagueView.effectType == 26 || vagueView.effectType == 27 || vagueView.effectType == 28) {
                    // For types 26 to 28 the fifth slider writes haloFilter, the same field
                    // the second slider sets for the other halo types.
                    vagueView.haloFilter = progress;
                }
                if (vagueView.effectType == 54) {
                    vagueView.aberrationFilter = progress;
                }
                if (vagueView.effectType == 55) {
                    vagueView.deviationFilter = progress;
                }
                if (vagueView.effectType == 56) {
                    vagueView.splitFilter = progress;
                }
                vagueView.invalidate();
                seekbarValueText.setVisibility(0);
                seekbarValueText.setText("" + progress);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                vagueView.saveState();
                updateUndoRedo();
                seekbarValueText.setVisibility(8);
            }
        });
    }

    /**
     * Resets every tab to white text on the unselected background. Callers then give one tab the
     * selected background for the current app variant, since this method does not check the
     * variant.
     */
    public final void resetTabs() {
        basicsTab.setTextColor(Color.WHITE);
        haloTab.setTextColor(Color.WHITE);
        atmosphereTab.setTextColor(Color.WHITE);
        chromatismTab.setTextColor(Color.WHITE);
        dvTab.setTextColor(Color.WHITE);
        materialTab.setTextColor(Color.WHITE);
        basicsTab.setBackgroundResource(R.drawable.effect_tab_bg);
        haloTab.setBackgroundResource(R.drawable.effect_tab_bg);
        atmosphereTab.setBackgroundResource(R.drawable.effect_tab_bg);
        chromatismTab.setBackgroundResource(R.drawable.effect_tab_bg);
        dvTab.setBackgroundResource(R.drawable.effect_tab_bg);
        materialTab.setBackgroundResource(R.drawable.effect_tab_bg);
    }

    /**
     * Copies the shared source bitmap from EffectActivity and gives it to the view before
     * prepareTexture runs. It also creates the six empty item lists, which must exist before the
     * worker thread in onCreate starts adding to them.
     */
    public final void initData() {
        Bitmap createBitmap = Bitmap.createBitmap(EffectActivity.sourceBitmap);
        sourceBitmap = createBitmap;
        vagueView.setBitmap(createBitmap);
        vagueView.prepareTexture();
        basicBtnEntities = new ArrayList<>();
        haloBtnEntities = new ArrayList<>();
        atmosphereBtnEntities = new ArrayList<>();
        chromatismBtnEntities = new ArrayList<>();
        dvBtnEntities = new ArrayList<>();
        MaterialBtnEntities = new ArrayList<>();
    }

    /**
     * Moves all five sliders at once. Each setProgress call notifies the listeners from
     * setSeekbarListeners, so the view's fields for the current type are rewritten and the value
     * text can become visible again despite the hide at the top. Callers therefore hide it again
     * afterwards.
     */
    public void setSeekbarProgress(int first, int second, int third, int fourth, int fifth) {
        seekbarValueText.setVisibility(8);
        firstSeekbar.setProgress(first);
        secondSeekbar.setProgress(second);
        thirdSeekbar.setProgress(third);
        fourthSeekbar.setProgress(fourth);
        fifthSeekbar.setProgress(fifth);
    }

    /**
     * Picks icons and tints from canUndo and canRedo, and the four branches cover every
     * combination. An available action gets the active icon tinted with the accent color for the
     * app variant; an unavailable one gets the inactive icon tinted white.
     */
    public void updateUndoRedo() {
        if (vagueView.canUndo() && vagueView.canRedo()) {
            undoButton.setImageResource(R.drawable.effect_undo_active);
            redoButton.setImageResource(R.drawable.effect_redo_active);
            if (AppVariant.isPosterMaker(getPackageName())) {
                undoButton.setColorFilter(getResources().getColor(R.color.poster_maker_accent_color));
                redoButton.setColorFilter(getResources().getColor(R.color.poster_maker_accent_color));
            } else {
                undoButton.setColorFilter(getResources().getColor(R.color.accent_color));
                redoButton.setColorFilter(getResources().getColor(R.color.accent_color));
            }
        } else if (vagueView.canUndo() && !vagueView.canRedo()) {
            undoButton.setImageResource(R.drawable.effect_undo_active);
            redoButton.setImageResource(R.drawable.effect_redo_inactive);
            if (AppVariant.isPosterMaker(getPackageName())) {
                undoButton.setColorFilter(getResources().getColor(R.color.poster_maker_accent_color));
                redoButton.setColorFilter(getResources().getColor(R.color.white_text_color));
            } else {
                undoButton.setColorFilter(getResources().getColor(R.color.accent_color));
                redoButton.setColorFilter(getResources().getColor(R.color.white_text_color));
            }
        } else if (vagueView.canRedo() && !vagueView.canUndo()) {
            undoButton.setImageResource(R.drawable.effect_undo_inactive);
            redoButton.setImageResource(R.drawable.effect_redo_active);
            if (AppVariant.isPosterMaker(getPackageName())) {
                undoButton.setColorFilter(getResources().getColor(R.color.white_text_color));
                redoButton.setColorFilter(getResources().getColor(R.color.poster_maker_accent_color));
            } else {
                undoButton.setColorFilter(getResources().getColor(R.color.white_text_color));
                redoButton.setColorFilter(getResources().getColor(R.color.accent_color));
            }
        } else if (!vagueView.canRedo() && !vagueView.canUndo()) {
            undoButton.setImageResource(R.drawable.effect_undo_inactive);
            redoButton.setImageResource(R.drawable.effect_redo_inactive);
            if (AppVariant.isPosterMaker(getPackageName())) {
                undoButton.setColorFilter(getResources().getColor(R.color.white_text_color));
                redoButton.setColorFilter(getResources().getColor(R.color.white_text_color));
            } else {
                undoButton.setColorFilter(getResources().getColor(R.color.white_text_color));
                redoButton.setColorFilter(getResources().getColor(R.color.white_text_color));
            }
        }
    }

    /**
     * Binds every view from the layout chosen in onCreate and makes this activity the click
     * listener for each button, tab and scroll view. It must run after setContentView and before
     * the other setup methods, all of which use these fields. The basics tab starts with the
     * selected background that matches the app variant.
     */
    public final void findViews() {
        seekbarValueText = findViewById(R.id.seekbarNum);
        basicRecycler = findViewById(R.id.RvBBtn);
        haloRecycler = findViewById(R.id.RvHaloBtn);
        atmosphereRecycler = findViewById(R.id.RvABtn);
        chromatismRecycler = findViewById(R.id.RvCBtn);
        dvRecycler = findViewById(R.id.RvDBtn);
        materialRecycler = findViewById(R.id.RvMBtn);
        vagueView = findViewById(R.id.VagueView);
        vagueViewLayout = findViewById(R.id.vagueViewL);
        undoLayout = findViewById(R.id.undo_layout);
        undoButton = findViewById(R.id.IvUndo);
        redoButton = findViewById(R.id.IvRedo);
        openButton = findViewById(R.id.IvOpen);
        closeButton = findViewById(R.id.ic_close);
        processButton = findViewById(R.id.ic_confirm);
        backButton = findViewById(R.id.back_btn);
        basicsTab = findViewById(R.id.Basics);
        haloTab = findViewById(R.id.Halo);
        atmosphereTab = findViewById(R.id.Atmosphere);
        chromatismTab = findViewById(R.id.Chromatism);
        dvTab = findViewById(R.id.dv);
        materialTab = findViewById(R.id.material);
        firstText = findViewById(R.id.FirstText);
        secondText = findViewById(R.id.SecondText);
        thirdText = findViewById(R.id.ThirdText);
        fourthText = findViewById(R.id.FourthText);
        fifthText = findViewById(R.id.FifthText);
        LinearLayout allSeekbar = findViewById(R.id.ALLSeekbar);
        firstSeekbarLayout = findViewById(R.id.FirstSeekbarL);
        secondSeekbarLayout = findViewById(R.id.SecondSeekbarL);
        thirdSeekbarLayout = findViewById(R.id.ThirdSeekbarL);
        fourthSeekbarLayout = findViewById(R.id.FourthSeekbarL);
        fifthSeekbarLayout = findViewById(R.id.FifthSeekbarL);
        firstSeekbar = findViewById(R.id.FirstSeekbar);
        secondSeekbar = findViewById(R.id.SecondSeekbar);
        thirdSeekbar = findViewById(R.id.ThirdSeekbar);
        fourthSeekbar = findViewById(R.id.FourthSeekbar);
        fifthSeekbar = findViewById(R.id.FifthSeekbar);
        // allSeekbarLayout is the ALLSeekbarL container that the open button and the no-effect
        // handler show and hide.
        allSeekbarLayout = findViewById(R.id.ALLSeekbarL);
        effectNullButton = findViewById(R.id.effectNull);
        effectScrollView = findViewById(R.id.RvL);
        textScrollView = findViewById(R.id.TextL);
        loadingView = findViewById(R.id.loading_image);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        processButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        basicsTab.setOnClickListener(this);
        haloTab.setOnClickListener(this);
        atmosphereTab.setOnClickListener(this);
        chromatismTab.setOnClickListener(this);
        effectNullButton.setOnClickListener(this);
        effectScrollView.setOnClickListener(this);
        textScrollView.setOnClickListener(this);
        dvTab.setOnClickListener(this);
        materialTab.setOnClickListener(this);
        if (AppVariant.isPosterMaker(getPackageName())) {
            basicsTab.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else if (AppVariant.isArtCamEditor(getPackageName())) {
            basicsTab.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else {
            basicsTab.setBackgroundResource(R.drawable.effect_tab_select_bg);
        }
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        // Undo always keeps the first entry of undoList as a base. With [s0, s1, s2] it moves s2
        // to redoList and restores the slider values stored in s1. With a single entry nothing
        // moves.
        if (id == R.id.IvUndo) {
            EffectView effectView = vagueView;
            List<EffectState> undoList = effectView.undoList;
            if (undoList != null && undoList.size() >= 2) {
                effectView.redoList.add(effectView.undoList.get(effectView.undoList.size() - 1));
                effectView.undoList.remove(effectView.undoList.size() - 1);
                EffectState state = effectView.undoList.get(effectView.undoList.size() - 1);
                int first = state.firstValue;
                effectView.firstProgress = first;
                int second = state.secondValue;
                effectView.secondProgress = second;
                int third = state.thirdValue;
                effectView.thirdProgress = third;
                int fourth = state.fourthValue;
                effectView.fourthProgress = fourth;
                int fifth = state.fifthValue;
                effectView.fifthProgress = fifth;
                setSeekbarProgress(first, second, third, fourth, fifth);
            }
            // These steps run even when nothing was undone, so the view and icons are refreshed in
            // every case. The value text is hidden again because the listeners of the restored
            // sliders have just shown it.
            effectView.invalidate();
            effectView.applyState();
            updateUndoRedo();
            seekbarValueText.setVisibility(8);
        } else if (id == R.id.IvRedo) {
            EffectView effectView = vagueView;
            List<EffectState> redoList = effectView.redoList;
            // Redo takes the newest entry of redoList. With [r0, r1] it applies r1, appends it to
            // undoList and leaves [r0], so a later undo can step back over it.
            if (redoList != null && redoList.size() >= 1) {
                EffectState state = effectView.redoList.get(effectView.redoList.size() - 1);
                effectView.firstProgress = state.firstValue;
                effectView.secondProgress = state.secondValue;
                effectView.thirdProgress = state.thirdValue;
                effectView.fourthProgress = state.fourthValue;
                effectView.fifthProgress = state.fifthValue;
                effectView.undoList.add(state);
                effectView.redoList.remove(effectView.redoList.size() - 1);
                // The sliders are moved only after the lists are updated, so the listener mappings
                // run against the restored values.
                setSeekbarProgress(effectView.firstProgress, effectView.secondProgress, effectView.thirdProgress, effectView.fourthProgress, effectView.fifthProgress);
            }
            effectView.invalidate();
            effectView.applyState();
            updateUndoRedo();
            seekbarValueText.setVisibility(8);
        } else if (id == R.id.IvOpen) {
            // Toggles the slider container. While effectType is 1, the value the no-effect button
            // sets, the container stays hidden even though the arrow still flips.
            if (allSeekbarLayout.getVisibility() != View.GONE) {
                openButton.setImageResource(R.drawable.ic_effect_up);
                allSeekbarLayout.setVisibility(View.GONE);
            } else {
                openButton.setImageResource(R.drawable.ic_effect_down);
                if (vagueView.effectType != 1) {
                    allSeekbarLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.back_btn || id == R.id.ic_close) {
            // Back and close discard the edit. They broadcast finish_photoeffect_view limited to
            // this app's package and close with the exit animation, without saving.
            Intent intent = new Intent("finish_photoeffect_view");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
            overridePendingTransition(0, R.anim.photoeffect_out);
        } else if (id == R.id.ic_confirm) {
            // Non-pro builds clear needsAd outright. In pro builds any one of three stored flags
            // clears it, and watch_ad_success is then reset to false, so a watched ad covers a
            // single save.
            if (!AppVariant.isProApp(getPackageName())) {
                needsAd = false;
            } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false) || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("watch_ad_success", false)) {
                needsAd = false;
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("watch_ad_success", false).apply();
            }
            // When needsAd is set, the unlock dialog receives the current render and nothing is
            // saved or closed.
            if (needsAd) {
                AppVariant.showUnlockDialog(this, vagueView.getResultBitmap());
                return;
            }
            // The spinner starts and the side panel is hidden before the render thread begins.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            findViewById(R.id.sideLL).setVisibility(8);
            vagueView.setLightValue(40);
            new Thread(new Runnable() {
                @Override
                public final void run() {

                    try {
                        // Rendering and saving run off the UI thread. Any exception or
                        // OutOfMemoryError leaves resultBitmap null, which skips the save and
                        // leads to the error toast below.
                        resultBitmap = vagueView.getResultBitmap();
                    } catch (Exception | OutOfMemoryError unused) {
                        resultBitmap = null;
                    }
                    if (resultBitmap != null) {
                        // The result always overwrites the same photoeffect.png in the app's files
                        // directory, and its absolute path is stored in default shared preferences
                        // under photoeffect_result_file_path.
                        File file = new File(getFilesDir(), "photoeffect.png");
                        BitmapUtils.saveBitmap(resultBitmap, file.getAbsolutePath(), Bitmap.CompressFormat.PNG);
                        PreferenceManager.getDefaultSharedPreferences(VagueActivity.this).edit().putString("photoeffect_result_file_path", file.getAbsolutePath()).apply();
                    }
                    // The UI work goes back to the main thread, and the screen broadcasts and
                    // closes whether or not the render succeeded.
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            loadingView.setVisibility(8);
                            loadingView.stop();
                            if (resultBitmap == null) {
                                ToastUtils.makeText(VagueActivity.this, R.string.error, 0).show();
                            }
                            Intent finishIntent = new Intent("finish_photoeffect_view");
                            finishIntent.setPackage(getPackageName());
                            sendBroadcast(finishIntent);
                            finish();
                            overridePendingTransition(0, R.anim.photoeffect_out);
                        }
                    });
                }
            }).start();
        } else if (id == R.id.effectNull) {
            // Resets the editor to type 1: it hides the undo controls, clears every adapter's
            // selection, notifies each adapter and sets it on its list again so the items redraw
            // unselected, and then hides the sliders.
            undoLayout.setVisibility(View.GONE);
            hasChanges = false;
            vagueView.effectType = 1;
            vagueView.invalidate();
            vagueView.resetEffect();
            basicAdapter.selected = Boolean.FALSE;
            haloAdapter.selected = Boolean.FALSE;
            atmosphereAdapter.selected = Boolean.FALSE;
            glitchAdapter.selected = Boolean.FALSE;
            dvAdapter.selected = Boolean.FALSE;
            materialAdapter.selected = Boolean.FALSE;
            basicAdapter.notifyDataSetChanged();
            haloAdapter.notifyDataSetChanged();
            atmosphereAdapter.notifyDataSetChanged();
            glitchAdapter.notifyDataSetChanged();
            dvAdapter.notifyDataSetChanged();
            materialAdapter.notifyDataSetChanged();
            basicRecycler.setAdapter(basicAdapter);
            haloRecycler.setAdapter(haloAdapter);
            atmosphereRecycler.setAdapter(atmosphereAdapter);
            chromatismRecycler.setAdapter(glitchAdapter);
            dvRecycler.setAdapter(dvAdapter);
            materialRecycler.setAdapter(materialAdapter);
            hideSeekbars();
            updateUndoRedo();
            seekbarValueText.setVisibility(8);
            openButton.setImageResource(R.drawable.ic_effect_up);
            // hideSeekbars left the container visible, so it is hidden here. The type-1 state
            // shows no sliders.
            allSeekbarLayout.setVisibility(View.GONE);
            lastEffectType = vagueView.effectType;
        } else if (id == R.id.Basics) {
            // Any tab click within 800 ms of the last accepted one is dropped, so a new scroll
            // cannot start while the previous one is still within that window.
            if (System.currentTimeMillis() - lastClickTime >= 800L) {
                // isScrolling stays true for 500 ms to cover the scroll started below, and the
                // posted task clears it.
                isScrolling = true;
                resetTabs();
                if (AppVariant.isPosterMaker(getPackageName())) {
                    basicsTab.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
                } else if (AppVariant.isArtCamEditor(getPackageName())) {
                    basicsTab.setBackgroundResource(R.drawable.art_item_tab_select_bg);
                } else {
                    basicsTab.setBackgroundResource(R.drawable.effect_tab_select_bg);
                }
                basicRecycler.setVisibility(View.VISIBLE);
                // 17 is View.FOCUS_LEFT. The basics tab scrolls both the effect strip and the tab
                // row back to their start instead of scrolling by an offset, and it never calls
                // scrollToEffect.
                effectScrollView.fullScroll(17);
                textScrollView.fullScroll(17);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        isScrolling = false;
                    }
                }, 500L);
                lastClickTime = System.currentTimeMillis();
            }
        } else if (id == R.id.Halo) {
            if (System.currentTimeMillis() - lastClickTime >= 800L) {
                isScrolling = true;
                resetTabs();
                if (AppVariant.isPosterMaker(getPackageName())) {
                    haloTab.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
                } else if (AppVariant.isArtCamEditor(getPackageName())) {
                    haloTab.setBackgroundResource(R.drawable.art_item_tab_select_bg);
                } else {
                    haloTab.setBackgroundResource(R.drawable.effect_tab_select_bg);
                }
                haloRecycler.setVisibility(View.VISIBLE);
                // Scrolls by the section's offset, 189 dp converted to pixels, minus scrollOffset.
                // For example, a target of 600 px with scrollOffset 200 moves the strip 400 px.
                effectScrollView.smoothScrollBy(DensityUtils.dp2pix(189.0F) - scrollOffset, 0);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        isScrolling = false;
                        // After the 500 ms wait, the pending preference index is applied to the
                        // halo list. scrollToEffect does this at most once.
                        scrollToEffect(VagueActivity.this, haloRecycler, pendingEffectIndex);
                    }
                }, 500L);
                lastClickTime = System.currentTimeMillis();
            }
        } else if (id == R.id.Atmosphere) {
            if (System.currentTimeMillis() - lastClickTime >= 800L) {
                isScrolling = true;
                resetTabs();
                if (AppVariant.isPosterMaker(getPackageName())) {
                    atmosphereTab.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
                } else if (AppVariant.isArtCamEditor(getPackageName())) {
                    atmosphereTab.setBackgroundResource(R.drawable.art_item_tab_select_bg);
                } else {
                    atmosphereTab.setBackgroundResource(R.drawable.effect_tab_select_bg);
                }
                atmosphereRecycler.setVisibility(View.VISIBLE);
                // Same pattern as the halo tab, with the atmosphere section at 1071 dp.
                effectScrollView.smoothScrollBy(DensityUtils.dp2pix(1071.0F) - scrollOffset, 0);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        isScrolling = false;
                        scrollToEffect(VagueActivity.this, atmosphereRecycler, pendingEffectIndex);
                    }
                }, 500L);
                lastClickTime = System.currentTimeMillis();
            }
        } else if (id == R.id.Chromatism) {
            if (System.currentTimeMillis() - lastClickTime >= 800L) {
                isScrolling = true;
                resetTabs();
                if (AppVariant.isPosterMaker(getPackageName())) {
                    chromatismTab.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
                } else if (AppVariant.isArtCamEditor(getPackageName())) {
                    chromatismTab.setBackgroundResource(R.drawable.art_item_tab_select_bg);
                } else {
                    chromatismTab.setBackgroundResource(R.drawable.effect_tab_select_bg);
                }
                chromatismRecycler.setVisibility(View.VISIBLE);
                // Chromatism section at 1512 dp. Like the other offset tabs, this scrolls only the
                // effect strip and leaves textScrollView where it is.
                effectScrollView.smoothScrollBy(DensityUtils.dp2pix(1512.0F) - scrollOffset, 0);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        isScrolling = false;
                        scrollToEffect(VagueActivity.this, chromatismRecycler, pendingEffectIndex);
                    }
                }, 500L);
                lastClickTime = System.currentTimeMillis();
            }
        } else if (id == R.id.dv) {
            if (System.currentTimeMillis() - lastClickTime >= 800L) {
                isScrolling = true;
                resetTabs();
                if (AppVariant.isPosterMaker(getPackageName())) {
                    dvTab.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
                } else if (AppVariant.isArtCamEditor(getPackageName())) {
                    dvTab.setBackgroundResource(R.drawable.art_item_tab_select_bg);
                } else {
                    dvTab.setBackgroundResource(R.drawable.effect_tab_select_bg);
                }
                dvRecycler.setVisibility(View.VISIBLE);
                // DV section at 1891 dp. No preference flag in onCreate opens this tab.
                effectScrollView.smoothScrollBy(DensityUtils.dp2pix(1891.0F) - scrollOffset, 0);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        isScrolling = false;
                        scrollToEffect(VagueActivity.this, dvRecycler, pendingEffectIndex);
                    }
                }, 500L);
                lastClickTime = System.currentTimeMillis();
            }
        } else if (id == R.id.material && System.currentTimeMillis() - lastClickTime >= 800L) {
            isScrolling = true;
            resetTabs();
            if (AppVariant.isPosterMaker(getPackageName())) {
                materialTab.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
            } else if (AppVariant.isArtCamEditor(getPackageName())) {
                materialTab.setBackgroundResource(R.drawable.art_item_tab_select_bg);
            } else {
                materialTab.setBackgroundResource(R.drawable.effect_tab_select_bg);
            }
            materialRecycler.setVisibility(View.VISIBLE);
            // Material section at 2267 dp, the largest offset of the tabs.
            effectScrollView.smoothScrollBy(DensityUtils.dp2pix(2267.0F) - scrollOffset, 0);
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    isScrolling = false;
                    scrollToEffect(VagueActivity.this, materialRecycler, pendingEffectIndex);
                }
            }, 500L);
            lastClickTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (AppVariant.isCutBg(getPackageName())) {
                ActivityUtils.setStatusBarColor(this, -16777216);
                setContentView(R.layout.activity_vague_for_cutbg);
            } else if (AppVariant.isPosterMaker(getPackageName())) {
                setContentView(R.layout.activity_vague_for_poster);
                if (Build.VERSION.SDK_INT >= 23) {
                    getWindow().setStatusBarColor(-16053493);
                } else {
                    getWindow().addFlags(1024);
                }
            } else {
                ActivityUtils.setStatusBarColor(this, -16777216);
                setContentView(R.layout.activity_vague);
            }
            findViews();
            initData();
            setSeekbarListeners();
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            // The worker thread only adds items to the lists. All view work happens later, through
            // runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public final void run() {

                    try {
                        // Each item carries the type number that the slider listeners check, plus
                        // a second argument. All atmosphere items share type 31 and differ only in
                        // that second argument, 1 to 7.
                        basicBtnEntities.add(vagueView.createEffectItem(11, 1, "Magnifier", R.drawable.basic_magnifier));
                        basicBtnEntities.add(vagueView.createEffectItem(12, 1, "Vignette", R.drawable.basic_vignette));
                        basicBtnEntities.add(vagueView.createEffectItem(13, 1, "Phantom", R.drawable.basic_phantom));
                        haloBtnEntities.add(vagueView.createEffectItem(21, 1, "HL-1", R.drawable.halo_hl_1));
                        haloBtnEntities.add(vagueView.createEffectItem(22, 1, "HL-2", R.drawable.halo_hl_2));
                        haloBtnEntities.add(vagueView.createEffectItem(23, 1, "HL-3", R.drawable.halo_hl_3));
                        haloBtnEntities.add(vagueView.createEffectItem(24, 1, "HL-4", R.drawable.halo_hl_4));
                        haloBtnEntities.add(vagueView.createEffectItem(25, 1, "HL-5", R.drawable.halo_hl_5));
                        haloBtnEntities.add(vagueView.createEffectItem(26, 1, "HL-6", R.drawable.halo_hl_6));
                        haloBtnEntities.add(vagueView.createEffectItem(27, 1, "HL-7", R.drawable.halo_hl_7));
                        haloBtnEntities.add(vagueView.createEffectItem(28, 1, "HL-8", R.drawable.halo_hl_8));
                        haloBtnEntities.add(vagueView.createEffectItem(32, 1, "HL-9", R.drawable.halo_hl_9));
                        haloBtnEntities.add(vagueView.createEffectItem(33, 1, "HL-10", R.drawable.halo_hl_10));
                        haloBtnEntities.add(vagueView.createEffectItem(34, 1, "HL-11", R.drawable.halo_hl_11));
                        haloBtnEntities.add(vagueView.createEffectItem(35, 1, "HL-12", R.drawable.halo_hl_12));
                        haloBtnEntities.add(vagueView.createEffectItem(36, 1, "HL-13", R.drawable.halo_hl_13));
                        haloBtnEntities.add(vagueView.createEffectItem(37, 1, "HL-14", R.drawable.halo_hl_14));
                        atmosphereBtnEntities.add(vagueView.createEffectItem(31, 1, "SA-1", R.drawable.atmospheric_sa_1));
                        atmosphereBtnEntities.add(vagueView.createEffectItem(31, 2, "SA-2", R.drawable.atmospheric_sa_2));
                        atmosphereBtnEntities.add(vagueView.createEffectItem(31, 3, "SA-3", R.drawable.atmospheric_sa_3));
                        atmosphereBtnEntities.add(vagueView.createEffectItem(31, 4, "SA-4", R.drawable.atmospheric_sa_4));
                        atmosphereBtnEntities.add(vagueView.createEffectItem(31, 5, "SA-5", R.drawable.atmospheric_sa_5));
                        atmosphereBtnEntities.add(vagueView.createEffectItem(31, 6, "BF-1", R.drawable.atmospheric_bf_1));
                        atmosphereBtnEntities.add(vagueView.createEffectItem(31, 7, "BF-2", R.drawable.atmospheric_bf_2));
                        chromatismBtnEntities.add(vagueView.createEffectItem(51, 1, "GL-1", R.drawable.glitch_gl_1));
                        chromatismBtnEntities.add(vagueView.createEffectItem(52, 1, "GL-2", R.drawable.glitch_gl_2));
                        chromatismBtnEntities.add(vagueView.createEffectItem(53, 1, "GL-3", R.drawable.glitch_gl_3));
                        chromatismBtnEntities.add(vagueView.createEffectItem(54, 1, "CA-1", R.drawable.glitch_ca_1));
                        chromatismBtnEntities.add(vagueView.createEffectItem(55, 1, "CA-2", R.drawable.glitch_ca_2));
                        chromatismBtnEntities.add(vagueView.createEffectItem(56, 1, "CA-3", R.drawable.glitch_ca_3));
                        dvBtnEntities.add(vagueView.createEffectItem(60, 1, "DV-1", R.drawable.dv_1_t));
                        dvBtnEntities.add(vagueView.createEffectItem(61, 1, "DV-2", R.drawable.dv_2_t));
                        dvBtnEntities.add(vagueView.createEffectItem(62, 1, "DV-3", R.drawable.dv_3_t));
                        dvBtnEntities.add(vagueView.createEffectItem(63, 1, "DV-4", R.drawable.dv_4_t));
                        dvBtnEntities.add(vagueView.createEffectItem(64, 1, "DV-5", R.drawable.dv_5_t));
                        dvBtnEntities.add(vagueView.createEffectItem(65, 1, "DV-6", R.drawable.dv_6_t));
                        MaterialBtnEntities.add(vagueView.createEffectItem(66, 1, "MA-1", R.drawable.material_1_t));
                        MaterialBtnEntities.add(vagueView.createEffectItem(67, 1, "MA-2", R.drawable.material_2_t));
                        MaterialBtnEntities.add(vagueView.createEffectItem(68, 1, "MA-3", R.drawable.material_3_t));
                        MaterialBtnEntities.add(vagueView.createEffectItem(69, 1, "MA-4", R.drawable.material_4_t));
                        MaterialBtnEntities.add(vagueView.createEffectItem(70, 1, "MA-5", R.drawable.material_5_t));
                        MaterialBtnEntities.add(vagueView.createEffectItem(71, 1, "MA-6", R.drawable.material_6_t));
                        MaterialBtnEntities.add(vagueView.createEffectItem(72, 1, "MA-7", R.drawable.material_7_t));
                        MaterialBtnEntities.add(vagueView.createEffectItem(73, 1, "MA-8", R.drawable.material_8_t));
                    } catch (Exception | OutOfMemoryError unused) {
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                // setupRecyclers runs only at this point, after the worker has
                                // finished adding items, so each adapter gets the finished list.
                                setupRecyclers(VagueActivity.this);
                                loadingView.setVisibility(8);
                                loadingView.stop();
                                vagueView.setVisibility(View.VISIBLE);
                                findViewById(R.id.sideLL).setVisibility(View.VISIBLE);
                                // Returning true here ends any touch on the side panel that none
                                // of its children handles, so it does not pass to views behind the
                                // panel.
                                findViewById(R.id.sideLL).setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public final boolean onTouch(View view, MotionEvent motionEvent) {
                                        return true;
                                    }
                                });
                                textScrollView.setVisibility(View.VISIBLE);
                                findViewById(R.id.Rl).setVisibility(View.VISIBLE);
                                // The source bitmap is set on the view again now that the view has
                                // been made visible.
                                vagueView.setBitmap(sourceBitmap);
                                // After 150 ms the no-effect button is clicked in code, so the
                                // screen starts in the type-1 state with the sliders hidden and
                                // nothing selected.
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        effectNullButton.performClick();
                                    }
                                }, 150L);
                                // cover_view is removed after 300 ms, once that reset has run.
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        findViewById(R.id.cover_view).setVisibility(View.GONE);
                                    }
                                }, 300L);
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // The stored index is one-based: a stored 3 gives
                                        // pendingEffectIndex 2. The default -1 gives -2 and a
                                        // stored 0 gives -1, and scrollToEffect ignores both.
                                        pendingEffectIndex = PreferenceManager.getDefaultSharedPreferences(VagueActivity.this).getInt("is_need_apply_effect_index", -1) - 1;
                                        // At most one tab is opened, with the flags checked in the
                                        // order halo, atmosphere, chromatism. That tab's click
                                        // then scrolls the strip and applies pendingEffectIndex.
                                        if (PreferenceManager.getDefaultSharedPreferences(VagueActivity.this).getBoolean("is_need_show_halo_tab", false)) {
                                            haloTab.performClick();
                                        } else if (PreferenceManager.getDefaultSharedPreferences(VagueActivity.this).getBoolean("is_need_show_atmosphere_tab", false)) {
                                            atmosphereTab.performClick();
                                        } else if (PreferenceManager.getDefaultSharedPreferences(VagueActivity.this).getBoolean("is_need_show_chromatism_tab", false)) {
                                            chromatismTab.performClick();
                                        }
                                    }
                                }, 300L);
                            } catch (Exception | OutOfMemoryError unused2) {
                                // If the UI-thread setup fails, the screen closes and shows an
                                // error toast.
                                finish();
                                ToastUtils.makeText(VagueActivity.this, R.string.error, 0).show();
                            }
                        }
                    });
                }
            }).start();
            // These run right after the worker thread starts, without waiting for it to finish.
            vagueView.setPaintGestureView(vagueViewLayout);
            getWindow().setBackgroundDrawable(null);
        } catch (Exception | OutOfMemoryError unused) {
            finish();
            ToastUtils.makeText(this, getResources().getText(R.string.error), 0).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and acts like the close button: it broadcasts, finishes and plays the
        // exit animation, without saving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent("finish_photoeffect_view");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
            overridePendingTransition(0, R.anim.photoeffect_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Redraws the view now and again 50 ms later. The null checks cover focus changes when
        // vagueView was never assigned, for example after onCreate failed before findViews.
        super.onWindowFocusChanged(hasFocus);
        if (vagueView != null) {
            vagueView.invalidate();
        }
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (vagueView != null) {
                    vagueView.invalidate();
                }
            }
        }, 50L);
    }

}
