package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.billingclient.api.Purchase;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.s.camera.v2.R;

import app.billing.BillingHelper;
import app.camera.preview2.CameraController;
import app.camera.core.base.effect.network.ResourceLoader;
import app.camera.core.base.effect.online.download.task.EffectTask;
import app.camera.core.base.preview.PreviewHelper;
import app.ui.common.DisplayUtils;
import app.common.util.toast.ToastUtils;
import app.image.library.util.DensityUtils;
import app.display.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity
        implements EffectTask.EffectCallback, View.OnClickListener,
        SensorEventListener, BillingHelper.PurchaseListener {

    public static boolean isVideoMode;
    public static float screenRatio;
    public static int cameraFacing2;
    public static float touchX;
    public static float touchY;

    // preview
    public GLRootView glRootView;
    public GLRender glRender;
    public PreviewHelper previewHelper;

    public List<String> settingValues;

    public EffectAdapter effectAdapter;
    public DownloadEffectAdapter downloadEffectAdapter;
    public FilterAdapter filterAdapter;
    public boolean isCollageEnabled;
    public boolean isGridVisible;

    public StickerView stickerView;
    public View flashOverlay;
    public CollageIndicatorView collageIndicator;
    public SeekBar exposureSeekBar2;
    public ImageView exposureIconLeft;
    public ImageView exposureIconRight;

    public ImageButton exposureLockButton;
    public BubbleSeekBar exposureSeekBar;
    public TextView captionText;

    public ObjectAnimator messageAnimator;
    public ValueAnimator fadeAnimator;
    public ImageView fhdIcon;
    public RecyclerView colorRecyclerView;
    public RecyclerView effectRecyclerView;
    public LinearLayout beautyLayout;
    public LinearLayout colorLayout;
    public MarqueeTextView exposureLabel;
    public MarqueeTextView colorLabel;
    public ScrollView settingsScroll;
    public ImageButton exposureButton;
    public ImageButton colorButton;

    public boolean galleryAnimating;
    public boolean isEncodingSupported;
    public File outputFile;

    public boolean isAutoFocusing;
    public ImageButton effectButton;
    public LinearLayout collageBar2;
    public ImageButton moreButton;
    public LinearLayout bottomBar;
    public ImageButton switchCameraButton;
    public ImageButton settingsButton;
    public ImageButton stickerButton;
    public ImageButton shutterButton;

    public boolean galleryPending;

    public CameraController cameraManager2;

    public Timer delayTimer;

    public ResourceLoader.Task resourceTask = null;

    public ArrayList<String> imagePaths = new ArrayList<>();

    public TimerTask barHideTask;

    public final Timer batteryTimer = new Timer();

    public volatile int barState = 0;

    public final Timer countdownTimer = new Timer();

    public TimerTask autoHideTask;

    public volatile int countdownValue = 0;

    public class FilterResetTask extends TimerTask {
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
        CameraController cameraController = this.cameraManager2;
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
        if (!isVideoMode && !isAutoFocusing) {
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
    public void onPurchaseResult(List<Purchase> list) {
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
        beautyLayout.setSelected(false);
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

    public class ExposureTask extends TimerTask {
        @Override // java.util.TimerTask, java.lang.Runnable
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (autoHideTask != null) {
                        countdownValue = 0;
                        hideFocusPanel();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public class CaptureHideTask extends TimerTask {
        @Override // java.util.TimerTask, java.lang.Runnable
        public void run() {
            Handler handler = captureHandler;
            if (handler != null) {
                handler.sendEmptyMessage(274);
            }
        }
    }
}
