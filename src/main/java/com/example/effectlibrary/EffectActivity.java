/*
 * Runs an Android screen where the user picks one photo effect from a grid, tunes it with up to
 * five sliders, and saves the rendered result. On start a background thread reads or first creates
 * a per-install JSON list of effect names, turns each name into a grid row, and then the UI thread
 * builds the grid and resets the view to no effect. A broadcast from the effect store rebuilds the
 * grid with a Store row at index 1. Every choice flows through an integer effectType on the
 * EffectView: selectEffect sets it and the slider defaults, the slider listeners route values by
 * it, and undo/redo replays saved slider states. Confirm either asks the user to unlock or
 * renders, saves a PNG and finishes.
 */
package com.example.effectlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.base.common.loading.RotateLoading;
import com.jalrevik.gesture.views.GestureFrameLayout;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import app.image.library.util.BitmapUtils;
import app.base.util.ConfigStorage;
import app.image.library.util.DensityUtils;
import app.common.core.utils.FileUtils;
import lib.effect.model.EffectItem;
import lib.effect.model.EffectListRunnable;
import lib.effect.model.EffectState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import common.util.AppConfig;

/**
 * Also handles its own clicks: onClick switches on the view id for undo, redo, panel toggle, close
 * and confirm, so each of those buttons is wired to this activity in initViews.
 */
public class EffectActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Container that shows or hides the whole slider panel. IvOpen toggles it, selectEffect hides
     * it after a new choice, and seekbarGone makes it visible again while hiding every slider row.
     */
    public LinearLayout ALLSeekbarL;
    public ScrollView scrollView;
    /**
     * Five sliders whose meaning depends on the current effectType. selectEffect shows only the
     * rows an effect uses, sets their labels and default progress, and the listeners in
     * setSeekBarListeners turn progress into EffectView fields.
     */
    public SeekBar FirstSeekBar, SecondSeekBar, ThirdSeekBar, FourthSeekBar, FifthSeekBar;
    public RelativeLayout undoLayout;
    /**
     * IvOpen shows ic_effect_up while the slider panel is hidden and ic_effect_down while it is
     * open. IvClose and backBtn both end the screen the same way.
     */
    public ImageView IvUndo, IvRedo, IvOpen, IvClose, IvConfirm, backBtn;
    public LinearLayout FirstSeekBarL, SecondSeekBarL, ThirdSeekBarL, FourthSeekBarL, FifthSeekBarL;
    /**
     * seekbarNum shows the live slider value while a slider moves and is hidden when dragging
     * stops, after undo/redo and when a new effect is chosen.
     */
    public TextView FirstText, SecondText, ThirdText, FourthText, FifthText, seekbarNum;
    public FrameLayout openMore;
    /**
     * Spinner shown twice: while the effect list loads in onCreate and while the result bitmap is
     * rendered and saved on confirm.
     */
    public RotateLoading loadingImg;

    /**
     * Effect grid. Its height is set in dp by code, 635 dp in initViews and 705 dp after the Store
     * row is added, because nested scrolling is turned off and the outer scrollView scrolls it.
     */
    public RecyclerView effectList;
    /**
     * Custom view that draws the effect and holds every tuning field. Its effectType is the single
     * switch that both selectEffect and the slider listeners read; 1 means no effect.
     */
    public EffectView VagueView;
    public GestureFrameLayout vagueViewL;

    /**
     * Path of local_effect_cfg.txt in the app's external files dir. It is assigned on the
     * background thread in onCreate before loadEffectNames reads it.
     */
    public String configPath;
    /**
     * False right after a new row is chosen and true after any selectEffect call on a non-zero
     * row. A second tap on the same row therefore finds it true and toggles the slider panel
     * instead of resetting the effect.
     */
    public boolean isOpen = false;
    /**
     * Grid index of the chosen row; selectEffect compares against it to tell a new choice from a
     * repeat tap on the same row.
     */
    public int selectedPosition;
    /**
     * Effect type code for each grid row, indexed like the adapter rows. selectEffect calls
     * get(position) on it, so it must hold one entry per row before any row can be chosen.
     */
    public ArrayList<Integer> effectList_list = new ArrayList<>();
    /**
     * Row models shared with the adapter: setupEffectList and the store receiver hand this same
     * list to a new EffectAdapter, so it must be filled before the adapter is created or notified.
     */
    public List<EffectItem> effectList_item;
    public EffectAdapter rvEffectAdapter;

    /**
     * Result bitmap rendered on confirm. The render thread writes it and the UI runnable posted
     * afterwards reads it to decide whether to show the error toast.
     */
    public Bitmap mbitmap = null;
    /**
     * Set by the caller before launch and cleared in onDestroy when the screen finishes.
     */
    public static Bitmap sourceBitmap;
    /**
     * Working bitmap made from sourceBitmap in initBitmaps and given to VagueView both there and
     * again once the list has loaded.
     */
    public Bitmap original_bitmap;

    public ArrayList<Integer> effectList_id = new ArrayList<Integer>();
    /**
     * Effect names in grid order. loadEffectNames puts "None" at index 0, and the store receiver
     * keeps the Store entry at index 1, so row indexes here match effectList_item.
     */
    public ArrayList<String> effectList_res = new ArrayList<String>();
    /**
     * Lock flag read by the confirm button: true sends the user to an unlock dialog or the prime
     * screen, false renders and saves. selectEffect recalculates it on every choice.
     */
    public boolean isFull = false; // 当前版本是否需要解锁

    /**
     * Set once the store receiver has inserted the Store row. selectEffect uses it to shift the
     * lock thresholds by one, and the receiver uses it to remove the old Store entry before adding
     * a new one.
     */
    public boolean isLoadOnlineEffectListEnd = false;

    /**
     * Static so other code can read the chosen store item's paths. Both are set from the store
     * broadcast extras and cleared in onDestroy.
     */
    public static String storeThumbPath;
    /**
     * storePath also decides the Store row's type: 90 when it contains "rainbow", "sunsetlight" or
     * "love", 80 otherwise.
     */
    public static String storePath;

    /**
     * Builds the screen, loads the effect list off the main thread and resets to the no-effect
     * state. Any Exception or OutOfMemoryError during setup finishes the activity and shows an
     * error toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The poster variant uses its own layout and its own status bar handling; every other
            // variant gets a black status bar through ActivityUtils.
            if (AppVariant.isPosterMaker(getPackageName())) {
                setContentView(R.layout.activity_effect_for_poster);
                // setStatusBarColor exists from API 21, but this branch uses it only on API 23 and
                // above; older devices get a full-screen window instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(0xFF0B0B0B);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                ActivityUtils.setStatusBarColor(this, Color.BLACK);
                setContentView(R.layout.activity_effect);
            }

            // Order matters: initViews finds VagueView and the sliders, initBitmaps then gives
            // VagueView its bitmap and creates effectList_item, and the listeners need the sliders
            // found first.
            initViews();
            initBitmaps();
            setSeekBarListeners();

            // The spinner stays on until the UI runnable below hides it once the grid is built.
            loadingImg.setVisibility(View.VISIBLE);
            loadingImg.start();

            // File and JSON work runs here, off the UI thread. Failures in it are caught silently,
            // so the UI runnable still runs and builds the grid from whatever rows were added.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // configPath is set here rather than in initViews, so loadEffectNames must
                        // only run after this line.
                        File cfg_dir = getExternalFilesDir(null);
                        configPath = cfg_dir.getAbsolutePath() + File.separator + "local_effect_cfg.txt";
                        boolean config_exist = FileUtils.exists(configPath);
                        // First launch has no config file: the fallback list of 44 built-in names
                        // is written, shuffled and saved, then read back. Later launches read the
                        // saved file, so the shuffled order stays the same until the file is
                        // deleted.
                        if (config_exist) {
                            loadEffectNames();
                        } else {
                            // 添加离线数据
                            effectList_res.add("Magnifier");
                            effectList_res.add("Vignette");
                            effectList_res.add("Phantom");
                            effectList_res.add("HL-1");
                            effectList_res.add("HL-2");
                            effectList_res.add("HL-3");
                            effectList_res.add("HL-4");
                            effectList_res.add("HL-5");
                            effectList_res.add("HL-6");
                            effectList_res.add("HL-7");
                            effectList_res.add("HL-8");
                            effectList_res.add("HL-9");
                            effectList_res.add("HL-10");
                            effectList_res.add("HL-11");
                            effectList_res.add("HL-12");
                            effectList_res.add("HL-13");
                            effectList_res.add("HL-14");
                            effectList_res.add("SA-1");
                            effectList_res.add("SA-2");
                            effectList_res.add("SA-3");
                            effectList_res.add("SA-4");
                            effectList_res.add("SA-5");
                            effectList_res.add("BF-1");
                            effectList_res.add("BF-2");
                            effectList_res.add("GL-1");
                            effectList_res.add("GL-2");
                            effectList_res.add("GL-3");
                            effectList_res.add("CA-1");
                            effectList_res.add("CA-2");
                            effectList_res.add("CA-3");
                            effectList_res.add("DV-1");
                            effectList_res.add("DV-2");
                            effectList_res.add("DV-3");
                            effectList_res.add("DV-4");
                            effectList_res.add("DV-5");
                            effectList_res.add("DV-6");
                            effectList_res.add("MA-1");
                            effectList_res.add("MA-2");
                            effectList_res.add("MA-3");
                            effectList_res.add("MA-4");
                            effectList_res.add("MA-5");
                            effectList_res.add("MA-6");
                            effectList_res.add("MA-7");
                            effectList_res.add("MA-8");

                            // The shuffle happens once, before saving, so each install gets its
                            // own grid order and keeps it afterwards.
                            Collections.shuffle(effectList_res);

                            // Saved layout is one array of single-key objects keyed by 1-based
                            // position, for example {"effect_name":[{"1":"HL-3"},{"2":"MA-1"}]}.
                            // loadEffectNames reads key i+1 from element i, so both sides must
                            // keep this shape.
                            JSONObject config_info = new JSONObject();
                            JSONArray effect_names_array = new JSONArray();
                            for (int i = 0; i < effectList_res.size(); i++) {
                                JSONObject effect_names = new JSONObject();
                                effect_names.put(String.valueOf(i + 1), effectList_res.get(i));
                                effect_names_array.put(effect_names);
                            }
                            config_info.put("effect_name", effect_names_array);
                            String config_json = config_info.toString();
                            // After saving, loadEffectNames runs on the file just written, so the
                            // first launch takes the same path as later ones and gets the leading
                            // "None" entry.
                            ConfigStorage.save(configPath, config_json);

                            // 重新刷新
                            loadEffectNames();
                        }
                    } catch (Exception e) {
                    } catch (OutOfMemoryError error) {
                    }

                    // Views may only be touched on the UI thread, so the grid and visibility
                    // changes are posted back here once loading ends.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Builds the grid adapter over effectList_item, which the
                                // background thread has just filled.
                                setupEffectList(EffectActivity.this);

                                loadingImg.setVisibility(View.GONE);
                                loadingImg.stop();
                                VagueView.setVisibility(View.VISIBLE);
                                findViewById(R.id.sideLL).setVisibility(View.VISIBLE);
                                // The side panel consumes every touch it receives by returning
                                // true, so touches on it do not reach the views behind it.
                                findViewById(R.id.sideLL).setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        return true;
                                    }
                                });
                                findViewById(R.id.Rl).setVisibility(View.VISIBLE);
                                findViewById(R.id.effect_layout).setVisibility(View.VISIBLE);
                                // VagueView gets the working bitmap again now that the view has
                                // become visible.
                                VagueView.setBitmap(original_bitmap);
                                // 默认选择None
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs 150 ms after the grid appears and repeats the
                                        // no-effect reset of selectEffect's position 0 branch,
                                        // without touching isFull.
                                        undoLayout.setVisibility(View.GONE);
                                        isOpen = false;
                                        VagueView.effectType = 1;
                                        VagueView.invalidate();
                                        VagueView.resetEffect();
                                        seekbarGone();
                                        updateUndoRedo();
                                        seekbarNum.setVisibility(View.GONE);
                                        IvOpen.setImageResource(R.drawable.ic_effect_up);
                                        ALLSeekbarL.setVisibility(View.GONE);
                                        selectedPosition = 0;
                                    }
                                }, 150);

                                // The cover view goes away at 300 ms, after the 150 ms reset has
                                // run, so the reset happens before it is uncovered.
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 移除遮罩
                                        findViewById(R.id.cover_view).setVisibility(View.GONE);
                                    }
                                }, 300);

                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 读取待应用的特效索引
                                        int effect_type = PreferenceManager.getDefaultSharedPreferences(EffectActivity.this).getInt("is_need_apply_effect_index",-1);
                                    }
                                }, 300);
                            } catch (Exception e) {
                                // A failure while showing the grid ends the screen with an error
                                // toast instead of leaving a half-built screen.
                                finish();
                                ToastUtils.makeText(EffectActivity.this, R.string.error, 0).show();
                            } catch (OutOfMemoryError error) {
                                finish();
                                ToastUtils.makeText(EffectActivity.this, R.string.error, 0).show();
                            }
                        }
                    });
                }
            }).start();

            // Connects the gesture container to VagueView; this runs right after the loader thread
            // starts, while the list is still loading.
            VagueView.setPaintGestureView(vagueViewL);
            // With no window background drawable, the window paints no background beneath the
            // layout.
            getWindow().setBackgroundDrawable(null);
            // FLAG_SECURE keeps the window out of screenshots and shows it blank on non-secure
            // displays.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            // Setup failure, including running out of memory, closes the screen and shows the
            // error string as a toast.
            finish();
            int duration = ToastUtils.duration;
            ToastUtils.createToast(EffectActivity.this, getResources().getText(R.string.error), 0).show();
        } catch (OutOfMemoryError error) {
            finish();
            int duration = ToastUtils.duration;
            ToastUtils.createToast(EffectActivity.this, getResources().getText(R.string.error), 0).show();
        }
    }

    /**
     * Receives the store's item click and rebuilds every list so a Store row sits at index 1 under
     * "None", then selects that row. It runs once per store click and may run again on later
     * clicks.
     */
    public BroadcastReceiver effectStoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "click_effect_store_item" action is handled; initViews registers the
            // receiver for that action alone.
            if (intent == null || !intent.getAction().equals("click_effect_store_item")) {
                return;
            }

            // On a later store click the Store entry from the previous click is removed first, so
            // the list keeps only one Store row. Example: [None, Store, A, B] becomes [None, A, B]
            // here and [None, Store, A, B] again below.
            if (isLoadOnlineEffectListEnd == true) {
                // 移除Store
                effectList_res.remove(1);
            }

            // New order is None, Store, then every name from the old list after index 0.
            ArrayList<String> my_effectList_res = new ArrayList<String>();

            // Both paths come from the broadcast extras; storePath is read below to pick the Store
            // row's type.
            storeThumbPath = intent.getStringExtra("effect_store_thumb_path");
            storePath = intent.getStringExtra("effect_store_path");

            my_effectList_res.add("None");
            my_effectList_res.add("Store");


            // The loop starts at old index 1, skipping the old "None": for [None, A, B] it copies
            // A and B, giving [None, Store, A, B] with each built-in effect one row lower.
            for (int i = 0; i < effectList_res.size() - 1; i++) {
                my_effectList_res.add(effectList_res.get(i + 1));
            }
            effectList_res.clear();
            effectList_res.addAll(my_effectList_res);

            // The row models, type codes and ids are emptied here and rebuilt for the new order,
            // so the grid shows the new list after notifyDataSetChanged.
            effectList_item.clear();
            effectList_list.clear();
            effectList_id.clear();

            // Same name-to-row mapping as in loadEffectNames, plus the Store row. The first number
            // is the code that selectEffect and the slider listeners test, for example 11 for
            // Magnifier; the seven 31 rows differ only in the second number, which matches the
            // setSCNum value selectEffect picks by name.
            for (int i = 0; i < effectList_res.size(); i++) {
                String element = effectList_res.get(i);
                if (element.equals("None")) {
                    effectList_item.add(VagueView.createEffectItem(1,1,"None",R.drawable.ic_effect_none));
                } else if (element.equals("Magnifier")) {
                    effectList_item.add(VagueView.createEffectItem(11,1,"Magnifier",R.drawable.basic_magnifier));
                } else if (element.equals("Vignette")) {
                    effectList_item.add(VagueView.createEffectItem(12,1,"Vignette", R.drawable.basic_vignette));
                } else if (element.equals("Phantom")) {
                    effectList_item.add(VagueView.createEffectItem(13, 1,"Phantom", R.drawable.basic_phantom));
                } else if (element.equals("HL-1")) {
                    effectList_item.add(VagueView.createEffectItem(21, 1,"HL-1", R.drawable.halo_hl_1));
                } else if (element.equals("HL-2")) {
                    effectList_item.add(VagueView.createEffectItem(22, 1,"HL-2", R.drawable.halo_hl_2));
                } else if (element.equals("HL-3")) {
                    effectList_item.add(VagueView.createEffectItem(23, 1,"HL-3", R.drawable.halo_hl_3));
                } else if (element.equals("HL-4")) {
                    effectList_item.add(VagueView.createEffectItem(24, 1,"HL-4", R.drawable.halo_hl_4));
                } else if (element.equals("HL-5")) {
                    effectList_item.add(VagueView.createEffectItem(25, 1,"HL-5", R.drawable.halo_hl_5));
                } else if (element.equals("HL-6")) {
                    effectList_item.add(VagueView.createEffectItem(26, 1,"HL-6", R.drawable.halo_hl_6));
                } else if (element.equals("HL-7")) {
                    effectList_item.add(VagueView.createEffectItem(27, 1,"HL-7", R.drawable.halo_hl_7));
                } else if (element.equals("HL-8")) {
                    effectList_item.add(VagueView.createEffectItem(28, 1,"HL-8", R.drawable.halo_hl_8));
                } else if (element.equals("HL-9")) {
                    effectList_item.add(VagueView.createEffectItem(32, 1,"HL-9", R.drawable.halo_hl_9));
                } else if (element.equals("HL-10")) {
                    effectList_item.add(VagueView.createEffectItem(33, 1,"HL-10", R.drawable.halo_hl_10));
                } else if (element.equals("HL-11")) {
                    effectList_item.add(VagueView.createEffectItem(34, 1,"HL-11", R.drawable.halo_hl_11));
                } else if (element.equals("HL-12")) {
                    effectList_item.add(VagueView.createEffectItem(35, 1,"HL-12", R.drawable.halo_hl_12));
                } else if (element.equals("HL-13")) {
                    effectList_item.add(VagueView.createEffectItem(36, 1,"HL-13", R.drawable.halo_hl_13));
                } else if (element.equals("HL-14")) {
                    effectList_item.add(VagueView.createEffectItem(37, 1,"HL-14", R.drawable.halo_hl_14));
                } else if (element.equals("SA-1")) {
                    effectList_item.add(VagueView.createEffectItem(31, 1,"SA-1", R.drawable.atmospheric_sa_1));
                } else if (element.equals("SA-2")) {
                    effectList_item.add(VagueView.createEffectItem(31, 2,"SA-2", R.drawable.atmospheric_sa_2));
                } else if (element.equals("SA-3")) {
                    effectList_item.add(VagueView.createEffectItem(31, 3,"SA-3", R.drawable.atmospheric_sa_3));
                } else if (element.equals("SA-4")) {
                    effectList_item.add(VagueView.createEffectItem(31, 4,"SA-4", R.drawable.atmospheric_sa_4));
                } else if (element.equals("SA-5")) {
                    effectList_item.add(VagueView.createEffectItem(31, 5,"SA-5", R.drawable.atmospheric_sa_5));
                } else if (element.equals("BF-1")) {
                    effectList_item.add(VagueView.createEffectItem(31, 6,"BF-1", R.drawable.atmospheric_bf_1));
                } else if (element.equals("BF-2")) {
                    effectList_item.add(VagueView.createEffectItem(31, 7,"BF-2", R.drawable.atmospheric_bf_2));
                } else if (element.equals("GL-1")) {
                    effectList_item.add(VagueView.createEffectItem(51, 1,"GL-1", R.drawable.glitch_gl_1));
                } else if (element.equals("GL-2")) {
                    effectList_item.add(VagueView.createEffectItem(52, 1,"GL-2", R.drawable.glitch_gl_2));
                } else if (element.equals("GL-3")) {
                    effectList_item.add(VagueView.createEffectItem(53, 1,"GL-3", R.drawable.glitch_gl_3));
                } else if (element.equals("CA-1")) {
                    effectList_item.add(VagueView.createEffectItem(54, 1,"CA-1", R.drawable.glitch_ca_1));
                } else if (element.equals("CA-2")) {
                    effectList_item.add(VagueView.createEffectItem(55, 1,"CA-2", R.drawable.glitch_ca_2));
                } else if (element.equals("CA-3")) {
                    effectList_item.add(VagueView.createEffectItem(56, 1,"CA-3", R.drawable.glitch_ca_3));
                } else if (element.equals("DV-1")) {
                    effectList_item.add(VagueView.createEffectItem(60, 1,"DV-1", R.drawable.dv_1_t));
                } else if (element.equals("DV-2")) {
                    effectList_item.add(VagueView.createEffectItem(61, 1,"DV-2", R.drawable.dv_2_t));
                } else if (element.equals("DV-3")) {
                    effectList_item.add(VagueView.createEffectItem(62, 1,"DV-3", R.drawable.dv_3_t));
                } else if (element.equals("DV-4")) {
                    effectList_item.add(VagueView.createEffectItem(63, 1,"DV-4", R.drawable.dv_4_t));
                } else if (element.equals("DV-5")) {
                    effectList_item.add(VagueView.createEffectItem(64, 1,"DV-5", R.drawable.dv_5_t));
                } else if (element.equals("DV-6")) {
                    effectList_item.add(VagueView.createEffectItem(65, 1,"DV-6", R.drawable.dv_6_t));
                } else if (element.equals("MA-1")) {
                    effectList_item.add(VagueView.createEffectItem(66, 1,"MA-1", R.drawable.material_1_t));
                } else if (element.equals("MA-2")) {
                    effectList_item.add(VagueView.createEffectItem(67, 1,"MA-2", R.drawable.material_2_t));
                } else if (element.equals("MA-3")) {
                    effectList_item.add(VagueView.createEffectItem(68, 1,"MA-3", R.drawable.material_3_t));
                } else if (element.equals("MA-4")) {
                    effectList_item.add(VagueView.createEffectItem(69, 1,"MA-4", R.drawable.material_4_t));
                } else if (element.equals("MA-5")) {
                    effectList_item.add(VagueView.createEffectItem(70, 1,"MA-5", R.drawable.material_5_t));
                } else if (element.equals("MA-6")) {
                    effectList_item.add(VagueView.createEffectItem(71, 1,"MA-6", R.drawable.material_6_t));
                } else if (element.equals("MA-7")) {
                    effectList_item.add(VagueView.createEffectItem(72, 1,"MA-7", R.drawable.material_7_t));
                } else if (element.equals("MA-8")) {
                    effectList_item.add(VagueView.createEffectItem(73, 1,"MA-8", R.drawable.material_8_t));
                } else if (element.equals("Store")) {
                    // A Store item with any of these three words in its path gets type 90, which
                    // uses the five-slider halo setup of 26 to 28; any other gets 80, which uses
                    // two sliders.
                    if (storePath.contains("rainbow") ||
                            storePath.contains("sunsetlight") ||
                            storePath.contains("love")) {
                        effectList_item.add(VagueView.createEffectItem(90, 1,"Store", -1));
                    } else {
                        effectList_item.add(VagueView.createEffectItem(80, 1,"Store", -1));
                    }
                }
            }
            // 添加到列表中
            rvEffectAdapter = new EffectAdapter(EffectActivity.this, effectList_item);
            // A fresh adapter is set because the row list was rebuilt; the runnable that follows
            // fills the type codes selectEffect reads.
            effectList.setAdapter(rvEffectAdapter);
            // the rows' types are read by selectEffect: fill them for the new list
            new EffectListRunnable(EffectActivity.this).run();
            // One selection flag per row, all false, then the Store row at index 1 marked true so
            // it shows as chosen.
            rvEffectAdapter.My_selectedStates.clear();
            for (int i = 0; i < rvEffectAdapter.effect_list_items.size(); i++) {
                rvEffectAdapter.My_selectedStates.add(false); // Initialize all items as unselected
            }
            // 选中Store
            rvEffectAdapter.My_selectedStates.set(1, true);
            rvEffectAdapter.notifyDataSetChanged();

            // Row taps pass the row index and its content to selectEffect; the content string
            // matters only for type 31 rows.
            rvEffectAdapter.setOnRecyclerItemClickListener(new EffectAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position, String content) {
                    selectEffect(EffectActivity.this, position, content);
                }
            });

            // 加载完特效列表后处理如下
            rvEffectAdapter.My_enableSelection = true;
            rvEffectAdapter.notifyDataSetChanged();
            // 调整高度
            int margin = DensityUtils.dpToPx((float) 705);
            // 获取当前布局参数
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) effectList.getLayoutParams();
            // The grid grows from the 635 dp set in initViews to 705 dp to fit the extra Store
            // row.
            params.height = margin; // 设置新的高度
            effectList.setLayoutParams(params);

            // Scrolls the outer scroll view back to the top after the grid has been rebuilt.
            scrollView.scrollTo(0, 0);

            // Selecting row 0 first puts the view in the no-effect state and sets selectedPosition
            // to 0, so the call for row 1 is treated as a new choice and sets the Store effect's
            // sliders and first undo state.
            selectEffect(EffectActivity.this, 0, "");
            selectEffect(EffectActivity.this, 1, "");
            // The flag is set only after both selectEffect calls, so they use the pre-store lock
            // rules, which leave row 1 unlocked; isFull is then forced true so the Store effect is
            // locked until unlocked on confirm.
            isLoadOnlineEffectListEnd = true;
            // 更新锁定状态
            isFull = true;
            rvEffectAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Finds every view, wires the clicks and registers the store receiver. It must run before
     * initBitmaps and setSeekBarListeners, which use the fields it sets.
     */
    public final void initViews() {
        // 注册特效商店动态广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("click_effect_store_item");
        // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the receiver. onDestroy
        // unregisters it.
        AppConfig.registerReceiver(this, effectStoreReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        scrollView = findViewById(R.id.scrollView);
        seekbarNum = findViewById(R.id.seekbarNum);
        effectList = findViewById(R.id.effect_list);
        openMore = findViewById(R.id.effect_more);
        // The "more" button opens EffectStoreActivity; choosing an item there is expected to send
        // the broadcast handled by effectStoreReceiver.
        openMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent store_intent = new Intent(EffectActivity.this, EffectStoreActivity.class);
                startActivity(store_intent);
                overridePendingTransition(R.anim.activity_stay_alpha_in, R.anim.activity_stay_alpha_out);
            }
        });
        // Nested scrolling is off so the grid does not scroll on its own inside scrollView, which
        // is why its height is set in code.
        effectList.setNestedScrollingEnabled(false); // 禁用嵌套滚动
        int margin = DensityUtils.dpToPx((float) 635);
        // 获取当前布局参数
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) effectList.getLayoutParams();
        // Starting height of 635 dp, converted to pixels for the current screen density; the store
        // receiver later sets 705 dp.
        params.height = margin; // 设置新的高度
        effectList.setLayoutParams(params);

        VagueView = findViewById(R.id.VagueView);
        vagueViewL = findViewById(R.id.vagueViewL);
        undoLayout = findViewById(R.id.undo_layout);
        IvUndo = findViewById(R.id.IvUndo);
        IvRedo = findViewById(R.id.IvRedo);
        IvOpen = findViewById(R.id.IvOpen);
        IvClose = findViewById(R.id.ic_close);
        IvConfirm = findViewById(R.id.ic_confirm);
        backBtn = findViewById(R.id.back_btn);
        // seekbar相关
        LinearLayout allSeekBarLayout = findViewById(R.id.ALLSeekbar);
        FirstText = findViewById(R.id.FirstText);
        SecondText = findViewById(R.id.SecondText);
        ThirdText = findViewById(R.id.ThirdText);
        FourthText = findViewById(R.id.FourthText);
        FifthText = findViewById(R.id.FifthText);

        FirstSeekBarL = findViewById(R.id.FirstSeekbarL);
        SecondSeekBarL = findViewById(R.id.SecondSeekbarL);
        ThirdSeekBarL = findViewById(R.id.ThirdSeekbarL);
        FourthSeekBarL = findViewById(R.id.FourthSeekbarL);
        FifthSeekBarL = findViewById(R.id.FifthSeekbarL);

        FirstSeekBar = findViewById(R.id.FirstSeekbar);
        SecondSeekBar = findViewById(R.id.SecondSeekbar);
        ThirdSeekBar = findViewById(R.id.ThirdSeekbar);
        FourthSeekBar = findViewById(R.id.FourthSeekbar);
        FifthSeekBar = findViewById(R.id.FifthSeekbar);
        ALLSeekbarL = findViewById(R.id.ALLSeekbarL);
        loadingImg = findViewById(R.id.loading_image);

        // Each of these buttons is handled in onClick by view id.
        IvUndo.setOnClickListener(this);
        IvRedo.setOnClickListener(this);
        IvOpen.setOnClickListener(this);
        IvClose.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        IvConfirm.setOnClickListener(this);
    }

    /**
     * Gives VagueView the working bitmap and creates the empty row list. It runs before the loader
     * thread starts, so loadEffectNames always finds effectList_item already created.
     */
    public final void initBitmaps() {
        original_bitmap = Bitmap.createBitmap(EffectActivity.sourceBitmap);
        VagueView.setBitmap(original_bitmap);
        VagueView.prepareTexture();
        effectList_item = new ArrayList<>();
    }

    /**
     * Reads the saved name list and appends one row model per known name. It is called only from
     * the onCreate loader thread; any parse failure is caught here and leaves the rows added so
     * far.
     */
    public final void loadEffectNames() {
        try {
            // 获取本地的ConfigJson
            String json = ConfigStorage.load(configPath);
            // With no saved text nothing changes, so the grid stays empty.
            if (json != null) {
                // 清空原有
                effectList_res.clear();
                // "None" is not stored in the file; it is added here so row 0 is always the
                // no-effect entry that selectEffect's position 0 branch handles.
                effectList_res.add("None");
                JSONObject rootJsonObject = new JSONObject(json);

                JSONArray effect_name_list = rootJsonObject.getJSONArray("effect_name");
                for (int i = 0; i < effect_name_list.length(); i++) {
                    JSONObject object = effect_name_list.getJSONObject(i);
                    // Element i must hold key i+1, matching the layout written in onCreate; a
                    // missing key throws and ends the loop through the catch.
                    String effect_name = object.getString(String.valueOf(i + 1));
                    effectList_res.add(effect_name);
                }

                // 在这里处理解析后的数据
                for (int i = 0; i < effectList_res.size(); i++) {
                    String element = effectList_res.get(i);
                    // A name with no matching branch adds no row, so effectList_res and
                    // effectList_item then differ in length.
                    if (element.equals("None")) {
                        effectList_item.add(VagueView.createEffectItem(1,1,"None",R.drawable.ic_effect_none));
                    } else if (element.equals("Magnifier")) {
                        effectList_item.add(VagueView.createEffectItem(11,1,"Magnifier",R.drawable.basic_magnifier));
                    } else if (element.equals("Vignette")) {
                        effectList_item.add(VagueView.createEffectItem(12,1,"Vignette", R.drawable.basic_vignette));
                    } else if (element.equals("Phantom")) {
                        effectList_item.add(VagueView.createEffectItem(13, 1,"Phantom", R.drawable.basic_phantom));
                    } else if (element.equals("HL-1")) {
                        effectList_item.add(VagueView.createEffectItem(21, 1,"HL-1", R.drawable.halo_hl_1));
                    } else if (element.equals("HL-2")) {
                        effectList_item.add(VagueView.createEffectItem(22, 1,"HL-2", R.drawable.halo_hl_2));
                    } else if (element.equals("HL-3")) {
                        effectList_item.add(VagueView.createEffectItem(23, 1,"HL-3", R.drawable.halo_hl_3));
                    } else if (element.equals("HL-4")) {
                        effectList_item.add(VagueView.createEffectItem(24, 1,"HL-4", R.drawable.halo_hl_4));
                    } else if (element.equals("HL-5")) {
                        effectList_item.add(VagueView.createEffectItem(25, 1,"HL-5", R.drawable.halo_hl_5));
                    } else if (element.equals("HL-6")) {
                        effectList_item.add(VagueView.createEffectItem(26, 1,"HL-6", R.drawable.halo_hl_6));
                    } else if (element.equals("HL-7")) {
                        effectList_item.add(VagueView.createEffectItem(27, 1,"HL-7", R.drawable.halo_hl_7));
                    } else if (element.equals("HL-8")) {
                        effectList_item.add(VagueView.createEffectItem(28, 1,"HL-8", R.drawable.halo_hl_8));
                    } else if (element.equals("HL-9")) {
                        effectList_item.add(VagueView.createEffectItem(32, 1,"HL-9", R.drawable.halo_hl_9));
                    } else if (element.equals("HL-10")) {
                        effectList_item.add(VagueView.createEffectItem(33, 1,"HL-10", R.drawable.halo_hl_10));
                    } else if (element.equals("HL-11")) {
                        effectList_item.add(VagueView.createEffectItem(34, 1,"HL-11", R.drawable.halo_hl_11));
                    } else if (element.equals("HL-12")) {
                        effectList_item.add(VagueView.createEffectItem(35, 1,"HL-12", R.drawable.halo_hl_12));
                    } else if (element.equals("HL-13")) {
                        effectList_item.add(VagueView.createEffectItem(36, 1,"HL-13", R.drawable.halo_hl_13));
                    } else if (element.equals("HL-14")) {
                        effectList_item.add(VagueView.createEffectItem(37, 1,"HL-14", R.drawable.halo_hl_14));
                    } else if (element.equals("SA-1")) {
                        effectList_item.add(VagueView.createEffectItem(31, 1,"SA-1", R.drawable.atmospheric_sa_1));
                    } else if (element.equals("SA-2")) {
                        effectList_item.add(VagueView.createEffectItem(31, 2,"SA-2", R.drawable.atmospheric_sa_2));
                    } else if (element.equals("SA-3")) {
                        effectList_item.add(VagueView.createEffectItem(31, 3,"SA-3", R.drawable.atmospheric_sa_3));
                    } else if (element.equals("SA-4")) {
                        effectList_item.add(VagueView.createEffectItem(31, 4,"SA-4", R.drawable.atmospheric_sa_4));
                    } else if (element.equals("SA-5")) {
                        effectList_item.add(VagueView.createEffectItem(31, 5,"SA-5", R.drawable.atmospheric_sa_5));
                    } else if (element.equals("BF-1")) {
                        effectList_item.add(VagueView.createEffectItem(31, 6,"BF-1", R.drawable.atmospheric_bf_1));
                    } else if (element.equals("BF-2")) {
                        effectList_item.add(VagueView.createEffectItem(31, 7,"BF-2", R.drawable.atmospheric_bf_2));
                    } else if (element.equals("GL-1")) {
                        effectList_item.add(VagueView.createEffectItem(51, 1,"GL-1", R.drawable.glitch_gl_1));
                    } else if (element.equals("GL-2")) {
                        effectList_item.add(VagueView.createEffectItem(52, 1,"GL-2", R.drawable.glitch_gl_2));
                    } else if (element.equals("GL-3")) {
                        effectList_item.add(VagueView.createEffectItem(53, 1,"GL-3", R.drawable.glitch_gl_3));
                    } else if (element.equals("CA-1")) {
                        effectList_item.add(VagueView.createEffectItem(54, 1,"CA-1", R.drawable.glitch_ca_1));
                    } else if (element.equals("CA-2")) {
                        effectList_item.add(VagueView.createEffectItem(55, 1,"CA-2", R.drawable.glitch_ca_2));
                    } else if (element.equals("CA-3")) {
                        effectList_item.add(VagueView.createEffectItem(56, 1,"CA-3", R.drawable.glitch_ca_3));
                    } else if (element.equals("DV-1")) {
                        effectList_item.add(VagueView.createEffectItem(60, 1,"DV-1", R.drawable.dv_1_t));
                    } else if (element.equals("DV-2")) {
                        effectList_item.add(VagueView.createEffectItem(61, 1,"DV-2", R.drawable.dv_2_t));
                    } else if (element.equals("DV-3")) {
                        effectList_item.add(VagueView.createEffectItem(62, 1,"DV-3", R.drawable.dv_3_t));
                    } else if (element.equals("DV-4")) {
                        effectList_item.add(VagueView.createEffectItem(63, 1,"DV-4", R.drawable.dv_4_t));
                    } else if (element.equals("DV-5")) {
                        effectList_item.add(VagueView.createEffectItem(64, 1,"DV-5", R.drawable.dv_5_t));
                    } else if (element.equals("DV-6")) {
                        effectList_item.add(VagueView.createEffectItem(65, 1,"DV-6", R.drawable.dv_6_t));
                    } else if (element.equals("MA-1")) {
                        effectList_item.add(VagueView.createEffectItem(66, 1,"MA-1", R.drawable.material_1_t));
                    } else if (element.equals("MA-2")) {
                        effectList_item.add(VagueView.createEffectItem(67, 1,"MA-2", R.drawable.material_2_t));
                    } else if (element.equals("MA-3")) {
                        effectList_item.add(VagueView.createEffectItem(68, 1,"MA-3", R.drawable.material_3_t));
                    } else if (element.equals("MA-4")) {
                        effectList_item.add(VagueView.createEffectItem(69, 1,"MA-4", R.drawable.material_4_t));
                    } else if (element.equals("MA-5")) {
                        effectList_item.add(VagueView.createEffectItem(70, 1,"MA-5", R.drawable.material_5_t));
                    } else if (element.equals("MA-6")) {
                        effectList_item.add(VagueView.createEffectItem(71, 1,"MA-6", R.drawable.material_6_t));
                    } else if (element.equals("MA-7")) {
                        effectList_item.add(VagueView.createEffectItem(72, 1,"MA-7", R.drawable.material_7_t));
                    } else if (element.equals("MA-8")) {
                        effectList_item.add(VagueView.createEffectItem(73, 1,"MA-8", R.drawable.material_8_t));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Puts a fresh adapter and a grid layout on effectList and then fills the row type codes.
     * Called on the UI thread once the names have loaded.
     */
    public static void setupEffectList(EffectActivity effectActivity) {
        // Five columns, filled row by row from top to bottom.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        effectActivity.rvEffectAdapter = new EffectAdapter(effectActivity, effectActivity.effectList_item);
        effectActivity.effectList.setLayoutManager(gridLayoutManager);
        effectActivity.effectList.setAdapter(effectActivity.rvEffectAdapter);

        // Selection starts disabled here; the store receiver sets it true after inserting the
        // Store row.
        effectActivity.rvEffectAdapter.My_enableSelection = false;
        effectActivity.rvEffectAdapter.notifyDataSetChanged();

        // Called from the UI thread, runOnUiThread runs the runnable at once rather than queueing
        // it, so the type codes are filled before this method returns.
        effectActivity.runOnUiThread(new EffectListRunnable(effectActivity));
    }

    /**
     * Applies a tap on a grid row. Row 0 resets to no effect. Any other row sets the lock flag and
     * effectType, and when it differs from the current row also shows the right sliders with
     * default values and saves the first undo state; a repeat tap on the same row toggles the
     * slider panel.
     */
    public static void selectEffect(EffectActivity effectActivity, int position, String name) {
        // Row 0 is "None": effect type 1, sliders and panel hidden, effect reset and never locked.
        if (position == 0) {
            effectActivity.isFull = false;
            effectActivity.undoLayout.setVisibility(View.GONE);
            effectActivity.isOpen = false;
            effectActivity.VagueView.effectType = 1;
            effectActivity.VagueView.invalidate();
            effectActivity.VagueView.resetEffect();
            effectActivity.seekbarGone();
            effectActivity.updateUndoRedo();
            effectActivity.seekbarNum.setVisibility(View.GONE);
            effectActivity.IvOpen.setImageResource(R.drawable.ic_effect_up);
            effectActivity.ALLSeekbarL.setVisibility(View.GONE);
            effectActivity.selectedPosition = position;
        } else {
            // 锁定判断
            if (effectActivity.isLoadOnlineEffectListEnd) {
                if (AppVariant.isRewardAdVariant(effectActivity.getPackageName())) {
                    if (position > 10 || position == 1) {
                        effectActivity.isFull = true;
                    } else {
                        effectActivity.isFull = false;
                    }
                } else {
                    if (position == 1) {
                        effectActivity.isFull = true;
                    } else {
                        effectActivity.isFull = false;
                    }
                }
            } else {
                // Before the Store row exists, the reward variant locks rows 10 and above and
                // leaves rows 1 to 9 free; every other variant locks nothing.
                if (AppVariant.isRewardAdVariant(effectActivity.getPackageName())) {
                    if (position > 9) {
                        effectActivity.isFull = true;
                    } else {
                        effectActivity.isFull = false;
                    }
                } else {
                    effectActivity.isFull = false;
                }
            }

            effectActivity.undoLayout.setVisibility(View.VISIBLE);
            // effectType is set before the setProgress calls below, because those calls go through
            // the slider listeners, which route each value to the EffectView field for the current
            // type.
            effectActivity.VagueView.effectType = effectActivity.effectList_list.get(position);
            effectActivity.VagueView.invalidate();
            // Only a new choice resets the effect and applies defaults; tapping the current row
            // again keeps its slider values.
            if (effectActivity.selectedPosition != position) {
                effectActivity.isOpen = false;
                effectActivity.selectedPosition = position;
                effectActivity.VagueView.resetEffect();
                effectActivity.seekbarGone();
                // Type 11 uses all five sliders: size, vertical, level, strength and filter, with
                // filter starting at 100 and the rest at 50.
                if (effectActivity.effectList_list.get(position) == 11) {
                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.SecondSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.ThirdSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FourthSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FifthSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(50);
                    effectActivity.SecondSeekBar.setProgress(50);
                    effectActivity.ThirdSeekBar.setProgress(50);
                    effectActivity.FourthSeekBar.setProgress(50);
                    effectActivity.FifthSeekBar.setProgress(100);
                    effectActivity.FirstText.setText("Size");
                    effectActivity.SecondText.setText("Vertical");
                    effectActivity.ThirdText.setText("Level");
                    effectActivity.FourthText.setText("Strength");
                    effectActivity.FifthText.setText("Filter");
                }
                // Type 12 uses one slider. Its listener stores (100 - progress) / 5, so the
                // default 70 gives 6.
                if (effectActivity.effectList_list.get(position) == 12) {
                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(70);
                    effectActivity.FirstText.setText("Strength");
                }
                // Type 13 uses distance and strength, starting at 100 and 50.
                if (effectActivity.effectList_list.get(position) == 13) {
                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.SecondSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(100);
                    effectActivity.SecondSeekBar.setProgress(50);
                    effectActivity.FirstText.setText("Distance");
                    effectActivity.SecondText.setText("Strength");
                }
                // Types 21 to 25 and 32 to 37 share the two-slider halo setup; 26 to 28 are
                // handled by the next block with five sliders.
                if ((effectActivity.effectList_list.get(position) >= 21 && effectActivity.effectList_list.get(position) <= 25) ||
                        (effectActivity.effectList_list.get(position) >= 32 && effectActivity.effectList_list.get(position) <= 37)) {
                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.SecondSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(100);
                    effectActivity.SecondSeekBar.setProgress(60);
                    effectActivity.FirstText.setText("Strength");
                    effectActivity.SecondText.setText("Filter");
                }
                // Types 26 to 28 and the store type 90 share the five-slider halo setup: size 16,
                // vertical 60, level 60, strength 100, filter 60.
                if ((effectActivity.effectList_list.get(position) >= 26 && effectActivity.effectList_list.get(position) <= 28) || effectActivity.effectList_list.get(position) == 90) {
                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.SecondSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.ThirdSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FourthSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FifthSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(16);
                    effectActivity.SecondSeekBar.setProgress(60);
                    effectActivity.ThirdSeekBar.setProgress(60);
                    effectActivity.FourthSeekBar.setProgress(100);
                    effectActivity.FifthSeekBar.setProgress(60);
                    effectActivity.FirstText.setText("Size");
                    effectActivity.SecondText.setText("Vertical");
                    effectActivity.ThirdText.setText("Level");
                    effectActivity.FourthText.setText("Strength");
                    effectActivity.FifthText.setText("Filter");
                }
                // All type 31 rows share one code, so the scene number is taken from the row name:
                // SA-1 to SA-5 give 1 to 5 and BF-1, BF-2 give 6 and 7. Any other name leaves the
                // previous scene number.
                if (effectActivity.effectList_list.get(position) == 31) {
                    if (name.equals("SA-1")) {
                        effectActivity.VagueView.setSCNum(1);
                    } else if (name.equals("SA-2")) {
                        effectActivity.VagueView.setSCNum(2);
                    } else if (name.equals("SA-3")) {
                        effectActivity.VagueView.setSCNum(3);
                    }else if (name.equals("SA-4")) {
                        effectActivity.VagueView.setSCNum(4);
                    }else if (name.equals("SA-5")) {
                        effectActivity.VagueView.setSCNum(5);
                    } else if (name.equals("BF-1")) {
                        effectActivity.VagueView.setSCNum(6);
                    } else if (name.equals("BF-2")) {
                        effectActivity.VagueView.setSCNum(7);
                    }
                    // The scene is rebuilt after the number changes and before the size and
                    // quantity defaults below reach it through the listeners.
                    effectActivity.VagueView.refreshScene();

                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.SecondSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.ThirdSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FourthSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(36);
                    effectActivity.SecondSeekBar.setProgress(50);
                    effectActivity.ThirdSeekBar.setProgress(82);
                    effectActivity.FourthSeekBar.setProgress(60);
                    effectActivity.FirstText.setText("Size");
                    effectActivity.SecondText.setText("Quantity");
                    effectActivity.ThirdText.setText("Strength");
                    effectActivity.FourthText.setText("Filter");
                }
                // Type 51 uses vertical and level. Both listeners subtract 50, so the default 50
                // gives 0 and the 60 default gives 10.
                if (effectActivity.effectList_list.get(position) == 51) {
                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.SecondSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(50);
                    effectActivity.SecondSeekBar.setProgress(60);
                    effectActivity.FirstText.setText("Vertical");
                    effectActivity.SecondText.setText("Level");
                }

                // Types 52 and 53 call prepareTexture before their sliders are set, just as
                // initBitmaps does after setting the bitmap.
                if (effectActivity.effectList_list.get(position) == 52) {
                    effectActivity.VagueView.prepareTexture();

                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.SecondSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(30);
                    effectActivity.SecondSeekBar.setProgress(30);
                    effectActivity.FirstText.setText("Texture");
                    effectActivity.SecondText.setText("Twist");
                }

                // Type 53 uses vertical, level and twist; the first two are centred by subtracting
                // 50 in the listeners, so 50 and 40 give 0 and -10.
                if (effectActivity.effectList_list.get(position) == 53) {
                    effectActivity.VagueView.prepareTexture();

                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.SecondSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.ThirdSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(50);
                    effectActivity.SecondSeekBar.setProgress(40);
                    effectActivity.ThirdSeekBar.setProgress(60);
                    effectActivity.FirstText.setText("Vertical");
                    effectActivity.SecondText.setText("Level");
                    effectActivity.ThirdText.setText("Twist");
                }

                // Type 54 uses five sliders, with rotate starting at 0.
                if (effectActivity.effectList_list.get(position) == 54) {
                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.SecondSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.ThirdSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FourthSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FifthSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(50);
                    effectActivity.SecondSeekBar.setProgress(50);
                    effectActivity.ThirdSeekBar.setProgress(50);
                    effectActivity.FourthSeekBar.setProgress(0);
                    effectActivity.FifthSeekBar.setProgress(75);
                    effectActivity.FirstText.setText("Size");
                    effectActivity.SecondText.setText("Vertical");
                    effectActivity.ThirdText.setText("Level");
                    effectActivity.FourthText.setText("Rotate");
                    effectActivity.FifthText.setText("Filter");
                }

                // Type 55 uses five sliders; its fourth listener scales deviation by 9/10, so the
                // default 0 gives 0.
                if (effectActivity.effectList_list.get(position) == 55) {
                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.SecondSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.ThirdSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FourthSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FifthSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(75);
                    effectActivity.SecondSeekBar.setProgress(50);
                    effectActivity.ThirdSeekBar.setProgress(50);
                    effectActivity.FourthSeekBar.setProgress(0);
                    effectActivity.FifthSeekBar.setProgress(60);
                    effectActivity.FirstText.setText("Size");
                    effectActivity.SecondText.setText("Vertical");
                    effectActivity.ThirdText.setText("Level");
                    effectActivity.FourthText.setText("Deviation");
                    effectActivity.FifthText.setText("Filter");
                }

                // Type 56 uses five sliders, like 54 but with its own defaults.
                if (effectActivity.effectList_list.get(position) == 56) {
                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.SecondSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.ThirdSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FourthSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FifthSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(48);
                    effectActivity.SecondSeekBar.setProgress(50);
                    effectActivity.ThirdSeekBar.setProgress(60);
                    effectActivity.FourthSeekBar.setProgress(50);
                    effectActivity.FifthSeekBar.setProgress(75);
                    effectActivity.FirstText.setText("Size");
                    effectActivity.SecondText.setText("Vertical");
                    effectActivity.ThirdText.setText("Level");
                    effectActivity.FourthText.setText("Rotate");
                    effectActivity.FifthText.setText("Filter");
                }

                // Types 60 to 73 use strength and filter, the same fields as the halo types 21 to
                // 25.
                if (effectActivity.effectList_list.get(position) >= 60 && effectActivity.effectList_list.get(position) <= 73) {
                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.SecondSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(100);
                    effectActivity.SecondSeekBar.setProgress(60);
                    effectActivity.FirstText.setText("Strength");
                    effectActivity.SecondText.setText("Filter");
                }

                // Store type 80 uses the same two sliders and defaults as types 60 to 73.
                if (effectActivity.effectList_list.get(position) == 80) {
                    effectActivity.FirstSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.SecondSeekBarL.setVisibility(View.VISIBLE);
                    effectActivity.FirstSeekBar.setProgress(100);
                    effectActivity.SecondSeekBar.setProgress(60);
                    effectActivity.FirstText.setText("Strength");
                    effectActivity.SecondText.setText("Filter");
                }

                // Saving after the defaults are set makes them the first undo entry. Undo needs at
                // least two entries to step back, so this baseline is not removed by undo.
                effectActivity.VagueView.saveState();
                effectActivity.updateUndoRedo();
                // seekbarGone made the panel visible, so it is hidden again here; a second tap on
                // the row opens it.
                effectActivity.ALLSeekbarL.setVisibility(View.GONE);
            }

            // On a repeat tap isOpen is still true from the last call, so the panel toggles; a new
            // choice set isOpen to false above and skips this.
            effectActivity.seekbarNum.setVisibility(View.GONE);
            if (effectActivity.isOpen) {
                if (effectActivity.ALLSeekbarL.getVisibility() == View.GONE) {
                    effectActivity.IvOpen.setImageResource(R.drawable.ic_effect_down);
                    if (effectActivity.VagueView.effectType != 1) {
                        effectActivity.ALLSeekbarL.setVisibility(View.VISIBLE);
                    }
                } else {
                    effectActivity.IvOpen.setImageResource(R.drawable.ic_effect_up);
                    effectActivity.ALLSeekbarL.setVisibility(View.GONE);
                }
            }

            // From here on, the next tap on the same row toggles the panel.
            effectActivity.isOpen = true;
            effectActivity.selectedPosition = position;
        }
    }

    /**
     * Hides every slider row and resets the arrow, yet makes the panel container visible. Both
     * callers in selectEffect hide the container afterwards.
     */
    public final void seekbarGone() {
        FirstSeekBarL.setVisibility(View.GONE);
        SecondSeekBarL.setVisibility(View.GONE);
        ThirdSeekBarL.setVisibility(View.GONE);
        FourthSeekBarL.setVisibility(View.GONE);
        FifthSeekBarL.setVisibility(View.GONE);
        IvOpen.setImageResource(R.drawable.ic_effect_up);
        ALLSeekbarL.setVisibility(View.VISIBLE);
    }

    /**
     * Wires all five sliders. Each listener stores the raw progress for undo states, maps it to
     * the EffectView field the current effectType uses, redraws, and shows the value; releasing a
     * slider saves an undo state.
     */
    public final void setSeekBarListeners() {
        FirstSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is kept for every type, since undo and redo restore the sliders
                // from these five stored values.
                VagueView.firstProgress = progress;
                if (VagueView.effectType == 11) {
                    VagueView.magnifierSize = progress;
                }
                if (VagueView.effectType == 12) {
                    // Higher progress gives lower vignette strength, in steps of 5: 100 gives 0,
                    // 72 gives 28 / 5 = 5, 0 gives 20.
                    VagueView.vignetteStrength = (100 - progress) / 5;
                }
                if (VagueView.effectType == 13) {
                    VagueView.phantomDistance = progress;
                }
                if (VagueView.effectType == 21 || VagueView.effectType == 22 || VagueView.effectType == 23 || VagueView.effectType == 24 || VagueView.effectType == 25 || VagueView.effectType == 32 || VagueView.effectType == 33 || VagueView.effectType == 34 || VagueView.effectType == 35 || VagueView.effectType == 36 || VagueView.effectType == 37) {
                    VagueView.haloStrength = progress;
                }
                if (VagueView.effectType == 26 || VagueView.effectType == 27 || VagueView.effectType == 28 || VagueView.effectType == 90) {
                    VagueView.haloSize = progress;
                }
                // Type 31 size is a share of the longer image side, worked left to right. With
                // whole-number fields, a 1080 by 720 image at progress 36 gives 1080 / 10 = 108,
                // 108 * 36 = 3888 and 3888 / 100 = 38.
                if (VagueView.effectType == 31) {
                    // sizeAdjusting is true only while refreshScene runs for a size change and is
                    // cleared right after.
                    VagueView.sizeAdjusting = true;
                    if (VagueView.imageWidth > VagueView.imageHeight) {
                        VagueView.atmosphereSize = VagueView.imageWidth / 10*progress/100;
                    } else {
                        VagueView.atmosphereSize = VagueView.imageHeight / 10*progress/100;
                    }
                    VagueView.refreshScene();
                    VagueView.sizeAdjusting = false;
                }
                if (VagueView.effectType == 51) {
                    // progress - 50 turns the 0 to 100 slider into -50 to 50, with 50 meaning no
                    // shift.
                    VagueView.glitchVertical = progress - 50;
                }

                if (VagueView.effectType == 52) {
                    // textureChanged is set together with the new texture value on every move of
                    // this slider.
                    VagueView.textureChanged = true;
                    VagueView.glitchTexture =  progress;
                }

                if (VagueView.effectType == 53) {
                    VagueView.shiftVertical = progress - 50;
                }

                if (VagueView.effectType == 54) {
                    VagueView.aberrationSize =  progress;
                }

                if (VagueView.effectType == 55) {
                    VagueView.deviationSize = progress;
                }

                if (VagueView.effectType == 56) {
                    VagueView.splitSize = progress;
                }

                if (VagueView.effectType == 60 || VagueView.effectType == 61 || VagueView.effectType == 62 || VagueView.effectType == 63 || VagueView.effectType == 64 || VagueView.effectType == 65 || VagueView.effectType == 66 || VagueView.effectType == 67 || VagueView.effectType == 68 || VagueView.effectType == 69 || VagueView.effectType == 70 || VagueView.effectType == 71 || VagueView.effectType == 72 || VagueView.effectType == 73) {
                    VagueView.haloStrength = progress;
                }

                if (VagueView.effectType == 80) {
                    VagueView.haloStrength = progress;
                }
                // Every move redraws the view and shows the current value, for any effect type,
                // even when no field matched the type.
                VagueView.invalidate();
                seekbarNum.setVisibility(View.VISIBLE);
                seekbarNum.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Releasing the slider records one undo state for the whole drag, rather than one per
            // move, and refreshes the undo and redo icons.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VagueView.saveState();
                updateUndoRedo();
                seekbarNum.setVisibility(View.GONE);
            }
        });

        SecondSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Second slider: raw value kept for undo, then mapped by type the same way as the
                // first slider.
                VagueView.secondProgress = progress;
                if (VagueView.effectType == 11) {
                    VagueView.magnifierVertical = progress;
                }
                if (VagueView.effectType == 13) {
                    VagueView.phantomStrength = progress;
                }
                if (VagueView.effectType == 21 || VagueView.effectType == 22 || VagueView.effectType == 23 || VagueView.effectType == 24 || VagueView.effectType == 25 || VagueView.effectType == 32 || VagueView.effectType == 33 || VagueView.effectType == 34 || VagueView.effectType == 35 || VagueView.effectType == 36 || VagueView.effectType == 37) {
                    VagueView.haloFilter = progress;
                }
                if (VagueView.effectType== 26 || VagueView.effectType == 27 || VagueView.effectType == 28 || VagueView.effectType == 90) {
                    VagueView.haloVertical = progress;
                }
                if (VagueView.effectType == 31) {
                    VagueView.quantityAdjusting = true;
                    // Integer halving: 50 gives 25 and 51 also gives 25. quantityAdjusting is true
                    // only around the refreshScene call.
                    VagueView.atmosphereQuantity = progress/2;
                    VagueView.refreshScene();
                    VagueView.quantityAdjusting = false;
                }
                if (VagueView.effectType == 51) {
                    // Centred the same way as the first slider: 60 gives 10.
                    VagueView.glitchLevel = progress - 50;
                }

                if (VagueView.effectType == 52) {
                    VagueView.glitchTwist = progress;
                }

                if (VagueView.effectType == 53) {
                    VagueView.shiftLevel = progress - 50;
                }

                if (VagueView.effectType == 54) {
                    VagueView.aberrationVertical = progress;
                }

                if (VagueView.effectType == 55) {
                    VagueView.deviationVertical = progress;
                }

                if (VagueView.effectType == 56) {
                    VagueView.splitVertical = progress;
                }

                if (VagueView.effectType == 60 || VagueView.effectType == 61 || VagueView.effectType == 62 || VagueView.effectType == 63 || VagueView.effectType == 64 || VagueView.effectType == 65 || VagueView.effectType == 66 || VagueView.effectType == 67 || VagueView.effectType == 68 || VagueView.effectType == 69 || VagueView.effectType == 70 || VagueView.effectType == 71 || VagueView.effectType == 72 || VagueView.effectType == 73) {
                    VagueView.haloFilter = progress;
                }

                if (VagueView.effectType == 80) {
                    VagueView.haloFilter = progress;
                }
                VagueView.invalidate();
                seekbarNum.setVisibility(View.VISIBLE);
                seekbarNum.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VagueView.saveState();
                updateUndoRedo();
                seekbarNum.setVisibility(View.GONE);
            }
        });

        ThirdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Third slider: only types 11, 26 to 28, 90, 31, 53, 54, 55 and 56 use it.
                VagueView.thirdProgress = progress;
                if (VagueView.effectType == 11) {
                    VagueView.magnifierLevel = progress;
                }
                if (VagueView.effectType == 26 || VagueView.effectType == 27 || VagueView.effectType == 28 || VagueView.effectType == 90) {
                    VagueView.haloLevel = progress;
                }
                if (VagueView.effectType == 31) {
                    VagueView.atmosphereStrength = progress;
                }

                if (VagueView.effectType == 53) {
                    VagueView.shiftTwist = progress;
                    // twistChanged is set together with the new twist value on every move for type
                    // 53.
                    VagueView.twistChanged = true;
                }

                if (VagueView.effectType == 54) {
                    VagueView.aberrationLevel = progress;
                }

                if (VagueView.effectType == 55) {
                    VagueView.deviationLevel = progress;
                }

                if (VagueView.effectType == 56) {
                    VagueView.splitLevel = progress;
                }

                VagueView.invalidate();
                seekbarNum.setVisibility(View.VISIBLE);
                seekbarNum.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VagueView.saveState();
                updateUndoRedo();
                seekbarNum.setVisibility(View.GONE);
            }
        });

        FourthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fourth slider: for types 26 to 28 and 90 it drives haloStrength, which the first
                // slider drives for types 21 to 25.
                VagueView.fourthProgress = progress;
                if (VagueView.effectType == 11) {
                    VagueView.magnifierStrength = progress;
                }
                if (VagueView.effectType == 26 || VagueView.effectType == 27 || VagueView.effectType == 28 || VagueView.effectType == 90) {
                    VagueView.haloStrength = progress;
                }
                if (VagueView.effectType == 31) {
                    VagueView.atmosphereFilter = progress;
                }

                if (VagueView.effectType == 54) {
                    VagueView.aberrationRotate = progress;
                }

                if (VagueView.effectType == 55) {
                    // Integer scaling to nine tenths: 100 gives 90 and 55 gives 495 / 10 = 49.
                    VagueView.deviationAmount = progress * 9/10;
                }

                if (VagueView.effectType == 56) {
                    VagueView.splitRotate = progress;
                }

                VagueView.invalidate();
                seekbarNum.setVisibility(View.VISIBLE);
                seekbarNum.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VagueView.saveState();
                updateUndoRedo();
                seekbarNum.setVisibility(View.GONE);
            }
        });

        FifthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fifth slider: only types 11, 26 to 28, 90, 54, 55 and 56 use it.
                VagueView.fifthProgress = progress;
                if (VagueView.effectType == 11) {
                    VagueView.magnifierFilter = progress;
                }
                if (VagueView.effectType == 26 || VagueView.effectType == 27 || VagueView.effectType == 28 || VagueView.effectType == 90) {
                    VagueView.haloFilter = progress;
                }

                if (VagueView.effectType == 54) {
                    VagueView.aberrationFilter = progress;
                }

                if (VagueView.effectType == 55) {
                    VagueView.deviationFilter = progress;
                }

                if (VagueView.effectType == 56) {
                    VagueView.splitFilter = progress;
                }

                VagueView.invalidate();
                seekbarNum.setVisibility(View.VISIBLE);
                seekbarNum.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VagueView.saveState();
                updateUndoRedo();
                seekbarNum.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Moves all five sliders at once for undo and redo. setProgress runs the slider listeners,
     * which show seekbarNum again, so callers hide it after this returns.
     */
    public void setSeekBarProgress(int q, int w, int e, int r, int t) {
        seekbarNum.setVisibility(View.GONE);
        FirstSeekBar.setProgress(q);
        SecondSeekBar.setProgress(w);
        ThirdSeekBar.setProgress(e);
        FourthSeekBar.setProgress(r);
        FifthSeekBar.setProgress(t);
    }

    /**
     * Redraws the effect view on each focus change, right away and again 50 ms later. VagueView is
     * null-checked because setup may have failed before initViews set it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (VagueView != null) {
            VagueView.invalidate();
        }

        // The second redraw is posted on the decor view, so it runs on the UI thread 50 ms after
        // this call.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (VagueView != null) {
                    VagueView.invalidate();
                }
            }
        }, 50);
    }

    /**
     * Releases what this screen registered and clears the static store paths so a later screen
     * starts without a Store row.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // sourceBitmap is static and would keep the bitmap alive after this activity ends. The
        // caller must set it again before the next launch; a recreated screen still reads it.
        if (sourceBitmap != null && isFinishing()) {
            sourceBitmap = null;
        }
        // Pairs with the registration in initViews; this runs on every destroy.
        unregisterReceiver(effectStoreReceiver);
        isLoadOnlineEffectListEnd = false;
        // The static store paths are cleared here, so nothing outside reads this screen's store
        // choice afterwards.
        storeThumbPath = null;
        storePath = null;
    }

    /**
     * Back press ends the screen the same way as the close buttons and consumes the event; other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK.
        if (keyCode == 4) {
            Intent intent = new Intent("finish_photoeffect_view");
            // setPackage limits the finish broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
            overridePendingTransition(0, R.anim.photoeffect_out);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Dispatches the buttons wired in initViews by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.IvUndo) {
            // 撤销
            if (VagueView.undoList != null) {
                // Undo keeps at least one state. Example: undo [S0, S1, S2] and redo [] become
                // undo [S0, S1] and redo [S2], and the sliders move to S1.
                if (VagueView.undoList.size() >= 2) {
                    EffectState lastState = VagueView.undoList.get(VagueView.undoList.size() - 1);
                    VagueView.redoList.add(lastState);
                    VagueView.undoList.remove(VagueView.undoList.size() - 1);
                    EffectState previousState = VagueView.undoList.get(VagueView.undoList.size() - 1);
                    VagueView.firstProgress = previousState.firstValue;
                    VagueView.secondProgress = previousState.secondValue;
                    VagueView.thirdProgress = previousState.thirdValue;
                    VagueView.fourthProgress = previousState.fourthValue;
                    VagueView.fifthProgress = previousState.fifthValue;

                    // Moving the sliders runs their listeners, which copy the restored values into
                    // the EffectView fields for the current type.
                    VagueView.effectActivity.setSeekBarProgress(VagueView.firstProgress, VagueView.secondProgress, VagueView.thirdProgress, VagueView.fourthProgress, VagueView.fifthProgress);
                }
            }
            // The view is redrawn and the state applied even when nothing was undone, since the
            // undo list may hold a single state.
            VagueView.invalidate();
            VagueView.applyState();
            updateUndoRedo();
            // Hidden here because the listeners run by setSeekBarProgress made the number visible.
            seekbarNum.setVisibility(View.GONE);
        } else if (id == R.id.IvRedo) {
            // 还原
            if (VagueView.redoList != null) {
                // Redo takes the newest redo state, puts it back on the undo list and moves the
                // sliders to it. Example: undo [S0, S1], redo [S2] become undo [S0, S1, S2], redo
                // [].
                if (VagueView.redoList.size() >= 1) {
                    EffectState redoState = VagueView.redoList.get(VagueView.redoList.size() - 1);
                    VagueView.firstProgress = redoState.firstValue;
                    VagueView.secondProgress = redoState.secondValue;
                    VagueView.thirdProgress = redoState.thirdValue;
                    VagueView.fourthProgress = redoState.fourthValue;
                    VagueView.fifthProgress = redoState.fifthValue;

                    VagueView.undoList.add(redoState);
                    VagueView.redoList.remove(VagueView.redoList.size() - 1);

                    VagueView.effectActivity.setSeekBarProgress(VagueView.firstProgress, VagueView.secondProgress, VagueView.thirdProgress, VagueView.fourthProgress, VagueView.fifthProgress);
                }
            }
            VagueView.invalidate();
            VagueView.applyState();
            updateUndoRedo();
            seekbarNum.setVisibility(View.GONE);
        } else if (id == R.id.IvOpen) {
            // 打开
            if (ALLSeekbarL.getVisibility() == View.GONE) {
                // The arrow flips even for type 1, but the panel is only shown when an effect is
                // chosen.
                IvOpen.setImageResource(R.drawable.ic_effect_down);
                if (VagueView.effectType != 1) {
                    ALLSeekbarL.setVisibility(View.VISIBLE);
                }
            } else {
                IvOpen.setImageResource(R.drawable.ic_effect_up);
                ALLSeekbarL.setVisibility(View.GONE);
            }
        } else if (id == R.id.back_btn || id == R.id.ic_close) {
            // 关闭
            Intent intent = new Intent("finish_photoeffect_view");
            // Close and back both send the finish broadcast to this app and end the screen with
            // the exit animation.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
            overridePendingTransition(0, R.anim.photoeffect_out);

        } else if (id == R.id.ic_confirm) {
            // 确认，即应用特效
            if (AppVariant.isRewardAdVariant(getPackageName())) {
                // Reward variant: removed ads, a monthly plan or a watched ad unlock the effect.
                // The watched-ad flag is reset to false right away, so one ad unlocks one apply.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                        || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)
                        || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("watch_ad_success", false)) {
                    isFull = false; // 解锁

                    // 清空记录
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("watch_ad_success", false).apply();
                }
            } else {
                // Other variants unlock with removed ads or a monthly plan, or when the app is the
                // unlocked or free variant.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                        || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                    isFull = false;
                }

                if (AppVariant.isUnlockedVariant(getPackageName())) {
                    isFull = false;
                }

                if (AppVariant.isFreeVariant(getPackageName())) {
                    isFull = false;
                }
            }

            // Still locked: the reward variant shows an unlock dialog with the current result
            // bitmap; other variants ask this app's prime screen to open by broadcast.
            if (isFull) {
                if (AppVariant.isRewardAdVariant(getPackageName())) {
                    AppVariant.showUnlockDialog(EffectActivity.this, VagueView.getResultBitmap());
                } else {
                    // 跳转付费\广告界面
                    Intent intent = new Intent("show_prime_view");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            } else {
                // Unlocked: the spinner shows and the side panel is hidden while the result is
                // rendered off the UI thread.
                loadingImg.setVisibility(View.VISIBLE);
                loadingImg.start();

                findViewById(R.id.sideLL).setVisibility(View.GONE);
                VagueView.setLightValue(40);
                // Rendering and writing the PNG run here; an Exception or OutOfMemoryError while
                // rendering leaves mbitmap null.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mbitmap = VagueView.getResultBitmap();
                        } catch (Exception e) {
                            mbitmap = null;
                        } catch (OutOfMemoryError error) {
                            mbitmap = null;
                        }

                        // The PNG goes to the app's internal files dir as photoeffect.png,
                        // replacing any earlier file of that name.
                        if (mbitmap != null) {
                            File filesPath = getFilesDir();
                            File photoEffectFile = new File(filesPath, "photoeffect.png");
                            BitmapUtils.saveBitmap(mbitmap, photoEffectFile.getAbsolutePath(), Bitmap.CompressFormat.PNG);
                            // The saved path is stored only on success; on failure the preference
                            // keeps any earlier value.
                            PreferenceManager.getDefaultSharedPreferences(EffectActivity.this).edit().putString("photoeffect_result_file_path", photoEffectFile.getAbsolutePath()).apply();
                        }

                        // The result is handled on the UI thread, which runs after mbitmap was
                        // assigned above.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingImg.setVisibility(View.GONE);
                                loadingImg.stop();
                                // On a failed render the error toast shows, but the screen still
                                // sends the finish broadcast and closes.
                                if (mbitmap == null) {
                                    ToastUtils.makeText(EffectActivity.this, R.string.error, 0).show();
                                }

                                Intent intent = new Intent("finish_photoeffect_view");
                                intent.setPackage(getPackageName());
                                sendBroadcast(intent);
                                finish();
                                overridePendingTransition(0, R.anim.photoeffect_out);
                            }
                        });
                    }
                }).start();


            }
        }
    }

    /**
     * Sets the undo and redo icons from canUndo and canRedo. The four branches cover every
     * combination: an available action gets the active icon and accent color, an unavailable one
     * the inactive icon and white.
     */
    public void updateUndoRedo() {
        if (VagueView.canUndo() && VagueView.canRedo()) {
            IvUndo.setImageResource(R.drawable.effect_undo_active);
            IvRedo.setImageResource(R.drawable.effect_redo_active);
            if (AppVariant.isPosterMaker(getPackageName())) {
                // The poster variant uses its own accent color; all other variants use
                // accent_color.
                IvUndo.setColorFilter(getResources().getColor(R.color.poster_maker_accent_color));
                IvRedo.setColorFilter(getResources().getColor(R.color.poster_maker_accent_color));
            } else {
                IvUndo.setColorFilter(getResources().getColor(R.color.accent_color));
                IvRedo.setColorFilter(getResources().getColor(R.color.accent_color));
            }
        } else if (VagueView.canUndo() && !VagueView.canRedo()) {
            IvUndo.setImageResource(R.drawable.effect_undo_active);
            IvRedo.setImageResource(R.drawable.effect_redo_inactive);
            if (AppVariant.isPosterMaker(getPackageName())) {
                IvUndo.setColorFilter(getResources().getColor(R.color.poster_maker_accent_color));
                IvRedo.setColorFilter(getResources().getColor(R.color.white_text_color));
            } else {
                IvUndo.setColorFilter(getResources().getColor(R.color.accent_color));
                IvRedo.setColorFilter(getResources().getColor(R.color.white_text_color));
            }
        } else if (!VagueView.canUndo() && VagueView.canRedo()) {
            IvUndo.setImageResource(R.drawable.effect_undo_inactive);
            IvRedo.setImageResource(R.drawable.effect_redo_active);
            if (AppVariant.isPosterMaker(getPackageName())) {
                IvUndo.setColorFilter(getResources().getColor(R.color.white_text_color));
                IvRedo.setColorFilter(getResources().getColor(R.color.poster_maker_accent_color));
            } else {
                IvUndo.setColorFilter(getResources().getColor(R.color.white_text_color));
                IvRedo.setColorFilter(getResources().getColor(R.color.accent_color));
            }
        } else if (!VagueView.canUndo() && !VagueView.canRedo()) {
            IvUndo.setImageResource(R.drawable.effect_undo_inactive);
            IvRedo.setImageResource(R.drawable.effect_redo_inactive);
            if (AppVariant.isPosterMaker(getPackageName())) {
                IvUndo.setColorFilter(getResources().getColor(R.color.white_text_color));
                IvRedo.setColorFilter(getResources().getColor(R.color.white_text_color));
            } else {
                IvUndo.setColorFilter(getResources().getColor(R.color.white_text_color));
                IvRedo.setColorFilter(getResources().getColor(R.color.white_text_color));
            }
        }
    }
}
