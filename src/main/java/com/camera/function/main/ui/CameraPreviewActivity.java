package com.camera.function.main.ui;


import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import app.camera.preview2.CameraManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.StatFs;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import app.base.util.ConfigStorage;
import app.billing.BillingHelper;
import app.media.core.tools.FilterFactory;
import app.camera.core.base.util.DialogNegativeClick;
import app.camera.core.base.util.DialogPositiveClick;
import app.camera.core.db.StickerDatabaseHelper;
import app.camera.core.effect.context.AppHolder;
import app.camera.core.effect.process.engine.EffectProcessor;
import app.camera.core.main.face.effect.program.base.RenderSettings;
import app.camera.core.preview.ColorTemperatureClickListener;
import app.camera.core.preview.EffectSelectListener;
import app.camera.core.preview.ExposureLockClickListener;
import app.camera.core.preview.ExposureToggleClickListener;
import app.camera.core.preview.FocusToggleClickListener;
import app.camera.core.preview.IsoToggleClickListener;
import app.camera.core.preview.OnlineEffectSelectListener;
import app.camera.core.preview.SceneSelectListener;
import app.camera.core.preview.StickerHintRunnable;
import app.camera.preview.core.callbacks.LongPressListener;
import app.camera.preview.core.callbacks.ZoomScrollListener;
import app.camera.kit.core.preview.FocusFailureCallback;
import app.camera.kit.core.preview.FocusSuccessCallback;
import app.camera.kit.core.preview.ResetExposureRunnable;
import app.camera.main.core.gl.effect.filter.chain.EffectChain;
import app.camera.main.core.gl.effect.filter.chain.EffectSettings;
import app.camera.main.core.gl.effect.filter.chain.ParamEffectChain;
import app.camera.main.core.gl.effect.filter.color.ColorData;
import app.camera.main.core.gl.effect.filter.color.ColorTask;
import app.camera.main.core.gl.effect.filter.data.DataEffect;
import app.camera.main.core.gl.effect.filter.data.DataEffectTask;
import app.camera.main.core.gl.effect.filter.preset.EffectData;
import app.camera.main.core.gl.effect.filter.preset.EffectDataTask;
import app.camera.main.core.gl.effect.filter.shader.NoOpTask;
import app.camera.main.core.gl.effect.filter.shader.PassthroughTask;
import app.camera.main.core.gl.effect.filter.shader.ShaderData;
import app.camera.main.core.gl.effect.filter.shader.ShaderTask;
import app.camera.preview.CameraController;
import app.camera.preview.CaptureEffectEndRunnable;
import app.camera.preview.CaptureEffectStartRunnable;
import app.camera.preview.callbacks.BottomPanelClickListener;
import app.camera.preview.callbacks.CameraPageChangeListener;
import app.camera.preview.callbacks.CameraSettingsFragment;
import app.camera.preview.callbacks.CaptureButtonClickListener;
import app.camera.preview.callbacks.CaptureButtonListener;
import app.camera.preview.callbacks.CaptureResultRunnable;
import app.camera.preview.callbacks.CloseClickListener;
import app.camera.preview.callbacks.CollageController;
import app.camera.preview.callbacks.CollageToggleClickListener;
import app.camera.preview.callbacks.IsoListTouchListener;
import app.camera.preview.callbacks.ColorSelectionHolder;
import app.camera.preview.callbacks.ColorTemperatureListener;
import app.camera.preview.callbacks.ColorToggleClickListener;
import app.camera.preview.callbacks.DelayedFlashRunnable;
import app.camera.preview.callbacks.DownloadEffectSelectListener;
import app.camera.preview.callbacks.ExposureAdjustRunnable;
import app.camera.preview.callbacks.ExposureAdjustWhenEnabledRunnable;
import app.camera.preview.callbacks.ExtraTabClickListener;
import app.camera.preview.callbacks.FhdVideoClickListener;
import app.camera.preview.callbacks.FilterPanelClickListener;
import app.camera.preview.callbacks.FilterSelectListener;
import app.camera.preview.callbacks.FlashToggleListener;
import app.camera.preview.callbacks.FloatingButtonListener;
import app.camera.preview.callbacks.FocusAdapterListener;
import app.camera.preview.callbacks.FrontCameraModeClickListener;
import app.camera.preview.callbacks.FrontFlashClickListener;
import app.camera.preview.callbacks.GalleryScaleInTask;
import app.camera.preview.callbacks.GraphicsHelper;
import app.camera.preview.callbacks.HdVideoClickListener;
import app.camera.preview.callbacks.IdleClickListener;
import app.camera.preview.callbacks.IsoAdapterListener;
import app.camera.preview.callbacks.ModeOneClickListener;
import app.camera.preview.callbacks.ModeTabClickListener;
import app.camera.preview.callbacks.ModeZeroClickListener;
import app.camera.preview.callbacks.MoreClickListener;
import app.camera.preview.callbacks.MoreItemListener;
import app.camera.preview.callbacks.OpenVideoPreviewRunnable;
import app.camera.preview.callbacks.PanelAnimator;
import app.camera.preview.callbacks.PhotoButtonListener;
import app.camera.preview.callbacks.PhotoModeClickListener;
import app.camera.preview.callbacks.PreviewCloseClickListener;
import app.camera.preview.callbacks.PreviewCompareTouchListener;
import app.camera.preview.callbacks.PreviewEventHolder;
import app.camera.preview.callbacks.PreviewLayoutHelper;
import app.camera.preview.callbacks.PreviewPanelHideClickListener;
import app.camera.preview.callbacks.PreviewSeekListener;
import app.camera.preview.callbacks.PreviewStateHolder;
import app.camera.preview.callbacks.WhiteBalanceListTouchListener;
import app.camera.preview.callbacks.ColorListTouchListener;
import app.camera.preview.callbacks.PreviewTouchListener4;
import app.camera.preview.callbacks.PreviewUpdateTask;
import app.camera.preview.callbacks.RandomFilterClickListener;
import app.camera.preview.callbacks.RearCameraModeClickListener;
import app.camera.preview.callbacks.RecordToggleClickListener;
import app.camera.preview.callbacks.ResetPreviewClickListener;
import app.camera.preview.callbacks.SceneToggleClickListener;
import app.camera.preview.callbacks.SeekBarSupport;
import app.camera.preview.callbacks.ShowOverlaysRunnable;
import app.camera.preview.callbacks.SquareVideoClickListener;
import app.camera.preview.callbacks.StickerAdapterListener;
import app.camera.preview.callbacks.StickerTabSelectListener;
import app.camera.preview.callbacks.TakePhotoClickListener;
import app.camera.preview.callbacks.TouchConsumeListener;
import app.camera.preview.callbacks.FocusListTouchListener;
import app.camera.preview.callbacks.VideoSizeUhdClickListener;
import app.camera.preview.callbacks.VideoSizeVgaClickListener;
import app.camera.preview.callbacks.VignetteSeekListener;
import app.camera.preview.callbacks.WhiteBalanceClickListener;
import app.camera.preview.callbacks.WhiteBalanceSettingListener;
import app.camera.preview.callbacks.ZoomValueSeekListener;
import app.camera.vision.OrientationTracker;
import app.common.core.utils.FileUtils;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import app.context.AppContextHolder;
import app.display.util.DensityUtil;
import app.download.core.store.DownloadStateStore;
import app.effect.storage.ResourceCatalog;
import app.effect.storage.ResourceInstaller;
import app.effect.storage.StoragePaths;
import app.camera.core.main.face.effect.program.base.EffectTask;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;
import app.permission.RequestAgainHandler;
import app.render.control.RenderController;
import lib.selector.core.picker.ImageSelector;
import lib.gallery.app.db.FavoriteDatabase;
import app.ui.common.DisplayUtils;
import app.ui.common.GuardUtils;
import app.camera.preview.callbacks.ConsumeTouchListener;
import app.camera.preview.callbacks.PreviewHideTouchListener;
import app.camera.preview.callbacks.StickerSelectListener;
import app.camera.preview.callbacks.ModeSwitchListener;
import app.camera.preview.callbacks.ModeToggleClickListener;
import app.camera.preview.callbacks.PreviewTimerTask;
import app.ui.common.MediaNameUtils;
import app.ui.common.NetworkUtils;
import app.ui.common.SaveFiles;
import app.ui.common.UpdateChecker;
import com.android.billingclient.api.Purchase;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.live.OpJobService;
import com.base.common.loading.RotateLoading;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.adapter.ColorAdapter;
import com.camera.function.main.ui.adapter.FocusAdapter;
import com.camera.function.main.ui.adapter.ISOAdapter;
import com.camera.function.main.ui.adapter.MoreAdapter;
import com.camera.function.main.ui.adapter.SceneAdapter;
import com.camera.function.main.ui.adapter.WhiteBalanceAdapter;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.ui.module.CollageMaskView;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.common.code.util.PermissionUtils;
import com.common.code.util.UtilsTransActivity;
import com.google.mlkit.vision.face.FaceDetector;
import com.image.singleselector.entry.Image;
import image.beauty.com.imagebeauty.view.CustomViewPager;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.lzy.okgo.request.GetRequest;
import com.s.camera.v2.R;
import common.util.ActivityUtils;
import common.util.AppConfig;
import de.hdodenhof.circleimageview.CircleImageView;
import app.billing.BillingHelper;
import app.camera.core.main.face.FrameProcessor;
import app.camera.core.main.face.detect.FrameRenderer;
import lib.camera.app.core.vision.processor.holder.ProcessorHolder;
import org.json.JSONException;
import shared.StringUtils;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;


/**
 * The activity itself is the listener for effect-task results, view clicks, sensor readings and
 * capture callbacks, so all of them report into the state held in the fields below.
 */
public class CameraPreviewActivity extends AppCompatActivity implements EffectTask.Callback, View.OnClickListener,
        SensorEventListener, BillingHelper.BillingListener {
    public static float screenRatio;
    public static int cameraFacing;
    public static CameraPreviewActivity instance;
    public static float lastFocusX;
    public static float lastFocusY;
    public static float currentDistance;
    public static float lastScale;
    public static String currentFilterName = "";
    public static boolean isPaused;
    public static boolean isVideoMode;
    /**
     * True in a fresh process; being static, it then keeps whatever value it was last given across
     * activity instances.
     */
    public static boolean isFirstLaunch = true;
    public static int enterProductionCount;
    public static float lastSensorX;
    public static float lastSensorY;
    public static float lastSensorZ;
    public static float sensorChange;
    public static boolean isCapturing2;
    public static float screenDensity;
	public static int currentMode;
    public static int cameraFacing2;
    public static float touchX;
    public static float touchY;
    public static int cameraId;
    public static float zoomDistance;

    public static boolean launchFlag;
    public static int savedState;
    public static int statusCode;
    public static float currentDistance1;
    public static float currentDistance2;
    /**
     * These are the message codes sent by HandlerTickTask and CaptureHideTask.
     */
    private static final int IMG_REFRESH = 0x111;
    private static final int ANIM_REFRESH = 0x112;
    public CircleImageView galleryThumbnail;
    public LinearLayoutManager sceneLayoutManager;
    public List<String> whiteBalanceList;
    public TextView longPressTipText;
    public TextView skinLevel5Text;
    public ImageButton flashButton;
    public LinearLayoutManager whiteBalanceLayoutManager;
    public WhiteBalanceAdapter whiteBalanceAdapter;
    public FrameLayout coverView;
    public TextView faceLiftLevel1Text;
    public ImageButton beautyButton;
    public LinearLayoutManager colorLayoutManager;
    public RecyclerView colorRecyclerView;
    public Vibrator vibrator;
    public TextView faceLiftLevel2Text;
	public ImageButton ratioButton;
    public LinearLayoutManager isoLayoutManager;
    public List<String> colorList;
    public FrameLayout whiteScreenView;
    public TextView faceLiftLevel3Text;
    public ImageButton moreButton;
    public LinearLayoutManager focusLayoutManager;
    public ColorAdapter colorAdapter;
    public LinearLayout hdrWaitView;
    public long lastClickTime;
    public TextView faceLiftLevel4Text;
    public FrameLayout adContainer;
    public RecyclerView isoRecyclerView;
    public RotateLoading loadingView;
    public TextView faceLiftLevel5Text;
    public LinearLayout bottomBar;
    public List<String> isoList;
    public long lastCaptureTime;
    public TextView bigEyesLevel1Text;

    public ImageButton exposureLockButton;
    public ISOAdapter isoAdapter;
	public AnimationDrawable flashAnimation;
    public TextView bigEyesLevel2Text;
    public FrameLayout filterPanel;
    public BubbleSeekBar exposureSeekBar;
    public boolean isExposureChanged;
    public TextView bigEyesLevel3Text;
    public FrameLayout cameraPanel;
    public GLRender glRender;
    public RecyclerView focusRecyclerView;
    public Sensor accelerometer;
    public TextView bigEyesLevel4Text;
    public ImageButton beautyLevelButton;
    public List<String> focusList;
    public SensorManager sensorManager;
    public TextView bigEyesLevel5Text;
    public ImageButton randomFilterButton;
    public FocusAdapter focusAdapter;
    public TextView toneLevel1Text;
    /**
     * The last applied skin beauty level, where 0 means off. It is set by applyBeautyLevel.
     */
    public int beautyLevel;

    public TimerTask focusHideTask;
    public TextView hintText;
    public double accelZ;
    public AnimatorSet focusAnimatorSet;
    public TextView toneLevel2Text;
    /**
     * The last applied tone level, where 0 means off.
     */
    public int toneLevel;
    public long recordStartTime;
    public boolean isDeviceFlat;
    public AnimatorSet flashAnimatorSet;
    public TextView toneLevel3Text;
    public ArrayList<String> collageOptions;

    public TimerTask autoHideTask;
    public double accelY;
    public AnimatorSet loadingAnimator;
    public TextView toneLevel4Text;
    public OrientationEventListener orientationListener;
    public double relativeOrientation;
    public TextView toneLevel5Text;
    public double accelY2;
    public ImageView beautySmoothIcon;
    public TimerTask messageTask;
    public ImageView toneIcon;
    public AudioManager audioManager2;
    public EffectTask currentEffect;
    public ImageView faceLiftButtonIcon;
    public CircleImageView galleryButton;
    public ObjectAnimator blinkAnimator2;
    public ImageView bigEyesButtonIcon;
    public FloatingCameraButton floatingButton;
    public TimerTask countdownTask;
    public SeekBar exposureSeekBar2;
    public View beautyIndicator;
    public ImageButton filterButton;

    public ImageView exposureIconLeft;
    public View toneIndicator;
    public ImageButton colorTemperatureButton;

    public ImageView exposureIconRight;
    public long availableStorageMb;
    public AnimatorSet flashAnimatorSet2;
    public View faceLiftPointView;

    public ImageButton beautyButton2;
    public ObjectAnimator blinkAnimator;
    public AnimatorSet flashAnimatorSet3;
    public View bigEyesIndicator;
    public ImageButton settingsButton;
    public SeekBar vignetteSeekBar;
    public String savePath;
    public AnimatorSet tipAnimatorSet;
    public TextView beautySmoothLabel;

    public ImageButton stickerButton;
    public File outputFile;
    public FilterType currentFilterType;
    public AnimatorSet labelAnimatorSet;
    public TextView timerText;
    public TextView takePhotoCountText;
    public boolean galleryPending;
    public RecyclerView moreRecyclerView;
    public ImageButton effectButton;
    public AnimatorSet focusAnimatorSet2;
    public TextView countdownText;
    public StickerView stickerView;
    public boolean isSaving;
    public MoreAdapter moreAdapter;
    public LinearLayout collageBar;
    public AnimatorSet hdrAnimatorSet;
    public TextView bigEyesLabel;
    public boolean isEncodingSupported;
    public View flashOverlay;
    public List<String> settingValues;
    public LinearLayout videoSizeUhdLayout;
    public AnimatorSet animatorSet;
    public View skinButtonLayout;
    public GLRootView glRootView;
    public CanvasView canvasView;
    public boolean isoGridVisible;
    public LinearLayout videoSizeFhdLayout;
    public AnimatorSet animatorSet2;
    public View toneButtonLayout;
	public PreviewLayoutHelper cameraController2;
    public ImageButton sceneButton;
    public CollageController collageController;
    public LinearLayout videoSizeHdLayout;
    public AnimatorSet animatorSet3;
    public View faceLiftButtonLayout;
    public RelativeLayout rootLayout;
    public ImageButton whiteBalanceButton;
    public CollageIndicatorView collageIndicator;
    public LinearLayout videoSizeSquareLayout;
    public boolean isAnimating;
    public View bigEyesButtonLayout;
    public LinearLayout topBar;
    public ImageButton colorButton;
    public boolean isCollageEnabled;
    public LinearLayout videoSizeVgaLayout;
    public ImageButton isoButton;
    public ImageView videoSizeUhdIcon;
    public boolean isAutoFocusing;
    public ImageButton exposureButton;
    public boolean isAutoFocus2 = false;
    public ImageView fhdIcon;
    public FrameLayout beautyLayout;
    public ImageButton focusButton;
    public boolean isGridShown2;
    public ImageView videoSizeHdIcon;
    public LinearLayout smoothTab;
    public LinearLayout sceneLayout;
    public String appDirectory;
    public ImageView videoSizeSquareIcon;
    public LinearLayout toneTab;
    public FrameLayout previewLayout;
    public LinearLayout whiteBalanceLayout;
    public boolean foodModeOn;
    public ImageView videoSizeVgaIcon;
    public LinearLayout faceLiftTab;
    public CameraController cameraController;
    public LinearLayout colorLayout;
    public boolean mirrorEnabled;
    public TextView videoSizeUhdText;
    public LinearLayout bigEyesTab;
    public ValueAnimator galleryFlashAnimator;
    public LinearLayout isoLayout;
    public boolean soundEnabled;
    public TextView videoSizeFhdText;
    public CustomViewPager beautyPager;
    public FilterAdapter filterAdapter;
    public LinearLayout exposureLayout;
	public FrameLayout blurContainer;
    public TextView videoSizeHdText;
    public FrameLayout skinLevelNone;
    public CameraManager cameraManager2;
    public EffectAdapter effectAdapter;
    public LinearLayout focusLayout;
	public ImageView blurImage1;
    public TextView videoSizeSquareText;
    public FrameLayout optionsPanel;
    public FrameLayout faceLiftLevelNoneLayout;
    public StickerAdapter stickerAdapter;
    public MarqueeTextView sceneLabel;
	public ImageView blurImage2;
    public TextView videoSizeVgaText;
    public FrameLayout faceLiftLevelNone;
	public RecyclerView filterList;
    public OnlineEffectAdapter onlineEffectAdapter;
    public MarqueeTextView whiteBalanceLabel;
    public TextView previewRect;
    public FrameLayout bigEyesLevelNoneLayout;
    public RecyclerView effectRecyclerView;
    public StickerTabAdapter stickerTabAdapter;
    public MarqueeTextView colorLabel;
    public long lastActivityTime;
    public ImageView skinNoneIcon;
    public RecyclerView effectList;
    public OnlineFrameEffectAdapter onlineFrameAdapter;
    public MarqueeTextView isoLabel;

    public final Timer countdownTimer = new Timer();
    public Timer sleepTimer;
	public RelativeLayout filterLayout;
    public ImageView toneNoneIcon;
    public RecyclerView diaryList;
    public DownloadEffectAdapter downloadEffectAdapter;
    public MarqueeTextView exposureLabel;
	public HandlerTickTask shutterTask;
	public LinearLayout rearLensPanel;
    public ImageView faceliftNoneIcon;
	public RecyclerView colorRecycler;
    public CameraStaggeredGridLayoutManager effectLayoutManager;
    public MarqueeTextView focusLabel;
    public Timer hideTimer;
	public LinearLayout frontLensPanel;
    public ImageView bigEyesNoneIcon;
    public ScrollView settingsScroll;
    public CameraStaggeredGridLayoutManager onlineEffectLayoutManager;
    public RecyclerView sceneRecyclerView;
    public CaptureHideTask secondaryTickTask;
    public ImageView frontZoomIcon;
    public TextView skinLevel1Text;

    public ImageButton switchCameraButton;
    public CameraStaggeredGridLayoutManager stickerLayoutManager;
    public List<String> sceneList;
    public long tickStartTime;
    public ImageView guideIcon2;
    public TextView skinLevel2Text;
    public TakePhotoButton shutterButton;
    public LinearLayoutManager filterLayoutManager;
    public SceneAdapter sceneAdapter;
    public CircleProgressBar circleProgressBar;
    public TextView skinLevel3Text;
    public ImageButton flashButton2;
    public CameraStaggeredGridLayoutManager frameLayoutManager;
    public RecyclerView whiteBalanceRecyclerView;
    public int progressValue;
    public TextView skinLevel4Text;
    /**
     * Starts as FilterType.NONE, so the field is non-null from construction.
     */
    public FilterType currentFilterType2 = FilterType.NONE;
    /**
     * These filter parameters stay null until a setting, preset or mode is assigned, so readers
     * must allow for null.
     */
    /**
     * Both flash modes start in their off state, matching isTorchOn and isFrontFlashOn starting as
     * false.
     */
    public String flashMode = "flash_off";
    public String frontFlashMode = "front_flash_off";
    public boolean isRecording = false;
    /** Set once the first layout pass has run; the options panel's isRecording stays apart from it. */
    public boolean isLayoutReady;
    public boolean effectOn = false;
    public boolean filterOn = false;
    public boolean skinBeautyOn = false;
    public boolean skinSelected = false;
    public boolean toneSelected = false;
    public volatile int exposureState = 0;
    public final Timer animationTimer = new Timer();

    public volatile int countdownValue = 0;

    /**
     * These volatile counters go back to 0 when their matching task is canceled. For
     * countdownValue, that also happens when EffectPanelResetTask runs.
     */
    public volatile int barState = 0;
    public final Timer countdownTimer2 = new Timer();
    public boolean faceliftSelected = false;
    public int lastScreenHeight = 0;
	public ArrayList<String> imagePaths = new ArrayList<>();
    public final Timer hideTimer2 = new Timer();
    public final Timer messageTimer = new Timer();
    public volatile int messageSeconds = 0;
    public boolean isLayoutReady2 = true;
    public boolean isProModeActive = false;
	public long lastPhotoTime = 0L;
    public int collageIndex = 0;
    public int loadingCount = 0;
    /**
     * Only the array reference is final; its elements can still be overwritten in place with new
     * readings.
     */
    public final float[] gravity;
    public RectF focusRect;
    public boolean showEffectButton;
    public boolean isOrientationLocked;
    public boolean isCapturing;
    public ArrayList<String> downloadedEffects;
    public boolean isRecordingVideo;
    public boolean skipVideoPreview;
    public boolean isShowing;
    public boolean isTouchFocusing;
    public boolean isZooming;
    public boolean isStickerBarShown;
    public boolean isGridShown;
    public boolean isLevelShown;
	public Handler handler;
    public ArrayList<String> filterNames;
    public int effectLevel;
    public Handler timerHandler;
    public Runnable timerResetRunnable;
    public Animator.AnimatorListener fadeInListener;
    public Animator.AnimatorListener fadeOutListener;
    public int burstCount;
    public BroadcastReceiver actionReceiver;
    public boolean smoothSelected;
    public ArrayList<View> beautyPages;
    public boolean canSwitchMode;
    public boolean isSwitchingCamera;
    public boolean bigEyesSelected;
    public boolean isSettingsShown;
    public Handler sleepHandler;
    public Handler captureHandler;
    public BroadcastReceiver systemDialogReceiver;
    public CaptureHideTask progressTask;
    public CircleProgressBar progressBar;
    public ImageView previewImage;
    public ImageView hdIcon;
    public TextView timerLabel;
    public TextView fhdText;
    public TextView modeNameLabel;
    public TextView flashNameLabel;
    /**
     * True until the exposure seek bar has been set up for the first time.
     */
    public boolean isAutoLock = true;

    public ImageButton effectButton2;
    public LinearLayout bottomBar2;
	public ResourceCatalog.ResourceEntry stickerInfo = null;
    public boolean isFrontCamera = false;

    public TimerTask barHideTask;
    public ResourceCatalog.EffectResource filterListener = null;

    public ResourceCatalog.EffectResource colorListener = null;
    public ResourceCatalog.EffectResource currentEffectItem = null;
    public ResourceCatalog.ResourceEntry currentMaskItem = null;
    public ResourceCatalog.BeautyResource currentBeautyItem = null;
    public OrientationTracker orientationTracker;
    public RenderController renderController;
    public ResourceCatalog.EffectResource selectedFilter = null;
    public ResourceCatalog.ResourceEntry selectedMask = null;
    public ResourceCatalog.BeautyResource selectedSticker = null;
    public ResourceCatalog.EffectResource selectedEffect = null;

    public ObjectAnimator messageAnimator;

    public final Timer batteryTimer = new Timer();
    public BillingHelper adManager;
    public SaveFiles cameraManager;
    public ImageButton beautyButton2b;
    public TextView captionText;
    public RelativeLayout zoomLensLayout;
    public LinearLayout rearZoomLayout;
    public LinearLayout frontZoomLayout;
    public ImageView bigEyesNoneIcon2;
    public ScrollView effectScrollView;
    public RecyclerView stickerList;
    public RecyclerView stickerTabList;
    public LinearLayoutManager stickerTabLayoutManager;
    public int pendingCount;
    public int captureCount;
    public boolean isControlsHidden;
    // Kept across a switch to the front camera (CaptureResultRunnable): food mode was on, night
    // mode was on, and the rear camera is in use.
    public boolean isVideoMode2;
    public boolean isIsoLocked;
    public boolean isFocusing;
    public CameraStaggeredGridLayoutManager moreLayoutManager;
    public boolean isHelperShown;
    public boolean isFilterShown;
    public boolean isVisibleF;

    // Posts message 273 to tickHandler on each run.
    public class HandlerTickTask extends TimerTask {
        /**
         * Runs on the Timer's own background thread, not the UI thread, so it only forwards a
         * message and leaves the work to the handler's looper thread.
         */
        @Override
        public void run() {
            // Read the field once into a local so the null check and the send use the same handler
            // even if the field is changed from another thread between them.
            Handler tickHandler = CameraPreviewActivity.this.sleepHandler;
            // With no handler set, this tick is dropped rather than queued for later.
            if (tickHandler != null) {
                tickHandler.sendEmptyMessage(273);
            }
        }
    }

    // Posts message 274 to secondaryTickHandler on each run.
    public class CaptureHideTask extends TimerTask {
        /**
         * Same threading as HandlerTickTask: the Timer thread only forwards a message and does no UI work
         * itself.
         */
        @Override
        public void run() {
            // Single read of the field for the same reason as in HandlerTickTask.
            Handler secondaryTickHandler = CameraPreviewActivity.this.captureHandler;
            if (secondaryTickHandler != null) {
                secondaryTickHandler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Field defaults are set here; isSaving, isCapturing, isShowing and isStickerBarShown start
     * true. The handlers are created in the constructor, so they bind to the main looper.
     */
    public CameraPreviewActivity() {
        new Random();
        gravity = new float[3];
        focusRect = new RectF();
        showEffectButton = true;
        isOrientationLocked = false;
        isCapturing = true;
        downloadedEffects = new ArrayList<>();
        isRecordingVideo = false;
        skipVideoPreview = false;
        isShowing = true;
        isTouchFocusing = false;
        isZooming = false;
        isStickerBarShown = true;
        isGridShown = false;
        isLevelShown = false;
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
            }
        };
        filterNames = new ArrayList<>();
        effectLevel = 0;
        // Message 0 queues the reset runnable, which itself removes pending 0 messages, so several
        // queued resets collapse into one.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 0) {
                    timerHandler.post(timerResetRunnable);
                }
            }
        };
        // This touches timerText, so it must run on the thread that owns the views; it is posted
        // through timerHandler for that reason.
        timerResetRunnable = new Runnable() {
            @Override
            public void run() {
                effectLevel = 0;
                CameraApplication.isTimerRunning = false;
                timerText.setText("");
                timerText.setVisibility(View.GONE);
                timerHandler.removeMessages(0);
            }
        };
        // Marks the shutter busy as soon as the press animation starts; invalidate forces a redraw
        // with the new state.
        fadeInListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                TakePhotoButton button = shutterButton;
                button.showRing = false;
                button.invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
        // Only onAnimationEnd restores the idle state. Animator.cancel calls onAnimationEnd after
        // onAnimationCancel, so a cancelled release still leaves the button idle.
        fadeOutListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                TakePhotoButton button = shutterButton;
                button.showRing = true;
                button.invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        };
        burstCount = 1;
        // Dispatches on the intent action. The "path" extra is read for every action but used only
        // by show_online_sticker, where it must be non-null because contains and new File are
        // called on it.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    String imagePaths = intent.getStringExtra("path");
                    if (action.equals("close_gallery_animation")) {
                        setGalleryBlink(false);
                    } else if (action.equals("show_online_sticker")) {
                        // A path containing "diary_love" moves the sticker tab selection to index
                        // 3.
                        if (imagePaths.contains("diary_love")) {
                            stickerTabAdapter.selectedIndex = 3;
                            stickerTabAdapter.notifyDataSetChanged();
                        }

                        diaryList.setVisibility(View.VISIBLE);
                        settingsScroll.setVisibility(View.INVISIBLE);
                        effectRecyclerView.setVisibility(View.GONE);
                        effectList.setVisibility(View.INVISIBLE);
                        // Emptied first, so a path that is not an existing directory leaves the
                        // sticker list empty rather than showing the previous set.
                        CameraPreviewActivity.this.imagePaths.clear();
                        outputFile = new File(imagePaths);
                        if (outputFile != null && outputFile.exists() && outputFile.isDirectory()) {
                            loadImagePaths(outputFile.getAbsolutePath());
                        }

                        stickerAdapter.selectable = false;
                        stickerAdapter.setItems(CameraPreviewActivity.this.imagePaths);
                        stickerAdapter.notifyDataSetChanged();
                        stickerAdapter.refresh();
                    } else if (action.equals("restart_main_activity")) {
                        // Relaunches this activity with FLAG_ACTIVITY_NEW_TASK, using an intent
                        // built from the application context.
                        Intent intent1 = new Intent(CameraApplication.appContext, CameraPreviewActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    } else if (action.equals("is_not_support_flash")) {
                        // Either flash button may be absent, so each one is null-checked before
                        // its visibility is swapped.
                        if (flashButton2 != null) {
                            flashButton2.setVisibility(View.INVISIBLE);
                        }
                        if (flashButton != null) {
                            flashButton.setVisibility(View.VISIBLE);
                        }
                    } else if (action.equals("reset_enter_production_activity_count")) {
                        enterProductionCount = 0;
                    } else if ("all_download_successful".equals(action)) {
                        filterAdapter.loadFilters();
                        filterAdapter.notifyDataSetChanged();
                    } else if (action.equals("remove_scenes_effect_when_not_full_mode")) {
                        resetStickers();
                        cameraPanel.setVisibility(View.INVISIBLE);
                        beautyLevelButton.setVisibility(View.INVISIBLE);
                        // The beauty level button stays visible when either flashModeOn or
                        // beautyOn2 is set.
                        if (isRecording || effectOn) {
                            beautyLevelButton.setVisibility(View.VISIBLE);
                        }
                        CameraApplication.scenesEffectOn = false;
                    } else if (action.equals("start_sleep_timer")) {
                        startSleepTimer(CameraPreviewActivity.this);
                    } else if (action.equals("stop_sleep_timer")) {
                        cancelSleepTimer(CameraPreviewActivity.this);
                    } else if (action.equals("show_camera_preview")) {
                        // Only screens with a ratio above 1.9 drop the mask, and only after 400
                        // ms.
                        if (screenRatio > 1.9) {
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.mask_view).setVisibility(View.GONE);
                                }
                            }, 400L);
                        }
                    } else if (action.equals("show_review_picture")) {
                        try {
                            String reviewPicFilePath = intent.getStringExtra("review_picture_data");
                            openPictureReview(reviewPicFilePath);
                        } catch (Exception e) {
                        }
                    } else if (action.equals("show_prime_view")) {
                        if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("is_remove_ad", false)
                                || PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("is_prime_month", false)) {
                            ToastUtils.makeText(CameraPreviewActivity.this, getResources().getString(R.string.prime_user_toast), Toast.LENGTH_SHORT).show();
                        }
                    } else if (action.equals("show_camera_exposure") || action.equals("show_rewarded_video_ad")) {
                    } else if (action.equals("update_sticker_state")) {
                        if (onlineEffectAdapter != null) {
                            onlineEffectAdapter.notifyDataSetChanged();
                        }
                        if (onlineFrameAdapter != null) {
                            onlineFrameAdapter.notifyDataSetChanged();
                        }
                    } else if (action.equals("update_takephoto_btn_state")) {
                        // There are four icon sets: prime or plain, record or photo. Screens with
                        // a ratio above 1.8 use the _s8 shutter images, while the floating button
                        // always takes the plain-size image.
                        if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("take_filter_photo_to_prime", false)
                                || PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("take_sticker_photo_to_prime", false)) {
                            if (isVideoMode) {
                                if (shutterButton != null) {
                                    if (screenRatio > 1.8) {
                                        shutterButton.setImageResource(R.drawable.ic_prime_record_s8);
                                    } else {
                                        shutterButton.setImageResource(R.drawable.ic_prime_record);
                                    }
                                }
                                if (floatingButton != null) {
                                    floatingButton.setImageResource(R.drawable.ic_prime_record);
                                }
                            } else {
                                if (shutterButton != null) {
                                    if (screenRatio > 1.8) {
                                        shutterButton.setImageResource(R.drawable.ic_prime_take_photo_s8);
                                    } else {
                                        shutterButton.setImageResource(R.drawable.ic_prime_take_photo);
                                    }
                                }
                                if (floatingButton != null) {
                                    floatingButton.setImageResource(R.drawable.ic_prime_take_photo);
                                }
                            }
                        } else {
                            if (isVideoMode) {
                                if (shutterButton != null) {
                                    if (screenRatio > 1.8) {
                                        shutterButton.setImageResource(R.drawable.ic_record_s8);
                                    } else {
                                        shutterButton.setImageResource(R.drawable.ic_record);
                                    }
                                }
                                if (floatingButton != null) {
                                    floatingButton.setImageResource(R.drawable.ic_record);
                                }
                            } else {
                                if (shutterButton != null) {
                                    if (screenRatio > 1.8) {
                                        shutterButton.setImageResource(R.drawable.ic_take_photo_s8);
                                    } else {
                                        shutterButton.setImageResource(R.drawable.ic_take_photo);
                                    }
                                }
                                if (floatingButton != null) {
                                    floatingButton.setImageResource(R.drawable.ic_take_photo);
                                }
                            }
                        }
                    } else if (action.equals("face_detector_failed")) {
                    } else if (action.equals("update_hdr_state")) {
                        try {
                            // Index 1 of settingValues holds the HDR state, and an "hdr_on" value
                            // is kept. Otherwise video mode, and photo mode without
                            // isFeatureEnabled, get "hdr_useless"; photo mode with it gets
                            // "hdr_off". Errors from a missing list or slot are swallowed.
                            if (!settingValues.get(1).equals("hdr_on")) {
                                if (isVideoMode) {
                                    settingValues.set(1, "hdr_useless");
                                } else if (isFeatureEnabled()) {
                                    settingValues.set(1, "hdr_off");
                                } else {
                                    settingValues.set(1, "hdr_useless");
                                }
                                moreAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    } else if (action.equals("enable_pause_record_video")) {
                        // While a long-press recording runs, pause and end broadcasts leave the
                        // gallery buttons and flags untouched.
                        if (!CameraApplication.isLongPressRecording) {
                            galleryButton.setImageResource(R.drawable.ic_video_play);
                            galleryThumbnail.setImageResource(R.drawable.ic_takephoto_when_recording);
                            isCapturing2 = true;
                        }
                    } else if (action.equals("end_record_video")) {
                        if (!CameraApplication.isLongPressRecording) {
                            galleryThumbnail.setImageResource(R.drawable.selector_switch_picture);
                            if (blinkAnimator != null) {
                                blinkAnimator.cancel();
                            }
                            isCapturing2 = false;
                            isPaused = false;
                        }
                    }
                }
            }
        };
        smoothSelected = true;
        beautyPages = new ArrayList<>();
        canSwitchMode = true;
        isSwitchingCamera = false;
        bigEyesSelected = false;
        isSettingsShown = false;
        sleepHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Only 273 is handled. When activity is recent enough, pending 273 messages are
                // discarded, so the check runs again only when a new 273 is posted.
                if (message.what == 273) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Release the camera after 85 seconds without activity.
                    if (currentTimeMillis - lastActivityTime > 85000L) {
                        // Both the manager and its controller may be null, and the camera is
                        // released only while it is open.
                        if (cameraManager2 != null) {
                            CameraController cameraController = cameraManager2.cameraController;
                            if (cameraController != null && cameraController.cameraOpen) {
                                // The preview is stopped before the camera is released;
                                // previewRect is then shown over the stopped preview.
                                cameraController.stopCamera();
                                cameraController.releaseCamera();
                            }
                        }
                        if (previewRect != null) {
                            previewRect.setVisibility(View.VISIBLE);
                        }
                    } else {
                        sleepHandler.removeMessages(273);
                    }
                }
            }
        };
        // Created in the constructor, so it is bound to the main looper. Message 274 is a
        // recording tick and 275 starts a long-press recording.
        captureHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                int what = message.what;
                // Ticks arrive every 100 ms after a 500 ms delay (see the CaptureHideTask
                // schedule). That gives roughly (11000 - 500) / 100 = 105 ticks raising
                // recordProgress before the 11-second cutoff takes the stop branch.
                if (what == 274) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Long-press recording stops after 11 seconds.
                    if (currentTimeMillis - tickStartTime > 11000L) {
                        CameraApplication.isLongPressRecording = false;
                        if (isVideoRatioDifferent(CameraPreviewActivity.this)) {
                            if (coverView != null) {
                                coverView.setVisibility(View.VISIBLE);
                            }
                        }
                        cancelHideTimer(CameraPreviewActivity.this);
                        resetProgressBar();
                        if (cameraManager2 != null) {
                            cameraManager2.stopRecording();
                            enableMoreButton();
                        }
                    } else {
                        int progress = ++progressValue;
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                        // Dropping ticks that are still queued means a backlog after a busy main
                        // thread advances the progress by one step, not several.
                        captureHandler.removeMessages(274);
                    }
                } else if (what == 275) {
                    // Index 12 of settingValues holds the night setting. The bottom bar is hidden
                    // in collage, burst or night mode and shown again only when the save returns a
                    // non-null path.
                    if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on")) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    CameraApplication.isLongPressStarting = true;
                    CameraApplication.isLongPressRecording = true;
                    if (isEncodingSupported) {
                        if (glRender != null) {
                            // The saved-path listener is installed before startRecording, so the
                            // callback for this recording is already in place when the file is
                            // written.
                            glRender.saveCallback = new MediaNameUtils.PathCallback() {
                                @Override
                                public void onPath(String path) {
                                    if (path != null) {
                                        if (!skipVideoPreview) {
                                            getWindow().getDecorView().postDelayed(new OpenVideoPreviewRunnable(CameraPreviewActivity.this, path), 150L);
                                        }
                                        if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on")) {
                                            bottomBar.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Cleared whether or not a path came back, so a save that
                                    // yields null still ends the starting state.
                                    CameraApplication.isLongPressStarting = false;
                                    if (isVideoRatioDifferent(CameraPreviewActivity.this)) {
                                        if (coverView != null) {
                                            coverView.setVisibility(View.VISIBLE);
                                        }
                                        // After every long-press recording the camera returns to
                                        // picture mode. The cover hides the switch and is removed
                                        // 300 ms later.
                                        isVideoMode = false;
                                        cameraManager2.cameraController.restartCamera();
                                        if (shutterButton != null) {
                                            if (screenRatio > 1.8) {
                                                shutterButton.setImageResource(R.drawable.ic_take_photo_s8);
                                            } else {
                                                shutterButton.setImageResource(R.drawable.ic_take_photo);
                                            }
                                        }
                                        if (coverView != null) {
                                            coverView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    coverView.setVisibility(View.GONE);
                                                }
                                            }, 300L);
                                        }
                                    }
                                }
                            };
                        }
                        if (cameraManager2 != null) {
                            // The pattern is a 20 ms wait, then 250 ms of vibration; -1 means it
                            // does not repeat.
                            vibrator.vibrate(new long[]{20L, 250L}, -1);
                            coverView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            // The start time is taken right before recording begins, so the
                            // 11-second limit in the 274 branch counts from here.
                            tickStartTime = System.currentTimeMillis();
                            cameraManager2.startRecording();
                            disableMoreButton();
                            if (hideTimer == null) {
                                hideTimer = new Timer();
                            }
                            // Cancelling the previous ticker keeps a single CaptureHideTask
                            // feeding 274 messages. Two tasks would advance the progress twice per
                            // period.
                            if (progressTask != null) {
                                progressTask.cancel();
                            }
                            if (hideTimer != null) {
                                CaptureHideTask task = progressTask = new CaptureHideTask();
                                // The first tick comes 500 ms after the start, then one every 100
                                // ms on the Timer thread; each tick only posts message 274.
                                hideTimer.schedule(task, 500L, 100L);
                            }
                            PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit()
                                    .putBoolean("is_long_press_record", true).apply();
                        }
                    } else {
                        String string = getString(R.string.not_support_media_codec);
                        // This runs in the main-thread handler, so runOnUiThread runs the toast
                        // task at once.
                        runOnUiThread(new ToastTask(CameraPreviewActivity.this, string));
                        // Without encoding support both long-press flags are cleared and the UI
                        // falls back to picture mode, with the cover removed after 200 ms.
                        CameraApplication.isLongPressStarting = false;
                        CameraApplication.isLongPressRecording = false;
                        if (isVideoRatioDifferent(CameraPreviewActivity.this)) {
                            if (coverView != null) {
                                coverView.setVisibility(View.VISIBLE);
                            }
                            isVideoMode = false;
                            if (cameraManager2 != null) {
                                cameraManager2.cameraController.restartCamera();
                            }
                            if (shutterButton != null) {
                                if (screenRatio > 1.8) {
                                    shutterButton.setImageResource(R.drawable.ic_take_photo_s8);
                                } else {
                                    shutterButton.setImageResource(R.drawable.ic_take_photo);
                                }
                            }
                            if (coverView != null) {
                                coverView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        coverView.setVisibility(View.GONE);
                                    }
                                }, 200L);
                            }
                        }
                    }
                }
            }
        };
        systemDialogReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The system sends CLOSE_SYSTEM_DIALOGS when the user presses Home or opens recent
                // apps. This receiver only ever sets the flag to true.
                if (intent != null && intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    AppConfig.systemDialogsClosed = true;
                }
            }
        };
    }

    /**
     * Shows the exposure seek bar for 4500 ms and positions it from the saved exposure.
     */
    public static void showExposureSeekBar(CameraPreviewActivity mainActivity) {
        CameraController.CameraCapabilities capabilities = mainActivity.cameraManager2.cameraController.getCapabilities();
        // isAutoLock starts true, so setupExposureSeekBar runs only on the first call. Later calls
        // reuse that setup.
        if (mainActivity.isAutoLock) {
            mainActivity.setupExposureSeekBar();
            mainActivity.isAutoLock = false;
        }
        if (mainActivity.isWhiteBalanceStateOne()) {
            mainActivity.hideZoomBar();
        }

        mainActivity.showSeekBarTemporarily(4500L);

        // With no capabilities the bar is still shown, but its progress is left as it was.
        if (capabilities != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
            // With nothing saved, the progress defaults to half the exposure span. Example: min
            // -12 and max 12 give (12 - (-12)) / 2 = 12. The key read is always the rear camera
            // one.
            int defaultValue = sharedPreferences.getInt("rear_camera_exposure", (capabilities.maxExposureCompensation - capabilities.minExposureCompensation) / 2);
            mainActivity.exposureSeekBar2.setProgress(defaultValue);
        }
    }

    /**
     * Stops the hide timer and drops any queued message 274 on captureHandler. Either one may be
     * null, in which case it is skipped.
     */
    public static void cancelHideTimer(CameraPreviewActivity mainActivity) {
        if (mainActivity.hideTimer != null) {
            mainActivity.hideTimer.cancel();
            // Nulled after cancel because a cancelled Timer cannot schedule new tasks. Callers
            // must create a fresh one instead of reusing it.
            mainActivity.hideTimer = null;
        }
        if (mainActivity.captureHandler != null) {
            mainActivity.captureHandler.removeMessages(274);
        }
    }

    // Whether the saved photo aspect ratio differs from the aspect ratio of the selected video size
    public static boolean isVideoRatioDifferent(CameraPreviewActivity cameraFragment) {
        if (cameraFragment.glRender != null) {
            if (cameraFragment.glRender.useFrontCamera) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cameraFragment);
                String string = sharedPreferences.getString("front_camera_resolution", " ");
                String str;
                // The " " default means no resolution has been saved yet, and that case is treated
                // as full screen.
                if (string.equals(" ")) {
                    str = "fs";
                } else {
                    str = cameraFragment.parseRatio(string);
                }
                String string2;
                // These defaults must match the ones in updateVideoSizeIcons. If they drift, the
                // highlighted size and the size used here will disagree on devices where nothing
                // has been saved.
                if (CameraApplication.totalMemory <= 1024L) {
                    string2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("front_camera_video_size", "video_size_vga");
                } else {
                    string2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("front_camera_video_size", "video_size_hd");
                }
                int width = 0;
                int height = 0;
                // A null size is treated as vga, the same fallback updateVideoSizeIcons shows for
                // null.
                if (string2 != null) {
                    if (string2.equals("video_size_fhd")) {
                        width = 1920;
                        height = 1080;
                    } else if (string2.equals("video_size_1_1")) {
                        width = 1440;
                        height = 1440;
                    } else if (string2.equals("video_size_hd")) {
                        width = 1280;
                        height = 720;
                    } else if (string2.equals("video_size_vga")) {
                        width = 640;
                        height = 480;
                    }
                } else {
                    width = 640;
                    height = 480;
                }
                // Front sizes are stored width-first, so this is long side over short side.
                // Example: hd 1280/720 ≈ 1.78, which is neither 1 nor about 1.33, so it counts as
                // "fs". A value matching no branch leaves width and height at 0; 0.0/0 is NaN,
                // both comparisons fail, and the result is "fs".
                double ratio = (double) width / height;
                String str2;
                if (Math.abs(ratio - 1.0) < 0.05) {
                    str2 = "1x1";
                } else if (Math.abs(ratio - 1.3333333730697632) < 0.05) {
                    str2 = "4x3";
                } else {
                    str2 = "fs";
                }
                return !str.equals(str2);
            } else {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cameraFragment);
                String string = sharedPreferences.getString("rear_camera_resolution", " ");
                String str;
                if (string.equals(" ")) {
                    str = "fs";
                } else {
                    str = cameraFragment.parseRatio(string);
                }
                String string2;
                // Rear defaults step up with deviceMemory: up to 1024 gives vga, up to 2048 gives
                // hd, and anything above gives fhd. The front camera never defaults above hd.
                if (CameraApplication.totalMemory <= 1024L) {
                    string2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("rear_camera_video_size", "video_size_vga");
                } else if (CameraApplication.totalMemory > 1024L && CameraApplication.totalMemory <= 2048L) {
                    string2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("rear_camera_video_size", "video_size_hd");
                } else {
                    string2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("rear_camera_video_size", "video_size_fhd");
                }
                int width = 0;
                int height = 0;
                if (string2 != null) {
                    if (string2.equals("video_size_uhd")) {
                        width = 2160;
                        height = 3840;
                    } else if (string2.equals("video_size_fhd")) {
                        width = 1080;
                        height = 1920;
                    } else if (string2.equals("video_size_1_1")) {
                        width = 1440;
                        height = 1440;
                    } else if (string2.equals("video_size_hd")) {
                        width = 720;
                        height = 1280;
                    } else if (string2.equals("video_size_vga")) {
                        width = 480;
                        height = 640;
                    }
                } else {
                    width = 480;
                    height = 640;
                }
                // Rear sizes are stored height-first (480x640, 720x1280), so the division is
                // flipped to keep the ratio at or above 1, the same as the front branch. Example:
                // vga 640/480 ≈ 1.33 gives "4x3"; fhd 1920/1080 ≈ 1.78 and uhd 3840/2160 ≈ 1.78
                // both give "fs".
                double ratio = (double) height / width;
                String str2;
                if (Math.abs(ratio - 1.0) < 0.05) {
                    str2 = "1x1";
                } else if (Math.abs(ratio - 1.3333333730697632) < 0.05) {
                    str2 = "4x3";
                } else {
                    str2 = "fs";
                }
                return !str.equals(str2);
            }
        } else {
            return false;
        }
    }

    /**
     * Only acts in video mode and assumes glRender is set. Exactly one size option gets its "_sel"
     * drawable and the accent colour, and every other option is repainted white, so an earlier
     * highlight is always cleared. The toolbar button shows the selected size.
     */
    public static void updateVideoSizeIcons(CameraPreviewActivity previewFragment) {
        if (isVideoMode) {
            // The front branch never touches videoSizeUhdIcon or timerLabel because it has no uhd option. A
            // stored "video_size_uhd" for the front camera matches no branch and leaves the icons
            // unchanged.
            if (previewFragment.glRender.useFrontCamera) {
                String str;
                if (CameraApplication.totalMemory <= 1024L) {
                    str = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("front_camera_video_size", "video_size_vga");
                } else {
                    str = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("front_camera_video_size", "video_size_hd");
                }
                // The pairs are fhdIcon/fhdText for fhd, previewImage/modeNameLabel for 1:1,
                // hdIcon/countdownText for hd, and videoSizeVgaIcon/flashNameLabel for vga. On the
                // rear camera, videoSizeUhdIcon/timerLabel pair up for uhd.
                if (str != null) {
                    if (str.equals("video_size_fhd")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_fhd);
                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.fhdIcon);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.videoSizeVgaIcon.setColorFilter(Color.WHITE);

                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.fhdText);
                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                        previewFragment.countdownText.setTextColor(Color.WHITE);
                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);

                        return;
                    }
                    if (str.equals("video_size_1_1")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_1_1);
                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.previewImage);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.videoSizeVgaIcon.setColorFilter(Color.WHITE);

                        previewFragment.fhdText.setTextColor(Color.WHITE);
                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.modeNameLabel);

                        previewFragment.countdownText.setTextColor(Color.WHITE);
                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);

                        return;
                    }
                    if (str.equals("video_size_hd")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_hd);
                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.hdIcon);

                        previewFragment.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.videoSizeVgaIcon.setColorFilter(Color.WHITE);

                        previewFragment.fhdText.setTextColor(Color.WHITE);
                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.countdownText);

                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);
                        return;
                    }
                    // The last case has no early return because nothing follows it. Any
                    // unrecognised string falls through with no visual change.
                    if (str.equals("video_size_vga")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_vga);
                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.videoSizeVgaIcon);

                        previewFragment.fhdText.setTextColor(Color.WHITE);
                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                        previewFragment.countdownText.setTextColor(Color.WHITE);

                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.flashNameLabel);
                    }
                } else {
                    previewFragment.effectButton2.setImageResource(R.drawable.ic_video_vga);
                    previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                    previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                    previewFragment.previewImage.setColorFilter(Color.WHITE);

                    previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    previewFragment.hdIcon.setColorFilter(Color.WHITE);

                    previewFragment.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
                    StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.videoSizeVgaIcon);

                    previewFragment.fhdText.setTextColor(Color.WHITE);
                    previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                    previewFragment.countdownText.setTextColor(Color.WHITE);

                    StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.flashNameLabel);
                }
            } else {
                String str;
                // Keep this memory threshold and these defaults in step with
                // isVideoRatioDifferent.
                if (CameraApplication.totalMemory <= 1024L) {
                    str = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("rear_camera_video_size", "video_size_vga");
                } else if (CameraApplication.totalMemory > 1024L && CameraApplication.totalMemory <= 2048L) {
                    str = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("rear_camera_video_size", "video_size_hd");

                } else {
                    str = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("rear_camera_video_size", "video_size_fhd");

                }
                if (str != null) {
                    if (str.equals("video_size_uhd")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_uhd);
                        previewFragment.videoSizeUhdIcon.setImageResource(R.drawable.ic_video_item_uhd_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.videoSizeUhdIcon);

                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.videoSizeVgaIcon.setColorFilter(Color.WHITE);

                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.timerLabel);
                        previewFragment.fhdText.setTextColor(Color.WHITE);
                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                        previewFragment.countdownText.setTextColor(Color.WHITE);

                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);

                        return;
                    }
                    if (str.equals("video_size_fhd")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_fhd);
                        previewFragment.videoSizeUhdIcon.setImageResource(R.drawable.ic_video_item_uhd);
                        previewFragment.videoSizeUhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.fhdIcon);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.videoSizeVgaIcon.setColorFilter(Color.WHITE);

                        previewFragment.timerLabel.setTextColor(Color.WHITE);
                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.fhdText);

                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                        previewFragment.countdownText.setTextColor(Color.WHITE);
                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);

                        return;
                    }
                    if (str.equals("video_size_1_1")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_1_1);
                        previewFragment.videoSizeUhdIcon.setImageResource(R.drawable.ic_video_item_uhd);
                        previewFragment.videoSizeUhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.previewImage);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.videoSizeVgaIcon.setColorFilter(Color.WHITE);

                        previewFragment.timerLabel.setTextColor(Color.WHITE);
                        previewFragment.fhdText.setTextColor(Color.WHITE);

                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.modeNameLabel);
                        previewFragment.countdownText.setTextColor(Color.WHITE);
                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);

                        return;
                    }
                    if (str.equals("video_size_hd")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_hd);
                        previewFragment.videoSizeUhdIcon.setImageResource(R.drawable.ic_video_item_uhd);
                        previewFragment.videoSizeUhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.hdIcon);

                        previewFragment.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.videoSizeVgaIcon.setColorFilter(Color.WHITE);

                        previewFragment.timerLabel.setTextColor(Color.WHITE);
                        previewFragment.fhdText.setTextColor(Color.WHITE);
                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);

                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.countdownText);
                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);

                        return;
                    }
                    if (str.equals("video_size_vga")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_vga);
                        previewFragment.videoSizeUhdIcon.setImageResource(R.drawable.ic_video_item_uhd);
                        previewFragment.videoSizeUhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.videoSizeVgaIcon);

                        previewFragment.timerLabel.setTextColor(Color.WHITE);

                        previewFragment.fhdText.setTextColor(Color.WHITE);
                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                        previewFragment.countdownText.setTextColor(Color.WHITE);

                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.flashNameLabel);
                    }
                } else {
                    previewFragment.effectButton2.setImageResource(R.drawable.ic_video_vga);
                    previewFragment.videoSizeUhdIcon.setImageResource(R.drawable.ic_video_item_uhd);
                    previewFragment.videoSizeUhdIcon.setColorFilter(Color.WHITE);

                    previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                    previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                    previewFragment.previewImage.setColorFilter(Color.WHITE);

                    previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    previewFragment.hdIcon.setColorFilter(Color.WHITE);

                    previewFragment.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
                    StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.videoSizeVgaIcon);

                    previewFragment.timerLabel.setTextColor(Color.WHITE);

                    previewFragment.fhdText.setTextColor(Color.WHITE);
                    previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                    previewFragment.countdownText.setTextColor(Color.WHITE);

                    StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.flashNameLabel);
                }
            }
        }
    }

    /**
     * Only acts in video mode. Each option row is shown only when its capability flag in the
     * default preferences is true, and an absent flag counts as false.
     */
    public static void updateVideoSizeOptionsVisibility(CameraPreviewActivity previewFragment) {
        if (isVideoMode) {
            if (previewFragment.glRender.useFrontCamera) {
                // The row gated by "is_support_4k_record" is always hidden for the front camera,
                // whatever the flag says.
                previewFragment.bottomBar2.setVisibility(View.GONE);
                if (PreferenceManager.getDefaultSharedPreferences(previewFragment).getBoolean("is_support_preview_square_1440", false)) {
                    previewFragment.videoSizeSquareLayout.setVisibility(View.VISIBLE);
                } else {
                    previewFragment.videoSizeSquareLayout.setVisibility(View.GONE);

                }
            } else {

                if (PreferenceManager.getDefaultSharedPreferences(previewFragment).getBoolean("is_support_4k_record", false)) {
                    previewFragment.bottomBar2.setVisibility(View.VISIBLE);
                } else {
                    previewFragment.bottomBar2.setVisibility(View.GONE);

                }
                if (PreferenceManager.getDefaultSharedPreferences(previewFragment).getBoolean("is_support_preview_square_1440", false)) {
                    previewFragment.videoSizeSquareLayout.setVisibility(View.VISIBLE);
                } else {
                    previewFragment.videoSizeSquareLayout.setVisibility(View.GONE);

                }
            }
        }
    }

	/**
	 * Shows the original bitmap and a blurred copy in blurContainer, then builds flip steps that
	 * end at the given angle.
	 */
	public static void playBlurAnimation(CameraPreviewActivity activity, Bitmap bitmap, float angle) {
		// Shrink and flip the original bitmap, then blur the copy
		Matrix matrix = new Matrix();
		// The negative y scale mirrors the copy vertically. The 0.1 factor shrinks it before
		// blurring, so a 4000x3000 bitmap is blurred at 400x300.
		matrix.postScale(0.1F, -0.1F);
		Bitmap flippedBitmap = Bitmap.createBitmap(
				bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false
		);
		Bitmap blurredBitmap = GraphicsHelper.blurBitmap(
				CameraApplication.appContext, flippedBitmap, 5, 0.5F
		);

		activity.blurImage1.setImageBitmap(bitmap);
		activity.blurImage2.setImageBitmap(blurredBitmap);

		// The camera distance is in pixels, so it is scaled by density to keep the same 3D
		// perspective across screens. For example, a density of 3.0 gives 30000.
		float cameraDistance = 10000 * activity.getResources().getDisplayMetrics().density;
		activity.blurContainer.setCameraDistance(cameraDistance);

		PanelAnimator.Builder builder = new PanelAnimator.Builder(activity.blurContainer);
		builder.firstViewId = R.id.blur_image1;
		builder.secondViewId = R.id.blur_image2;
		builder.mode = 1;
		builder.scale = 1.0F;

		// Define the animation steps
		PanelAnimator animator = new PanelAnimator(builder, null);
		animator.autoPlay = false;
		// The 180-degree step is added only on the first call. lastPhotoTime must be tested before
		// it is set below, or this step would never be added.
		if (activity.lastPhotoTime == 0L) {
			animator.addStep(1, 180.0F, 0);
		}
		animator.addStep(1, 0.0F, 0);
		activity.lastPhotoTime = System.currentTimeMillis();
		animator.addStep(1, angle, 500);
	}

	/**
	 * Sets up the bar to span the controller's zoom values from minZoomIndex to maxZoomIndex, with
	 * one section per index step. For example, indices 0 to 30 give 30 sections.
	 */
	public static void setupZoomSeekBar(CameraPreviewActivity activity) {
		CameraManager controller = activity.cameraManager2;
		int minIndex = controller.minZoomIndex;
		int maxIndex = controller.maxZoomIndex;

		float minZoom = controller.getZoomRatio(minIndex);
		float maxZoom = activity.cameraManager2.getZoomRatio(maxIndex);

		int zoomSteps = maxIndex - minIndex;

		SeekBarSupport.SeekBarConfig config = activity.exposureSeekBar.getConfigBuilder();
		config.min = minZoom;
		config.progress = minZoom;
		config.max = maxZoom;
		config.progress = 0.0F;
		config.floatType = true;
		config.sectionCount = zoomSteps;
		config.showSectionText = true;
		config.sectionTextPosition = 2;
		config.autoAdjustSectionMark = true;

		// Copy the configuration onto the seek bar and refresh it
		BubbleSeekBar bar = config.bubbleSeekBar;
		bar.min = config.min;
		bar.max = config.max;
		bar.progress = config.progress;
		bar.floatType = config.floatType;
		bar.trackSize = config.trackSize;
		bar.secondTrackSize = config.secondTrackSize;
		bar.thumbRadius = config.thumbRadius;
		bar.thumbRadiusOnDragging = config.thumbRadiusOnDragging;
		bar.trackColor = config.trackColor;
		bar.secondTrackColor = config.secondTrackColor;
		bar.thumbColor = config.thumbColor;
		bar.sectionCount = config.sectionCount;
		bar.showSectionMark = config.showSectionMark;
		bar.autoAdjustSectionMark = config.autoAdjustSectionMark;
		bar.showSectionText = config.showSectionText;
		bar.sectionTextSize = config.sectionTextSize;
		bar.sectionTextColor = config.sectionTextColor;
		bar.sectionTextPosition = config.sectionTextPosition;
		bar.sectionTextInterval = config.sectionTextInterval;
		bar.showThumbText = config.showThumbText;
		bar.thumbTextSize = config.thumbTextSize;
		bar.thumbTextColor = config.thumbTextColor;
		bar.showProgressInFloat = config.showProgressInFloat;
		long animDuration = config.animDuration;
		// A negative duration falls back to 200.
		if (animDuration < 0L) {
			bar.animDuration = 200L;
		} else {
			bar.animDuration = animDuration;
		}
		bar.touchToSeek = config.touchToSeek;
		bar.seekStepSection = config.seekStepSection;
		bar.seekBySection = config.seekBySection;
		bar.bubbleColor = config.bubbleColor;
		bar.bubbleTextSize = config.bubbleTextSize;
		bar.bubbleTextColor = config.bubbleTextColor;
		bar.alwaysShowBubble = config.alwaysShowBubble;
		bar.alwaysShowBubbleDelay = config.alwaysShowBubbleDelay;
		bar.hideBubble = config.hideBubble;
		bar.rightToLeft = config.rightToLeft;
		bar.initConfigByPriority();
		bar.calculateRadiusOfBubble();
		// This notifies the listener installed before this call, not the ZoomValueSeekListener set
		// at the end. On a first setup there may be none.
		BubbleSeekBar.OnProgressChangedListener listener = bar.progressListener;
		if (listener != null) {
			int progress = bar.getProgress();
			float progressFloat = bar.getProgressFloat();
			listener.onProgressChanged(bar, progress, progressFloat);
			bar.getProgress();
			bar.getProgressFloat();
		}
		bar.configBuilder = null;
		bar.requestLayout();

		// The section texts and the listener get the same step count and first index as the
		// sections configured above.
		activity.exposureSeekBar.setCustomSectionTextArray(new PreviewSeekListener(activity, zoomSteps, minIndex));
		activity.exposureSeekBar.setOnProgressChangedListener(new ZoomValueSeekListener(activity, zoomSteps, minIndex));
	}

	/**
	 * Chooses the ratio icon from the resolution saved for the current camera. A missing value ("
	 * ") or any ratio other than 1x1 or 4x3 shows full screen. The broadcast is limited to this
	 * app's package.
	 */
	public static void updateRatioButton(CameraPreviewActivity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String ratioKey = activity.glRender.useFrontCamera ? "front_camera_resolution" : "rear_camera_resolution";
		String resolution = prefs.getString(ratioKey, " ");
		String ratio = resolution.equals(" ") ? "fs" : activity.parseRatio(resolution);

		switch (ratio) {
			case "1x1":
				activity.ratioButton.setImageResource(R.drawable.ic_ratio_1x1);
				activity.sendBroadcast(new Intent("update_1x1_btn_state").setPackage(activity.getPackageName()));
				break;
			case "4x3":
				activity.ratioButton.setImageResource(R.drawable.ic_ratio_4x3);
				activity.sendBroadcast(new Intent("update_4x3_btn_state").setPackage(activity.getPackageName()));
				break;
			default:
				activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
				activity.sendBroadcast(new Intent("update_fs_btn_state").setPackage(activity.getPackageName()));
				break;
		}
	}

	/**
	 * Cập nhật nút flash của camera trước và áp dụng lại độ phơi sáng đã lưu cho camera đang dùng.
	 */
	public static void updateFlashButton(CameraPreviewActivity activity) {
		// Returns without reading any preference when there is no renderer.
		if (activity.glRender == null) {
			return;
		}
		if (activity.glRender.useFrontCamera) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			int exposure = prefs.getInt("front_camera_exposure", 0);
			activity.frontFlashMode = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_front_flash", "front_flash_off");
			if (activity.frontFlashMode.equals("front_flash_off")) {
				CameraApplication.flashOn = false;
				activity.flashButton.setImageResource(R.drawable.ic_flash_off);
				activity.flashButton.setColorFilter(0xFFFFFFFF);
			} else if (activity.frontFlashMode.equals("front_flash_on")) {
				CameraApplication.flashOn = true;
				activity.flashButton.setImageResource(R.drawable.ic_flash_on);
				activity.flashButton.setColorFilter(activity.getResources().getColor(R.color.s2_accent_color));
			} else if (activity.frontFlashMode.equals("front_led_on")) {
				CameraApplication.flashOn = false;
				activity.flashButton.setImageResource(R.drawable.ic_led_on);
				activity.flashButton.setColorFilter(activity.getResources().getColor(R.color.s2_accent_color));
				View root = activity.getWindow().getDecorView();
				// Posted 200 after the call on the decor view, so it runs later on the UI thread.
				root.postDelayed(new ExposureAdjustRunnable(activity, exposure), 200);
			}
		} else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			int exposure = prefs.getInt("rear_camera_exposure", 0);
			View root = activity.getWindow().getDecorView();
			// The rear camera always re-applies its saved exposure, whatever the flash mode.
			root.postDelayed(new ExposureAdjustWhenEnabledRunnable(activity, exposure), 200);
		}
	}

	/**
	 * Hides the filter layout in pro or beauty mode and shows the lens panel for the current
	 * facing. Both lens panels are hidden when the zoom-lens preference (on by default) is off.
	 * glRender must be non-null when that preference is on.
	 */
	public static void updateLensPanels(CameraPreviewActivity activity) {
		if (activity.isProModeOn() || activity.isRecording) {
			if (activity.filterLayout != null) {
				activity.filterLayout.setVisibility(View.INVISIBLE);
			}
		} else if (activity.filterLayout != null && !activity.isRecording) {
			activity.filterLayout.setVisibility(View.VISIBLE);
		}

		boolean panelsEnabled = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_photo_zoom_lens", true);
		if (panelsEnabled) {
			if (activity.glRender.useFrontCamera) {
				if (activity.rearLensPanel != null) {
					activity.rearLensPanel.setVisibility(View.GONE);
				}
				if (activity.frontLensPanel != null) {
					activity.frontLensPanel.setVisibility(View.VISIBLE);
				}
			} else {
				if (activity.rearLensPanel != null) {
					activity.rearLensPanel.setVisibility(View.VISIBLE);
				}
				if (activity.frontLensPanel != null) {
					activity.frontLensPanel.setVisibility(View.GONE);
				}
			}
		} else {
			if (activity.rearLensPanel != null) {
				activity.rearLensPanel.setVisibility(View.GONE);
			}
			if (activity.frontLensPanel != null) {
				activity.frontLensPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does nothing unless sleep mode is enabled. A cancelled Timer cannot be reused, so it is
	 * cleared for startSleepTimer to create a new one.
	 */
	public static void cancelSleepTimer(CameraPreviewActivity activity) {
		if (PreferenceManager.getDefaultSharedPreferences(activity)
				.getBoolean("preference_sleep_mode", false)) {
			if (activity.sleepTimer != null) {
				activity.sleepTimer.cancel();
				activity.sleepTimer = null;
			}

			if (activity.handler != null) {
				// Drops ticks that were already queued before the timer was cancelled.
				activity.handler.removeMessages(273);
			}

			activity.lastActivityTime = System.currentTimeMillis();
		}
	}

	/**
	 * settingValues must hold at least 7 entries, because positions 3, 5 and 6 are fixed.
	 */
	public static void refreshSettingsList(CameraPreviewActivity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String filterPreference = prefs.getString("preference_grid", "preference_grid_none");
		String videoSize = prefs.getString("preference_timer", "0");
		String shutterSound = prefs.getBoolean("preference_shutter_sound", false) ? "sound_on" : "sound_off";

		// Strips the 11-character "preference_" prefix, so "preference_grid_none" becomes
		// "grid_none".
		activity.settingValues.set(3, filterPreference.substring(11));
		// For example, a saved "3" becomes "timer_3s".
		activity.settingValues.set(5, "timer_" + videoSize + "s");
		activity.settingValues.set(6, shutterSound);

		activity.moreAdapter.notifyDataSetChanged();
	}

	public static void startSleepTimer(CameraPreviewActivity activity) {
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_sleep_mode", false)) {
			if (activity.sleepTimer == null) {
				activity.sleepTimer = new Timer();
			}

			// The previous task is cancelled so that only one task ticks on the shared timer.
			if (activity.shutterTask != null) {
				activity.shutterTask.cancel();
			}

			if (activity.sleepTimer != null) {
				activity.shutterTask = activity.new HandlerTickTask();
				// The first tick comes after 1 s, then one every 30 s.
				activity.sleepTimer.schedule(activity.shutterTask, 1000L, 30000L);
			}

			activity.lastActivityTime = System.currentTimeMillis();
		}
	}

	/**
	 * Handles EXIF orientations 3, 6 and 8 only. Mirrored or unknown orientations return the
	 * bitmap unchanged, and so does any Exception or Error, such as an unreadable file or running
	 * out of memory.
	 */
	public static Bitmap rotateBitmapByExif(CameraPreviewActivity activity, Bitmap bitmap, String filename) {
		try {
			ExifInterface exif = new ExifInterface(filename);
			int rotation = 0;
			boolean needRotation = true;
			switch (exif.getAttributeInt("Orientation", 1)) {
				case 3:
					rotation = 180;
					break;
				case 6:
					rotation = 90;
					break;
				case 8:
					rotation = 270;
					break;
				default:
					needRotation = false;
					break;
			}

			if (needRotation) {
				Matrix matrix = new Matrix();
				matrix.postRotate((float)rotation);
				Bitmap rotatedBitmap = Bitmap.createBitmap(
						bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true
				);
				// createBitmap can return the same instance. The input is recycled only when a new
				// bitmap was made, so callers must use the returned bitmap instead of the one they
				// passed.
				if (rotatedBitmap != bitmap) {
					bitmap.recycle();
					bitmap = rotatedBitmap;
				}
			}
		} catch (Exception | Error ignored) {
		}

		return bitmap;
	}

	public static float roundToOneDecimal(CameraPreviewActivity activity, float value) {
		// Mode 4 is ROUND_HALF_UP, applied to the float widened to double. 1.25f gives 1.3, but
		// 2.35f, which is stored as 2.3499999..., gives 2.3.
		return BigDecimal.valueOf(value).setScale(1, 4).floatValue();
	}

	/**
	 * Hiện danh sách effect filter.
	 */
	public static void showEffectList(CameraPreviewActivity activity) {
		activity.effectRecyclerView.setVisibility(View.GONE);
		activity.effectList.setVisibility(View.VISIBLE);
		activity.effectList.setAdapter(activity.onlineEffectAdapter);
		activity.filterList.setVisibility(View.INVISIBLE);
		activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.effect_top_divider).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.VISIBLE);
		activity.cameraController2.layoutPreviewArea();
		activity.showOptionsPanel();

		// The cast fails if flashButton2 does not hold an AnimationDrawable. That failure is
		// swallowed, and only the animation stop is skipped.
		try {
			AnimationDrawable animation = activity.flashAnimation;
			if (animation != null) {
				animation.stop();
			} else if (activity.flashButton2 != null) {
				AnimationDrawable btnAnim = (AnimationDrawable) activity.flashButton2.getDrawable();
				btnAnim.stop();
			}
		} catch (Exception ignored) {
		}
	}

	public static boolean isCapturing() {
		return isVideoMode;
	}

	/**
	 * Load sticker tab.
	 */
	public static void loadStickerTab(CameraPreviewActivity activity) {
		// Tab index defaults to 1. Any exception is swallowed, which can leave the views partly
		// switched.
		try {
			int clickIndex = PreferenceManager.getDefaultSharedPreferences(activity).getInt("sticker_tab_click_index", 1);
			activity.stickerTabAdapter.selectedIndex = clickIndex;
			activity.stickerTabAdapter.notifyDataSetChanged();
			activity.imagePaths.clear();

			if (clickIndex == 0) {
				activity.downloadedEffects.clear();
				// Entry 0 is always "delete", followed by the downloaded file names.
				activity.downloadedEffects.add("delete");
				File dir = new File(StoragePaths.getOnlineEffectDir());
				if (dir.exists() && dir.isDirectory()) {
					File[] files = dir.listFiles();
					if (files.length > 0) {
						for (int i = 0; i < files.length; i++) {
							File f = files[i];
							activity.downloadedEffects.add(f.getName());
						}
					}
				}

				// Pad the list with placeholders up to 20 items
				if (activity.downloadedEffects.size() < 20) {
					int missing = 20 - activity.downloadedEffects.size();
					for (int i2 = 0; i2 < missing; i2++) {
						activity.downloadedEffects.add("null");
					}
				}

				activity.downloadEffectAdapter.items = activity.downloadedEffects;
				activity.downloadEffectAdapter.notifyDataSetChanged();
				activity.settingsScroll.setVisibility(View.VISIBLE);
				activity.effectRecyclerView.setVisibility(View.GONE);
				activity.effectList.setVisibility(View.VISIBLE);
				activity.filterList.setVisibility(View.INVISIBLE);
				activity.diaryList.setVisibility(View.INVISIBLE);
				activity.colorRecycler.setVisibility(View.VISIBLE);
				activity.effectList.setAdapter(activity.downloadEffectAdapter);
				if (activity.effectOn) {
					try {
						for (int i3 = 0; i3 < activity.downloadedEffects.size(); i3++) {
							// Selects the first entry whose name contains the sticker name. The
							// early return also skips stickerAdapter.refresh() below.
							if (activity.stickerInfo != null && activity.downloadedEffects.get(i3).contains(activity.stickerInfo.name)) {
								activity.downloadEffectAdapter.selectedPosition = i3;
								activity.downloadEffectAdapter.notifyDataSetChanged();
								return;
							}
						}
					} catch (Exception unused) {
					}
				}
			} else if (clickIndex == 1) {
				activity.settingsScroll.setVisibility(View.VISIBLE);
				activity.effectRecyclerView.setVisibility(View.GONE);
				activity.effectList.setVisibility(View.VISIBLE);
				activity.filterList.setVisibility(View.INVISIBLE);
				activity.diaryList.setVisibility(View.INVISIBLE);
				activity.colorRecycler.setVisibility(View.VISIBLE);
				activity.effectList.setAdapter(activity.onlineEffectAdapter);
			} else if (clickIndex == 2) {
				activity.settingsScroll.setVisibility(View.VISIBLE);
				activity.effectRecyclerView.setVisibility(View.GONE);
				activity.effectList.setVisibility(View.VISIBLE);
				activity.filterList.setVisibility(View.INVISIBLE);
				activity.diaryList.setVisibility(View.INVISIBLE);
				activity.colorRecycler.setVisibility(View.VISIBLE);
				activity.effectList.setAdapter(activity.onlineFrameAdapter);
			} else if (clickIndex == 3) {
				activity.diaryList.setVisibility(View.VISIBLE);
				activity.settingsScroll.setVisibility(View.INVISIBLE);
				activity.effectRecyclerView.setVisibility(View.GONE);
				activity.effectList.setVisibility(View.INVISIBLE);
				// imagePaths was cleared above, so a missing diary_love folder leaves the adapter
				// empty.
				activity.outputFile = new File(StoragePaths.getStickerDir() + File.separator + "diary_love");
				if (activity.outputFile.exists() && activity.outputFile.isDirectory()) {
					activity.loadImagePaths(activity.outputFile.getAbsolutePath());
				}
				activity.stickerAdapter.selectable = false;
				activity.stickerAdapter.setItems(activity.imagePaths);
				activity.stickerAdapter.notifyDataSetChanged();
			}

			activity.stickerAdapter.refresh();
		} catch (Exception unused) {
		}
	}




    /**
     * Static so it can be called with any instance. It does nothing at all while
     * DisplayUtils.isAndroidRIssueFixActive returns true. All UI resets happen first, and the
     * camera switch itself is queued last.
     */
    public static void switchCamera(CameraPreviewActivity view, final int id) {
        if (!DisplayUtils.isAndroidRIssueFixActive(CameraApplication.appContext)) {
            isFirstLaunch = false;
            view.updateCameraIcons();
            if (view.isBeautyEnabled()) {
                view.hideMoreMenu();
            }
            view.hideCollageBackground();
            if (view.flashButton.isSelected()) {
                view.resetFlash();
            }
            if (view.exposureLockButton.isSelected()) {
                view.showExposureControls();
            }
            // This value is read before the switch is queued at the end, so it reflects the camera
            // in use when the method starts.
            if (view.glRender.useFrontCamera) {
                // This is a reference comparison. Only the exact first catalog entry is put aside
                // in colorListener and replaced by passthrough, so the other branch can restore it
                // later.
                if (view.filterListener != null && view.filterListener == ResourceCatalog.effects.get(0)) {
                    view.colorListener = view.filterListener;
                    view.applyFilterItem(new ResourceCatalog.EffectResource("none", -1, "none", "passthrough"));
                }
                PreferenceManager.getDefaultSharedPreferences(view).edit().putString("preference_front_flash", "front_flash_off").apply();
            } else if (view.colorListener != null) {
                view.applyFilterItem(view.colorListener);
            }
            // isFrontCamera is flipped on its own here and is not read from glRender, so the two
            // can only agree if every switch goes through this method.
            if (!view.isFrontCamera) {
                view.isFrontCamera = true;
                ImageButton btn = view.switchCameraButton;
                if (btn != null) {
                    btn.setImageResource(R.drawable.ic_switch_camera_sel);
                }
            } else {
                view.isFrontCamera = false;
                ImageButton btn2 = view.switchCameraButton;
                if (btn2 != null) {
                    btn2.setImageResource(R.drawable.ic_switch_camera);
                }
            }
            view.stopRecordingVideo();
            if (view.isWhiteBalanceStateOne()) {
                view.hideZoomBar();
            }
            view.switchCameraButton.setSelected(!view.switchCameraButton.isSelected());
            // Runs on the render thread, after the flash, exposure, filter and zoom state above
            // have been reset.
            view.glRender.queueRunnable(new CaptureResultRunnable(view, id));
        }
    }
    /**
     * This only has an effect while isFlashStateOne holds. The field is nulled so a later call
     * cannot cancel the same task twice.
     */
    public void cancelFocusTimer() {
        if (isFlashStateOne()) {
            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
            }
            countdownValue = 0;
        }
    }

    /**
     * Switches between photo and video mode, and needs RECORD_AUDIO. isAutoFocus2 marks a
     * recording in progress. Leaving video mode stops any recording. Entering video mode reaches
     * the block after onModeChanged, which starts recording at once, or stops it if the flag was
     * already set.
     */
    public final void toggleVideoRecording() {
        if (!PermissionUtils.d("android.permission.RECORD_AUDIO")) {
            requestMicrophonePermission();
            return;
        }
        if (isVideoMode) {
            if (isAutoFocus2) {
                glRender.stopRecording();
                enableMoreButton();
            }
            isAutoFocus2 = false;
            isVideoMode = false;
            isCapturing2 = false;
            isPaused = false;
            // 1.8 is the cutoff for the tall-screen icons: a ratio of 2.06 uses the _s8 drawable,
            // and 1.78 uses the standard one.
            if (screenRatio > 1.8) {
                shutterButton.setImageResource(R.drawable.ic_take_photo_s8);
            } else {
                shutterButton.setImageResource(R.drawable.ic_take_photo);
            }
            floatingButton.setImageResource(R.drawable.ic_take_photo);
            galleryThumbnail.setImageResource(R.drawable.selector_switch_video);
            // The flash button stays hidden while the front camera is in use.
            if (glRender.useFrontCamera) {
                flashButton2.setVisibility(View.INVISIBLE);
            } else {
                flashButton2.setVisibility(View.VISIBLE);
            }
            ratioButton.setVisibility(View.VISIBLE);
            effectButton2.setVisibility(View.GONE);
        } else {
            if (isExposureStateOne()) {
                cancelRecordTimer();
            }
            isVideoMode = true;
            if (screenRatio > 1.8) {
                shutterButton.setImageResource(R.drawable.ic_record_s8);
            } else {
                shutterButton.setImageResource(R.drawable.ic_record);
            }
            floatingButton.setImageResource(R.drawable.ic_record);
            galleryThumbnail.setImageResource(R.drawable.selector_switch_picture);
            ratioButton.setVisibility(View.GONE);
            effectButton2.setVisibility(View.VISIBLE);
        }
        // Called after the mode flags and icons have changed, so the controller sees the new
        // isVideoMode.
        cameraManager2.onModeChanged();
        if (isVideoMode) {
            if (isAutoFocus2) {
                isAutoFocus2 = false;
                if (cameraManager2 != null) {
                    cameraManager2.stopRecording();
                    enableMoreButton();
                }
                isCapturing2 = false;
                isPaused = false;
                if (shutterButton != null) {
                    if (screenRatio > 1.8) {
                        shutterButton.setImageResource(R.drawable.ic_record_s8);
                    } else {
                        shutterButton.setImageResource(R.drawable.ic_record);
                    }
                }
                if (floatingButton != null) {
                    floatingButton.setImageResource(R.drawable.ic_record);
                    return;
                }
                return;
            }
            isAutoFocus2 = true;
            if (shutterButton != null) {
                if (screenRatio > 1.8) {
                    shutterButton.setImageResource(R.drawable.ic_record_end_s8);
                } else {
                    shutterButton.setImageResource(R.drawable.ic_record_end);
                }
            }
            if (floatingButton != null) {
                floatingButton.setImageResource(R.drawable.ic_record_end);
            }
            if (isEncodingSupported) {
                if (glRender != null) {
                    // The callback is installed before startVideoRecording, so it gets the path of
                    // this recording. A null path is ignored. The 800 ms delay comes before the
                    // media-saved notice and the thumbnail reload.
                    glRender.saveCallback = new MediaNameUtils.PathCallback() {
                        public void onPath(final String path) {
                            if (path != null) {
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    public void run() {
                                        isSaving = true;
                                        AppVariant.scanFile(getApplicationContext(), path);
                                        loadLatestThumbnail();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The bottom bar is hidden while recording in pro,
                                                // food or night mode, and shown again here once the
                                                // file is saved.
                                                if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on")) {
                                                    bottomBar.setVisibility(View.VISIBLE);
                                                }
                                                findViewById(R.id.ll_video_time).setAlpha(1.0f);
                                                if (blinkAnimator != null) {
                                                    blinkAnimator.cancel();
                                                }
                                                loadLatestThumbnail();
                                            }
                                        });
                                    }
                                }, 800);
                            }
                        }
                    };
                }
                if (cameraManager2 != null) {
                    cameraManager2.startRecording();
                    disableMoreButton();
                }
                // Index 12 of settingValues holds the night setting, so the list needs at least 13
                // entries or get throws.
                if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on")) {
                    bottomBar.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            showMessageOnUiThread(getString(R.string.not_support_media_codec));
        }
    }
    /**
     * This only acts while isWhiteBalanceStateOne holds. It cancels any pending hide task, resets
     * barState to 0, and hides the exposure slider, both icons and the lock button.
     */
    public void hideZoomBar() {
        if (isWhiteBalanceStateOne()) {
            if (barHideTask != null) {
                barHideTask.cancel();
                barHideTask = null;
            }
            barState = 0;
            exposureSeekBar2.setVisibility(View.INVISIBLE);
            exposureIconLeft.setVisibility(View.INVISIBLE);
            exposureIconRight.setVisibility(View.INVISIBLE);
            if (exposureLockButton.isSelected()) {
                exposureLockButton.setVisibility(View.INVISIBLE);
            } else {
                exposureLockButton.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Starts or stops recording without changing the mode. The microphone permission is checked
     * only when starting, so a recording can always be stopped.
     */
    public final void toggleVideoCapture() {
        if (isAutoFocus2) {
            isAutoFocus2 = false;
            if (cameraManager2 != null) {
                cameraManager2.stopRecording();
                enableMoreButton();
            }
            if (shutterButton != null) {
                if (screenRatio > 1.8) {
                    shutterButton.setImageResource(R.drawable.ic_record_s8);
                } else {
                    shutterButton.setImageResource(R.drawable.ic_record);
                }
            }
            if (floatingButton != null) {
                floatingButton.setImageResource(R.drawable.ic_record);
                return;
            }
            return;
        }
        if (!PermissionUtils.d("android.permission.RECORD_AUDIO")) {
            requestMicrophonePermission();
            return;
        }
        isAutoFocus2 = true;
        if (shutterButton != null) {
            if (screenRatio > 1.8) {
                shutterButton.setImageResource(R.drawable.ic_record_end_s8);
            } else {
                shutterButton.setImageResource(R.drawable.ic_record_end);
            }
        }
        if (floatingButton != null) {
            floatingButton.setImageResource(R.drawable.ic_record_end);
        }
        // Without encoding support, the icons and flag above are already set, but only a message
        // is shown.
        if (isEncodingSupported) {
            if (glRender != null) {
                glRender.saveCallback = new MediaNameUtils.PathCallback() {
                    public void onPath(final String path) {
                        if (path != null) {
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                public void run() {
                                    isSaving = true;
                                    AppVariant.scanFile(getApplicationContext(), path);
                                    loadLatestThumbnail();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on")) {
                                                bottomBar.setVisibility(View.VISIBLE);
                                            }
                                            findViewById(R.id.ll_video_time).setAlpha(1.0f);
                                            if (blinkAnimator != null) {
                                                blinkAnimator.cancel();
                                            }
                                            loadLatestThumbnail();
                                        }
                                    });
                                }
                            }, 800);
                        }
                    }
                };
            }
            if (cameraManager2 != null) {
                cameraManager2.startRecording();
                disableMoreButton();
            }
            if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on")) {
                bottomBar.setVisibility(View.GONE);
                return;
            }
            return;
        }
        showMessageOnUiThread(getString(R.string.not_support_media_codec));
    }
    /**
     * This only acts while isFocusStateOne holds. Nulling autoHideTask also turns an
     * EffectPanelResetTask that has already been posted into a no-op.
     */
    public void cancelHideLabel() {
        if (isFocusStateOne()) {
            if (autoHideTask != null) {
                autoHideTask.cancel();
                autoHideTask = null;
            }
            countdownValue = 0;
        }
    }
    /**
     * Every Exception and Error is swallowed. If one step fails, the steps after it are skipped
     * without any notice. For example, a null adapter leaves the tone level saved but the
     * selections uncleared.
     */
    public final void resetBeauty() {
        try {
            if (this.effectOn) {
                this.resetStickers();
            }
            if (this.isRecording) {
                this.resetFilter();
            }
            this.resetFaceliftAndBigEyes();
            // The tone level is saved as 0 before setBeautyLevel(0), so the stored value and the
            // applied value agree.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_tone_level", 0).apply();
            this.setBeautyLevel(0);
            this.beautyButton2.setImageResource(R.drawable.selector_beauty);
            this.beautyLevelButton.setVisibility(View.INVISIBLE);
            this.onlineFrameAdapter.clearSelection();
            this.downloadEffectAdapter.clearSelection();

        } catch (Exception ignored) {
        } catch (Error ignored2) {
        }
    }
    /**
     * This only acts while isExposureStateOne holds. toggleVideoRecording calls it before entering
     * video mode.
     */
    public void cancelRecordTimer() {
        if (isExposureStateOne()) {
            if (focusHideTask != null) {
                focusHideTask.cancel();
                focusHideTask = null;
            }
            exposureState = 0;
        }
    }
    /**
     * Clears every sticker and filter selection and applies a passthrough effect. Both stored
     * effects are nulled, so a later switchCamera has nothing to restore.
     */
    public void resetStickers() {
        this.effectAdapter.resetSelection();
        this.onlineEffectAdapter.resetSelection();
        this.onlineFrameAdapter.clearSelection();
        this.downloadEffectAdapter.clearSelection();
        applyFilterItem(new ResourceCatalog.EffectResource("none", -1, "none", "passthrough"));
        effectOn = false;
        stickerButton.setImageResource(R.drawable.selector_sticker);
        if (filterListener != null) {
            filterListener = null;
        }
        if (colorListener != null) {
            colorListener = null;
        }
        if (CameraApplication.stickerSelected) {
            CameraApplication.stickerSelected = false;
        }
        // The sticker index, texture id and data are reset together while glRender.lock is held,
        // not one at a time. -1 marks "no sticker".
        if (glRender != null) {
            // Clears the active sticker from the frame processor
            synchronized (glRender.lock) {
                if (glRender.frameProcessor != null) {
                    FrameRenderer fp = (FrameRenderer) glRender.frameProcessor;
                    fp.stickerIndex = -1;
                    fp.stickerTextureId = -1;
                    fp.stickerData = null;
                    CameraApplication.stickerFrameEnabled = false;
                }
            }
        }
        // This clears the stored sticker-photo choice as well, so it does not come back on the
        // next launch.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("take_sticker_photo_to_prime", false)
                .apply();
        // setPackage limits the broadcast to receivers in this app, which then refresh the shutter
        // button state.
        sendBroadcast(new Intent("update_takephoto_btn_state").setPackage(getPackageName()));
    }

    /**
     * 更新美容等级的状态
     */
    public final void applyBeautyLevel(int level) {
        // Only the first true tab flag, as the tab listeners set them (isCapturing smooth,
        // isOrientationLocked tone, isRecordingVideo face lift, bigEyesSelected), is handled. All buttons of that row are reset to the unselected look
        // first, so exactly one ends up highlighted. A level outside 0 to 5 leaves none
        // highlighted but is still saved below.
        if (isCapturing) {
            skinNoneIcon.setImageResource(R.drawable.ic_beauty_none);
            skinNoneIcon.setColorFilter(Color.WHITE);
            blurContainer.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            skinLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            skinLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            skinLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            skinLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            skinLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            skinLevel1Text.setTextColor(Color.WHITE);
            skinLevel2Text.setTextColor(Color.WHITE);
            skinLevel3Text.setTextColor(Color.WHITE);
            skinLevel4Text.setTextColor(Color.WHITE);
            skinLevel5Text.setTextColor(Color.WHITE);
            switch (level) {
                case 0://美颜的None按钮，控制logo的颜色和背景
                    blurContainer.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinNoneIcon.setImageResource(R.drawable.ic_beauty_none_sel);
                    StringUtils.applyColorFilter(this, R.color.s2_accent_color, skinNoneIcon);
                    break;
                case 1:
                    skinLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, com.s.camera.v2.R.color.s2_accent_color, skinLevel1Text);
                    break;
                case 2:
                    skinLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, skinLevel2Text);
                    break;
                case 3:
                    skinLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, skinLevel3Text);
                    break;
                case 4:
                    skinLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, skinLevel4Text);
                    break;
                case 5:
                    skinLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, skinLevel5Text);
                    break;
            }
        } else if (isOrientationLocked) {
            toneNoneIcon.setImageResource(R.drawable.ic_beauty_none);
            toneNoneIcon.setColorFilter(Color.WHITE);
            optionsPanel.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            toneLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            toneLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            toneLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            toneLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            toneLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            toneLevel1Text.setTextColor(Color.WHITE);
            toneLevel2Text.setTextColor(Color.WHITE);
            toneLevel3Text.setTextColor(Color.WHITE);
            toneLevel4Text.setTextColor(Color.WHITE);
            toneLevel5Text.setTextColor(Color.WHITE);
            switch (level) {
                case 0:
                    optionsPanel.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneNoneIcon.setImageResource(R.drawable.ic_beauty_none_sel);
                    StringUtils.applyColorFilter(this, R.color.s2_accent_color, toneNoneIcon);
                    break;
                case 1:
                    toneLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, toneLevel1Text);
                    break;
                case 2:
                    toneLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, toneLevel2Text);
                    break;
                case 3:
                    toneLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, toneLevel3Text);
                    break;
                case 4:
                    toneLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, toneLevel4Text);
                    break;
                case 5:
                    toneLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, toneLevel5Text);
                    break;
            }
        } else if (isRecordingVideo) {
            faceliftNoneIcon.setImageResource(R.drawable.ic_beauty_none);
            faceliftNoneIcon.setColorFilter(Color.WHITE);
            faceLiftLevelNoneLayout.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            faceLiftLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            faceLiftLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            faceLiftLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            faceLiftLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            faceLiftLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            faceLiftLevel1Text.setTextColor(Color.WHITE);
            faceLiftLevel2Text.setTextColor(Color.WHITE);
            faceLiftLevel3Text.setTextColor(Color.WHITE);
            faceLiftLevel4Text.setTextColor(Color.WHITE);
            faceLiftLevel5Text.setTextColor(Color.WHITE);
            switch (level) {
                case 0:
                    faceLiftLevelNoneLayout.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceliftNoneIcon.setImageResource(R.drawable.ic_beauty_none_sel);
                    StringUtils.applyColorFilter(this, R.color.s2_accent_color, faceliftNoneIcon);
                    break;
                case 1:
                    faceLiftLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, faceLiftLevel1Text);
                    break;
                case 2:
                    faceLiftLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, faceLiftLevel2Text);
                    break;
                case 3:
                    faceLiftLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, faceLiftLevel3Text);
                    break;
                case 4:
                    faceLiftLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, faceLiftLevel4Text);
                    break;
                case 5:
                    faceLiftLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, faceLiftLevel5Text);
                    break;
            }
        } else if (bigEyesSelected) {
            bigEyesNoneIcon2.setImageResource(R.drawable.ic_beauty_none);
            bigEyesNoneIcon2.setColorFilter(Color.WHITE);
            bigEyesLevelNoneLayout.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            bigEyesLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            bigEyesLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            bigEyesLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            bigEyesLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            bigEyesLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            bigEyesLevel1Text.setTextColor(Color.WHITE);
            bigEyesLevel2Text.setTextColor(Color.WHITE);
            bigEyesLevel3Text.setTextColor(Color.WHITE);
            bigEyesLevel4Text.setTextColor(Color.WHITE);
            bigEyesLevel5Text.setTextColor(Color.WHITE);
            switch (level) {
                case 0:
                    bigEyesLevelNoneLayout.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesNoneIcon2.setImageResource(R.drawable.ic_beauty_none_sel);
                    StringUtils.applyColorFilter(this, R.color.s2_accent_color, bigEyesNoneIcon2);
                    break;
                case 1:
                    bigEyesLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, bigEyesLevel1Text);
                    break;
                case 2:
                    bigEyesLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, bigEyesLevel2Text);
                    break;
                case 3:
                    bigEyesLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, bigEyesLevel3Text);
                    break;
                case 4:
                    bigEyesLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, bigEyesLevel4Text);
                    break;
                case 5:
                    bigEyesLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    StringUtils.setTextColor(this, R.color.s2_accent_color, bigEyesLevel5Text);
                    break;
            }
        }

        // 保存级别
        if (isCapturing) {
            // The level is written before the four stored levels are read back below, so the value
            // just picked is applied together with the saved levels of the other three rows.
            // Without glRender the skin level is not saved, because the front or rear key cannot
            // be chosen.
            if (glRender != null) {
                if (glRender.useFrontCamera) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_front_beauty_level", level).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_rear_beauty_level", level).apply();
                }
            }
        } else if (isOrientationLocked) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_tone_level", level).apply();
        } else if (isRecordingVideo) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_facelift_level", level).apply();
        } else if (bigEyesSelected) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_bigeyes_level", level).apply();
        }

        // 控制美容等级，控制应用
        int skinLevel;
        if (glRender != null) {
            // 给美容等级
            if (glRender.useFrontCamera) {
                // Defaults differ by camera: front starts at level 5 and rear at 0 until a level
                // has been saved for that camera. Without glRender, skin beauty counts as 0.
                skinLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_front_beauty_level", 5);
            } else {
                skinLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_rear_beauty_level", 0);
            }
        } else {
            skinLevel = 0;
        }
        int modeLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_tone_level", 0);
        int faceliftLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_facelift_level", 0);
        int bigEyesLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_bigeyes_level", 0);

        // 先处理美容等级，要么0，要么 1,2,3,4,5
        if (skinLevel == 0) {
            skinBeautyOn = false;
            if (filterOn == false && effectOn == false) {
                // The button is hidden only if no filter or effect is on; the effect and tone
                // steps below may show it again.
                beautyLevelButton.setVisibility(View.INVISIBLE);
            }
            beautyLevel = 0;
        } else {
            // 在有美颜的时候，显示 美化 按钮
            skinBeautyOn = true;
            beautyLevelButton.setVisibility(View.VISIBLE);
            updateHdrState();
            beautyLevel = skinLevel;
        }
        // The level is passed on even when it is 0, which is how skin beauty is switched off in
        // the renderer.
        glRender.setBeautyLevel(this, skinLevel);

        // 美容滤镜的应用
        if (faceliftLevel == 0 && bigEyesLevel == 0) {//美型效果和大眼效果为0
            // The face-shape branch below does not clear currentEffectItem or currentMaskItem, so
            // once facelift and big eyes both return to 0 the remembered sticker or mask is
            // applied again here.
            if (currentEffectItem != null) {
                applyFilterItem(currentEffectItem);
                effectOn = true;
            } else if (currentMaskItem != null) {
                applyMaskItem(currentMaskItem);
                effectOn = true;
            } else if (currentBeautyItem != null) {
                // This is reached only when a beauty item was remembered and no sticker or mask
                // is. Entry 0 is applied and currentBeautyItem is cleared, so this reset runs once
                // per return to level 0.
                applyStickerItem(ResourceCatalog.beauties.get(0));
                effectOn = false;
                currentBeautyItem = null;
            }

            if (filterOn == false && skinBeautyOn == false) {
                beautyLevelButton.setVisibility(View.INVISIBLE);
            }
            if (effectOn == true) {
                beautyLevelButton.setVisibility(View.VISIBLE);
            }
        } else {//美型效果存在
            // Any nonzero facelift or big-eyes level counts as an active effect.
            effectOn = true;
            beautyLevelButton.setVisibility(View.VISIBLE);
            // 这里需要应用对手工调后的大眼和美型
            int beautyIndex = 0;
            // The face-shape resource is looked up by a name built from both levels. For example,
            // big eyes 2 and facelift 3 give "eyes2face3".
            String faceName = "eyes" + bigEyesLevel + "face" + faceliftLevel;//如eyes2face3
            for (int index = 0; index < ResourceCatalog.beauties.size(); index++) {
                ResourceCatalog.BeautyResource beauty = ResourceCatalog.beauties.get(index);
                if (beauty.name.equals(faceName)) {
                    // There is no break, so when several entries share the name the last one wins.
                    // When none matches, beautyIndex stays 0 and entry 0 is applied.
                    beautyIndex = index;//获取美型效果索引
                }
            }

            applyStickerItem(ResourceCatalog.beauties.get(beautyIndex));//应用美型效果

            // A face-shape item is applied in place of any sticker, so every sticker list drops
            // its selection and the sticker button and CameraApplication.stickerApplied show none.
            // The remembered effect item itself is kept.
            effectAdapter.resetSelection();
            onlineEffectAdapter.resetSelection();
            onlineFrameAdapter.clearSelection();
            downloadEffectAdapter.clearSelection();
            stickerButton.setImageResource(R.drawable.selector_sticker);
            CameraApplication.stickerApplied = false;
        }

        // This is the last step that touches effectStateButton. With tone at 0, the button is
        // hidden only when filter, effect and skin beauty are all off; any nonzero tone forces it
        // visible.
        if (modeLevel == 0) {
            if (filterOn == false && effectOn == false && skinBeautyOn == false) {
                beautyLevelButton.setVisibility(View.INVISIBLE);
            }
            toneLevel = 0;
        } else {
            beautyLevelButton.setVisibility(View.VISIBLE);
            toneLevel = modeLevel;
        }
        // Tone level 0 is passed on as well, to switch tone off.
        glRender.setToneLevel(modeLevel);

        // The beauty button shows its selected icon while any of the four levels is nonzero.
        if (skinLevel == 0 && modeLevel == 0 && faceliftLevel == 0 && bigEyesLevel == 0) {
            beautyButton2.setImageResource(R.drawable.selector_beauty);
        } else {
            beautyButton2.setImageResource(R.drawable.selector_beauty_slt);
        }

        // 这几个指示器也需要响应
        if (skinLevel == 0) {
            beautyIndicator.setVisibility(View.INVISIBLE);
        } else {
            beautyIndicator.setVisibility(View.VISIBLE);
        }

        if (modeLevel == 0) {
            toneIndicator.setVisibility(View.INVISIBLE);
        } else {
            toneIndicator.setVisibility(View.VISIBLE);
        }

        if (faceliftLevel == 0) {
            faceLiftPointView.setVisibility(View.INVISIBLE);
        } else {
            faceLiftPointView.setVisibility(View.VISIBLE);
        }

        if (bigEyesLevel == 0) {
            bigEyesIndicator.setVisibility(View.INVISIBLE);
        } else {
            bigEyesIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void resetFilter() {
        // 重置filter列表
        filterAdapter.highlightIndex = 2;
        filterAdapter.notifyDataSetChanged();
        // 不应用任何滤镜
        FilterType filterType = FilterType.NONE;
        glRender.setFilterType(filterType);
        // 恢复滤镜按钮
        filterOn = false;
        filterButton.setImageResource(R.drawable.selector_filter);
        boolean take_filter_photo_to_prime = false;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_filter_photo_to_prime", take_filter_photo_to_prime).apply();
        // setPackage limits the broadcast to receivers in this app. apply() updates the in-memory
        // preference at once, so a receiver reading take_filter_photo_to_prime sees false.
        sendBroadcast(new Intent("update_takephoto_btn_state").setPackage(getPackageName()));
        // Both are set to null rather than FilterType.NONE, so code reading them must handle a
        // missing filter.
        savePath = null;
        currentFilterType = null;
    }

    /**
     * Only the stored levels change here. The renderer and buttons keep their state until
     * applyBeautyLevel runs and reads these keys back.
     */
    public final void resetFaceliftAndBigEyes() {
        //恢复默认美型
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_facelift_level", 0).apply();
        //恢复默认大眼
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_bigeyes_level", 0).apply();
    }

    public final void requestCameraPermissions() {
        try {
            // From Android 13 the "STORAGE_13" group is requested in place of "STORAGE"; the two
            // branches are otherwise identical.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                String[] permissions = {"CAMERA", "STORAGE_13"};
                PermissionUtils permissionUtils = new PermissionUtils(permissions);
                // The handler passed in is cast to RequestAgainHandler and told to proceed with
                // true at once. The cast throws if a handler of another type arrives.
                permissionUtils.f = new PermissionUtils.c_2() {
                    @Override
                    public void a(@NonNull UtilsTransActivity activity, @NonNull PermissionUtils.c_2.a callback) {
                        ((RequestAgainHandler) callback).proceed(true);
                    }
                };
                permissionUtils.g = new PermissionUtils.a() {
                    @Override
                    public void b(List<String> permanentDeniedPermissions, List<String> deniedPermissions) {
                        // Permanently denied permissions lead to the denial dialog, with a toast
                        // as fallback if showing the dialog throws. Permissions denied only this
                        // time close the activity instead.
                        if (!permanentDeniedPermissions.isEmpty()) {
                            try {
                                GraphicsHelper.showCameraPermissionDeniedDialog();
                            } catch (Exception e) {
                                ToastUtils.makeText(CameraPreviewActivity.this, getResources().getString(R.string.camera_permission_denied_forever_message), Toast.LENGTH_SHORT).show();
                            }
                        } else
                            try {
                                finish();
                            } catch (Exception e) {

                            }
                    }

                    // A grant needs no action here.
                    @Override
                    public void a(List<String> permissionGranted) {

                    }
                };
                permissionUtils.h = new PermissionUtils.e_2() {
                    @Override
                    public void a(Activity activity) {
                        // FLAG_FULLSCREEN is added to the window of the activity passed in.
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                };
                permissionUtils.f();
            } else {
                String[] permissions = {"CAMERA", "STORAGE"};
                PermissionUtils permissionUtils = new PermissionUtils(permissions);
                permissionUtils.f = new PermissionUtils.c_2() {
                    @Override
                    public void a(@NonNull UtilsTransActivity activity, @NonNull PermissionUtils.c_2.a callback) {
                        ((RequestAgainHandler) callback).proceed(true);
                    }
                };
                permissionUtils.g = new PermissionUtils.a() {
                    @Override
                    public void b(List<String> permanentDeniedPermissions, List<String> deniedPermissions) {
                        if (!permanentDeniedPermissions.isEmpty()) {
                            try {
                                GraphicsHelper.showCameraPermissionDeniedDialog();
                            } catch (Exception e) {
                                ToastUtils.makeText(CameraPreviewActivity.this, getResources().getString(R.string.camera_permission_denied_forever_message), Toast.LENGTH_SHORT).show();
                            }
                        } else
                            try {
                                finish();
                            } catch (Exception e) {

                            }
                    }

                    @Override
                    public void a(List<String> permissionGranted) {

                    }
                };
                permissionUtils.h = new PermissionUtils.e_2() {
                    @Override
                    public void a(Activity activity) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                };
                permissionUtils.f();
            }
        } catch (Exception e) {
            // Any exception while setting up the request ends in the same toast, and a failure of
            // the toast itself is ignored.
            try {
                ToastUtils.makeText(this, getResources().getString(R.string.camera_permission_denied_forever_message), Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
            }
        }
    }

    public final void hideCollageBackground() {
        // rl_collage_bg must exist in the current layout, or getVisibility fails on a null view.
        View bgCollage = findViewById(R.id.rl_collage_bg);
        if (bgCollage.getVisibility() == View.VISIBLE) {
            // settingValues must hold at least 13 entries. The bottom bar is brought back only in
            // pro, food or "night_on" mode, and only when the collage background was showing.
            if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on"))
                bottomBar.setVisibility(View.VISIBLE);
            bgCollage.setVisibility(View.GONE);
        }

        // This runs whether or not the collage background was visible.
        hideBottomLayout();
    }

    public final void hideOptionsPanel() {
        if (isRecording) {
            if (isFlashStateOne())
                cancelFocusTimer();
            if (filterLayout != null)
                filterLayout.setVisibility(View.VISIBLE);
            faceLiftLevelNoneLayout.animate().setDuration(250L).translationY(DisplayUtils.getScreenHeight());
            faceLiftLevelNoneLayout.setVisibility(View.GONE);
            isRecording = false;
            if (colorTemperatureButton.isSelected())
                findViewById(R.id.sb_color_temperature).setVisibility(View.VISIBLE);
            if (isFoodOn())
                colorTemperatureButton.setVisibility(View.VISIBLE);
            else
                beautyButton2.setVisibility(View.VISIBLE);
            // Exposure controls come back only for the front camera with the flash button
            // selected. The lock button stays hidden in that state.
            if (glRender != null && glRender.useFrontCamera && flashButton != null && flashButton.isSelected()) {
                exposureSeekBar2.setVisibility(View.VISIBLE);
                exposureLockButton.setVisibility(View.INVISIBLE);
                exposureIconLeft.setVisibility(View.VISIBLE);
                exposureIconRight.setVisibility(View.VISIBLE);
            }
            filterButton.setVisibility(View.VISIBLE);
            galleryThumbnail.setVisibility(View.VISIBLE);
            // The sticker button stays hidden while isAutoFocusing is set or food mode is on.
            if (isAutoFocusing || isFoodOn())
                stickerButton.setVisibility(View.INVISIBLE);
            else
                stickerButton.setVisibility(View.VISIBLE);
            galleryButton.setVisibility(View.VISIBLE);
            if (isCollageEnabled && settingsButton != null)
                settingsButton.setVisibility(View.VISIBLE);
            cameraPanel.setVisibility(View.INVISIBLE);
            filterPanel.setVisibility(View.INVISIBLE);
            randomFilterButton.setVisibility(View.INVISIBLE);
            // Any running shutter animation is cancelled first, so a half-finished lift cannot
            // keep running against this return. fadeOutListener then replaces fadeInListener.
            shutterButton.animate().cancel();
            // translationY 0 and scale 1 undo the 0.9 scale and the lift applied in
            // showOptionsPanel.
            shutterButton.animate().setListener(fadeOutListener).translationY(0.0F).scaleX(1.0F).scaleY(1.0F).setDuration(250L).start();
            progressBar.animate().setListener(fadeOutListener).translationY(0.0F).scaleX(1.0F).scaleY(1.0F).setDuration(250L).start();
            timerText.animate().translationY(0.0F).setDuration(250L).start();
            galleryButton.animate().translationY(0.0F).setDuration(0L).start();
            stickerAdapter.refresh();
            updateFilterLayoutOffset();
        }
    }

    public void resetColorTemperature() {
        this.colorTemperatureButton.setSelected(false);
        this.colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature);
        ((ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature)).setVisibility(View.INVISIBLE);
    }

    public final void requestMicrophonePermission() {
        try
        {
            PermissionUtils permissionUtils = new PermissionUtils(new String[]{"MICROPHONE"});
            permissionUtils.f = (activity, explain) ->
            {
                // When a rationale is needed, the request is repeated instead of being dropped.
                explain.proceed(true);
            };
            permissionUtils.g = new PermissionUtils.a() {
                @Override
                public void b(List<String> denied, List<String> fullDenied)
                {
                    // The forever-denied dialog is shown only when some permission was actually
                    // denied.
                    if(!denied.isEmpty())
                    {
                        try
                        {
                            // The dialog is attached to the top activity, since the permission
                            // screen may be above this one. If there is no top activity, nothing
                            // is shown.
                            Activity topAct = AppContextHolder.getTopActivity();
                            if(topAct != null)
                            {
                                new AlertDialog.Builder(topAct).setTitle(android.R.string.dialog_alert_title).setMessage(R.string.microphone_permission_denied_forever_message)
                                        .setPositiveButton(android.R.string.ok, new DialogPositiveClick())
                                        .setNegativeButton(android.R.string.cancel, new DialogNegativeClick())
                                        .setCancelable(false).create().show();
                            }
                        }
                        catch (Exception e)
                        {
                            // If building the dialog throws, the same message is shown as a toast
                            // instead.
                            AppCompatActivity c = CameraPreviewActivity.this;
                            ToastUtils.makeText(c, c.getResources().getString(R.string.microphone_permission_denied_forever_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void a(List<String> allGranted)
                {
                }
            };
            // The permission window is kept fullscreen to match the camera screen.
            permissionUtils.h = (act) ->
            {
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            };
            permissionUtils.f();
        }
        catch (Exception e)
        {
            try
            {
                ToastUtils.makeText(this, getResources().getString(R.string.microphone_permission_denied_forever_message), Toast.LENGTH_SHORT).show();
            }
            catch (Exception e_)
            {}
        }
    }

    public void turnOffFoodMode() {
        if(stickerButton != null)
            stickerButton.setVisibility(View.VISIBLE);
        foodModeOn = false;
        restoreFlashMode();
        restoreFlashMode();
        colorTemperatureButton.setVisibility(View.INVISIBLE);
        beautyButton2.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        resetColorTemperature();
        // Indices into settingValues are fixed slots: 1 is HDR, 8 is tilt shift, 9 is noise
        // reduction, 10 is food mode and 12 is night. The list must hold at least 13 entries, and
        // MoreAdapter must be notified after each change so the menu redraws.
        settingValues.set(10, "food_off");
        moreAdapter.notifyDataSetChanged();
        glRender.setWhiteBalance(false);

        if (isTiltShiftOn()) {
            turnOffTiltShift();
        } else if (isTiltLineShiftOn()) {
            turnOffTiltShift();
        }
    }

    public final void showOptionsPanel() {
        if (!isRecording) {
            hideAllPanels();
            hideZoomBar();
            if (filterLayout != null)
                filterLayout.setVisibility(View.INVISIBLE);
            faceLiftLevelNoneLayout.setVisibility(View.VISIBLE);
            faceLiftLevelNoneLayout.animate().setDuration(250L).translationY(0.0F);
            isRecording = true;
            if (colorTemperatureButton.isSelected())
                findViewById(R.id.sb_color_temperature).setVisibility(View.INVISIBLE);
            colorTemperatureButton.setVisibility(View.INVISIBLE);
            beautyButton2.setVisibility(View.INVISIBLE);
            filterButton.setVisibility(View.INVISIBLE);
            galleryThumbnail.setVisibility(View.INVISIBLE);
            stickerButton.setVisibility(View.INVISIBLE);
            galleryButton.setVisibility(View.INVISIBLE);
            settingsButton.setVisibility(View.INVISIBLE);
            if (glRender != null && glRender.useFrontCamera && flashButton != null && flashButton.isSelected()) {
                exposureSeekBar2.setVisibility(View.INVISIBLE);
                exposureLockButton.setVisibility(View.INVISIBLE);
                exposureIconLeft.setVisibility(View.INVISIBLE);
                exposureIconRight.setVisibility(View.INVISIBLE);
            }
            // Lift the shutter controls above the options panel; the distance depends on the screen's aspect ratio
            float height = ((double)screenRatio) > 2.05 ? (DisplayUtils.hasNavigationBar(this) && DisplayUtils.ready ? DensityUtils.dpToPx(162.0f) : DensityUtils.dpToPx(152.0f)) : (((double)screenRatio) > 1.9 && ((double)screenRatio) <= 2.05 ? (DisplayUtils.hasNavigationBar(this) && DisplayUtils.ready ? DensityUtils.dpToPx(162.0f) :(DisplayUtils.ready ? DensityUtils.dpToPx(152.0f) : DensityUtils.dpToPx(181.0f))) : (((double)screenRatio) > 1.8  ? (DisplayUtils.ready ? DensityUtils.dpToPx(163.0f):DensityUtils.dpToPx(117.0f)) :(((double)screenRatio) > 1.6  ? DensityUtils.dpToPx(172.0f): ( ((double)screenRatio) > 1.52 ? DensityUtils.dpToPx(180.0f) : DensityUtils.dpToPx(190.0f)))));
            // The offset is negative so the controls move up. With a navigation bar, its height is
            // subtracted too, so the controls also clear the bar.
            float offset = -height;
            if (DisplayUtils.hasNavigationBar(this))
                offset -= (float) AppContextHolder.getNavigationBarHeight();
            // This cancels a hide animation that may still be in progress, so the lift starts from
            // a consistent state.
            shutterButton.animate().cancel();
            shutterButton.animate().setListener(fadeInListener).translationY(offset).scaleX(0.9F).scaleY(0.9F).setDuration(250L).start();
            // The highlight is cleared, and invalidate forces a redraw because the flag alone does
            // not trigger one.
            shutterButton.showRing = false;
            shutterButton.invalidate();
            progressBar.animate().setListener(fadeInListener).translationY(offset).scaleX(0.9F).scaleY(0.9F).setDuration(250L).start();
            timerText.animate().translationY(offset).setDuration(250L).start();
            // When effectButton is showing, the gallery button goes a further 45dp up so the two
            // do not overlap.
            if (randomFilterButton.getVisibility() == View.VISIBLE)
                galleryButton.animate().translationY(offset - DensityUtil.dpToPx(this, 45.0F)).setDuration(0L).start();
            else
                galleryButton.animate().translationY(offset).setDuration(0L).start();
            // A duration of 0 makes the auxiliary layout jump to the offset instead of animating.
            findViewById(R.id.filter_auxiliary_layout).animate().translationY(offset).setDuration(0L).start();
        }
    }

    public final void updateHdrState() {
        // HDR is shown as unusable in video mode or when unsupported. Otherwise it is reset to
        // off, never to on. The null checks allow this to be called before the list or adapter
        // exists.
        if (isVideoMode) {
            if (settingValues != null) {
                settingValues.set(1, "hdr_useless");
            }
        } else if (isFeatureEnabled()) {
            if (settingValues != null) {
                settingValues.set(1, "hdr_off");
            }
        } else {
            if (settingValues != null) {
                settingValues.set(1, "hdr_useless");
            }
        }
        if (moreAdapter != null) {
            moreAdapter.notifyDataSetChanged();
        }
    }

    public final void startTimer() {
        // In this state a press cancels the running timer instead of starting a new one. The toast
        // only appears when cameraManager2 exists, and a toast failure is ignored.
        if (isBeautyEnabled()) {
            cancelRecordTimer();
            if(cameraManager2 != null)
            {
                try
                {
                    ToastUtils.makeText(this, getResources().getString(R.string.cancelled_timer), Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {}
            }
        } else {
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String string = defaultSharedPreferences.getString("preference_timer", "0");
            long nSecondsToCapture2 = 0L;
            try {
                // The preference holds whole seconds, so "5" gives 5000 ms. A value that does not
                // parse keeps 0, and the photo is taken at once.
                nSecondsToCapture2 = Integer.parseInt(string) * 1000L;
            } catch (NumberFormatException ex) {
            }
            if (nSecondsToCapture2 == 0L) {
                takePicture();
            } else {
                // exposureState is volatile because the countdown task runs on the Timer thread.
                // It is set to 1 only when a delayed capture is scheduled.
                exposureState = 1;
                // lastTapTime holds the absolute time in milliseconds when the countdown ends, not
                // the time of the tap.
                recordStartTime = System.currentTimeMillis() + nSecondsToCapture2;
                // The scheduled task is kept in focusHideTask, so the pending capture stays
                // reachable after scheduling.
                animationTimer.schedule(focusHideTask = new PreviewTimerTask(this), nSecondsToCapture2);
            }
        }
    }

    public final void resetFlash() {
        // Exposure is unlocked first, so the reset below is not held by a locked exposure.
        if (exposureLockButton.isSelected()) {
            showExposureControls();
        }
        CameraController.ExposureRange exposureRange = cameraManager2.cameraController.getExposureRange();
        if (exposureRange != null) {
            // The seek bar progress is offset by -minValue. With a range of -12..12 this sets
            // progress 12, which corresponds to compensation 0. If the range is null, only an
            // error toast is shown, but the flash and exposure controls below are still reset and
            // hidden.
            exposureSeekBar2.setProgress(-exposureRange.minValue);
        } else {
            try {
                ToastUtils.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        flashButton.setSelected(false);
        flashButton.setImageResource(R.drawable.ic_flash_off);
        flashButton.setColorFilter(Color.WHITE);
        exposureSeekBar2.setVisibility(View.INVISIBLE);
        exposureLockButton.setVisibility(View.INVISIBLE);
        exposureIconLeft.setVisibility(View.INVISIBLE);
        exposureIconRight.setVisibility(View.INVISIBLE);
    }

    /**
     * The zoom flags are exclusive per camera. Both cameras go back to 1x, and the icons are
     * changed to match.
     */
    public final void updateCameraIcons() {
        isLayoutReady2 = true;
        isProModeActive = false;
        showEffectButton = false;
        bigEyesNoneIcon.setImageResource(R.drawable.ic_rear_camera_faous_1x);
        isOrientationLocked = true;
        isCapturing = false;
        frontZoomIcon.setImageResource(R.drawable.ic_front_camera_faous_1x);
    }

    public final void hideMoreMenu() {
        // The bottom bar is used by pro, food and night modes, so it is shown again when one of
        // them is active.
        if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on"))
            bottomBar.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_more).setVisibility(View.GONE);
        this.moreButton.setSelected(false);
        this.moreButton.setImageResource(R.drawable.ic_more);
        this.moreButton.setColorFilter(Color.WHITE);
    }

    public void openPictureReview(String imageLocation) {

        // The review opens only when review is enabled or collage is on, galleryPending is set,
        // and the third-party photo flag is off.
        if ((PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_review_pictures", false)
                || isCollageEnabled) && galleryPending && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("deal_with_third_party_camera_photo", false)) {
            try {
                int orientation = cameraController2.orientation;
                Intent popupIntent = new Intent(this, ShowPictureActivity.class);

                popupIntent.putExtra("saved_image_file", imageLocation);
                popupIntent.putExtra("saved_image_rotation", orientation);
                // CLEAR_TOP brings back an existing ShowPictureActivity in the task instead of
                // stacking a second one.
                popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(popupIntent);
                overridePendingTransition(R.anim.activity_in, 0);

            } catch (Exception e) {
            }
        }
    }

    public void turnOffNoiseReduction() {
        isAutoFocusing = false;
        settingValues.set(9, "reduction_off");
        GLRender renderer = cameraManager2.render;
        // Slot 0 goes back to the "none" filter that the renderer starts with.
        renderer.filterGroup.replaceFilter(FilterFactory.getGLFilter(FilterType.NONE), 0);
        // The sticker button stays hidden in pro mode.
        if (!isProModeOn() && stickerButton != null)
            stickerButton.setVisibility(View.VISIBLE);
    }

    public void setGalleryBlink(boolean flag) {
        // The work is posted to the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CircleImageView view = findViewById(R.id.civ_gallery);
                if (flag) {
                    faceliftSelected = false;
                    // The animator is created once and reused. It pulses alpha 200 to 63 and back,
                    // taking 500 ms each way, so one full cycle is 1 s.
                    if (galleryFlashAnimator == null) {
                        galleryFlashAnimator = ValueAnimator
                                .ofInt(Color.argb(200, 255, 255, 255), Color.argb(63, 255, 255, 255));
                        galleryFlashAnimator.setEvaluator(new ArgbEvaluator());
                        galleryFlashAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        galleryFlashAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        galleryFlashAnimator.setDuration(500);
                    }
                    galleryFlashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // MULTIPLY with a white colour of lower alpha dims the thumbnail in
                            // step with the pulse.
                            view.setColorFilter((int) animation.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);
                        }
                    });
                    galleryFlashAnimator.start();
                } else {
                    // Stopping only cancels an animator that was created. galleryBlinkStopped
                    // records that a stop was requested.
                    if (galleryFlashAnimator != null) {
                        faceliftSelected = true;
                        galleryFlashAnimator.cancel();
                    }
                }
                view.setColorFilter(null);
            }
        });
    }

    public void turnOffTiltShift() {
        if (isFoodOn()) {
            // The tilt-shift preference is cleared only while food mode is on. The slot and both
            // the circular and linear tilt-shift are turned off in every case.
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putBoolean("preference_color_temperature_tilt_shift", false);
            edit.apply();
        }
        settingValues.set(8, "tilt_shift_off");
        cameraManager2.setTiltShiftCircle(false);
        cameraManager2.setTiltShiftLinear(false);
    }

    /**
     * Every call resets the selection to smoothing and returns the pager to its first page.
     */
    public void setBeautyLevel(int level) {
        smoothSelected = true;
        canSwitchMode = false;
        bigEyesSelected = false;
        isSwitchingCamera = false;
        // Level 0 turns beauty off. The level button is hidden only if neither beautyEnabled nor
        // beautyOn still needs it.
        if (level == 0) {
            skinBeautyOn = false;
            if (beautyButton2 != null) {
                beautyButton2.setImageResource(R.drawable.selector_beauty);
            }
            if (!filterOn && !effectOn) {
                if (beautyLevelButton != null) {
                    beautyLevelButton.setVisibility(View.INVISIBLE);
                }
            }
            this.beautyLevel = 0;
            if (smoothSelected) {
                beautySmoothIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
                beautySmoothIcon.setColorFilter(this.getResources().getColor(R.color.s2_accent_color));
                beautySmoothLabel.setTextColor(this.getResources().getColor(R.color.s2_accent_color));
            } else {
                beautySmoothIcon.setImageResource(R.drawable.ic_beauty_smooth);
                beautySmoothIcon.setColorFilter(Color.WHITE);
                beautySmoothLabel.setTextColor(Color.WHITE);
            }
        } else {
            skinBeautyOn = true;
            if (beautyButton2 != null) {
                beautyButton2.setImageResource(R.drawable.selector_beauty_slt);
            }
            if (beautyLevelButton != null) {
                beautyLevelButton.setVisibility(View.VISIBLE);
            }
            updateHdrState();
            this.beautyLevel = level;
            if (smoothSelected) {
                beautySmoothIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
                beautySmoothIcon.setColorFilter(this.getResources().getColor(R.color.s2_accent_color));
                beautySmoothLabel.setTextColor(this.getResources().getColor(R.color.s2_accent_color));
            }
        }
        refreshBeautyTabs();
        beautyPager.setCurrentItem(0);
        // The level is applied and saved only when glRender exists. It is saved under separate
        // keys for the front and rear cameras, so each camera keeps its own level.
        if (glRender != null) {
            glRender.setBeautyLevel(this, level);
            if (glRender.useFrontCamera) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_front_beauty_level", level).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_rear_beauty_level", level).apply();
            }
        }
    }

    public final void hideBottomLayout() {
        // This acts only while the collage bar is visible. The bottom bar is brought back for the
        // modes that use it.
        if(collageBar != null && collageBar.getVisibility() == View.VISIBLE)
        {
            if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on"))
                bottomBar.setVisibility(View.VISIBLE);
            collageBar.setVisibility(View.GONE);
        }
    }

    /**
     * 切换拼图布局
     *
     * @param layout 1x2 1x3 2x1 2x2 3x1 3x3
     */
    public void applyCollage(String layout) {
        // setPackage restricts the broadcast to receivers in this app.
        if (CameraApplication.scenesEffectOn) {
            sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode").setPackage(getPackageName()));
        }
        if (isHdrOn()) {
            updateHdrState();
        }
        int collageType;
        switch (layout) {
            case "1x2":
                collageType = 1;
                break;
            case "1x3":
                collageType = 4;
                break;
            case "2x1":
                collageType = 2;
                break;
            case "2x2":
                collageType = 3;
                break;
            case "3x1":
                collageType = 5;
                break;
            case "3x3":
                collageType = 6;
                break;
            default:
                collageType = 0;
                break;
        }
        // An unknown layout gives type 0. That type is never pushed to the controllers, but the
        // activity still enters collage mode with mask 0.
        if (collageType != 0) {
            if (isCollageEnabled) {
                cameraManager2.setCollageLayout(collageType);
            }
            collageController.setCollageMode(collageType);
        }
        // 拼图模式下使用 4x3 比例
        if (!isCollageEnabled) {
            // The order matters. setCaptureRatio clears collage mode when isCollageEnabled is
            // true, so the flag must be set only after this call. Here collageType is passed as
            // the mask, because cameraManager2 was not given the layout above.
            setCaptureRatio("4x3", collageType);
            isCollageEnabled = true;
        }
        collageIndicator.setVisibility(View.VISIBLE);
        // The flash is greyed out and made unclickable only after setCaptureRatio has run.
        // setCaptureRatio calls refreshFlashButton, which would otherwise make it clickable again.
        if (flashButton2 != null) {
            flashButton2.setImageResource(R.drawable.ic_flash_useless);
            flashButton2.setColorFilter(0xFF9D9D9D);
            flashButton2.setClickable(false);
            getWindow().getDecorView().postDelayed(new DelayedFlashRunnable(this), 700);
        }
        // The bottom bar stays visible in collage mode when food, pro or night mode is on.
        if (isFoodOn() || isProModeOn() || settingValues.get(12).equals("night_on")) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        // In settingValues, index 11 holds the collage state, 12 the night state and 7 the
        // vignette state. MoreAdapter must be notified after each change.
        settingValues.set(11, "collage_on");
        moreAdapter.notifyDataSetChanged();
    }

    public void disableVignette() {
        settingValues.set(7, "vignette_off");
        glRender.setVignette(false);
        if (vignetteSeekBar != null) {
            vignetteSeekBar.setVisibility(View.GONE);
        }
        moreAdapter.notifyDataSetChanged();
    }

    public final void exitCollageMode() {
        if (isCollageEnabled) {
            setCaptureRatio("4x3", 0);
            ratioButton.setImageResource(R.drawable.ic_ratio_4x3);
            sendBroadcast(new Intent("update_4x3_btn_state").setPackage(getPackageName()));
            settingsButton.setVisibility(View.INVISIBLE);
            refreshFlashButton();
        }
    }

    public void hideCameraControls() {
        if (switchCameraButton != null) switchCameraButton.setVisibility(View.GONE);
        if (moreButton != null)
            moreButton.setVisibility(View.INVISIBLE);

        if (beautyButton != null) {
            beautyButton.setVisibility(View.GONE);
        }
        // In both show and hide, the ad container is set GONE only when neither "is_remove_ad" nor
        // "is_prime_month" is set.
        boolean isRemoveAdState = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false);
        boolean isShowImgAd = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false);

        if (!isRemoveAdState && !isShowImgAd) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
        // showEffectButton decides whether the effect button or the ratio button is toggled. The
        // other one is left as it is.
        if (showEffectButton) {
            if (effectButton != null) {
                effectButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (ratioButton != null)
                ratioButton.setVisibility(View.INVISIBLE);
        }
        hideZoomBar();
    }

    public void applyBeautyLevel2(int mode) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int value = 0;
        int dpValue = defaultSharedPreferences.getInt("preference_rear_beauty_level", 0);   //后置美颜默认值0
        int defaultValue = defaultSharedPreferences.getInt("preference_front_beauty_level", 5);   //前置美颜默认值5
        switch (mode) {
            // Modes 10001 and 10003 use the rear level (default 0) and 10002 uses the front level
            // (default 5). 10004 gives 5 only on the front camera. Any other mode, including
            // 10005, sets 0.
            case 10001:
            case 10003:
                value = dpValue;
                break;
            case 10002:
                value = defaultValue;
                break;
            case 10004:
                if (glRender != null && glRender.useFrontCamera) {
                    value = 5;
                }
                break;
            default:
                break;
        }
        setBeautyLevel(value);
    }

    /**
     * 隐藏长按显示的提示语
     */
    public final void hideLongPressTip() {
        if (longPressTipText != null)
            longPressTipText.setVisibility(View.GONE);
    }


    public void refreshBeautyState() {
        if (glRender != null) {
            if (!glRender.useFrontCamera) {  //如果是后置摄像头
                effectOn = true;
                // On the rear camera with beauty or the logo on, mode 10005 falls to the default
                // case and sets level 0.
                if (!filterOn && !skinBeautyOn) {
                    applyBeautyLevel2(10003);
                } else {
                    applyBeautyLevel2(10005);
                }
            } else {
                applyBeautyLevel2(10002);
            }
        }
    }

    public final void applyStickerItem(ResourceCatalog.BeautyResource stickerBean) {
        selectedSticker = stickerBean;
        selectedFilter = null;
        stickerInfo = null;
        selectedEffect = null;
        // Sticker and filter effects load from the local effect directory, while masks load from
        // the online directory.
        EffectTask filter = createEffectFilter(stickerBean.index, StoragePaths.getLocalEffectDir() + File.separator + stickerBean.fileName);
        filter.callback = this;
        if (renderController != null) {
            currentEffect = filter;
            filter.setRotation(orientationTracker.getOrientation());
            renderController.submit(currentEffect);
        }
        // The effect level is capped at 5 before it reaches the renderer. No lower bound is
        // applied.
        if (effectLevel > 5) {
            effectLevel = 5;
        }
        RenderController controller = renderController;
        if (controller != null && controller.render != null) {
            controller.render.setModeLevel(effectLevel);
        }
    }

    public final void updateFilterLayoutOffset() {
        if (!isRecording) {
            RelativeLayout.LayoutParams bottomBarLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.bottom_bar).getLayoutParams();
            RelativeLayout.LayoutParams tpbParams = (RelativeLayout.LayoutParams) findViewById(R.id.tpb).getLayoutParams();
            // Moves the filter layout up by the gap between the tpb and bottom_bar top margins
            // plus an offset that depends on the screen ratio. Above 1.9 the offset is 63 dp,
            // except on a tablet where DisplayUtils is not ready, which uses 62 dp. Above 1.8 it
            // is 70 dp, and otherwise 54 dp. Duration 0 applies the move at once.
            findViewById(R.id.filter_auxiliary_layout).animate().translationY(screenRatio > 2.05 ?
                    (ActivityUtils.isTablet() ? (DisplayUtils.ready ? (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(63f)) : (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(62f))) : (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(63f)))
                    : (screenRatio > 1.9 && screenRatio <= 2.05 ? (ActivityUtils.isTablet() ? (DisplayUtils.ready ? (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(63f)) : (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(62f))) : (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(63f)))
                    : (screenRatio > 1.8 ? (DisplayUtils.ready ? (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(70f)) : (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(70f)))
                    : (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(54f))))).setDuration(0).start();
        }
    }

    public final void applyFilterItem(ResourceCatalog.EffectResource filterBean) {
        // Choosing "none" keeps the previous selectedFilter and selectedEffect. An effect is still
        // built from the "none" entry's folder.
        if (!filterBean.name.equals("none")) {
            selectedFilter = filterBean;
            stickerInfo = null;
            selectedSticker = null;
        } else {
            stickerInfo = null;
            selectedSticker = null;
        }
        EffectTask filter = createEffectFilter(filterBean.index, StoragePaths.getLocalEffectDir() + File.separator + filterBean.fileName);
        filter.callback = this;
        if (renderController != null) {
            currentEffect = filter;
            filter.setRotation(orientationTracker.getOrientation());
            renderController.submit(currentEffect);
        }
        if (effectLevel > 5) {
            effectLevel = 5;
        }
        RenderController controller = renderController;
        if (controller != null && controller.render != null) {
            controller.render.setModeLevel(effectLevel);
        }
    }


    /**
     * 恢复闪光灯模式
     */
    public final void restoreFlashMode() {
        try {
            // The flash mode is re-read from preferences on each call, with "flash_off" as the
            // default.
            flashMode = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_flash", "flash_off");
            if (cameraManager2 != null && cameraManager2.isFlashModeSupported(flashMode)) {
                Map<String, Integer> flashIconMap = getFlashIcons();
                if (flashButton2 != null) {
                    // If the icon map has no entry for the mode, unboxing throws. The catch below
                    // swallows that and the delayed flash update is skipped.
                    flashButton2.setImageResource(flashIconMap.get(flashMode));
                    if (flashMode.equals("flash_on") || flashMode.equals("flash_torch")) {
                        // On and torch are tinted with the accent colour, auto and off with white.
                        // Any other mode keeps its current tint.
                        flashButton2.setColorFilter(getResources().getColor(R.color.s2_accent_color));
                    } else {
                        if (flashMode.equals("flash_auto") || flashMode.equals("flash_off")) {
                            flashButton2.setColorFilter(0xffffffff);
                        }
                    }
                }
                // Support is checked again after 700 ms because cameraManager2 or its preview may
                // have changed in the meantime.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraManager2 != null && cameraManager2.isFlashModeSupported(flashMode)) {
                            if (cameraManager2.cameraController != null) cameraManager2.cameraController.setFlashMode(flashMode);
                        }
                    }
                }, 700);
            }
        } catch (Exception e) {
        }
    }

    public final void applyMaskItem(ResourceCatalog.ResourceEntry stickerBean) {
        stickerInfo = stickerBean;
        selectedFilter = null;
        selectedSticker = null;
        selectedEffect = null;
        EffectTask filter = createEffectFilter(stickerBean.index, StoragePaths.getOnlineEffectDir() + File.separator + stickerBean.fileName);
        filter.callback = this;
        if (renderController != null) {
            currentEffect = filter;
            filter.setRotation(orientationTracker.getOrientation());
            renderController.submit(currentEffect);
        }
        if (effectLevel > 5) {
            effectLevel = 5;
        }
        RenderController controller = renderController;
        if (controller != null && controller.render != null) {
            controller.render.setModeLevel(effectLevel);
        }
    }

    public final void enableMoreButton() {
        moreButton.setClickable(true);
        moreButton.setImageResource(R.drawable.ic_more);
    }

    public void showCameraControls() {
        if (switchCameraButton != null) switchCameraButton.setVisibility(View.VISIBLE);
        if (moreButton != null)
            moreButton.setVisibility(View.VISIBLE);
        if (beautyButton != null) {
            beautyButton.setVisibility(View.VISIBLE);
        }
        boolean isRemoveAdState = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false);
        boolean isShowImgAd = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false);
        if (!isRemoveAdState && !isShowImgAd) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
        if (showEffectButton) {
            if (effectButton != null)
                effectButton.setVisibility(View.VISIBLE);
        } else {
            if (ratioButton != null)
                ratioButton.setVisibility(View.VISIBLE);
        }
    }

    public final void disableMoreButton() {
        // The menu is closed before the button is disabled, so it is not left open with a button
        // that can no longer be clicked.
        if (moreButton.isSelected()) {
            hideMoreMenu();
        }
        hideCollageBackground();
        moreButton.setClickable(false);
        moreButton.setImageResource(R.drawable.ic_more_useless);
    }

    public final void refreshFlashButton() {
        if (flashButton2 != null) {
            flashButton2.setClickable(true);
        }
        restoreFlashMode();
    }

    // 切换夜景模式
    public final void toggleNightScene() {
        if (!isLayoutReady2) {
            return;
        }
        try {
            if (cameraManager2 != null && cameraManager2.supportedIsoValues != null) {
                for (String iso : cameraManager2.supportedIsoValues) {
                    downloadedEffects.add(iso);
                }
            }
        } catch (Exception e) {
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        // The preference, not settingValues, decides which way the toggle goes.
        if (defaultSharedPreferences.getBoolean("preference_photo_night_scene", false)) {
            settingValues.set(12, "night_off");
            if (downloadedEffects.size() > 0) {
                // Turning night scene off stores the first ISO entry. Turning it on stores the
                // entry at index 1. The camera is restarted only when ISO values exist, and always
                // after apply() has been issued.
                edit.putString("preference_photo_night_scene_iso_value", downloadedEffects.get(0));
                edit.putBoolean("preference_photo_night_scene", false);
                edit.apply();
                cameraManager2.cameraController.restartCamera();
            } else {
                edit.putString("preference_photo_night_scene_iso_value", "auto");
                edit.putBoolean("preference_photo_night_scene", false);
                edit.apply();
            }
            // The bottom bar is hidden when night scene turns off, even if food or pro mode is on.
            bottomBar.setVisibility(View.GONE);
        } else {
            hideMoreMenu();
            settingValues.set(12, "night_on");
            if (downloadedEffects.size() > 0) {
                edit.putString("preference_photo_night_scene_iso_value", (String) StringUtils.elementAt(downloadedEffects, 1));
                edit.putBoolean("preference_photo_night_scene", true);
                edit.apply();
                cameraManager2.cameraController.restartCamera();
            } else {
                edit.putString("preference_photo_night_scene_iso_value", "auto");
                edit.putBoolean("preference_photo_night_scene", true);
                edit.apply();
            }
            TextView nightText = findViewById(R.id.tv_pro_mode);
            nightText.setText(getResources().getString(R.string.more_night_scene));
            bottomBar.setVisibility(View.VISIBLE);
            // Records whether pro mode was on when night scene was switched on.
            if (isProModeOn()) {
                isProModeActive = true;
            } else {
                isProModeActive = false;
            }
        }
        moreAdapter.notifyDataSetChanged();
    }

    public CameraManager getCameraHelper() {
        return cameraManager2;
    }

    /**
     * 设置拍照比例
     *
     * @param str  4x3 1x1 fs
     * @param mask 拼图类型，0 表示不使用拼图
     */
    public void setCaptureRatio(String str, int mask) {
        // Leaving collage mode always happens first, even when the method returns early below. So
        // exitCollageMode clears collage state even if the ratio is already 4x3.
        if (isCollageEnabled) {
            collageIndicator.setVisibility(View.GONE);
            isCollageEnabled = false;
            cameraManager2.setCollageLayout(0);
            settingValues.set(11, "collage_off");
            moreAdapter.notifyDataSetChanged();
        }
        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            String key;
            int width = DisplayUtils.getScreenWidth();
            int height = DisplayUtils.getScreenHeight();
            if (!isVideoMode) {
                key = (glRender != null && glRender.useFrontCamera) ? "front_camera_resolution" : "rear_camera_resolution";
                String string = defaultSharedPreferences.getString(key, " ");
                // A stored resolution of " " means none has been chosen yet and counts as "fs". If
                // the stored size already gives the requested ratio, only the collage mask flag is
                // updated and the method returns early. That skips saving a size, the blur task
                // and the flash refresh.
                if (str.equals(string.equals(" ") ? "fs" : parseRatio(string))) {
                    if (mask != 0) {
                        CollageMaskView collageMaskView = cameraManager2.collageMask;
                        if (collageMaskView != null) {
                            collageMaskView.setCollageFlag(mask);
                        }
                    }
                    return;
                }
                // The camera panel is clicked while beauty is on before the preview size changes.
                if (filterOn) {
                    if (cameraPanel != null) {
                        cameraPanel.performClick();
                    }
                }

                List<Camera.Size> sizes = cameraManager2.previewSizes;
                if (sizes != null) {
                    ArrayList<Camera.Size> filter = new ArrayList<>();
                    if (str.equals("4x3")) {
                        for (Camera.Size size : sizes) {
                            // Keeps sizes within 0.05 of 4:3 (about 1.333). For example, 1280x960
                            // gives 1.333 and is kept, while 1920x1080 gives 1.778 and is dropped.
                            if (Math.abs(((double) size.width / (double) size.height) - (1024d / 768d)) < 0.05) {
                                filter.add(size);
                            }
                        }
                    } else {
                        if (str.equals("1x1")) {
                            for (Camera.Size size : sizes) {
                                if (Math.abs(((double) size.width / (double) size.height) - 1d) < 0.05) {
                                    filter.add(size);
                                }
                            }
                            // If there is no square preview size, 1x1 falls back to the same sizes
                            // as full screen.
                            if (filter.size() == 0) {
                                for (Camera.Size size : sizes) {
                                    // Camera sizes are landscape, so the screen ratio is
                                    // height/width. On a 1080x2340 screen that is about 2.167, so
                                    // a 2340x1080 preview matches, as does any size near 16:9.
                                    if (Math.abs(((double) size.width / (double) size.height) - ((double) height / width)) < 0.05
                                            || Math.abs(((double) size.width / (double) size.height) - (16d / 9d)) < 0.05) {
                                        filter.add(size);
                                    }
                                }
                            }
                        } else if (str.equals("fs")) {
                            for (Camera.Size size : sizes) {
                                if (Math.abs(((double) size.width / (double) size.height) - ((double) height / width)) < 0.05
                                        || Math.abs(((double) size.width / (double) size.height) - (16d / 9d)) < 0.05) {
                                    filter.add(size);
                                }
                            }
                        }
                    }
                    if (filter.size() != 0 && cameraManager2.cameraController != null) {
                        Camera.Size bestSize = cameraManager2.cameraController.chooseBestSize(filter);
                        if (bestSize != null) {
                            // Saved as "width height" with a single space, e.g. "1280 960".
                            // parseRatio reads this value back on the next call.
                            edit.putString(key, bestSize.width + " " + bestSize.height);
                            edit.apply();
                        }
                    }
                }
            } else {
                String videoSize = "video_size_hd";

                if (glRender.useFrontCamera) {
                    key = "front_camera_video_size";
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).edit().putBoolean("change_front_video_size", true).apply();
                } else {
                    key = "rear_camera_video_size";
                    long j = CameraApplication.totalMemory;
                    // For the rear camera the default becomes FHD when videoSizeLevel is at most
                    // 1024 or above 2048, and stays HD otherwise.
                    if (j <= 1024 || j > 2048) {
                        videoSize = "video_size_fhd";
                    }
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).edit().putBoolean("change_rear_video_size", true).apply();
                }
                // The stored value is used only for ratios other than 4x3, 1x1 and fs. For fs
                // without the 4K flag, the default from above is written, not the stored value.
                String string2 = CameraApplication.totalMemory <= 1024 ? defaultSharedPreferences.getString(key, "video_size_vga") : defaultSharedPreferences.getString(key, videoSize);
                if (str.equals("4x3")) {
                    videoSize = "video_size_vga";
                } else if (str.equals("1x1")) {
                    videoSize = "video_size_1_1";
                } else if (str.equals("fs")) {
                    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_select_4k_record_item", false)) {
                        videoSize = "video_size_uhd";
                    }
                } else {
                    videoSize = string2;
                }
                edit.putString(key, videoSize);
                edit.apply();
            }
            View maskView = findViewById(R.id.mask_view);
            // The blur task is queued on the render thread for every path that reaches here,
            // including when no preview size matched.
            glRender.queueRunnable(new CaptureBlurTask(this, maskView, str, mask));
            refreshFlashButton();
        } catch (Exception e) {
        }
    }

    public class ScenePanelResetTask extends TimerTask {
        @Override // java.util.TimerTask, java.lang.Runnable
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (autoHideTask != null) {
                        countdownValue = 0;
                        hideSceneModePanel();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public final Map<String, Integer> getFlashIcons() {
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("flash_on", Integer.valueOf(R.drawable.ic_flash_on));
        hashMap.put("flash_auto", Integer.valueOf(R.drawable.ic_flash_auto));
        hashMap.put("flash_off", Integer.valueOf(R.drawable.ic_flash_off));
        hashMap.put("flash_torch", Integer.valueOf(R.drawable.ic_food_flash_torch));
        return hashMap;
    }

    public final void applyCollageVisibility(boolean z) {
        if (moreButton.isSelected()) {
            hideMoreMenu();
        }
        if (isProModeOn() || isFoodOn() || this.settingValues.get(12).equals("night_on")) {
            bottomBar.setVisibility(View.GONE);
        }
        findViewById(R.id.rl_collage_bg).setVisibility(View.VISIBLE);
        if (this.isCollageEnabled) {
            collageIndicator.setVisibility(View.GONE);
        }
        Fragment findFragmentById = getFragmentManager().findFragmentById(R.id.fragment_collage);
        CameraManager cameraController = this.cameraManager2;
        Objects.requireNonNull(cameraController);
        DisplayUtils.getScreenWidth();
        DisplayUtils.getScreenHeight();
        // 1:1 is supported only when both size lists hold a square size
        boolean z2 = false;
        if (cameraController.previewSizes != null) {
            ArrayList<Camera.Size> arrayList = new ArrayList<>();
            for (Camera.Size size : cameraController.previewSizes) {
                if (Math.abs(((double) size.width / size.height) - 1.0d) < 0.05d) {
                    arrayList.add(size);
                }
            }
            if (arrayList.size() != 0) {
                DisplayUtils.getScreenWidth();
                DisplayUtils.getScreenHeight();
                if (cameraController.pictureSizes != null) {
                    ArrayList<Camera.Size> arrayList2 = new ArrayList<>();
                    for (Camera.Size size2 : cameraController.pictureSizes) {
                        if (Math.abs(((double) size2.width / size2.height) - 1.0d) < 0.05d) {
                            arrayList2.add(size2);
                        }
                    }
                    if (arrayList2.size() != 0) {
                        z2 = true;
                    }
                }
            }
        }
        if ((!z2 && findFragmentById != null) && findFragmentById.getView() != null) {
            ImageButton imageButton = (ImageButton) findFragmentById.getView().findViewById(R.id.ib_ratio_1x1);
            imageButton.setImageResource(R.drawable.ratio_1x1);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    try {
                        CameraPreviewActivity cameraPreviewActivity = CameraPreviewActivity.this;
                        ToastUtils toastUtils = ToastUtils.makeText(cameraPreviewActivity, cameraPreviewActivity.getResources().getString(R.string.do_not_support_1x1), 0);
                        int screenHeight = DisplayUtils.getScreenHeight() / 4;
                        toastUtils.toast.setGravity(80, 0, screenHeight);
                        toastUtils.show();
                    } catch (Exception e2) {
                    }
                }
            });
        }
        if (!isVideoMode && !galleryPending) {
            if (findFragmentById != null && findFragmentById.getView() != null) {
                View findViewById = findFragmentById.getView().findViewById(R.id.collage_layout_1);
                View findViewById2 = findFragmentById.getView().findViewById(R.id.collage_layout_2);
                View findViewById3 = findFragmentById.getView().findViewById(R.id.collage_layout_3);
                View findViewById4 = findFragmentById.getView().findViewById(R.id.ib_ratio_16x9);
                View findViewById5 = findFragmentById.getView().findViewById(R.id.ib_ratio_1x1);
                View findViewById6 = findFragmentById.getView().findViewById(R.id.ib_ratio_4x3);
                View findViewById7 = findFragmentById.getView().findViewById(R.id.ib_collage_1x2);
                View findViewById8 = findFragmentById.getView().findViewById(R.id.ib_collage_2x1);
                View findViewById9 = findFragmentById.getView().findViewById(R.id.ib_collage_2x2);
                View findViewById10 = findFragmentById.getView().findViewById(R.id.ib_collage_1x3);
                View findViewById11 = findFragmentById.getView().findViewById(R.id.ib_collage_3x1);
                View findViewById12 = findFragmentById.getView().findViewById(R.id.ib_collage_3x3);
                if (z) {
                    findViewById.setVisibility(View.GONE);
                    findViewById2.setVisibility(View.VISIBLE);
                    findViewById3.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById2.getLayoutParams();
                    layoutParams.topMargin = 0;
                    findViewById2.setLayoutParams(layoutParams);
                    findViewById4.setVisibility(View.GONE);
                    findViewById5.setVisibility(View.GONE);
                    findViewById6.setVisibility(View.GONE);
                    findViewById7.setVisibility(View.VISIBLE);
                    findViewById8.setVisibility(View.VISIBLE);
                    findViewById9.setVisibility(View.VISIBLE);
                    findViewById10.setVisibility(View.VISIBLE);
                    findViewById11.setVisibility(View.VISIBLE);
                    findViewById12.setVisibility(View.VISIBLE);
                    return;
                }
                findViewById.setVisibility(View.VISIBLE);
                findViewById2.setVisibility(View.VISIBLE);
                findViewById3.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) findViewById2.getLayoutParams();
                layoutParams2.topMargin = DensityUtils.dpToPx(86.0f);
                findViewById2.setLayoutParams(layoutParams2);
                findViewById4.setVisibility(View.VISIBLE);
                findViewById5.setVisibility(View.VISIBLE);
                findViewById6.setVisibility(View.VISIBLE);
                findViewById7.setVisibility(View.VISIBLE);
                findViewById8.setVisibility(View.VISIBLE);
                findViewById9.setVisibility(View.VISIBLE);
                findViewById10.setVisibility(View.VISIBLE);
                findViewById11.setVisibility(View.VISIBLE);
                findViewById12.setVisibility(View.VISIBLE);
                return;
            }
            return;
        } else if (findFragmentById != null && findFragmentById.getView() != null) {
            View findViewById13 = findFragmentById.getView().findViewById(R.id.collage_layout_1);
            View findViewById14 = findFragmentById.getView().findViewById(R.id.collage_layout_2);
            View findViewById15 = findFragmentById.getView().findViewById(R.id.collage_layout_3);
            View findViewById16 = findFragmentById.getView().findViewById(R.id.ib_ratio_16x9);
            View findViewById17 = findFragmentById.getView().findViewById(R.id.ib_ratio_1x1);
            View findViewById18 = findFragmentById.getView().findViewById(R.id.ib_ratio_4x3);
            View findViewById19 = findFragmentById.getView().findViewById(R.id.ib_collage_1x2);
            View findViewById20 = findFragmentById.getView().findViewById(R.id.ib_collage_2x1);
            View findViewById21 = findFragmentById.getView().findViewById(R.id.ib_collage_2x2);
            View findViewById22 = findFragmentById.getView().findViewById(R.id.ib_collage_1x3);
            View findViewById23 = findFragmentById.getView().findViewById(R.id.ib_collage_3x1);
            View findViewById24 = findFragmentById.getView().findViewById(R.id.ib_collage_3x3);
            findViewById13.setVisibility(View.VISIBLE);
            findViewById14.setVisibility(View.GONE);
            findViewById15.setVisibility(View.GONE);
            findViewById16.setVisibility(View.VISIBLE);
            findViewById17.setVisibility(View.VISIBLE);
            findViewById18.setVisibility(View.VISIBLE);
            findViewById19.setVisibility(View.GONE);
            findViewById20.setVisibility(View.GONE);
            findViewById21.setVisibility(View.GONE);
            findViewById22.setVisibility(View.GONE);
            findViewById23.setVisibility(View.GONE);
            findViewById24.setVisibility(View.GONE);
        }
    }

    public GLRender getGlRender() {
        return glRender;
    }

    public final void showSeekBarTemporarily(long delay) {
        if (exposureSeekBar2 != null) {
            exposureSeekBar2.setVisibility(View.VISIBLE);
            exposureIconLeft.setVisibility(View.VISIBLE);
            exposureIconRight.setVisibility(View.VISIBLE);
        }
        if (exposureLockButton != null) {
            exposureLockButton.setVisibility(View.INVISIBLE);
        }
        barState = 1;
        class SeekBarHideTask extends TimerTask {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (barHideTask != null) {
                            barState = 0;
                            if (exposureSeekBar2 != null) {
                                exposureSeekBar2.setVisibility(View.INVISIBLE);
                                exposureIconLeft.setVisibility(View.INVISIBLE);
                                exposureIconRight.setVisibility(View.INVISIBLE);
                            }
                            if (exposureLockButton != null) {
                                exposureLockButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
            }
        }
        this.barHideTask = new SeekBarHideTask();
        this.batteryTimer.schedule(this.barHideTask, delay);
    }

    public String parseRatio(String str) {
        String[] split = str.split(" ");
        if (split.length < 2) {
            return "4x3";
        }
        double intValue = (double) Integer.valueOf(split[0]).intValue() / Integer.valueOf(split[1]).intValue();
        return Math.abs(intValue - 1.0d) < 0.05d ? "1x1" : !(Math.abs(intValue - 1.3333333730697632d) < 0.05d) ? "fs" : "4x3";
    }

    public final void showMessageOnUiThread(final String str) {
        runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    ToastUtils toastUtils = ToastUtils.makeText(CameraPreviewActivity.this, str, 0);
                    toastUtils.toast.setGravity(80, 0, DisplayUtils.getScreenHeight() / 4);
                    toastUtils.show();
                } catch (Exception e2) {
                }
            }
        });
    }

    public String getVideoSizeRatio(String str) {
        String ratio = "fs";
        if (str != null) {
            int width = 1440;
            int height = 480;
            if (str.equals("video_size_uhd")) {
                width = 3840;
                height = 2160;
            } else if (str.equals("video_size_fhd")) {
                width = 1920;
                height = 1080;
            } else if (str.equals("video_size_1_1")) {
                height = 1440;
            } else if (str.equals("video_size_hd")) {
                width = 1280;
                height = 720;
            } else {
                // video_size_vga and any other value map to 640x480
                str.equals("video_size_vga");
                width = 640;
            }
            double d2 = (double) width / height;
            if (Math.abs(d2 - 1.0d) < 0.05d) {
                ratio = "1x1";
            } else if (Math.abs(d2 - 1.3333333730697632d) < 0.05d) {
                ratio = "4x3";
            }
        }
        return ratio;
    }

    public void showMessage(String str) {
        final TextView textView = (TextView) findViewById(R.id.show_message);
        textView.setTextSize(30.0f);
        textView.setText(str);
        ObjectAnimator objectAnimator = this.messageAnimator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        textView.setVisibility(View.VISIBLE);
        this.messageAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 1.0f, 0.0f);
        this.messageAnimator.setDuration(3000L);
        this.messageAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                textView.setVisibility(View.GONE);
            }
        });
        this.messageAnimator.start();
    }

    public boolean hasStickers() {
        return stickerView != null && stickerView.getBank().size() != 0;
    }

    public void scheduleOverlayHide(TimerTask timerTask) {
        if (isFocusStateOne()) {
            cancelHideLabel();
        }
        this.countdownValue = 1;
        this.countdownTimer.schedule(autoHideTask = timerTask, 10000L);
    }

    public void clickCollageBg(View view) {
        if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on")) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.rl_collage_bg).setVisibility(View.GONE);
        if (isCollageEnabled) {
            collageIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override // app.billing.BillingHelper.PurchaseListener
    public void onPurchasesUpdated(List<Purchase> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Purchase purchase = list.get(i);
                if (purchase.a().contains("s_cam_one_time_pay")) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_remove_ad", true).apply();
                    FilterAdapter filterAdapter2 = filterAdapter;
                    if (filterAdapter2 != null) {
                        filterAdapter2.notifyDataSetChanged();
                    }
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_filter_photo_to_prime", false).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_sticker_photo_to_prime", false).apply();
                    sendBroadcast(new Intent("update_sticker_state").setPackage(getPackageName()));
                    sendBroadcast(new Intent("update_takephoto_btn_state").setPackage(getPackageName()));
                } else if (purchase.a().contains("mix_camera_subs_yearly_s")) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_prime_month", true).apply();
                    FilterAdapter filterAdapter3 = filterAdapter;
                    if (filterAdapter3 != null) {
                        filterAdapter3.notifyDataSetChanged();
                    }
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_filter_photo_to_prime", false).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_sticker_photo_to_prime", false).apply();
                    sendBroadcast(new Intent("update_sticker_state").setPackage(getPackageName()));
                    sendBroadcast(new Intent("update_takephoto_btn_state").setPackage(getPackageName()));
                }
            }
        }
    }

    public void resetColorPanel() {
        colorLayout.setSelected(false);
        colorButton.setImageResource(R.drawable.ic_color);
        colorRecyclerView.setVisibility(View.INVISIBLE);
        colorLabel.setTextColor(getResources().getColor(R.color.white));
    }

    public final void showShareDialog() {
        View inflate = View.inflate(this, R.layout.dialog_share, null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.close);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.logo);
        TextView textView = (TextView) inflate.findViewById(R.id.share);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(inflate);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View findViewById = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
        if (findViewById != null) {
            findViewById.setBackgroundColor(0);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.preference_share_subject));
                    intent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.preference_share_message));
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.preference_share)));
                    PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit().putBoolean("share_to_get_sticker", true).apply();
                } catch (Exception e2) {
                }
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtil.dpToPx(this, 306.0f));
            attributes.height = -2;
            attributes.gravity = 17;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception e2) {
        }
    }

    public void resetExposurePanel() {
        exposureLayout.setSelected(false);
        exposureButton.setImageResource(R.drawable.ic_exposure_btn);
        exposureSeekBar.setVisibility(View.INVISIBLE);
        exposureLabel.setTextColor(getResources().getColor(R.color.white));
    }

    public class PreviewPagerAdapter extends PagerAdapter {
        public ArrayList<View> items;

        public PreviewPagerAdapter(ArrayList<View> arrayList) {
            this.items = arrayList;
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView(this.items.get(i));
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public int getCount() {
            return this.items.size();
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View view = this.items.get(i);
            viewGroup.addView(view);
            return view;
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    public class FocusPanelResetTask extends TimerTask {
        public FocusPanelResetTask() {
        }

        /**
         * Timer threads cannot touch views, so the reset is posted to the UI thread. It only acts
         * if autoHideTask is still set when the runnable runs.
         */
        @Override
        public void run() {
            // The countdown is zeroed and the hint hidden together with the panel, so the next
            // panel starts from zero.
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CameraPreviewActivity.this.autoHideTask != null) {
                        CameraPreviewActivity.this.countdownValue = 0;
                        CameraPreviewActivity.this.hideFocusPanel();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    public class ExposurePanelResetTask extends TimerTask {
        public ExposurePanelResetTask() {
        }

        @Override
        public void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CameraPreviewActivity.this.autoHideTask != null) {
                        CameraPreviewActivity.this.countdownValue = 0;
                        CameraPreviewActivity.this.resetExposurePanel();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    public class WhiteBalanceResetTask extends TimerTask {
        public WhiteBalanceResetTask() {
        }

        @Override
        public void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CameraPreviewActivity.this.autoHideTask != null) {
                        CameraPreviewActivity.this.countdownValue = 0;
                        CameraPreviewActivity.this.resetWhiteBalanceUi();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    public class ColorPanelResetTask extends TimerTask {
        public ColorPanelResetTask() {
        }

        @Override
        public void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CameraPreviewActivity.this.autoHideTask != null) {
                        CameraPreviewActivity.this.countdownValue = 0;
                        CameraPreviewActivity.this.resetColorPanel();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    public class IsoPanelResetTask extends TimerTask {
        public IsoPanelResetTask() {
        }

        @Override
        public void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CameraPreviewActivity.this.autoHideTask != null) {
                        CameraPreviewActivity.this.countdownValue = 0;
                        CameraPreviewActivity.this.hideIsoPanel();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless recording. The broadcast is limited to this package by setPackage.
     */
    public final void stopRecordingVideo() {
        if (this.isAutoFocus2) {
            sendBroadcast(new Intent("end_record_video").setPackage(getPackageName()));
            this.glRender.stopRecording();
            this.isAutoFocus2 = false;
            // Screens with a ratio above 1.8 use the _s8 shutter icons. The floating button always
            // uses the plain icon.
            if (screenRatio > 1.8) {
                this.shutterButton.setImageResource(com.s.camera.v2.R.drawable.ic_record_s8);
            } else {
                this.shutterButton.setImageResource(com.s.camera.v2.R.drawable.ic_record);
            }

            this.floatingButton.setImageResource(com.s.camera.v2.R.drawable.ic_record);
            enableMoreButton();
        }
    }

    public void hideFocusPanel() {
        this.focusLayout.setSelected(false);
        this.focusButton.setImageResource(com.s.camera.v2.R.drawable.ic_focus);
        this.focusRecyclerView.setVisibility(4);
        this.focusLabel.setTextColor(getResources().getColor(com.s.camera.v2.R.color.white));
    }

    /**
     * progressValue is reset even when the bar is null. A zero duration snaps the scale back to 1
     * with no visible animation.
     */
    public final void resetProgressBar() {
        this.progressValue = 0;
        View progressView = this.progressBar;
        if (progressView != null) {
            progressView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(0).start();
            this.progressBar.setProgress(0);
            this.progressBar.setVisibility(4);
        }
    }

    public void hideIsoPanel() {
        this.isoLayout.setSelected(false);
        this.isoButton.setImageResource(com.s.camera.v2.R.drawable.ic_iso);
        this.isoRecyclerView.setVisibility(4);
        this.isoLabel.setTextColor(getResources().getColor(com.s.camera.v2.R.color.white));
    }

    /**
     * True only when the ISO grid is shown and the session reports the feature as supported.
     */
    public boolean isFeatureEnabled() {
        return this.isoGridVisible && this.cameraManager2.featureSupported;
    }

    /**
     * Resets every settings panel and hides the hint (visibility 4 is INVISIBLE, so the layout
     * keeps its space).
     */
    public void hideAllPanels() {
        hideIsoPanel();
        hideSceneModePanel();
        resetColorPanel();
        resetWhiteBalanceUi();
        resetExposurePanel();
        hideFocusPanel();
        this.hintText.setVisibility(4);
    }

    public final void handleShutterClick() {
        try {
            // Capture is refused while the app-wide state check blocks it, and also whenever
            // isFirstLaunch is false.
            if (GuardUtils.verifyKey(AppContextHolder.getAppKey())) {
                return;
            }

            if (!isFirstLaunch) {
                return;
            }

            // free storage check; falls through to the "Not enough storage" toast below
            if (this.availableStorageMb >= 10L) {
                // The "new_6" filter opens the share dialog instead of capturing, until the user
                // has set not_show_share_dialog.
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("not_show_share_dialog", false) &&
                        "new_6".equals(currentFilterName)) {
                    showShareDialog();
                    return;
                }
                // If either prime flag is set, nothing is captured and the show_prime_view
                // broadcast is sent instead.
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("take_filter_photo_to_prime", false)
                        && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("take_sticker_photo_to_prime", false)) {
                    if (isVideoMode) {

                        // A second press while recording stops it. isAutoFocus2 is cleared before
                        // the session stops, so a repeated tap cannot stop twice.
                        if (this.isAutoFocus2) {
                            this.isAutoFocus2 = false;
                            if (this.cameraManager2 != null) {
                                this.cameraManager2.stopRecording();
                                enableMoreButton();
                            }
                            if (this.shutterButton != null) {
                                if (screenRatio > 1.8) {
                                    this.shutterButton.setImageResource(com.s.camera.v2.R.drawable.ic_record_s8);
                                } else {
                                    this.shutterButton.setImageResource(com.s.camera.v2.R.drawable.ic_record);
                                }
                            }
                            if (this.floatingButton != null) {
                                this.floatingButton.setImageResource(com.s.camera.v2.R.drawable.ic_record);
                            }


                        } else {
                            // Without RECORD_AUDIO the method returns before isAutoFocus2 is set,
                            // so the recording state stays unchanged while permission is
                            // requested.
                            if (!PermissionUtils.d("android.permission.RECORD_AUDIO")) {
                                requestMicrophonePermission();
                                return;
                            }

                            this.isAutoFocus2 = true;


                            if (this.shutterButton != null) {
                                if (screenRatio > 1.8) {
                                    this.shutterButton.setImageResource(com.s.camera.v2.R.drawable.ic_record_end_s8);
                                } else {
                                    this.shutterButton.setImageResource(com.s.camera.v2.R.drawable.ic_record_end);
                                }
                            }
                            if (this.floatingButton != null) {
                                this.floatingButton.setImageResource(com.s.camera.v2.R.drawable.ic_record_end);
                            }
                            if (this.isEncodingSupported) {
                                if (this.glRender != null) {
                                    // The save callback is installed before recording starts, so
                                    // it is already in place when the file is saved. A null path
                                    // means nothing was saved and the UI is left as it is.
                                    this.glRender.saveCallback = new MediaNameUtils.PathCallback() {
                                        @Override
                                        public void onPath(String str) {
                                            if (str != null) {
                                                // The media scan, thumbnail reload and time-label
                                                // reset run 800 ms after the save. The UI part is
                                                // posted back to the UI thread.
                                                CameraPreviewActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CameraPreviewActivity.this.isSaving = true;
                                                        AppVariant.scanFile(CameraPreviewActivity.this.getApplicationContext(), str);
                                                        CameraPreviewActivity.this.loadLatestThumbnail();
                                                        CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Index 12 of settingValues holds the night setting,
                                                                // so the list needs at least 13 entries. The bottom
                                                                // bar is shown again only in the modes that hid it
                                                                // when recording started.
                                                                if (CameraPreviewActivity.this.isProModeOn() || CameraPreviewActivity.this.isFoodOn() || CameraPreviewActivity.this.settingValues.get(12).equals("night_on")) {
                                                                    CameraPreviewActivity.this.bottomBar.setVisibility(View.VISIBLE);
                                                                }
                                                                CameraPreviewActivity.this.findViewById(com.s.camera.v2.R.id.ll_video_time).setAlpha(1.0f);
                                                                if (CameraPreviewActivity.this.blinkAnimator != null) {
                                                                    CameraPreviewActivity.this.blinkAnimator.cancel();
                                                                }
                                                                CameraPreviewActivity.this.loadLatestThumbnail();
                                                            }
                                                        });
                                                    }
                                                }, 800);
                                            }
                                        }
                                    };
                                }
                                if (this.cameraManager2 != null) {
                                    this.cameraManager2.startRecording();
                                    disableMoreButton();
                                }
                                // Must use the same condition as the restore in onSaved, or the
                                // bottom bar stays hidden after recording.
                                if (isProModeOn() || isFoodOn() || this.settingValues.get(12).equals("night_on")) {
                                    this.bottomBar.setVisibility(View.GONE);
                                }
                            } else {
                                showMessageOnUiThread(getString(com.s.camera.v2.R.string.not_support_media_codec));

                            }
                        }

                    } else {

                        if (isBeautyEnabled()) {
                            hideMoreMenu();
                        }
                        hideCollageBackground();

                        // Set before any capture path runs, including collage modes other than 0
                        // to 3, which start nothing.
                        this.galleryPending = true;

                        if (this.isCollageEnabled) {
                            // 0 captures the current frame at once, other modes start a delayed collage capture
                            if (this.countdownValue == 0) {
                                // Runs on the GL thread queue. The frame is refreshed before it is
                                // read, so the bitmap shows the current preview.
                                this.glRender.queueRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        CameraPreviewActivity.this.glRender.onDrawFrame(null);
                                        Bitmap bitmap = CameraPreviewActivity.this.glRender.readFrameBitmap();
                                        Bitmap flippedBitmap = CameraPreviewActivity.this.glRender.flipBitmap(bitmap);
                                        CameraController controller = CameraPreviewActivity.this.cameraManager2.cameraController;
                                        Objects.requireNonNull(controller);
                                        try {
                                            // The capture effect starts on the UI thread and its
                                            // end is posted 120 ms later. With no activity the end
                                            // runs at once, so the effect never stays started.
                                            if (!controller.captureEffectDisabled && !CameraApplication.skipCaptureEffect) {
                                                Activity activity = controller.activity;
                                                if (activity != null) {
                                                    activity.runOnUiThread(new CaptureEffectStartRunnable(controller));
                                                }
                                                Activity delayActivity = controller.activity;
                                                if (delayActivity != null) {
                                                    delayActivity.getWindow().getDecorView()
                                                            .postDelayed(new CaptureEffectEndRunnable(controller), 120L);
                                                } else {
                                                    controller.onCaptureEffectEnd();
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        // Failures in the capture effect are swallowed above, so
                                        // the frame is still added to the collage.
                                        CameraPreviewActivity.this.collageController.addPhoto(flippedBitmap);
                                    }
                                });
                            } else if (this.countdownValue == 3) {
                                // Delay modes 3, 2 and 1 map to 2000, 500 and 125 ms before the
                                // collage capture starts.
                                this.collageController.startCapture(2000L);
                            } else if (this.countdownValue == 2) {
                                this.collageController.startCapture(500L);
                            } else if (this.countdownValue == 1) {
                                this.collageController.startCapture(125L);
                            }
                        } else {
                            startTimer();
                        }
                    }
                    return;

                }
                sendBroadcast(new Intent("show_prime_view").setPackage(getPackageName()));
                return;
            }
        } catch (Exception e) {
            // Any exception in the capture flow shows a generic error and turns the gallery blink
            // off. A failing toast is ignored so that cleanup still runs.
            try {
                ToastUtils.makeText(this, getResources().getString(com.s.camera.v2.R.string.error), 0).show();
            } catch (Exception e2) {
            }
            setGalleryBlink(false);
            return;
        }
        try {
            ToastUtils.makeText(this, "Not enough storage", 0).show();
        } catch (Exception e) {
        }
    }

    public void hideSceneModePanel() {
        this.sceneLayout.setSelected(false);
        this.sceneButton.setImageResource(com.s.camera.v2.R.drawable.ic_scene);
        this.sceneRecyclerView.setVisibility(4);
        this.sceneLabel.setTextColor(getResources().getColor(com.s.camera.v2.R.color.white));
    }

    public void showShutterFlash() {
        View view = this.flashOverlay;
        if (view != null) {
            view.setVisibility(0);
            this.flashOverlay.setBackgroundColor(0x80FFFFFF);
            // The overlay copies the preview container's margins and size, so the flash covers
            // only the preview area.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.previewLayout.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.flashOverlay.getLayoutParams();
            layoutParams2.topMargin = layoutParams.topMargin;
            layoutParams2.bottomMargin = layoutParams.bottomMargin;
            layoutParams2.width = layoutParams.width;
            layoutParams2.height = layoutParams.height;
            this.flashOverlay.setLayoutParams(layoutParams2);
        }
        // A running flash is cancelled first, so two quick captures do not animate the same
        // overlay at once.
        AnimatorSet animatorSet = this.flashAnimatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
            this.flashAnimatorSet = null;
        }
        this.flashAnimatorSet = new AnimatorSet();
        // Alpha goes 0, 0.5, 1, 0.5, 0 over 100 ms, so each of the four segments takes 25 ms.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.flashOverlay, "alpha", new float[]{0.0f, 0.5f, 1.0f, 0.5f, 0.0f});
        this.flashAnimatorSet.setDuration(100);
        this.flashAnimatorSet.play(ofFloat);
        this.flashAnimatorSet.start();
        this.flashAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The overlay is hidden again at the end, so the white layer (0x80FFFFFF) never
                // stays over the preview.
                if (CameraPreviewActivity.this.flashOverlay != null) {
                    CameraPreviewActivity.this.flashOverlay.setVisibility(4);
                }
            }
        });
    }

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
                    File downloadDir = new File(StoragePaths.getOnlineEffectDir());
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
                            final android.hardware.camera2.CameraManager manager = (android.hardware.camera2.CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);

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
                                    GetRequest request = new GetRequest<>(FilterShop.resolveUrl("https://config.example/camera/sticker_cfg.txt"));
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
                            ResourceInstaller.deleteDirectory(StoragePaths.localEffectDir);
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
                    Cursor cursor = FavoriteDatabase.getHelper(CameraPreviewActivity.this).getReadableDatabase()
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
                    ImageSelector.favoriteImages.clear();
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
                            ImageSelector.favoriteImages.add(image);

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
        cameraManager2 = new CameraManager(this, glRootView);
        // The render comes from the controller, so this assignment must follow its construction.
        glRender = cameraManager2.render;
        // The grid overlay over the preview, drawn by the controller and redrawn every 100 ms.
        canvasView = new CanvasView(this, cameraManager2);
        previewLayout.addView(canvasView);
        canvasView.handler.post(canvasView.invalidateTask);
        TextView mTimer = findViewById(R.id.tv_frag_camera_time_lapse_number);

        coverView = (FrameLayout) findViewById(R.id.mask_view);
        coverView.setVisibility(View.VISIBLE);
        blurContainer = (FrameLayout) findViewById(R.id.blur_view);
        blurImage1 = (ImageView) findViewById(R.id.blur_image1);
        blurImage2 = (ImageView) findViewById(R.id.blur_image2);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getLargeMemoryClass() reports megabytes. At 128 or more the flag is set; otherwise it
        // keeps its default of false.
        int memoryClass = am.getLargeMemoryClass();

        if (memoryClass >= 128)
            isoGridVisible = true;
        flashOverlay = findViewById(R.id.take_photo_flash_view);

        /// ------------------ 拼接状态栏    --------------------

        collageIndicator = (CollageIndicatorView) findViewById(R.id.collage_indicator_view);
        collageController = new CollageController(this, collageIndicator);

        ///-------------    动画   -------------------------------
        flashAnimatorSet2 = new AnimatorSet();
        flashAnimatorSet3 = new AnimatorSet();
        tipAnimatorSet = new AnimatorSet();
        labelAnimatorSet = new AnimatorSet();
        focusAnimatorSet2 = new AnimatorSet();
        hdrAnimatorSet = new AnimatorSet();
        animatorSet = new AnimatorSet();
        animatorSet2 = new AnimatorSet();
        animatorSet3 = new AnimatorSet();

        /// --------    LinearLayout TOP_Bar        --------
        topBar = (LinearLayout) findViewById(R.id.top_bar);
        // topBar is the only view here that is checked for null. Every other findViewById result
        // is used directly.
        if (topBar != null)
            topBar.setOnTouchListener(new TouchConsumeListener(this));
        /// --------    RelativeLayout BOTTOM_Bar        --------
        rootLayout = (RelativeLayout) findViewById(R.id.bottom_bar);
        rootLayout.setOnTouchListener(new PreviewTouchListener4(this));

        rootLayout.postDelayed(new ShowOverlaysRunnable(this), 200);

        ///--------------     超时休眠 --------------------------
        previewRect = (TextView) findViewById(R.id.sleep_tip);
        previewRect.setOnClickListener(new PreviewCloseClickListener(this));

        ///--------------     美颜    --------------------------
        beautyButton2 = (ImageButton) findViewById(R.id.ib_beauty);
        beautyButton2b = beautyButton2; // the food-mode code's name for the same button
        beautyButton2.setOnClickListener(new PreviewPanelHideClickListener(this));
        /// --------    滤镜        --------
        filterButton = (ImageButton) findViewById(R.id.ib_filter);
        filterButton.setOnClickListener(new FilterPanelClickListener(this));
        ///--------------     色温    --------------------------
        colorTemperatureButton = (ImageButton) findViewById(R.id.ib_color_temperature);
        colorTemperatureButton.setOnClickListener(new ColorTemperatureClickListener(this));
        /// --------    自动拼接            --------
        settingsButton = (ImageButton) findViewById(R.id.ib_auto_collage);
        settingsButton.setOnClickListener(new CollageToggleClickListener(this));
        /// --------    贴纸            --------
        stickerButton = (ImageButton) findViewById(R.id.ib_sticker);
        stickerButton.setOnClickListener(new PhotoModeClickListener(this));
        /// --------      摄像头     --------
        switchCameraButton = (ImageButton) findViewById(R.id.ib_switch_camera);
        switchCameraButton.setOnClickListener(new RecordToggleClickListener(this));
        CameraManager controller = cameraManager2;
        controller.eventHandler = new PreviewEventHolder(this);
        controller.stateListener = new PreviewStateHolder(this);
        /// --------    闪光灯        --------
        flashButton2 = (ImageButton) findViewById(R.id.ib_flash);
        flashButton2.setOnClickListener(new FlashToggleListener(this));

        /// --------    前置闪光灯        --------
        flashButton = (ImageButton) findViewById(R.id.ib_led);
        flashButton.setOnClickListener(new FrontFlashClickListener(this));

        /// --------    主页        --------
        beautyButton = (ImageButton) findViewById(R.id.ib_homepage);
        beautyButton.setOnClickListener(new CloseClickListener(this));
        /// --------    拼接        --------
        ratioButton = (ImageButton) findViewById(R.id.ib_collage);
        ratioButton.setOnClickListener(new CollageToggleClickListener(this));
        /// ---------------------- 视频拍摄分辨率   ----------------
        effectButton = (ImageButton) findViewById(R.id.ib_video_size);
        effectButton.setOnClickListener(new BottomPanelClickListener(this));
        /// --------     MORE  菜单按钮 --------
        moreButton = (ImageButton) findViewById(R.id.ib_more);
        moreButton.setOnClickListener(new MoreClickListener(this));
        adContainer = (FrameLayout) findViewById(R.id.prime_layout);
        adContainer.setOnClickListener(new IdleClickListener(this));
        bottomBar = (LinearLayout) findViewById(R.id.cancel_pro_mode);
        bottomBar.setOnClickListener(new ModeToggleClickListener(this));
        galleryThumbnail = (CircleImageView) findViewById(R.id.ib_switch_video);
        galleryThumbnail.setOnClickListener(new CaptureButtonClickListener(this));
        progressBar = (CircleProgressBar) findViewById(R.id.video_progress);// ---- 进度显示条
        longPressTipText = (TextView) findViewById(R.id.long_press_tip);
        setupShutterButton();
        /// --------     拍照按钮  --------
        shutterButton = (TakePhotoButton) findViewById(R.id.tpb);
        shutterButton.setOnClickListener(new TakePhotoClickListener(this));
        takePhotoCountText = (TextView) findViewById(R.id.take_photo_count);
        shutterButton.setScrollListener(new ZoomScrollListener(this));
        shutterButton.setOnLongClickListener(new LongPressListener(this));

        shutterButton.setOnTouchListener(new PhotoButtonListener(this));
        /// --------     最近照片 --------
        galleryButton = (CircleImageView) findViewById(R.id.civ_gallery);
        galleryButton.setOnClickListener(new CaptureButtonListener(this));
        /// --------     滤镜特效关闭 --------
        filterPanel = (FrameLayout) findViewById(R.id.remove_filter_effect);
        filterPanel.setOnClickListener(new ModeSwitchListener(this));
        /// --------     贴纸关闭 --------
        cameraPanel = (FrameLayout) findViewById(R.id.remove_sticker_effect);
        cameraPanel.setOnClickListener(new ResetPreviewClickListener(this));
        /// --------     前后对比   --------
        beautyLevelButton = (ImageButton) findViewById(R.id.ib_compare);
        beautyLevelButton.setOnTouchListener(new PreviewCompareTouchListener(this));
        /// --------     随机滤镜  --------
        randomFilterButton = (ImageButton) findViewById(R.id.ib_random_filter);
        randomFilterButton.setOnClickListener(new RandomFilterClickListener(this));

        floatingButton = (FloatingCameraButton) findViewById(R.id.floating_camera_button);
        floatingButton.setOnFloatingCBClickListener(new FloatingButtonListener(this));
        /// --------     曝光锁定  --------
        exposureLockButton = (ImageButton) findViewById(R.id.exposure_lock);
        exposureLockButton.setOnClickListener(new ExposureLockClickListener(this));

        stickerButton.postDelayed(new StickerHintRunnable(this), 2000);

        //////////////////////    video size    ///////////////////
        collageBar = (LinearLayout) findViewById(R.id.video_size_layout);
        videoSizeUhdLayout = (LinearLayout) findViewById(R.id.vidoe_size_uhd_layout);
        videoSizeFhdLayout = (LinearLayout) findViewById(R.id.vidoe_size_fhd_layout);
        videoSizeHdLayout = (LinearLayout) findViewById(R.id.vidoe_size_hd_layout);
        videoSizeSquareLayout = (LinearLayout) findViewById(R.id.vidoe_size_1_1_layout);
        videoSizeVgaLayout = (LinearLayout) findViewById(R.id.vidoe_size_vga_layout);
        videoSizeUhdIcon = (ImageView) findViewById(R.id.vidoe_size_uhd);
        fhdIcon = (ImageView) findViewById(R.id.vidoe_size_fhd);
        videoSizeHdIcon = (ImageView) findViewById(R.id.vidoe_size_hd);
        videoSizeSquareIcon = (ImageView) findViewById(R.id.vidoe_size_1_1);
        videoSizeVgaIcon = (ImageView) findViewById(R.id.vidoe_size_vga);
        videoSizeUhdText = (TextView) findViewById(R.id.vidoe_size_uhd_text);
        videoSizeFhdText = (TextView) findViewById(R.id.vidoe_size_fhd_text);
        videoSizeHdText = (TextView) findViewById(R.id.vidoe_size_hd_text);
        videoSizeSquareText = (TextView) findViewById(R.id.vidoe_size_1_1_text);
        videoSizeVgaText = (TextView) findViewById(R.id.vidoe_size_vga_text);

        collageBar.setOnTouchListener(new ConsumeTouchListener(this));
        videoSizeUhdLayout.setOnClickListener(new VideoSizeUhdClickListener(this));
        videoSizeFhdLayout.setOnClickListener(new FhdVideoClickListener(this));
        videoSizeHdLayout.setOnClickListener(new HdVideoClickListener(this));
        videoSizeSquareLayout.setOnClickListener(new SquareVideoClickListener(this));
        videoSizeVgaLayout.setOnClickListener(new VideoSizeVgaClickListener(this));

        /////////////////////////////  ZOOM  ////////////////////////////
        zoomLensLayout = (RelativeLayout) findViewById(R.id.zoom_lens_layout);

        rearZoomLayout = (LinearLayout) findViewById(R.id.rear_zoom_layout);
        frontZoomLayout = (LinearLayout) findViewById(R.id.front_zoom_layout);

        bigEyesNoneIcon = (ImageView) findViewById(R.id.rear_zoom);
        frontZoomIcon = (ImageView) findViewById(R.id.front_zoom);

        bigEyesNoneIcon.setOnClickListener(new RearCameraModeClickListener(this));
        frontZoomIcon.setOnClickListener(new FrontCameraModeClickListener(this));

        faceLiftLevelNoneLayout = (FrameLayout) findViewById(R.id.rl_effect);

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

        optionsPanel = (FrameLayout) toneButtonLayout.findViewById(R.id.tone_level_none);
        toneNoneIcon = (ImageView) toneButtonLayout.findViewById(R.id.tone_none_icon);
        toneLevel1Text = (TextView) toneButtonLayout.findViewById(R.id.tone_level_1);
        toneLevel2Text = (TextView) toneButtonLayout.findViewById(R.id.tone_level_2);
        toneLevel3Text = (TextView) toneButtonLayout.findViewById(R.id.tone_level_3);
        toneLevel4Text = (TextView) toneButtonLayout.findViewById(R.id.tone_level_4);
        toneLevel5Text = (TextView) toneButtonLayout.findViewById(R.id.tone_level_5);

        faceLiftLevelNone = (FrameLayout) faceLiftButtonLayout.findViewById(R.id.facelift_level_none);
        faceliftNoneIcon = (ImageView) faceLiftButtonLayout.findViewById(R.id.facelift_none_icon);
        faceLiftLevel1Text = (TextView) faceLiftButtonLayout.findViewById(R.id.facelift_level_1);
        faceLiftLevel2Text = (TextView) faceLiftButtonLayout.findViewById(R.id.facelift_level_2);
        faceLiftLevel3Text = (TextView) faceLiftButtonLayout.findViewById(R.id.facelift_level_3);
        faceLiftLevel4Text = (TextView) faceLiftButtonLayout.findViewById(R.id.facelift_level_4);
        faceLiftLevel5Text = (TextView) faceLiftButtonLayout.findViewById(R.id.facelift_level_5);

        bigEyesLevelNoneLayout = (FrameLayout) bigEyesButtonLayout.findViewById(R.id.bigeyes_level_none);
        bigEyesNoneIcon2 = (ImageView) bigEyesButtonLayout.findViewById(R.id.bigeyes_none_icon);
        bigEyesLevel1Text = (TextView) bigEyesButtonLayout.findViewById(R.id.bigeyes_level_1);
        bigEyesLevel2Text = (TextView) bigEyesButtonLayout.findViewById(R.id.bigeyes_level_2);
        bigEyesLevel3Text = (TextView) bigEyesButtonLayout.findViewById(R.id.bigeyes_level_3);
        bigEyesLevel4Text = (TextView) bigEyesButtonLayout.findViewById(R.id.bigeyes_level_4);
        bigEyesLevel5Text = (TextView) bigEyesButtonLayout.findViewById(R.id.bigeyes_level_5);

        beautySmoothIcon = (ImageView) findViewById(R.id.smooth_btn);
        toneIcon = (ImageView) findViewById(R.id.tone_btn);
        faceLiftButtonIcon = (ImageView) findViewById(R.id.face_lift_btn);
        bigEyesButtonIcon = (ImageView) findViewById(R.id.big_eyes_btn);

        beautySmoothLabel = (TextView) findViewById(R.id.smooth_text);
        timerText = (TextView) findViewById(R.id.tone_text);
        countdownText = (TextView) findViewById(R.id.face_lift_text);
        bigEyesLabel = (TextView) findViewById(R.id.big_eyes_text);

        beautyIndicator = findViewById(R.id.smooth_point);
        toneIndicator = findViewById(R.id.tone_point);
        faceLiftPointView = findViewById(R.id.face_lift_point);
        bigEyesIndicator = findViewById(R.id.big_eyes_point);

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

        optionsPanel.setOnClickListener(this);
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

        bigEyesLevelNoneLayout.setOnClickListener(this);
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
        bindControlAliases();
        filterAdapter.setOnFilterChangeListener(new FilterSelectListener(this));

        effectScrollView = (ScrollView) findViewById(R.id.effect_scrollview);
        settingsScroll = effectScrollView;
        //========================================================================

        effectRecyclerView = (RecyclerView) findViewById(R.id.effect_list);
        effectRecyclerView.setHasFixedSize(true);
        // The effect grid has 5 columns, and so does the sticker grid below.
        effectLayoutManager = new CameraStaggeredGridLayoutManager(5, LinearLayoutManager.VERTICAL);
        effectRecyclerView.setLayoutManager(effectLayoutManager);
        effectAdapter = new EffectAdapter(this, ResourceCatalog.effects);
        effectRecyclerView.setAdapter(effectAdapter);
        effectAdapter.setOnEffectChangeListener(new EffectSelectListener(this));

        effectList = (RecyclerView) findViewById(R.id.online_effect_list);
        effectList.setHasFixedSize(true);
        onlineEffectLayoutManager = new CameraStaggeredGridLayoutManager(5, LinearLayoutManager.VERTICAL);
        effectList.setLayoutManager(onlineEffectLayoutManager);
        onlineEffectAdapter = new OnlineEffectAdapter(this);
        effectList.setAdapter(onlineEffectAdapter);
        onlineEffectAdapter.setOnEffectChangeListener(new OnlineEffectSelectListener(this));
        onlineFrameAdapter = new OnlineFrameEffectAdapter(this);

        onlineFrameAdapter.setOnEffectChangeListener(new StickerSelectListener(this));
        downloadEffectAdapter = new DownloadEffectAdapter(this, downloadedEffects);

        downloadEffectAdapter.setOnEffectChangeListener(new DownloadEffectSelectListener(this));

        //========================================================================

        stickerList = (RecyclerView) findViewById(R.id.sticker_list);
        colorRecycler = stickerList;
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
        diaryList = stickerTabList;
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
            flashButton2.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.INVISIBLE);
            applyBeautyLevel2(10003);
        } else {
            flashButton2.setVisibility(View.INVISIBLE);
            flashButton.setVisibility(View.VISIBLE);
            applyBeautyLevel2(10002);
        }

        // The effect panel starts pushed down by the full screen height, which puts it off-screen.
        // The move is animated over 250 ms.
        faceLiftLevelNoneLayout.animate().setDuration(250).translationY(DisplayUtils.getScreenHeight());

        AppHolder.instance = new AppHolder();
        AppHolder.instance.application = CameraApplication.instance;
        EffectProcessor effectProcessor = new EffectProcessor();
        currentEffect = effectProcessor;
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
        glRender.orientationSensor = orientationTracker;
        glRender.setRotation(cameraManager2.cameraController.previewRotation, glRender.mirrorY, false);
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
                GLRender render = controllerRef.render;
                if (render != null) {
                    render.initFaceTracker();
                    render.setModeLevel(pendingCount);
                }
            }
        } catch (Exception | Error e) {
        }

        /////////////////////////////   MORE 菜单   ////////////////////////////
        moreRecyclerView = (RecyclerView) findViewById(R.id.rv_more);
        settingValues = new ArrayList<>();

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
        settingValues.add("settings_off");// 0
        settingValues.add("hdr_off"); //1
        settingValues.add("pro_off"); //2
        // substring(11) drops the 11-character "preference_" prefix, so "preference_grid_none"
        // becomes "grid_none". A stored value shorter than 11 characters throws here.
        settingValues.add(preference_grid.substring(11, preference_grid.length()));//3
        settingValues.add("touch_off");//4
        // A timer value of "0" becomes "timer_0s".
        settingValues.add("timer_" + preference_timer + "s");//5
        settingValues.add(soundValue);//6
        settingValues.add("vignette_off");// 7
        settingValues.add("tilt_shift_off"); // 8
        settingValues.add("reduction_off");//9
        settingValues.add("food_off");//10
        settingValues.add("collage_off");//11
        settingValues.add(nightValue); // 12

        moreAdapter = new MoreAdapter(this, settingValues);
        // With 4 columns, the 13 entries fill 4 rows, and the last row holds one item.
        moreLayoutManager = new CameraStaggeredGridLayoutManager(
                4, //设置横向格子的个数
                StaggeredGridLayoutManager.VERTICAL);
        moreRecyclerView.setLayoutManager(moreLayoutManager);
        moreRecyclerView.setAdapter(moreAdapter);

        moreAdapter.setOnItemClickListener(new MoreItemListener(this));
        /////////////////////////////   曝光   ////////////////////////////
        exposureSeekBar2 = (SeekBar) findViewById(R.id.sb_exposure);
        exposureIconLeft = (ImageView) findViewById(R.id.exposure_plus);
        exposureIconRight = (ImageView) findViewById(R.id.exposure_less);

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

        isoLabel = (MarqueeTextView) findViewById(R.id.tv_iso);
        sceneLabel = (MarqueeTextView) findViewById(R.id.tv_scene);
        colorLabel = (MarqueeTextView) findViewById(R.id.tv_color);
        whiteBalanceLabel = (MarqueeTextView) findViewById(R.id.tv_white_balance);
        exposureLabel = (MarqueeTextView) findViewById(R.id.tv_exposure);
        focusLabel = (MarqueeTextView) findViewById(R.id.tv_focus);


        hintText = (TextView) findViewById(R.id.pro_mode_name);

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
        sceneRecyclerView.setOnTouchListener(new PreviewHideTouchListener(this));

        // 白平衡
        whiteBalanceRecyclerView = (RecyclerView) findViewById(R.id.rv_white_balance);
        whiteBalanceList = new ArrayList<>();
        whiteBalanceAdapter = new WhiteBalanceAdapter(this, whiteBalanceList);
        whiteBalanceLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        whiteBalanceRecyclerView.setAdapter(whiteBalanceAdapter);
        whiteBalanceRecyclerView.setLayoutManager(whiteBalanceLayoutManager);
        whiteBalanceAdapter.setOnItemClickListener(new WhiteBalanceSettingListener(this, editor));
        whiteBalanceRecyclerView.setOnTouchListener(new WhiteBalanceListTouchListener(this));

        // 颜色
        colorRecyclerView = (RecyclerView) findViewById(R.id.rv_color);
        List<String> color = new ArrayList<>();
        colorList = color;
        colorAdapter = new ColorAdapter(this, color);
        colorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        colorAdapter.setOnItemClickListener(new ColorSelectionHolder(this, editor));
        colorRecyclerView.setOnTouchListener(new ColorListTouchListener(this));

        // ISO
        isoRecyclerView = (RecyclerView) findViewById(R.id.rv_iso);
        List<String> iso = new ArrayList<>();
        isoList = iso;
        isoAdapter = new ISOAdapter(this, iso);
        isoLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        isoRecyclerView.setAdapter(isoAdapter);
        isoRecyclerView.setLayoutManager(isoLayoutManager);
        isoAdapter.setOnItemClickListener(new IsoAdapterListener(this, editor));
        isoRecyclerView.setOnTouchListener(new IsoListTouchListener(this));

        // 曝光
        exposureSeekBar = (BubbleSeekBar) findViewById(R.id.bsb_exposure);
        // 对焦
        focusRecyclerView = (RecyclerView) findViewById(R.id.rv_focus);
        List<String> focus = new ArrayList<>();
        focusList = focus;
        focusAdapter = new FocusAdapter(this, focus);
        focusLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        focusRecyclerView.setAdapter(focusAdapter);
        focusRecyclerView.setLayoutManager(focusLayoutManager);
        focusAdapter.setOnItemClickListener(new FocusAdapterListener(this, editor));
        focusRecyclerView.setOnTouchListener(new FocusListTouchListener(this));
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
        loadingView = (RotateLoading) findViewById(R.id.hdr_loading_view);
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
                    findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(shutterButton.getHeight() * 2.3F)).setDuration(0).start();
                } else if (screenRatio > 1.9 && screenRatio <= 2.05) {
                    findViewById(R.id.compare_mask_view).setVisibility(View.GONE);

                    findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(shutterButton.getHeight() * 2.3F)).setDuration(0).start();
                } else {
                    findViewById(R.id.compare_mask_view).setVisibility(View.GONE);

                    // On other screens the offset is a fixed 180 dp converted to pixels, so it
                    // does not depend on the button's measured size.
                    findViewById(R.id.filter_auxiliary_layout).animate().translationY(-DensityUtil.dpToPx(CameraPreviewActivity.this, 180.0F)).setDuration(0).start();

                }

            }
        }, 500);


    }

    /**
     * Touches views, so it must run on the UI thread, as the reset task does.
     */
    public void resetWhiteBalanceUi() {
        this.whiteBalanceLayout.setSelected(false);
        this.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance);
        this.whiteBalanceRecyclerView.setVisibility(View.INVISIBLE);
        this.whiteBalanceLabel.setTextColor(getResources().getColor(R.color.white) );
    }


    /**
     * Flashes a dark overlay over the preview. The overlay copies previewContainer's margins and
     * size so it covers only the preview. Both views must use RelativeLayout.LayoutParams, or the
     * casts throw.
     */
    public void playShutterAnimation() {
        if (flashOverlay != null) {
            flashOverlay.setVisibility(0);
            // Half-transparent black
            flashOverlay.setBackgroundColor(Integer.MIN_VALUE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flashOverlay.getLayoutParams();
            layoutParams.topMargin = params.topMargin;
            layoutParams.bottomMargin = params.bottomMargin;
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            flashOverlay.setLayoutParams(layoutParams);
        }
        if ( this.flashAnimatorSet != null) {
            this.flashAnimatorSet.cancel();
            this.flashAnimatorSet = null;
        }
        this.flashAnimatorSet = new AnimatorSet();
        // Alpha rises to 1 and back over 100 ms. With four intervals, each keyframe is about 25 ms
        // apart.
        ObjectAnimator flashingAnimator = ObjectAnimator.ofFloat(flashOverlay, "alpha", new float[]{0.0f, 0.5f, 1.0f, 0.5f, 0.0f});
        flashAnimatorSet.setDuration(100);
        flashAnimatorSet.play(flashingAnimator);
        flashAnimatorSet.start();
        flashAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (flashOverlay != null) {
                    flashOverlay.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public boolean isBeautyEnabled() {
        if (this.moreButton == null) {
            return false;
        }
        return this.moreButton.isSelected();
    }

    /**
     * White flash over the preview. It uses loadingAnimator rather than flashAnimatorSet, so it
     * never cancels a shutter flash still running. After the flash ends, it shows the wait view
     * and starts the spinner.
     */
    public void playCaptureFlashWithLoading() {
        if (flashOverlay != null) {
            flashOverlay.setVisibility(0);
            // Half-transparent white
            flashOverlay.setBackgroundColor(-2130706433);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flashOverlay.getLayoutParams();
            layoutParams.topMargin = params.topMargin;
            layoutParams.bottomMargin = params.bottomMargin;
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            flashOverlay.setLayoutParams(layoutParams);
        }
        if (this.loadingAnimator != null) {
            this.loadingAnimator.cancel();
            this.loadingAnimator = null;
        }
        this.loadingAnimator = new AnimatorSet();
        ObjectAnimator flashingAnimator = ObjectAnimator.ofFloat(flashOverlay, "alpha", new float[]{0.0f, 0.5f, 1.0f, 0.5f, 0.0f});
        loadingAnimator.setDuration(100);
        loadingAnimator.play(flashingAnimator);
        loadingAnimator.start();
        loadingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (flashOverlay != null) {
                    flashOverlay.setVisibility(View.INVISIBLE);
                }
                if (hdrWaitView != null) {
                    hdrWaitView.setVisibility(View.VISIBLE);
                }
                if (loadingView != null) {
                    loadingView.start();
                }
            }
        });
    }

    public boolean isFlashStateOne() {
        return this.countdownValue == 1;
    }

    /**
     * Starts a capture. The steps run in a fixed order: clear captureState, light the screen for
     * the front flash, set the picture rotation, reset the burst state, then focus or shoot. It
     * does nothing if the manager, controller or camera is null, and every exception is swallowed,
     * so a failed capture reports no error.
     */
    public final void takePicture() {
        int currentExposure = 0;
        this.exposureState = 0;
        CameraManager manager = this.cameraManager2;
        if (manager != null) {
            CameraController cameraController = manager.cameraController;
            if (cameraController != null) {
                GLRender render = this.glRender;
                // For the front camera with the front flash on, blackoutFrame is shown and the
                // window brightness is set to 1.0f, the top of the 0..1 range, so the screen
                // itself lights the subject.
                if (render != null && render.useFrontCamera && CameraApplication.frontFlashOn) {
                    this.coverView.setVisibility(0);
                    Window window = getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.screenBrightness = 1.0f;
                    window.setAttributes(lp);
                }
                try {
                    if (cameraController.camera != null) {
                        // The rotation is read outside the lock. The camera is read again inside
                        // the synchronized block because the field can become null between the
                        // outer check and here.
                        int rotation = cameraController.pictureRotation;
                        synchronized (cameraController) {
                            Camera camera = cameraController.camera;
                            if (camera != null) {
                                Camera.Parameters parameters = camera.getParameters();
                                parameters.setRotation(rotation);
                                cameraController.camera.setParameters(parameters);
                            }
                        }
                        // The burst state is cleared before every capture, so steps and counts
                        // from an earlier shot never carry over.
                        cameraController.burstBuffers.clear();
                        cameraController.exposureSteps = null;
                        cameraController.burstCount = 0;
                        cameraController.burstEnabled = cameraController.activity.isHdrOn();
                        if (cameraController.burstEnabled) {
                            Activity activity = cameraController.activity;
                            if (activity != null) {
                                activity.runOnUiThread(new ResetExposureRunnable(cameraController));
                            }
                            Camera.Parameters parameters = cameraController.camera.getParameters();
                            int frames = cameraController.maxBurstFrames / 2;
                            parameters.getMinExposureCompensation();
                            parameters.getMaxExposureCompensation();
                            Camera.Parameters parameters2 = cameraController.camera.getParameters();
                            // The step falls back to 1/3 EV when the device throws or reports a
                            // step of 0.
                            float exposureStep = 0.33333334f;
                            float reportedStep = 0.33333334f;
                            try {
                                reportedStep = parameters2.getExposureCompensationStep();
                            } catch (Exception ignored) {
                            }
                            if (reportedStep != 0.0f) {
                                exposureStep = reportedStep;
                            }
                            try {
                                Camera camera = cameraController.camera;
                                if (camera != null) {
                                    currentExposure = camera.getParameters().getExposureCompensation();
                                }
                            } catch (Exception ignored) {
                            }
                            int step = Math.max((int) ((cameraController.exposureRange / frames + 1.0E-5d) / exposureStep), 1);
                            ArrayList<Integer> steps = new ArrayList<>();
                            // The list holds the current exposure compensation, then one step
                            // below and one above it. burstCount therefore becomes 3.
                            steps.add(Integer.valueOf(currentExposure));
                            steps.add(currentExposure - step);
                            steps.add(currentExposure + step);
                            cameraController.exposureSteps = steps;
                            cameraController.burstCount = steps.size();
                        }
                        // In pro mode with the focus mode set to auto, the shot is delayed without
                        // a focus pass. Otherwise the camera's own focus mode decides: "auto"
                        // takes the delayed path, and any other mode runs autoFocus first.
                        if (cameraController.activity.isProModeOn() && cameraController.getFocusMode2().equals("focus_mode_auto")) {
                            cameraController.takePictureDelayed();
                        } else {
                            try {
                                Camera camera = cameraController.camera;
                                if (camera != null) {
                                    if (camera.getParameters().getFocusMode().equals("auto")) {
                                        cameraController.takePictureDelayed();
                                    } else {
                                        cameraController.autoFocus(new FocusSuccessCallback(cameraController));
                                    }
                                }
                            } catch (Exception e2) {
                                // If reading the focus mode throws, autofocus still runs, but with
                                // the failure callback.
                                cameraController.autoFocus(new FocusFailureCallback(cameraController));
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    public boolean isWhiteBalanceStateOne() {
        return this.barState == 1;
    }

    /**
     * settingValues is read by fixed index: 2 for pro, 11 for collage, 12 for night. It must hold
     * at least 13 entries. Night stays "night_on" if it was on; any other value is reset to
     * "night_off".
     */
    public final void resetToDefaultMode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        RelativeLayout promodeLayout = findViewById(R.id.pro_mode);
        int promodeVisibility = View.INVISIBLE;
        promodeLayout.setVisibility(promodeVisibility);
        this.settingValues.set(2, "pro_off");
        if (!this.settingValues.get(12).equals("night_on")) {
            this.settingValues.set(12, "night_off");
        }
        this.settingValues.set(11, "collage_off");
        this.moreAdapter.notifyDataSetChanged();
        this.faceliftSelected = true;
        this.bottomBar.setVisibility(View.GONE);
        this.cameraController2.layoutPreviewArea();
        this.beautyButton2.setVisibility(0);
        this.filterButton.setVisibility(0);
        this.stickerButton.setVisibility(0);
        if (this.filterLayout != null) {
            this.filterLayout.setVisibility(0);
        }
        // With the front camera, the flash button is set back to off with a white tint, since -1
        // is opaque white as a color int.
        if (this.glRender != null && this.glRender.useFrontCamera) {
            this.flashButton.setClickable(true);
            this.flashButton.setImageResource(R.drawable.ic_flash_off);
            this.flashButton.setColorFilter(-1);
            this.frontFlashMode = "front_flash_off";
        }
        hideAllPanels();
        if (this.glRender != null && this.glRender.useFrontCamera) {
            setBeautyLevel(sp.getInt("preference_front_beauty_level", 3));
        }
        updateFlashVisibility();

        final Window window = getWindow();
        View decorView = window.getDecorView();
        // The camera restart runs at least 100 ms later on the UI thread. cameraManager and its
        // cameraController must still be non-null at that time.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraManager2.cameraController.restartCamera();
            }
        }, 100);
    }

    public boolean isFocusStateOne() {
        return this.countdownValue == 1;
    }

    /**
     * Needs glRender to be non-null. The rear camera hides the lock button (4 is INVISIBLE), while
     * the front camera leaves it as it was. Both show the seek bar and icons (0 is VISIBLE).
     */
    public void showExposureControls() {
        this.exposureLockButton.setImageResource(R.drawable.exposure_unlocked);
        this.exposureLockButton.setSelected(false);
        if (!this.glRender.useFrontCamera) {
            this.exposureLockButton.setVisibility(4);
            this.exposureSeekBar2.setVisibility(0);
            this.exposureIconLeft.setVisibility(0);
            this.exposureIconRight.setVisibility(0);
        } else {
            this.exposureSeekBar2.setVisibility(0);
            this.exposureIconLeft.setVisibility(0);
            this.exposureIconRight.setVisibility(0);
        }
        this.cameraManager2.refresh();
    }

    public boolean isExposureStateOne() {
        return this.exposureState == 1;
    }

    /**
     * First resets all four tabs to white, then highlights only the first selected flag in the
     * order smooth, tone, face lift, big eyes. The matching saved level is applied. When no tab is
     * selected, level 0 is applied.
     */
    public final void refreshBeautyTabs() {
        this.beautySmoothIcon.setImageResource(R.drawable.ic_beauty_smooth);
        this.beautySmoothIcon.setColorFilter(-1);
        this.toneIcon.setImageResource(R.drawable.ic_beauty_tone);
        this.toneIcon.setColorFilter(-1);
        this.faceLiftButtonIcon.setImageResource(R.drawable.ic_beauty_facelift);
        this.faceLiftButtonIcon.setColorFilter(-1);
        this.bigEyesButtonIcon.setImageResource(R.drawable.ic_beauty_big_eyes);
        this.bigEyesButtonIcon.setColorFilter(-1);
        this.beautySmoothLabel.setTextColor(-1);
        this.timerText.setTextColor(-1);
        this.countdownText.setTextColor(-1);
        this.bigEyesLabel.setTextColor(-1);
        int radius = 0;
        if ( this.isCapturing) {
            this.beautySmoothIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
            StringUtils.applyColorFilter(this, (int) R.color.s2_accent_color, this.beautySmoothIcon);
            StringUtils.setTextColor(this, R.color.s2_accent_color, this.beautySmoothLabel);
            if (this.glRender != null) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                // The smooth level is stored per camera and defaults to 5 for front and 0 for
                // rear. With no glRender it stays 0.
                if (this.glRender.useFrontCamera) {
                    radius = sharedPref.getInt("preference_front_beauty_level", 5);
                } else {
                    radius = sharedPref.getInt("preference_rear_beauty_level", 0);
                }
            }
        } else if (this.isOrientationLocked) {
            this.toneIcon.setImageResource(R.drawable.ic_beauty_tone_sel);
            StringUtils.applyColorFilter(this, (int) R.color.s2_accent_color, this.toneIcon);
            this.timerText.setTextColor(getResources().getColor(R.color.s2_accent_color));
            radius = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_tone_level", 0);
        } else if (this.isRecordingVideo) {
            this.faceLiftButtonIcon.setImageResource(R.drawable.ic_beauty_facelift_sel);
            StringUtils.applyColorFilter(this, (int) R.color.s2_accent_color, this.faceLiftButtonIcon);
            this.countdownText.setTextColor(getResources().getColor(R.color.s2_accent_color));
            radius = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_facelift_level", 0);
        } else if (this.bigEyesSelected) {
            this.bigEyesButtonIcon.setImageResource(R.drawable.ic_beauty_big_eyes_sel);
            StringUtils.applyColorFilter(this, (int) R.color.s2_accent_color, this.bigEyesButtonIcon);
            this.bigEyesLabel.setTextColor(getResources().getColor(R.color.s2_accent_color));
            radius = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_bigeyes_level", 0);
        }
        applyBeautyLevel(radius);
    }


    /**
     * Acts only on request 3 with result code 1. That equals RESULT_FIRST_USER, not RESULT_OK,
     * which is -1. data is assumed non-null when those codes match.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && 3 == requestCode) {
            String selectedFilterName = data.getStringExtra("apply_filter");
            int position = this.filterAdapter.getFilterIndex(selectedFilterName);
            // Index 0 is ignored, so a filter at that position is never applied from this result.
            if (position != 0) {
                // Any exception leaves whatever fields were already set; the rest is skipped with
                // no error shown.
                try {
                    this.filterAdapter.loadFilters();
                    this.filterAdapter.highlightIndex = position;
                    this.filterAdapter.notifyDataSetChanged();
                    this.filterAdapter.notifyDataSetChanged();
                    filterList.scrollToPosition(position);
                    this.glRender.setFilterWithPath(this.filterAdapter.getFilterName(position - 95), this.filterAdapter.getFilterType(position));
                    this.savePath = this.filterAdapter.getFilterName(position - 95);
                    this.currentFilterType = this.filterAdapter.getFilterType(position);
                    filterOn = true;
                    // On success, the filter panel replaces the camera panel and the beauty level
                    // button is shown.
                    this.filterPanel.setVisibility(0);
                    this.cameraPanel.setVisibility(4);
                    this.filterButton.setImageResource(R.drawable.selector_filter_slt);
                    this.beautyLevelButton.setVisibility(0);
                    updateHdrState();
                } catch (Exception e) {
                }

            }
        }
    }


    /**
     * The four level groups map only to a number from 0 (none) to 5. All of them call the same
     * applyBeautyLevel, so the id picks just the level. Every click then checks the capture state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.skin_level_1:
                applyBeautyLevel(1);
                checkCaptureState();
                return;
            case R.id.skin_level_2:
                applyBeautyLevel(2);
                checkCaptureState();
                return;
            case R.id.skin_level_3:
                applyBeautyLevel(3);
                checkCaptureState();
                return;
            case R.id.skin_level_4:
                applyBeautyLevel(4);
                checkCaptureState();
                return;
            case R.id.skin_level_5:
                applyBeautyLevel(5);
                checkCaptureState();
                return;
            case R.id.skin_level_none:
                applyBeautyLevel(0);
                checkCaptureState();
                return;
            case R.id.facelift_level_1:
                applyBeautyLevel(1);
                checkCaptureState();
                return;
            case R.id.facelift_level_2:
                applyBeautyLevel(2);
                checkCaptureState();
                return;
            case R.id.facelift_level_3:
                applyBeautyLevel(3);
                checkCaptureState();
                return;
            case R.id.facelift_level_4:
                applyBeautyLevel(4);
                checkCaptureState();
                return;
            case R.id.facelift_level_5:
                applyBeautyLevel(5);
                checkCaptureState();
                return;
            case R.id.facelift_level_none:
                applyBeautyLevel(0);
                checkCaptureState();
                return;
            case R.id.tone_level_1:
                applyBeautyLevel(1);
                checkCaptureState();
                return;
            case R.id.tone_level_2:
                applyBeautyLevel(2);
                checkCaptureState();
                return;
            case R.id.tone_level_3:
                applyBeautyLevel(3);
                checkCaptureState();
                return;
            case R.id.tone_level_4:
                applyBeautyLevel(4);
                checkCaptureState();
                return;
            case R.id.tone_level_5:
                applyBeautyLevel(5);
                checkCaptureState();
                return;
            case R.id.tone_level_none:
                applyBeautyLevel(0);
                checkCaptureState();
                return;
            case R.id.bigeyes_level_1:
                applyBeautyLevel(1);
                checkCaptureState();
                return;
            case R.id.bigeyes_level_2:
                applyBeautyLevel(2);
                checkCaptureState();
                return;
            case R.id.bigeyes_level_3:
                applyBeautyLevel(3);
                checkCaptureState();
                return;
            case R.id.bigeyes_level_4:
                applyBeautyLevel(4);
                checkCaptureState();
                return;
            case R.id.bigeyes_level_5:
                applyBeautyLevel(5);
                checkCaptureState();
                return;
            case R.id.bigeyes_level_none:
                applyBeautyLevel(0);
                checkCaptureState();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusBarColor = Color.BLACK;

        ActivityUtils.setStatusBarColor(this, statusBarColor);

        collageOptions = new ArrayList<String>();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close_gallery_animation");
        intentFilter.addAction("show_online_sticker");
        intentFilter.addAction("restart_main_activity");
        intentFilter.addAction("is_not_support_flash");
        intentFilter.addAction("reset_enter_production_activity_count");
        intentFilter.addAction("all_download_successful");
        intentFilter.addAction("remove_scenes_effect_when_not_full_mode");
        intentFilter.addAction("start_sleep_timer");
        intentFilter.addAction("stop_sleep_timer");
        intentFilter.addAction("show_camera_preview");
        intentFilter.addAction("show_review_picture");
        intentFilter.addAction("show_prime_view");
        intentFilter.addAction("show_camera_exposure");
        intentFilter.addAction("show_rewarded_video_ad");
        intentFilter.addAction("update_sticker_state");
        intentFilter.addAction("update_takephoto_btn_state");
        intentFilter.addAction("face_detector_failed");
        intentFilter.addAction("update_hdr_state");
        intentFilter.addAction("enable_pause_record_video");
        intentFilter.addAction("end_record_video");

        // Not exported, so only broadcasts from this app reach the in-app actions listed above.
        AppConfig.registerReceiver(this, actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // CLOSE_SYSTEM_DIALOGS is sent by the system, so this receiver has to be exported to
        // receive it.
        AppConfig.registerReceiver(this, systemDialogReceiver, intentFilter2, Context.RECEIVER_EXPORTED);

        audioManager2 = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The loop body always breaks on its first pass. If the activity's resources throw, the
        // ratio is taken from the system resources instead.
        while (true) {
            try {
                float screenWidth = getResources().getDisplayMetrics().widthPixels * 1f;
                float screenHeight = getResources().getDisplayMetrics().heightPixels;
                screenRatio = screenHeight / screenWidth;
                break;
            } catch (Exception e) {
                float screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels * 1f;
                float screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                screenRatio = screenHeight / screenWidth;
                break;
            }
        }
        try {
            // The layout is chosen by height/width. A 1080x2340 screen gives 2.17 and uses
            // camera_preview_max. A 1080x2160 screen gives 2.0 and uses camera_preview_s8. A
            // 1080x1920 screen gives 1.78 and uses camera_preview, with the density override.
            if (screenRatio > 2.05) {
                setContentView(R.layout.camera_preview_max);
            } else if (screenRatio > 1.9 && screenRatio <= 2.05) {
                setContentView(R.layout.camera_preview_s8);
            } else {
                try {
                    // The width is normalised to 360dp. On a 1080px-wide screen the density
                    // becomes 1080 / 360 = 3.0 and densityDpi becomes 480. The scaledDensity keeps
                    // the user's font scale: with a ratio of 1.15 it becomes 3.45.
                    float targetWidth = 360;
                    // 以360dp为标准，计算当前手机密度
                    float currentDenstiy = DisplayUtils.displayMetrics.widthPixels / targetWidth;
                    float scale = DisplayUtils.scaledDensity / DisplayUtils.density;
                    // 新的density
                    float newDenstiy = scale * currentDenstiy;
                    int newDensityDpi = (int) (160 * currentDenstiy);
                    // These are the process-wide system metrics, not this activity's own. The
                    // override is skipped when any value is non-positive or the device shows a
                    // navigation bar.
                    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                    if (currentDenstiy > 0 && newDensityDpi > 0 && newDenstiy > 0
                            && !DisplayUtils.hasNavigationBar(this)) {
                        dm.density = currentDenstiy;
                        dm.densityDpi = newDensityDpi;
                        dm.scaledDensity = newDenstiy;
                    }
                } catch (Exception e) {
                }
                setContentView(R.layout.camera_preview);
            }

            // Any failure in layout inflation or init() shows a toast and finishes the activity.
            // The rest of onCreate still runs and sets instance.
            init();

        } catch (Exception initEx) {
            try {
                ToastUtils.makeText(this, "Initialization failed, please re-enter", Toast.LENGTH_SHORT)
                        .show();
                finish();
            } catch (Exception ignored) {
            }
        }

        CameraPreviewActivity.instance = this;

        cameraController2 = new PreviewLayoutHelper(this);

        orientationListener =
                new OrientationListener(CameraPreviewActivity.this, CameraApplication.instance);

        final View activityRootView = findViewById(android.R.id.content);
        // isLayoutReady becomes true only after the first layout pass has run. The global layout
        // listener ignores calls before that point.
        activityRootView.post(new Runnable() {
            @Override
            public void run() {
                CameraPreviewActivity.this.isLayoutReady = true;
            }

        });

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The floating camera button is repositioned only when the screen height
                        // changes from the last value seen, not on every layout pass.
                        if (isLayoutReady) {
                            int h = DisplayUtils.getScreenHeight();
                            if (h != lastScreenHeight) {
                                cameraController2.updateFloatingCameraButton();
                                lastScreenHeight = h;
                            }

                        }

                    }
                });
        // With no window background, the content views must cover the whole window.
        getWindow().setBackgroundDrawable(null);
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, which keeps the display on while
        // the preview is showing.
        getWindow().addFlags(128);
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        Intent sss = this.getIntent();
        if (sss != null) {
            String action = sss.getAction();
            // When the app is launched as a still-image capture handler for another app, a flag is
            // persisted for the later photo handling.
            if (action != null
                    && (action.equals("android.media.action.IMAGE_CAPTURE")
                    || action.equals("android.media.action.IMAGE_CAPTURE_SECURE")
                    || action.equals("android.media.action.STILL_IMAGE_CAMERA") || action
                    .equals("android.media.action.STILL_IMAGE_CAMERA_SECURE"))) {
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putBoolean("deal_with_third_party_camera_photo", true)
                        .apply();
            }

        }

        // The ad manager exists only when neither the remove-ad nor the monthly prime flag is set.
        // If it fails to construct it stays null, and onDestroy checks for that.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            try {
                adManager = new BillingHelper(this, this);
            } catch (Exception ignored) {
            }

        }

        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // onDestroy sets this static to null, so each new instance restores it to an empty string.
        currentFilterName = "";

        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("take_filter_photo_to_prime", false).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("take_sticker_photo_to_prime", false).apply();

        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Free space is converted from bytes to MB. For example, 4096-byte blocks × 2,621,440
            // free blocks = 10,240 MB. If StatFs fails, 20 MB is assumed.
            availableStorageMb = blockSize * availableBlocks / 1024 / 1024;
        } catch (Exception e) {
            availableStorageMb = 20;
        }

        // This runs once: it records the first launch time, then clears its own trigger key.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "first_set_enter_app_time", true)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putLong("first_record_enter_app_time", System.currentTimeMillis()).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("first_set_enter_app_time", false).apply();
        }

        // This is a one-time migration that turns off review-pictures and focus-shoot for existing
        // users, then marks itself done.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_old_user_setting",
                true)) {

            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                    "preference_review_pictures", false)) {
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("preference_review_pictures", false).apply();
            }

            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                    "preference_photo_focus_shoot", false)) {
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("preference_photo_focus_shoot", false).apply();
            }

            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("is_old_user_setting", false).apply();

        }

        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("use_default_theme", true).apply();

        // This runs off the main thread because it copies an asset. On Q and above the empty video
        // is copied into the app-specific external directory only if it is not already there. Any
        // failure, including a null external files dir, is ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String newFrameName = getExternalFilesDir(null).getAbsolutePath()
                                + File.separator + "empty.mp4";
                        if (!FileUtils.exists(newFrameName)) {
                            AppVariant.copyAsset(CameraPreviewActivity.this, "emptyvideo.mp4",
                                    getExternalFilesDir(null).getAbsolutePath() + File.separator
                                            + "empty.mp4");
                        }
                    }
                } catch (Exception ignored) {
                }

            }
        }).start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (canvasView != null) {
            canvasView.handler.removeCallbacks(canvasView.invalidateTask);
        }

        if (this.actionReceiver != null) {
            this.unregisterReceiver(this.actionReceiver);
        }

        if (this.systemDialogReceiver != null) {
            this.unregisterReceiver(this.systemDialogReceiver);
        }

        // The camera is released before the pipeline and its preview objects are torn down, and
        // the GL renderer is released after them.
        if (cameraManager2 != null) {

            if (cameraManager2.render != null
                    && cameraManager2.render.cameraManager.cameraOpen) {
                cameraManager2.render.cameraManager.releaseCamera();

            }

            cameraManager2.release();

            if (cameraManager2.cameraController != null) {

                if (cameraManager2.cameraController.activity != null) {
                    cameraManager2.cameraController.activity = null;
                }

                if (cameraManager2.cameraController.glView != null) {
                    cameraManager2.cameraController.glView = null;
                }

                if (cameraManager2.cameraController.renderer != null) {
                    cameraManager2.cameraController.renderer.release();
                }

                if (cameraManager2.cameraController.frameListener != null) {
                    cameraManager2.cameraController.frameListener = null;
                }

                if (cameraManager2.cameraController.renderCallback != null) {
                    cameraManager2.cameraController.renderCallback = null;
                }

                if (cameraManager2.cameraController.focusCallback != null) {
                    cameraManager2.cameraController.focusCallback = null;
                }

                if (cameraManager2.cameraController.pictureProcessor != null) {
                    cameraManager2.cameraController.pictureProcessor = null;
                }

                if (cameraManager2.cameraController.camera != null) {
                    cameraManager2.cameraController.camera.setFaceDetectionListener(null);
                }

                // These static picture dimensions outlive the activity, so they are zeroed for the
                // next instance.
                CameraController.pictureHeight = 0;
                CameraController.pictureWidth = 0;
            }

            if (cameraManager2.render != null) {
                cameraManager2.render.release();
            }

            if (cameraManager2.previewHolder != null) {
                cameraManager2.previewHolder = null;
            }

            if (cameraManager2.touchListener != null) {
                cameraManager2.touchListener = null;
            }

            if (cameraManager2.focusListener != null) {
                cameraManager2.focusListener = null;
            }

            if (cameraManager2.sceneListener != null) {
                cameraManager2.sceneListener = null;
            }

            if (cameraManager2.stickerListener != null) {
                cameraManager2.stickerListener = null;
            }

            if (cameraManager2.fhdListener != null) {
                cameraManager2.fhdListener = null;
            }

            if (cameraManager2.recordListener != null) {
                cameraManager2.recordListener = null;
            }

            if (cameraManager2.handler != null) {
                // Only messages with what == 0 are removed from this handler.
                cameraManager2.handler.removeMessages(0);
            }

            if (cameraManager2.focusStateListener != null
                    && cameraManager2.focusStateListener.listener != null) {
                cameraManager2.focusStateListener.listener = null;
            }

            if (cameraManager2.overlayContainer != null) {
                cameraManager2.overlayContainer.removeAllViews();
                cameraManager2.overlayContainer = null;
            }

        }

        // The orientation listener is disabled only if it was marked ready, and the flag is
        // cleared first so it is never disabled twice.
        if (orientationTracker != null) {
            if (orientationTracker.ready) {
                orientationTracker.ready = false;

                orientationTracker.listener.disable();
            }

            orientationTracker = null;
        }

        if (renderController != null) {
            RenderController faceControllerHolder = this.renderController;
            GLRender render = faceControllerHolder.render;
            // Two locks are taken here, always render.lock first and faceProcessor.lock second.
            // Any other code that holds both must take them in the same order, or the two threads
            // can deadlock.
            synchronized (render.lock) {
                if (render.frameProcessor != null) {
                    FrameProcessor processor = render.frameProcessor;
                    // Any processor stored in render.frameProcessor is assumed to be a
                    // FaceFrameProcessor. Storing another kind there makes this cast throw during
                    // destroy.
                    FrameRenderer faceProcessor = (FrameRenderer) processor;
                    synchronized (faceProcessor.lock) {
                        if (faceProcessor.started) {
                            faceProcessor.detecting = false;
                            faceProcessor.started = false;
                            FaceDetector detector = faceProcessor.detector;
                            if (detector != null) {
                                // Errors from closing the detector are swallowed so the started,
                                // ready and listener fields below are still reset.
                                try {
                                    detector.close();
                                } catch (Exception ignored) {
                                }
                            }
                            faceProcessor.resultListener = null;
                            CameraApplication.faceDetectorActive = false;
                            faceProcessor.ready = false;
                        }
                    }
                    // The processor is detached even when it was never started, so the render
                    // thread stops handing frames to it.
                    render.frameProcessor = null;
                }
            }

            if (faceControllerHolder.request != null) {
                faceControllerHolder.request.release();
            }
            this.renderController = null;
        }

        this.currentEffect = null;

        ProcessorHolder holder = ProcessorHolder.instance;

        if (holder != null) {
            holder.cache = null;
        }

        this.exposureState = 0;
        this.countdownValue = 0;

        if (this.timerHandler != null) {
            this.timerHandler.removeCallbacksAndMessages(null);
        }

        DownloadStateStore.instance.reset();

        // The static fields outlive the activity and are reset so a new instance does not start
        // from stale values.
        screenDensity = 0.0f;
        lastFocusX = 0.0f;
        currentDistance = 0.0f;
        lastScale = 0.0f;
        currentFilterName = null;
        this.isCapturing = true;
        this.isOrientationLocked = false;
        this.isRecordingVideo = false;
        this.bigEyesSelected = false;
        this.countdownValue = 0;
        this.isExposureChanged = false;

        // instance is cleared before the remaining view teardown.
        instance = null;
        CameraApplication app = CameraApplication.instance;
        if (this.glRootView != null) {
            this.glRootView.setOnSpreadHeightListener(null);
        }

        if (this.previewLayout != null) {
            this.previewLayout.removeAllViews();
        }

        handler.removeMessages(0);

        if (this.adManager != null) {
            this.adManager.destroy();
            this.adManager = null;
        }

        // This flag is one-shot. When it is set, it is cleared and the whole process is ended.
        // Otherwise only garbage collection is requested.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "is_need_to_kill_process_when_enter_from_notification", false)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("is_need_to_kill_process_when_enter_from_notification", false)
                    .apply();

            Process.killProcess(Process.myPid());
        } else {
            System.gc();
            Runtime.getRuntime().gc();
            System.gc();
            Runtime.getRuntime().gc();
            System.gc();
            Runtime.getRuntime().gc();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            final CameraSettingsFragment settingsActivity =
                    (CameraSettingsFragment) getFragmentManager().findFragmentByTag(
                            "PREFERENCE_FRAGMENT");

            View bgBar = findViewById(R.id.rl_collage_bg);
            // Back is consumed only when the preference fragment is absent. While settings are
            // showing, the key goes to the default handling.
            if (settingsActivity == null) {

                if (filterOn) {

                    // 0 is View.VISIBLE. Back closes one layer at a time: first the collage
                    // background bar, then the collage bar, then the more menu, and only then the
                    // final action.
                    if (bgBar.getVisibility() == 0) {

                        // The bottom bar is restored only in pro, food or night mode, where
                        // closing the collage bar would otherwise leave it hidden.
                        if (isProModeOn() || isFoodOn()
                                || settingValues.get(12).equals("night_on")) {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                        bgBar.setVisibility(View.GONE);
                    } else if (collageBar.getVisibility() == 0) {
                        if (isProModeOn() || isFoodOn()
                                || settingValues.get(12).equals("night_on")) {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                        collageBar.setVisibility(View.GONE);
                    } else if (moreButton.isSelected()) {
                        hideMoreMenu();
                    } else {

                        hideOptionsPanel();

                    }

                } else {
                    if (bgBar.getVisibility() == 0) {

                        if (isProModeOn() || isFoodOn()
                                || settingValues.get(12).equals("night_on")) {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                        bgBar.setVisibility(View.GONE);
                    } else if (collageBar.getVisibility() == 0) {
                        if (isProModeOn() || isFoodOn()
                                || settingValues.get(12).equals("night_on")) {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                        collageBar.setVisibility(View.GONE);
                    } else if (moreButton.isSelected()) {
                        hideMoreMenu();
                    } else {
                        isProModeActive = true;
                        resetBeauty();

                        // Before leaving, any pending capture state is dropped: the hide timer,
                        // the delayed message with what == 274, the progress bar and a running
                        // capture. The flags are cleared first so this cleanup runs once.
                        if (CameraApplication.needsRestart || CameraApplication.needsCleanup) {
                            CameraApplication.needsRestart = false;
                            CameraApplication.needsCleanup = false;
                            if (hideTimer != null) {
                                hideTimer.cancel();
                                hideTimer = null;
                            }

                            if (this.captureHandler != null) {
                                this.captureHandler.removeMessages(274);
                            }

                            resetProgressBar();
                            enableMoreButton();
                            CameraManager controller = this.cameraManager2;
                            if (controller != null) {
                                controller.stopRecording();
                                enableMoreButton();
                            }
                        }

                        finish();
                        // The exit uses a custom close animation and no enter animation.
                        overridePendingTransition(0, R.anim.activity_out);
                    }
                }

                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The volume action defaults to taking a picture. Both volume keys return true
            // whatever the setting, so the system volume changes only with volume_system_volume.
            String rs = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                    .getString("preference_volume", "volume_take_pictures");
            if (rs != null) {
                if (rs.equals("volume_take_pictures")) {
                    handleShutterClick();
                } else if (rs.equals("volume_record_video")) {
                    if (isLayoutReady2) {
                        toggleVideoCapture();
                    } else {
                        toggleVideoRecording();
                    }
                } else if (rs.equals("volume_zoom")) {
                    // zoomInLevel and zoomOutLevel are kept equal. Clamping happens after setZoom,
                    // so the stored level never leaves 0..maxZoom. For example, at 0 a press
                    // stores -1, then it is reset to 0.
                    countdownValue = countdownValue - 1;
                    this.exposureState = countdownValue;
                    this.cameraManager2.cameraController.setZoom(countdownValue);
                    if (countdownValue <= 0) {
                        countdownValue = 0;
                        this.exposureState = 0;
                    }
                    // The label shows the camera's zoomStep, written as "x 1" when it is 0.
                    if (this.cameraManager2.cameraController.zoomStep == 0) {
                        this.showMessage("x 1");
                    } else {
                        this.showMessage("x " + this.cameraManager2.cameraController.zoomStep);
                    }

                } else if (rs.equals("volume_system_volume")) {

                    try {

                        // adjustStreamVolume can throw SecurityException, for example when the
                        // change would alter Do Not Disturb. The failure is shown as an error
                        // toast instead.
                        audioManager2.adjustStreamVolume(
                                AudioManager.STREAM_SYSTEM,
                                AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_SHOW_UI);
                    } catch (SecurityException e) {

                        try {
                            ToastUtils.makeText(
                                    CameraPreviewActivity.this,
                                    CameraPreviewActivity.this.getResources().getString(R.string.error),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                    }

                }
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            String rs = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                    .getString("preference_volume", "volume_take_pictures");
            if (rs != null) {
                if (rs.equals("volume_take_pictures")) {
                    handleShutterClick();
                } else if (rs.equals("volume_record_video")) {
                    if (isLayoutReady2) {
                        toggleVideoCapture();
                    } else {
                        toggleVideoRecording();
                    }

                } else if (rs.equals("volume_zoom")) {
                    // This mirrors volume-down. The level is raised, passed to setZoom, then
                    // capped at CameraApplication.maxZoom for both counters.
                    exposureState = exposureState + 1;
                    countdownValue = exposureState;
                    cameraManager2.cameraController.setZoom(exposureState);
                    if (exposureState >= CameraApplication.maxZoom) {
                        exposureState = CameraApplication.maxZoom;
                        countdownValue = CameraApplication.maxZoom;
                    }

                    this.showMessage("x " + this.cameraManager2.cameraController.zoomStep);

                } else if (rs.equals("volume_system_volume")) {

                    try {

                        audioManager2.adjustStreamVolume(
                                AudioManager.STREAM_SYSTEM,
                                AudioManager.ADJUST_RAISE,
                                AudioManager.FLAG_SHOW_UI);
                    } catch (SecurityException e) {
                        try {
                            ToastUtils.makeText(
                                    CameraPreviewActivity.this,
                                    CameraPreviewActivity.this.getResources().getString(R.string.error),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                    }

                }

            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // This unregisters this listener from every sensor. onResume registers it again for
            // lightSensor.
            sensorManager.unregisterListener(this);
        } catch (Exception ignored) {
        }

        // This runs 200 ms after onPause returns, on the same view and with the same delay as the
        // block posted in onResume. A pause followed quickly by a resume therefore runs this
        // teardown before the resume setup. One exception skips every later step in the block.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    cancelSleepTimer(
                            CameraPreviewActivity.this
                    );
                    try {
                        if (orientationListener != null) {
                            orientationListener.disable();
                        }
                    } catch (Exception e) {
                        /* ignored */
                    }

                    if (cameraManager2 != null) {
                        cameraManager2.pauseCamera();
                    }

                    // Recording is stopped only when both flags are set.
                    if (isVideoMode && isAutoFocus2) {
                        stopRecordingVideo();
                    }

                    if (isFlashStateOne()) {
                        cancelFocusTimer();
                    }

                    if (isWhiteBalanceStateOne()) {
                        hideZoomBar();
                    }

                    if (isFocusStateOne()) {
                        cancelHideLabel();
                    }

                    // This runs only while the button is selected.
                    if (exposureLockButton.isSelected()) {
                        showExposureControls();
                    }

                    if (moreButton.isSelected()) {
                        hideMoreMenu();
                    }

                    hideCollageBackground();
                    if (onlineEffectAdapter != null) {
                        onlineEffectAdapter.resetDownloads();
                    }

                    if (onlineFrameAdapter != null) {
                        onlineFrameAdapter.resetDownloadState();
                    }

                    if (stickerTabAdapter != null) {
                        stickerTabAdapter.resetDownloads();
                    }

                    updateCameraIcons();
                } catch (Exception ignored) {
                }
            }
        }, 200L);

        // These two flags are cleared at once, before the delayed teardown runs.
        isCapturing2 = false;
        isPaused = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        try {
            // The permission is checked again on every restart, because it may have been revoked
            // while the activity was stopped.
            if (!PermissionUtils.d("android.permission.CAMERA")) {
                requestCameraPermissions();
            }
        } catch (Exception e) {
            try {
                // Duration 0 is Toast.LENGTH_SHORT. This message is shown only when the check or
                // the request throws.
                ToastUtils.makeText(this,
                        getResources().getText(com.s.camera.v2.R.string.camera_permission_denied_forever_message), 0)
                        .show();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", false).apply();

        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Scheduling is deferred by 3 s and swallows Errors as well, so a scheduler
                    // failure never affects the activity.
                    OpJobService.scheduleJob(CameraPreviewActivity.this);
                } catch (Exception e) {
                } catch (Error e) {
                }
            }
        }, 3000L);

        // A new instance is created on every start. The delayed block in onResume relies on it
        // being set.
        cameraManager = new SaveFiles(this);


    }


    @Override
    public void onStop() {
        super.onStop();

        boolean sharaToget = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("share_to_get_sticker", false);


        // When the flag is set, the current filter name is cleared and the share dialog is
        // suppressed for later.
        if (sharaToget) {
            currentFilterName="";
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putBoolean("not_show_share_dialog", true)
                    .apply();
        }

        FloatingCameraButton floatingButton = findViewById(com.s.camera.v2.R.id.floating_camera_button);
        // The floating button position is saved on every stop, so it survives process death.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putFloat("float_button_position_x", floatingButton.getFloatButtonPositionX()).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putFloat("float_button_position_y", floatingButton.getFloatButtonPositionY()).apply();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Level 10 is TRIM_MEMORY_RUNNING_LOW and 15 is TRIM_MEMORY_RUNNING_CRITICAL. Other levels
        // do nothing beyond the superclass.
        if (level == 10) {
            System.gc();
        } else if (level == 15) {
            System.gc();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // handler may still be null, and then only the timestamp is updated.
        if (handler != null) {
            handler.removeMessages(273);

        }
        lastActivityTime = System.currentTimeMillis();

    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null) {
            return;
        }

        final float alpha = 0.8f;

        // Isolate the force of gravity with the low-pass filter.
        for (int i = 0; i < 3; i++) {
            // Each reading adds 20% and the old value keeps 80%, so the values settle over several
            // events. Starting from 0 with a steady reading of 9.8, the value goes 1.96, then
            // 3.53, then 4.78.
            gravity[i] = event.values[i] * (1 - alpha) + gravity[i] * alpha;
        }

        double x = gravity[0];
        double y = gravity[1];
        double z = gravity[2];

        double M = Math.sqrt(z * z + (y * y + x * x));
        // Below this magnitude there is no usable direction, and dividing by it would blow up, so
        // the angles are left unchanged.
        double th = 1e-08;

        if (M > th) {
            // The arcsine gives the tilt of the z axis in degrees within [-90, 90]. For z = -9.8
            // with x = y = 0 it gives 90.
            accelZ = Math.asin(-z / M) * 180.0 / Math.PI;

            // Past 70 degrees either way, z dominates and the roll angle below is not worked out.
            // In that case accelY and relativeOrientation keep their previous values.
            if (Math.abs(accelZ) > 90.0 - 20) {
                isDeviceFlat = false;
            } else {
                isDeviceFlat = true;

                // atan2 returns (-180, 180], and the shift below maps it to [0, 360). For x = -9.8
                // and y = 0 it gives 90. For x = 9.8 it gives -90, which becomes 270.
                accelY = Math.atan2(-x, y) * 180.0 / Math.PI;
                if (accelY < -0.0) {
                    accelY += 360.0;
                }

                if (isDeviceFlat) {
                    relativeOrientation = accelY;
                    accelY2 = accelY;
                    // Angle relative to the preview orientation, kept within [-180, 180]
                    relativeOrientation = accelY - cameraController2.orientation;
                    // Only one adjustment is made, so the result lands in [-180, 180] only while
                    // the raw difference stays within (-540, 540).
                    if (relativeOrientation < -180.0) {
                        relativeOrientation += 360.0;
                    } else if (relativeOrientation > 180.0) {
                        relativeOrientation -= 360.0;
                    }
                }
            }
        } else {
            isDeviceFlat = false;
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            // finish() only schedules the close. The rest of onResume still runs.
            finish();
        }
        // Focus lock does not carry over a pause.
        isProModeActive = false;
        try {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e) {
        }

        // Load latest thumbnail
        try {
            // Out-of-memory errors are swallowed too, so a failed thumbnail load never blocks
            // resume.
            loadLatestThumbnail();
        } catch (Exception | OutOfMemoryError ignored) {
        }

            // The 200 ms delay matches onPause, so any pending teardown runs before this setup.
            // Any exception ends the whole block silently, and the later steps are skipped.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (orientationListener != null) {
                            orientationListener.enable();
                        }

                        if (cameraManager2 != null) {
                            cameraManager2.resumeCamera();
                        }

                        cameraController2.updateFloatingCameraButton();
                        // Flash mode is applied or restored only outside collage mode.
                        if (!isCollageEnabled) {
                            if (isFoodOn()) {
                                try {
                                    if (cameraManager2 != null && cameraManager2.applyFlashMode(flashMode)) {
                                        // The preview update runs 700 ms later, and only when
                                        // applyFlashMode reports true.
                                        getWindow().getDecorView().postDelayed(new PreviewUpdateTask(CameraPreviewActivity.this), 700L);
                                    }
                                } catch (Exception e) {
                                    /* ignored */
                                }
                            } else {
                                restoreFlashMode(); // Restore flash mode when exiting food filter
                            }
                        }
                        updateFlashButton(CameraPreviewActivity.this);

                        if (!isCollageEnabled) {
                            cameraController2.layoutPreviewArea();
                        }

                        if (isProModeOn()) {
                            setupZoomSeekBar(CameraPreviewActivity.this);
                            hideAllPanels();
                        }

                        // Update switch camera button state to match actual camera
                        if (glRender != null) {

                            // The icon follows the renderer's actual camera, not any saved
                            // preference.
                            if (glRender.useFrontCamera) {
                                if (switchCameraButton != null) {
                                    switchCameraButton.setImageResource(com.s.camera.v2.R.drawable.ic_switch_camera_sel);
                                }
                            } else {
                                if (switchCameraButton != null) {
                                    switchCameraButton.setImageResource(com.s.camera.v2.R.drawable.ic_switch_camera);
                                }
                            }
                        }

                        refreshSettingsList(CameraPreviewActivity.this);
                        startSleepTimer(CameraPreviewActivity.this);
                        if (filterAdapter != null) {
                            filterAdapter.notifyDataSetChanged();
                        }

                        updateRatioButton(CameraPreviewActivity.this);
                        updateLensPanels(CameraPreviewActivity.this);
                        // API 33 and up checks READ_MEDIA_IMAGES, and older versions check
                        // READ_EXTERNAL_STORAGE. Both branches do the same one-time folder setup.
                        if (Build.VERSION.SDK_INT >= 33) {
                            if (PermissionUtils.d("android.permission.READ_MEDIA_IMAGES")) {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this);
                                // The folder setup runs only while "create_folder" is true, and it
                                // is set to false afterwards. It runs once unless the preferences
                                // are cleared.
                                if (prefs.getBoolean("create_folder", true)) {
                                    if (Build.VERSION.SDK_INT >= 29) {
                                        Bitmap bm = BitmapFactory.decodeResource(getResources(), com.s.camera.v2.R.drawable.ic_launcher);
                                        if (AppConfig.useCameraFolder()) {
                                            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "test.jpg").getPath();
                                            // On API 29 and up, test.jpg is saved through
                                            // AppVariant into the DCIM subfolder for this region
                                            // and then deleted by its content URI. The subfolder
                                            // is "Camera" or "s camera 2".
                                            AppVariant.saveJpg(CameraPreviewActivity.this, bm, "test.jpg", "Camera");
                                            getApplicationContext().getContentResolver().delete(AppVariant.getFileUri(CameraPreviewActivity.this, path), null, null);
                                        } else {
                                            String path2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "test.jpg").getPath();
                                            AppVariant.saveJpg(CameraPreviewActivity.this, bm, "test.jpg", "s camera 2");
                                            getApplicationContext().getContentResolver().delete(AppVariant.getFileUri(CameraPreviewActivity.this, path2), null, null);
                                        }
                                    } else {
                                        // Below API 29 the directory is created directly.
                                        // cameraManager is set in onStart, which runs before this
                                        // block.
                                        File file = new File(cameraManager.getDirectory().getAbsolutePath());
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }
                                    }
                                    prefs.edit().putBoolean("create_folder", false).apply();
                                }
                            }
                        } else if (PermissionUtils.d("android.permission.READ_EXTERNAL_STORAGE")) {
                            SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this);
                            if (prefs2.getBoolean("create_folder", true)) {
                                if (Build.VERSION.SDK_INT >= 29) {
                                    Bitmap bm2 = BitmapFactory.decodeResource(getResources(), com.s.camera.v2.R.drawable.ic_launcher);
                                    if (AppConfig.useCameraFolder()) {
                                        String path3 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "test.jpg").getPath();
                                        AppVariant.saveJpg(CameraPreviewActivity.this, bm2, "test.jpg", "Camera");
                                        getApplicationContext().getContentResolver().delete(AppVariant.getFileUri(CameraPreviewActivity.this, path3), null, null);
                                    } else {
                                        String path4 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "test.jpg").getPath();
                                        AppVariant.saveJpg(CameraPreviewActivity.this, bm2, "test.jpg", "s camera 2");
                                        getApplicationContext().getContentResolver().delete(AppVariant.getFileUri(CameraPreviewActivity.this, path4), null, null);
                                    }
                                } else {
                                    File file2 = new File(cameraManager.getDirectory().getAbsolutePath());
                                    if (!file2.exists()) {
                                        file2.mkdirs();
                                    }
                                }
                                prefs2.edit().putBoolean("create_folder", false).apply();
                            }
                        }
                    } catch (Exception e) {
                        /* ignored */
                    }
                }
            }, 200L);


        // The flag is cleared on every resume, so onStop only sees it set if something sets it
        // between resume and stop.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("share_to_get_sticker", false)
                .apply();

            try {
                if (effectOn) {
                    // The list is rebuilt as "delete" at index 0, then one entry per file in the
                    // online effect folder, then "null" entries until there are 20. With 3 files
                    // there are 4 real entries and 16 "null" entries.
                    downloadedEffects.clear();
                    downloadedEffects.add("delete");

                    String onlineEffectPath = StoragePaths.getOnlineEffectDir();

                    File onlineFolder = new File(onlineEffectPath);
                    if (onlineFolder.exists() && onlineFolder.isDirectory()) {
                        File[] files = onlineFolder.listFiles();
                        if (files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                downloadedEffects.add(files[i].getName());
                            }
                        }
                    }

                    // Padding never trims the list, so more than 19 files produce a list longer
                    // than 20.
                    if (downloadedEffects.size() < 20) {
                        int n = 20 - downloadedEffects.size();
                        for (int i = 0; i < n; i++) {
                            downloadedEffects.add("null");
                        }
                    }
                    downloadEffectAdapter.items = downloadedEffects;
                    downloadEffectAdapter.notifyDataSetChanged();
                    int size = downloadedEffects.size();
                    if (size > 0) {
                        boolean found = false;
                        for (int i = 0; i < size; i++) {
                            // Matching is by substring, so any entry that contains
                            // stickerInfo.name counts. A null stickerInfo never matches, and that
                            // leads to the reset branch.
                            if (stickerInfo != null && downloadedEffects.get(i).contains(stickerInfo.name)) {
                                found = true;
                            }
                        }
                        // When the current sticker is no longer on disk, the selection is dropped
                        // on both adapters and the panel gets a click.
                        if (!found) {
                            cameraPanel.performClick();
                            onlineFrameAdapter.clearSelection();
                            downloadEffectAdapter.resetDownloads();

                        } else {
                            for (int i = 0; i < size; i++) {
                                if (stickerInfo != null && downloadedEffects.get(i).contains(stickerInfo.name)) {
                                    downloadEffectAdapter.selectedPosition = i;
                                    downloadEffectAdapter.notifyDataSetChanged();
                                    // This return leaves onResume, so the ad banner check at the
                                    // end is skipped whenever a matching sticker is found.
                                    return;
                                }
                            }
                        }

                    } else {
                        cameraPanel.performClick();
                        onlineFrameAdapter.clearSelection();
                        downloadEffectAdapter.resetDownloads();

                    }
                } else {
                    // With beautyOn false, no selection is restored, only the list is refreshed.
                    downloadEffectAdapter.resetDownloads();
                    downloadedEffects.clear();
                    downloadedEffects.add("delete");

                    String onlineEffectPath = StoragePaths.getOnlineEffectDir();

                    File onlineFolder = new File(onlineEffectPath);
                    if (onlineFolder.exists() && onlineFolder.isDirectory()) {
                        File[] files = onlineFolder.listFiles();
                        if (files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                downloadedEffects.add(files[i].getName());
                            }
                        }
                    }

                    if (downloadedEffects.size() < 20) {
                        int n = 20 - downloadedEffects.size();
                        for (int i = 0; i < n; i++) {
                            downloadedEffects.add("null");
                        }
                    }
                    downloadEffectAdapter.items = downloadedEffects;
                    downloadEffectAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }

        // Hide AD banner if remove-ads or prime subscription is active
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            // The banner is only hidden here, and nothing in this method shows it again.
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 获得焦点后处理导航栏颜色以及外部传入的启动选项
     */
    @Override
    public void onWindowFocusChanged(boolean b) {
        super.onWindowFocusChanged(b);
        try {
            //*--延迟1500毫秒取消onpixel界面--*//
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    sendBroadcast(new Intent("finish_onepixel_activity")
                            .setPackage(getPackageName()));
                }
            };
            // This is posted on every focus change, both gain and loss. The intent is limited to
            // this package, so only this app's receivers get it.
            getWindow().getDecorView().postDelayed(runnable, 1500);
        } catch (Exception ignore) {
        }

        if (b) {
            requestCameraPermissions();
            boolean hasNavigationBar = false;
            try {
                ViewGroup mContentView = (ViewGroup) getWindow().getDecorView();
                if (mContentView != null) {
                    // The decor view's children are scanned for the view whose resource entry name
                    // is "navigationBarBackground". Any failed lookup ends the scan and leaves the
                    // result false.
                    for (int index = 0; index < mContentView.getChildCount(); index++) {
                        mContentView.getChildAt(index).getContext().getPackageName();
                        if (mContentView.getChildAt(index).getId() != View.NO_ID) {
                            String resourceEntryName = getResources().getResourceEntryName(mContentView.getChildAt(index).getId());
                            if ("navigationBarBackground".equals(resourceEntryName)) {
                                hasNavigationBar = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // This is set before runnable3 reads it, since that runs 200 ms later.
            DisplayUtils.ready = hasNavigationBar;

            Runnable runnable3 = new Runnable() {
                @Override
                public void run() {
                    if (coverView != null) {

                        // If the preference is unset, the default is the rear camera. The cover
                        // hides after 250 ms for the rear camera and after 750 ms otherwise.
                        boolean isRear = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getString("preference_default_camera", "default_rear_camera").equals("default_rear_camera");
                        if (isRear) {//默认后置摄像头时250毫秒后隐藏遮罩
                            coverView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    coverView.setVisibility(View.GONE);
                                }
                            }, 250);
                        } else {
                            coverView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    coverView.setVisibility(View.GONE);
                                }
                            }, 750);
                        }
                    }

                    // The navigation bar color is only set when the scan above found the bar's
                    // background view.
                    if (DisplayUtils.ready) {
                        CameraPreviewActivity context = CameraPreviewActivity.this;
                        int color = context.getResources().getColor(R.color.primary_background);
                        Window window = context.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setNavigationBarColor(color);
                    }

                    // 检查贴图
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("open_camera_sticker", false)) {
                        if (stickerButton != null) stickerButton.performClick();
                        // Each open_camera_* flag is cleared once it is handled, so a request runs
                        // only once. It is cleared even when the button is null.
                        PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit().putBoolean("open_camera_sticker", false).apply();
                    }
                    // 检查滤镜
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("open_camera_filter", false)) {
                        if (filterButton != null) filterButton.performClick();
                        int position = filterAdapter.getFilterIndex(FilterShopActivity.applyFilterName);
                        // A position of 0 skips applying the filter, but the flag below is still
                        // cleared.
                        if (position != 0) {
                            // The selected name is cleared so the next focus gain does not apply
                            // it again.
                            FilterShopActivity.applyFilterName = "";
                            filterAdapter.loadFilters();
                            filterAdapter.highlightIndex = position;
                            filterAdapter.notifyDataSetChanged();
                            filterAdapter.notifyDataSetChanged();
                            filterList.scrollToPosition(position);
                            glRender.setFilterWithPath(filterAdapter.getFilterName(position - 95), filterAdapter.getFilterType(position));
                            savePath = filterAdapter.getFilterName(position - 95);
                            currentFilterType = filterAdapter.getFilterType(position);
                            isRecording = true;
                            filterPanel.setVisibility(View.VISIBLE);
                            cameraPanel.setVisibility(View.INVISIBLE);
                            filterButton.setImageResource(R.drawable.selector_filter_slt);
                            moreButton.setVisibility(View.VISIBLE);
                            updateHdrState();
                        }
                        PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit().putBoolean("open_camera_filter", false).apply();
                    }
                    // 检查录像
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("open_camera_video", false)) {
                        // This is guarded by !isVideoMode, so the click is not repeated when video
                        // mode is already on.
                        if (galleryThumbnail != null && !isVideoMode) galleryThumbnail.performClick();
                        PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit().putBoolean("open_camera_video", false).apply();
                    }
                    // 检查大眼
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("open_camera_eyes_enlarge", false)) {
                        if (beautyButton2 != null) beautyButton2.performClick();
                        // The switch button is only clicked while useFrontCamera is false, so a
                        // camera already at the front is left as it is.
                        if (!glRender.useFrontCamera) {
                            if (switchCameraButton != null) switchCameraButton.performClick();
                        }
                        if (sceneLayout != null) sceneLayout.performClick();
                        // Level 3 is applied after the beauty panel and its item have been
                        // clicked, and the capture state is checked afterwards.
                        applyBeautyLevel(3);
                        checkCaptureState();
                        PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit().putBoolean("open_camera_eyes_enlarge", false).apply();
                    }
                    // 检查瘦脸
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("open_camera_slim_face", false)) {
                        if (beautyButton2 != null) beautyButton2.performClick();
                        if (!glRender.useFrontCamera) {
                            if (switchCameraButton != null) switchCameraButton.performClick();
                        }
                        if (smoothTab != null) smoothTab.performClick();
                        applyBeautyLevel(3);
                        checkCaptureState();
                        PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit().putBoolean("open_camera_slim_face", false).apply();
                    }

                    // 未去广告且非会员时，根据点击评分按钮后经过的时间决定是否显示评分对话框
                    if (!PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("is_prime_month", false)) {
                        if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("prime_is_click_btn_to_rate", false)) {
                            long prime_click_btn_to_rate_time = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getLong("prime_click_btn_to_rate_time", 0);
                            // Integer division truncates to whole seconds, so 10.9 s counts as 10
                            // and still sets the flag to true. Only a gap of 11 s or more sets it
                            // false. If no click time was saved, the default of 0 makes the gap
                            // very large, so the flag is set false.
                            long time_difference = (System.currentTimeMillis() - prime_click_btn_to_rate_time) / 1000;
                            if (time_difference > 10) {
                                PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit().putBoolean("prime_is_need_to_show_rate_dialog", false).apply();
                            } else {
                                PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit().putBoolean("prime_is_need_to_show_rate_dialog", true).apply();
                            }
                            // The click marker is cleared either way, so this check runs once per
                            // click.
                            PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit().putBoolean("prime_is_click_btn_to_rate", false).apply();
                        }
                    }
                }
            };

            // All of the launch option handling above waits 200 ms after focus is gained.
            getWindow().getDecorView().postDelayed(runnable3, 200);
        }
    }


    public boolean isFoodOn() {
        if (settingValues != null) {
            // Index 10 of settingValues holds the food setting. A null list gives false.
            return settingValues.get(10).equals("food_on");
        }
        return false;
    }

    public void setupExposureSeekBar() {
        try {
            CameraController.CameraCapabilities capabilities;
            CameraController controller = cameraManager2.cameraController;
            if (controller != null) {
                capabilities = controller.getCapabilities();
                if (capabilities != null) {
                    final CameraController finalController = controller;
                    final CameraController.CameraCapabilities finalCapabilities = capabilities;
                    if (capabilities.exposureCompensationSupported) {
                        // The bar runs from 0 to max minus min, and progress is the offset from
                        // min. For example, with min -12 and max 12 the bar has 24 steps, and a
                        // current value of 0 sits at progress 12.
                        exposureSeekBar2.setMax(capabilities.maxExposureCompensation - capabilities.minExposureCompensation);
                        // 安全地获取曝光补偿值
                        int exposureCompensation = 0;
                        // If the current value cannot be read, it stays at 0.
                        try {
                            Camera cameraDevice = finalController.camera;
                            if (cameraDevice != null) {
                                Camera.Parameters parameters = cameraDevice.getParameters();
                                exposureCompensation = parameters.getExposureCompensation();
                            }
                        } catch (Exception e) {
                            // 使用默认值0
                        }
                        // The progress is set before the change listener is attached, so loading
                        // the current value does not call setExposureCompensation back on the
                        // camera.
                        exposureSeekBar2.setProgress(exposureCompensation - capabilities.minExposureCompensation);
                        exposureSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // The lock on the controller and the cameraOpen check mean a value
                                // is only sent while the camera is open. A RuntimeException shows
                                // a toast instead of stopping the drag.
                                synchronized (finalController) {
                                    if (finalController.cameraOpen) {
                                        try {
                                            // This maps progress back to a compensation value.
                                            // With min -12, progress 12 gives 0 and progress 24
                                            // gives 12.
                                            finalController.setExposureCompensation(finalCapabilities.minExposureCompensation + progress);
                                        } catch (RuntimeException exception) {
                                            try {
                                                ToastUtils.makeText(CameraPreviewActivity.this, CameraPreviewActivity.this.getResources().getString(R.string.failed_to_adjust_exposure_compensation), Toast.LENGTH_SHORT).show();
                                            } catch (Exception ignore) {
                                            }
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                                // 开始拖动时不需要特殊处理
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // The same progress is saved under both the front and rear keys,
                                // so both cameras share the last value.
                                int progress = seekBar.getProgress();
                                // 保存到前置和后置摄像头的曝光设置中
                                PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit().putInt("front_camera_exposure", progress).apply();
                                PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit().putInt("rear_camera_exposure", progress).apply();
                                isExposureChanged = true;
                            }
                        });
                        // 添加OnTouchListener来处理触摸事件
                        exposureSeekBar2.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // The touch is only handled with the rear camera. Returning false
                                // lets the SeekBar still handle the drag.
                                if (!glRender.useFrontCamera) {//只在后置摄像头时处理
                                    if (isWhiteBalanceStateOne()) {
                                        hideZoomBar();
                                    }
                                    showSeekBarTemporarily(3000L);//显示3000毫秒
                                }
                                return false; // 返回false让SeekBar正常处理触摸事件
                            }
                        });
                        // 曝光补偿重置为0
                        finalController.setExposureCompensation(0);
                    } else {
                        finalController.setExposureCompensation(0);
                    }

                }
            }
        } catch (Exception ignore) {
        }
    }

    public boolean isHdrOn() {
        return this.settingValues.get(1).equals("hdr_on");
    }

    /**
     * 根据当前模式和摄像头控制闪光灯布局的显示
     */
    public final void updateFlashVisibility() {
        try {
            if (isProModeOn()) {
                // The flash layout is only hidden in pro mode with the front camera. In every
                // other case it is shown.
                if (glRender.useFrontCamera) {//前置摄像头隐藏闪光灯布局
                    findViewById(R.id.flash_layout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.flash_layout).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.flash_layout).setVisibility(View.VISIBLE);
            }
        } catch (Exception ignore) {
        }
    }

    public boolean isTiltLineShiftOn() {
        return this.settingValues.get(8).equals("tilt_line_shift");
    }

    public void loadLatestThumbnail() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap result = null;
                try {
                    // 直接获取MediaStore的最新图片
                    Uri IMAGES_MEDIA_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mResolver = getApplicationContext().getContentResolver();
                    Cursor c = mResolver.query(IMAGES_MEDIA_URI,
                            new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns._ID}, null, null,
                            MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                    ArrayList<Image> allPhotosTemp = new ArrayList<>();
                    if (c != null) {
                        while (c.moveToNext()) {
                            String path = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                            String name = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                            long dateTime = c.getLong(c.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                            long size = c.getLong(c.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                            int duration = 0;
                            // Images of size 0 or of 104857600 bytes (100 MiB) and above are left
                            // out of the list.
                            if (size > 0 && size < 104857600) {
                                String imageTime = (dateTime) + "";
                                // A 13-digit value is taken as milliseconds and cut to its first
                                // 10 digits, giving seconds. For example, 1234567890123 becomes
                                // 1234567890, so images and videos compare on the same scale.
                                if (imageTime.length() == 13) {
                                    imageTime = imageTime.substring(0, 10);
                                    dateTime = Long.parseLong(imageTime);
                                    allPhotosTemp.add(new Image(path, dateTime, name, duration));
                                } else {
                                    allPhotosTemp.add(new Image(path, dateTime, name, duration));
                                }
                            }
                        }
                        c.close();
                    }
                    /*buscar vídeos*/
                    Uri VIDEO_MEDIA_URI = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    Cursor cur = mResolver.query(VIDEO_MEDIA_URI,
                            new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DURATION},
                            null, null, MediaStore.Video.VideoColumns.DATE_ADDED + " DESC");
                    if (cur != null) {
                        while (cur.moveToNext()) {
                            String path = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                            String name = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                            long dateTime = cur.getLong(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
                            long duration = cur.getLong(cur.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                            // Videos with a duration of 0 or less are left out of the list.
                            if (duration > 0) {
                                String imageTime = (dateTime) + "";
                                if (imageTime.length() == 13) {
                                    imageTime = imageTime.substring(0, 10);
                                    dateTime = Long.parseLong(imageTime);
                                    allPhotosTemp.add(new Image(path, dateTime, name, (int) duration));
                                } else {
                                    allPhotosTemp.add(new Image(path, dateTime, name, (int) duration));
                                }
                            }
                        }
                        cur.close();
                    }
                    // The list is sorted with the Image comparator and then reversed, and index 0
                    // of the result is the item used for the thumbnail.
                    Collections.sort(allPhotosTemp, new Image());
                    Collections.reverse(allPhotosTemp);

                    // 获取最新的图片路径
                    if (allPhotosTemp.size() > 0) {
                        String latestImgPath = allPhotosTemp.get(0).path;
                        if (AppVariant.isImage(latestImgPath)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // A sample size of 4 decodes at a quarter of the width and height,
                            // about 1/16 of the pixels. For example, a 4000x3000 image decodes to
                            // 1000x750.
                            options.inSampleSize = 4;
                            // On Q and above the image is decoded through AppVariant. Below Q it
                            // is decoded from the file path and then rotated by its EXIF data.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                result = AppVariant.decodeBitmap(CameraPreviewActivity.this, latestImgPath, options);
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeFile(latestImgPath, options);
                                result = rotateBitmapByExif(CameraPreviewActivity.this, bitmap, latestImgPath);
                            }
                        } else {
                            // 视频：获取第一秒附近的帧作为缩率图
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                MediaMetadataRetriever media = new MediaMetadataRetriever();
                                media.setDataSource(CameraPreviewActivity.this, AppVariant.getFileUri(CameraPreviewActivity.this, latestImgPath));
                                // The time is in microseconds, so 1000000 is 1 s.
                                // OPTION_CLOSEST_SYNC takes the sync frame nearest that time. If
                                // the result is null, it is retried once after 500 ms with a new
                                // retriever.
                                result = media.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                if (result == null) {
                                    Thread.sleep(500);
                                    MediaMetadataRetriever media2 = new MediaMetadataRetriever();
                                    media2.setDataSource(CameraPreviewActivity.this, AppVariant.getFileUri(CameraPreviewActivity.this, latestImgPath));
                                    result = media2.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                }
                            } else {
                                // Below Q the chain is: a micro thumbnail, then a frame from the
                                // retriever, then a 500 ms pause, and then both tries again.
                                result = ThumbnailUtils.createVideoThumbnail(latestImgPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                                if (result == null) {
                                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                                    media.setDataSource(latestImgPath);
                                    result = media.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                }
                                if (result == null) {
                                    Thread.sleep(500);
                                    result = ThumbnailUtils.createVideoThumbnail(latestImgPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                                    if (result == null) {
                                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                                        media.setDataSource(latestImgPath);
                                        result = media.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception | OutOfMemoryError ignore) {
                }
                return result;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    CameraPreviewActivity.this.updateGalleryThumbnail(result);//画廊缩率图
                    setGalleryBlink(false);
                } else {
                    CircleImageView cir = (CircleImageView) findViewById(R.id.civ_gallery);
                    // The padding is read before the image is swapped and written back after it,
                    // so the placeholder keeps the same insets.
                    int paddingBottom = cir.getPaddingBottom();
                    int paddingTop = cir.getPaddingTop();
                    int paddingRight = cir.getPaddingRight();
                    int paddingLeft = cir.getPaddingLeft();
                    cir.setImageBitmap(null);
                    cir.setImageResource(R.drawable.ic_gallery_none);
                    cir.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    CameraPreviewActivity.this.galleryPending = false;
                    setGalleryBlink(false);
                }

                // The three animators are cancelled and cleared after both outcomes, so a later
                // load starts with none running.
                if (CameraPreviewActivity.this.focusAnimatorSet != null) {
                    CameraPreviewActivity.this.focusAnimatorSet.cancel();
                    CameraPreviewActivity.this.focusAnimatorSet = null;
                }
                if (CameraPreviewActivity.this.flashAnimatorSet != null) {
                    CameraPreviewActivity.this.flashAnimatorSet.cancel();
                    CameraPreviewActivity.this.flashAnimatorSet = null;
                }
                if (CameraPreviewActivity.this.loadingAnimator != null) {
                    CameraPreviewActivity.this.loadingAnimator.cancel();
                    CameraPreviewActivity.this.loadingAnimator = null;
                }
            }
        }.execute();
    }

    public boolean isTiltShiftOn() {
        return this.settingValues.get(8).equals("tilt_shift_on");
    }

    public void updateGalleryThumbnail(Bitmap bitmap) {
        // This runs only for the front camera while CameraApplication.isFlipNeedChange is set: it
        // hides the blackout frame and sets the window to the system brightness.
        if (glRender != null && glRender.useFrontCamera && CameraApplication.isFlipNeedChange) {
            coverView.setVisibility(View.GONE);
            ContentResolver cResolver = getApplicationContext().getContentResolver();
            int lastBright = 0;
            try {
                lastBright = Settings.System.getInt(
                        cResolver,
                        Settings.System.SCREEN_BRIGHTNESS);
            } catch(Settings.SettingNotFoundException e) {
            }
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // SCREEN_BRIGHTNESS is on a 0 to 255 scale and the window expects 0.0 to 1.0; 128
            // becomes about 0.502. If the setting is missing, lastBright stays 0 and the window
            // gets 0.0.
            float lastBrightFloat = (float) lastBright / 255;
            layoutParams.screenBrightness = lastBrightFloat;
            window.setAttributes(layoutParams);
        }

        CircleImageView circleImageView = (CircleImageView) findViewById(R.id.civ_gallery);
        circleImageView.setImageBitmap(bitmap);

        // The gallery animation needs galleryAnimEnabled, a pending or forced request, and
        // "preference_review_pictures" turned off.
        if (effectOn && (galleryPending || isSaving) && !PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("preference_review_pictures", false)) {
            // The forced flag is used once. galleryAnimPending is cleared below on every call,
            // whether or not the animation runs.
            isSaving = false;
            galleryButton.setVisibility(View.VISIBLE);
            Animation galleryScaleOutAnim = AnimationUtils.loadAnimation(this, R.anim.anim_gallery_scale_out);
            galleryButton.startAnimation(galleryScaleOutAnim);

            if (isFlashStateOne()) {
                cancelFocusTimer();
            }

            countdownValue = 1;
            // The scale-in task runs 3000 ms later on the shared timer. The countdownTask field is
            // pointed at this new task.
            animationTimer.schedule(countdownTask = new GalleryScaleInTask(this), 3000L);
        }
        galleryPending = false;
    }

    @Override
    public void onReady() {

    }

    /**
     * Index 7 of settingValues holds the vignette value.
     */
    public boolean isVignetteOn() {
        return settingValues.get(7).equals("vignette_on");
    }

    /**
     * A null settingValues counts as off. Index 2 holds the pro mode value.
     */
    public boolean isProModeOn() {

        if (settingValues == null) {
            return false;
        }
        return settingValues.get(2).equals("pro_on");
    }

    /**
     * Food mode hides the sticker and beauty controls, turns off pro mode, beauty and the options
     * panel, and enables white balance and tilt-shift. "food_on" is stored at index 10 of
     * settingValues.
     */
    public void switchToFoodMode() {

        if (stickerButton != null) {
            stickerButton.setVisibility(View.INVISIBLE);
        }

        hideMoreMenu();

        foodModeOn = true;

        boolean enableTorch = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("preference_open_torch_in_food", false);

        CameraController cameraController = cameraManager2.cameraController;

        if (enableTorch) {
            flashButton2.setImageResource(R.drawable.ic_food_flash_torch);
            flashButton2.setColorFilter(getResources().getColor(R.color.s2_accent_color));
            // The button icon always changes, but flashMode and the camera flash change only when
            // a camera controller exists.
            if (cameraController != null) {
                flashMode = "flash_torch";
                cameraController.setFlashMode("flash_torch");
            }
        } else {
            flashButton2.setImageResource(R.drawable.ic_food_flash_off);
            flashButton2.setColorFilter(-1);
            if (cameraController != null) {
                flashMode = "flash_off";
                cameraController.setFlashMode("flash_off");
            }
        }

        if (isProModeOn()) {
            resetToDefaultMode();
        }

        if (isHdrOn()) {
            updateHdrState();
        }

        if (skinBeautyOn) {
            setBeautyLevel(0);
        }

        if (beautyLayout.getVisibility() == View.VISIBLE) {
            hideOptionsPanel();
        }

        colorTemperatureButton.setVisibility(View.VISIBLE);
        beautyButton2b.setVisibility(View.INVISIBLE);
        TextView proText = (TextView) findViewById(R.id.tv_pro_mode);
        String foodStr = getResources().getString(R.string.food_mode);
        proText.setText(foodStr);
        bottomBar.setVisibility(View.VISIBLE);
        settingValues.set(10, "food_on");
        moreAdapter.notifyDataSetChanged();

        // White balance is turned on before the seek bar gets the saved colour temperature, which
        // defaults to 75.
        glRender.setWhiteBalance(true);
        ColorTemperatureSeekBar mColorTemperatureSeekBar = (ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature);
        int colorTemperatureLevel = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("preference_color_temperature_value", 75);
        mColorTemperatureSeekBar.setProgress(colorTemperatureLevel);
        // This call comes last, after the food state is recorded above, because enableTiltShift
        // checks isFoodOn.
        enableTiltShift();
    }

    /**
     * The tilt-shift preference is written only in food mode. The tilt-shift value is stored at
     * index 8 of settingValues in every case.
     */
    public void enableTiltShift() {

        if (isFoodOn()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("preference_color_temperature_tilt_shift", true);
            editor.apply();
        }
        if (isHdrOn()) {
            updateHdrState();
        }

        if (isAutoFocus2) {
            turnOffNoiseReduction();
        }

        settingValues.set(8, "tilt_shift_on");
        cameraManager2.setTiltShiftCircle(true);
        hideMoreMenu();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public final void checkCaptureState() {
        // Reads the recording state only while nothing else is busy; the result is not used.
        if (!isCapturing && !isOrientationLocked) {
            boolean recording = this.isRecordingVideo;
        }
    }

    public void loadImagePaths(final String cameraPath) {
        try {
            File parentFile = new File(cameraPath);
            File[] files = parentFile.listFiles();
            // Arrays.asList is backed by the files array, so sorting fileList also reorders files,
            // and the loop below walks the sorted order.
            List<File> fileList = Arrays.asList(files);
            // Directories sort before files. Files whose names before the last dot parse as
            // integers sort by that number, highest first: "12.jpg" comes before "7.jpg". This
            // comparator never returns 0; equal numbers also give 1.
            Collections.sort(fileList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    File fileA = (File) o1;
                    File fileB = (File) o2;
                    int fstate = 1;
                    try {
                        if (!(fileA.isDirectory() && fileB.isFile())) {
                            if (fileA.isFile() && fileB.isDirectory()) {
                                return 1;
                            } else {
                                String tempA = fileA.getName().substring(0, fileA.getName().lastIndexOf("."));
                                String tempB = fileB.getName().substring(0, fileB.getName().lastIndexOf("."));
                                return Integer.valueOf(tempA) > Integer.valueOf(tempB) ? -1 : 1;
                            }
                        } else {
                            fstate = -1;
                            return fstate;
                        }
                    } catch (Exception e) {
                        return fstate;
                    }
                }
            });
            for (File file : files) {
                imagePaths.add(file.getAbsolutePath());
            }
            // This reverses all of imagePaths, including paths added before this call, so numbered
            // files from this folder end up lowest number first.
            Collections.reverse(imagePaths);
        } catch (Exception e) {
            // If listing or sorting throws, the folder is listed again and sorted by File's
            // natural path order, with no reversal. A null listFiles result makes both attempts
            // throw, and imagePaths is left unchanged.
            try {
                File parentFile = new File(cameraPath);
                File[] files = parentFile.listFiles();
                List<File> fileList = Arrays.asList(files);
                Collections.sort(fileList);
                for (File file : files) {
                    imagePaths.add(file.getAbsolutePath());
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
     * The work is posted to the UI thread, so this can be called from a background thread.
     * loadingAnimator is set to null so that later calls skip the cancel.
     */
    public void hideLoadingViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hdrWaitView != null) {
                    hdrWaitView.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.stop();
                }
                if (loadingAnimator != null) {
                    loadingAnimator.cancel();
                    loadingAnimator = null;
                }
            }
        });
    }

    /**
     * Every result holds a RenderSettings task. A negative or unknown type returns a chain with
     * only that task.
     */
    public EffectTask createEffectFilter(int type, String fileName) {
        EffectChain effectChain = new EffectChain();
        EffectTask effectTask = effectChain;
        RenderSettings renderSettings = new RenderSettings();
        effectChain.addTask(renderSettings);

        if (type < 0) {
            return effectTask;
        }

        try {
            switch (type) {
                case 0:
                    EffectData effectData = ActivityUtils.loadEffectData(fileName);
                    EffectDataTask effectDataTask = new EffectDataTask(fileName, effectData);
                    effectChain.addTask(effectDataTask);
                    return effectTask;
                case 1:
                    DataEffect dataEffect = ActivityUtils.loadDataEffect(fileName);
                    DataEffectTask dataEffectTask = new DataEffectTask(fileName, dataEffect);
                    effectChain.addTask(dataEffectTask);
                    return effectTask;
                case 2:
                    ShaderData shaderData = ActivityUtils.loadShaderData(fileName);
                    ShaderTask shaderTask = new ShaderTask(fileName, shaderData);
                    effectChain.addTask(shaderTask);
                    return effectTask;
                // This case returns a ParamEffectChain instead of effectChain, so the
                // RenderSettings added above is dropped. A new RenderSettings goes ahead of the
                // ParamEffectChain's own tasks, so the frame is copied before they draw over it.
                case 3:
                    EffectSettings effectSettings = ActivityUtils.loadEffectSettings(fileName);
                    ParamEffectChain paramEffectChain = new ParamEffectChain(fileName, effectSettings);
                    RenderSettings renderSettings1 = new RenderSettings();
                    paramEffectChain.tasks.add(0, renderSettings1);
                    return paramEffectChain;
                case 4:
                    ColorData colorData = ActivityUtils.loadColorData(fileName);
                    ColorTask colorTask = new ColorTask(fileName, colorData);
                    effectChain.addTask(colorTask);
                    return effectTask;
                case 5:
                    NoOpTask noOpTask = new NoOpTask();
                    effectChain.addTask(noOpTask);
                    return effectTask;
                case 6:
                    PassthroughTask passthroughTask = new PassthroughTask();
                    effectChain.addTask(passthroughTask);
                    return effectTask;
                default:
                    return effectTask;
            }
        } catch (IOException | JSONException e) {
        }
        return effectTask;
    }

    /**
     * Task that applies the selected mode and schedules the mask reset.
     */
    public static class ApplyFilterTask implements Runnable {
        public final RunOnUiTask runOnUiTask;

        public ApplyFilterTask(RunOnUiTask uiTask) {
            this.runOnUiTask = uiTask;
        }

        @Override
        public void run() {
            runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.cameraController2.layoutPreviewArea();

            // mode is the value passed to CaptureBlurTask. It is applied after layoutPreviewArea and
            // before syncBlurMaskLayout, all on the UI thread.
            runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.cameraManager2.setMode(runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.mode);

            // The blur overlay stays visible for 500 ms after this call, until ResetAnimatorsTask
            // hides it.
            runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.cameraController2.syncBlurMaskLayout();

            // After a short delay, hide the mask and cancel all animator sets
            runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.getWindow().getDecorView().postDelayed(new ResetAnimatorsTask(this), 500);
        }
    }

    /**
     * Task that captures a blur snapshot of the camera preview and hands off to UI for layout.
     */
    public static class CaptureBlurTask implements Runnable {
        public final CameraPreviewActivity activity;
        public final View view;
        public final String ratio;
        public final int mode;

        public CaptureBlurTask(CameraPreviewActivity activity, View view, String ratio, int mode) {
            this.activity = activity;
            this.view = view;
            this.ratio = ratio;
            this.mode = mode;
        }

        /**
         * The bitmap steps run on whichever thread invokes this task. Only the view work is moved to
         * the UI thread, through LayoutAnimTask.
         */
        @Override
        public void run() {
            // Create a snapshot bitmap of the current camera surface
            activity.glRender.createSnapshotBitmap();

            // The frame is read only after createSnapshotBitmap, then flipped. The flipped copy is
            // what the mask shows.
            Bitmap frameBmp = activity.glRender.readFrameBitmap();
            Bitmap flippedBmp = activity.glRender.flipBitmap(frameBmp);

            // Proceed with UI layout adjustments on the UI thread
            activity.runOnUiThread(new LayoutAnimTask(this, flippedBmp));
        }
    }

    /**
     * Task that queues further GL work after the layout animation.
     */
    public static class GLQueueTask implements Runnable {
        public final LayoutAnimTask layoutTask;

        public GLQueueTask(LayoutAnimTask layout) {
            this.layoutTask = layout;
        }

        @Override
        public void run() {
            // Release current renderer resources, then run next step on UI thread
            layoutTask.captureTask.activity.glRender.queueRunnable(new ReleaseRenderTask(this));
            // This is queued on the same taskQueue behind ReleaseRenderTask, and the UI chain resumes
            // from there.
            layoutTask.captureTask.activity.glRender.queueRunnable(new UiPostTask(this));
        }
    }

    /**
     * Task that performs the layout adjustments and animation for the selected aspect ratio.
     */
    public static class LayoutAnimTask implements Runnable {
        public final CaptureBlurTask captureTask;
        public final Bitmap bitmap;

        public LayoutAnimTask(CaptureBlurTask capture, Bitmap bitmap) {
            this.captureTask = capture;
            this.bitmap = bitmap;
        }

        /**
         * Blurs the snapshot into the mask image and sizes the two mask bars above and below the
         * preview for the chosen ratio. After 120 ms it hands off to GLQueueTask. isHelperShown,
         * isFilterShown and isSaving record which ratio ran last: 4x3, 1x1 and full screen
         * respectively. Each branch clears the previous flag and sets its own, and that previous flag
         * picks the animator set.
         */
        @Override
        public void run() {
            CameraPreviewActivity activity = captureTask.activity;
            ImageView maskImage = activity.findViewById(R.id.iv_blur_mask);

            // Apply a blur effect to the snapshot bitmap for the mask
            Matrix matrix = StringUtils.createScaleMatrix(0.25f, 0.25f);
            // The 0.25 scale matrix shrinks the frame before blurring. For example, 1080x1440 becomes
            // 270x360.
            Bitmap blurBase = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            Bitmap blurredBmp = GraphicsHelper.blurBitmap(CameraApplication.appContext, blurBase, 8, 0.25f);
            maskImage.setImageBitmap(blurredBmp);

            // Show the blur overlay
            captureTask.view.setVisibility(View.VISIBLE);

            // ratio must not be null, because the equals calls below would throw.
            String aspectRatio = captureTask.ratio;
            boolean videoMode = CameraPreviewActivity.isVideoMode;

            View square1 = activity.findViewById(R.id.mask_square1);
            View square2 = activity.findViewById(R.id.mask_square2);
            View bottomBar = activity.findViewById(R.id.bottom_bar);
            View beautyButton = activity.findViewById(R.id.ib_beauty);
            View galleryButton = activity.findViewById(R.id.civ_gallery);
            View topBar = activity.findViewById(R.id.top_bar);

            // This read gives 0 if the top bar has not been laid out yet, which puts the masks flush
            // with the screen top.
            int topBarHeight = topBar.getHeight();
            int screenWidth = DisplayUtils.getScreenWidth();
            int screenHeight = DisplayUtils.getScreenHeight();

            // Both masks must be direct children of a RelativeLayout, or these casts throw.
            RelativeLayout.LayoutParams squareParams1 = (RelativeLayout.LayoutParams) square1.getLayoutParams();
            RelativeLayout.LayoutParams squareParams2 = (RelativeLayout.LayoutParams) square2.getLayoutParams();

            // The preview is taken as 4:3 of the screen width, 4 * screenWidth / 3 tall. The square
            // window is centered in it, so each bar covers half the surplus. With a width of 1080,
            // that gives 1440 and (1440 - 1080) / 2 = 180.
            if (aspectRatio.equals("1x1")) {
                if (activity.isHelperShown) {
                    // The masks shift down by topBarHeight only when twice the bottom controls fit
                    // under a preview placed below the top bar. Otherwise the preview starts at the
                    // screen top.
                    int bottomSection = galleryButton.getHeight() / 2 + beautyButton.getHeight();
                    // Multiplication comes before division, so only one truncation occurs. For
                    // example, 1081 gives 4324 / 3 = 1441. For a height of 2340, a width of 1080 and a
                    // top bar of 144, the room is 2340 - 1440 - 144 = 756.
                    if (bottomSection * 2 < screenHeight - 4 * screenWidth / 3 - topBarHeight) {
                        // Show square mask transitions with margin adjustments
                        square1.setVisibility(View.VISIBLE);
                        square2.setVisibility(View.VISIBLE);
                        squareParams1.topMargin = 0;
                        // With a top bar of 144 and a width of 1080, square1 is 324 tall. square2 then
                        // starts at 1404 and takes the rest, 936 on a 2340 screen.
                        squareParams1.height = topBarHeight + (4 * screenWidth / 3 - screenWidth) / 2;
                        square1.setLayoutParams(squareParams1);

                        squareParams2.topMargin = squareParams1.height + screenWidth;
                        squareParams2.height = screenHeight - squareParams2.topMargin;
                        square2.setLayoutParams(squareParams2);

                        // getHeight still returns the height from before setLayoutParams until the
                        // next layout pass. Each bar therefore slides in by its previous height.
                        ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                        ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                        activity.hdrAnimatorSet.setDuration(100);
                        activity.hdrAnimatorSet.play(anim1Down).with(anim2Up);
                        activity.hdrAnimatorSet.start();
                    } else {
                        // Tight space scenario -> adjust without top margin offset
                        square1.setVisibility(View.VISIBLE);
                        square2.setVisibility(View.VISIBLE);
                        squareParams1.topMargin = 0;
                        squareParams1.height = (4 * screenWidth / 3 - screenWidth) / 2;
                        square1.setLayoutParams(squareParams1);

                        squareParams2.topMargin = squareParams1.height + screenWidth;
                        squareParams2.height = screenHeight - squareParams2.topMargin;
                        square2.setLayoutParams(squareParams2);

                        ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                        ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                        activity.hdrAnimatorSet.setDuration(100);
                        activity.hdrAnimatorSet.play(anim1Down).with(anim2Up);
                        activity.hdrAnimatorSet.start();
                    }
                    // Clearing this records that the 4x3 layout is no longer current.
                    activity.isHelperShown = false;
                } else if (activity.isSaving) {
                    // Same layout adjustments as above with a different animator set
                    int bottomSection = galleryButton.getHeight() / 2 + beautyButton.getHeight();
                    if (bottomSection * 2 < screenHeight - 4 * screenWidth / 3 - topBarHeight) {
                        square1.setVisibility(View.VISIBLE);
                        square2.setVisibility(View.VISIBLE);
                        squareParams1.topMargin = 0;
                        squareParams1.height = topBarHeight + (4 * screenWidth / 3 - screenWidth) / 2;
                        square1.setLayoutParams(squareParams1);

                        squareParams2.topMargin = squareParams1.height + screenWidth;
                        squareParams2.height = screenHeight - squareParams2.topMargin;
                        square2.setLayoutParams(squareParams2);

                        ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                        ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                        activity.animatorSet3.setDuration(100);
                        activity.animatorSet3.play(anim1Down).with(anim2Up);
                        activity.animatorSet3.start();
                    } else {
                        square1.setVisibility(View.VISIBLE);
                        square2.setVisibility(View.VISIBLE);
                        squareParams1.topMargin = 0;
                        squareParams1.height = (4 * screenWidth / 3 - screenWidth) / 2;
                        square1.setLayoutParams(squareParams1);

                        squareParams2.topMargin = squareParams1.height + screenWidth;
                        squareParams2.height = screenHeight - squareParams2.topMargin;
                        square2.setLayoutParams(squareParams2);

                        ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                        ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                        activity.animatorSet3.setDuration(100);
                        activity.animatorSet3.play(anim1Down).with(anim2Up);
                        activity.animatorSet3.start();
                    }
                    activity.isSaving = false;
                } else {
                    // Default state -> adjust the masks for the 1:1 preview without animation
                    int bottomSection = galleryButton.getHeight() / 2 + beautyButton.getHeight();
                    if (bottomSection * 2 < screenHeight - 4 * screenWidth / 3 - topBarHeight) {
                        square1.setVisibility(View.VISIBLE);
                        square2.setVisibility(View.VISIBLE);
                        squareParams1.topMargin = 0;
                        squareParams1.height = topBarHeight + (4 * screenWidth / 3 - screenWidth) / 2;
                        square1.setLayoutParams(squareParams1);

                        squareParams2.topMargin = squareParams1.height + screenWidth;
                        squareParams2.height = screenHeight - squareParams2.topMargin;
                        square2.setLayoutParams(squareParams2);

                        ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                        ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                        // With a duration of 0, the bars land at translation 0 on the first frame.
                        activity.tipAnimatorSet.setDuration(0);
                        activity.tipAnimatorSet.play(anim1Down).with(anim2Up);
                        activity.tipAnimatorSet.start();
                    } else {
                        square1.setVisibility(View.VISIBLE);
                        square2.setVisibility(View.VISIBLE);
                        squareParams1.topMargin = 0;
                        squareParams1.height = (4 * screenWidth / 3 - screenWidth) / 2;
                        square1.setLayoutParams(squareParams1);

                        squareParams2.topMargin = squareParams1.height + screenWidth;
                        squareParams2.height = screenHeight - squareParams2.topMargin;
                        square2.setLayoutParams(squareParams2);

                        ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                        ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                        activity.tipAnimatorSet.setDuration(0);
                        activity.tipAnimatorSet.play(anim1Down).with(anim2Up);
                        activity.tipAnimatorSet.start();
                    }
                }
                // This marks the 1x1 layout as current for the next run.
                activity.isFilterShown = true;
            } else if (aspectRatio.equals("4x3")) {
                // 4:3 ratio layouts
                if (activity.isSaving) {
                    int bottomSection = galleryButton.getHeight() / 2 + beautyButton.getHeight();
                    if (bottomSection * 2 < screenHeight - 4 * screenWidth / 3 - topBarHeight) {
                        square1.setVisibility(View.VISIBLE);
                        square2.setVisibility(View.VISIBLE);
                        squareParams1.topMargin = 0;
                        // For 4x3, square1 only covers the top bar, and square2 starts right below the
                        // preview. With a top bar of 144 and a width of 1080, it starts at 1440 + 144
                        // = 1584.
                        squareParams1.height = topBarHeight;
                        square1.setLayoutParams(squareParams1);

                        squareParams2.topMargin = 4 * screenWidth / 3 + squareParams1.height;
                        squareParams2.height = screenHeight - squareParams2.topMargin;
                        square2.setLayoutParams(squareParams2);

                        ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                        ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                        activity.animatorSet2.setDuration(100);
                        activity.animatorSet2.play(anim1Down).with(anim2Up);
                        activity.animatorSet2.start();
                    } else {
                        square1.setVisibility(View.VISIBLE);
                        square2.setVisibility(View.VISIBLE);
                        squareParams1.topMargin = 0;
                        // In the tight layout the preview starts at the screen top, so the upper mask
                        // has zero height.
                        squareParams1.height = 0;
                        square1.setLayoutParams(squareParams1);

                        squareParams2.topMargin = 4 * screenWidth / 3;
                        squareParams2.height = screenHeight - squareParams2.topMargin;
                        square2.setLayoutParams(squareParams2);

                        ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                        ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                        activity.animatorSet2.setDuration(100);
                        activity.animatorSet2.play(anim1Down).with(anim2Up);
                        activity.animatorSet2.start();
                    }
                    // Coming from full screen clears isSaving. That holds even if isFilterShown is
                    // also set, because isSaving is checked first.
                    activity.isSaving = false;
                } else if (activity.isFilterShown) {
                    int bottomSection = galleryButton.getHeight() / 2 + beautyButton.getHeight();
                    if (bottomSection * 2 < screenHeight - 4 * screenWidth / 3 - topBarHeight) {
                        square1.setVisibility(View.VISIBLE);
                        square2.setVisibility(View.VISIBLE);
                        squareParams1.topMargin = 0;
                        squareParams1.height = topBarHeight;
                        square1.setLayoutParams(squareParams1);

                        squareParams2.topMargin = 4 * screenWidth / 3 + squareParams1.height;
                        squareParams2.height = screenHeight - squareParams2.topMargin;
                        square2.setLayoutParams(squareParams2);

                        ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                        ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                        activity.flashAnimatorSet3.setDuration(100);
                        activity.flashAnimatorSet3.play(anim1Down).with(anim2Up);
                        activity.flashAnimatorSet3.start();
                    } else {
                        // Only this 4x3 path recolors the top bar. square1 has zero height here, so
                        // the bar sits over the preview.
                        topBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                        square1.setVisibility(View.VISIBLE);
                        square2.setVisibility(View.VISIBLE);
                        squareParams1.topMargin = 0;
                        squareParams1.height = 0;
                        square1.setLayoutParams(squareParams1);

                        squareParams2.topMargin = 4 * screenWidth / 3;
                        squareParams2.height = screenHeight - squareParams2.topMargin;
                        square2.setLayoutParams(squareParams2);

                        ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                        ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                        activity.flashAnimatorSet3.setDuration(100);
                        activity.flashAnimatorSet3.play(anim1Down).with(anim2Up);
                        activity.flashAnimatorSet3.start();
                    }
                    activity.isFilterShown = false;
                } else {
                    int bottomSection = galleryButton.getHeight() / 2 + beautyButton.getHeight();
                    if (bottomSection * 2 < screenHeight - 4 * screenWidth / 3 - topBarHeight) {
                        square1.setVisibility(View.VISIBLE);
                        square2.setVisibility(View.VISIBLE);
                        squareParams1.topMargin = 0;
                        squareParams1.height = topBarHeight;
                        square1.setLayoutParams(squareParams1);

                        squareParams2.topMargin = 4 * screenWidth / 3 + squareParams1.height;
                        squareParams2.height = screenHeight - squareParams2.topMargin;
                        square2.setLayoutParams(squareParams2);

                        ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                        ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                        activity.focusAnimatorSet2.setDuration(0);
                        activity.focusAnimatorSet2.play(anim1Down).with(anim2Up);
                        activity.focusAnimatorSet2.start();
                    } else {
                        square1.setVisibility(View.VISIBLE);
                        square2.setVisibility(View.VISIBLE);
                        squareParams1.topMargin = 0;
                        squareParams1.height = 0;
                        square1.setLayoutParams(squareParams1);

                        squareParams2.topMargin = 4 * screenWidth / 3;
                        squareParams2.height = screenHeight - squareParams2.topMargin;
                        square2.setLayoutParams(squareParams2);

                        ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                        ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                        activity.focusAnimatorSet2.setDuration(0);
                        activity.focusAnimatorSet2.play(anim1Down).with(anim2Up);
                        activity.focusAnimatorSet2.start();
                    }
                }
                // This marks the 4x3 layout as current.
                activity.isHelperShown = true;
            } else {
                // Full-screen ratio: hide the masks
                if (activity.isHelperShown) {
                    // Any ratio other than "1x1" and "4x3" takes this path. Both masks are removed,
                    // and the bars become translucent over the full-height preview.
                    square1.setVisibility(View.GONE);
                    square2.setVisibility(View.GONE);
                    topBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                    bottomBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                    activity.isHelperShown = false;
                } else if (activity.isFilterShown) {
                    square1.setVisibility(View.GONE);
                    square2.setVisibility(View.GONE);
                    topBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                    bottomBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                    activity.isFilterShown = false;
                } else {
                    square1.setVisibility(View.GONE);
                    square2.setVisibility(View.GONE);
                    topBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                    bottomBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                }
                // isSaving is set here even when neither earlier flag was.
                activity.isSaving = true;
            }

            // After the layout animation starts, continue with the GL work
            activity.getWindow().getDecorView().postDelayed(new GLQueueTask(this), 120);
        }
    }

    public static class OrientationListener extends OrientationEventListener {
        public final CameraPreviewActivity activity;

        public OrientationListener(CameraPreviewActivity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        /**
         * @param orientation Orientation angle given in degrees as int between [0, 359], or -1 when unknown
         */
        @Override
        public void onOrientationChanged(int orientation) {
            long currentTime = System.currentTimeMillis();

            // Events within 50 ms of the last handled one are dropped. recordStartTime is stamped at
            // the end of every call that gets past this check.
            if ((currentTime - activity.recordStartTime < 50)) {
                return;
            }

            // isVisibleF is raised for the duration of the update, so a nested call skips straight to
            // the timestamp.
            if (!activity.isVisibleF) {
                activity.isVisibleF = true;
                PreviewLayoutHelper controller = activity.cameraController2;
                // -1 means the angle is unknown, so the stored orientation stays unchanged.
                if (orientation != -1) {
                    try {
                        // The difference is folded onto the shorter arc. For example, 350 against 0
                        // gives 350, which folds to 10.
                        int diff = Math.abs(orientation - controller.orientation);
                        // Only react once the device turned more than 60 degrees away
                        if ((diff > 180 ? 360 - diff : diff) > 60) {
                            // Snap to the nearest multiple of 90 degrees
                            int snapped = (orientation + 45) / 90 * 90 % 360;
                            // (orientation + 45) / 90 * 90 % 360 maps 300 to 270 and 350 to 0.
                            if (snapped != controller.orientation) {
                                controller.orientation = snapped;
                                controller.rotateControls();
                                // The new value is saved under "camera_orientation" only when it
                                // actually changed.
                                PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).edit()
                                        .putInt("camera_orientation", controller.orientation).apply();
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
                activity.isVisibleF = false;
            }
            activity.recordStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Task that hands the next step to the GL renderer.
     */
    public static class QueueUiTask implements Runnable {
        public final UiPostTask uiPostTask;

        public QueueUiTask(UiPostTask uiTask) {
            this.uiPostTask = uiTask;
        }

        @Override
        public void run() {
            // Goes from the UI thread back through glRender.postRunnable before RunOnUiTask returns to
            // the UI thread.
            uiPostTask.glQueueTask.layoutTask.captureTask.activity.glRender.queueRunnable(new RunOnUiTask(this));
        }
    }

    /**
     * Task that reopens the camera with the sizes saved for the chosen ratio.
     */
    public static class ReleaseRenderTask implements Runnable {
        public final GLQueueTask glQueueTask;

        public ReleaseRenderTask(GLQueueTask glTask) {
            this.glQueueTask = glTask;
        }

        @Override
        public void run() {
            // This runs from glRender.taskQueue. GLQueueTask queues it ahead of UiPostTask.
            glQueueTask.layoutTask.captureTask.activity.cameraManager2.refresh();
        }
    }

    /**
     * Last step of the chain started by CaptureBlurTask. It hides the blur overlay and stops every
     * animator set the layout step may have started.
     */
    public static class ResetAnimatorsTask implements Runnable {
        public final ApplyFilterTask applyFilterTask;

        public ResetAnimatorsTask(ApplyFilterTask task) {
            this.applyFilterTask = task;
        }

        /**
         * settingValues must hold at least 13 entries with a non-null value at index 12, because
         * get(12).equals would otherwise throw.
         */
        @Override
        public void run() {
            // In certain special modes, restore bottomBar visibility
            if (applyFilterTask.runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.isProModeOn()
                    || applyFilterTask.runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.isFoodOn()
                    || applyFilterTask.runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.settingValues.get(12).equals("night_on")) {
                // The bottom bar is made visible only in pro, food or night mode. In other modes its
                // visibility is left unchanged.
                applyFilterTask.runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.bottomBar.setVisibility(View.VISIBLE);
            }

            // Hide the blur mask overlay
            applyFilterTask.runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.view.setVisibility(View.GONE);

            // Cancel any ongoing animations
            CameraPreviewActivity activity = applyFilterTask.runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity;
            // Each set may still be null, so every cancel is guarded. This list covers all six sets
            // that LayoutAnimTask starts, plus three others.
            if (null != activity.flashAnimatorSet2) {
                activity.flashAnimatorSet2.cancel();
            }
            if (null != activity.flashAnimatorSet3) {
                activity.flashAnimatorSet3.cancel();
            }
            if (null != activity.tipAnimatorSet) {
                activity.tipAnimatorSet.cancel();
            }
            if (null != activity.labelAnimatorSet) {
                activity.labelAnimatorSet.cancel();
            }
            if (null != activity.focusAnimatorSet2) {
                activity.focusAnimatorSet2.cancel();
            }
            if (null != activity.hdrAnimatorSet) {
                activity.hdrAnimatorSet.cancel();
            }
            if (null != activity.animatorSet) {
                activity.animatorSet.cancel();
            }
            if (null != activity.animatorSet2) {
                activity.animatorSet2.cancel();
            }
            if (null != activity.animatorSet3) {
                activity.animatorSet3.cancel();
            }
        }
    }

    /**
     * Task that posts the final step to the UI thread.
     */
    public static class RunOnUiTask implements Runnable {
        public final QueueUiTask queueUiTask;

        public RunOnUiTask(QueueUiTask uiTask) {
            this.queueUiTask = uiTask;
        }

        @Override
        public void run() {
            // This is reached through glRender.postRunnable. It returns to the UI thread because
            // ApplyFilterTask touches views.
            queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.runOnUiThread(new ApplyFilterTask(this));
        }
    }

    /**
     * Runnable that shows a toast message to the user.
     */
    public static class ToastTask implements Runnable {
        public final CameraPreviewActivity activity;
        public final String message;

        public ToastTask(CameraPreviewActivity activity, String message) {
            this.activity = activity;
            this.message = message;
        }

        @Override
        public void run() {
            // Any exception from building or showing the toast is swallowed, so a failed toast never
            // escapes run().
            try {
                ToastUtils.makeText(activity, message, 0).show();
            } catch (Exception ignore) {
            }
        }

    }

    /**
     * Task that posts the next step to the UI thread.
     */
    public static class UiPostTask implements Runnable {
        public final GLQueueTask glQueueTask;

        public UiPostTask(GLQueueTask glTask) {
            this.glQueueTask = glTask;
        }

        @Override
        public void run() {
            // This runs from the GL task queue. runOnUiThread moves the next step back onto the UI
            // thread.
            glQueueTask.layoutTask.captureTask.activity.runOnUiThread(new QueueUiTask(this));
        }
    }

    /**
     * Called from init() before the shutter button is bound; no piece gives it a body, so it does nothing.
     */
    public void setupShutterButton() {
    }

    // Names the screen's helpers use for its state and actions.
    public FilterType currentFilter;
    public static boolean verticalSwipeEnabled;
    public boolean swipeLocked;
    public boolean modeLocked;
    public boolean showFilterTip;
    public boolean filterApplied;
    public boolean focusLocked;
    public boolean isMeteringLocked;
    public boolean isAutoFocus;
    public boolean isFilterPanelShown;
    public boolean isProModeReady;
    public boolean isCapturingPhoto;
    public long lastSettingsClickTime;
    public int effectIndex;
    public View filterTitleView;
    public View filterTipView;
    public View filterStrengthBar;
    public View captureBar;
    public View modeSelectBar;
    public View settingsBar;
    public View modeListView;
    public View zoomLayout;
    public View filterListLayout;
    public View overlayPanel;
    public ImageButton switchModeButton;
    public RecyclerView filterRecyclerView;
    public final ControlGroup extraControls = new ControlGroup();

    /** Views turned with the device besides the fixed ones. */
    public static class ControlGroup {
        public final List<View> views = new ArrayList<>();
    }

    public void bindControlAliases() {
        filterRecyclerView = filterList;
        zoomLayout = zoomLensLayout;
        filterListLayout = filterPanel;
        overlayPanel = findViewById(R.id.rl_collage_bg);
        // The video-size pickers and the mode switch use these names for the size button and rows.
        effectButton2 = effectButton;
        previewImage = videoSizeSquareIcon;
        hdIcon = videoSizeHdIcon;
        timerLabel = videoSizeUhdText;
        fhdText = videoSizeFhdText;
        modeNameLabel = videoSizeSquareText;
        flashNameLabel = videoSizeVgaText;
        bottomBar2 = videoSizeUhdLayout;
    }

    /** The renderer tells when a photo or video starts and ends saving: the shutter waits meanwhile. */
    public void setSavingState(final boolean saving) {
        isCapturingPhoto = saving;
        runOnUiThread(() -> {
            if (shutterButton != null) {
                shutterButton.setEnabled(!saving);
            }
        });
    }

    public void onStopRecording() {
        runOnUiThread(this::cancelRecordTimer);
    }

    public void clearPendingUi() {
        cancelHideTimer(this);
    }

    /** A vertical swipe: up (1) turns to the front camera, down (2) to the back one. */
    public static void switchModeBySwipe(CameraPreviewActivity activity, int direction) {
        switchCamera(activity, direction == 1 ? 1 : 0);
    }

    public static void updateModeViews(CameraPreviewActivity activity) {
        activity.updateCameraIcons();
    }

    public static void updateModeButtons(CameraPreviewActivity activity) {
        activity.updateCameraIcons();
    }

    public static void showFocusAnimation(CameraPreviewActivity activity) {
        activity.cancelFocusTimer();
    }

    public void showFilterName(String name) {
        showMessage(name);
    }

    public void refreshFilterUi() {
        filterAdapter.notifyDataSetChanged();
    }

    public void prepareForSettings() {
        hideAllPanels();
    }

    public void hideFilterPanel() {
        filterList.setVisibility(View.INVISIBLE);
        isFilterPanelShown = false;
    }

    public boolean isEffectPanelShown() {
        return effectRecyclerView != null && effectRecyclerView.getVisibility() == View.VISIBLE;
    }

    public void hideEffectPanel() {
        effectRecyclerView.setVisibility(View.INVISIBLE);
    }

    public void toggleBeauty() {
        beautyButton.performClick();
    }

    public void hideAdjustViews() {
        hideZoomBar();
    }

    public void closeOtherModes() {
        turnOffFoodMode();
        turnOffTiltShift();
    }

    public void setCollageMode(boolean on) {
        applyCollageVisibility(on);
    }

    public void prepareCapture() {
        hideAllPanels();
    }

    public void updateCaptureState(CameraPreviewActivity activity) {
        activity.checkCaptureState();
    }

    public void prepareCameraSwitch() {
        hideAllPanels();
    }

    public void beforeOpenGallery() {
        hideAllPanels();
    }
}
