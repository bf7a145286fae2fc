package com.camera.function.main.ui;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.media.ExifInterface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.camera.panel.PanelHost;
import app.camera.preview.callbacks.ExposureAdjustRunnable;
import app.camera.preview.callbacks.ExposureAdjustWhenEnabledRunnable;
import app.camera.preview.callbacks.GraphicsHelper;
import app.camera.preview.callbacks.PanelAnimator;
import app.camera.preview.callbacks.PreviewLayoutHelper;
import app.camera.preview.callbacks.PreviewSeekListener;
import app.camera.preview.callbacks.SeekBarSupport;
import app.camera.preview.callbacks.ZoomValueSeekListener;
import app.camera.preview2.CameraController;
import app.effect.online.codec.image.ResourceDecoder;
import app.effect.storage.ResourceCatalog;
import app.effect.storage.StoragePaths;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.adapter.MoreAdapter;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.s.camera.v2.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main camera screen. The static helpers take the activity as their first argument and read or
 * change its public fields directly, so they must run on the UI thread while the activity's views
 * exist.
 */
public class CameraPreviewActivity extends AppCompatActivity implements ResourceDecoder.DecodeListener, View.OnClickListener, SensorEventListener, PanelHost.Listener {

	public static boolean isVideoMode;
	public static float screenDensity;
	public static int currentMode;
	public static CameraPreviewActivity instance;
	public static float currentDistance;
	public static float lastScale;
	public static float lastFocusX;
	public static float screenRatio;
	public static String currentFilterName2 = "";
	public static boolean isCapturing2;
	public static boolean isFirstLaunch = true;
	public CircleImageView galleryThumbnail;
	public ImageButton flashButton;
	public ImageButton exposureLockButton;
	public ImageButton ratioButton;
	public ImageButton beautyLevelButton;
	public FrameLayout previewContainer;
	public LinearLayout bottomBar;
	public ImageButton settingsButton;
	public AnimationDrawable flashAnimation;
	public FrameLayout effectLayout2;
	public BubbleSeekBar exposureSeekBar;
	public FrameLayout stickerPanel;
	public GLRender glRender;
	public ImageButton switchCameraButton;
	public ImageButton modeButton;
	public int previewWidth;
	public int previewHeight;
	public ImageButton stickerButton;
	public ImageButton flashButton2;
	public File outputFile;
	public TextView captionText;
	public MoreAdapter moreAdapter;
	public List<String> settingValues;
	public AnimatorSet animatorSet2;
	public PreviewLayoutHelper cameraController2;
	public LinearLayout topBar;
	public boolean hasZoomParameter;
	public ImageView fhdIcon;
	public FrameLayout adContainer;
	public LinearLayout bottomBarExtensionSettings;
	public String currentRatio;
	public ImageView previewImage;
	public boolean surfaceChanged;
	public FrameLayout blurContainer;
	public CameraController cameraManager2;
	public ImageView blurImage1;
	public FrameLayout stickerContainer;
	public StickerAdapter stickerAdapter;
	public ImageView blurImage2;
	public RecyclerView filterList;
	public OnlineEffectAdapter onlineEffectAdapter;
	public RecyclerView effectRecyclerView;
	public StickerTabAdapter stickerTabAdapter;
	public long lastActivityTime;
	public RecyclerView effectList;
	public OnlineFrameEffectAdapter onlineFrameAdapter;
	public Timer hideTimer;
	public RelativeLayout filterLayout;
	public RecyclerView diaryList;
	public DownloadEffectAdapter downloadEffectAdapter;
	public HandlerTickTask shutterTask;
	public LinearLayout rearLensPanel;
	public RecyclerView colorRecycler;
	public CameraStaggeredGridLayoutManager staggeredLayoutManager;
	public Timer focusTimer;
	public LinearLayout frontLensPanel;
	public ScrollView settingsScroll;
	public ImageButton closeButton;
	public TakePhotoButton takePhotoButton;
	public LinearLayoutManager linearLayoutManager;
	public ImageButton moreButton;
	public int cameraFacing2;
	public FilterType currentFilter = FilterType.NONE;
	public ResourceCatalog.EffectResource filterListener = null;
	public ResourceCatalog.ResourceEntry stickerInfo = null;
	public ResourceCatalog.BeautyResource beautyInfo = null;
	public String frontFlashMode = "front_flash_off";
	public boolean beautyEnabled = false;
	public boolean beautyOn = false;
	public boolean beautyOn2 = false;
	public ArrayList<String> imagePaths = new ArrayList<>();
	public long lastPhotoTime = 0L;
	public ArrayList<String> downloadedEffects;
	public boolean paused;
	public Handler handler;

	/**
	 * Runs on the Timer's own thread, so it only posts message 273 and leaves the UI work to the
	 * handler. A tick is skipped while no handler is set.
	 */
	public class HandlerTickTask extends TimerTask {
		public HandlerTickTask() {
		}

		@Override
		public void run() {
			if (CameraPreviewActivity.this.handler != null) {
				CameraPreviewActivity.this.handler.sendEmptyMessage(273);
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
	public static void setupExposureSeekBar(CameraPreviewActivity activity) {
		CameraController controller = activity.cameraManager2;
		int minIndex = controller.minZoomIndex;
		int maxIndex = controller.maxZoomIndex;

		float minZoom = controller.zoomForIndex(minIndex);
		float maxZoom = activity.cameraManager2.zoomForIndex(maxIndex);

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
		if (activity.isProModeOn() || activity.beautyEnabled) {
			if (activity.filterLayout != null) {
				activity.filterLayout.setVisibility(View.INVISIBLE);
			}
		} else if (activity.filterLayout != null && !activity.beautyEnabled) {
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
			if (activity.hideTimer != null) {
				activity.hideTimer.cancel();
				activity.hideTimer = null;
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
			if (activity.hideTimer == null) {
				activity.hideTimer = new Timer();
			}

			// The previous task is cancelled so that only one task ticks on the shared timer.
			if (activity.shutterTask != null) {
				activity.shutterTask.cancel();
			}

			if (activity.hideTimer != null) {
				activity.shutterTask = activity.new HandlerTickTask();
				// The first tick comes after 1 s, then one every 30 s.
				activity.hideTimer.schedule(activity.shutterTask, 1000L, 30000L);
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
		activity.cameraController2.refresh();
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
			activity.stickerTabAdapter.selectedTab = clickIndex;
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
				if (activity.beautyOn) {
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
				activity.stickerAdapter.expanded = false;
				activity.stickerAdapter.setItems(activity.imagePaths);
				activity.stickerAdapter.notifyDataSetChanged();
			}

			activity.stickerAdapter.refresh();
		} catch (Exception unused) {
		}
	}
}
