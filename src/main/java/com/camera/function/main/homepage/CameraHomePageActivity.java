/*
 * Runs the home screen: it chooses a layout by screen aspect ratio, builds a banner carousel and
 * sized shortcut buttons, and sends each shortcut to the camera preview, settings, prime screen,
 * single-image picker or collage selector. onCreate must call setContentView, initViews and then
 * setupClickListeners, since the listeners use the view fields initViews assigns. Launchers share
 * lastClickTime with ActionReceiver as a 1000 ms debounce, check media permission before opening a
 * picker, and write entry-mode preference flags that onResume resets. The activity also registers
 * ActionReceiver, owns the face detector and point list used by FaceDetectTask, and stores
 * purchase flags from billing updates.
 */
package com.camera.function.main.homepage;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.android.billingclient.api.Purchase;
import com.camera.function.main.billing.PrimeActivity;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.SettingsActivity;
import com.telvivo.photolib.collage.PuzzleActivity;
import com.common.code.util.PermissionUtils;
import com.gallery.imageselector.ImageSelectorActivity;
import com.google.mlkit.vision.face.FaceDetector;
import com.image.singleselector.ImageProductionActivity;
import com.s.camera.v2.R;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.banner.core.config.BannerConfig;
import shared.StringUtils;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import app.base.common.util.ImageSaver;
import app.billing.BillingHelper;
import app.feature.camera.home.permission.CameraPermissionCallback;
import app.feature.camera.home.permission.CameraPermissionHandler;
import app.feature.camera.home.permission.CameraPermissionListener;
import app.feature.camera.home.permission.MediaPermissionCallback;
import app.feature.camera.home.permission.MediaPermissionHandler;
import app.feature.camera.home.permission.MediaPermissionListener;
import app.feature.camera.home.permission.StoragePermissionCallback;
import app.feature.camera.home.permission.StoragePermissionHandler;
import app.feature.camera.home.permission.StoragePermissionListener;
import app.context.AppContextHolder;
import app.media.util.MediaUtils;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;
import app.vision.face.detect.model.FaceDetectOptions;

import java.util.ArrayList;
import java.util.List;
import common.util.AppConfig;

/**
 * Implements BillingHelper.BillingListener so the helper created in onCreate can report back
 * through onPurchasesUpdated and onBillingReady.
 */
public class CameraHomePageActivity extends AppCompatActivity implements BillingHelper.BillingListener {
    /**
     * Exit-hint toast from the last back press; kept so onPause and a confirming second back press
     * can cancel it.
     */
    public ToastUtils toast;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the very first
     * press can never count as the confirming second press.
     */
    public long lastBackPressTime = 0;
    /**
     * Shared debounce timestamp for every home page launcher and for ActionReceiver; it starts at
     * 0, so the first click always passes the 1000 ms check.
     */
    public long lastClickTime;
    /**
     * Screen height divided by width, used only in onCreate to choose the tall-screen layout.
     */
    public float screenRatio;
    /**
     * Created only for users with neither purchase flag, so it may stay null; onDestroy releases
     * it.
     */
    public BillingHelper adHelper;
    /**
     * Volatile because FaceDetectTask reads and replaces it on a background thread while the
     * detection listeners close it and set it to null; it is null whenever creation in initViews
     * failed or a detection has finished, and the next task then builds a new one.
     */
    public volatile FaceDetector faceDetector;

    /**
     * Hands a permission group to PermissionUtils together with a listener, callback and handler
     * built on the activity: STORAGE_13 with the media trio on API 33 and above, STORAGE with the
     * storage trio below. Any exception during that setup is replaced by a toast pointing the user
     * to the system settings, and a failure to show that toast is swallowed as well.
     */
    public static void requestStoragePermission(final CameraHomePageActivity homeActivity) {
        try {
            // API level 33 is Android 13, where the broad external storage read permission gives
            // way to per-media permissions, hence the separate group.
            if (Build.VERSION.SDK_INT >= 33) {
                String[] permissionName = new String[1];
                permissionName[0] = "STORAGE_13";

                PermissionUtils permissionUtils = new PermissionUtils(permissionName);
                permissionUtils.f = new MediaPermissionListener(homeActivity);
                permissionUtils.g = new MediaPermissionCallback(homeActivity);
                permissionUtils.h = new MediaPermissionHandler(homeActivity);
                permissionUtils.f();
            } else {
                String[] permission = new String[1];
                permission[0] = "STORAGE";
                PermissionUtils permissionUtils = new PermissionUtils(permission);
                permissionUtils.f = new StoragePermissionListener(homeActivity);
                permissionUtils.g = new StoragePermissionCallback(homeActivity);
                permissionUtils.h = new StoragePermissionHandler(homeActivity);
                permissionUtils.f();
            }
        } catch (Exception e) {
            try {
                Toast hintToast = ToastUtils.makeToast(homeActivity, "Go to Settings>Apps>S Camera 2>Permissions to allow storage permission", Toast.LENGTH_SHORT);
                hintToast.show();
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        if (purchases != null && purchases.size() > 0) {
            boolean isSubscribePurchased = false;
            for (int i = 0; i < purchases.size(); i++) {
                if (purchases.get(i).a().contains("mix_camera_subs_yearly_s")) {
                    isSubscribePurchased = true;
                } else if (purchases.get(i).a().contains("s_cam_one_time_pay")) {
                    StringUtils.putBoolean(CameraHomePageActivity.this, "is_remove_ad", true);
                }
            }
            StringUtils.putBoolean(CameraHomePageActivity.this, "is_prime_month", isSubscribePurchased);
        }
    }

    /**
     * Drawable ids for the banner pages, filled in initViews; it is cleared there first so a
     * second call does not duplicate pages.
     */
    public ArrayList<Integer> bannerImages = new ArrayList<>();

    /**
     * These view fields are assigned in initViews and dereferenced by setupClickListeners, so
     * initViews must run first.
     */
    public ImageView settingButton;
    public LinearLayout galleryButton;
    public ImageView primeButton;
    public ImageView cameraButton;
    public ImageView editButton;
    public LinearLayout beautyButton;
    public LinearLayout frameButton;
    public LinearLayout blurButton;
    public LinearLayout spiralButton;
    public FrameLayout blurLayout;
    public FrameLayout spiralLayout;
    public FrameLayout doubleExposureLayout;
    public FrameLayout cutoutLayout;
    public FrameLayout frameLayout;

    /**
     * One press animator per feature card, kept in a field so the ACTION_UP branch of the same
     * card's touch listener can cancel the animator its ACTION_DOWN started.
     */
    public ObjectAnimator blurAnimator;
    public ObjectAnimator doubleExposureAnimator;
    public ObjectAnimator spiralAnimator;
    public ObjectAnimator cutoutAnimator;
    public ObjectAnimator frameAnimator;

    public BannerViewPager bannerPager;

    /**
     * Attaches a click listener to every home page view and a touch listener to each feature card.
     * Each launcher follows one pattern: ignore the tap if under 1000 ms since lastClickTime,
     * check the needed permissions and request them instead of launching, write the entry-mode
     * flags, start the target only if the package manager resolves it, then stamp lastClickTime.
     * Permission paths return before the stamp, so the user can tap again right after granting.
     */
    public final void setupClickListeners() {
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce check; with lastClickTime at 10000, a tap at 10500 is ignored and a tap
                // at 11001 goes through.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    final Intent intentJump2Setting = new Intent(CameraHomePageActivity.this, SettingsActivity.class);
                    if (getPackageManager().resolveActivity(intentJump2Setting, 0) != null) {
                        startActivity(intentJump2Setting);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        primeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    // Users with neither purchase flag go to the prime screen; users with either
                    // flag get a toast instead, and the timestamp is stamped in both cases.
                    if (!PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).getBoolean("is_prime_month", false)) {
                        try {
                            final Intent intentJump2PrimeIntro = new Intent(CameraHomePageActivity.this, PrimeActivity.class);
                            intentJump2PrimeIntro.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (getPackageManager().resolveActivity(intentJump2PrimeIntro, 0) != null) {
                                startActivity(intentJump2PrimeIntro);
                                overridePendingTransition(R.anim.activity_in, 0);
                            }
                        } catch (Exception ignored) {
                        }
                    } else {
                        ToastUtils toast = ToastUtils.makeToast(CameraHomePageActivity.this, getResources().getString(R.string.prime_user_toast), Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    // On API 33 and above either full image access or the partial user-selected
                    // access is enough; the request is made only when both are absent.
                    if (Build.VERSION.SDK_INT >= 33) {
                        boolean imagePermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_IMAGES);
                        boolean partialPermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                        if (!imagePermission && !partialPermission) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    } else {
                        // Below API 33 only READ_EXTERNAL_STORAGE is checked.
                        if (!PermissionUtils.d(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    }

                    // Beauty entry: the picker is told to load images only and the beautify mode
                    // is flagged; these flags stay set until onResume clears them.
                    StringUtils.putBoolean(CameraHomePageActivity.this, "only_load_image", true);

                    StringUtils.putBoolean(CameraHomePageActivity.this, "is_need_to_show_ad", true);
                    StringUtils.putBoolean(CameraHomePageActivity.this, "from_homepage_beautify", true);
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    final Intent intentJump2Load = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    if (getPackageManager().resolveActivity(intentJump2Load, 0) != null) {
                        startActivity(intentJump2Load);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        boolean imagePermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_IMAGES);
                        boolean partialPermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                        if (!imagePermission && !partialPermission) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    } else {
                        if (!PermissionUtils.d(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    }

                    StringUtils.putBoolean(CameraHomePageActivity.this, "only_load_image", true);

                    StringUtils.putBoolean(CameraHomePageActivity.this, "is_need_to_show_ad", true);
                    // Frame entry sets both the plain edit mode and edit_open_frame.
                    StringUtils.putBoolean(CameraHomePageActivity.this, "from_homepage_edit", true);
                    StringUtils.putBoolean(CameraHomePageActivity.this, "edit_open_frame", true);
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    final Intent intentJump2Load = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    if (getPackageManager().resolveActivity(intentJump2Load, 0) != null) {
                        startActivity(intentJump2Load);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the blur card so button and card share one debounce, permission
                // check and flag set; performClick does not go through the card's touch listener,
                // so no press animation plays.
                blurLayout.performClick();
            }
        });

        spiralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same delegation to the spiral card.
                spiralLayout.performClick();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        boolean imagePermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_IMAGES);
                        boolean partialPermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                        if (!imagePermission && !partialPermission) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    } else {
                        if (!PermissionUtils.d(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    }

                    // The gallery is the only picker entry that sets only_load_image to false, and
                    // it writes no from_homepage mode key.
                    StringUtils.putBoolean(CameraHomePageActivity.this, "only_load_image", false);

                    StringUtils.putBoolean(CameraHomePageActivity.this, "is_need_to_show_ad", true);
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    final Intent intentJump2Load = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    if (getPackageManager().resolveActivity(intentJump2Load, 0) != null) {
                        startActivity(intentJump2Load);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    // Camera access is checked first; when absent the CAMERA group is handed to
                    // PermissionUtils and the tap ends there, so storage is checked only on a
                    // later tap.
                    if (!PermissionUtils.d(Manifest.permission.CAMERA)) {
                        try {
                            String[] permissionName = {"CAMERA"};
                            PermissionUtils permissionUtils = new PermissionUtils(permissionName);
                            permissionUtils.f = new CameraPermissionListener(CameraHomePageActivity.this);
                            permissionUtils.g = new CameraPermissionCallback(CameraHomePageActivity.this);
                            permissionUtils.h = new CameraPermissionHandler(CameraHomePageActivity.this);
                            permissionUtils.f();
                        } catch (Exception e) {
                            try {
                                // If building the camera request throws, the user is told to grant
                                // camera access in the system settings; a failure to show that
                                // toast is swallowed too.
                                ToastUtils.makeToast(CameraHomePageActivity.this,
                                        "Go to Settings>Apps>S Camera 2>Permissions to allow camera permission", Toast.LENGTH_SHORT)
                                        .show();
                            } catch (Exception ignored) {
                            }
                        }
                        return;
                    }

                    // Even with camera access, storage access is still required before the preview
                    // opens.
                    if (Build.VERSION.SDK_INT >= 33) {
                        boolean imagePermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_IMAGES);
                        boolean partialPermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                        if (!imagePermission && !partialPermission) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    } else {
                        if (!PermissionUtils.d(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    }

                    // Marks that the preview was opened from the home page; unlike the picker
                    // flags, onResume does not reset this key.
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_homepage_enter_to_camera", true).apply();

                    final Intent intentJump2Camera = new Intent(CameraHomePageActivity.this, CameraPreviewActivity.class);

                    if (getPackageManager().resolveActivity(intentJump2Camera, 0) != null) {
                        startActivity(intentJump2Camera);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        boolean imagePermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_IMAGES);
                        boolean partialPermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                        if (!imagePermission && !partialPermission) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    } else {
                        if (!PermissionUtils.d(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    }

                    // Plain edit entry: the frame entry without edit_open_frame.
                    StringUtils.putBoolean(CameraHomePageActivity.this, "only_load_image", true);

                    StringUtils.putBoolean(CameraHomePageActivity.this, "is_need_to_show_ad", true);
                    StringUtils.putBoolean(CameraHomePageActivity.this, "from_homepage_edit", true);
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    final Intent intentJump2Load = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    if (getPackageManager().resolveActivity(intentJump2Load, 0) != null) {
                        startActivity(intentJump2Load);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        blurLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        boolean imagePermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_IMAGES);
                        boolean partialPermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                        if (!imagePermission && !partialPermission) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    } else {
                        if (!PermissionUtils.d(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    }

                    StringUtils.putBoolean(CameraHomePageActivity.this, "only_load_image", true);

                    StringUtils.putBoolean(CameraHomePageActivity.this, "is_need_to_show_ad", true);
                    // Each feature card writes its own mode key at this point: blur, double
                    // exposure, spiral, or scenes for the cutout card.
                    StringUtils.putBoolean(CameraHomePageActivity.this, "from_homepage_blur", true);
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    final Intent intentJump2Load = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    if (getPackageManager().resolveActivity(intentJump2Load, 0) != null) {
                        startActivity(intentJump2Load);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        doubleExposureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        boolean imagePermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_IMAGES);
                        boolean partialPermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                        if (!imagePermission && !partialPermission) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    } else {
                        if (!PermissionUtils.d(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    }

                    StringUtils.putBoolean(CameraHomePageActivity.this, "only_load_image", true);

                    StringUtils.putBoolean(CameraHomePageActivity.this, "is_need_to_show_ad", true);
                    StringUtils.putBoolean(CameraHomePageActivity.this, "from_homepage_double_exposure", true);
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    final Intent intentJump2Load = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    if (getPackageManager().resolveActivity(intentJump2Load, 0) != null) {
                        startActivity(intentJump2Load);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        spiralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        boolean imagePermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_IMAGES);
                        boolean partialPermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                        if (!imagePermission && !partialPermission) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    } else {
                        if (!PermissionUtils.d(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    }

                    StringUtils.putBoolean(CameraHomePageActivity.this, "only_load_image", true);

                    StringUtils.putBoolean(CameraHomePageActivity.this, "is_need_to_show_ad", true);
                    StringUtils.putBoolean(CameraHomePageActivity.this, "from_homepage_spiral", true);
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    final Intent intentJump2Load = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    // Among the home page's own launchers, only the spiral card adds
                    // FLAG_ACTIVITY_NEW_TASK to the picker intent.
                    intentJump2Load.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(intentJump2Load, 0) != null) {
                        startActivity(intentJump2Load);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        cutoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        boolean imagePermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_IMAGES);
                        boolean partialPermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                        if (!imagePermission && !partialPermission) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    } else {
                        if (!PermissionUtils.d(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    }

                    StringUtils.putBoolean(CameraHomePageActivity.this, "only_load_image", true);

                    StringUtils.putBoolean(CameraHomePageActivity.this, "is_need_to_show_ad", true);
                    StringUtils.putBoolean(CameraHomePageActivity.this, "from_homepage_scenes", true);
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    final Intent intentJump2Load = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    if (getPackageManager().resolveActivity(intentJump2Load, 0) != null) {
                        startActivity(intentJump2Load);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        boolean imagePermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_IMAGES);
                        boolean partialPermission = PermissionUtils.d(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                        if (!imagePermission && !partialPermission) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    } else {
                        if (!PermissionUtils.d(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestStoragePermission(CameraHomePageActivity.this);
                            return;
                        }
                    }

                    // The collage card goes to the multi-image selector instead of the single
                    // picker, using request code 275 so onActivityResult can forward the selection
                    // to PuzzleActivity.
                    StringUtils.putBoolean(CameraHomePageActivity.this, "is_enter_from_homepage", true);

                    MediaUtils.openImageSelector(CameraHomePageActivity.this, 275, false, 9);

                    overridePendingTransition(R.anim.activity_in, 0);

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // Press feedback: on ACTION_DOWN a 300 ms animator scales the card through nine keyframes
        // from 1 down to 0.96 and back to 1, 37.5 ms per step, and ACTION_UP cancels it. Returning
        // false leaves the event unconsumed, so the card's click listener still gets the tap.
        blurLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 创建ObjectAnimator动画，将其缩小
                    PropertyValuesHolder propertyXScale = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.99f, 0.98f, 0.97f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
                    PropertyValuesHolder propertyYScale = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.99f, 0.98f, 0.97f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
                    blurAnimator = ObjectAnimator.ofPropertyValuesHolder(blurLayout, propertyXScale, propertyYScale);
                    blurAnimator.setDuration(300);
                    blurAnimator.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The null check covers an ACTION_UP that arrives before any ACTION_DOWN on
                    // this card.
                    if (blurAnimator != null) {
                        blurAnimator.cancel();
                    }
                }
                return false;
            }
        });

        doubleExposureLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Same press animation for the double exposure card; each card keeps its own
                // animator, so cancelling one never touches another.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 创建ObjectAnimator动画，将其缩小
                    PropertyValuesHolder propertyXScale = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.99f, 0.98f, 0.97f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
                    PropertyValuesHolder propertyYScale = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.99f, 0.98f, 0.97f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
                    doubleExposureAnimator = ObjectAnimator.ofPropertyValuesHolder(doubleExposureLayout, propertyXScale, propertyYScale);
                    doubleExposureAnimator.setDuration(300);
                    doubleExposureAnimator.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (doubleExposureAnimator != null) {
                        doubleExposureAnimator.cancel();
                    }
                }
                return false;
            }
        });

        spiralLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Same press animation for the spiral card.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 创建ObjectAnimator动画，将其缩小
                    PropertyValuesHolder propertyXScale = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.99f, 0.98f, 0.97f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
                    PropertyValuesHolder propertyYScale = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.99f, 0.98f, 0.97f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
                    spiralAnimator = ObjectAnimator.ofPropertyValuesHolder(spiralLayout, propertyXScale, propertyYScale);
                    spiralAnimator.setDuration(300);
                    spiralAnimator.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (spiralAnimator != null) {
                        spiralAnimator.cancel();
                    }
                }
                return false;
            }
        });

        cutoutLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Same press animation for the cutout card.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 创建ObjectAnimator动画，将其缩小
                    PropertyValuesHolder propertyXScale = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.99f, 0.98f, 0.97f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
                    PropertyValuesHolder propertyYScale = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.99f, 0.98f, 0.97f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
                    cutoutAnimator = ObjectAnimator.ofPropertyValuesHolder(cutoutLayout, propertyXScale, propertyYScale);
                    cutoutAnimator.setDuration(300);
                    cutoutAnimator.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (cutoutAnimator != null) {
                        cutoutAnimator.cancel();
                    }
                }
                return false;
            }
        });

        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Same press animation for the collage frame card.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 创建ObjectAnimator动画，将其缩小
                    PropertyValuesHolder propertyXScale = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.99f, 0.98f, 0.97f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
                    PropertyValuesHolder propertyYScale = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.99f, 0.98f, 0.97f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
                    frameAnimator = ObjectAnimator.ofPropertyValuesHolder(frameLayout, propertyXScale, propertyYScale);
                    frameAnimator.setDuration(300);
                    frameAnimator.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (frameAnimator != null) {
                        frameAnimator.cancel();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds everything visible on the home page: it configures the banner, sets the title
     * typefaces, looks up the buttons and cards, and sizes the camera, edit and prime buttons from
     * the screen width.
     */
    public final void initViews() {
        try {
            // Any Exception or Error here is ignored and faceDetector stays null; FaceDetectTask
            // creates one when it finds the field null.
            faceDetector = MediaUtils.createFaceDetector(new FaceDetectOptions(1, 2, 1, 2, false, 0.1F, null));
        } catch (Exception | Error ignore) {
        }

        bannerImages.clear();
        bannerImages.add(R.drawable.ic_homepage_banner_1);
        bannerImages.add(R.drawable.ic_homepage_banner_2);
        bannerImages.add(R.drawable.ic_homepage_banner_3);

        bannerPager = findViewById(R.id.banner);
        RelativeLayout.LayoutParams bannerLayout = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        bannerLayout.width = BitmapUtils.getScreenWidth();
        // The banner keeps a 1.89:1 aspect; a 1080 px wide screen gives round(1080 / 1.89) =
        // round(571.4) = 571 px high.
        bannerLayout.height = Math.round(bannerLayout.width / 1.89f);
        bannerPager.setLayoutParams(bannerLayout);

        BannerViewPager.c_2 miniOnClickListener = new BannerViewPager.c_2() {

        };

        bannerPager.g = miniOnClickListener;
        bannerPager.k.getBannerConfig().pageStyle = 0;
        // Indicator margin of 5 dp, applied at the bottom only.
        final int extraMargin = DensityUtils.dp2px(5);
        bannerPager.k.getBannerConfig().indicatorMargins = new BannerConfig.IndicatorMargins(0, 0, 0, extraMargin);
        Lifecycle lifecycle = getLifecycle();
        lifecycle.addObserver(bannerPager);
        bannerPager.m = new HomeBannerAdapter();
        bannerPager.c();

        bannerPager.e(bannerImages);
        bannerPager.k.getBannerConfig().interval = 5000;
        bannerPager.k.getBannerConfig().indicatorConfig.indicatorStyle = 2;
        int checkedColor = getResources().getColor(R.color.s2_accent_color);
        bannerPager.k.getBannerConfig().indicatorConfig.normalColor = -6315616;
        bannerPager.k.getBannerConfig().indicatorConfig.checkedColor = checkedColor;
        // The chained assignment gives checked and normal indicators the same width, twice the
        // rounded 4 dp value; if dp2px(4) is 12, both widths are 24 px.
        bannerPager.k.getBannerConfig().indicatorConfig.checkedWidth = bannerPager.k.getBannerConfig().indicatorConfig.normalWidth = Math.round(DensityUtils.dp2px(4)) * 2;
        bannerPager.k.getBannerConfig().indicatorConfig.gap = Math.round(DensityUtils.dp2px(10));
        bannerPager.j.setUserInputEnabled(true);

        ((TextView) findViewById(R.id.blur_text)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/colortube.otf"));
        ((TextView) findViewById(R.id.doubleexposure_text)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/colortube.otf"));
        ((TextView) findViewById(R.id.spiral_text)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/colortube.otf"));
        ((TextView) findViewById(R.id.cutout_text)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/colortube.otf"));
        ((TextView) findViewById(R.id.frame_text)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/colortube.otf"));

        // Buttons and cards are looked up before the sizing below, which reads their layout
        // params.
        settingButton = findViewById(R.id.setting);
        beautyButton = findViewById(R.id.beauty_btn);
        frameButton = findViewById(R.id.frame_btn);
        blurButton = findViewById(R.id.blur_btn);
        spiralButton = findViewById(R.id.spiral_btn);
        galleryButton = findViewById(R.id.gallery_btn);
        cameraButton = findViewById(R.id.camera_btn);
        editButton = findViewById(R.id.edit_btn);
        primeButton = findViewById(R.id.prime_btn);

        blurLayout = findViewById(R.id.homepage_blur);
        doubleExposureLayout = findViewById(R.id.homepage_doubleexposure);
        spiralLayout = findViewById(R.id.homepage_spiral);
        cutoutLayout = findViewById(R.id.homepage_cutout);
        frameLayout = findViewById(R.id.homepage_frame);

        ((TextView) findViewById(R.id.feature_text)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/colortube.otf"));

        // Camera and edit buttons share one width from computeItemWidth and a 2.4:1 aspect; a
        // width of 480 px gives round(480 / 2.4) = 200 px high.
        int layoutWidth = StringUtils.computeItemWidth(75.0f, BitmapUtils.getScreenWidth(), 2);
        // The casts expect the camera and edit buttons inside FrameLayouts and the prime button
        // inside a LinearLayout; a different parent throws ClassCastException, which onCreate's
        // catch turns into finishing the activity.
        FrameLayout.LayoutParams cameraLayoutParams = (FrameLayout.LayoutParams) cameraButton.getLayoutParams();
        cameraLayoutParams.width = layoutWidth;
        cameraLayoutParams.height = Math.round(layoutWidth / 2.4f);
        cameraButton.setLayoutParams(cameraLayoutParams);

        FrameLayout.LayoutParams editLayoutParams = (FrameLayout.LayoutParams) editButton.getLayoutParams();
        editLayoutParams.width = layoutWidth;
        editLayoutParams.height = Math.round(layoutWidth / 2.4f);
        editButton.setLayoutParams(editLayoutParams);

        LinearLayout.LayoutParams primeLayoutParams = (LinearLayout.LayoutParams) primeButton.getLayoutParams();
        // The prime banner spans the screen minus 20 dp at a 4.94:1 aspect; on a 1080 px screen
        // where dp2px(20) is 60, the width is 1020 and the height round(1020 / 4.94) =
        // round(206.5) = 206.
        primeLayoutParams.width = BitmapUtils.getScreenWidth() - DensityUtils.dp2px(20);
        primeLayoutParams.height = Math.round((BitmapUtils.getScreenWidth() - DensityUtils.dp2px(20)) / 4.94f);
        primeButton.setLayoutParams(primeLayoutParams);
    }

    /**
     * Banner adapter: c returns banner_adapter_item as the page layout for every view type, and a
     * passes the banner_image view id and the page's drawable id, unboxed from the Integer in
     * bannerImages, to helper.a.
     */
    public class HomeBannerAdapter extends BaseBannerAdapter {

        @Override
        public void a(BaseViewHolder helper, Object poiBean, int position, int pageSize) {
            helper.a(R.id.banner_image, (Integer) poiBean);
        }

        @Override
        public int c(int viewType) {
            return R.layout.banner_adapter_item;
        }
    }

    /**
     * Built with this activity at construction and registered in onCreate; the field is never
     * reassigned, so onDestroy always finds it non-null.
     */
    public BroadcastReceiver actionReceiver = new ActionReceiver(this);
    /**
     * Result code that, together with the reselect action, makes onActivityResult reopen the
     * selector; CONFIRM_CODE + 2 = 19 also serves as the request code for starting PuzzleActivity.
     */
    private static final int CONFIRM_CODE = 17;
    /**
     * Contour points of the latest detection, filled by FaceDetectSuccessListener and cleared by
     * FaceDetectTask before each run.
     */
    public List<PointF> facePoints = new ArrayList<>();

    /**
     * Left empty; purchase flags are written only in onPurchasesUpdated.
     */
    @Override
    public void onBillingReady() {
    }

    /**
     * Everything after super.onCreate runs inside one try, so a failure in layout, billing,
     * receiver registration or view setup finishes the activity and shows the error toast.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            ActivityUtils.setStatusBarColor(this, 0xFFF2F2F2);

            try {
                // Falls back to the system display metrics if the activity's resources fail; 2400
                // x 1080 gives 2.22 and selects the tall layout, while 1920 x 1080 gives 1.78 and
                // the standard one.
                screenRatio = ((float) getResources().getDisplayMetrics().heightPixels * 1.0f) / ((float) getResources().getDisplayMetrics().widthPixels * 1.0f);
            } catch (Exception e) {
                screenRatio = ((float) Resources.getSystem().getDisplayMetrics().heightPixels * 1.0f) / ((float) Resources.getSystem().getDisplayMetrics().widthPixels * 1.0f);
            }

            if (screenRatio > 1.9) {
                setContentView(R.layout.activity_homepage_s8);
            } else {
                setContentView(R.layout.activity_homepage);
            }

            // Billing is connected only when neither purchase flag is set, so existing purchasers
            // leave adHelper null.
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) &&
                    !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                adHelper = new BillingHelper(CameraHomePageActivity.this, CameraHomePageActivity.this);
            }
            // Lists the same eight actions ActionReceiver handles; an action added to the receiver
            // must also be added here, or it is never delivered. The RECEIVER_NOT_EXPORTED flag is
            // passed along to the registration.
            final IntentFilter greenRobotFilter = new IntentFilter();
            greenRobotFilter.addAction("mix_finish_homepage_activity");
            greenRobotFilter.addAction("beauty_function_face_detect_points");
            greenRobotFilter.addAction("instagram_reselect_photo");
            greenRobotFilter.addAction("clipboard_add_photo");
            greenRobotFilter.addAction("clipboard_replace_bg_photo");
            greenRobotFilter.addAction("show_prime_view");
            greenRobotFilter.addAction("request_storage_permission");
            greenRobotFilter.addAction("import_photo");
            AppConfig.registerReceiver(this, actionReceiver, greenRobotFilter, android.content.Context.RECEIVER_NOT_EXPORTED);

            // initViews must precede setupClickListeners, which dereferences the view fields it
            // assigns.
            initViews();
            setupClickListeners();

            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
            int status = ToastUtils.duration;
            ToastUtils.makeToast(CameraHomePageActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: the receiver is unregistered, the billing helper is released and
        // dropped, and the static ImageSaver instance is cleared so it no longer refers to
        // anything after the home page is gone.
        super.onDestroy();

        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }

        if (adHelper != null) {
            adHelper.release();
            adHelper = null;
        }

        if (ImageSaver.instance != null) {
            ImageSaver.instance = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancel displaying exit toast on pause.
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears every entry-mode flag the launchers and ActionReceiver write, so coming back to
        // the home page always starts with no mode selected; is_homepage_enter_to_camera and
        // open_camera_filter are not among the keys reset here.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("is_enter_from_homepage", false)

                .putBoolean("from_homepage_edit", false)
                .putBoolean("from_homepage_cutout", false)
                .putBoolean("from_homepage_beautify", false)
                .putBoolean("from_homepage_instagram", false)
                .putBoolean("from_homepage_instagram_reselect_photo", false)
                .putBoolean("from_homepage_double_exposure", false)
                .putBoolean("from_homepage_double_exposure_src", false)
                .putBoolean("from_homepage_double_exposure_dst", false)
                .putBoolean("from_homepage_spiral", false)
                .putBoolean("from_homepage_splash_color", false)
                .putBoolean("from_homepage_blur", false)
                .putBoolean("from_homepage_clipboard", false)
                .putBoolean("from_homepage_clipboard_add_photo", false)
                .putBoolean("from_homepage_clipboard_replace_bg_photo", false)
                .putBoolean("from_homepage_scenes", false)
                .putBoolean("from_homepage_import_photo", false)

                .putBoolean("edit_open_filter", false)
                .putBoolean("edit_open_sticker", false)
                .putBoolean("edit_open_frame", false)

                .putBoolean("is_enter_from_sticker", false)
                .apply();
    }


    @Override
    public void onActivityResult(int i, int i2, @Nullable Intent data) {
        // 275 is the request code of the image selector opened for the collage
        if (275 == i && -1 == i2) {
            ArrayList<String> arrayList = data.getStringArrayListExtra("select_result");
            if (arrayList == null) {
                int status = ToastUtils.duration;
                ToastUtils.makeToast(CameraHomePageActivity.this, getResources().getText(R.string.no_choose), Toast.LENGTH_SHORT).show();
            } else {
                Intent data2 = new Intent(CameraHomePageActivity.this, PuzzleActivity.class);
                data2.putStringArrayListExtra("picture_data", arrayList);
                data2.putExtra("picture_size", arrayList.size());
                startActivityForResult(data2, CONFIRM_CODE + 2);
            }

            // The entry animation runs after either outcome of the selection.
            overridePendingTransition(R.anim.activity_in, 0);
        } else if (CONFIRM_CODE == i2) {
            String action = data.getAction();
            if ("reselect_image_Action".equals(action)) {
                // Only a reselect coming back from PuzzleActivity reopens the selector, this time
                // with a left-to-right transition.
                if (i == CONFIRM_CODE + 2) {
                    MediaUtils.openImageSelector(CameraHomePageActivity.this, 275, false, 9);

                    overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
                }
            }
        } else if (!ImageSelectorActivity.selectedImages.isEmpty()) {
            ImageSelectorActivity.selectedImages.clear();
        }

        super.onActivityResult(i, i2, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cancel current toast queue and quit on 2 back presses within time limit.
            if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                if (toast != null) {
                    toast.cancel();
                }
                // The flag is cleared before the kill, since nothing after killProcess runs, so it
                // applies to one exit only.
                if (PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).getBoolean("is_need_to_kill_process_when_enter_from_notification", false)) {
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit()
                            .putBoolean("is_need_to_kill_process_when_enter_from_notification", false).apply();
                    Process.killProcess(Process.myPid());
                } else {
                    try {
                        this.finish();
                        AppContextHolder.exit();
                    } catch (Exception ignore) {
                    }
                }

            } else {
                lastBackPressTime = System.currentTimeMillis();
                // Built with empty text, then given the custom exit layout as its view.
                toast = ToastUtils.makeToast(CameraHomePageActivity.this, "", Toast.LENGTH_SHORT);
                @SuppressLint("InflateParams") final View layout = View.inflate(CameraHomePageActivity.this, R.layout.toast_exit_view, null);
                toast.setView(layout);
                toast.toast.setDuration(Toast.LENGTH_SHORT);
                if (this.hasWindowFocus()) {
                    try {
                        toast.show();
                    } catch (Exception ignore) {
                    }
                } else {
                    // Same exit sequence as a confirmed double press.
                    if (PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).getBoolean("is_need_to_kill_process_when_enter_from_notification", false)) {
                        PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit()
                                .putBoolean("is_need_to_kill_process_when_enter_from_notification", false).apply();
                        Process.killProcess(Process.myPid());
                    } else {
                        try {
                            this.finish();
                            AppContextHolder.exit();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
            // Every back press is consumed, so the default back handling never closes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
