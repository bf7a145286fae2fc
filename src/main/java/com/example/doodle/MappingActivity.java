/*
 * Runs a drawing screen over a bitmap that another screen places in the static sharedBitmap, and
 * saves the drawing as a PNG. onCreate picks a layout for the app variant, binds the views, copies
 * sharedBitmap into the canvas view and the brush-preview view, wires three sliders and two
 * horizontal lists, then sets a starting stroke. One onClick dispatches by view id. The P-buttons
 * choose a canvas tool and can set isPremiumLocked, undo and redo move DoodleStep entries between
 * canvasView's two lists, and confirm either renders and saves on a worker thread or passes the
 * render to an unlock dialog. The close button, the back button, the back key and a finished save
 * each broadcast "finish_doodle_view" to this package before finishing.
 */
package com.example.doodle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.loading.RotateLoading;
import com.jalrevik.gesture.views.GestureFrameLayout;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import base.doodle.model.DoodleStep;
import shared.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MappingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Handlers in this class call its methods and also write its public fields directly:
     * strokeSize, previewSize, hardness, paintMode, patternBitmap and the two step lists.
     */
    public MyView canvasView;            // 图片的绘制视图
    /**
     * Thirteen tool buttons whose numbering skips 2. Each one is routed to onClick, which picks a
     * setTool number and pattern from the button's id.
     */
    public ImageView p1Button;            // 右边背景模式按钮一
    public ImageView p3Button;            // 右边背景模式按钮三
    public ImageView p4Button;            // 右边背景模式按钮四
    public ImageView p5Button;            // 右边背景模式按钮五
    public ImageView p6Button;            // 右边背景模式按钮六
    public ImageView p7Button;            // 右边背景模式按钮七
    public ImageView p8Button;            // 右边背景模式按钮八
    public ImageView p9Button;            // 右边背景模式按钮九
    public ImageView p10Button;            // 右边背景模式按钮十
    public ImageView p11Button;            // 右边背景模式按钮十一
    public ImageView p12Button;            // 右边背景模式按钮十二
    public ImageView p13Button;            // 右边背景模式按钮十三
    public ImageView p14Button;            // 右边背景模式按钮十四

    /**
     * Selection markers, shown one at a time. Each P-button branch calls hideAllPatternBackgrounds
     * first and then makes its own marker visible.
     */
    public ImageView p1ButtonBackground;            // 右边背景模式按钮一
    public ImageView p3ButtonBackground;            // 右边背景模式按钮三
    public ImageView p4ButtonBackground;            // 右边背景模式按钮四
    public ImageView p5ButtonBackground;            // 右边背景模式按钮五
    public ImageView p6ButtonBackground;            // 右边背景模式按钮六
    public ImageView p7ButtonBackground;            // 右边背景模式按钮七
    public ImageView p8ButtonBackground;            // 右边背景模式按钮八
    public ImageView p9ButtonBackground;            // 右边背景模式按钮九
    public ImageView p10ButtonBackground;            // 右边背景模式按钮十
    public ImageView p11ButtonBackground;            // 右边背景模式按钮十一
    public ImageView p12ButtonBackground;            // 右边背景模式按钮十二
    public ImageView p13ButtonBackground;            // 右边背景模式按钮十三
    public ImageView p14ButtonBackground;            // 右边背景模式按钮十四

    /**
     * Only P3 to P14 have an icon. bindViews shows all twelve only in a prime variant whose
     * default preferences have neither is_remove_ad nor is_prime_month set. The icons are visual
     * only; the lock that confirm checks is isPremiumLocked.
     */
    public ImageView p3PrimeIcon;            // 右边prime图标三
    public ImageView p4PrimeIcon;            // 右边prime图标四
    public ImageView p5PrimeIcon;            // 右边prime图标五
    public ImageView p6PrimeIcon;            // 右边prime图标六
    public ImageView p7PrimeIcon;            // 右边prime图标七
    public ImageView p8PrimeIcon;            // 右边prime图标八
    public ImageView p9PrimeIcon;            // 右边prime图标九
    public ImageView p10PrimeIcon;            // 右边prime图标十
    public ImageView p11PrimeIcon;            // 右边prime图标十一
    public ImageView p12PrimeIcon;            // 右边prime图标十二
    public ImageView p13PrimeIcon;            // 右边prime图标十三
    public ImageView p14PrimeIcon;            // 右边prime图标十四

    /**
     * Horizontal colour bar. Its adapter is built from colorList, so initColorList must run before
     * initRecyclerViews, as it does in onCreate.
     */
    public RecyclerView colorRecyclerView;  // 颜色索引列
    public RvColorBtnAdapter colorAdapter;  // 颜色条目适配器
    public List<Integer> colorList;  // 颜色列表

    /**
     * The confirm icon switches to btn_commit only on the saving path. The close icon switches to
     * btn_exit just before the screen finishes.
     */
    public ImageView closeButton;            // 退出按钮
    public ImageView confirmButton;            // 确认按钮

    /**
     * Takes the same exit path as the close button but keeps its image unchanged.
     */
    public ImageView backButton;            // 左上角后退按钮

    /**
     * The size slider's progress becomes the stroke width, with a floor of 6, and half of that
     * width becomes the preview radius.
     */
    public SeekBar paintSizeSeekBar;       // 画笔大小调整

    /**
     * The alpha slider's progress is passed unchanged to the canvas and the preview circle.
     */
    public SeekBar paintAlphaSeekBar;      // 画笔透明度调整

    /**
     * The hardness slider is inverted: the canvas gets 100 minus its progress.
     */
    public SeekBar paintHardSeekBar;      // 画笔硬度调整

    /**
     * Opened and closed by openButton. showOpenPanel forces it open whenever the arrow button was
     * hidden.
     */
    public LinearLayout seekBarLayout;           // 画笔调节模式的布局
    public LinearLayout paintHardLayout;           // 画笔硬度调节布局
    public LinearLayout sideLayout;              // 右侧菜单布局
    /**
     * Gesture frame around the canvas; onCreate hands it to canvasView through
     * setPaintGestureView.
     */
    public GestureFrameLayout myViewLayout;            // 绘制手势区域
    /**
     * Brush preview circle. Its radius is zeroed by hideHandler and restored from strokeRadius by
     * the alpha slider.
     */
    public CircleView circleView;       // 画笔大小指示圈

    /**
     * Made visible and started before the save thread begins, then stopped and hidden on the UI
     * thread after the save attempt.
     */
    public RotateLoading loadingView;         // 结果生成时出的加载动画

    /**
     * Paint and eraser buttons always get their tint and icon together, in opposite states: one
     * accent and selected, the other white and normal.
     */
    public ImageView paintButton;           // PAINT 模式按钮
    public ImageView eraserButton;           // ERASER 模式按钮


    public ImageView undoButton;           // UNDO 模式按钮
    public ImageView redoButton;           // REDO 模式按钮


    /**
     * The four stroke-style buttons sit inside this layout. Sticker mode and the eraser hide it,
     * and the colour tools show it again.
     */
    public LinearLayout paintStyleLayout;    // 路径切换按钮的父级
    /**
     * bindViews points this at the same view object as paintStyleLayout.
     */
    public LinearLayout manualLayout;        // 颜色选择后重新显示的样式面板
    public ImageView paintStyleCurve;            // 曲线模式按钮
    public ImageView paintStyleLine;            // 线模式按钮
    public ImageView paintStyleCircle;            // 圆形模式按钮
    public ImageView paintStyleRect;            // 矩形线条模式按钮


    public ImageView openButton;           // 打开按钮

    /**
     * Each tab is a pair: a text view that takes the variant's accent colour when selected, and an
     * underline whose visibility is switched between VISIBLE and INVISIBLE.
     */
    public TextView basePaintTab;        // 基础工具的选项卡
    public TextView baseTextTab;         // 基础工具的选项卡的底部横线

    public TextView stickerPaintTab;          // 贴纸工具的选项卡
    public TextView stickerTextTab;           // 贴纸工具的选项卡的底部横线

    /**
     * Visible only while the base tab is active. SCPaint hides it and BasePaint shows it.
     */
    public HorizontalScrollView baseToolsScroll;         // 基础工具的父级布局对象引用

    /**
     * Visible only on the sticker tab. IvPaint reads its visibility to decide which tab is
     * current.
     */
    public RecyclerView stickerRecyclerView; // 贴纸索引列
    public RvSCImageAdapter stickerAdapter;  // 贴纸条目适配器
    /**
     * Twenty-four drawable ids filled by initStickerList and passed to the sticker adapter.
     */
    public List<Integer> stickerList;  // 贴纸列表

    /**
     * Shown only while the size slider is being dragged. Its text is the width actually applied,
     * so it reads "6" for any progress below 6.
     */
    public TextView sizeText; // 画笔大小文本

    /**
     * Written by the alpha slider and copied to circleView.alpha and its paint.
     */
    public int paintAlpha = 255;    // 画笔透明度
    /**
     * Reapplied through canvasView.setColor each time P1, P3, P4, P6, BasePaint or the base branch
     * of IvPaint selects a tool. The pattern tools do not call setColor.
     */
    public int paintColor = Color.WHITE; // 画笔颜色
    public float brushScale;
    /**
     * Copied into canvasView.paintMode, followed by applyPaintStyle, whenever the sticker tool 7
     * is chosen from IvPaint or SCPaint.
     */
    public int defaultBrushMode = 1; // 贴纸的默认画笔模式
    /**
     * Copied into circleView.scale before each drawCircle made by onCreate and the size slider.
     */
    public float circleScale = 1.0f; // 画笔缩放比
    /**
     * Built with the no-argument Handler constructor during activity construction, so messages are
     * handled on the main thread. Any message clears the preview, whatever its what value. It is
     * posted with what 1 and a one-second delay by onCreate and on release of the size and alpha
     * sliders.
     */
    public Handler hideHandler = new Handler() { // 用于隐藏尺寸浮层的句柄

        @Override
        public void handleMessage(Message msg) { // 处理隐藏的逻辑
            super.handleMessage(msg);
            canvasView.previewSize = 0;
            canvasView.invalidate(); // 移除绘制的大小元素
            circleView.radius = 0;
            circleView.invalidate();// 移除指示圈
        }
    };

    public float lastTouchX;
    public float lastTouchY;

    // 是否选择了需要解锁的画笔
    public boolean isPremiumLocked = false;
    /**
     * This class only ever clears it. Confirm saves only when both this flag and isPremiumLocked
     * are false.
     */
    public boolean adUnlockPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try. Any exception or OutOfMemoryError, for example from
        // copying a large sharedBitmap, ends in finish and an error toast instead of a crash.
        try {

            super.onCreate(savedInstanceState);


            // Variant checks run in this order, so the cut-background variant wins over the
            // others. Each branch pairs a layout with a status-bar colour. Every layout must
            // contain each id that bindViews looks up, because the results are used without null
            // checks.
            if (AppVariant.isCutBg(getPackageName())) {
                ActivityUtils.setStatusBarColor(this, Color.BLACK); // 设置状态栏为默认颜色
                setContentView(R.layout.activity_map_for_cutbg);// 使用 XML 文件定义的布局
            } else {
                if (AppVariant.isVideoEditorApp(getPackageName())) {
                    ActivityUtils.setStatusBarColor(this, 0xFF1E1E1E); // 设置状态栏为默认颜色
                    setContentView(R.layout.activity_map_for_videoeditor);// 使用 XML 文件定义的布局
                } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                    ActivityUtils.setStatusBarColor(this, 0xFF181818); // 设置状态栏为默认颜色
                    setContentView(R.layout.activity_map_for_nicevideoeditor);// 使用 XML 文件定义的布局
                } else if (AppVariant.isPosterMaker(getPackageName())) {
                    setContentView(R.layout.activity_map_for_poster);// 使用 XML 文件定义的布局
                    // Poster variant: API 23 and later get a dark status bar, and older versions
                    // get a full-screen window instead.
                    if (Build.VERSION.SDK_INT >= 23) {
                        getWindow().setStatusBarColor(0xFF0B0B0B);// 设置状态栏为默认颜色
                    } else {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }

                } else {
                    ActivityUtils.setStatusBarColor(this, Color.BLACK); // 设置状态栏为默认颜色
                    setContentView(R.layout.activity_map);// 使用 XML 文件定义的布局
                }

            }
            // Order matters. bindViews fills the fields every later call uses, applySourceBitmap
            // needs canvasView and circleView, and initRecyclerViews needs both lists built just
            // before it.
            bindViews();
            applySourceBitmap();
            setupSeekBars();
            // Clears any size preview one second after start.
            hideHandler.sendEmptyMessageDelayed(1, 1000);
            initColorList();
            initStickerList();
            initRecyclerViews();
            // Matches the undo and redo icons to canvasView's starting history.
            updateUndoRedoButtons();
            canvasView.setPaintGestureView(myViewLayout);
            // Starting brush: width 12 and half of it, 6, as stroke and preview size, the same
            // result the size slider gives for progress 12. A failure here is swallowed, so the
            // screen still opens with the view's defaults.
            try {
                // 初始化画笔及指示圈大小
                canvasView.setStrokeWidth(12);
                canvasView.applyStroke();
                canvasView.strokeSize = canvasView.previewSize = 6;
                canvasView.refreshBrush();
                circleView.scale = circleScale;
                circleView.strokeRadius = circleView.radius = 6;
                circleView.drawCircle();
            } catch (Exception ignored) {
            }
            // 无闪烁背景
            getWindow().setBackgroundDrawable(null);

            // 禁止截屏和最近任务预览
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception | OutOfMemoryError e) {
            // Reached only when setup throws. finish only requests the close, so the toast call
            // after it still runs.
            finish();
            ToastUtils.makeText(MappingActivity.this, getResources().getText(R.string.error), 0).show();
        }
    }

    // 应用传入的源图片
    public final void applySourceBitmap() {

        // Each view gets its own mutable copy of sharedBitmap in the same config, so strokes on
        // one copy do not touch the other or the shared object. If sharedBitmap is null, both
        // sourceBitmap fields keep their previous values. The pattern buttons later read
        // canvasView.sourceBitmap's width and height.
        canvasView.setBackgroundColor(Color.parseColor("#000000"));
        Bitmap canvasSource = sharedBitmap;
        if (canvasSource != null) {
            canvasView.sourceBitmap = canvasSource.copy(canvasSource.getConfig(), true);
        }
        Bitmap circleSource = sharedBitmap;
        if (circleSource != null) {
            circleView.sourceBitmap = circleSource.copy(circleSource.getConfig(), true);
        }
    }

    // 绑定 XML 中定义的 View 组件
    public final void bindViews() {
        // Every lookup must succeed in the layout onCreate chose. The listener calls below
        // dereference the results, and a missing id throws into onCreate's catch, which closes the
        // screen.
        canvasView = findViewById(R.id.MyView);
        circleView = findViewById(R.id.circleView);
        p1Button = findViewById(R.id.P1Btn);
        p3Button = findViewById(R.id.P3Btn);
        p4Button = findViewById(R.id.P4Btn);
        p5Button = findViewById(R.id.P5Btn);
        p6Button = findViewById(R.id.P6Btn);
        p7Button = findViewById(R.id.P7Btn);
        p8Button = findViewById(R.id.P8Btn);
        p9Button = findViewById(R.id.P9Btn);
        p10Button = findViewById(R.id.P10Btn);
        p11Button = findViewById(R.id.P11Btn);
        p12Button = findViewById(R.id.P12Btn);
        p13Button = findViewById(R.id.P13Btn);
        p14Button = findViewById(R.id.P14Btn);

        p1ButtonBackground = findViewById(R.id.P1BtnBG);
        p3ButtonBackground = findViewById(R.id.P3BtnBG);
        p4ButtonBackground = findViewById(R.id.P4BtnBG);
        p5ButtonBackground = findViewById(R.id.P5BtnBG);
        p6ButtonBackground = findViewById(R.id.P6BtnBG);
        p7ButtonBackground = findViewById(R.id.P7BtnBG);
        p8ButtonBackground = findViewById(R.id.P8BtnBG);
        p9ButtonBackground = findViewById(R.id.P9BtnBG);
        p10ButtonBackground = findViewById(R.id.P10BtnBG);
        p11ButtonBackground = findViewById(R.id.P11BtnBG);
        p12ButtonBackground = findViewById(R.id.P12BtnBG);
        p13ButtonBackground = findViewById(R.id.P13BtnBG);
        p14ButtonBackground = findViewById(R.id.P14BtnBG);

        p3PrimeIcon = findViewById(R.id.P3Btn_prime_icon);
        p4PrimeIcon = findViewById(R.id.P4Btn_prime_icon);
        p5PrimeIcon = findViewById(R.id.P5Btn_prime_icon);
        p6PrimeIcon = findViewById(R.id.P6Btn_prime_icon);
        p7PrimeIcon = findViewById(R.id.P7Btn_prime_icon);
        p8PrimeIcon = findViewById(R.id.P8Btn_prime_icon);
        p9PrimeIcon = findViewById(R.id.P9Btn_prime_icon);
        p10PrimeIcon = findViewById(R.id.P10Btn_prime_icon);
        p11PrimeIcon = findViewById(R.id.P11Btn_prime_icon);
        p12PrimeIcon = findViewById(R.id.P12Btn_prime_icon);
        p13PrimeIcon = findViewById(R.id.P13Btn_prime_icon);
        p14PrimeIcon = findViewById(R.id.P14Btn_prime_icon);



        colorRecyclerView = findViewById(R.id.RvColorBtn);
        closeButton = findViewById(R.id.ic_close);
        confirmButton = findViewById(R.id.ic_confirm);
        backButton = findViewById(R.id.back_btn);


        paintSizeSeekBar = findViewById(R.id.SeekbarPaintSize);
        paintAlphaSeekBar = findViewById(R.id.SeekbarPaintAlpha);
        paintHardSeekBar = findViewById(R.id.SeekbarPaintHard);
        seekBarLayout = findViewById(R.id.SeekbarL);
        paintHardLayout = findViewById(R.id.PaintHardLL);
        sideLayout = findViewById(R.id.sideLL);
        myViewLayout = findViewById(R.id.myViewL);

        undoButton = findViewById(R.id.IvUndo);
        redoButton = findViewById(R.id.IvRedo);
        paintButton = findViewById(R.id.IvPaint);
        eraserButton = findViewById(R.id.IvEraser);
        openButton = findViewById(R.id.IvOpen);

        basePaintTab = findViewById(R.id.BasePaint);
        baseTextTab = findViewById(R.id.BaseText);

        stickerPaintTab = findViewById(R.id.SCPaint);
        stickerTextTab = findViewById(R.id.SCText);

        baseToolsScroll = findViewById(R.id.HSL1);

        stickerRecyclerView = findViewById(R.id.RvSC);

        loadingView = findViewById(R.id.loading_view);


        // All of these go to onClick, which branches on getId. sideLayout is registered too, but
        // no branch matches its id, so its clicks do nothing.
        p1Button.setOnClickListener(this);
        p3Button.setOnClickListener(this);
        p4Button.setOnClickListener(this);
        p5Button.setOnClickListener(this);
        p6Button.setOnClickListener(this);
        p7Button.setOnClickListener(this);
        p8Button.setOnClickListener(this);
        p9Button.setOnClickListener(this);
        p10Button.setOnClickListener(this);
        p11Button.setOnClickListener(this);
        p12Button.setOnClickListener(this);
        p13Button.setOnClickListener(this);
        p14Button.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        basePaintTab.setOnClickListener(this);
        stickerPaintTab.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sideLayout.setOnClickListener(this);


        // Initial selection state: paint tinted with the variant accent, eraser white, and the
        // base tab text coloured, as BasePaint later reapplies. isBaseApp and the final fallback
        // share accent_color for the buttons but use different tab text colours.
        if (AppVariant.isVideoEditorApp(getPackageName())) {
            StringUtils.setViewTint(this, R.color.video_accent_color, paintButton);//设置画笔按钮为选中状态
            StringUtils.setViewTint(this, R.color.text_color_white, eraserButton);//设置橡皮按钮为非选中状态
            basePaintTab.setTextColor(Color.parseColor("#3d89fb"));
        } else if (AppVariant.isNiceVideoApp(getPackageName())) {
            StringUtils.setViewTint(this, R.color.nice_video_accent_color, paintButton);//设置画笔按钮为选中状态
            StringUtils.setViewTint(this, R.color.text_color_white, eraserButton);//设置橡皮按钮为非选中状态
            basePaintTab.setTextColor(Color.parseColor("#55BEB0"));
        } else if (AppVariant.isPosterMaker(getPackageName())) {
            StringUtils.setViewTint(this, R.color.poster_maker_accent_color, paintButton);//设置画笔按钮为选中状态
            StringUtils.setViewTint(this, R.color.text_color_white, eraserButton);//设置橡皮按钮为非选中状态
            basePaintTab.setTextColor(Color.parseColor("#1359F1"));
        } else if (AppVariant.isBaseApp(getPackageName())) {
            StringUtils.setViewTint(this, R.color.accent_color, paintButton);//设置画笔按钮为选中状态
            StringUtils.setViewTint(this, R.color.text_color_white, eraserButton);//设置橡皮按钮为非选中状态
            basePaintTab.setTextColor(Color.parseColor("#67efff"));
        } else {
            StringUtils.setViewTint(this, R.color.accent_color, paintButton);//设置画笔按钮为选中状态
            StringUtils.setViewTint(this, R.color.text_color_white, eraserButton);//设置橡皮按钮为非选中状态
            basePaintTab.setTextColor(Color.parseColor("#f7b935"));
        }

        // Both preferences are read fresh at bind time. Any other combination, including every
        // non-prime variant, hides all twelve icons.
        if (AppVariant.isPrimeVariant(getPackageName())) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) ||
                    PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                p3PrimeIcon.setVisibility(View.GONE);
                p4PrimeIcon.setVisibility(View.GONE);
                p5PrimeIcon.setVisibility(View.GONE);
                p6PrimeIcon.setVisibility(View.GONE);
                p7PrimeIcon.setVisibility(View.GONE);
                p8PrimeIcon.setVisibility(View.GONE);
                p9PrimeIcon.setVisibility(View.GONE);
                p10PrimeIcon.setVisibility(View.GONE);
                p11PrimeIcon.setVisibility(View.GONE);
                p12PrimeIcon.setVisibility(View.GONE);
                p13PrimeIcon.setVisibility(View.GONE);
                p14PrimeIcon.setVisibility(View.GONE);
            } else {
                p3PrimeIcon.setVisibility(View.VISIBLE);
                p4PrimeIcon.setVisibility(View.VISIBLE);
                p5PrimeIcon.setVisibility(View.VISIBLE);
                p6PrimeIcon.setVisibility(View.VISIBLE);
                p7PrimeIcon.setVisibility(View.VISIBLE);
                p8PrimeIcon.setVisibility(View.VISIBLE);
                p9PrimeIcon.setVisibility(View.VISIBLE);
                p10PrimeIcon.setVisibility(View.VISIBLE);
                p11PrimeIcon.setVisibility(View.VISIBLE);
                p12PrimeIcon.setVisibility(View.VISIBLE);
                p13PrimeIcon.setVisibility(View.VISIBLE);
                p14PrimeIcon.setVisibility(View.VISIBLE);
            }

        } else {
            p3PrimeIcon.setVisibility(View.GONE);
            p4PrimeIcon.setVisibility(View.GONE);
            p5PrimeIcon.setVisibility(View.GONE);
            p6PrimeIcon.setVisibility(View.GONE);
            p7PrimeIcon.setVisibility(View.GONE);
            p8PrimeIcon.setVisibility(View.GONE);
            p9PrimeIcon.setVisibility(View.GONE);
            p10PrimeIcon.setVisibility(View.GONE);
            p11PrimeIcon.setVisibility(View.GONE);
            p12PrimeIcon.setVisibility(View.GONE);
            p13PrimeIcon.setVisibility(View.GONE);
            p14PrimeIcon.setVisibility(View.GONE);
        }

        // These four are looked up after the shared listener loop, so they are wired here with
        // their own listeners instead of through onClick.
        paintStyleLayout = findViewById(R.id.paint_style_layout);
        paintStyleCurve = findViewById(R.id.paint_style_curve);
        paintStyleLine = findViewById(R.id.paint_style_line);
        paintStyleCircle = findViewById(R.id.paint_style_circle);
        paintStyleRect = findViewById(R.id.paint_style_rect);
        manualLayout = paintStyleLayout;


        // Curve is the style highlighted at start.
        if (AppVariant.isVideoEditorApp(getPackageName())) {
            StringUtils.setViewTint(this, R.color.video_accent_color, paintStyleCurve);
        } else if (AppVariant.isNiceVideoApp(getPackageName())) {
            StringUtils.setViewTint(this, R.color.nice_video_accent_color, paintStyleCurve);
        } else if (AppVariant.isPosterMaker(getPackageName())) {
            StringUtils.setViewTint(this, R.color.poster_maker_accent_color, paintStyleCurve);
        } else if (AppVariant.isBaseApp(getPackageName())) {
            StringUtils.setViewTint(this, R.color.accent_color, paintStyleCurve);
        } else {
            StringUtils.setViewTint(this, R.color.accent_color, paintStyleCurve);
        }
        paintStyleCurve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canvasView.setPaintStyleMode(0);
                paintStyleCurve.setColorFilter(Color.WHITE);
                paintStyleLine.setColorFilter(Color.WHITE);
                paintStyleCircle.setColorFilter(Color.WHITE);
                paintStyleRect.setColorFilter(Color.WHITE);
                if (AppVariant.isVideoEditorApp(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.video_accent_color, paintStyleCurve);
                } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.nice_video_accent_color, paintStyleCurve);
                } else if (AppVariant.isPosterMaker(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.poster_maker_accent_color, paintStyleCurve);
                } else if (AppVariant.isBaseApp(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.accent_color, paintStyleCurve);
                } else {
                    StringUtils.setViewTint(MappingActivity.this, R.color.accent_color, paintStyleCurve);
                }
            }
        });
        // Same pattern as curve, with mode 1.
        paintStyleLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canvasView.setPaintStyleMode(1);
                paintStyleCurve.setColorFilter(Color.WHITE);
                paintStyleLine.setColorFilter(Color.WHITE);
                paintStyleCircle.setColorFilter(Color.WHITE);
                paintStyleRect.setColorFilter(Color.WHITE);
                if (AppVariant.isVideoEditorApp(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.video_accent_color, paintStyleLine);
                } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.nice_video_accent_color, paintStyleLine);
                } else if (AppVariant.isPosterMaker(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.poster_maker_accent_color, paintStyleLine);
                } else if (AppVariant.isBaseApp(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.accent_color, paintStyleLine);
                } else {
                    StringUtils.setViewTint(MappingActivity.this, R.color.accent_color, paintStyleLine);
                }

            }
        });
        // Same pattern as curve, with mode 2.
        paintStyleCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canvasView.setPaintStyleMode(2);
                paintStyleCurve.setColorFilter(Color.WHITE);
                paintStyleLine.setColorFilter(Color.WHITE);
                paintStyleCircle.setColorFilter(Color.WHITE);
                paintStyleRect.setColorFilter(Color.WHITE);
                if (AppVariant.isVideoEditorApp(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.video_accent_color, paintStyleCircle);
                } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.nice_video_accent_color, paintStyleCircle);
                } else if (AppVariant.isPosterMaker(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.poster_maker_accent_color, paintStyleCircle);
                } else if (AppVariant.isBaseApp(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.accent_color, paintStyleCircle);
                } else {
                    StringUtils.setViewTint(MappingActivity.this, R.color.accent_color, paintStyleCircle);
                }

            }
        });
        // Same pattern as curve, with mode 3.
        paintStyleRect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canvasView.setPaintStyleMode(3);
                paintStyleCurve.setColorFilter(Color.WHITE);
                paintStyleLine.setColorFilter(Color.WHITE);
                paintStyleCircle.setColorFilter(Color.WHITE);
                paintStyleRect.setColorFilter(Color.WHITE);
                if (AppVariant.isVideoEditorApp(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.video_accent_color, paintStyleRect);
                } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.nice_video_accent_color, paintStyleRect);
                } else if (AppVariant.isPosterMaker(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.poster_maker_accent_color, paintStyleRect);
                } else if (AppVariant.isBaseApp(getPackageName())) {
                    StringUtils.setViewTint(MappingActivity.this, R.color.accent_color, paintStyleRect);
                } else {
                    StringUtils.setViewTint(MappingActivity.this, R.color.accent_color, paintStyleRect);
                }


            }
        });

        // Looked up last. The slider listeners null-check it before changing its visibility.
        sizeText = findViewById(R.id.size_text);


    }

    // 画笔参数调节:大小、透明度、硬度
    public final void setupSeekBars() {
        // Progress below 6 is clamped to width 6 with preview sizes 3. Otherwise the width is the
        // progress, and the preview sizes are progress / 2 in integer division. The label always
        // shows the width that was applied.
        paintSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Example: progress 4 applies width 6, sizes 3 and label "6". Progress 25
                    // applies width 25, sizes 12 and label "25".
                    if (progress < 6) { // 如果小于最小宽度则设为最小宽度
                        canvasView.setStrokeWidth(6);
                        canvasView.applyStroke();
                        canvasView.strokeSize = canvasView.previewSize = 3;
                        canvasView.refreshBrush();
                        circleView.scale = circleScale;
                        circleView.strokeRadius = circleView.radius = 3;
                        circleView.drawCircle();
                        sizeText.setText("6");
                    } else { // 应用画笔粗细
                        canvasView.setStrokeWidth(progress);
                        canvasView.applyStroke();
                        // Integer division makes odd and even neighbours share a size: 12 and 13
                        // both give 6.
                        canvasView.strokeSize = canvasView.previewSize = progress / 2;
                        canvasView.refreshBrush();
                        circleView.scale = circleScale;
                        circleView.strokeRadius = circleView.radius = progress / 2;
                        circleView.drawCircle();
                        sizeText.setText(progress + "");
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The label is visible only between touch start and touch stop.
                if (sizeText != null) {
                    sizeText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (sizeText != null) {
                    sizeText.setVisibility(View.GONE);
                }
                // Each release posts another delayed message, and each message clears the preview
                // when it arrives, so quick repeated drags can clear it early.
                hideHandler.sendEmptyMessageDelayed(1, 1000);
            }
        });

        paintAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // The raw progress goes to canvasView and circleView.alpha, and to
                    // circleView's paint when that paint exists.
                    canvasView.setAlpha(progress);
                    // Restores the preview sizes that hideHandler may have zeroed, so the circle
                    // reappears while alpha is being adjusted.
                    canvasView.previewSize = canvasView.strokeSize;
                    paintAlpha = progress;
                    circleView.alpha = paintAlpha;
                    if (circleView.paint != null) {
                        circleView.paint.setAlpha(paintAlpha);
                    }
                    circleView.radius = circleView.strokeRadius;
                    circleView.drawCircle();
                    paintAlpha = progress;
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hides the preview again one second after release, as the size slider does.
                hideHandler.sendEmptyMessageDelayed(1, 1000);
            }
        });

        paintHardSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Inverted scale: progress 0 gives hardness 100, and progress 30 gives 70.
                    canvasView.hardness = 100 - progress;
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Four exclusive cases from canUndo and canRedo choose an active or inactive icon for each
     * button. The active one takes the variant accent and the inactive one white_text_color. In
     * this class it is called from onCreate and after each undo or redo click.
     */
    public void updateUndoRedoButtons() {
        // Both directions available: both icons active and accented.
        if (canvasView.canUndo() && canvasView.canRedo()) {
            if (AppVariant.isVideoEditorApp(getPackageName())) {
                StringUtils.setViewTint(this, R.color.video_accent_color, undoButton);
                StringUtils.setViewTint(this, R.color.video_accent_color, redoButton);
            } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                StringUtils.setViewTint(this, R.color.nice_video_accent_color, undoButton);
                StringUtils.setViewTint(this, R.color.nice_video_accent_color, redoButton);
            } else if (AppVariant.isPosterMaker(getPackageName())) {
                StringUtils.setViewTint(this, R.color.poster_maker_accent_color, undoButton);
                StringUtils.setViewTint(this, R.color.poster_maker_accent_color, redoButton);
            } else {
                StringUtils.setViewTint(this, R.color.accent_color, undoButton);
                StringUtils.setViewTint(this, R.color.accent_color, redoButton);
            }

            undoButton.setImageResource(R.drawable.doodle_undo_active);
            redoButton.setImageResource(R.drawable.doodle_redo_active);
        } else if (canvasView.canUndo() && !canvasView.canRedo()) {
            if (AppVariant.isVideoEditorApp(getPackageName())) {
                StringUtils.setViewTint(this, R.color.video_accent_color, undoButton);
                StringUtils.setViewTint(this, R.color.white_text_color, redoButton);
            } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                StringUtils.setViewTint(this, R.color.nice_video_accent_color, undoButton);
                StringUtils.setViewTint(this, R.color.white_text_color, redoButton);
            } else if (AppVariant.isPosterMaker(getPackageName())) {
                StringUtils.setViewTint(this, R.color.poster_maker_accent_color, undoButton);
                StringUtils.setViewTint(this, R.color.white_text_color, redoButton);
            } else {
                StringUtils.setViewTint(this, R.color.accent_color, undoButton);
                StringUtils.setViewTint(this, R.color.white_text_color, redoButton);
            }

            undoButton.setImageResource(R.drawable.doodle_undo_active);
            redoButton.setImageResource(R.drawable.doodle_redo_inactive);
        } else if (canvasView.canRedo() && !canvasView.canUndo()) {
            undoButton.setImageResource(R.drawable.doodle_undo_inactive);
            redoButton.setImageResource(R.drawable.doodle_redo_active);
            if (AppVariant.isVideoEditorApp(getPackageName())) {
                StringUtils.setViewTint(this, R.color.white_text_color, undoButton);
                StringUtils.setViewTint(this, R.color.video_accent_color, redoButton);
            } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                StringUtils.setViewTint(this, R.color.white_text_color, undoButton);
                StringUtils.setViewTint(this, R.color.nice_video_accent_color, redoButton);
            } else if (AppVariant.isPosterMaker(getPackageName())) {
                StringUtils.setViewTint(this, R.color.white_text_color, undoButton);
                StringUtils.setViewTint(this, R.color.poster_maker_accent_color, redoButton);
            } else {
                StringUtils.setViewTint(this, R.color.white_text_color, undoButton);
                StringUtils.setViewTint(this, R.color.accent_color, redoButton);
            }

        } else if (!canvasView.canRedo() && !canvasView.canUndo()) {
            undoButton.setImageResource(R.drawable.doodle_undo_inactive);
            redoButton.setImageResource(R.drawable.doodle_redo_inactive);

            // 设置为未激活状态
            StringUtils.setViewTint(this, R.color.white_text_color, undoButton);
            StringUtils.setViewTint(this, R.color.white_text_color, redoButton);
        }
    }

    /**
     * Removes the marker from all thirteen buttons. Callers then show one, except the eraser
     * branch, which leaves none visible.
     */
    public final void hideAllPatternBackgrounds() {
        p1ButtonBackground.setVisibility(View.GONE);
        p3ButtonBackground.setVisibility(View.GONE);
        p4ButtonBackground.setVisibility(View.GONE);
        p5ButtonBackground.setVisibility(View.GONE);
        p6ButtonBackground.setVisibility(View.GONE);
        p7ButtonBackground.setVisibility(View.GONE);
        p8ButtonBackground.setVisibility(View.GONE);
        p9ButtonBackground.setVisibility(View.GONE);
        p10ButtonBackground.setVisibility(View.GONE);
        p11ButtonBackground.setVisibility(View.GONE);
        p12ButtonBackground.setVisibility(View.GONE);
        p13ButtonBackground.setVisibility(View.GONE);
        p14ButtonBackground.setVisibility(View.GONE);
    }

    /**
     * Fifty six-digit RGB strings without a leading #. Their order is the order of the colour bar.
     */
    public String[] hex = {"ffffff", "000000", "7f7f7f", "cccccc", "a91718",
            "fceff9", "ffe1f1", "ff58a3", "ff9899", "ff6766",
            "c12534", "fe653c", "fe9900", "fdcd0b", "fdd45f",
            "fedfa6", "fceec9", "ffff01", "fbffc2", "c2d1b4",
            "aaff03", "c6c569", "9bab52", "24c752", "55cfb6",
            "689902", "688d6c", "9bc4ca", "b4d1d7", "84d6fe",
            "cde9ff", "e4f0ff", "dcd7eb", "b6bbd8", "adaad9",
            "85a0cb", "7f97d7", "414dce", "8e71ff", "c969f7",
            "8b2d9d", "3f0068", "473f34", "56361f", "69311a",
            "3b1e32", "461519", "223931", "18231d", "172a30"
    };

    // 初始化颜色集合
    public final void initColorList() {
        // Rebuilt from scratch on each call. Each entry gets "#" prepended, so "ffffff" is parsed
        // as "#ffffff", a six-digit form that Color.parseColor returns fully opaque.
        colorList = new ArrayList<>();

        for (int i = 0; i < hex.length; i++) {
            int colorInt = Color.parseColor("#" + hex[i]);
            colorList.add(colorInt);
        }
    }

    // 初始化颜色和贴纸列表
    public final void initRecyclerViews() {
        // 颜色索引列
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Both lists scroll sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 使其成为水平排列
        colorRecyclerView.setLayoutManager(layoutManager);
        // colorList must already be filled here, or the adapter receives null.
        colorAdapter = new RvColorBtnAdapter(this, colorList);

        // 设置缓存数量为500
        colorRecyclerView.setItemViewCacheSize(500);

        // 将适配器与 RecyclerView 绑定
        colorRecyclerView.setAdapter(colorAdapter);
        // 设置颜色条目被点击的事件
        colorRecyclerView.post(new Runnable() {
            @Override
            public void run() {

                // The listener is attached in a posted runnable, so it is set after the current
                // main-thread work, including onCreate, has finished. The handler wraps a new
                // ColorPanel that holds this activity.
                colorAdapter.setOnRecyclerItemClickListener(new ColorPanel.ClickHandler(new ColorPanel(MappingActivity.this)) {

                });
            }
        });

        // Same setup for the sticker bar, with stickerList built by initStickerList.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL); // 使其成为水平排列
        stickerRecyclerView.setLayoutManager(layoutManager2);
        // Unlike the colour bar, this one keeps RecyclerView's default item cache.
        stickerAdapter = new RvSCImageAdapter(this,stickerList);

        // 将适配器与 RecyclerView 绑定
        stickerRecyclerView.setAdapter(stickerAdapter);

        // 设置贴纸条目被点击的事件
        stickerRecyclerView.post(new Runnable() {

            @Override
            public void run() {

                // Same deferred attachment as the colour bar, through a BrushPanel that holds this
                // activity.
                stickerAdapter.setOnRecyclerItemClickListener(new BrushPanel.ClickHandler(new BrushPanel(MappingActivity.this)) {

                });
            }
        });



    }

    // 初始化贴纸列表
    public final void initStickerList() {
        // Ids are added in display order, so position n in the sticker bar is thumbnail_(n+1).
        stickerList = new ArrayList<>();

        stickerList.add(R.drawable.thumbnail_1);
        stickerList.add(R.drawable.thumbnail_2);
        stickerList.add(R.drawable.thumbnail_3);
        stickerList.add(R.drawable.thumbnail_4);
        stickerList.add(R.drawable.thumbnail_5);
        stickerList.add(R.drawable.thumbnail_6);
        stickerList.add(R.drawable.thumbnail_7);
        stickerList.add(R.drawable.thumbnail_8);
        stickerList.add(R.drawable.thumbnail_9);
        stickerList.add(R.drawable.thumbnail_10);
        stickerList.add(R.drawable.thumbnail_11);
        stickerList.add(R.drawable.thumbnail_12);
        stickerList.add(R.drawable.thumbnail_13);
        stickerList.add(R.drawable.thumbnail_14);
        stickerList.add(R.drawable.thumbnail_15);
        stickerList.add(R.drawable.thumbnail_16);
        stickerList.add(R.drawable.thumbnail_17);
        stickerList.add(R.drawable.thumbnail_18);
        stickerList.add(R.drawable.thumbnail_19);
        stickerList.add(R.drawable.thumbnail_20);
        stickerList.add(R.drawable.thumbnail_21);
        stickerList.add(R.drawable.thumbnail_22);
        stickerList.add(R.drawable.thumbnail_23);
        stickerList.add(R.drawable.thumbnail_24);


    }

    // 自定义按钮事件处理
    @Override
    public void onClick(View view) {
        // A single else-if chain keyed on the view id. Ids with no branch fall through with no
        // effect.
        int viewId = view.getId();
        // P3, P4 and P6 share one shape. Each shows the style buttons, sets the lock, passes its
        // own number to setTool, reapplies paintColor, hides hardness, selects the paint button,
        // ensures the panel is open, and moves the marker.
        if (viewId == R.id.P3Btn) {
            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            isPremiumLocked = true;
            canvasView.setTool(3);
            canvasView.setColor(paintColor);
            paintHardLayout.setVisibility(View.GONE);
            updateToolButtons();
            showOpenPanel();
            hideAllPatternBackgrounds();

            p3ButtonBackground.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.IvUndo) {
            // Moves steps from the end of undoSteps onto the end of redoSteps. With one step, only
            // that step moves. Otherwise the last step moves, a type 4 step directly below it
            // moves after it, and then, if the new top is type 62, that step and the one beneath
            // it move too.
            List<DoodleStep> undoSteps = canvasView.undoSteps;
            if (undoSteps != null && undoSteps.size() >= 1) {
                DoodleStep last = undoSteps.get(undoSteps.size() - 1);
                // Example: [A, B(4), C] moves C then B, leaving [A] and redo ending [C, B]. [A, B,
                // X(62), C] moves C, then X and B, leaving [A] and redo ending [C, X, B].
                if (undoSteps.size() >= 2) {
                    DoodleStep previous = undoSteps.get(undoSteps.size() - 2);
                    canvasView.redoSteps.add(last);
                    undoSteps.remove(undoSteps.size() - 1);
                    // 类型为 4 的步骤与上一步一起撤销
                    if (previous.type == 4) {
                        canvasView.redoSteps.add(previous);
                        undoSteps.remove(undoSteps.size() - 1);
                    }
                    // The pair check needs at least two remaining steps, so a lone type 62 step at
                    // the bottom stays.
                    if (undoSteps.size() >= 2) {
                        DoodleStep top = undoSteps.get(undoSteps.size() - 1);
                        DoodleStep below = top == null ? null : undoSteps.get(undoSteps.size() - 2);
                        // 类型为 62 的步骤连同其下一步一起撤销
                        if (top.type == 62) {
                            canvasView.redoSteps.add(top);
                            undoSteps.remove(undoSteps.size() - 1);
                            canvasView.redoSteps.add(below);
                            undoSteps.remove(undoSteps.size() - 1);
                        }
                    }
                } else {
                    canvasView.redoSteps.add(last);
                    undoSteps.remove(undoSteps.size() - 1);
                }
                // rebuildBitmap and refreshView run only when at least one step moved.
                canvasView.rebuildBitmap();
                canvasView.refreshView();
            }
            // Runs even when the list was empty or null, so the icons always resync.
            updateUndoRedoButtons();
        } else if (viewId == R.id.P4Btn) {
            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            isPremiumLocked = true;
            canvasView.setTool(4);
            canvasView.setColor(paintColor);
            paintHardLayout.setVisibility(View.GONE);
            updateToolButtons();
            showOpenPanel();
            hideAllPatternBackgrounds();

            p4ButtonBackground.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.IvRedo) {
            // Mirror of undo, reading from the end of redoSteps. Undo pushed pairs later step
            // first, so redo finds the type 4 or type 62 step above its partner.
            List<DoodleStep> redoSteps = canvasView.redoSteps;
            if (redoSteps != null && !redoSteps.isEmpty()) {
                // Example reversing the undos above: redo ending [C, B(4)] moves B and then C,
                // rebuilding [A, B, C]. Redo ending [C, X, B] moves B, then sees X as type 62 with
                // C below it and moves X and C, rebuilding [A, B, X, C].
                DoodleStep last = redoSteps.get(redoSteps.size() - 1);
                if (redoSteps.size() >= 2) {
                    canvasView.undoSteps.add(last);
                    redoSteps.remove(redoSteps.size() - 1);
                    DoodleStep next = redoSteps.get(redoSteps.size() - 1);
                    if (last.type == 4) {
                        canvasView.undoSteps.add(next);
                        redoSteps.remove(redoSteps.size() - 1);
                    }
                    // The type 62 check needs at least two entries left, so that a partner exists
                    // below.
                    if (redoSteps.size() >= 2) {
                        DoodleStep below = redoSteps.get(redoSteps.size() - 2);
                        if (next.type == 62) {
                            canvasView.undoSteps.add(next);
                            redoSteps.remove(redoSteps.size() - 1);
                            canvasView.undoSteps.add(below);
                            redoSteps.remove(redoSteps.size() - 1);
                        }
                    }
                } else {
                    canvasView.undoSteps.add(last);
                    redoSteps.remove(redoSteps.size() - 1);
                }
                // As in undo, the canvas is refreshed only when something moved.
                canvasView.rebuildBitmap();
                canvasView.refreshView();
            }
            updateUndoRedoButtons();
        } else if (viewId == R.id.P6Btn) {
            // Same shape as P3, with tool number 6.
            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            isPremiumLocked = true;
            canvasView.setTool(6);
            canvasView.setColor(paintColor);
            paintHardLayout.setVisibility(View.GONE);
            updateToolButtons();
            showOpenPanel();
            hideAllPatternBackgrounds();

            p6ButtonBackground.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.P5Btn) {
            // P5 and P7 to P14 differ only in the pattern drawable, pattern_1 through pattern_9,
            // and all pass 5 to setTool. Unlike the colour tools, they do not call setColor.
            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            isPremiumLocked = true;
            // 加载图案并缩放到源图大小
            try {
                // The pattern is decoded, copied to a mutable ARGB_8888 bitmap, and scaled to the
                // source bitmap's exact width and height, so a 1080×1920 source gets a 1080×1920
                // pattern whatever the drawable's size or aspect.
                canvasView.patternBitmap = BitmapFactory.decodeResource(canvasView.getResources(), R.drawable.pattern_1);
                canvasView.patternBitmap = canvasView.patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvasView.patternBitmap = Bitmap.createScaledBitmap(canvasView.patternBitmap,
                        canvasView.sourceBitmap.getWidth(), canvasView.sourceBitmap.getHeight(), true);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            canvasView.setTool(5);
            paintHardLayout.setVisibility(View.GONE);
            updateToolButtons();
            showOpenPanel();
            hideAllPatternBackgrounds();

            p5ButtonBackground.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.P7Btn) {
            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            isPremiumLocked = true;
            try {
                canvasView.patternBitmap = BitmapFactory.decodeResource(canvasView.getResources(), R.drawable.pattern_2);
                canvasView.patternBitmap = canvasView.patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvasView.patternBitmap = Bitmap.createScaledBitmap(canvasView.patternBitmap,
                        canvasView.sourceBitmap.getWidth(), canvasView.sourceBitmap.getHeight(), true);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            canvasView.setTool(5);
            paintHardLayout.setVisibility(View.GONE);
            updateToolButtons();
            showOpenPanel();
            hideAllPatternBackgrounds();

            p7ButtonBackground.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.P8Btn) {
            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            isPremiumLocked = true;
            try {
                canvasView.patternBitmap = BitmapFactory.decodeResource(canvasView.getResources(), R.drawable.pattern_3);
                canvasView.patternBitmap = canvasView.patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvasView.patternBitmap = Bitmap.createScaledBitmap(canvasView.patternBitmap,
                        canvasView.sourceBitmap.getWidth(), canvasView.sourceBitmap.getHeight(), true);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            canvasView.setTool(5);
            paintHardLayout.setVisibility(View.GONE);
            updateToolButtons();
            showOpenPanel();
            hideAllPatternBackgrounds();

            p8ButtonBackground.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.P9Btn) {
            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            isPremiumLocked = true;
            try {
                canvasView.patternBitmap = BitmapFactory.decodeResource(canvasView.getResources(), R.drawable.pattern_4);
                canvasView.patternBitmap = canvasView.patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvasView.patternBitmap = Bitmap.createScaledBitmap(canvasView.patternBitmap,
                        canvasView.sourceBitmap.getWidth(), canvasView.sourceBitmap.getHeight(), true);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            canvasView.setTool(5);
            paintHardLayout.setVisibility(View.GONE);
            updateToolButtons();
            showOpenPanel();
            hideAllPatternBackgrounds();

            p9ButtonBackground.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.P10Btn) {
            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            isPremiumLocked = true;
            try {
                canvasView.patternBitmap = BitmapFactory.decodeResource(canvasView.getResources(), R.drawable.pattern_5);
                canvasView.patternBitmap = canvasView.patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvasView.patternBitmap = Bitmap.createScaledBitmap(canvasView.patternBitmap,
                        canvasView.sourceBitmap.getWidth(), canvasView.sourceBitmap.getHeight(), true);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            canvasView.setTool(5);
            paintHardLayout.setVisibility(View.GONE);
            updateToolButtons();
            showOpenPanel();
            hideAllPatternBackgrounds();

            p10ButtonBackground.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.P11Btn) {
            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            isPremiumLocked = true;
            try {
                canvasView.patternBitmap = BitmapFactory.decodeResource(canvasView.getResources(), R.drawable.pattern_6);
                canvasView.patternBitmap = canvasView.patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvasView.patternBitmap = Bitmap.createScaledBitmap(canvasView.patternBitmap,
                        canvasView.sourceBitmap.getWidth(), canvasView.sourceBitmap.getHeight(), true);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            canvasView.setTool(5);
            paintHardLayout.setVisibility(View.GONE);
            updateToolButtons();
            showOpenPanel();
            hideAllPatternBackgrounds();

            p11ButtonBackground.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.P12Btn) {
            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            isPremiumLocked = true;
            try {
                canvasView.patternBitmap = BitmapFactory.decodeResource(canvasView.getResources(), R.drawable.pattern_7);
                canvasView.patternBitmap = canvasView.patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvasView.patternBitmap = Bitmap.createScaledBitmap(canvasView.patternBitmap,
                        canvasView.sourceBitmap.getWidth(), canvasView.sourceBitmap.getHeight(), true);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            canvasView.setTool(5);
            paintHardLayout.setVisibility(View.GONE);
            updateToolButtons();
            showOpenPanel();
            hideAllPatternBackgrounds();

            p12ButtonBackground.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.P13Btn) {
            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            isPremiumLocked = true;
            try {
                canvasView.patternBitmap = BitmapFactory.decodeResource(canvasView.getResources(), R.drawable.pattern_8);
                canvasView.patternBitmap = canvasView.patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvasView.patternBitmap = Bitmap.createScaledBitmap(canvasView.patternBitmap,
                        canvasView.sourceBitmap.getWidth(), canvasView.sourceBitmap.getHeight(), true);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            canvasView.setTool(5);
            paintHardLayout.setVisibility(View.GONE);
            updateToolButtons();
            showOpenPanel();
            hideAllPatternBackgrounds();

            p13ButtonBackground.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.P14Btn) {
            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            isPremiumLocked = true;
            try {
                canvasView.patternBitmap = BitmapFactory.decodeResource(canvasView.getResources(), R.drawable.pattern_9);
                canvasView.patternBitmap = canvasView.patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvasView.patternBitmap = Bitmap.createScaledBitmap(canvasView.patternBitmap,
                        canvasView.sourceBitmap.getWidth(), canvasView.sourceBitmap.getHeight(), true);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            canvasView.setTool(5);
            paintHardLayout.setVisibility(View.GONE);
            updateToolButtons();
            showOpenPanel();
            hideAllPatternBackgrounds();

            p14ButtonBackground.setVisibility(View.VISIBLE);
        }else if (viewId == R.id.IvOpen) {
            // Toggles the slider panel. The arrow shows ic_doodle_down while the panel is open and
            // ic_doodle_up while it is closed.
            if (seekBarLayout.getVisibility() == View.GONE) {
                openButton.setImageResource(R.drawable.ic_doodle_down);
                seekBarLayout.setVisibility(View.VISIBLE);
            } else {
                openButton.setImageResource(R.drawable.ic_doodle_up);
                seekBarLayout.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.IvPaint) {
            // 选中画笔按钮
            updateToolButtons();
            showOpenPanel();

            // The current tab is read from the sticker list's visibility. The sticker tab gets
            // tool 7 with defaultBrushMode and the curve style forced. The base tab gets tool 1
            // with paintColor and the P1 marker, leaving isPremiumLocked as it was.
            if (stickerRecyclerView.getVisibility() == View.VISIBLE) {
                paintStyleLayout.setVisibility(View.GONE); // 隐藏样式按钮
                paintStyleCurve.performClick();
                canvasView.setTool(7);
                canvasView.paintMode = defaultBrushMode;
                canvasView.applyPaintStyle();
            } else {
                paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
                canvasView.setTool(1);
                canvasView.setColor(paintColor);
                paintHardLayout.setVisibility(View.GONE);
                showOpenPanel();
                hideAllPatternBackgrounds();

                p1ButtonBackground.setVisibility(View.VISIBLE);
            }

            // Resyncs the arrow with the panel, since showOpenPanel may have just opened it.
            if (seekBarLayout.getVisibility() == View.GONE) {
                openButton.setImageResource(R.drawable.ic_doodle_up);
            } else {
                openButton.setImageResource(R.drawable.ic_doodle_down);
            }
        } else if (viewId == R.id.P1Btn) {
            // The only tool branch that clears isPremiumLocked.
            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            isPremiumLocked = false;
            updateToolButtons();
            canvasView.setTool(1);
            canvasView.setColor(paintColor);
            paintHardLayout.setVisibility(View.GONE);
            showOpenPanel();
            hideAllPatternBackgrounds();

            p1ButtonBackground.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.IvEraser) {
            // Reverses the paint and eraser highlight, then selects tool 2 with the curve style
            // forced and no marker left visible.
            if (AppVariant.isVideoEditorApp(getPackageName())) {
                StringUtils.setViewTint(this, R.color.video_accent_color, eraserButton);
                StringUtils.setViewTint(this, R.color.white_text_color, paintButton);
            } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                StringUtils.setViewTint(this, R.color.nice_video_accent_color, eraserButton);
                StringUtils.setViewTint(this, R.color.white_text_color, paintButton);
            } else if (AppVariant.isPosterMaker(getPackageName())) {
                StringUtils.setViewTint(this, R.color.poster_maker_accent_color, eraserButton);
                StringUtils.setViewTint(this, R.color.white_text_color, paintButton);
            } else {
                StringUtils.setViewTint(this, R.color.accent_color, eraserButton);
                StringUtils.setViewTint(this, R.color.white_text_color, paintButton);
            }

            // 更新按钮图示
            eraserButton.setImageResource(R.drawable.ic_doodle_eraser_selected);
            paintButton.setImageResource(R.drawable.ic_doodle_paint_normal);
            // Hides the panel and the arrow together, but only if the arrow is showing. The next
            // showOpenPanel call from any tool choice brings both back.
            if (openButton.getVisibility()  ==  View.VISIBLE) {
                seekBarLayout.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
            }
            paintStyleLayout.setVisibility(View.GONE); // 隐藏样式按钮
            // Goes through the curve listener, so the style mode and its highlight are reset
            // before the eraser tool is set.
            paintStyleCurve.performClick();
            canvasView.setTool(2);

            paintHardLayout.setVisibility(View.GONE);
            hideAllPatternBackgrounds();
        } else if (viewId == R.id.BasePaint) {
            // Base tab: shows base tools and colours, hides stickers, moves the accent and
            // underline to this tab, highlights paint over eraser, and selects tool 1 with
            // paintColor and the P1 marker. isPremiumLocked is left as it was.
            baseToolsScroll.setVisibility(View.VISIBLE);
            paintHardLayout.setVisibility(View.GONE);
            colorRecyclerView.setVisibility(View.VISIBLE);
            stickerRecyclerView.setVisibility(View.GONE);
            if (AppVariant.isVideoEditorApp(getPackageName())) {
                basePaintTab.setTextColor(Color.parseColor("#3d89fb"));
            } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                basePaintTab.setTextColor(Color.parseColor("#55BEB0"));
            } else if (AppVariant.isPosterMaker(getPackageName())) {
                basePaintTab.setTextColor(Color.parseColor("#1359F1"));
            } else if (AppVariant.isBaseApp(getPackageName())) {
                basePaintTab.setTextColor(Color.parseColor("#67efff"));
            } else {
                basePaintTab.setTextColor(Color.parseColor("#f7b935"));
            }


            baseTextTab.setVisibility(View.VISIBLE);

            stickerPaintTab.setTextColor(Color.WHITE);
            stickerTextTab.setVisibility(View.INVISIBLE);
            showOpenPanel();
            if (AppVariant.isVideoEditorApp(getPackageName())) {
                StringUtils.setViewTint(this, R.color.video_accent_color, paintButton);
                StringUtils.setViewTint(this, R.color.white_text_color, eraserButton);
            } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                StringUtils.setViewTint(this, R.color.nice_video_accent_color, paintButton);
                StringUtils.setViewTint(this, R.color.white_text_color, eraserButton);
            } else if (AppVariant.isPosterMaker(getPackageName())) {
                StringUtils.setViewTint(this, R.color.poster_maker_accent_color, paintButton);
                StringUtils.setViewTint(this, R.color.white_text_color, eraserButton);
            } else {
                StringUtils.setViewTint(this, R.color.accent_color, paintButton);
                StringUtils.setViewTint(this, R.color.white_text_color, eraserButton);
            }

            paintButton.setImageResource(R.drawable.ic_doodle_paint_selected);
            eraserButton.setImageResource(R.drawable.ic_doodle_eraser_normal);

            paintStyleLayout.setVisibility(View.VISIBLE); // 显示样式按钮
            canvasView.setTool(1);
            canvasView.setColor(paintColor);
            hideAllPatternBackgrounds();

            p1ButtonBackground.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.SCPaint) {
            // Sticker tab: hides base tools, colours and style buttons, shows the sticker list,
            // and selects tool 7 in defaultBrushMode with the curve style forced. The pattern
            // marker is not touched.
            baseToolsScroll.setVisibility(View.GONE);
            paintHardLayout.setVisibility(View.GONE);
            colorRecyclerView.setVisibility(View.GONE);
            stickerRecyclerView.setVisibility(View.VISIBLE);
            if (AppVariant.isVideoEditorApp(getPackageName())) {
                stickerPaintTab.setTextColor(Color.parseColor("#3d89fb"));
            } else if (AppVariant.isNiceVideoApp(getPackageName())) {
                stickerPaintTab.setTextColor(Color.parseColor("#55BEB0"));
            } else if (AppVariant.isPosterMaker(getPackageName())) {
                stickerPaintTab.setTextColor(Color.parseColor("#1359F1"));
            } else if (AppVariant.isBaseApp(getPackageName())) {
                stickerPaintTab.setTextColor(Color.parseColor("#67efff"));
            } else {
                stickerPaintTab.setTextColor(Color.parseColor("#f7b935"));
            }
            stickerTextTab.setVisibility(View.VISIBLE);
            basePaintTab.setTextColor(Color.WHITE);
            baseTextTab.setVisibility(View.INVISIBLE);
            updateToolButtons();
            showOpenPanel();
            paintStyleLayout.setVisibility(View.GONE); // 隐藏样式按钮
            paintStyleCurve.performClick();
            canvasView.setTool(7);
            canvasView.paintMode = defaultBrushMode;
            canvasView.applyPaintStyle();
        } else if (viewId == R.id.ic_close) {
            // setPackage limits the "finish_doodle_view" broadcast to receivers in this app.
            // overridePendingTransition(0, doodle_out) gives no enter animation and doodle_out as
            // the exit.
            closeButton.setImageResource(R.drawable.btn_exit);
            // 发送广播关闭 DoodleView
            Intent closeIntent = new Intent("finish_doodle_view");
            closeIntent.setPackage(getPackageName());
            sendBroadcast(closeIntent);

            finish();
            overridePendingTransition(0, R.anim.doodle_out);
        } else if (viewId == R.id.back_btn) {
            // Same exit as the close button, without the image change.
            Intent closeIntent = new Intent("finish_doodle_view");
            closeIntent.setPackage(getPackageName());
            sendBroadcast(closeIntent);

            finish();
            overridePendingTransition(0, R.anim.doodle_out);

        } else if (viewId == R.id.ic_confirm) {
            // Prime variants unlock if any of the three preferences is true. Non-prime variants
            // always unlock.
            if (AppVariant.isPrimeVariant(getPackageName())) {
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) ||
                        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false) ||
                        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("watch_ad_success", false)) {
                    isPremiumLocked = false;
                    adUnlockPending = false; // 解除广告待定状态
                    // Whenever the unlock succeeds here, watch_ad_success is written back to
                    // false, so a later locked confirm needs it set again.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("watch_ad_success", false).apply();
                }
            } else {
                isPremiumLocked = false;
                adUnlockPending = false;
            }
            // isPremiumLocked is set by P3–P14 and cleared only by P1 or by the unlock above. A
            // selection that is still locked skips saving and goes to AppVariant.showUnlockDialog. In
            // that case renderResult runs on the UI thread.
            if (!isPremiumLocked && !adUnlockPending) {
                // Saving path: start the spinner, render and write on a new thread, then close the
                // screen on the UI thread.
                confirmButton.setImageResource(R.drawable.btn_commit);
                try {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.start();

                    // 使用 Runnable 异步执行 renderResult 方法
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The render runs off the main thread. A null result skips the
                                // write, and any exception or OutOfMemoryError is swallowed.
                                // Either way the close step below still runs.
                                Bitmap renderedBitmap = canvasView.renderResult();
                                if (renderedBitmap != null) {
                                    // Both branches do the same thing. Each overwrites
                                    // getFilesDir()/doodle.png with a full-quality PNG and stores
                                    // its absolute path under doodle_result_file_path in the
                                    // default preferences.
                                    if (AppVariant.isVideoEditorApp(getPackageName()) || AppVariant.isNiceVideoApp(getPackageName())) {

                                        File outputFile = new File(getFilesDir(), "doodle.png");
                                        FileOutputStream fos = new FileOutputStream(outputFile);
                                        renderedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                        PreferenceManager.getDefaultSharedPreferences(MappingActivity.this).edit().putString("doodle_result_file_path", outputFile.getAbsolutePath()).apply();
                                        fos.flush();
                                        fos.close();
                                    } else {
                                        File outputFile = new File(getFilesDir(), "doodle.png");
                                        FileOutputStream fos = new FileOutputStream(outputFile);
                                        renderedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                        PreferenceManager.getDefaultSharedPreferences(MappingActivity.this).edit().putString("doodle_result_file_path", outputFile.getAbsolutePath()).apply();
                                        fos.flush();
                                        fos.close();
                                    }

                                }
                            } catch (Exception | OutOfMemoryError ignored) {
                            }

                            // 返回主线程更新 UI
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted back to the main thread because views must be changed
                                    // there. It runs after every save attempt, successful or not.
                                    try {
                                        loadingView.setVisibility(View.GONE);
                                        loadingView.stop();

                                        // 通知关闭 DoodleView
                                        Intent closeIntent = new Intent("finish_doodle_view");
                                        closeIntent.setPackage(getPackageName());
                                        sendBroadcast(closeIntent);

                                        // Finishes with the same broadcast and exit animation as
                                        // the close button.
                                        finish();
                                        overridePendingTransition(0, R.anim.doodle_out);
                                    } catch (Exception ignored) {
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception ignored) {
                }
            } else {
                // A locked selection saves nothing and keeps the screen open. The rendered bitmap
                // goes to the unlock dialog instead.
                AppVariant.showUnlockDialog(this, canvasView.renderResult());
            }

        }
    }

    // 退出当前 Activity 界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key takes the close button's path and returns true to consume the event. Other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent closeIntent = new Intent("finish_doodle_view");
            closeIntent.setPackage(getPackageName());
            sendBroadcast(closeIntent);

            finish();
            overridePendingTransition(0, R.anim.doodle_out);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference when this screen is destroyed. The views worked on their own
        // copies, so drawing did not depend on it. A later instance sees null unless the caller
        // sets it again.
        if (sharedBitmap != null) {
            sharedBitmap = null;
        }
    }

    /**
     * Static handoff from the screen that opens this one. It must be set before onCreate copies it
     * in applySourceBitmap, and pattern tools need the copy's size. Being static, it stays set
     * until onDestroy clears it.
     */
    public static Bitmap sharedBitmap;

    // 将画笔按钮设为选中状态、橡皮按钮设为非选中状态
    public final void updateToolButtons() {
        // Visual only: selects paint over eraser in tint and icon without touching canvasView's
        // tool, so callers set the tool themselves.
        if (AppVariant.isVideoEditorApp(getPackageName())) {
            StringUtils.setViewTint(this, R.color.video_accent_color, paintButton);//设置画笔按钮为选中状态
            StringUtils.setViewTint(this, R.color.white_text_color, eraserButton);//设置橡皮按钮为非选中状态
        } else if (AppVariant.isNiceVideoApp(getPackageName())) {
            StringUtils.setViewTint(this, R.color.nice_video_accent_color, paintButton);//设置画笔按钮为选中状态
            StringUtils.setViewTint(this, R.color.white_text_color, eraserButton);//设置橡皮按钮为非选中状态
        } else if (AppVariant.isPosterMaker(getPackageName())) {
            StringUtils.setViewTint(this, R.color.poster_maker_accent_color, paintButton);//设置画笔按钮为选中状态
            StringUtils.setViewTint(this, R.color.white_text_color, eraserButton);//设置橡皮按钮为非选中状态
        } else {
            StringUtils.setViewTint(this, R.color.accent_color, paintButton);//设置画笔按钮为选中状态
            StringUtils.setViewTint(this, R.color.white_text_color, eraserButton);//设置橡皮按钮为非选中状态
        }
        paintButton.setImageResource(R.drawable.ic_doodle_paint_selected);
        eraserButton.setImageResource(R.drawable.ic_doodle_eraser_normal);

    }

    /**
     * Opens both the panel and the arrow only when the arrow is hidden, which happens after the
     * eraser. When the arrow is visible, the panel's current open or closed state is kept.
     */
    public final void showOpenPanel() {           // 显示打开面板
        if (openButton.getVisibility() == View.GONE) {
            seekBarLayout.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.VISIBLE);
        }
    }

    /** The colour list's side: its click handler reaches the activity through owner.activity. */
    public static class ColorPanel {
        /**
         * Set once in the constructor. The colour click handler reaches the activity's views and
         * fields through it.
         */
        public final MappingActivity activity;

        public ColorPanel(MappingActivity activity) {
            this.activity = activity;
        }

        /**
         * One instance is created inside the posted runnable in initRecyclerViews and given to the
         * colour adapter as its item click listener.
         */
        public static class ClickHandler implements RvColorBtnAdapter.OnItemClickListener {
            public final ColorPanel owner;

            public ClickHandler(ColorPanel owner) {
                this.owner = owner;
            }
        }
    }

    /** The sticker-brush list's side: its click handler reaches the activity through owner.activity. */
    public static class BrushPanel {
        /**
         * Set once in the constructor, as in ColorPanel, for the sticker click handler.
         */
        public final MappingActivity activity;

        public BrushPanel(MappingActivity activity) {
            this.activity = activity;
        }

        /**
         * One instance is created inside the sticker bar's posted runnable and given to the
         * sticker adapter as its item click listener.
         */
        public static class ClickHandler implements RvSCImageAdapter.OnItemClickListener {
            public final BrushPanel owner;

            public ClickHandler(BrushPanel owner) {
                this.owner = owner;
            }
        }
    }
}
