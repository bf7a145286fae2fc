package com.camera.function.main.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.hardware.SensorEventListener;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.adapter.ColorAdapter;
import com.camera.function.main.ui.adapter.FocusAdapter;
import com.camera.function.main.ui.adapter.ISOAdapter;
import com.camera.function.main.ui.adapter.MoreAdapter;
import com.camera.function.main.ui.adapter.SceneAdapter;
import com.camera.function.main.ui.adapter.WhiteBalanceAdapter;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.image.singleselector.entry.Image;
import com.image.singleselector.view.CustomViewPager;
import com.lzy.okgo.request.GetRequest;
import com.s.camera.v2.R;

import app.camera.core.camera.CameraController;
import app.camera.core.capture.CaptureHelper;
import app.camera.core.db.StickerDatabaseHelper;
import app.camera.core.effect.context.AppHolder;
import app.camera.core.effect.process.engine.EffectProcessor;
import app.camera.vision.OrientationTracker;
import app.camera.core.effect.process.task.EffectTask;
import app.camera.core.effect.process.task.RenderSettings;
import app.effect.storage.ResourceCatalog;
import app.effect.storage.ResourceInstaller;
import app.effect.storage.StoragePaths;
import app.camera.preview.callbacks.BottomPanelClickListener;
import app.camera.preview.callbacks.CameraPageChangeListener;
import app.camera.core.preview.CancelProModeClickListener;
import app.camera.preview.callbacks.CaptureButtonClickListener;
import app.camera.preview.callbacks.CaptureButtonListener;
import app.camera.preview.callbacks.CloseClickListener;
import app.camera.core.preview.CollageClickListener;
import app.camera.preview.callbacks.CollageController;
import app.camera.preview.callbacks.CollageToggleClickListener;
import app.camera.preview.callbacks.CollageTouchListener;
import app.camera.preview.callbacks.ColorSelectionHolder;
import app.camera.core.preview.ColorTemperatureClickListener;
import app.camera.preview.callbacks.ColorTemperatureListener;
import app.camera.preview.callbacks.ColorToggleClickListener;
import app.camera.preview.callbacks.DownloadEffectSelectListener;
import app.camera.core.preview.EffectSelectListener;
import app.camera.core.preview.ExposureLockClickListener;
import app.camera.core.preview.ExposureToggleClickListener;
import app.camera.preview.callbacks.ExtraTabClickListener;
import app.camera.preview.callbacks.FhdVideoClickListener;
import app.camera.core.preview.FilterGridLayout;
import app.camera.core.preview.FilterGridLayoutManager;
import app.camera.preview.callbacks.FilterPanelClickListener;
import app.camera.preview.callbacks.FilterSelectListener;
import app.camera.preview.callbacks.FlashToggleListener;
import app.camera.preview.callbacks.FloatingButtonListener;
import app.camera.preview.callbacks.FocusAdapterListener;
import app.camera.core.preview.FocusToggleClickListener;
import app.camera.preview.callbacks.FrontCameraModeClickListener;
import app.camera.preview.callbacks.FrontFlashClickListener;
import app.camera.preview.callbacks.HdVideoClickListener;
import app.camera.preview.callbacks.IdleClickListener;
import app.camera.preview.callbacks.IsoAdapterListener;
import app.camera.core.preview.IsoToggleClickListener;
import app.camera.preview.callbacks.ModeOneClickListener;
import app.camera.preview.callbacks.ModeTabClickListener;
import app.camera.preview.callbacks.ModeZeroClickListener;
import app.camera.preview.callbacks.MoreClickListener;
import app.camera.preview.callbacks.MoreItemListener;
import app.camera.core.preview.OnlineEffectSelectListener;
import app.camera.core.preview.OnlineFrameSelectListener;
import app.camera.preview.callbacks.PhotoButtonListener;
import app.camera.preview.callbacks.PhotoModeClickListener;
import app.camera.preview.callbacks.PreviewCloseClickListener;
import app.camera.preview.callbacks.PreviewCompareTouchListener;
import app.camera.preview.callbacks.PreviewEventHolder;
import app.camera.preview.callbacks.PreviewPanelHideClickListener;
import app.camera.preview.callbacks.PreviewStateHolder;
import app.camera.preview.callbacks.PreviewTouchListener2;
import app.camera.preview.callbacks.PreviewTouchListener3;
import app.camera.preview.callbacks.PreviewTouchListener4;
import app.camera.preview.callbacks.RandomFilterClickListener;
import app.camera.preview.callbacks.RearCameraModeClickListener;
import app.camera.preview.callbacks.RecordToggleClickListener;
import app.camera.core.preview.RemoveFilterClickListener;
import app.camera.preview.callbacks.ResetPreviewClickListener;
import app.camera.core.preview.SceneSelectListener;
import app.camera.preview.callbacks.SceneToggleClickListener;
import app.camera.core.preview.SceneTouchListener;
import app.camera.preview.callbacks.ShowOverlaysRunnable;
import app.camera.preview.callbacks.SquareVideoClickListener;
import app.camera.preview.callbacks.StickerAdapterListener;
import app.camera.core.preview.StickerHintRunnable;
import app.camera.preview.callbacks.StickerTabSelectListener;
import app.camera.preview.callbacks.TakePhotoClickListener;
import app.camera.core.preview.TakePhotoLongClickListener;
import app.camera.core.preview.TakePhotoScrollListener;
import app.camera.preview.callbacks.TouchConsumeListener;
import app.camera.preview.callbacks.TouchFocusListener;
import app.camera.core.preview.VideoSizeTouchListener;
import app.camera.preview.callbacks.VideoSizeUhdClickListener;
import app.camera.preview.callbacks.VideoSizeVgaClickListener;
import app.camera.preview.callbacks.VignetteSeekListener;
import app.camera.preview.callbacks.WhiteBalanceClickListener;
import app.camera.preview.callbacks.WhiteBalanceSettingListener;
import app.render.control.RenderController;
import app.ui.common.DisplayUtils;
import app.camera.core.util.MediaHelper;
import app.ui.common.NetworkUtils;
import app.ui.common.UpdateChecker;
import app.context.AppContextHolder;
import app.image.library.util.BitmapUtils;
import app.base.util.ConfigStorage;
import app.display.util.DensityUtil;
import app.selector.data.FavoritesTable;
import app.selector.db.FavoriteDbHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Main controller activity responsible for hosting the camera preview,
 * routing UI events, and coordinating capture/effect operations.
 */
public class CameraPreviewActivity extends AppCompatActivity
        implements EffectTask.EffectChangeListener, View.OnClickListener, SensorEventListener, CaptureHelper.CaptureListener {

    public static boolean launchFlag;
    /**
     * init() compares this ratio against 1.9 and 2.05 to choose layout offsets. While it is still
     * 0, init takes the smallest-screen branch.
     */
    public static float screenRatio;
    public static int savedState;
    public static CameraPreviewActivity instance;
    public static float lastFocusX;
    public static float lastScale;
    public static float screenDensity;
    public static boolean isFirstStart = true;
    public CircleImageView switchVideoButton;
    public LinearLayoutManager sceneLayoutManager;
    public List<String> whiteBalanceList;
    public TextView longPressTip;
    public TextView skinLevel5Text;
    public ImageButton ledButton;
    public LinearLayoutManager whiteBalanceLayoutManager;
    public WhiteBalanceAdapter whiteBalanceAdapter;
    public FrameLayout maskView;
    public TextView faceLiftLevel1Text;
    public ImageButton homeButton;
    public LinearLayoutManager colorLayoutManager;
    public RecyclerView colorRecyclerView;
    public TextView faceLiftLevel2Text;
    public ImageButton collageButton;
    public LinearLayoutManager isoLayoutManager;
    public List<String> colorList;
    public FrameLayout whiteScreenView;
    public TextView faceLiftLevel3Text;
    public ImageButton moreButton;
    public LinearLayoutManager focusLayoutManager;
    public ColorAdapter colorAdapter;
    public LinearLayout hdrWaitView;
    public TextView faceLiftLevel4Text;
    public FrameLayout primeLayout;
    public RecyclerView isoRecyclerView;
    public RotateLoading hdrLoadingView;
    public TextView faceLiftLevel5Text;
    public LinearLayout cancelProModeLayout;
    public List<String> isoList;
    public TextView bigEyesLevel1Text;
    public ImageButton exposureLockButton;
    public ISOAdapter isoAdapter;
    public TextView bigEyesLevel2Text;
    public FrameLayout removeFilterEffectLayout;
    public TextView bigEyesLevel3Text;
    public FrameLayout removeStickerEffectLayout;
    public GLRender glRender;
    public RecyclerView focusRecyclerView;
    public TextView bigEyesLevel4Text;
    public ImageButton compareButton;
    public List<String> focusList;
    public TextView bigEyesLevel5Text;
    public ImageButton randomFilterButton;
    public FocusAdapter focusAdapter;
    public TextView toneLevel1Text;
    public TextView proModeNameText;
    public TextView toneLevel2Text;
    public TextView toneLevel3Text;
    public TextView toneLevel4Text;
    public TextView toneLevel5Text;
    public ImageView smoothButtonIcon;
    public OrientationTracker orientationTracker;
    public ImageView toneButtonIcon;
    public EffectTask effectTask;
    public ImageView faceLiftButtonIcon;
    public CircleImageView galleryButton;
    public ImageView bigEyesButtonIcon;
    public FloatingCameraButton floatingCameraButton;
    public SeekBar exposureSeekBar;
    public RenderController renderController;
    public View smoothPoint;
    public ImageButton filterButton;
    public ImageView exposurePlusIcon;
    public View tonePoint;
    public ImageButton colorTemperatureButton;
    public ImageView exposureLessIcon;
    public AnimatorSet panelShowAnimator;
    public View faceLiftPoint;
    public ImageButton beautyButton;
    public AnimatorSet panelHideAnimator;
    public View bigEyesPoint;
    public ImageButton autoCollageButton;
    public SeekBar vignetteSeekBar;
    public AnimatorSet effectShowAnimator;
    public TextView smoothText;
    public ImageButton stickerButton;
    public AnimatorSet effectHideAnimator;
    public TextView toneText;
    public TextView takePhotoCountText;
    public boolean isAutoFocusing;
    public RecyclerView moreRecyclerView;
    public ImageButton videoSizeButton;
    public AnimatorSet stickerShowAnimator;
    public TextView faceLiftText;
    public StickerView stickerView;
    public boolean isOrientationLocked;
    public MoreAdapter moreAdapter;
    public LinearLayout videoSizeLayout;
    public AnimatorSet stickerHideAnimator;
    public TextView bigEyesText;
    /**
     * This is set by the encoder probe on init's background thread. It reads false until that
     * probe finishes.
     */
    public boolean isEncodingSupported;
    public View takePhotoFlashView;
    public List<String> moreNameList;
    public LinearLayout videoSizeUhdLayout;
    public AnimatorSet beautyShowAnimator;
    public View skinButtonLayout;
    public GLRootView glRootView;
    public boolean hasLargeMemory;
    public LinearLayout videoSizeFhdLayout;
    public AnimatorSet beautyHideAnimator;
    public View toneButtonLayout;
    public ImageButton sceneButton;
    public CollageController collageController;
    public LinearLayout videoSizeHdLayout;
    public AnimatorSet moreAnimator;
    public View faceLiftButtonLayout;
    public RelativeLayout bottomBar;
    public ImageButton whiteBalanceButton;
    public CollageIndicatorView collageIndicatorView;
    public LinearLayout videoSizeSquareLayout;
    public View bigEyesButtonLayout;
    public LinearLayout topBar;
    public ImageButton colorButton;
    public boolean isGridVisible;
    public LinearLayout videoSizeVgaLayout;
    public ImageButton isoButton;
    public ImageView videoSizeUhdIcon;
    public ImageButton exposureButton;
    public boolean isVideoMode;
    public ImageView videoSizeFhdIcon;
    public FrameLayout beautyLayout;
    public ImageButton focusButton;
    public ImageView videoSizeHdIcon;
    public LinearLayout smoothTab;
    public LinearLayout sceneLayout;
    public String appDirectory;
    public ImageView videoSizeSquareIcon;
    public LinearLayout toneTab;
    public FrameLayout previewLayout;
    public LinearLayout whiteBalanceLayout;
    public ImageView videoSizeVgaIcon;
    public LinearLayout faceLiftTab;
    public MediaHelper mediaHelper;
    public LinearLayout colorLayout;
    public boolean isFirstLaunch;
    public TextView videoSizeUhdText;
    public LinearLayout bigEyesTab;
    public ValueAnimator valueAnimator;
    public LinearLayout isoLayout;
    public TextView videoSizeFhdText;
    public CustomViewPager beautyPager;
    public FilterAdapter filterAdapter;
    public LinearLayout exposureLayout;
    public FrameLayout blurView;
    public TextView videoSizeHdText;
    public FrameLayout skinLevelNone;
    public CameraController cameraController;
    public EffectAdapter effectAdapter;
    public LinearLayout focusLayout;
    public ImageView blurImage1;
    public TextView videoSizeSquareText;
    public FrameLayout toneLevelNone;
    public FrameLayout effectLayout;
    public StickerAdapter stickerAdapter;
    public MarqueeTextView sceneText;
    public ImageView blurImage2;
    public TextView videoSizeVgaText;
    public FrameLayout faceLiftLevelNone;
    public RecyclerView filterList;
    public OnlineEffectAdapter onlineEffectAdapter;
    public MarqueeTextView whiteBalanceText;
    public TextView sleepTip;
    public FrameLayout bigEyesLevelNone;
    public RecyclerView effectList;
    public StickerTabAdapter stickerTabAdapter;
    public MarqueeTextView colorText;
    public ImageView skinNoneIcon;
    public RecyclerView onlineEffectList;
    public OnlineFrameEffectAdapter onlineFrameEffectAdapter;
    public MarqueeTextView isoText;

    /**
     * This method builds the whole preview screen. It starts a background thread for codec
     * probing, resource setup and favorites loading, then wires the views, adapters, render
     * pipeline and preference-driven state on the calling thread.
     */
    public final void init() {
        List<ResourceCatalog.EffectResource> previousEffects = ResourceCatalog.effects;
        // The catalog is swapped for a fresh list before initBeauties. The EffectAdapter built
        // below binds to whatever list ResourceCatalog.effects holds at that moment.
        ResourceCatalog.effects = new ArrayList<>();
        ResourceCatalog.initBeauties();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Background priority keeps the codec probing, unzipping and database work in this
                // thread from competing with the UI thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                // 检测视频编码器是否可用
                int videoEncoderResult = -1;
                int audioEncoderResult = -1;
                // The probe format is 1280x720 AVC with surface input, 1 Mbps, 30 fps and a key
                // frame every 5 seconds. It tests whether this configuration can be encoded, not
                // whether encoders exist at all.
                MediaFormat encoderFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
                encoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
                encoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                encoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
                try {
                    // The video probe opens a real AVC encoder, starts it and stops it. The result
                    // becomes 1 only if every step succeeds. Any Exception or Error leaves it at
                    // -1, which turns recording support off.
                    MediaCodec mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    mediaCodec.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    // MediaCodec requires createInputSurface() after configure() and before
                    // start(). Moving this call breaks the probe.
                    Surface input = mediaCodec.createInputSurface();
                    mediaCodec.start();
                    mediaCodec.stop();
                    input.release();
                    mediaCodec.release();
                    videoEncoderResult = 1;
                } catch (Exception | Error e) {
                }
                // 检测音频编码器是否可用
                if (videoEncoderResult == 1) {
                    // The audio probe uses mono AAC-LC at 44.1 kHz and 64 kbps. It takes no input
                    // surface, since audio is fed through buffers.
                    MediaFormat audioEncoderFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
                    audioEncoderFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    audioEncoderFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
                    audioEncoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
                    audioEncoderFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);

                    try {
                        MediaCodec mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                        mediaCodec.configure(audioEncoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        mediaCodec.start();
                        mediaCodec.stop();
                        mediaCodec.release();
                        audioEncoderResult = 1;
                    } catch (Exception | Error e) {
                    }
                }
                // 视频、音频编码器都可用时才支持录像
                if (videoEncoderResult == 1 && audioEncoderResult == 1) {
                    // This is the only place that sets the flag. It stays at its default of false
                    // until this background thread reaches this point.
                    isEncodingSupported = true;
                } else {
                    isEncodingSupported = false;
                }

                // 读取特效下载目录，列表补齐到 20 项
                try {
                    // The list is cleared and refilled in place rather than replaced. This keeps
                    // it the same object that is handed to DownloadEffectAdapter further down.
                    downloadedEffects.clear();
                    // Entry 0 is always the "delete" item. Downloaded names follow it in
                    // listFiles() order, which File does not guarantee to be sorted.
                    downloadedEffects.add("delete");
                    File downloadDir = new File(StoragePaths.getDownloadEffectDir());
                    if (downloadDir.exists() && downloadDir.isDirectory()) {
                        File[] files = downloadDir.listFiles();
                        // listFiles() returns null on an I/O error. The resulting
                        // NullPointerException falls into the catch below.
                        int len = files.length;
                        if (len > 0) {
                            for (int i = 0; i < len; i++) {
                                downloadedEffects.add(files[i].getName());
                            }
                        }
                    }
                    // Short lists are padded with "null" strings up to exactly 20 entries. For
                    // example, 3 files make 4 entries, so 16 placeholders are added. Lists of 20
                    // or more are left as they are.
                    if (downloadedEffects.size() < 20) {
                        int countSpace = 20 - downloadedEffects.size();
                        for (int i = 0; i < countSpace; i++) {
                            downloadedEffects.add("null");
                        }
                    }
                } catch (Exception e) {
                    // The fallback list holds "delete" plus 20 placeholders, which is 21 entries,
                    // one more than a padded empty directory gives.
                    try {
                        downloadedEffects.clear();
                        downloadedEffects.add("delete");
                        for (int i = 0; i < 20; i++) {
                            downloadedEffects.add("null");
                        }
                    } catch (Exception ex) {
                    }
                }

                // 检查 camera2 硬件级别（只执行一次）
                Activity activity = CameraPreviewActivity.this;
                {
                    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    // The flag defaults to true and is cleared after the check, so the
                    // hardware-level query runs only on the first launch of an install.
                    if (sharedPreferences.getBoolean("preference_send_support_camera_api_info", true)) {
                        boolean supportApi2Full;
                        try {
                            final CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);

                            // Only camera id "0" is queried. A missing id or a
                            // CameraAccessException ends in the catch and gives false.
                            CameraCharacteristics characteristics = manager.getCameraCharacteristics("0");
                            Integer cameralevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                            // Only a level exactly equal to FULL counts. LIMITED, LEGACY, EXTERNAL
                            // and LEVEL_3 all give false. A null level fails on unboxing and also
                            // gives false.
                            supportApi2Full = cameralevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL;
                        } catch (Exception | Error e) {
                            supportApi2Full = false;
                        }

                        Boolean.valueOf(supportApi2Full);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("preference_send_support_camera_api_info", false);
                        editor.apply();
                    }
                }
                // 每周最多请求一次贴纸配置
                {
                    Context context = CameraPreviewActivity.this;
                    {
                        try {

                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                            long stickerRequestTime = sp.getLong("sticker_request_time", 0);

                            long currentTime = System.currentTimeMillis();

                            // The interval is in seconds, compared against 7 * 24 * 60 * 60 =
                            // 604800. A missing timestamp defaults to 0, so the first run always
                            // qualifies. A clock set backwards gives a negative interval and skips
                            // the request.
                            long requestInterval = (currentTime - stickerRequestTime) / 1000;

                            if (requestInterval > 7 * 24 * 60 * 60) {
                                // This is a double-checked lazy singleton locked on the helper
                                // class. It is built from the application context so that it does
                                // not hold this activity.
                                if (StickerDatabaseHelper.instance == null) {
                                    synchronized (StickerDatabaseHelper.class) {
                                        if (StickerDatabaseHelper.instance == null) {
                                            StickerDatabaseHelper.instance = new StickerDatabaseHelper(context.getApplicationContext());
                                        }
                                    }
                                }
                                // Opening the writable database forces creation or upgrade now, on
                                // this background thread, rather than on first use.
                                StickerDatabaseHelper.instance.getWritableDatabase();
                                // The request is sent only when connected. The timestamp below is
                                // saved either way, so an offline or failed attempt still waits
                                // another seven days.
                                if (NetworkUtils.isConnected(context)) {
                                    GetRequest request = new GetRequest<>("https://config.example/camera/sticker_cfg.txt");
                                    request.execute(new UpdateChecker(context));
                                }
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putLong("sticker_request_time", System.currentTimeMillis());
                                editor.apply();
                            }
                        } catch (Exception e1) {
                        }
                    }
                }

                File file = CameraPreviewActivity.this.getFilesDir();
                // 删除旧的滤镜缩略图和特效目录（只执行一次）
                {
                    // This is a one-time flag. It deletes cached thumbnails and the effect,
                    // online-effect and sticker directories. It must run before the unzip below,
                    // or the newly extracted thumbnails would be deleted too.
                    final String KEY = "four_update_filter_thumbs";
                    Context context = CameraPreviewActivity.this;
                    {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        boolean firstLaunch = sharedPreferences.getBoolean(KEY, true);
                        if (firstLaunch) {
                            File dirFile = new File(file, "thumbs");
                            if (dirFile.exists() && dirFile.isDirectory()) {
                                ResourceInstaller.deleteDirectory(dirFile.getAbsolutePath());
                            }
                            ResourceInstaller.deleteDirectory(StoragePaths.effectDir);
                            ResourceInstaller.deleteDirectory(StoragePaths.onlineEffectDir);
                            ResourceInstaller.deleteDirectory(StoragePaths.stickerDir);

                            // remember to not do it again
                            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit();
                            edit.putBoolean(KEY, false).apply();
                        }
                    }
                }
                if (file != null) {
                    // 解压滤镜缩略图，外部存储失败时改用内部存储
                    try {
                        // The thumbnail archive is extracted on every launch, not only once. It is
                        // staged in a temp directory on external storage. Any failure retries the
                        // whole sequence with temp under internal storage.
                        File tempDir = new File(CameraPreviewActivity.this.getExternalFilesDir(null), "temp");
                        InputStream fis = CameraPreviewActivity.this.getResources().getAssets().open("filter/thumbs/thumbs.zip");
                        ConfigStorage.unzipStream(tempDir.getAbsolutePath(), fis);
                        BitmapUtils.unzip(tempDir.getAbsolutePath(), file.getAbsolutePath());

                        // File.delete() removes a directory only if it is empty. Otherwise it
                        // returns false and the directory stays.
                        tempDir.delete();
                    } catch (Exception e) {
                        try {
                            File tempDir = new File(CameraPreviewActivity.this.getFilesDir(), "temp");
                            InputStream fis = CameraPreviewActivity.this.getResources().getAssets().open("filter/thumbs/thumbs.zip");
                            ConfigStorage.unzipStream(tempDir.getAbsolutePath(), fis);
                            BitmapUtils.unzip(tempDir.getAbsolutePath(), file.getAbsolutePath());

                            tempDir.delete();
                        } catch (Exception ex) {
                        }
                    }
                }
                // 安装本地特效
                try {
                    // The flag is cleared only after installAll returns. If installAll throws, the
                    // flag stays true and installation is retried on the next launch.
                    final String KEY = "need_to_refresh_local_effect";
                    final Context context = CameraPreviewActivity.this;
                    {

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        boolean needToInstall = sharedPreferences.getBoolean(KEY, true);
                        if (needToInstall) {
                            ResourceInstaller.installAll(CameraPreviewActivity.this);

                            // remember to not do it again
                            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit();
                            edit.putBoolean(KEY, false).apply();
                        }
                    }
                } catch (Exception e) {
                }
                // 从数据库读取收藏
                try {
                    // query the table with all columns
                    Cursor cursor = FavoriteDbHelper.getInstance(CameraPreviewActivity.this).getReadableDatabase()
                            .query("favorite_table",
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null);
                    // The list is cleared before reloading so that repeated init() calls do not
                    // duplicate favorites.
                    FavoritesTable.favorites.clear();
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            // getColumnIndexOrThrow throws IllegalArgumentException for a missing
                            // column. That is caught below and leaves whatever rows were already
                            // added.
                            String path = cursor.getString(cursor.getColumnIndexOrThrow("favorite_path"));
                            long lastModifiedTime = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_time"));
                            long duration = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_duration"));

                            Image image = new Image();

                            image.path = path;
                            image.time = lastModifiedTime;
                            image.duration = duration;
                            FavoritesTable.favorites.add(image);

                        }
                    }
                    cursor.close();
                } catch (IllegalArgumentException | SQLiteException iae) {

                }
            }
        }).start();

        ///  --------    GLRender View         --------
        previewLayout = (FrameLayout) findViewById(R.id.preview);
        glRootView = new GLRootView(CameraApplication.instance);
        previewLayout.addView(glRootView.getView());
        appDirectory = AppContextHolder.getAppDirectory();
        glRootView.setOnSpreadHeightListener(new GLRootView.SpreadHeightListener() {
            @Override
            public void onSpreadHeight(int spreadHeight) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
                // The preview shifts left by the spread height. For example, 120 gives leftMargin
                // -120. The cast requires the preview's parent to be a RelativeLayout.
                params.leftMargin = -spreadHeight;
                previewLayout.setLayoutParams(params);

            }
        });

        /// --------    StickerView        --------
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setOnDeleteSticker(new StickerView.OnDeleteStickerListener() {
        });

        /// --------    CameraController    --------
        cameraController = new CameraController(this, glRootView);
        // The render comes from the controller, so this assignment must follow its construction.
        glRender = cameraController.render;
        TextView mTimer = findViewById(R.id.tv_frag_camera_time_lapse_number);

        maskView = (FrameLayout) findViewById(R.id.mask_view);
        maskView.setVisibility(View.VISIBLE);
        blurView = (FrameLayout) findViewById(R.id.blur_view);
        blurImage1 = (ImageView) findViewById(R.id.blur_image1);
        blurImage2 = (ImageView) findViewById(R.id.blur_image2);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getLargeMemoryClass() reports megabytes. At 128 or more the flag is set; otherwise it
        // keeps its default of false.
        int memoryClass = am.getLargeMemoryClass();

        if (memoryClass >= 128)
            hasLargeMemory = true;
        takePhotoFlashView = findViewById(R.id.take_photo_flash_view);

        /// ------------------ 拼接状态栏    --------------------

        collageIndicatorView = (CollageIndicatorView) findViewById(R.id.collage_indicator_view);
        collageController = new CollageController(this, collageIndicatorView);

        ///-------------    动画   -------------------------------
        panelShowAnimator = new AnimatorSet();
        panelHideAnimator = new AnimatorSet();
        effectShowAnimator = new AnimatorSet();
        effectHideAnimator = new AnimatorSet();
        stickerShowAnimator = new AnimatorSet();
        stickerHideAnimator = new AnimatorSet();
        beautyShowAnimator = new AnimatorSet();
        beautyHideAnimator = new AnimatorSet();
        moreAnimator = new AnimatorSet();

        /// --------    LinearLayout TOP_Bar        --------
        topBar = (LinearLayout) findViewById(R.id.top_bar);
        // topBar is the only view here that is checked for null. Every other findViewById result
        // is used directly.
        if (topBar != null)
            topBar.setOnTouchListener(new TouchConsumeListener(this));
        /// --------    RelativeLayout BOTTOM_Bar        --------
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        bottomBar.setOnTouchListener(new PreviewTouchListener4(this));

        bottomBar.postDelayed(new ShowOverlaysRunnable(this), 200);

        ///--------------     超时休眠 --------------------------
        sleepTip = (TextView) findViewById(R.id.sleep_tip);
        sleepTip.setOnClickListener(new PreviewCloseClickListener(this));

        ///--------------     美颜    --------------------------
        beautyButton = (ImageButton) findViewById(R.id.ib_beauty);
        beautyButton.setOnClickListener(new PreviewPanelHideClickListener(this));
        /// --------    滤镜        --------
        filterButton = (ImageButton) findViewById(R.id.ib_filter);
        filterButton.setOnClickListener(new FilterPanelClickListener(this));
        ///--------------     色温    --------------------------
        colorTemperatureButton = (ImageButton) findViewById(R.id.ib_color_temperature);
        colorTemperatureButton.setOnClickListener(new ColorTemperatureClickListener(this));
        /// --------    自动拼接            --------
        autoCollageButton = (ImageButton) findViewById(R.id.ib_auto_collage);
        autoCollageButton.setOnClickListener(new CollageClickListener(this));
        /// --------    贴纸            --------
        stickerButton = (ImageButton) findViewById(R.id.ib_sticker);
        stickerButton.setOnClickListener(new PhotoModeClickListener(this));
        /// --------      摄像头     --------
        switchCameraButton = (ImageButton) findViewById(R.id.ib_switch_camera);
        switchCameraButton.setOnClickListener(new RecordToggleClickListener(this));
        CameraController controller = cameraController;
        controller.eventListener = new PreviewEventHolder(this);
        controller.stateListener = new PreviewStateHolder(this);
        /// --------    闪光灯        --------
        flashButton = (ImageButton) findViewById(R.id.ib_flash);
        flashButton.setOnClickListener(new FlashToggleListener(this));

        /// --------    前置闪光灯        --------
        ledButton = (ImageButton) findViewById(R.id.ib_led);
        ledButton.setOnClickListener(new FrontFlashClickListener(this));

        /// --------    主页        --------
        homeButton = (ImageButton) findViewById(R.id.ib_homepage);
        homeButton.setOnClickListener(new CloseClickListener(this));
        /// --------    拼接        --------
        collageButton = (ImageButton) findViewById(R.id.ib_collage);
        collageButton.setOnClickListener(new CollageToggleClickListener(this));
        /// ---------------------- 视频拍摄分辨率   ----------------
        videoSizeButton = (ImageButton) findViewById(R.id.ib_video_size);
        videoSizeButton.setOnClickListener(new BottomPanelClickListener(this));
        /// --------     MORE  菜单按钮 --------
        moreButton = (ImageButton) findViewById(R.id.ib_more);
        moreButton.setOnClickListener(new MoreClickListener(this));
        primeLayout = (FrameLayout) findViewById(R.id.prime_layout);
        primeLayout.setOnClickListener(new IdleClickListener(this));
        cancelProModeLayout = (LinearLayout) findViewById(R.id.cancel_pro_mode);
        cancelProModeLayout.setOnClickListener(new CancelProModeClickListener(this));
        switchVideoButton = (CircleImageView) findViewById(R.id.ib_switch_video);
        switchVideoButton.setOnClickListener(new CaptureButtonClickListener(this));
        videoProgress = (CircleProgressBar) findViewById(R.id.video_progress);// ---- 进度显示条
        longPressTip = (TextView) findViewById(R.id.long_press_tip);
        setupShutterButton();
        /// --------     拍照按钮  --------
        takePhotoButton = (TakePhotoButton) findViewById(R.id.tpb);
        takePhotoButton.setOnClickListener(new TakePhotoClickListener(this));
        takePhotoCountText = (TextView) findViewById(R.id.take_photo_count);
        takePhotoButton.setScrollListener(new TakePhotoScrollListener(this));
        takePhotoButton.setOnLongClickListener(new TakePhotoLongClickListener(this));

        takePhotoButton.setOnTouchListener(new PhotoButtonListener(this));
        /// --------     最近照片 --------
        galleryButton = (CircleImageView) findViewById(R.id.civ_gallery);
        galleryButton.setOnClickListener(new CaptureButtonListener(this));
        /// --------     滤镜特效关闭 --------
        removeFilterEffectLayout = (FrameLayout) findViewById(R.id.remove_filter_effect);
        removeFilterEffectLayout.setOnClickListener(new RemoveFilterClickListener(this));
        /// --------     贴纸关闭 --------
        removeStickerEffectLayout = (FrameLayout) findViewById(R.id.remove_sticker_effect);
        removeStickerEffectLayout.setOnClickListener(new ResetPreviewClickListener(this));
        /// --------     前后对比   --------
        compareButton = (ImageButton) findViewById(R.id.ib_compare);
        compareButton.setOnTouchListener(new PreviewCompareTouchListener(this));
        /// --------     随机滤镜  --------
        randomFilterButton = (ImageButton) findViewById(R.id.ib_random_filter);
        randomFilterButton.setOnClickListener(new RandomFilterClickListener(this));

        floatingCameraButton = (FloatingCameraButton) findViewById(R.id.floating_camera_button);
        floatingCameraButton.setOnFloatingCBClickListener(new FloatingButtonListener(this));
        /// --------     曝光锁定  --------
        exposureLockButton = (ImageButton) findViewById(R.id.exposure_lock);
        exposureLockButton.setOnClickListener(new ExposureLockClickListener(this));

        stickerButton.postDelayed(new StickerHintRunnable(this), 2000);

        //////////////////////    video size    ///////////////////
        videoSizeLayout = (LinearLayout) findViewById(R.id.video_size_layout);
        videoSizeUhdLayout = (LinearLayout) findViewById(R.id.vidoe_size_uhd_layout);
        videoSizeFhdLayout = (LinearLayout) findViewById(R.id.vidoe_size_fhd_layout);
        videoSizeHdLayout = (LinearLayout) findViewById(R.id.vidoe_size_hd_layout);
        videoSizeSquareLayout = (LinearLayout) findViewById(R.id.vidoe_size_1_1_layout);
        videoSizeVgaLayout = (LinearLayout) findViewById(R.id.vidoe_size_vga_layout);
        videoSizeUhdIcon = (ImageView) findViewById(R.id.vidoe_size_uhd);
        videoSizeFhdIcon = (ImageView) findViewById(R.id.vidoe_size_fhd);
        videoSizeHdIcon = (ImageView) findViewById(R.id.vidoe_size_hd);
        videoSizeSquareIcon = (ImageView) findViewById(R.id.vidoe_size_1_1);
        videoSizeVgaIcon = (ImageView) findViewById(R.id.vidoe_size_vga);
        videoSizeUhdText = (TextView) findViewById(R.id.vidoe_size_uhd_text);
        videoSizeFhdText = (TextView) findViewById(R.id.vidoe_size_fhd_text);
        videoSizeHdText = (TextView) findViewById(R.id.vidoe_size_hd_text);
        videoSizeSquareText = (TextView) findViewById(R.id.vidoe_size_1_1_text);
        videoSizeVgaText = (TextView) findViewById(R.id.vidoe_size_vga_text);

        videoSizeLayout.setOnTouchListener(new VideoSizeTouchListener(this));
        videoSizeUhdLayout.setOnClickListener(new VideoSizeUhdClickListener(this));
        videoSizeFhdLayout.setOnClickListener(new FhdVideoClickListener(this));
        videoSizeHdLayout.setOnClickListener(new HdVideoClickListener(this));
        videoSizeSquareLayout.setOnClickListener(new SquareVideoClickListener(this));
        videoSizeVgaLayout.setOnClickListener(new VideoSizeVgaClickListener(this));

        /////////////////////////////  ZOOM  ////////////////////////////
        zoomLensLayout = (RelativeLayout) findViewById(R.id.zoom_lens_layout);

        rearZoomLayout = (LinearLayout) findViewById(R.id.rear_zoom_layout);
        frontZoomLayout = (LinearLayout) findViewById(R.id.front_zoom_layout);

        rearZoomIcon = (ImageView) findViewById(R.id.rear_zoom);
        frontZoomIcon = (ImageView) findViewById(R.id.front_zoom);

        rearZoomIcon.setOnClickListener(new RearCameraModeClickListener(this));
        frontZoomIcon.setOnClickListener(new FrontCameraModeClickListener(this));

        effectLayout = (FrameLayout) findViewById(R.id.rl_effect);

        /////////////////////////////   美颜   ////////////////////////////
        beautyLayout = (FrameLayout) findViewById(R.id.beauty_layout);
        beautyPager = (CustomViewPager) findViewById(R.id.beauty_pager);


        smoothTab = (LinearLayout) findViewById(R.id.smooth);
        toneTab = (LinearLayout) findViewById(R.id.tone);
        faceLiftTab = (LinearLayout) findViewById(R.id.face_lift);
        bigEyesTab = (LinearLayout) findViewById(R.id.big_eyes);

        skinButtonLayout = View.inflate(this, R.layout.skin_btn_layout, null);
        toneButtonLayout = View.inflate(this, R.layout.tone_btn_layout, null);
        faceLiftButtonLayout = View.inflate(this, R.layout.facelift_btn_layout, null);
        bigEyesButtonLayout = View.inflate(this, R.layout.bigeyes_btn_layout, null);

        skinLevelNone = (FrameLayout) skinButtonLayout.findViewById(R.id.skin_level_none);
        skinNoneIcon = (ImageView) skinButtonLayout.findViewById(R.id.skin_none_icon);
        skinLevel1Text = (TextView) skinButtonLayout.findViewById(R.id.skin_level_1);
        skinLevel2Text = (TextView) skinButtonLayout.findViewById(R.id.skin_level_2);
        skinLevel3Text = (TextView) skinButtonLayout.findViewById(R.id.skin_level_3);
        skinLevel4Text = (TextView) skinButtonLayout.findViewById(R.id.skin_level_4);
        skinLevel5Text = (TextView) skinButtonLayout.findViewById(R.id.skin_level_5);

        toneLevelNone = (FrameLayout) toneButtonLayout.findViewById(R.id.tone_level_none);
        toneNoneIcon = (ImageView) toneButtonLayout.findViewById(R.id.tone_none_icon);
        toneLevel1Text = (TextView) toneButtonLayout.findViewById(R.id.tone_level_1);
        toneLevel2Text = (TextView) toneButtonLayout.findViewById(R.id.tone_level_2);
        toneLevel3Text = (TextView) toneButtonLayout.findViewById(R.id.tone_level_3);
        toneLevel4Text = (TextView) toneButtonLayout.findViewById(R.id.tone_level_4);
        toneLevel5Text = (TextView) toneButtonLayout.findViewById(R.id.tone_level_5);

        faceLiftLevelNone = (FrameLayout) faceLiftButtonLayout.findViewById(R.id.facelift_level_none);
        faceLiftNoneIcon = (ImageView) faceLiftButtonLayout.findViewById(R.id.facelift_none_icon);
        faceLiftLevel1Text = (TextView) faceLiftButtonLayout.findViewById(R.id.facelift_level_1);
        faceLiftLevel2Text = (TextView) faceLiftButtonLayout.findViewById(R.id.facelift_level_2);
        faceLiftLevel3Text = (TextView) faceLiftButtonLayout.findViewById(R.id.facelift_level_3);
        faceLiftLevel4Text = (TextView) faceLiftButtonLayout.findViewById(R.id.facelift_level_4);
        faceLiftLevel5Text = (TextView) faceLiftButtonLayout.findViewById(R.id.facelift_level_5);

        bigEyesLevelNone = (FrameLayout) bigEyesButtonLayout.findViewById(R.id.bigeyes_level_none);
        bigEyesNoneIcon = (ImageView) bigEyesButtonLayout.findViewById(R.id.bigeyes_none_icon);
        bigEyesLevel1Text = (TextView) bigEyesButtonLayout.findViewById(R.id.bigeyes_level_1);
        bigEyesLevel2Text = (TextView) bigEyesButtonLayout.findViewById(R.id.bigeyes_level_2);
        bigEyesLevel3Text = (TextView) bigEyesButtonLayout.findViewById(R.id.bigeyes_level_3);
        bigEyesLevel4Text = (TextView) bigEyesButtonLayout.findViewById(R.id.bigeyes_level_4);
        bigEyesLevel5Text = (TextView) bigEyesButtonLayout.findViewById(R.id.bigeyes_level_5);

        smoothButtonIcon = (ImageView) findViewById(R.id.smooth_btn);
        toneButtonIcon = (ImageView) findViewById(R.id.tone_btn);
        faceLiftButtonIcon = (ImageView) findViewById(R.id.face_lift_btn);
        bigEyesButtonIcon = (ImageView) findViewById(R.id.big_eyes_btn);

        smoothText = (TextView) findViewById(R.id.smooth_text);
        toneText = (TextView) findViewById(R.id.tone_text);
        faceLiftText = (TextView) findViewById(R.id.face_lift_text);
        bigEyesText = (TextView) findViewById(R.id.big_eyes_text);

        smoothPoint = findViewById(R.id.smooth_point);
        tonePoint = findViewById(R.id.tone_point);
        faceLiftPoint = findViewById(R.id.face_lift_point);
        bigEyesPoint = findViewById(R.id.big_eyes_point);

        beautyPages.add(skinButtonLayout);
        beautyPages.add(toneButtonLayout);
        beautyPages.add(faceLiftButtonLayout);
        beautyPages.add(bigEyesButtonLayout);

        // Three offscreen pages plus the current one keep all four beauty pages alive. This means
        // the level views looked up from them stay attached.
        beautyPager.setOffscreenPageLimit(3);

        beautyPager.setAdapter(new PreviewPagerAdapter(beautyPages));

        smoothTab.setOnClickListener(new ModeZeroClickListener(this));
        toneTab.setOnClickListener(new ModeOneClickListener(this));
        faceLiftTab.setOnClickListener(new ModeTabClickListener(this));
        bigEyesTab.setOnClickListener(new ExtraTabClickListener(this));

        beautyPager.setOnPageChangeListener(new CameraPageChangeListener(this));

        // The activity is the click listener for all 24 level views below, so its onClick must
        // tell them apart by view.
        skinLevelNone.setOnClickListener(this);
        skinLevel1Text.setOnClickListener(this);
        skinLevel2Text.setOnClickListener(this);
        skinLevel3Text.setOnClickListener(this);
        skinLevel4Text.setOnClickListener(this);
        skinLevel5Text.setOnClickListener(this);

        toneLevelNone.setOnClickListener(this);
        toneLevel1Text.setOnClickListener(this);
        toneLevel2Text.setOnClickListener(this);
        toneLevel3Text.setOnClickListener(this);
        toneLevel4Text.setOnClickListener(this);
        toneLevel5Text.setOnClickListener(this);

        faceLiftLevelNone.setOnClickListener(this);
        faceLiftLevel1Text.setOnClickListener(this);
        faceLiftLevel2Text.setOnClickListener(this);
        faceLiftLevel3Text.setOnClickListener(this);
        faceLiftLevel4Text.setOnClickListener(this);
        faceLiftLevel5Text.setOnClickListener(this);

        bigEyesLevelNone.setOnClickListener(this);
        bigEyesLevel1Text.setOnClickListener(this);
        bigEyesLevel2Text.setOnClickListener(this);
        bigEyesLevel3Text.setOnClickListener(this);
        bigEyesLevel4Text.setOnClickListener(this);
        bigEyesLevel5Text.setOnClickListener(this);

        /////////////////////////////   滤镜   ////////////////////////////
        filterList = (RecyclerView) findViewById(R.id.filter_list);
        filterList.setHasFixedSize(true);
        // This is a horizontal grid with 2 rows.
        GridLayoutManager filterGridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(filterGridLayoutManager);

        List<FilterType> mFilters = new ArrayList<>();
        // The list takes the first 95 FilterType constants in declaration order. FilterType must
        // declare at least 95 values, or values()[index] throws.
        for (int index = 0; index < 95; index++) {
            mFilters.add(FilterType.values()[index]);
        }
        filterAdapter = new FilterAdapter(this, mFilters);
        filterList.setAdapter(filterAdapter);
        filterAdapter.setOnFilterChangeListener(new FilterSelectListener(this));

        effectScrollView = (ScrollView) findViewById(R.id.effect_scrollview);
        //========================================================================

        effectList = (RecyclerView) findViewById(R.id.effect_list);
        effectList.setHasFixedSize(true);
        // The effect grid has 5 columns, and so does the sticker grid below.
        effectLayoutManager = new FilterGridLayoutManager(this, 5, LinearLayoutManager.VERTICAL);
        effectList.setLayoutManager(effectLayoutManager);
        effectAdapter = new EffectAdapter(this, ResourceCatalog.effects);
        effectList.setAdapter(effectAdapter);
        effectAdapter.setOnEffectChangeListener(new EffectSelectListener(this));

        onlineEffectList = (RecyclerView) findViewById(R.id.online_effect_list);
        onlineEffectList.setHasFixedSize(true);
        onlineEffectLayoutManager = new FilterGridLayout(this, 5, LinearLayoutManager.VERTICAL);
        onlineEffectList.setLayoutManager(onlineEffectLayoutManager);
        onlineEffectAdapter = new OnlineEffectAdapter(this);
        onlineEffectList.setAdapter(onlineEffectAdapter);
        onlineEffectAdapter.setOnEffectChangeListener(new OnlineEffectSelectListener(this));
        onlineFrameEffectAdapter = new OnlineFrameEffectAdapter(this);

        onlineFrameEffectAdapter.setOnEffectChangeListener(new OnlineFrameSelectListener(this));
        downloadEffectAdapter = new DownloadEffectAdapter(this, downloadedEffects);

        downloadEffectAdapter.setOnEffectChangeListener(new DownloadEffectSelectListener(this));

        //========================================================================

        stickerList = (RecyclerView) findViewById(R.id.sticker_list);
        stickerList.setHasFixedSize(true);
        stickerLayoutManager = new CameraStaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        // 水印贴纸来自 assets/stickers/watermark
        ArrayList<String> watermarkPaths = new ArrayList<>();
        String watermarkDir = "stickers" + File.separator + "watermark";
        try {
            // Asset names come back relative to the directory, so each one is prefixed to form a
            // path from the assets root. An IOException leaves the list empty.
            for (String name : getAssets().list(watermarkDir)) {
                watermarkPaths.add(watermarkDir + File.separator + name);
            }
        } catch (IOException e) {
        }

        stickerAdapter = new StickerAdapter(this, watermarkPaths);
        stickerAdapter.watermarkMode = true;
        stickerList.setAdapter(stickerAdapter);
        stickerList.setLayoutManager(stickerLayoutManager);

        // The adapter and the click listener receive the same list, so positions match between
        // them.
        stickerAdapter.setOnItemClickListener(new StickerAdapterListener(this, watermarkPaths));

        //========================================================================

        stickerTabList = (RecyclerView) findViewById(R.id.sticker_tab_list);
        stickerTabList.setHasFixedSize(true);
        stickerTabAdapter = new StickerTabAdapter(this);

        stickerTabLayoutManager = new LinearLayoutManager(this);
        stickerTabLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerTabList.setLayoutManager(stickerTabLayoutManager);
        stickerTabList.setHasFixedSize(true);
        stickerTabList.setAdapter(stickerTabAdapter);

        stickerTabAdapter.setOnItemClickListener(new StickerTabSelectListener(this));

        //========================================================================

        final SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Only the exact value "default_rear_camera" selects the rear layout. Any other stored
        // value takes the front branch, which hides the flash button and shows the LED button.
        String defaultCameraId = localSharedPreferences.getString("preference_default_camera", "default_rear_camera");

        if (defaultCameraId.equals("default_rear_camera")) {
            flashButton.setVisibility(View.VISIBLE);
            ledButton.setVisibility(View.INVISIBLE);
            applyBeautyLevel2(10003);
        } else {
            flashButton.setVisibility(View.INVISIBLE);
            ledButton.setVisibility(View.VISIBLE);
            applyBeautyLevel2(10002);
        }

        // The effect panel starts pushed down by the full screen height, which puts it off-screen.
        // The move is animated over 250 ms.
        effectLayout.animate().setDuration(250).translationY(DisplayUtils.getScreenHeight());

        AppHolder.instance = new AppHolder();
        AppHolder.instance.application = CameraApplication.instance;
        EffectProcessor effectProcessor = new EffectProcessor();
        effectTask = effectProcessor;
        effectProcessor.setRenderSettings(new RenderSettings());


        // A tracker that was not ready is forced ready with orientation 1 and its listener is
        // enabled directly.
        if (orientationTracker == null) {
            orientationTracker = new OrientationTracker(getApplicationContext(), false);
            if (!orientationTracker.ready) {
                orientationTracker.ready = true;
                orientationTracker.orientation = 1;
                orientationTracker.listener.enable();
            }
        }
        renderController = new RenderController(this, glRender);
        // The tracker is given to the render before setRotation so that rotation uses it from the
        // first frame.
        glRender.orientationTracker = orientationTracker;
        glRender.setRotation(cameraController.settings.previewRotation, glRender.previewFlip, false);
        List<ResourceCatalog.EffectResource> effects = ResourceCatalog.effects;
        // Both branches apply the passthrough "none" item with index -1. Only the empty-catalog
        // branch rebuilds the catalog, and it puts a new list in ResourceCatalog.effects.
        if (effects != null && effects.size() > 0) {
            applyFilterItem(new ResourceCatalog.EffectResource("none", -1, "none", "passthrough"));
        } else {
            applyFilterItem(new ResourceCatalog.EffectResource("none", -1, "none", "passthrough"));
            ResourceCatalog.effects = new ArrayList<>();
            ResourceCatalog.initBeauties();
        }
        // Face-tracker setup failures, including any Error, are swallowed, and the preview
        // continues without it.
        try {
            RenderController controllerRef = renderController;
            if (controllerRef != null) {
                GLRender render = controllerRef.renderObj;
                if (render != null) {
                    render.initFaceTracker();
                    render.setModeLevel(pendingCount);
                }
            }
        } catch (Exception | Error e) {
        }

        /////////////////////////////   MORE 菜单   ////////////////////////////
        moreRecyclerView = (RecyclerView) findViewById(R.id.rv_more);
        moreNameList = new ArrayList<>();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String preference_grid = sharedPreferences.getString("preference_grid", "preference_grid_none");

        String preference_timer = sharedPreferences.getString("preference_timer", "0");

        boolean preference_shutter_sound = sharedPreferences.getBoolean("preference_shutter_sound", false);
        String soundValue = "sound_off";
        if (preference_shutter_sound) {
            soundValue = "sound_on";
        }

        boolean preference_photo_night_scene = sharedPreferences.getBoolean("preference_photo_night_scene", false);
        String nightValue = "night_off";
        if (preference_photo_night_scene) {
            nightValue = "night_on";
        }

        // The positions are fixed by insertion order, as the trailing indices show. Inserting an
        // entry shifts every index after it.
        moreNameList.add("settings_off");// 0
        moreNameList.add("hdr_off"); //1
        moreNameList.add("pro_off"); //2
        // substring(11) drops the 11-character "preference_" prefix, so "preference_grid_none"
        // becomes "grid_none". A stored value shorter than 11 characters throws here.
        moreNameList.add(preference_grid.substring(11, preference_grid.length()));//3
        moreNameList.add("touch_off");//4
        // A timer value of "0" becomes "timer_0s".
        moreNameList.add("timer_" + preference_timer + "s");//5
        moreNameList.add(soundValue);//6
        moreNameList.add("vignette_off");// 7
        moreNameList.add("tilt_shift_off"); // 8
        moreNameList.add("reduction_off");//9
        moreNameList.add("food_off");//10
        moreNameList.add("collage_off");//11
        moreNameList.add(nightValue); // 12

        moreAdapter = new MoreAdapter(this, moreNameList);
        // With 4 columns, the 13 entries fill 4 rows, and the last row holds one item.
        moreLayoutManager = new CameraStaggeredGridLayoutManager(
                4, //设置横向格子的个数
                StaggeredGridLayoutManager.VERTICAL);
        moreRecyclerView.setLayoutManager(moreLayoutManager);
        moreRecyclerView.setAdapter(moreAdapter);

        moreAdapter.setOnItemClickListener(new MoreItemListener(this));
        /////////////////////////////   曝光   ////////////////////////////
        exposureSeekBar = (SeekBar) findViewById(R.id.sb_exposure);
        exposurePlusIcon = (ImageView) findViewById(R.id.exposure_plus);
        exposureLessIcon = (ImageView) findViewById(R.id.exposure_less);

        /////////////////////////////   暗角   ////////////////////////////
        try {
            vignetteSeekBar = (SeekBar) findViewById(R.id.sb_vignette);
            // The vignette range is 0 to 10 and starts at the midpoint 5. A missing view is
            // tolerated by the catch.
            vignetteSeekBar.setMax(10);
            vignetteSeekBar.setProgress(5);
            vignetteSeekBar.setOnSeekBarChangeListener(new VignetteSeekListener(this));
        } catch (Exception e) {
        }

        /////////////////////////////   色温   ////////////////////////////
        ColorTemperatureSeekBar sb_color_temperature = (ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature);
        // The colour temperature range is 0 to 100 and starts at the midpoint 50.
        sb_color_temperature.setMax(100);
        sb_color_temperature.setProgress(50);
        sb_color_temperature.setOnProgressChangedListener(new ColorTemperatureListener(this));

        /////////////////////////////   专业模式   ////////////////////////////
        sceneLayout = (LinearLayout) findViewById(R.id.ll_scene);
        whiteBalanceLayout = (LinearLayout) findViewById(R.id.ll_white_balance);
        colorLayout = (LinearLayout) findViewById(R.id.ll_color);
        isoLayout = (LinearLayout) findViewById(R.id.ll_iso);
        exposureLayout = (LinearLayout) findViewById(R.id.ll_exposure);
        focusLayout = (LinearLayout) findViewById(R.id.ll_focus);

        isoText = (MarqueeTextView) findViewById(R.id.tv_iso);
        sceneText = (MarqueeTextView) findViewById(R.id.tv_scene);
        colorText = (MarqueeTextView) findViewById(R.id.tv_color);
        whiteBalanceText = (MarqueeTextView) findViewById(R.id.tv_white_balance);
        exposureText = (MarqueeTextView) findViewById(R.id.tv_exposure);
        focusText = (MarqueeTextView) findViewById(R.id.tv_focus);


        proModeNameText = (TextView) findViewById(R.id.pro_mode_name);

        sceneButton = (ImageButton) findViewById(R.id.ib_scene);
        whiteBalanceButton = (ImageButton) findViewById(R.id.ib_white_balance);
        colorButton = (ImageButton) findViewById(R.id.ib_color);
        isoButton = (ImageButton) findViewById(R.id.ib_iso);
        exposureButton = (ImageButton) findViewById(R.id.ib_exposure);
        focusButton = (ImageButton) findViewById(R.id.ib_focus);

        // One editor is shared by the four adapter listeners. Edits accumulate on it until apply
        // or commit, so any one of them writes all pending changes.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = sp.edit();

        // 场景
        sceneRecyclerView = (RecyclerView) findViewById(R.id.rv_scene);
        // The scene, colour, ISO and focus lists start empty. The adapters keep these same list
        // objects, so later fills must mutate them in place.
        List<String> scene = new ArrayList<>();
        sceneList = scene;
        sceneAdapter = new SceneAdapter(this, scene);
        sceneLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        sceneRecyclerView.setAdapter(sceneAdapter);
        sceneRecyclerView.setLayoutManager(sceneLayoutManager);
        sceneAdapter.setOnItemClickListener(new SceneSelectListener(this, editor));
        sceneRecyclerView.setOnTouchListener(new SceneTouchListener(this));

        // 白平衡
        whiteBalanceRecyclerView = (RecyclerView) findViewById(R.id.rv_white_balance);
        whiteBalanceList = new ArrayList<>();
        whiteBalanceAdapter = new WhiteBalanceAdapter(this, whiteBalanceList);
        whiteBalanceLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        whiteBalanceRecyclerView.setAdapter(whiteBalanceAdapter);
        whiteBalanceRecyclerView.setLayoutManager(whiteBalanceLayoutManager);
        whiteBalanceAdapter.setOnItemClickListener(new WhiteBalanceSettingListener(this, editor));
        whiteBalanceRecyclerView.setOnTouchListener(new PreviewTouchListener2(this));

        // 颜色
        colorRecyclerView = (RecyclerView) findViewById(R.id.rv_color);
        List<String> color = new ArrayList<>();
        colorList = color;
        colorAdapter = new ColorAdapter(this, color);
        colorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        colorAdapter.setOnItemClickListener(new ColorSelectionHolder(this, editor));
        colorRecyclerView.setOnTouchListener(new PreviewTouchListener3(this));

        // ISO
        isoRecyclerView = (RecyclerView) findViewById(R.id.rv_iso);
        List<String> iso = new ArrayList<>();
        isoList = iso;
        isoAdapter = new ISOAdapter(this, iso);
        isoLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        isoRecyclerView.setAdapter(isoAdapter);
        isoRecyclerView.setLayoutManager(isoLayoutManager);
        isoAdapter.setOnItemClickListener(new IsoAdapterListener(this, editor));
        isoRecyclerView.setOnTouchListener(new CollageTouchListener(this));

        // 曝光
        exposureBubbleSeekBar = (BubbleSeekBar) findViewById(R.id.bsb_exposure);
        // 对焦
        focusRecyclerView = (RecyclerView) findViewById(R.id.rv_focus);
        List<String> focus = new ArrayList<>();
        focusList = focus;
        focusAdapter = new FocusAdapter(this, focus);
        focusLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        focusRecyclerView.setAdapter(focusAdapter);
        focusRecyclerView.setLayoutManager(focusLayoutManager);
        focusAdapter.setOnItemClickListener(new FocusAdapterListener(this, editor));
        focusRecyclerView.setOnTouchListener(new TouchFocusListener(this));
        sceneLayout.setOnClickListener(new SceneToggleClickListener(this, sp));
        whiteBalanceLayout.setOnClickListener(new WhiteBalanceClickListener(this, sp));
        colorLayout.setOnClickListener(new ColorToggleClickListener(this, sp));
        isoLayout.setOnClickListener(new IsoToggleClickListener(this, sp));
        exposureLayout.setOnClickListener(new ExposureToggleClickListener(this));
        focusLayout.setOnClickListener(new FocusToggleClickListener(this, sp));

        if (screenRatio > 1.9) {
            findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
        }

        whiteScreenView = (FrameLayout) findViewById(R.id.white_screen_view);

        /// ------------------ HDR 等待视图

        hdrWaitView = (LinearLayout) findViewById(R.id.hdr_wait_view);
        hdrLoadingView = (RotateLoading) findViewById(R.id.hdr_loading_view);
        // 等待期间拦截所有触摸
        hdrWaitView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 按屏幕比例调整滤镜辅助布局的位置
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The ratio ranges are above 2.05, from 1.9 up to 2.05, and 1.9 or below. The
                // first two branches apply the same offset. The compare mask is hidden in all
                // three.
                if (screenRatio > 2.05) {
                    findViewById(R.id.compare_mask_view).setVisibility(View.GONE);

                    // On tall screens the auxiliary layout rises by 2.3 times the shutter button
                    // height. For example, a 200 px button gives round(460.0) = 460, so
                    // translationY is -460. A duration of 0 applies the move instantly.
                    findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(takePhotoButton.getHeight() * 2.3F)).setDuration(0).start();
                } else if (screenRatio > 1.9 && screenRatio <= 2.05) {
                    findViewById(R.id.compare_mask_view).setVisibility(View.GONE);

                    findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(takePhotoButton.getHeight() * 2.3F)).setDuration(0).start();
                } else {
                    findViewById(R.id.compare_mask_view).setVisibility(View.GONE);

                    // On other screens the offset is a fixed 180 dp converted to pixels, so it
                    // does not depend on the button's measured size.
                    findViewById(R.id.filter_auxiliary_layout).animate().translationY(-DensityUtil.dpToPx(CameraPreviewActivity.this, 180.0F)).setDuration(0).start();

                }

            }
        }, 500);


    }

}
