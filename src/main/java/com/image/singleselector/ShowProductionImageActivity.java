package com.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.RecoverableSecurityException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.image.singleselector.adapter.CardAdapter;
import com.image.singleselector.view.PhotoLinearLayoutManager;
import com.image.singleselector.view.SpeedRecyclerView;

import app.common.util.AppVariant;
import common.util.AppConfig;
import shared.core.util.rate.RatingPrompt;
import shared.gallery.common.favorite.FavoriteStore;
import shared.gallery.common.pager.CardScrollHelper;
import shared.tools.view.color.ColorHelper;
import app.image.library.util.DensityUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Full-screen viewer for captured photos and videos, paged through imagePaths, with share,
 * favorite, edit and delete actions and variant-specific styling.
 */
public class ShowProductionImageActivity extends AppCompatActivity {
    public long elapsedTime;
    public SimpleDateFormat dateFormat;
    public BitmapFactory.Options decodeOptions;
    public File imageFile;
    public Intent resultIntent;
    public CardAdapter cardAdapter;
    public PhotoLinearLayoutManager layoutManager;
    public int enterCount;
    public String imagePath;
    public LinearLayout burstLayout;
    public boolean hasChanges;
    public ObjectAnimator rotateAnimator;
    public String filePath;
    public int imageCount;
    public Calendar calendar;
    public float screenRatio;
    public LinearLayout bottomPanel;
    public LinearLayout shareLayout;
    public LinearLayout favoriteLayout;
    public LinearLayout editLayout;
    public LinearLayout deleteLayout;
    public LinearLayout detailLayout;
    public TextView dateText;
    public TextView pathText;
    public TextView infoText;
    public TextView albumText;
    public TextView moreShareText;
    public SpeedRecyclerView recyclerView;
    public LinearLayout coinLayout;
    public ImageView editIcon;
    public LinearLayout cropLayout;
    public ImageView deleteIcon;
    public long lastChangeTime;
    public RelativeLayout contentLayout;
    public FrameLayout adFrame;
    public LinearLayout backToMainLayout;
    public FrameLayout nativeAdFrame;
    public LinearLayout actionLayout;
    public ImageView rotateImage;
    public ImageView backImage;
    public ImageView shareButton;
    public LinearLayout editBar;
    public LinearLayout filterLayout;
    public LinearLayout bottomLayout;
    public LinearLayout deleteButton;
    public LinearLayout editButton;
    public TextView coinText;
    public LinearLayout favoriteButton;
    public ImageView playImage;
    public ImageView backToMainIcon;
    public AnimationDrawable burstAnimation;
    public ImageView favoriteImage;
    public RelativeLayout backButton;
    public ImageView deleteImage;
    public ImageView downArrow;
    public FrameLayout bannerFrame;
    public ImageView arrowImage;
    public String currentPath;
    public ImageView editImage;
    public String createdDate;
    public ImageView cropImage;
    public String dateTaken;
    public TextView sizeText;
    public String displayName;
    public View bottomDivider;
    public String currentName;
    public View topDivider;
    public String lastPath;
    public String mimeType;
    public RecoverableSecurityException pendingSecurityException;
    /**
     * Positions from the scroll helper and currentIndex are checked against this list before use.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public CardScrollHelper scrollHelper = null;
    public String pendingPath = null;
    public int currentIndex = 0;
    public boolean isLoading = false;
    public boolean adDismissed = false;
    /**
     * One fixed decimal with the default HALF_EVEN rounding: 1.25 gives "1.2" and 3 gives "3.0".
     */
    public DecimalFormat sizeFormat = new DecimalFormat("0.0");
    public boolean awaitingPermission = false;
    public int currentPosition = -1;
    public boolean enableSwipe = true;
    public boolean enableShare = true;
    public boolean enableDelete = true;
    public boolean editShown = true;
    public boolean detailShown = true;
    public boolean deleteShown = true;
    public boolean syncFavoriteIndex = true;
    public boolean adShownOnce = true;
    /**
     * Dispatches on the action string; a null intent and unlisted actions are ignored.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("finish_production_activity")) {
                    ShowProductionImageActivity.this.finish();
                } else if (action.equals("image_double_tab_enable")) {
                    ShowProductionImageActivity.this.recyclerView.doubleTapEnabled = true;
                } else if (action.equals("image_double_tab_disable")) {
                    ShowProductionImageActivity.this.recyclerView.doubleTapEnabled = false;
                } else if (action.equals("play_video")) {
                    try {
                        int i = ShowProductionImageActivity.this.scrollHelper.currentItem;
                        // With deleteShown set, currentIndex wins over the scroll helper's
                        // position, so playback follows the index rather than the card on screen.
                        if (ShowProductionImageActivity.this.deleteShown && ShowProductionImageActivity.this.currentIndex != i) {
                            i = ShowProductionImageActivity.this.currentIndex;
                        }
                        // The bounds check keeps a stale index, or the -1 position, from reaching
                        // imagePaths.get.
                        if (i >= 0 && i < ShowProductionImageActivity.this.imagePaths.size()) {
                            ShowProductionImageActivity.this.currentPath = ShowProductionImageActivity.this.imagePaths.get(i);
                            // Only non-image items open VideoActivity; for an image this action
                            // does nothing.
                            if (!AppVariant.isImage(ShowProductionImageActivity.this.currentPath)) {
                                Intent videoIntent = new Intent(ShowProductionImageActivity.this, VideoActivity.class);
                                videoIntent.putExtra("saved_media_file", ShowProductionImageActivity.this.currentPath);
                                // FLAG_ACTIVITY_CLEAR_TOP, so a VideoActivity already on the stack
                                // is reused and the ones above it are cleared.
                                videoIntent.setFlags(67108864);
                                ShowProductionImageActivity.this.startActivity(videoIntent);
                                ShowProductionImageActivity.this.overridePendingTransition(com.s.camera.v2.R.anim.activity_in, 0);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (action.equals("receiver_finish")) {
                    ShowProductionImageActivity.this.finish();
                    // Zero enter animation with activity_out as exit, applied right after finish()
                    // so it plays for this close.
                    ShowProductionImageActivity.this.overridePendingTransition(0, com.s.camera.v2.R.anim.activity_out);
                    ShowProductionImageActivity activity = ShowProductionImageActivity.this;
                    // setPackage keeps this broadcast inside the app, so only this package's
                    // receivers get finish_activity.
                    activity.sendBroadcast(new Intent("finish_activity").setPackage(activity.getPackageName()));
                } else if (action.equals("dismiss_share_anima")) {
                    LinearLayout linearLayout = ShowProductionImageActivity.this.bottomPanel;
                    if (linearLayout != null && linearLayout.getVisibility() == 0) {
                        LinearLayout linearLayout2 = ShowProductionImageActivity.this.bottomPanel;
                        // Slides the panel down by its own height over 300 ms, from 0 to
                        // getHeight(), so it ends just off-screen.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(linearLayout2, "translationY", 0.0f, linearLayout2.getHeight());
                        animator.setDuration(300L);
                        animator.start();
                        // The listener is attached after start() but still fires, because the end
                        // callback arrives on a later frame of the main thread.
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // GONE only after the slide finishes; hiding it earlier would cut
                                // the animation short.
                                ShowProductionImageActivity.this.bottomPanel.setVisibility(8);
                                // The ad frame comes back only when neither the remove-ad nor the
                                // prime-month preference is set and the variant is not OneHw.
                                if (!PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this)
                                        .getBoolean("is_remove_ad", false)
                                        && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this)
                                        .getBoolean("is_prime_month", false)
                                        && !AppVariant.isOneHwCamera(ShowProductionImageActivity.this.getPackageName())) {
                                    // OneS10 shows its native ad frame; every other eligible
                                    // variant shows the banner frame. In both cases a dismissed ad
                                    // stays hidden.
                                    if (!AppVariant.isOneS10Variant(ShowProductionImageActivity.this.getPackageName())) {
                                        ShowProductionImageActivity owner = ShowProductionImageActivity.this;
                                        if (!owner.adDismissed) {
                                            FrameLayout frame = owner.adFrame;
                                            if (frame != null) {
                                                frame.setVisibility(0);
                                            }
                                        }
                                    } else {
                                        ShowProductionImageActivity owner = ShowProductionImageActivity.this;
                                        if (!owner.adDismissed) {
                                            FrameLayout frame = owner.nativeAdFrame;
                                            if (frame != null) {
                                                frame.setVisibility(0);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                } else if (action.equals("refresh_video_shoot_image")) {
                    // Each refresh action carries its path under its own extra key; a missing
                    // extra passes null to setImagePath.
                    String stringExtra = intent.getStringExtra("video_shoot_image_path");
                    ShowProductionImageActivity.this.setImagePath(stringExtra);
                } else if (action.equals("refresh_gallery_image")) {
                    String stringExtra = intent.getStringExtra("save_image_path");
                    ShowProductionImageActivity.this.setImagePath(stringExtra);
                } else if (action.equals("refresh_video_clip_finish")) {
                    String stringExtra = intent.getStringExtra("video_clip_path");
                    ShowProductionImageActivity.this.setImagePath(stringExtra);
                } else if (action.equals("refresh_burst_path")) {
                    String stringExtra = intent.getStringExtra("burst_path");
                    ShowProductionImageActivity.this.setImagePath(stringExtra);
                }
            }
        }
    };

    public ShowProductionImageActivity() {
        new SimpleDateFormat("yyyyMMdd_HHmmss");
    }

    /** Shares the current media file with the given package through a chooser. */
    public static void shareToPackage(ShowProductionImageActivity activity, String packageName) {
        try {
            String path = activity.currentPath;
            if (path != null) {
                if (!AppVariant.isImage(path)) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    File file = new File(activity.currentPath);
                    // When the file is missing or is a directory, no stream extra is attached, yet
                    // the chooser is still launched with only the subject and empty text.
                    if (file.exists() && file.isFile()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setType("video/*");
                            intent.putExtra("android.intent.extra.STREAM", AppVariant.getVideoContentUri(activity, file.getAbsolutePath()));
                        } else {
                            intent.setType("video/*");
                            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                        }
                    }
                    intent.putExtra("android.intent.extra.SUBJECT",
                            activity.getResources().getString(com.s.camera.v2.R.string.image_share));
                    intent.putExtra("android.intent.extra.TEXT", "");
                    // setPackage limits the SEND intent to the one target app, so the chooser
                    // lists only that package's handlers.
                    intent.setPackage(packageName);
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(268435456);
                    activity.startActivity(Intent.createChooser(intent,
                            activity.getResources().getString(com.s.camera.v2.R.string.image_share)));
                } else {
                    Intent intent = new Intent("android.intent.action.SEND");
                    File file = new File(activity.currentPath);
                    if (file.exists() && file.isFile()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setType("image/*");
                            intent.putExtra("android.intent.extra.STREAM", AppVariant.getImageContentUri(activity, file.getAbsolutePath()));
                        } else {
                            intent.setType("image/*");
                            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                        }
                    }
                    intent.putExtra("android.intent.extra.SUBJECT",
                            activity.getResources().getString(com.s.camera.v2.R.string.image_share));
                    intent.putExtra("android.intent.extra.TEXT", "");
                    intent.setPackage(packageName);
                    intent.setFlags(268435456);
                    activity.startActivity(Intent.createChooser(intent,
                            activity.getResources().getString(com.s.camera.v2.R.string.image_share)));
                }
            }
        } catch (Exception e) {
        }
    }

    /** Updates the favorite icon and the burst indicator for the current item. */
    public void updateFavoriteAndBurstState() {
        CardScrollHelper helper = scrollHelper;
        if (helper != null) {
            int position = helper.currentItem;
            // With syncFavoriteIndex set, currentIndex overrides the scroll helper's current item,
            // matching the choice made for play_video.
            if (syncFavoriteIndex) {
                if (position != currentIndex) {
                    position = currentIndex;
                }
            }
            if (position >= 0 && position < imagePaths.size()) {
                currentPath = imagePaths.get(position);
                boolean isFavorite = false;
                if (FavoriteStore.favorites.size() > 0) {
                    int size = FavoriteStore.favorites.size();
                    // Linear scan by exact path equality; the first match tints the icon and stops
                    // the loop, so duplicate entries change nothing.
                    for (int i = 0; i < size; i++) {
                        if (FavoriteStore.favorites.get(i).path.equals(currentPath)) {
                            favoriteImage.setImageResource(com.s.camera.v2.R.drawable.ic_favorite_select);
                            // The tint colour depends on the app variant; a variant not listed
                            // keeps the filled icon untinted.
                            if (AppVariant.isCoolMi(getPackageName())) {
                                ColorHelper.applyTint(this, com.s.camera.v2.R.color.cool_mi_accent_color, favoriteImage);
                            } else if (AppVariant.isCoolS20(getPackageName())) {
                                ColorHelper.applyTint(this, com.s.camera.v2.R.color.cool_s20_accent_color, favoriteImage);
                            } else if (AppVariant.isOs13(getPackageName())) {
                                ColorHelper.applyTint(this, com.s.camera.v2.R.color.os13_accent_color, favoriteImage);
                            } else if (AppVariant.isOneHwCamera(getPackageName())) {
                                ColorHelper.applyTint(this, com.s.camera.v2.R.color.hw_accent_color, favoriteImage);
                            } else if (AppVariant.isOneS10Variant(getPackageName())) {
                                ColorHelper.applyTint(this, com.s.camera.v2.R.color.s10_accent_color, favoriteImage);
                            } else if (AppVariant.isOneS20Camera(getPackageName())) {
                                ColorHelper.applyTint(this, com.s.camera.v2.R.color.s20_accent_color, favoriteImage);
                            } else if (AppVariant.isSCamera2(getPackageName())) {
                                ColorHelper.applyTint(this, com.s.camera.v2.R.color.s2_accent_color, favoriteImage);
                            } else if (AppVariant.isMixCamera(getPackageName())) {
                                ColorHelper.applyTint(this, com.s.camera.v2.R.color.mix_accent_color, favoriteImage);
                            } else if (AppVariant.isOs14(getPackageName())) {
                                ColorHelper.applyTint(this, com.s.camera.v2.R.color.os14_accent_color, favoriteImage);
                            }
                            isFavorite = true;
                            break;
                        }
                    }
                }
                // A non-favorite icon depends on the use_default_theme preference, which defaults
                // to true when unset.
                if (!isFavorite) {
                    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_default_theme", true)) {
                        favoriteImage.setImageResource(com.s.camera.v2.R.drawable.ic_favorite_default);
                        favoriteImage.setColorFilter(-10922411);
                    } else {
                        favoriteImage.setImageResource(com.s.camera.v2.R.drawable.dark_favorite_icon);
                        favoriteImage.setColorFilter(-1);
                    }
                }
                // The burst marker is a substring of the file path chosen per variant. The plain
                // "burst_" used for Os14 also matches any prefixed marker such as "mix_burst_".
                if (AppVariant.isOs14(getPackageName())) {
                    if (currentPath.contains("burst_")) {
                        burstLayout.setVisibility(0);
                    } else {
                        burstLayout.setVisibility(8);
                    }
                } else if (AppVariant.isSCamera2(getPackageName())) {
                    if (currentPath.contains("s2_burst_")) {
                        burstLayout.setVisibility(0);
                    } else {
                        burstLayout.setVisibility(8);
                    }
                } else if (AppVariant.isMixCamera(getPackageName())) {
                    if (currentPath.contains("mix_burst_")) {
                        burstLayout.setVisibility(0);
                    } else {
                        burstLayout.setVisibility(8);
                    }
                } else if (AppVariant.isOneS10Variant(getPackageName())) {
                    if (currentPath.contains("ones10_burst_")) {
                        burstLayout.setVisibility(0);
                    } else {
                        burstLayout.setVisibility(8);
                    }
                } else if (AppVariant.isOneS20Camera(getPackageName())) {
                    if (currentPath.contains("ones20_burst_")) {
                        burstLayout.setVisibility(0);
                    } else {
                        burstLayout.setVisibility(8);
                    }
                } else if (AppVariant.isOneHwCamera(getPackageName())) {
                    if (currentPath.contains("onehw_burst_")) {
                        burstLayout.setVisibility(0);
                    } else {
                        burstLayout.setVisibility(8);
                    }
                } else if (AppVariant.isOs13(getPackageName())) {
                    if (currentPath.contains("os13_burst_")) {
                        burstLayout.setVisibility(0);
                    } else {
                        burstLayout.setVisibility(8);
                    }
                } else if (AppVariant.isCoolS20(getPackageName())) {
                    if (currentPath.contains("s20_burst_")) {
                        burstLayout.setVisibility(0);
                    } else {
                        burstLayout.setVisibility(8);
                    }
                } else if (AppVariant.isCoolMi(getPackageName())) {
                    if (currentPath.contains("coolmi_burst_")) {
                        burstLayout.setVisibility(0);
                    } else {
                        burstLayout.setVisibility(8);
                    }
                }
            }
        }
    }

    /**
     * Builds and shows the custom rate dialog. Os14 uses the second layout style and every other
     * variant the first.
     */
    public final void showRateDialog(final boolean resetRatePreference) {
        final Dialog dialog;
        View inflate;
        if (AppVariant.isOs14(getPackageName())) {
            inflate = View.inflate(this, com.s.camera.v2.R.layout.dialog_rate_style_two, null);
        } else {
            inflate = View.inflate(this, com.s.camera.v2.R.layout.dialog_rate_style_one, null);
        }
        ImageView imageView = (ImageView) inflate.findViewById(com.s.camera.v2.R.id.close);
        TextView textView = (TextView) inflate.findViewById(com.s.camera.v2.R.id.content);
        Button button = (Button) inflate.findViewById(com.s.camera.v2.R.id.rate);
        TextView textView2 = (TextView) inflate.findViewById(com.s.camera.v2.R.id.later);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
        dialog = new Dialog(this);
        dialog.setContentView(inflate);
        // android.R.color.transparent, so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawableResource(17170445);
        // getIdentifier yields 0 when the id does not exist, and the null check then skips the
        // recolour; colour 0 makes the divider transparent.
        View findViewById = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
        if (findViewById != null) {
            findViewById.setBackgroundColor(0);
        }
        // Close and later both just dismiss, with no preference written.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppVariant.openMarket(ShowProductionImageActivity.this, ShowProductionImageActivity.this.getPackageName());
                // Only the reset path writes had_goto_google_play_rate as false; the store page
                // opens either way.
                if (resetRatePreference) {
                    PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_goto_google_play_rate", false).apply();
                    boolean rateFlag = AppConfig.rateFlag;
                } else {
                    boolean rateFlag = AppConfig.rateFlag;
                }
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
            // Window attributes are read and set after show(), once the dialog window is in place:
            // 305 dp wide, wrap-content height, vertically centered, raised 20 dp.
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtils.dpToPx(305.0f));
            attributes.height = -2;
            // Gravity.CENTER_VERTICAL.
            attributes.gravity = 16;
            if (this.screenRatio > 1.8d) {
                attributes.y = -Math.round(FilterShop.dpToPx(this, 20.0f));
            } else {
                attributes.y = -Math.round(FilterShop.dpToPx(this, 20.0f));
            }
            // Back cancels the dialog, but a touch outside does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
        }
    }

    /**
     * Picks the rating UI by exact package name. Seven, Eight, Nine and Eleven get the custom
     * dialog, the other listed packages get RatingPrompt, and an unlisted package gets nothing.
     * resetRatePreference only matters for the custom dialog.
     */
    public final void rateApp(boolean resetRatePreference) {
        if (getPackageName().equals(AppConfig.packageOne)) {
            RatingPrompt.show(this, false);
            return;
        }
        if (getPackageName().equals(AppConfig.packageTwo)) {
            RatingPrompt.show(this, false);
            return;
        }
        if (getPackageName().equals(AppConfig.packageThree)) {
            RatingPrompt.show(this, false);
            return;
        }
        if (getPackageName().equals(AppConfig.packageFour)) {
            RatingPrompt.show(this, false);
            return;
        }
        if (getPackageName().equals(AppConfig.packageFive)) {
            RatingPrompt.show(this, false);
            return;
        }
        if (getPackageName().equals(AppConfig.packageSix)) {
            RatingPrompt.show(this, false);
            return;
        }
        if (getPackageName().equals(AppConfig.packageSeven)) {
            showRateDialog(resetRatePreference);
            return;
        }
        if (getPackageName().equals(AppConfig.packageEight)) {
            showRateDialog(resetRatePreference);
            return;
        }
        if (getPackageName().equals(AppConfig.packageNine)) {
            showRateDialog(resetRatePreference);
            return;
        }
        if (getPackageName().equals(AppConfig.packageTen)) {
            RatingPrompt.show(this, false);
        } else if (getPackageName().equals(AppConfig.packageEleven)) {
            showRateDialog(resetRatePreference);
        }
    }

}
