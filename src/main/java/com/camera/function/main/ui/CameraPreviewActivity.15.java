package com.camera.function.main.ui;

import android.animation.AnimatorSet;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.common.DisplayUtils;
import app.ui.common.SaveFiles;
import app.camera.base.core.device.CameraManager;
import app.camera.base.core.effect.online.download.task.EffectTask;
import app.effect.storage.ResourceCatalog;
import app.camera.base.core.event.EventNotifier;
import app.camera.base.core.preview.CameraController;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.image.singleselector.entry.Image;
import com.s.camera.v2.R;
import de.hdodenhof.circleimageview.CircleImageView;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 相机预览主界面 - 负责相机控制、拍摄和滤镜渲染。
 */
public class CameraPreviewActivity extends AppCompatActivity implements EffectTask.Callback, View.OnClickListener, SensorEventListener, EventNotifier.Listener {
    public static boolean isVideoMode;
    public static float currentDistance;
    public static int cameraFacing2;
    public static CameraPreviewActivity instance;
    public static float lastFocusX;
    public static float currentDistance1;
    public static float currentDistance2;
    public static boolean isFirstLaunch = true;
    public CircleImageView galleryThumbnail;
    public ImageButton flashButton;
    public FrameLayout coverView;
    public ImageButton settingsButton;
    public FrameLayout filterPanel;
    public boolean isExposureChanged;
    public FrameLayout cameraPanel;
    public GLRender glRender;
    public ImageButton moreButton;
    public int beautyLevel;
    public TimerTask focusHideTask;
    public AnimatorSet focusAnimatorSet;
    public AnimatorSet flashAnimatorSet;
    public AnimatorSet loadingAnimator;
    public SeekBar exposureSeekBar2;
    public ImageButton filterButton;
    public ImageButton beautyButton2;
    public ImageButton effectButton2;
    public String currentFilterName;
    public ImageButton stickerButton;
    public File outputFile;
    public FilterType currentFilterType;
    public boolean galleryPending;
    public ImageButton beautyLevelButton;
    public List<String> settingValues;
    public LinearLayout bottomBar2;
    public ImageView fhdIcon;
    public boolean isAutoFocusing;
    public ImageView hdrIcon;
    public ImageView exposureIcon;
    public LinearLayout exposureBar2;
    public SaveFiles cameraManager;
    public LinearLayout bigEyesLayout;
    public FilterAdapter filterAdapter;
    public FrameLayout blurContainer;
    public CameraManager cameraManager2;
    public EffectAdapter effectAdapter;
    public LinearLayout focusLayout2;
    public StickerAdapter stickerAdapter;
    public MarqueeTextView titleMarquee;
    public RecyclerView filterList;
    public OnlineEffectAdapter onlineEffectAdapter;
    public MarqueeTextView marqueeText;
    public RecyclerView effectRecyclerView;
    public StickerTabAdapter stickerTabAdapter;
    public MarqueeTextView colorLabel;
    public long lastActivityTime;
    public RecyclerView stickerRecyclerView;
    public DownloadEffectAdapter downloadEffectAdapter;
    public Timer hideTimer;
    public ScrollView settingsScroll;
    public ImageButton switchCameraButton;
    public long lastFocusTime;
    public TakePhotoButton takePhotoButton;
    public TextView recordLabel;
    public ResourceCatalog.ThumbnailResource thumbnailResource = null;
    public boolean isAutoFocus = true;
    public boolean flashModeOn = false;
    public boolean focusLocked;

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
                        int position = filterAdapter.getFilterIndex(FilterShopActivity.selectedFilterName);
                        // A position of 0 skips applying the filter, but the flag below is still
                        // cleared.
                        if (position != 0) {
                            // The selected name is cleared so the next focus gain does not apply
                            // it again.
                            FilterShopActivity.selectedFilterName = "";
                            filterAdapter.loadFilters();
                            filterAdapter.highlightIndex = position;
                            filterAdapter.notifyDataSetChanged();
                            filterAdapter.notifyDataSetChanged();
                            filterList.scrollToPosition(position);
                            glRender.setFilterWithPath(filterAdapter.getFilterName(position - 95), filterAdapter.getFilterType(position));
                            currentFilterName = filterAdapter.getFilterName(position - 95);
                            currentFilterType = filterAdapter.getFilterType(position);
                            flashModeOn = true;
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
                        if (bigEyesLayout != null) bigEyesLayout.performClick();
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
                        if (exposureBar2 != null) exposureBar2.performClick();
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
            CameraController controller = cameraManager2.previewController;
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
                                    allPhotosTemp.add(new Image(path, dateTime, name, duration));
                                } else {
                                    allPhotosTemp.add(new Image(path, dateTime, name, duration));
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
}
