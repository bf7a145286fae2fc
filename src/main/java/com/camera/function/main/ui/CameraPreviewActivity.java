package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.OrientationEventListener;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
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
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.image.singleselector.view.CustomViewPager;
import cameraapp.camera.CameraController;
import cameraapp.capture.CaptureCallbacks;
import common.util.AppConfig;
import app.camera.preview.callbacks.CollageController;
import app.camera.preview.callbacks.PreviewLayoutHelper;
import cameraapp.preview.panel.PreviewPanel;
import cameraapp.render.effect.loader.EffectLoader;
import cameraapp.render.effect.task.core.EffectTask;
import cameraapp.render.filter.FilterParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity itself is the listener for effect-task results, view clicks, sensor readings and
 * capture callbacks, so all of them report into the state held in the fields below.
 */
public class CameraPreviewActivity extends AppCompatActivity implements EffectTask.Callback, View.OnClickListener,
        SensorEventListener, CaptureCallbacks.Listener {

    // Posts message 273 to tickHandler on each run.
    public class TickTask extends TimerTask {
        /**
         * Runs on the Timer's own background thread, not the UI thread, so it only forwards a
         * message and leaves the work to the handler's looper thread.
         */
        @Override
        public void run() {
            // Read the field once into a local so the null check and the send use the same handler
            // even if the field is changed from another thread between them.
            Handler tickHandler = CameraPreviewActivity.this.tickHandler;
            // With no handler set, this tick is dropped rather than queued for later.
            if (tickHandler != null) {
                tickHandler.sendEmptyMessage(273);
            }
        }
    }

    // Posts message 274 to secondaryTickHandler on each run.
    public class SecondaryTickTask extends TimerTask {
        /**
         * Same threading as TickTask: the Timer thread only forwards a message and does no UI work
         * itself.
         */
        @Override
        public void run() {
            // Single read of the field for the same reason as in TickTask.
            Handler secondaryTickHandler = CameraPreviewActivity.this.secondaryTickHandler;
            if (secondaryTickHandler != null) {
                secondaryTickHandler.sendEmptyMessage(274);
            }
        }
    }
    /**
     * Static fields are shared by every instance of this activity and keep their values when the
     * activity is recreated, as long as the process lives.
     */
    public static boolean isCapturing;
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
    public CircleImageView thumbnailView;
    public LinearLayoutManager sceneLayoutManager;
    public List<String> whiteBalanceList;
    public TextView progressText;
    public TextView infoText1;
    public ImageButton flashButton;
    public LinearLayoutManager whiteBalanceLayoutManager;
    public WhiteBalanceAdapter whiteBalanceAdapter;
    public FrameLayout progressLayout;
    public TextView infoText2;
    public ImageButton ratioButton;
    public LinearLayoutManager colorLayoutManager;
    public RecyclerView colorRecyclerView;
    public Vibrator vibrator;
    public TextView infoText3;
    public ImageButton timerButton;
    public LinearLayoutManager isoLayoutManager;
    public List<String> colorList;
    public FrameLayout loadingLayout;
    public TextView infoText4;
    public ImageButton settingsButton;
    public LinearLayoutManager focusLayoutManager;
    public ColorAdapter colorAdapter;
    public LinearLayout loadingContainer;
    public long lastClickTime;
    public TextView infoText5;
    public FrameLayout topBarLayout;
    public RecyclerView isoRecyclerView;
    public RotateLoading rotateLoading;
    public CaptureCallbacks captureCallbacks;
    public TextView infoText6;
    public LinearLayout topBar;
    public List<String> isoList;
    public long lastCaptureTime;
    public TextView infoText7;
    public ImageButton filterButton;
    public ISOAdapter isoAdapter;
    public AnimationDrawable loadingAnimation;
    public TextView infoText8;
    public FrameLayout bottomBarLayout;
    public BubbleSeekBar exposureSeekBar;
    public boolean sensorEnabled;
    public TextView infoText9;
    public FrameLayout effectPanel;
    public GLRender glRender;
    public RecyclerView focusRecyclerView;
    public Sensor sensor;
    public TextView infoText10;
    public ImageButton effectButton;
    public List<String> focusList;
    public SensorManager sensorManager;
    public TextView infoText11;
    public ImageButton stickerButton;
    public FocusAdapter focusAdapter;
    public TextView infoText12;
    public int screenWidth;
    /**
     * A TimerTask can be scheduled only once; starting one of these again needs a new instance,
     * otherwise Timer throws IllegalStateException.
     */
    public TimerTask recordTimerTask;
    public TextView hintText;
    public double lastAccelX;
    public AnimatorSet panelAnimatorSet1;
    public TextView infoText13;
    public int screenHeight;
    public long recordStartTime;
    public boolean sensorInitialized;
    public AnimatorSet panelAnimatorSet2;
    public TextView infoText14;
    public ArrayList<String> photoPaths;
    public TimerTask hideTask;
    public double accelX;
    public AnimatorSet panelAnimatorSet3;
    public TextView infoText15;
    public OrientationEventListener orientationListener;
    public double accelY;
    public TextView infoText16;
    public double accelZ;
    public ImageView infoIcon1;
    public TimerTask messageTask;
    public EffectLoader effectLoader;
    public ImageView infoIcon2;
    public AudioManager audioManager;
    public EffectTask effectTask;
    public ImageView infoIcon3;
    public CircleImageView backgroundView;
    public ObjectAnimator blinkAnimator;
    public ImageView infoIcon4;
    public FloatingCameraButton floatingCameraButton;
    public TimerTask countdownTask;
    public SeekBar levelSeekBar;
    public PreviewPanel previewPanel;
    public View infoDivider1;
    public ImageButton shortcutButton1;
    public ImageView levelIcon;
    public View infoDivider2;
    public ImageButton shortcutButton2;
    public ImageView intensityIcon;
    public long lastTouchTime;
    public AnimatorSet buttonAnimatorSet1;
    public View infoDivider3;
    public ImageButton shortcutButton3;
    public ObjectAnimator progressAnimator;
    public AnimatorSet buttonAnimatorSet2;
    public View infoDivider4;
    public ImageButton shortcutButton4;
    public SeekBar intensitySeekBar;
    public String savePath;
    public AnimatorSet buttonAnimatorSet3;
    public TextView tipText1;
    public ImageButton shortcutButton5;
    public File outputFile;
    public FilterType selectedFilterType;
    public AnimatorSet buttonAnimatorSet4;
    public TextView tipText2;
    public TextView titleText;
    public boolean isRecording;
    public RecyclerView moreRecyclerView;
    public ImageButton closeButton;
    public AnimatorSet buttonAnimatorSet5;
    public TextView tipText3;
    public StickerView stickerView;
    public boolean isSaving;
    public MoreAdapter moreAdapter;
    public LinearLayout modeLayout1;
    public AnimatorSet buttonAnimatorSet6;
    public TextView tipText4;
    public boolean stickerShown;
    public View maskView;
    public List<String> moreList;
    public LinearLayout modeLayout2;
    public AnimatorSet buttonAnimatorSet7;
    public View tipDivider1;
    public GLRootView glRootView;
    public boolean isPanelShown;
    public LinearLayout modeLayout3;
    public AnimatorSet buttonAnimatorSet8;
    public View tipDivider2;
    public PreviewLayoutHelper layoutHelper;
    public ImageButton sceneButton;
    public CollageController collageController;
    public LinearLayout modeLayout4;
    public AnimatorSet buttonAnimatorSet9;
    public View tipDivider3;
    public RelativeLayout rootLayout;
    public ImageButton whiteBalanceButton;
    public CollageIndicatorView collageIndicator;
    public LinearLayout modeLayout5;
    public boolean isAnimating;
    public View tipDivider4;
    public LinearLayout proPanel;
    public ImageButton colorButton;
    public boolean isCollageMode;
    public LinearLayout modeLayout6;
    public ImageButton isoButton;
    public ImageView modeIcon1;
    public boolean guideShown;
    public ImageButton exposureButton;
    public boolean isTimerRunning;
    public ImageView modeIcon2;
    public FrameLayout pagerLayout;
    public ImageButton focusButton;
    public boolean isGridShown;
    public ImageView modeIcon3;
    public LinearLayout tabLayout1;
    public LinearLayout sceneLayout;
    public String selectedValue;
    public ImageView modeIcon4;
    public LinearLayout tabLayout2;
    public FrameLayout previewLayout;
    public LinearLayout whiteBalanceLayout;
    public boolean isLocked;
    public ImageView modeIcon5;
    public LinearLayout tabLayout3;
    public CameraController cameraController;
    public LinearLayout colorLayout;
    public boolean mirrorEnabled;
    public TextView modeText1;
    public LinearLayout tabLayout4;
    public ValueAnimator zoomAnimator;
    public LinearLayout isoLayout;
    public boolean soundEnabled;
    public TextView modeText2;
    public CustomViewPager viewPager;
    public FilterAdapter filterAdapter;
    public LinearLayout exposureLayout;
    public FrameLayout focusFrame;
    public TextView modeText3;
    public FrameLayout tabFrame1;
    public AppConfig config;
    public EffectAdapter effectAdapter;
    public LinearLayout focusLayout;
    public ImageView focusIcon;
    public TextView modeText4;
    public FrameLayout tabFrame2;
    public FrameLayout contentFrame;
    public StickerAdapter stickerAdapter;
    public MarqueeTextView sceneLabel;
    public ImageView exposureIcon;
    public TextView modeText5;
    public FrameLayout tabFrame3;
    public RecyclerView filterRecyclerView;
    public OnlineEffectAdapter onlineEffectAdapter;
    public MarqueeTextView whiteBalanceLabel;
    public TextView countdownText;
    public FrameLayout tabFrame4;
    public RecyclerView effectRecyclerView;
    public StickerTabAdapter stickerTabAdapter;
    public MarqueeTextView colorLabel;
    public long recordDuration;
    public ImageView tabIcon1;
    public RecyclerView stickerRecyclerView;
    public OnlineFrameEffectAdapter onlineFrameEffectAdapter;
    public MarqueeTextView isoLabel;
    /**
     * Unlike the final timers below, these two can be replaced. A new Timer also needs a new
     * TickTask or SecondaryTickTask, because each task can be scheduled only once.
     */
    public Timer tickTimer;
    public RelativeLayout guideLayout;
    public ImageView tabIcon2;
    public RecyclerView stickerTabRecyclerView;
    public DownloadEffectAdapter downloadEffectAdapter;
    public MarqueeTextView exposureLabel;
    public TickTask tickTask;
    public LinearLayout guideContent1;
    public ImageView tabIcon3;
    public RecyclerView frameRecyclerView;
    public CameraStaggeredGridLayoutManager effectLayoutManager;
    public MarqueeTextView focusLabel;
    public Timer secondaryTickTimer;
    public LinearLayout guideContent2;
    public ImageView tabIcon4;
    public ScrollView settingsScrollView;
    public CameraStaggeredGridLayoutManager onlineEffectLayoutManager;
    public RecyclerView sceneRecyclerView;
    public SecondaryTickTask secondaryTickTask;
    public ImageView guideIcon1;
    public TextView tabText1;
    public ImageButton backButton;
    public CameraStaggeredGridLayoutManager stickerLayoutManager;
    public List<String> sceneList;
    public long tickStartTime;
    public ImageView guideIcon2;
    public TextView tabText2;
    public TakePhotoButton takePhotoButton;
    public LinearLayoutManager filterLayoutManager;
    public SceneAdapter sceneAdapter;
    public CircleProgressBar circleProgressBar;
    public TextView tabText3;
    public ImageButton switchCameraButton;
    public CameraStaggeredGridLayoutManager frameLayoutManager;
    public RecyclerView whiteBalanceRecyclerView;
    public int progressValue;
    public TextView tabText4;
    /**
     * Starts as FilterType.NONE, so the field is non-null from construction.
     */
    public FilterType currentFilterType = FilterType.NONE;
    /**
     * These filter parameters stay null until a setting, preset or mode is assigned, so readers
     * must allow for null.
     */
    public FilterParams.Setting filterSetting = null;
    public FilterParams.Preset filterPreset = null;
    public FilterParams.Mode filterMode = null;
    public FilterParams.Setting pendingFilterSetting = null;
    /**
     * Both flash modes start in their off state, matching isTorchOn and isFrontFlashOn starting as
     * false.
     */
    public String flashMode = "flash_off";
    public String frontFlashMode = "front_flash_off";
    public boolean isTorchOn = false;
    public boolean isFrontFlashOn = false;
    public boolean canCapture = true;
    public boolean isTakingPicture = false;
    public boolean isVideoRecording = false;
    public boolean isBurstShooting = false;
    /**
     * volatile because counters like this are touched from Timer threads as well as the UI thread.
     * It makes each write visible to other threads, but an update such as recordSeconds++ is still
     * not atomic.
     */
    public volatile int recordSeconds = 0;
    /**
     * Constructing a java.util.Timer starts its background thread at once, so each final Timer
     * here owns a thread from activity creation until cancel() is called. A cancelled Timer cannot
     * accept new tasks.
     */
    public final Timer recordTimer = new Timer();
    public int orientation = 0;
    public int lastOrientation = 0;
    public final Timer countdownTimer = new Timer();
    public volatile int countdownSeconds = 0;
    public boolean countdownRunning = false;
    public int photoCount = 0;
    public ArrayList<String> savedPaths = new ArrayList<>();
    public final Timer hideTimer = new Timer();
    public volatile int hideSeconds = 0;
    public final Timer messageTimer = new Timer();
    public volatile int messageSeconds = 0;
    public boolean showSeekBar = true;
    public boolean isSeekBarDragging = false;
    public long lastSwitchTime = 0L;
    public int collageIndex = 0;
    public int loadingCount = 0;
    /**
     * Only the array reference is final; its elements can still be overwritten in place with new
     * readings.
     */
    public final float[] gravity;
    public RectF focusArea;
    public boolean isFocusing;
    public boolean isFocusLocked;
    public boolean isTouchFocus;
    public ArrayList<String> effectNames;
    public boolean isGuideVisible;
    public boolean isGuideAnimating;
    public boolean gridEnabled;
    public boolean levelEnabled;
    public boolean touchCaptureEnabled;
    public boolean timestampEnabled;
    public boolean locationEnabled;
    public boolean volumeKeyEnabled;
    public Handler mainHandler;
    public ArrayList<String> collagePaths;
    public int collageCount;
    public Handler delayHandler;
    public Runnable delayRunnable;
    public Animator.AnimatorListener showListener;
    public Animator.AnimatorListener hideListener;
    public int effectIndex;
    public BroadcastReceiver downloadReceiver;
    public boolean isDownloading;
    public ArrayList<View> pageViews;
    public boolean isForeground;
    public boolean needReload;
    public boolean isPermissionRequested;
    public boolean isExiting;
    /**
     * TickTask and SecondaryTickTask read these from their Timer threads. While one is null, the
     * matching ticks are not delivered.
     */
    public Handler tickHandler;
    public Handler secondaryTickHandler;
    public BroadcastReceiver systemReceiver;
}
