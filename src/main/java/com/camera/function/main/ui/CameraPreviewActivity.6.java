package com.camera.function.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.common.code.util.PermissionUtils;
import com.common.code.util.UtilsTransActivity;
import com.s.camera.v2.R;
import app.camera.event.EventNotifier;
import app.camera.helper.CameraHelper;
import app.camera.preview.callbacks.GraphicsHelper;
import app.effect.storage.ResourceCatalog;
import app.effect.task.EffectTask;
import app.permission.RequestAgainHandler;
import app.util.ColorUtils;
import app.common.util.toast.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.List;
import java.util.Timer;

/**
 * Camera preview screen. It also acts as the effect-task callback, click listener, sensor listener
 * and event listener, and keeps a static instance field.
 */
public class CameraPreviewActivity extends AppCompatActivity implements EffectTask.Callback, View.OnClickListener,
        SensorEventListener, EventNotifier.Listener {
    public static float lastFocusX;
    public static CameraPreviewActivity instance;
    public static float currentDistance;
    public static float screenRatio;
    public TextView skinLevel5Text;
    public TextView faceLiftLevel1Text;
    public TextView faceLiftLevel2Text;
    public TextView faceLiftLevel3Text;
    public ImageButton settingsButton;
    public LinearLayoutManager focusLayoutManager;
    public TextView faceLiftLevel4Text;
    public FrameLayout previewLayout;
    public TextView faceLiftLevel5Text;
    public LinearLayout bottomBar;
    public TextView bigEyesLevel1Text;
    public TextView bigEyesLevel2Text;
    public TextView bigEyesLevel3Text;
    public FrameLayout overlayLayout;
    public GLRender glRender;
    public TextView bigEyesLevel4Text;
    public ImageButton effectStateButton;
    public TextView bigEyesLevel5Text;
    public TextView toneLevel1Text;
    /**
     * The last applied skin beauty level, where 0 means off. It is set by applyBeautyLevel.
     */
    public int beautyLevel;
    public TextView toneLevel2Text;
    /**
     * The last applied tone level, where 0 means off.
     */
    public int toneLevel;
    public TextView toneLevel3Text;
    public TextView toneLevel4Text;
    public TextView toneLevel5Text;
    public CircleImageView galleryThumbnail;
    public FloatingCameraButton floatingCameraButton;
    public View beautyIndicator;
    public ImageButton filterButton;
    public View toneIndicator;
    public View faceLiftPointView;
    public ImageButton beautyButton;
    public View bigEyesIndicator;
    public String currentFilterName;
    public ImageButton stickerButton;
    public FilterType currentFilterType;
    public ImageButton modeButton;
    public List<String> settingValues;
    public FilterAdapter filterAdapter;
    public FrameLayout skinLevelNoneLayout;
    public CameraHelper cameraHelper;
    public EffectAdapter effectAdapter;
    public FrameLayout toneLevelNoneLayout;
    public FrameLayout faceLiftLevelNoneLayout;
    public OnlineEffectAdapter onlineEffectAdapter;
    public FrameLayout bigEyesLevelNoneLayout;
    public RecyclerView recyclerView;
    public long lastActivityTime;
    public ImageView skinNoneIcon;
    public OnlineFrameEffectAdapter onlineFrameAdapter;
    public ImageView toneNoneIcon;
    public DownloadEffectAdapter downloadEffectAdapter;
    public ImageView faceliftNoneIcon;
    public Timer timer;
    public ImageView bigEyesNoneIcon;
    public TextView skinLevel1Text;
    public TextView skinLevel2Text;
    public TextView skinLevel3Text;
    public TextView skinLevel4Text;
    public FilterType selectedFilterType = FilterType.NONE;
    public ResourceCatalog.EffectItem currentEffectItem = null;
    public ResourceCatalog.MaskItem currentMaskItem = null;
    public ResourceCatalog.BeautyResource currentBeautyItem = null;
    public ResourceCatalog.EffectItem previousEffectItem = null;
    public boolean isAutoFocus = true;
    public boolean effectOn = false;
    public boolean filterOn = false;
    public boolean skinBeautyOn = false;
    /**
     * At most one of these four is expected to be true; applyBeautyLevel checks them in this order
     * and ignores the rest.
     */
    public boolean skinSelected;
    public boolean toneSelected;
    public boolean faceliftSelected;
    public boolean bigEyesSelected;

    /**
     * 更新美容等级的状态
     */
    public final void applyBeautyLevel(int level) {
        // Only the first true flag among skinSelected, toneSelected, faceliftSelected and
        // bigEyesSelected is handled. All buttons of that row are reset to the unselected look
        // first, so exactly one ends up highlighted. A level outside 0 to 5 leaves none
        // highlighted but is still saved below.
        if (skinSelected) {
            skinNoneIcon.setImageResource(R.drawable.ic_beauty_none);
            skinNoneIcon.setColorFilter(Color.WHITE);
            skinLevelNoneLayout.setBackgroundResource(R.drawable.bg_beauty_level_btn);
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
                    skinLevelNoneLayout.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinNoneIcon.setImageResource(R.drawable.ic_beauty_none_sel);
                    ColorUtils.setColorFilterRes(this, R.color.s2_accent_color, skinNoneIcon);
                    break;
                case 1:
                    skinLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, com.s.camera.v2.R.color.s2_accent_color, skinLevel1Text);
                    break;
                case 2:
                    skinLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, skinLevel2Text);
                    break;
                case 3:
                    skinLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, skinLevel3Text);
                    break;
                case 4:
                    skinLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, skinLevel4Text);
                    break;
                case 5:
                    skinLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, skinLevel5Text);
                    break;
            }
        } else if (toneSelected) {
            toneNoneIcon.setImageResource(R.drawable.ic_beauty_none);
            toneNoneIcon.setColorFilter(Color.WHITE);
            toneLevelNoneLayout.setBackgroundResource(R.drawable.bg_beauty_level_btn);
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
                    toneLevelNoneLayout.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneNoneIcon.setImageResource(R.drawable.ic_beauty_none_sel);
                    ColorUtils.setColorFilterRes(this, R.color.s2_accent_color, toneNoneIcon);
                    break;
                case 1:
                    toneLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, toneLevel1Text);
                    break;
                case 2:
                    toneLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, toneLevel2Text);
                    break;
                case 3:
                    toneLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, toneLevel3Text);
                    break;
                case 4:
                    toneLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, toneLevel4Text);
                    break;
                case 5:
                    toneLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, toneLevel5Text);
                    break;
            }
        } else if (faceliftSelected) {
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
                    ColorUtils.setColorFilterRes(this, R.color.s2_accent_color, faceliftNoneIcon);
                    break;
                case 1:
                    faceLiftLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, faceLiftLevel1Text);
                    break;
                case 2:
                    faceLiftLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, faceLiftLevel2Text);
                    break;
                case 3:
                    faceLiftLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, faceLiftLevel3Text);
                    break;
                case 4:
                    faceLiftLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, faceLiftLevel4Text);
                    break;
                case 5:
                    faceLiftLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, faceLiftLevel5Text);
                    break;
            }
        } else if (bigEyesSelected) {
            bigEyesNoneIcon.setImageResource(R.drawable.ic_beauty_none);
            bigEyesNoneIcon.setColorFilter(Color.WHITE);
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
                    bigEyesNoneIcon.setImageResource(R.drawable.ic_beauty_none_sel);
                    ColorUtils.setColorFilterRes(this, R.color.s2_accent_color, bigEyesNoneIcon);
                    break;
                case 1:
                    bigEyesLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, bigEyesLevel1Text);
                    break;
                case 2:
                    bigEyesLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, bigEyesLevel2Text);
                    break;
                case 3:
                    bigEyesLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, bigEyesLevel3Text);
                    break;
                case 4:
                    bigEyesLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, bigEyesLevel4Text);
                    break;
                case 5:
                    bigEyesLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    ColorUtils.setTextColorRes(this, R.color.s2_accent_color, bigEyesLevel5Text);
                    break;
            }
        }

        // 保存级别
        if (skinSelected) {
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
        } else if (toneSelected) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_tone_level", level).apply();
        } else if (faceliftSelected) {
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
                effectStateButton.setVisibility(View.INVISIBLE);
            }
            beautyLevel = 0;
        } else {
            // 在有美颜的时候，显示 美化 按钮
            skinBeautyOn = true;
            effectStateButton.setVisibility(View.VISIBLE);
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
                applyEffectItem(currentEffectItem);
                effectOn = true;
            } else if (currentMaskItem != null) {
                applyMaskItem(currentMaskItem);
                effectOn = true;
            } else if (currentBeautyItem != null) {
                // This is reached only when a beauty item was remembered and no sticker or mask
                // is. Entry 0 is applied and currentBeautyItem is cleared, so this reset runs once
                // per return to level 0.
                applyBeautyItem(ResourceCatalog.beauties.get(0));
                effectOn = false;
                currentBeautyItem = null;
            }

            if (filterOn == false && skinBeautyOn == false) {
                effectStateButton.setVisibility(View.INVISIBLE);
            }
            if (effectOn == true) {
                effectStateButton.setVisibility(View.VISIBLE);
            }
        } else {//美型效果存在
            // Any nonzero facelift or big-eyes level counts as an active effect.
            effectOn = true;
            effectStateButton.setVisibility(View.VISIBLE);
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

            applyBeautyItem(ResourceCatalog.beauties.get(beautyIndex));//应用美型效果

            // A face-shape item is applied in place of any sticker, so every sticker list drops
            // its selection and the sticker button and CameraApplication.stickerApplied show none.
            // The remembered effect item itself is kept.
            effectAdapter.clearSelection();
            onlineEffectAdapter.clearSelection();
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
                effectStateButton.setVisibility(View.INVISIBLE);
            }
            toneLevel = 0;
        } else {
            effectStateButton.setVisibility(View.VISIBLE);
            toneLevel = modeLevel;
        }
        // Tone level 0 is passed on as well, to switch tone off.
        glRender.setToneLevel(modeLevel);

        // The beauty button shows its selected icon while any of the four levels is nonzero.
        if (skinLevel == 0 && modeLevel == 0 && faceliftLevel == 0 && bigEyesLevel == 0) {
            beautyButton.setImageResource(R.drawable.selector_beauty);
        } else {
            beautyButton.setImageResource(R.drawable.selector_beauty_slt);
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
        currentFilterName = null;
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
}
