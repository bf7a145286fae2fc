/*
 * A full-screen horizontal pager for saved photos and videos. A SpeedRecyclerView with CardAdapter
 * shows the shared ImageHolder.imagePaths list, and a CardScaleHelper tracks which card is
 * centred. Toolbar and share-panel buttons favorite, share, edit, delete, describe or rate the
 * centred item. Until the first scroll settles, a group of flags makes them use the position the
 * screen was opened with. Deletion updates MediaStore, the file, a path-keyed preference and the
 * in-memory list together, and can ask the user for consent on newer platforms. A package-only
 * broadcast receiver lets other screens add new captures, play videos or close this one. In onStop
 * the favorites list is written to a SQLite table, and checks on the package variant choose accent
 * colours, burst markers, ad slots and rating prompts throughout.
 */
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
import shared.tools.view.color.ColorHelper;
import app.image.library.util.DensityUtils;

import lib.selector.core.picker.ImageSelector;
import camera.selector.core.card.CardScaleHelper;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import com.s.camera.v2.R;
import app.common.util.toast.ToastUtils;
import lib.common.app.helper.AdConfig;
import common.util.ActivityUtils;
import lib.common.app.helper.EventLogger;
import lib.gallery.app.db.FavoriteDatabase;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Window;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.image.singleselector.entry.Image;
import com.image.singleselector.videoclip.VideoTrimActivity;
import app.base.common.util.AdLoader;
import shared.StringUtils;
import lib.core.common.kit.AdHelper;
import app.media.MediaScanner;
import app.common.core.utils.FileUtils;
import app.display.util.DensityUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import camera.app.core.ads.AdStatus;
import camera.selector.core.data.ImageHolder;
import android.animation.AnimatorSet;
import display.base.binding.helper.TintHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Lifecycle order matters here. onCreate runs initViews, which finds the views, loads the list and
 * builds the pager. It then runs setupClickListeners and applies the theme, because both read
 * fields that initViews set. onResume refreshes the overlays and ad slots, onPause clears the
 * change markers, onStop writes the favorites back and onDestroy unregisters the receiver and
 * stops the animations.
 */
public class ShowProductionImageActivity extends AppCompatActivity {
    /**
     * Holds the duration of the video last shown in the detail dialog, read from the MediaStore
     * DURATION column and formatted by DensityUtil.formatTime. It only changes when a matching row
     * is read.
     */
    public long elapsedTime;
    /**
     * Pattern yyyy-MM-dd HH:mm:ss, assigned in initViews. Both detail dialogs format the
     * DATE_TAKEN value with it, so it has to exist before any detail tap can run.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Built in initViews with inJustDecodeBounds on, so the image detail path fills only outWidth
     * and outHeight and allocates no bitmap. The same object is reused for every image detail, and
     * a skipped decode leaves the previous image's numbers in place (0 before the first).
     */
    public BitmapFactory.Options decodeOptions;
    public File imageFile;
    /**
     * Adapter over imagePaths. After every list change the code calls setImagePaths and
     * notifyDataSetChanged. When the centred card itself must move, as after an insert at the
     * front or removal of the last card, it is also set on the pager again.
     */
    public CardAdapter cardAdapter;
    /**
     * Horizontal manager for the pager. The scroll listener asks it for the first and last visible
     * positions to work out which card is centred.
     */
    public PhotoLinearLayoutManager layoutManager;
    /**
     * Last path handed to setImagePath. Its fallback may have rewritten .jpg to .png here before
     * the existence check.
     */
    public String imagePath;
    /**
     * Looked up last in initViews. Its visibility follows whether the centred path contains the
     * burst marker of the running variant, and its tap opens BurstActivity.
     */
    public LinearLayout burstButton;
    /**
     * Set true after a successful deletion. It is cleared in onPause and by the delete dialog's
     * cancel button. Together with isLoading it decides whether the back paths that return to the
     * gallery broadcast reload_image_from_sdcard.
     */
    public boolean hasChanges;
    public String filePath;
    public Calendar calendar;
    /**
     * Display height divided by width, set first in onCreate with float arithmetic. For example,
     * 2340 by 1080 pixels gives about 2.17, where integer division would give 2. showRateDialog
     * compares it with 1.8.
     */
    public float screenRatio;
    /**
     * The share panel found as my_snackbar. The share button slides it up into view. The back key,
     * the down button and the dismiss_share_anima broadcast slide it out and then bring an ad slot
     * back.
     */
    public LinearLayout bottomPanel;
    /**
     * Bound to R.id.rate. Its tap runs the rating flow; the OneS10 variant hides it in initViews.
     */
    public LinearLayout favoriteLayout;
    /**
     * Bound to R.id.twitter. Its tap calls shareToPackage with a fixed package name, like the
     * three other share shortcuts in the panel.
     */
    public LinearLayout editLayout;
    public LinearLayout deleteLayout;
    /**
     * Bound to R.id.detail. Its tap builds and shows the detail dialog for the centred item.
     */
    public LinearLayout detailLayout;
    public TextView dateText;
    public TextView pathText;
    public TextView infoText;
    public TextView albumText;
    public TextView moreShareText;
    /**
     * The horizontal pager. Broadcasts toggle its doubleTapEnabled field. Its alpha drops to 0
     * while the centred card is being moved and goes back to 1 once the helper is reattached or a
     * scroll settles.
     */
    public SpeedRecyclerView recyclerView;
    /**
     * Coin entry shown only for CoolMi. initViews hides it at first, and its tap broadcasts
     * show_coin_system_view.
     */
    public LinearLayout coinLayout;
    public LinearLayout cropLayout;
    /**
     * Bound to R.id.rate_image, so it carries the rate icon in both themes. It is also the target
     * of the one-turn rotation that onResume starts.
     */
    public ImageView deleteIcon;
    /**
     * Time of the last accepted tap, shared by most buttons. A tap counts only when more than 500
     * ms have passed since then, so a tap on one button also blocks taps on the others for that
     * time. For example, after an accepted tap at 1000 ms, a tap at 1400 ms is ignored and one at
     * 1600 ms goes through.
     */
    public long lastChangeTime;
    /**
     * Banner container found only for prime, Mix and similar variants outside the OneS10 branch.
     * It stays null otherwise, which is why every show or hide checks it first.
     */
    public FrameLayout adFrame;
    public LinearLayout backToMainLayout;
    /**
     * Native banner container used in place of adFrame in the OneS10 branch of initViews. It is
     * null for every other variant, so each access is null-checked.
     */
    public FrameLayout nativeAdFrame;
    public LinearLayout actionLayout;
    /**
     * The vip_icon view, found only in the OneS10 branch. For the Vip variant, onResume loads an
     * animation drawable into it and onDestroy stops that drawable.
     */
    public ImageView rotateImage;
    public ImageView backImage;
    public LinearLayout editBar;
    public LinearLayout filterLayout;
    public LinearLayout bottomLayout;
    public LinearLayout deleteButton;
    /**
     * Coin balance label, found only for CoolMi. onResume writes the stored coin count into it
     * when it exists.
     */
    public TextView coinText;
    public LinearLayout favoriteButton;
    /**
     * Close button of adFrame. Tapping it sets adDismissed and hides the frame for the rest of
     * this screen's life.
     */
    public ImageView playImage;
    public ImageView backToMainIcon;
    public ImageView favoriteImage;
    public RelativeLayout backButton;
    /**
     * Close button of nativeAdFrame. It behaves like playImage for the OneS10 banner.
     */
    public ImageView deleteImage;
    public ImageView downArrow;
    /**
     * Path of the item most actions work on. Most handlers first recompute it from imagePaths at
     * the chosen position. shareToPackage and the request-1 branch of onActivityResult read it as
     * last stored.
     */
    public String currentPath;
    /**
     * Holds the byte count from the SIZE column as text. It is null until a detail lookup finds a
     * matching row, and the dialogs print failure while it is null.
     */
    public String createdDate;
    /**
     * DATE_TAKEN as text. It is parsed with Long.valueOf for dateFormat, so a null or non-numeric
     * value makes the time line show failure.
     */
    public String dateTaken;
    /**
     * DISPLAY_NAME of the matched row. The detail dialogs cut it at the last dot before showing
     * it.
     */
    public String displayName;
    public View bottomDivider;
    /**
     * The select_image_folder_path extra. It is handed to ImageSelector.open when the back arrow
     * leaves for the selector or the last item is deleted.
     */
    public String currentName;
    public View topDivider;
    /**
     * The select_image_from_where extra. A missing value is treated as select_image_from_main,
     * which reverses the list and clears the gallery flag.
     */
    public String lastPath;
    /**
     * Set from the background deletion when the platform asks for consent. onPostExecute then
     * launches its user action with request code 1.
     */
    public RecoverableSecurityException pendingSecurityException;
    /**
     * initViews replaces this empty list with ImageHolder.imagePaths itself, not a copy. The
     * reversal, the inserts from setImagePath and the removals after deletion therefore change
     * that shared list too.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Its currentItemPos is the centred index. It is set to currentIndex at start and recomputed
     * by the scroll listener when scrolling stops. After an insert or removal it is reassigned
     * before the helper is attached again.
     */
    public CardScaleHelper scrollHelper = null;
    /**
     * The select_position extra, applied after any reversal of the list. It never changes
     * afterwards, and the flags below decide how long it overrides the helper's position.
     */
    public int currentIndex = 0;
    /**
     * Set true when a favorite is added and false when one is removed, then cleared in onPause.
     * The back paths that return to the gallery read it together with hasChanges.
     */
    public boolean isLoading = false;
    /**
     * Set only by the two banner close buttons. Every later step that would show adFrame or
     * nativeAdFrame checks it first, so a closed banner stays closed.
     */
    public boolean adDismissed = false;
    /**
     * One decimal place. The video detail dialog formats its KB and MB numbers with it, so a value
     * of exactly 3 prints as 3.0.
     */
    public DecimalFormat sizeFormat = new DecimalFormat("0.0");
    /**
     * Set on the worker thread when deletion needs consent. onPostExecute reads it on the main
     * thread, launches the request and sets it back to false.
     */
    public boolean awaitingPermission = false;
    /**
     * enableSwipe, enableShare, enableDelete, detailShown, deleteShown, syncFavoriteIndex and
     * adShownOnce all start true, and the scroll listener sets them false on the first idle state.
     * While one is true, its reader uses currentIndex instead of the helper position: favorite,
     * detail, edit, refreshOverlays, play_video, updateFavoriteAndBurstState and delete
     * respectively.
     */
    public boolean enableSwipe = true;
    public boolean enableShare = true;
    public boolean enableDelete = true;
    public boolean editShown = true;
    public boolean detailShown = true;
    public boolean deleteShown = true;
    public boolean syncFavoriteIndex = true;
    /**
     * Evaluated once, when this activity object is constructed. It lets onStop write an empty
     * table when the user removes the last favorite during this visit. For example, opening with
     * one favorite and removing it leaves size 0 but this flag true, so the table is rebuilt
     * empty.
     */
    public boolean hadFavorites = ImageSelector.favoriteImages.size() > 0;
    public boolean adShownOnce = true;
    /**
     * Registered in onCreate for the package-only actions listed there and unregistered in
     * onDestroy. Each branch below matches one action string exactly.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Also sent by onActivityResult when the editor returns, so that path closes this
                // screen.
                if (action.equals("finish_production_activity")) {
                    ShowProductionImageActivity.this.finish();
                } else if (action.equals("image_double_tab_enable")) {
                    // Only toggles a field on the pager; how double taps are then handled is up to
                    // SpeedRecyclerView.
                    ShowProductionImageActivity.this.recyclerView.doubleTapEnabled = true;
                } else if (action.equals("image_double_tab_disable")) {
                    ShowProductionImageActivity.this.recyclerView.doubleTapEnabled = false;
                } else if (action.equals("play_video")) {
                    try {
                        // Plays the centred item, or the opened one while deleteShown is still
                        // true. An out-of-range index or any exception ends quietly. Only a
                        // non-image path starts VideoActivity, so for a photo the broadcast does
                        // nothing.
                        int i = ShowProductionImageActivity.this.scrollHelper.currentItemPos;
                        if (ShowProductionImageActivity.this.deleteShown && ShowProductionImageActivity.this.currentIndex != i) {
                            i = ShowProductionImageActivity.this.currentIndex;
                        }
                        if (i >= 0 && i < ShowProductionImageActivity.this.imagePaths.size()) {
                            ShowProductionImageActivity.this.currentPath = ShowProductionImageActivity.this.imagePaths.get(i);
                            if (!AppVariant.isImage(ShowProductionImageActivity.this.currentPath)) {
                                Intent videoIntent = new Intent(ShowProductionImageActivity.this, VideoActivity.class);
                                videoIntent.putExtra("saved_media_file", ShowProductionImageActivity.this.currentPath);
                                videoIntent.setFlags(67108864);
                                ShowProductionImageActivity.this.startActivity(videoIntent);
                                ShowProductionImageActivity.this.overridePendingTransition(com.s.camera.v2.R.anim.activity_in, 0);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (action.equals("receiver_finish")) {
                    // Closes with the exit animation and passes finish_activity on, so other
                    // screens listening for it close as well.
                    ShowProductionImageActivity.this.finish();
                    ShowProductionImageActivity.this.overridePendingTransition(0, com.s.camera.v2.R.anim.activity_out);
                    ShowProductionImageActivity activity = ShowProductionImageActivity.this;
                    activity.sendBroadcast(new Intent("finish_activity").setPackage(activity.getPackageName()));
                } else if (action.equals("dismiss_share_anima")) {
                    // Runs only when the panel is showing. It slides the panel down by its own
                    // height over 300 ms, and the listener added after start brings an ad slot
                    // back once the slide ends.
                    LinearLayout linearLayout = ShowProductionImageActivity.this.bottomPanel;
                    if (linearLayout != null && linearLayout.getVisibility() == 0) {
                        LinearLayout linearLayout2 = ShowProductionImageActivity.this.bottomPanel;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(linearLayout2, "translationY", 0.0f, linearLayout2.getHeight());
                        animator.setDuration(300L);
                        animator.start();
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                ShowProductionImageActivity.this.bottomPanel.setVisibility(8);
                                // An ad slot returns only when neither is_remove_ad nor
                                // is_prime_month is set and the package is not the OneHwCamera
                                // variant. OneS10 uses nativeAdFrame, every other variant adFrame,
                                // and a slot the user closed stays closed.
                                if (!PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this)
                                        .getBoolean("is_remove_ad", false)
                                        && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this)
                                        .getBoolean("is_prime_month", false)
                                        && !AppVariant.isOneHwCamera(ShowProductionImageActivity.this.getPackageName())) {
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
                    // The four refresh actions differ only in the extra key. Each hands its path
                    // to setImagePath, which puts the file at the front of the pager. A missing
                    // extra arrives as null, and setImagePath then returns without broadcasting
                    // anything.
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
            // Acts on currentPath as last stored, and a null path sends nothing. The video and
            // image branches build the same chooser and differ only in the MIME type and in which
            // content Uri helper is used.
            String path = activity.currentPath;
            if (path != null) {
                if (!AppVariant.isImage(path)) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    File file = new File(activity.currentPath);
                    // For a missing file or a directory the intent still goes out, with neither a
                    // type nor a stream attached. From API 24 the stream is a MediaStore content
                    // Uri found by path; below that it is a plain file Uri.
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
                    // setPackage limits the chooser to the given package. Any exception while
                    // building or starting the intent is swallowed, so the tap then has no visible
                    // effect.
                    intent.setPackage(packageName);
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
        // Does nothing until initViews has created the helper, so an early call from onResume is
        // harmless.
        CardScaleHelper helper = scrollHelper;
        if (helper != null) {
            int position = helper.currentItemPos;
            // Until the first settled scroll the opened position wins over the helper's. For
            // example, helper at 0 with currentIndex 7 reads item 7.
            if (syncFavoriteIndex) {
                if (position != currentIndex) {
                    position = currentIndex;
                }
            }
            if (position >= 0 && position < imagePaths.size()) {
                // The chosen path is stored here and later share, delete and request-1 steps read
                // it from the field.
                currentPath = imagePaths.get(position);
                boolean isFavorite = false;
                // Linear search by exact path. The first match sets the filled icon, tints it with
                // the accent of the first matching variant test and stops. A package matching none
                // of the tests keeps the filled icon with no tint call.
                if (ImageSelector.favoriteImages.size() > 0) {
                    int size = ImageSelector.favoriteImages.size();
                    for (int i = 0; i < size; i++) {
                        if (ImageSelector.favoriteImages.get(i).path.equals(currentPath)) {
                            favoriteImage.setImageResource(com.s.camera.v2.R.drawable.ic_favorite_select);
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
                // Not a favorite: the outline icon and its colour filter follow use_default_theme.
                // That preference defaults to true, the white theme chosen in onCreate.
                if (!isFavorite) {
                    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_default_theme", true)) {
                        favoriteImage.setImageResource(com.s.camera.v2.R.drawable.ic_favorite_default);
                        favoriteImage.setColorFilter(-10922411);
                    } else {
                        favoriteImage.setImageResource(com.s.camera.v2.R.drawable.dark_favorite_icon);
                        favoriteImage.setColorFilter(-1);
                    }
                }
                // The burst button depends on a marker in the path, and the first matching variant
                // test wins. A package matching none leaves the button as it was. Markers are
                // plain substrings, so under Os14 the marker burst_ also matches a name such as
                // s2_burst_1.jpg.
                if (AppVariant.isOs14(getPackageName())) {
                    if (currentPath.contains("burst_")) {
                        burstButton.setVisibility(0);
                    } else {
                        burstButton.setVisibility(8);
                    }
                } else if (AppVariant.isSCamera2(getPackageName())) {
                    if (currentPath.contains("s2_burst_")) {
                        burstButton.setVisibility(0);
                    } else {
                        burstButton.setVisibility(8);
                    }
                } else if (AppVariant.isMixCamera(getPackageName())) {
                    if (currentPath.contains("mix_burst_")) {
                        burstButton.setVisibility(0);
                    } else {
                        burstButton.setVisibility(8);
                    }
                } else if (AppVariant.isOneS10Variant(getPackageName())) {
                    if (currentPath.contains("ones10_burst_")) {
                        burstButton.setVisibility(0);
                    } else {
                        burstButton.setVisibility(8);
                    }
                } else if (AppVariant.isOneS20Camera(getPackageName())) {
                    if (currentPath.contains("ones20_burst_")) {
                        burstButton.setVisibility(0);
                    } else {
                        burstButton.setVisibility(8);
                    }
                } else if (AppVariant.isOneHwCamera(getPackageName())) {
                    if (currentPath.contains("onehw_burst_")) {
                        burstButton.setVisibility(0);
                    } else {
                        burstButton.setVisibility(8);
                    }
                } else if (AppVariant.isOs13(getPackageName())) {
                    if (currentPath.contains("os13_burst_")) {
                        burstButton.setVisibility(0);
                    } else {
                        burstButton.setVisibility(8);
                    }
                } else if (AppVariant.isCoolS20(getPackageName())) {
                    if (currentPath.contains("s20_burst_")) {
                        burstButton.setVisibility(0);
                    } else {
                        burstButton.setVisibility(8);
                    }
                } else if (AppVariant.isCoolMi(getPackageName())) {
                    if (currentPath.contains("coolmi_burst_")) {
                        burstButton.setVisibility(0);
                    } else {
                        burstButton.setVisibility(8);
                    }
                }
            }
        }
    }

    /**
     * Shows the custom rating dialog. Os14 gets the second layout and every other package the
     * first. Close and later only dismiss. Rate calls AppVariant.openMarket and, when
     * resetRatePreference is true, writes false to had_goto_google_play_rate before dismissing.
     * The window is 305 dp wide, wraps its height, can be cancelled with back but not by a touch
     * outside, and gets a y offset of minus 20 dp.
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
        dialog.getWindow().setBackgroundDrawableResource(17170445);
        // When the platform has no view by this name, the lookup yields no view and the null check
        // skips the colour step.
        View findViewById = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
        if (findViewById != null) {
            findViewById.setBackgroundColor(0);
        }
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
                if (resetRatePreference) {
                    PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_goto_google_play_rate", false).apply();
                    boolean rateFlag = AppConfig.rateFlag;
                } else {
                    boolean rateFlag = AppConfig.rateFlag;
                }
                dialog.dismiss();
            }
        });
        // Size and placement are applied to the live window after show(). Any failure here is
        // swallowed, and the dialog, if shown, keeps its default layout.
        try {
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtils.dpToPx(305.0f));
            attributes.height = -2;
            attributes.gravity = 16;
            if (this.screenRatio > 1.8d) {
                attributes.y = -Math.round(FilterShop.dpToPx(this, 20.0f));
            } else {
                attributes.y = -Math.round(FilterShop.dpToPx(this, 20.0f));
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
        }
    }

    /**
     * Routes a rating request by exact package name against eleven AppConfig constants. packageOne
     * to packageSix and packageTen open RatingPrompt.show. packageSeven, packageEight, packageNine
     * and packageEleven open showRateDialog with the given flag. Any other package gets nothing,
     * and only the custom dialog uses the flag.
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

    /**
     * Rotation started in onResume. A new one replaces this field on every resume, and onDestroy
     * cancels whichever is stored last.
     */
    public ObjectAnimator animator;
    /**
     * The enter_production_activity_count value read in onCreate. Exactly 5 or exactly 20 can
     * trigger the rating prompt there.
     */
    public int enterSize;
    public TextView detailText;
    public TextView shareText;
    public TextView deleteText;
    public TextView favoriteText;
    public LinearLayout ll_large_native_ad_container;
    /**
     * Frame animation started by onResume's delayed task for the Vip variant. It stays null until
     * that task has run, which onDestroy allows for.
     */
    public AnimationDrawable animation;
    public RelativeLayout rootView;
    public ImageView backIcon;
    public ImageView detailIcon;
    public ImageView toolbarDeleteIcon;
    public ImageView toolbarShareIcon;
    /**
     * Index chosen when the delete dialog opens. onPostExecute, the Error fallback and the
     * request-1 result remove this index later, so it has to still point at the deleted item when
     * they run.
     */
    public int deletePosition;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 comes from EditImageActivity.startEditor in the edit button. Any result code
        // other than 17 closes this screen and every listener of finish_activity; 17 keeps the
        // pager open.
        if (2 == requestCode) {
            if (resultCode != 17) {
                sendBroadcast(new Intent("finish_production_activity").setPackage(getPackageName()));
                sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
            }
        }
        // Request 1 with RESULT_OK deletes the item at currentPath through the content resolver,
        // using the video URI for video paths and the image URI otherwise. Any exception thrown
        // here or in the list update below ends in the error toast, and hasChanges is left
        // unchanged.
        if (1 == requestCode) {
            if (resultCode == RESULT_OK) {
                try {
                    if (!AppVariant.isVideoPath(currentPath)) {
                        getApplicationContext().getContentResolver().delete(AppVariant.getImageContentUri(this, currentPath), null, null);
                    } else {
                        getApplicationContext().getContentResolver().delete(AppVariant.getVideoContentUri(this, currentPath), null, null);
                    }
                    // With one item left, or none, the screen closes and the selector opens on
                    // currentName instead of showing an empty pager.
                    if (imagePaths == null || imagePaths.size() <= 1) {
                        sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
                        this.finish();
                        ImageSelector.open(this, 1, true, 0, currentName);
                    } else {
                        // Deleting the last item leaves deletePosition past the end. The cardAdapter
                        // is set again and the pager is scrolled back one place.
                        if (deletePosition == imagePaths.size() - 1) {
                            imagePaths.remove(deletePosition);
                            cardAdapter.setImagePaths(imagePaths);
                            cardAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(cardAdapter);
                            if (imagePaths.size() > 1) {
                                recyclerView.setAlpha(0f);
                            }
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // deletePosition is read when this runs, 100 ms later, not
                                    // when it is posted. For example, removing index 4 of 5 items
                                    // scrolls to index 3.
                                    CardScaleHelper helper = scrollHelper;
                                    helper.currentItemPos = deletePosition - 1;
                                    helper.attachToRecyclerView(recyclerView);
                                    recyclerView.setAlpha(1f);
                                }
                            }, 100);
                        } else {
                            // Removing from the middle keeps the pager where it is. The next item
                            // moves into the same index, so removing index 2 of 5 shows the old
                            // index 3 at index 2.
                            imagePaths.remove(deletePosition);
                            cardAdapter.setImagePaths(imagePaths);
                            cardAdapter.notifyDataSetChanged();
                        }
                    }
                    hasChanges = true;
                    // This cleanup stops at the first favorite with the deleted path. The
                    // AsyncTask path below removes every match instead.
                    if (ImageSelector.favoriteImages.size() > 0) {
                        int size = ImageSelector.favoriteImages.size();
                        for (int i = 0; i < size; i++) {
                            if (ImageSelector.favoriteImages.get(i).path.equals(currentPath)) {
                                ImageSelector.favoriteImages.remove(i);
                                break;
                            }
                        }
                    }
                    // Runs after the removal, so the favorite icon, edit overlay and burst button
                    // describe the item now at the centre.
                    updateFavoriteAndBurstState();
                    refreshOverlays();
                } catch (Exception exception) {
                    // Reached when the resolver delete or the list update throws. Only the error
                    // toast follows, and hasChanges stays as it was.
                    int toastDuration = ToastUtils.duration;
                    ToastUtils.makeText(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Any exception during setup finishes the activity and shows the error toast. Setup steps
        // after the failing one are skipped.
        try {
            super.onCreate(savedInstanceState);
            screenRatio = getResources().getDisplayMetrics().heightPixels * 1f / (getResources().getDisplayMetrics().widthPixels * 1f);
            setContentView(R.layout.activity_show_production_image);
            // initViews has to come before setupClickListeners and the theme block, because both
            // dereference views that it looks up. It also loads the list and builds the pager.
            initViews();
            setupClickListeners();
            getWindow().setBackgroundDrawable(null);
            // Every action here is sent with setPackage by this package's screens, and the
            // receiver is registered as not exported.
            IntentFilter broadcastFilter = new IntentFilter();
            broadcastFilter.addAction("finish_production_activity");
            broadcastFilter.addAction("image_double_tab_enable");
            broadcastFilter.addAction("image_double_tab_disable");
            broadcastFilter.addAction("play_video");
            broadcastFilter.addAction("receiver_finish");
            broadcastFilter.addAction("dismiss_share_anima");
            broadcastFilter.addAction("refresh_video_shoot_image");
            broadcastFilter.addAction("refresh_gallery_image");
            broadcastFilter.addAction("refresh_video_clip_finish");
            broadcastFilter.addAction("refresh_burst_path");
            AppConfig.registerReceiver(this, actionReceiver, broadcastFilter, Context.RECEIVER_NOT_EXPORTED);
            // Rating scheduling runs only for the listed variant groups; other packages skip
            // straight to theming.
            if (AppVariant.isBannerlessVariant(getPackageName()) || AppVariant.isCoinVariant(getPackageName()) || AppVariant.isPreviewBackVariant(getPackageName()) ||
                    AppVariant.isRatePromptVariant(getPackageName()) ||
                    AppVariant.isVipVariant(getPackageName()) || AppVariant.isBackEventVariant(getPackageName()) || AppVariant.isInterstitialVariant(getPackageName()) || AppVariant.isBackLogVariant(getPackageName())
                    || AppVariant.isRatePromptVariant(getPackageName()) || AppVariant.isBackTrackVariant(getPackageName()) || AppVariant.isBackReportVariant(getPackageName())
            ) {
                // Both stored values default to today. On a first run the day difference is
                // therefore 0 and the year test fails, so no reset happens.
                calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_YEAR);
                int year = calendar.get(Calendar.YEAR);
                int rateDialogDay = PreferenceManager.getDefaultSharedPreferences(this).getInt("show_rate_dialog_day", day);
                int rateDialogYear = PreferenceManager.getDefaultSharedPreferences(this).getInt("show_rate_dialog_year", year);
                // These flags are read before the new-year reset below, so the checks later in
                // this call still see the stored values from before the reset.
                boolean hadShowRateDialog =
                        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("had_show_rate_dialog", false);
                boolean hadGotoGooglePlayRate =
                        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("had_goto_google_play_rate", false);
                // A new year resets the rate dialog state
                if (year > rateDialogYear) {
                    // A later year than the stored one clears both flags, asks for the entry count
                    // to be reset and stores today as the last prompt day.
                    sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", false).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_goto_google_play_rate",
                            false).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day",
                            calendar.get(Calendar.DAY_OF_YEAR)).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                }
                // Once had_goto_google_play_rate is true, no prompt is scheduled. showRateDialog's
                // rate button writes it back to false when called with true, as this path does.
                if (!hadGotoGooglePlayRate) {
                    // The count is only read here. Resets are requested through the
                    // reset_enter_production_activity_count broadcast after each prompt.
                    enterSize = PreferenceManager.getDefaultSharedPreferences(this).getInt("enter_production_activity_count", 0);
                    // Two or more days since the last prompt clears the shown flag, and only a
                    // count of exactly 20 prompts. Across a year boundary the difference is
                    // negative, for example day 3 minus day 360 gives -357, so the other branch
                    // runs.
                    if ((day - rateDialogDay) >= 2) {
                        sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", false).apply();
                        if (enterSize == 20) {
                            //show rate dialog
                            rateApp(true);
                            sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day",
                                    calendar.get(Calendar.DAY_OF_YEAR)).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                        }
                    } else {
                        // Within two days, a count of exactly 5 prompts once, guarded by
                        // had_show_rate_dialog, and exactly 20 prompts whatever that flag says.
                        // Any other count does nothing. Each prompt resets the count and stores
                        // today's day and year.
                        if (enterSize == 5 && !hadShowRateDialog) {
                            //show rate dialog
                            rateApp(true);
                            sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day",
                                    calendar.get(Calendar.DAY_OF_YEAR)).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                        } else if (enterSize == 20) {
                            //show rate dialog
                            rateApp(true);
                            sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day",
                                    calendar.get(Calendar.DAY_OF_YEAR)).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                        }
                    }
                }
            }
            // use_default_theme defaults to true, giving the white status bar and panels. The else
            // branch applies the black theme to the same views.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_default_theme", true)) {
                ActivityUtils.setLightStatusBar(this, Color.WHITE);
                rootView.setBackgroundColor(Color.WHITE);
                topDivider.setBackgroundColor(getResources().getColor(R.color.white_divider_color));
                bottomDivider.setBackgroundColor(getResources().getColor(R.color.white_divider_color));
                bottomPanel.setBackgroundColor(Color.WHITE);
                backIcon.setImageResource(R.drawable.ic_gallery_back_arrow);
                albumText.setTextColor(getResources().getColor(R.color.dark_text_color));
                // Only the white theme picks the back-to-main icon by is_enter_from_homepage. The
                // black theme always uses dark_home_icon.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_enter_from_homepage", false)) {
                    backToMainIcon.setImageResource(R.drawable.ic_home);
                } else {
                    backToMainIcon.setImageResource(R.drawable.ic_close);
                }
                detailIcon.setImageResource(R.drawable.detail_icon);
                toolbarDeleteIcon.setImageResource(R.drawable.delete_icon);
                toolbarShareIcon.setImageResource(R.drawable.share_icon);
                // deleteIcon carries the rate icon in both themes. onResume spins this same
                // view.
                deleteIcon.setImageResource(R.drawable.rate_icon);
                favoriteImage.setImageResource(R.drawable.ic_favorite_default);
                downArrow.setImageResource(R.drawable.down_back);
                detailText.setTextColor(getResources().getColor(R.color.dark_text_color));
                deleteText.setTextColor(getResources().getColor(R.color.dark_text_color));
                shareText.setTextColor(getResources().getColor(R.color.dark_text_color));
                moreShareText.setTextColor(getResources().getColor(R.color.dark_text_color));
                favoriteText.setTextColor(getResources().getColor(R.color.dark_text_color));
            } else {
                ActivityUtils.setDarkStatusBar(this, Color.BLACK);
                rootView.setBackgroundColor(Color.BLACK);
                topDivider.setBackgroundColor(getResources().getColor(R.color.dark_theme_divider_color));
                bottomDivider.setBackgroundColor(getResources().getColor(R.color.dark_theme_divider_color));
                bottomPanel.setBackgroundColor(Color.BLACK);
                backIcon.setImageResource(R.drawable.dark_back_icon);
                albumText.setTextColor(getResources().getColor(R.color.dark_theme_text_color));
                backToMainIcon.setImageResource(R.drawable.dark_home_icon);
                detailIcon.setImageResource(R.drawable.dark_detail_icon);
                toolbarDeleteIcon.setImageResource(R.drawable.dark_delete_icon);
                toolbarShareIcon.setImageResource(R.drawable.dark_share_icon);
                deleteIcon.setImageResource(R.drawable.dark_rate_icon);
                favoriteImage.setImageResource(R.drawable.dark_favorite_icon);
                downArrow.setImageResource(R.drawable.dark_down_back);
                detailText.setTextColor(getResources().getColor(R.color.dark_theme_text_color));
                deleteText.setTextColor(getResources().getColor(R.color.dark_theme_text_color));
                shareText.setTextColor(getResources().getColor(R.color.dark_theme_text_color));
                moreShareText.setTextColor(getResources().getColor(R.color.dark_theme_text_color));
                favoriteText.setTextColor(getResources().getColor(R.color.dark_theme_text_color));
            }
        } catch (Exception e) {
            finish();
            int toastDuration = ToastUtils.duration;
            ToastUtils.makeText(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the animator from touching deleteIcon after the activity is
        // gone.
        if (actionReceiver != null) {
            // The receiver was registered unconditionally in onCreate, so this unregisters it on
            // every normal path.
            unregisterReceiver(actionReceiver);
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // For the Vip variant, animation is set only once onResume's delayed task has run. Before
        // that, the drawable on rotateImage is cast and stopped instead. Any failure, such as a
        // drawable that is not an AnimationDrawable, is swallowed.
        if (AppVariant.isVipVariant(getPackageName())) {
            try {
                if (animation != null) {
                    animation.stop();
                } else if (rotateImage != null) {
                    AnimationDrawable drawable = (AnimationDrawable) rotateImage.getDrawable();
                    drawable.stop();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed by returning true, and other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the share panel showing, back only slides the panel away over 400 ms and brings
            // an ad slot back; the activity stays open.
            if (bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE) {
                ObjectAnimator animatorSlideLogo = ObjectAnimator.ofFloat(bottomPanel, "translationY", 0f, bottomPanel.getHeight());
                animatorSlideLogo.setDuration(400);
                animatorSlideLogo.start();
                animatorSlideLogo.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomPanel.setVisibility(View.GONE);
                        // Once the menu is gone, the ad slot takes its place. This happens only
                        // when ads are neither removed nor covered by the monthly plan, the
                        // variant shows banners, and adDismissed is false. The Vip variant uses the
                        // native container instead of the banner.
                        if (!PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad",
                                false) &&
                                !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month",
                                        false) && !AppVariant.isBannerlessVariant(getPackageName())) {
                            if (!AppVariant.isVipVariant(getPackageName())) {
                                if (!adDismissed) {
                                    if (adFrame != null) {
                                        adFrame.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (!adDismissed) {
                                    if (nativeAdFrame != null) {
                                        nativeAdFrame.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                });
            } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_select_image_from_gallery", false)) {
                if (AppVariant.isInterstitialVariant(getPackageName())) {
                    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                        boolean adEnabled = AdConfig.adEnabled;
                    }
                }
                // Opened from the gallery, where initViews stored is_select_image_from_gallery as
                // true. This tells the gallery to reload when it returns, and broadcasts a reload
                // now only if a deletion or a favorite was added since the last resume.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard",
                        true).apply();
                if (hasChanges || isLoading) {
                    sendBroadcast(new Intent("reload_image_from_sdcard").setPackage(getPackageName()));
                }
                this.finish();
                this.overridePendingTransition(0, R.anim.activity_out);
            } else {
                // For the other entry paths, the listed variants log preview_back unless ads are
                // removed or paid for. Then is_reload_image_from_sdcard is set false before
                // closing.
                if (AppVariant.isVipVariant(getPackageName()) || AppVariant.isCoinVariant(getPackageName()) || AppVariant.isPreviewBackVariant(getPackageName())
                        || AppVariant.isBannerlessVariant(getPackageName()) || AppVariant.isBackEventVariant(getPackageName())
                        || AppVariant.isBackLogVariant(getPackageName())
                        || AppVariant.isBackTrackVariant(getPackageName())
                        || AppVariant.isBackReportVariant(getPackageName())
                ) {
                    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                        EventLogger.logEvent(this, "preview_back");
                    }
                } else if (AppVariant.isInterstitialVariant(getPackageName())) {
                    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                        boolean adEnabled = AdConfig.adEnabled;
                    }
                }
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                this.finish();
                this.overridePendingTransition(0, R.anim.activity_out);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean adEnabled = AdConfig.adEnabled;
        // Clears the change markers on every pause, for example when the editor or a share chooser
        // opens. The back paths therefore only report changes made after the latest resume.
        hasChanges = false;
        isLoading = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean adEnabled = AdConfig.adEnabled;
        // The rotation runs on every resume, except on API 24 and above for the one manufacturer
        // named in the test.
        if (Build.VERSION.SDK_INT < 24 || !Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            // One 2000 ms turn through 0 to 360 degrees about the Y axis, with no repeat.
            animator = ObjectAnimator.ofFloat(deleteIcon, "rotationY", 0, 60, 120, 180, 240, 300, 360);
            animator.setDuration(2000);
            animator.setRepeatCount(0);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
        }
        // Runs on every return so the favorite icon, edit overlay and burst button match the list
        // after edits or deletions made in other screens.
        updateFavoriteAndBurstState();
        refreshOverlays();
        // If ads were removed or paid for while the user was away, every ad container that exists
        // is hidden.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) ||
                PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            if (!AppVariant.isVipVariant(getPackageName())) {
                if (adFrame != null)
                    adFrame.setVisibility(View.GONE);
                if (ll_large_native_ad_container != null) {
                    ll_large_native_ad_container.setVisibility(View.GONE);
                }
            } else {
                if (nativeAdFrame != null) {
                    nativeAdFrame.setVisibility(View.GONE);
                }
                if (ll_large_native_ad_container != null) {
                    ll_large_native_ad_container.setVisibility(View.GONE);
                }
            }
        }
        if (AppVariant.isCoinVariant(getPackageName())) {
            // The coin count defaults to 20 when never stored. coinText is looked up only for
            // CoolMi in initViews, hence the null check.
            int coin_quantity = PreferenceManager.getDefaultSharedPreferences(this).getInt("coin_quantity", 20);
            if (coinText != null) {
                coinText.setText(String.valueOf(coin_quantity));
            }
        }
        if (AppVariant.isVipVariant(getPackageName())) {
            // For Vip, the animated icon is loaded and started 500 ms after resuming. Errors,
            // including OutOfMemoryError, are swallowed, and onDestroy stops the drawable it
            // leaves in the field.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rotateImage != null) {
                            rotateImage.setImageResource(R.drawable.s10_anim_vip_btn);
                            animation = (AnimationDrawable) rotateImage.getDrawable();
                            animation.start();
                        }
                    } catch (Exception | OutOfMemoryError e) {
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Persist the favorites list to the database
        try {
            // The table is dropped and rebuilt from the in-memory list on every stop. When the
            // list is null, or empty and was empty at open (only the camera screen loads it),
            // nothing is written and the stored table keeps its previous rows.
            if (ImageSelector.favoriteImages != null && (ImageSelector.favoriteImages.size() > 0 || hadFavorites)) {
                // The table is recreated with the path as primary key. A repeated path in the list
                // makes its own insert fail, but SQLiteDatabase.insert reports that by return
                // value, so the remaining rows are still written.
                FavoriteDatabase helpers = FavoriteDatabase.getHelper(this);
                SQLiteDatabase dbs = helpers.getWritableDatabase();
                dbs.execSQL("DROP TABLE IF EXISTS favorite_table");
                dbs.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
                int size = ImageSelector.favoriteImages.size();
                for (int i = 0; i < size; i++) {
                    ContentValues values = new ContentValues();
                    values.put("favorite_path", ImageSelector.favoriteImages.get(i).path);
                    values.put("favorite_time", ImageSelector.favoriteImages.get(i).time);
                    values.put("favorite_duration", ImageSelector.favoriteImages.get(i).duration);
                    dbs.insert("favorite_table", null, values);
                }
            }
        } catch (Exception ignored) {
        }
    }
    public File currentFile;
    public LinearLayout facebookLayout;
    public String displayName2;
    public String brandKey;
    public int lastDeletePosition;
    public boolean coinShown;

    // Mengatur klik tombol pada bilah bawah
    public final void setupClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler below starts with the same 500 ms test against the shared
                // lastChangeTime, and ends by storing the current time.
                if (System.currentTimeMillis() - lastChangeTime > 500) {// Digunakan untuk mencegah klik berulang
                    boolean debug = AppConfig.debug;
                    // Opened from the gallery: the screen closes and the gallery reloads if
                    // anything changed. Otherwise S10, CoolMi, Os13, Hw, CoolS20, S20, the
                    // ad-enabled variant and Os14 show the album interstitial when ads are on.
                    // Then the selector reopens on currentName and this screen closes.
                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_select_image_from_gallery", false)) {
                        if (AppVariant.isMixCamera(getPackageName())
                                && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad", false)) {
                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month", false);
                        }
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                        if (hasChanges || isLoading) {
                            sendBroadcast(new Intent("reload_image_from_sdcard").setPackage(getPackageName()));
                        }
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    } else {
                        if (!AppVariant.isS10(getPackageName()) && !AppVariant.isCoolMi(getPackageName()) && !AppVariant.isOs13(getPackageName()) && !AppVariant.isHw(getPackageName()) && !AppVariant.isCoolS20(getPackageName()) && !AppVariant.isS20(getPackageName()) && !AppVariant.isAdEnabledVariant(getPackageName()) && !AppVariant.isOs14(getPackageName())) {
                            if (AppVariant.isMixCamera(getPackageName())
                                    && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad", false)) {
                                PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month", false);
                            }
                        } else if (!PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad", false)
                                && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month", false)) {
                            AdHelper.showInterstitial(ShowProductionImageActivity.this, "album");
                        }
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                        ImageSelector.open(ShowProductionImageActivity.this, 1, true, 0, currentName);
                        finish();
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        backToMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    // With the notification preference set, this screen and every finish_activity
                    // listener close, and start_main_activity is sent. Otherwise the same variant
                    // list shows the preview_back interstitial when ads are on, then the screens
                    // close.
                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("notification", false)) {
                        sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);

                        sendBroadcast(new Intent("start_main_activity").setPackage(getPackageName()));
                    } else {
                        if (!AppVariant.isS10(getPackageName()) && !AppVariant.isCoolMi(getPackageName()) && !AppVariant.isOs13(getPackageName()) && !AppVariant.isHw(getPackageName()) && !AppVariant.isCoolS20(getPackageName()) && !AppVariant.isS20(getPackageName()) && !AppVariant.isAdEnabledVariant(getPackageName()) && !AppVariant.isOs14(getPackageName())) {
                            if (AppVariant.isMixCamera(getPackageName())
                                    && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad", false)
                                    && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month", false)) {
                                boolean debug = AppConfig.debug;
                            }
                        } else if (!PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad", false)
                                && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month", false)) {
                            AdHelper.showInterstitial(ShowProductionImageActivity.this, "preview_back");
                        }
                        // Menutup activity
                        sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    }
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        // Favorit
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    try {
                        AppConfig.prepare();
                        Image image = new Image();
                        // enableSwipe keeps the opened position in charge until the first settled
                        // scroll.
                        int pos = scrollHelper.currentItemPos;
                        if (enableSwipe
                                && pos != currentIndex) {
                            pos = currentIndex;
                        }
                        if (pos >= 0 && pos < imagePaths.size()) {
                            currentPath =
                                    (String) imagePaths.get(pos);
                            image.setPath(currentPath);
                            // For a video, DATE_ADDED and DURATION are found by scanning every
                            // MediaStore video for an exact DATA match. There is no break, so the
                            // last matching row wins, and with no match both stay 0.
                            if (!AppVariant.isImage(currentPath)) {
                                // Ini adalah video
                                String[] mediaVideoProjection = {MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.Media.DATE_ADDED};
                                Cursor data = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaVideoProjection, null, null, null);
                                File file = new File(currentPath);
                                long dateAdded = 0, duration = 0;
                                if (data != null) {
                                    while (data.moveToNext()) {
                                        if (data.getString(data.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).equals(file.getPath())) {
                                            dateAdded = data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                                            duration = data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                        }
                                    }
                                    data.close();
                                }
                                // Jika item sudah ada di daftar favorit, hapus; jika tidak, tambahkan
                                if (ImageSelector.favoriteImages.size() > 0) {
                                    // Toggle by path. An existing entry is removed, the outline
                                    // icon restored by theme and isLoading cleared. The handler
                                    // then returns before lastChangeTime is stored, so this tap
                                    // does not start the 500 ms block.
                                    for (int k = 0, l = ImageSelector.favoriteImages.size(); k < l; k++) {
                                        if (ImageSelector.favoriteImages.get(k).getPath().equals(currentPath)) {
                                            ImageSelector.favoriteImages.remove(k);
                                            if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("use_default_theme", true)) {
                                                favoriteImage.setImageResource(R.drawable.ic_favorite_default);
                                                favoriteImage.setColorFilter(-10922411);
                                            } else {
                                                favoriteImage.setImageResource(R.drawable.dark_favorite_icon);
                                                favoriteImage.setColorFilter(-1);
                                            }
                                            isLoading = false;
                                            return;
                                        }
                                    }
                                    // No entry matched: the item is added, and the filled icon
                                    // gets a colour filter from the first matching variant test.
                                    // isLoading marks a change for the back paths, and the icon
                                    // pulses while a toast names the favorites folder.
                                    image.setDateAdded(dateAdded);
                                    image.setDuration(duration);
                                    ImageSelector.favoriteImages.add(image);
                                    favoriteImage.setImageResource(R.drawable.ic_favorite_select);
                                    if (AppVariant.isCoolMi(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.cool_mi_accent_color));
                                    } else if (AppVariant.isCoolS20(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.cool_s20_accent_color));
                                    } else if (AppVariant.isOs13(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.os13_accent_color));
                                    } else if (AppVariant.isHw(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.hw_accent_color));
                                    } else if (AppVariant.isS10(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.s10_accent_color));
                                    } else if (AppVariant.isS20(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.s20_accent_color));
                                    } else if (AppVariant.isSCamera2(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.s2_accent_color));
                                    } else if (AppVariant.isMixCamera(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.mix_accent_color));
                                    } else if (AppVariant.isOs14(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.os14_accent_color));
                                    }
                                    isLoading = true;
                                    playPulseAnimation();
                                    ToastUtils.makeText(ShowProductionImageActivity.this, getResources().getString(R.string.add_to_text) + " \"My Favorites\" " + getResources().getString(R.string.folder_text), Toast.LENGTH_SHORT).show();
                                } else {
                                    // An empty list goes straight to the same add steps without
                                    // searching.
                                    image.setDateAdded(dateAdded);
                                    image.setDuration(duration);
                                    ImageSelector.favoriteImages.add(image);
                                    favoriteImage.setImageResource(R.drawable.ic_favorite_select);
                                    if (AppVariant.isCoolMi(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.cool_mi_accent_color));
                                    } else if (AppVariant.isCoolS20(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.cool_s20_accent_color));
                                    } else if (AppVariant.isOs13(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.os13_accent_color));
                                    } else if (AppVariant.isHw(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.hw_accent_color));
                                    } else if (AppVariant.isS10(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.s10_accent_color));
                                    } else if (AppVariant.isS20(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.s20_accent_color));
                                    } else if (AppVariant.isSCamera2(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.s2_accent_color));
                                    } else if (AppVariant.isMixCamera(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.mix_accent_color));
                                    } else if (AppVariant.isOs14(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.os14_accent_color));
                                    }
                                    isLoading = true;
                                    playPulseAnimation();
                                    ToastUtils.makeText(ShowProductionImageActivity.this, getResources().getString(R.string.add_to_text) + " \"My Favorites\" " + getResources().getString(R.string.folder_text), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Ini adalah gambar
                                String[] mediaImageProjection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
                                // For a photo only DATE_ADDED is looked up, with the same
                                // last-match scan, and the duration is stored as 0.
                                Cursor data = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaImageProjection, null, null, null);
                                File file = new File(currentPath);
                                long dateAdded = 0;
                                if (data != null) {
                                    while (data.moveToNext()) {
                                        if (data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)).equals(file.getPath())) {
                                            dateAdded = data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                                        }
                                    }
                                    data.close();
                                }
                                // Jika item sudah ada di daftar favorit, hapus; jika tidak, tambahkan
                                if (ImageSelector.favoriteImages.size() > 0) {
                                    for (int k = 0, l = ImageSelector.favoriteImages.size(); k < l; k++) {
                                        if (ImageSelector.favoriteImages.get(k).getPath().equals(currentPath)) {
                                            ImageSelector.favoriteImages.remove(k);
                                            if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("use_default_theme", true)) {
                                                favoriteImage.setImageResource(R.drawable.ic_favorite_default);
                                                favoriteImage.setColorFilter(-10922411);
                                            } else {
                                                favoriteImage.setImageResource(R.drawable.dark_favorite_icon);
                                                favoriteImage.setColorFilter(-1);
                                            }
                                            isLoading = false;
                                            return;
                                        }
                                    }
                                    image.setDateAdded(dateAdded);
                                    image.setDuration(0);
                                    ImageSelector.favoriteImages.add(image);
                                    favoriteImage.setImageResource(R.drawable.ic_favorite_select);
                                    if (AppVariant.isCoolMi(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.cool_mi_accent_color));
                                    } else if (AppVariant.isCoolS20(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.cool_s20_accent_color));
                                    } else if (AppVariant.isOs13(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.os13_accent_color));
                                    } else if (AppVariant.isHw(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.hw_accent_color));
                                    } else if (AppVariant.isS10(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.s10_accent_color));
                                    } else if (AppVariant.isS20(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.s20_accent_color));
                                    } else if (AppVariant.isSCamera2(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.s2_accent_color));
                                    } else if (AppVariant.isMixCamera(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.mix_accent_color));
                                    } else if (AppVariant.isOs14(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.os14_accent_color));
                                    }
                                    isLoading = true;
                                    playPulseAnimation();
                                    ToastUtils.makeText(ShowProductionImageActivity.this, getResources().getString(R.string.add_to_text) + " \"My Favorites\" " + getResources().getString(R.string.folder_text), Toast.LENGTH_SHORT).show();
                                } else {
                                    image.setDateAdded(dateAdded);
                                    image.setDuration(0);
                                    ImageSelector.favoriteImages.add(image);
                                    favoriteImage.setImageResource(R.drawable.ic_favorite_select);
                                    if (AppVariant.isCoolMi(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.cool_mi_accent_color));
                                    } else if (AppVariant.isCoolS20(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.cool_s20_accent_color));
                                    } else if (AppVariant.isOs13(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.os13_accent_color));
                                    } else if (AppVariant.isHw(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.hw_accent_color));
                                    } else if (AppVariant.isS10(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.s10_accent_color));
                                    } else if (AppVariant.isS20(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.s20_accent_color));
                                    } else if (AppVariant.isSCamera2(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.s2_accent_color));
                                    } else if (AppVariant.isMixCamera(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.mix_accent_color));
                                    } else if (AppVariant.isOs14(getPackageName())) {
                                        favoriteImage.setColorFilter(getResources().getColor(R.color.os14_accent_color));
                                    }
                                    isLoading = true;
                                    playPulseAnimation();
                                    ToastUtils.makeText(ShowProductionImageActivity.this, getResources().getString(R.string.add_to_text) + " \"My Favorites\" " + getResources().getString(R.string.folder_text), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception exception) {
                    }
                    // Any exception, for example from the MediaStore query, is swallowed. State
                    // stays as it was at that point and the debounce time is still stored.
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });
        // Tombol berbagi

        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    boolean debug = AppConfig.debug;
                    // The four share shortcuts each call shareToPackage with a fixed package name.
                    // They act on currentPath as last stored, not on a freshly computed centre
                    // card.
                    ShowProductionImageActivity.shareToPackage(ShowProductionImageActivity.this, "com.facebook.katana");
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    boolean debug = AppConfig.debug;
                    // Same as the shortcut above, with another fixed package name. The view is
                    // bound to R.id.instagram.
                    ShowProductionImageActivity.shareToPackage(ShowProductionImageActivity.this, "com.instagram.android");
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    boolean debug = AppConfig.debug;
                    // Same as the shortcut above, bound to R.id.twitter.
                    ShowProductionImageActivity.shareToPackage(ShowProductionImageActivity.this, "com.twitter.android");
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    boolean debug = AppConfig.debug;
                    // Same as the shortcut above, bound to R.id.whatsapp.
                    ShowProductionImageActivity.shareToPackage(ShowProductionImageActivity.this, "com.whatsapp");
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        cropLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    boolean debug = AppConfig.debug;
                    // coinShown starts false, so this handler uses the helper position from the
                    // start. That position is set to currentIndex in initViews, so both agree
                    // until a scroll settles.
                    int pos = scrollHelper.currentItemPos;
                    if (coinShown && pos != currentIndex) {
                        pos = currentIndex;
                    }
                    // The labelled block lets each outcome skip the error toast. A started share
                    // or an exception breaks out of it, and only an index outside the list falls
                    // through to the toast. For example pos -1, or pos equal to the list size,
                    // shows the error.
                    shared: {
                        if (pos >= 0) {
                            try {
                                if (pos < imagePaths.size()) {
                                    // Posisi item dalam daftar, bukan ID gambar/video.
                                    currentPath = imagePaths.get(pos);
                                    if (!AppVariant.isImage(currentPath)) {
                                        // Video
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        File file = new File(currentPath);
                                        // A missing file still opens the chooser, with neither a
                                        // type nor a stream. From API 24 the stream is a
                                        // MediaStore content Uri found by path, below that a file
                                        // Uri.
                                        if (file.exists() && file.isFile()) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                share.setType("video/*");
                                                Uri fileUri = AppVariant.getVideoContentUri(ShowProductionImageActivity.this, file.getAbsolutePath());
                                                share.putExtra(Intent.EXTRA_STREAM, fileUri);
                                            } else {
                                                share.setType("video/*");
                                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                            }
                                        }
                                        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        share.putExtra(Intent.EXTRA_TEXT, "");
                                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(share, getResources().getString(R.string.image_share)));
                                        break shared;
                                    }
                                    // Ini adalah gambar
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    File file = new File(currentPath);
                                    if (file.exists() && file.isFile()) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            share.setType("image/*");
                                            Uri fileUri = AppVariant.getImageContentUri(ShowProductionImageActivity.this, file.getAbsolutePath());
                                            share.putExtra(Intent.EXTRA_STREAM, fileUri);
                                        } else {
                                            share.setType("image/*");
                                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                        }
                                    }
                                    share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                    share.putExtra(Intent.EXTRA_TEXT, "");
                                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(Intent.createChooser(share, getResources().getString(R.string.image_share)));
                                    break shared;
                                }
                            } catch (Exception e) {
                                break shared;
                            }
                        }
                        try {
                            ToastUtils.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    // Dapatkan objek ObjectAnimator dan atur waktu animasi
                    ObjectAnimator animator = ObjectAnimator.ofFloat(bottomPanel, "translationY", 0, bottomPanel.getHeight());
                    animator.setDuration(350);

                    // Jalankan animasi
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            bottomPanel.setVisibility(View.GONE);
                            if (!PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad", false)) {
                                if (!PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month", false)) {
                                    if (!AppVariant.isHw(getPackageName())) {
                                        if (!AppVariant.isS10(getPackageName())) {
                                            if (!adDismissed && adFrame != null) adFrame.setVisibility(View.VISIBLE);
                                        } else {
                                            if (!adDismissed && nativeAdFrame != null) nativeAdFrame.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    });
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {

                // Opening the panel first hides the ad slot by the same variant rules as the down
                // button. The panel is then made visible and slides up from its own height to 0
                // over 350 ms.
                if (!PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad", false)) {
                    if (!PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (!AppVariant.isHw(getPackageName())) {
                            if (!AppVariant.isS10(getPackageName())) {
                                if (!adDismissed && adFrame != null) adFrame.setVisibility(View.GONE);
                            } else {
                                if (!adDismissed && nativeAdFrame != null) nativeAdFrame.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                    bottomPanel.setVisibility(View.VISIBLE);
                    boolean debug = AppConfig.debug;
                    // Dapatkan objek ObjectAnimator dan atur waktu animasi
                    ObjectAnimator animator = ObjectAnimator.ofFloat(bottomPanel, "translationY", bottomPanel.getHeight(), 0);
                    animator.setDuration(350);

                    // Jalankan animasi
                    animator.start();
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    boolean debug = AppConfig.debug;
                    final Dialog dialog;
                    // Hapus gambar atau video
                    deletePosition = scrollHelper.currentItemPos;
                    if (adShownOnce && deletePosition != currentIndex) {
                        deletePosition = currentIndex;
                    }
                    lastDeletePosition = deletePosition;
                    // Posisi item dalam daftar, bukan ID gambar/video.

                    if (deletePosition >= 0 && deletePosition < imagePaths.size()) {
                        currentPath = imagePaths.get(deletePosition);
                        // ****************************************** Tampilan dialog *****************************************************************************************************************

                        View deleteDialog = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_delete, null);
                        TextView dialogMessage = (TextView) deleteDialog.findViewById(R.id.delete_msg);
                        TextView cancelButton = (TextView) deleteDialog.findViewById(R.id.cancel);
                        // This local is the dialog's own delete label. Inside this handler it
                        // hides the field of the same name.
                        TextView deleteButton = (TextView) deleteDialog.findViewById(R.id.delete);
                        if (!AppVariant.isImage(currentPath)) {
                            // Video

                            dialogMessage.setText(R.string.delete_video);
                        } else {
                            // Gambar

                            dialogMessage.setText(R.string.delete_photo);
                        }
                        // The first matching variant test colours both dialog labels with its
                        // accent. Other packages keep the layout's colours.
                        if (AppVariant.isCoolMi(getPackageName())) {
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.cool_mi_accent_color, cancelButton);
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.cool_mi_accent_color, deleteButton);
                        } else if (AppVariant.isCoolS20(getPackageName())) {
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.cool_s20_accent_color, cancelButton);
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.cool_s20_accent_color, deleteButton);
                        } else if (AppVariant.isOs13(getPackageName())) {
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.os13_accent_color, cancelButton);
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.os13_accent_color, deleteButton);
                        } else if (AppVariant.isHw(getPackageName())) {
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.hw_accent_color, cancelButton);
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.hw_accent_color, deleteButton);
                        } else if (AppVariant.isS10(getPackageName())) {
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.s10_accent_color, cancelButton);
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.s10_accent_color, deleteButton);
                        } else if (AppVariant.isS20(getPackageName())) {
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.s20_accent_color, cancelButton);
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.s20_accent_color, deleteButton);
                        } else if (AppVariant.isSCamera2(getPackageName())) {
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.s2_accent_color, cancelButton);
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.s2_accent_color, deleteButton);
                        } else if (AppVariant.isMixCamera(getPackageName())) {
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.mix_accent_color, cancelButton);
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.mix_accent_color, deleteButton);
                        } else if (AppVariant.isOs14(getPackageName())) {
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.os14_accent_color, cancelButton);
                            StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.os14_accent_color, deleteButton);
                        }
                        dialog = new Dialog(ShowProductionImageActivity.this);
                        dialog.setContentView(deleteDialog);
                        Window window = dialog.getWindow();
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        Resources resources = getResources();
                        int identifier = resources.getIdentifier("android:id/titleDivider", null, null);
                        View titleDivider = dialog.findViewById(identifier);
                        if (titleDivider != null) {
                            titleDivider.setBackgroundColor(Color.TRANSPARENT);
                        }
                        // ****************************************** Tampilan dialog sudah selesai ********************************************************************************************************

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hasChanges = false;
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        });

                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // With more than 3 items on S10 or S20 and ads on, a ready cy1
                                // interstitial is shown and deletion waits 300 ms. Otherwise the
                                // ad is requested for a later tap and deletion runs with no delay.
                                // For example, 4 items on S10 with the ad ready gives a 300 ms
                                // delay.
                                long delay = 0;
                                if (imagePaths != null && imagePaths.size() > 3
                                        && (AppVariant.isS10(getPackageName()) || AppVariant.isS20(getPackageName()))
                                        && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad", false)
                                        && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month", false)) {
                                    if (AdLoader.create(getApplicationContext()).isReady("cy1")) {
                                        delay = 300;
                                        AdHelper.showInterstitial(ShowProductionImageActivity.this, "delete");
                                    } else {
                                        AdLoader.create(getApplicationContext()).load(ShowProductionImageActivity.this, "cy1");
                                    }
                                }

                                // Tunda hapus agar iklan selesai muncul
                                dialog.getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted on the dialog's window, so this runs on the main
                                        // thread. It dismisses the dialog, deletes on the
                                        // AsyncTask worker and updates the list in onPostExecute.
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                        }
                                        try {
                                            new AsyncTask<Void, Void, Boolean>() {

                                                // Returns true once the deletion steps for an
                                                // existing file ran without throwing. The results of
                                                // File.delete and of the resolver deletes do not
                                                // change the return value.
                                                public Boolean deleteMedia() {
                                                    try {
                                                        // Videos take this branch. Images first delete a
                                                        // burst companion file when the path holds the
                                                        // variant's marker, named by FileUtils.getFileName
                                                        // inside the app's external files directory, and
                                                        // then follow the same API split as videos.
                                                        if (!AppVariant.isImage(currentPath)) {
                                                            // Ini adalah video
                                                            if (Build.VERSION.SDK_INT >= 29) {
                                                                // From API 29 the MediaStore row is deleted through
                                                                // its content Uri before the file. On those versions
                                                                // the platform can throw
                                                                // RecoverableSecurityException here for items this
                                                                // app does not own, before the file is touched.
                                                                currentFile = new File(currentPath);
                                                                if (currentFile.exists()) {
                                                                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                                                                    contentResolver.delete(AppVariant.getVideoContentUri(ShowProductionImageActivity.this, currentPath), null, null);
                                                                    currentFile.delete();
                                                                    // Any string preference whose key is this path is
                                                                    // removed along with the media.
                                                                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(currentPath, null) != null) {
                                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(currentPath).apply();
                                                                    }
                                                                    return true;
                                                                }
                                                            } else {
                                                                currentFile = new File(currentPath);
                                                                if (currentFile.exists()) {
                                                                    // Hapus entri video dari MediaStore
                                                                    String[] videoProjectionP = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                                                                    // Below API 29 every video row is scanned for an
                                                                    // exact DATA match and deleted by _ID. A
                                                                    // MediaScanner is then created for the path, and
                                                                    // only after that is the file deleted.
                                                                    Cursor dataW = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjectionP, null, null, null);
                                                                    if (dataW != null) {
                                                                        while (dataW.moveToNext()) {
                                                                            if (dataW.getString(dataW.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).equals(currentFile.getPath())) {
                                                                                String id = dataW.getString(dataW.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                                                                getApplicationContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + id, null);
                                                                                break;
                                                                            }
                                                                        }
                                                                        dataW.close();
                                                                    }
                                                                    new MediaScanner(getApplicationContext(), currentFile.getPath());
                                                                    currentFile.delete();
                                                                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(currentPath, null) != null) {
                                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(currentPath).apply();
                                                                    }
                                                                    return true;
                                                                }
                                                            }
                                                        } else {
                                                            // Ini adalah gambar; hapus juga file burst yang terkait
                                                            if (AppVariant.isOs14(getPackageName())) {
                                                                if (currentPath.contains("burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(currentPath));
                                                                }
                                                            } else if (AppVariant.isSCamera2(getPackageName())) {
                                                                if (currentPath.contains("s2_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(currentPath));
                                                                }
                                                            } else if (AppVariant.isMixCamera(getPackageName())) {
                                                                if (currentPath.contains("mix_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(currentPath));
                                                                }
                                                            } else if (AppVariant.isS10(getPackageName())) {
                                                                if (currentPath.contains("ones10_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(currentPath));
                                                                }
                                                            } else if (AppVariant.isS20(getPackageName())) {
                                                                if (currentPath.contains("ones20_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(currentPath));
                                                                }
                                                            } else if (AppVariant.isHw(getPackageName())) {
                                                                if (currentPath.contains("onehw_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(currentPath));
                                                                }
                                                            } else if (AppVariant.isOs13(getPackageName())) {
                                                                if (currentPath.contains("os13_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(currentPath));
                                                                }
                                                            } else if (AppVariant.isCoolS20(getPackageName())) {
                                                                if (currentPath.contains("s20_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(currentPath));
                                                                }
                                                            } else if (AppVariant.isCoolMi(getPackageName())
                                                                    && currentPath.contains("coolmi_burst_")) {
                                                                FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(currentPath));
                                                            }

                                                            // After any companion file is gone, the photo itself
                                                            // goes through the same API 29 split as a video,
                                                            // using the image content Uri and the image table.
                                                            if (Build.VERSION.SDK_INT >= 29) {
                                                                currentFile = new File(currentPath);
                                                                if (currentFile.exists()) {
                                                                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                                                                    contentResolver.delete(AppVariant.getImageContentUri(ShowProductionImageActivity.this, currentPath), null, null);
                                                                    currentFile.delete();
                                                                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(currentPath, null) != null) {
                                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(currentPath).apply();
                                                                    }
                                                                    return true;
                                                                }
                                                            } else {
                                                                currentFile = new File(currentPath);
                                                                if (currentFile.exists()) {
                                                                    // Hapus entri gambar dari MediaStore
                                                                    String[] imageProjectionW = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                                                                    Cursor dataP = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjectionW, null, null, null);
                                                                    if (dataP != null) {
                                                                        while (dataP.moveToNext()) {
                                                                            if (dataP.getString(dataP.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)).equals(currentFile.getPath())) {
                                                                                String id = dataP.getString(dataP.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                                                                getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + id, null);
                                                                                break;
                                                                            }
                                                                        }
                                                                        dataP.close();
                                                                    }
                                                                    new MediaScanner(getApplicationContext(), currentFile.getPath());
                                                                    currentFile.delete();
                                                                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(currentPath, null) != null) {
                                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(currentPath).apply();
                                                                    }
                                                                    return true;
                                                                }
                                                            }
                                                        }
                                                        // File tidak ada
                                                        try {
                                                            // Reached when the file does not exist. Nothing is
                                                            // deleted and false is returned, so onPostExecute
                                                            // neither edits the list nor asks for consent.
                                                            dialog.dismiss();
                                                        } catch (Exception e) {
                                                        }
                                                        return false;
                                                    } catch (RecoverableSecurityException securityException) {
                                                        // Izin dimintakan nanti di onPostExecute
                                                        awaitingPermission = true;
                                                        // The exception is kept for onPostExecute, which
                                                        // runs on the main thread and starts its user action
                                                        // from there.
                                                        pendingSecurityException = securityException;
                                                        return false;
                                                    } catch (Exception ignore) {
                                                        return false;
                                                    } catch (Error ignore) {
                                                        return false;
                                                    }
                                                }

                                                // Runs deleteMedia on the worker thread. Every path
                                                // of deleteMedia returns true or false, never null,
                                                // so the unboxing in onPostExecute does not meet
                                                // null.
                                                @Override
                                                public Boolean doInBackground(Void... voids) {
                                                    return deleteMedia();
                                                }

                                                @Override
                                                public void onPostExecute(Boolean aBoolean) {
                                                    super.onPostExecute(aBoolean);
                                                    try {
                                                        // Success updates the list the same way as the
                                                        // request-1 result. False with awaitingPermission
                                                        // set starts the consent flow, and false alone
                                                        // changes nothing.
                                                        if (aBoolean) {
                                                            // Hapus item yang dihapus dari daftar
                                                            if (imagePaths != null && imagePaths.size() > 1) {
                                                                // Removing the last index re-sets the adapter and,
                                                                // after 100 ms, moves the helper to the new last
                                                                // card. For example, removing index 4 of 5 ends on
                                                                // index 3. Any other index keeps the pager in place.
                                                                if (deletePosition == imagePaths.size() - 1) {
                                                                    imagePaths.remove(deletePosition);
                                                                    cardAdapter.setImagePaths(imagePaths);
                                                                    cardAdapter.notifyDataSetChanged();
                                                                    recyclerView.setAdapter(cardAdapter);
                                                                    if (imagePaths.size() > 1) {
                                                                        recyclerView.setAlpha(0f);
                                                                    }
                                                                    recyclerView.postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            CardScaleHelper helper = scrollHelper;
                                                                            helper.currentItemPos = deletePosition - 1;
                                                                            helper.attachToRecyclerView(recyclerView);
                                                                            recyclerView.setAlpha(1f);
                                                                        }
                                                                    }, 100);
                                                                } else {
                                                                    imagePaths.remove(deletePosition);
                                                                    cardAdapter.setImagePaths(imagePaths);
                                                                    cardAdapter.notifyDataSetChanged();
                                                                }
                                                            } else {
                                                                sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
                                                                finish();
                                                                ImageSelector.open(ShowProductionImageActivity.this, 1, true, 0, currentName);
                                                            }
                                                            hasChanges = true;// true berarti ada modifikasi, perlu menyegarkan
                                                            // Jika item yang dihapus ada di daftar favorit, hapus dari daftar favorit
                                                            if (ImageSelector.favoriteImages.size() > 0) {
                                                                // Every entry with this path is removed. After each
                                                                // removal k steps back, so the item that moved into
                                                                // slot k is checked next. With matches at 1 and 2,
                                                                // index 1 is removed, k drops to 0 and then rises to
                                                                // 1, where the old index 2 is found and removed.
                                                                for (int k = 0; k < ImageSelector.favoriteImages.size(); k++) {
                                                                    if (ImageSelector.favoriteImages.get(k).path.equals(currentPath)) {
                                                                        ImageSelector.favoriteImages.remove(k);
                                                                        k--;
                                                                    }
                                                                }
                                                            }
                                                            updateFavoriteAndBurstState();
                                                            refreshOverlays();
                                                        } else {
                                                            if (awaitingPermission) {
                                                                // Consent is requested with request code 1. On
                                                                // RESULT_OK, onActivityResult deletes through the
                                                                // content resolver and updates the list itself.
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                                    startIntentSenderForResult(pendingSecurityException.getUserAction().getActionIntent().getIntentSender(), 1, null, 0, 0, 0, null);
                                                                }
                                                                awaitingPermission = false;
                                                            }
                                                        }
                                                    } catch (Exception ignore) {
                                                    } catch (Error ignore) {
                                                    }
                                                }

                                                @Override
                                                public void onPreExecute() {
                                                    super.onPreExecute();
                                                }
                                            }.execute(new Void[0]);
                                        } catch (Exception ignore) {
                                        } catch (Error error) {
                                            // Hapus langsung tanpa AsyncTask
                                            try {
                                                // Runs only if starting the AsyncTask throws an
                                                // Error; an Exception from that step skips deletion
                                                // entirely. The work then happens here on the main
                                                // thread: the file, the MediaStore row matched by
                                                // exact path, a MediaScanner for the path and the
                                                // preference entry, then the same list and favorites
                                                // update as onPostExecute.
                                                if (currentPath != null) {
                                                    if (!AppVariant.isImage(currentPath)) {
                                                        FileUtils.deleteFile(currentPath);
                                                        String[] videoProjection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                                                        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null);
                                                        if (cursor != null) {
                                                            while (cursor.moveToNext()) {
                                                                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).equals(currentPath)) {
                                                                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                                                    getApplicationContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + id, null);
                                                                    break;
                                                                }
                                                            }
                                                            cursor.close();
                                                        }
                                                    } else {
                                                        FileUtils.deleteFile(currentPath);
                                                        String[] imageProjection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                                                        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, null, null, null);
                                                        if (cursor != null) {
                                                            while (cursor.moveToNext()) {
                                                                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)).equals(currentPath)) {
                                                                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                                                    getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + id, null);
                                                                    break;
                                                                }
                                                            }
                                                            cursor.close();
                                                        }
                                                    }
                                                    new MediaScanner(getApplicationContext(), currentPath);
                                                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(currentPath, null) != null) {
                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(currentPath).apply();
                                                    }
                                                    if (imagePaths != null && imagePaths.size() > 1) {
                                                        if (deletePosition == imagePaths.size() - 1) {
                                                            imagePaths.remove(deletePosition);
                                                            cardAdapter.setImagePaths(imagePaths);
                                                            cardAdapter.notifyDataSetChanged();
                                                            recyclerView.setAdapter(cardAdapter);
                                                            if (imagePaths.size() > 1) {
                                                                recyclerView.setAlpha(0f);
                                                            }
                                                            recyclerView.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    CardScaleHelper helper = scrollHelper;
                                                                    helper.currentItemPos = deletePosition - 1;
                                                                    helper.attachToRecyclerView(recyclerView);
                                                                    recyclerView.setAlpha(1f);
                                                                }
                                                            }, 100);
                                                        } else {
                                                            imagePaths.remove(deletePosition);
                                                            cardAdapter.setImagePaths(imagePaths);
                                                            cardAdapter.notifyDataSetChanged();
                                                        }
                                                    } else {
                                                        sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
                                                        finish();
                                                        ImageSelector.open(ShowProductionImageActivity.this, 1, true, 0, currentName);
                                                    }
                                                    hasChanges = true;
                                                    if (ImageSelector.favoriteImages.size() > 0) {
                                                        for (int k = 0; k < ImageSelector.favoriteImages.size(); k++) {
                                                            if (ImageSelector.favoriteImages.get(k).path.equals(currentPath)) {
                                                                ImageSelector.favoriteImages.remove(k);
                                                                k--;
                                                            }
                                                        }
                                                    }
                                                    updateFavoriteAndBurstState();
                                                    refreshOverlays();
                                                }
                                            } catch (Exception ignore) {
                                            } catch (Error ignore) {
                                            }
                                        }
                                    }
                                }, delay);
                            }
                        });
                        // ****************************************** Atur ukuran dan posisi dialog ******************************************
                        try {
                            // Shown first, then sized on the live window: 305 dp wide, wrapping
                            // its height, cancelable by back but not by a touch outside. A failure
                            // here is swallowed.
                            dialog.show();
                            Window dialogWindow = dialog.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.width = Math.round(DensityUtils.dpToPx(305.0F));
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.gravity = Gravity.CENTER_VERTICAL;
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().setAttributes(lp);
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            ToastUtils.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        // Tombol edit

        editBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    try {
                        int pos = scrollHelper.currentItemPos;
                        // enableDelete keeps the opened position in charge until the first settled
                        // scroll.
                        if (enableDelete && pos != currentIndex) {
                            pos = currentIndex;
                        }
                        if (pos >= 0 && pos < imagePaths.size()) {
                            // Posisi item dalam daftar, bukan ID gambar/video.
                            currentPath = imagePaths.get(pos);
                            // A video opens VideoTrimActivity with the path under
                            // saved_media_file. A photo opens the editor with request code 2, and
                            // onActivityResult decides from its result whether this screen closes.
                            if (!AppVariant.isImage(currentPath)) {
                                // Video
                                Intent intent = new Intent(ShowProductionImageActivity.this, VideoTrimActivity.class);
                                intent.putExtra("saved_media_file", currentPath);
                                ShowProductionImageActivity.this.startActivity(intent);
                                overridePendingTransition(R.anim.activity_in, 0);
                            } else {
                                // Ini adalah gambar
                                EditImageActivity.startEditor(ShowProductionImageActivity.this, currentPath, "", 2, "single_image_to_edit");
                            }
                        }
                        boolean debug = AppConfig.debug;
                    } catch (Exception ignore) {
                    }
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        // Detail media
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    boolean debug = AppConfig.debug;
                    int pos = scrollHelper.currentItemPos;
                    // enableShare keeps the opened position in charge until the first settled
                    // scroll.
                    if (enableShare && pos != currentIndex) {
                        pos = currentIndex;
                    }
                    if (pos >= 0 && pos < imagePaths.size()) {
                        // Posisi item dalam daftar, bukan ID gambar/video.
                        currentPath = imagePaths.get(pos);
                        if (!AppVariant.isImage(currentPath)) {
                            try {
                                // Width and height come from a decoded frame of the video: from
                                // API 29 through its content Uri, otherwise through the path. A
                                // null frame throws at getWidth, and the catch below skips the
                                // whole dialog.
                                MediaMetadataRetriever media = new MediaMetadataRetriever();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    media.setDataSource(ShowProductionImageActivity.this, AppVariant.getVideoContentUri(ShowProductionImageActivity.this, currentPath));
                                } else {
                                    media.setDataSource(currentPath);
                                }
                                Bitmap bitmap = media.getFrameAtTime();
                                // displayName2 and brandKey carry the width and height as text
                                // into the dialog lines below.
                                displayName2 = String.valueOf(bitmap.getWidth());
                                brandKey = String.valueOf(bitmap.getHeight());
                                bitmap.recycle();

                                String[] mediaVideoProjection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.Media.DATE_TAKEN};
                                // Every video row is scanned, and with no break the last row whose
                                // DATA equals the path wins. The fields are not reset first, so
                                // only a matching row replaces what an earlier detail view left
                                // there.
                                Cursor data = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaVideoProjection, null, null, null);
                                File file = new File(currentPath);
                                if (data != null) {
                                    while (data.moveToNext()) {
                                        if (data.getString(data.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).equals(file.getPath())) {
                                            displayName = data.getString(data.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                                            dateTaken = data.getString(data.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                            createdDate = data.getString(data.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                            elapsedTime = data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                            filePath = data.getString(data.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                        }
                                    }
                                    data.close();
                                }

                                // Tampilan dialog dari dialog_detail
                                View imageDetail = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_detail, null);
                                TextView title = (TextView) imageDetail.findViewById(R.id.title);
                                ((TextView) imageDetail.findViewById(R.id.address)).setVisibility(View.GONE);
                                TextView mTime = (TextView) imageDetail.findViewById(R.id.time);
                                TextView mWidth = (TextView) imageDetail.findViewById(R.id.width);
                                TextView mHeight = (TextView) imageDetail.findViewById(R.id.height);
                                TextView mElapsedTime = (TextView) imageDetail.findViewById(R.id.duration);
                                mElapsedTime.setVisibility(View.VISIBLE);
                                TextView mSize = (TextView) imageDetail.findViewById(R.id.size);
                                TextView mFilePath = (TextView) imageDetail.findViewById(R.id.path);
                                LinearLayout enter = (LinearLayout) imageDetail.findViewById(R.id.ok);
                                TextView enterText = (TextView) imageDetail.findViewById(R.id.ok_text);

                                // Nama video tanpa ekstensi
                                if (displayName != null && displayName.contains(".")) {
                                    // Cuts at the last dot, so clip.v2.mp4 becomes clip.v2; a name
                                    // without a dot is kept whole.
                                    displayName = displayName.substring(0, displayName.lastIndexOf("."));
                                }
                                title.setText(getResources().getString(R.string.image_title) + ": " + displayName);

                                try {
                                    // A null or non-numeric DATE_TAKEN makes Long.valueOf throw,
                                    // and the line then reads failure instead of a time.
                                    mTime.setText(getResources().getString(R.string.image_time) + ": " + dateFormat.format(Long.valueOf(dateTaken)));
                                } catch (Exception ignore) {
                                    mTime.setText(getResources().getString(R.string.image_time) + ": failure");
                                }

                                mWidth.setText(getResources().getString(R.string.image_width) + ": " + displayName2);
                                mHeight.setText(getResources().getString(R.string.image_height) + ": " + brandKey);
                                mElapsedTime.setText(getResources().getString(R.string.video_duration) + ": " + DensityUtil.formatTime(elapsedTime));

                                // Ukuran video
                                if (createdDate != null) {
                                    try {
                                        // Above 1024 KB the size is shown in MB, otherwise in KB,
                                        // both through sizeFormat. Example: 3,145,728 bytes is
                                        // 3072 KB, which is over 1024, so it shows 3 MB. 512,000
                                        // bytes shows 500 KB.
                                        if (Float.valueOf(createdDate) / 1024.0F > 1024.0F) {
                                            mSize.setText(getResources().getString(R.string.image_size) + ": " + sizeFormat.format(Float.valueOf(createdDate).floatValue() / 1024.0F / 1024.0F) + " MB");
                                        } else {
                                            mSize.setText(getResources().getString(R.string.image_size) + ": " + sizeFormat.format(Float.valueOf(createdDate).floatValue() / 1024.0F) + " KB");
                                        }
                                    } catch (Exception ignore) {
                                        mSize.setText(getResources().getString(R.string.image_size) + ": failure");
                                    }
                                } else {
                                    mSize.setText(getResources().getString(R.string.image_size) + ": failure");
                                }

                                mFilePath.setText(getResources().getString(R.string.image_path) + ": " + filePath);

                                // The OK label takes the accent of the first matching variant
                                // test; other packages keep the layout colour.
                                if (AppVariant.isCoolMi(getPackageName())) {
                                    enterText.setTextColor(getResources().getColor(R.color.cool_mi_accent_color));
                                } else if (AppVariant.isCoolS20(getPackageName())) {
                                    enterText.setTextColor(getResources().getColor(R.color.cool_s20_accent_color));
                                } else if (AppVariant.isOs13(getPackageName())) {
                                    enterText.setTextColor(getResources().getColor(R.color.os13_accent_color));
                                } else if (AppVariant.isHw(getPackageName())) {
                                    enterText.setTextColor(getResources().getColor(R.color.hw_accent_color));
                                } else if (AppVariant.isS10(getPackageName())) {
                                    enterText.setTextColor(getResources().getColor(R.color.s10_accent_color));
                                } else if (AppVariant.isS20(getPackageName())) {
                                    enterText.setTextColor(getResources().getColor(R.color.s20_accent_color));
                                } else if (AppVariant.isSCamera2(getPackageName())) {
                                    enterText.setTextColor(getResources().getColor(R.color.s2_accent_color));
                                } else if (AppVariant.isMixCamera(getPackageName())) {
                                    enterText.setTextColor(getResources().getColor(R.color.mix_accent_color));
                                } else if (AppVariant.isOs14(getPackageName())) {
                                    enterText.setTextColor(getResources().getColor(R.color.os14_accent_color));
                                }

                                final Dialog dialog = new Dialog(ShowProductionImageActivity.this);
                                dialog.setContentView(imageDetail);
                                Window window = dialog.getWindow();
                                window.setBackgroundDrawableResource(android.R.color.transparent);
                                Resources resources = getResources();
                                int identifier = resources.getIdentifier("android:id/titleDivider", null, null);
                                View titleDivider = dialog.findViewById(identifier);
                                if (titleDivider != null) {
                                    titleDivider.setBackgroundColor(Color.TRANSPARENT);
                                }

                                enter.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                // ****************************************** Atur ukuran dan posisi dialog ******************************************
                                dialog.show();
                                Window dialogWindow = dialog.getWindow();
                                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                lp.width = Math.round(DensityUtils.dpToPx(305.0F));
                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                lp.gravity = Gravity.CENTER_VERTICAL;
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(lp);
                            } catch (Exception ignore) {
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ParcelFileDescriptor parcelFileDescriptor = null;
                                try {
                                    // From API 29 the bounds are read through a read-only
                                    // descriptor from the image content Uri, closed in finally
                                    // whether or not decoding worked.
                                    parcelFileDescriptor = getApplicationContext().getContentResolver().openFileDescriptor(AppVariant.getImageContentUri(ShowProductionImageActivity.this, currentPath), "r");
                                    if (parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null) {
                                        BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, decodeOptions);
                                    }
                                } catch (Exception e) {
                                } finally {
                                    try {
                                        if (parcelFileDescriptor != null) parcelFileDescriptor.close();
                                    } catch (Exception ignore) {
                                    }
                                }
                                // If the descriptor cannot be opened, no decode happens and the
                                // shared options still carry the previous image's numbers (0
                                // before the first).
                                displayName2 = String.valueOf(decodeOptions.outWidth);
                                brandKey = String.valueOf(decodeOptions.outHeight);
                            } else {
                                BitmapFactory.decodeFile(currentPath, decodeOptions);
                                displayName2 = String.valueOf(decodeOptions.outWidth);
                                brandKey = String.valueOf(decodeOptions.outHeight);
                            }

                            String[] mediaImageProjection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN};
                            Cursor data = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaImageProjection, null, null, null);
                            File file = new File(currentPath);
                            if (data != null) {
                                try {
                                    while (data.moveToNext()) {
                                        String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                        // Rows with a null DATA are skipped. As with videos, the
                                        // last exact match wins and the fields keep older values
                                        // when nothing matches.
                                        if (path != null && path.equals(file.getPath())) {
                                            displayName = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                                            dateTaken = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                                            createdDate = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                                            filePath = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                        }
                                    }
                                    data.close();
                                } catch (Exception ignore) {
                                }
                            }

                            // Nama gambar tanpa ekstensi
                            if (displayName != null && displayName.contains(".")) {
                                // Same cut at the last dot as for videos, so photo.final.jpg shows
                                // as photo.final.
                                displayName = displayName.substring(0, displayName.lastIndexOf("."));
                            }

                            // Tampilan dialog dari dialog_detail
                            View imageDetail = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_detail, null);
                            TextView title = (TextView) imageDetail.findViewById(R.id.title);
                            TextView mTime = (TextView) imageDetail.findViewById(R.id.time);
                            TextView mAddress = (TextView) imageDetail.findViewById(R.id.address);
                            TextView mWidth = (TextView) imageDetail.findViewById(R.id.width);
                            TextView mHeight = (TextView) imageDetail.findViewById(R.id.height);
                            ((TextView) imageDetail.findViewById(R.id.duration)).setVisibility(View.GONE);
                            TextView mSize = (TextView) imageDetail.findViewById(R.id.size);
                            TextView mFilePath = (TextView) imageDetail.findViewById(R.id.path);
                            LinearLayout enter = (LinearLayout) imageDetail.findViewById(R.id.ok);
                            TextView enterText = (TextView) imageDetail.findViewById(R.id.ok_text);

                            title.setText(getResources().getString(R.string.image_title) + ": " + displayName);

                            // Waktu gambar
                            try {
                                mTime.setText(getResources().getString(R.string.image_time) + ": " + dateFormat.format(Long.valueOf(dateTaken)));
                            } catch (Exception ignore) {
                                mTime.setText(getResources().getString(R.string.image_time) + ": failure");
                            }

                            mAddress.setVisibility(View.GONE);

                            mWidth.setText(getResources().getString(R.string.image_width) + ": " + displayName2);
                            mHeight.setText(getResources().getString(R.string.image_height) + ": " + brandKey);

                            // Ukuran gambar
                            if (createdDate != null) {
                                // Whole numbers by integer division. 1,572,864 bytes is 1536 KB,
                                // over 1024, so it shows 1 MB. Exactly 1,048,576 bytes is 1024 KB,
                                // not over 1024, so it shows 1024 KB.
                                if (Long.valueOf(createdDate) / 1024 > 1024) {
                                    mSize.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(createdDate).longValue() / 1024 / 1024 + " MB");
                                } else {
                                    mSize.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(createdDate).longValue() / 1024 + " KB");
                                }
                            } else {
                                mSize.setText(getResources().getString(R.string.image_size) + ": failure");
                            }

                            mFilePath.setText(getResources().getString(R.string.image_path) + ": " + filePath);

                            if (AppVariant.isCoolMi(getPackageName())) {
                                StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.cool_mi_accent_color, enterText);
                            } else if (AppVariant.isCoolS20(getPackageName())) {
                                StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.cool_s20_accent_color, enterText);
                            } else if (AppVariant.isOs13(getPackageName())) {
                                StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.os13_accent_color, enterText);
                            } else if (AppVariant.isHw(getPackageName())) {
                                StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.hw_accent_color, enterText);
                            } else if (AppVariant.isS10(getPackageName())) {
                                StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.s10_accent_color, enterText);
                            } else if (AppVariant.isS20(getPackageName())) {
                                StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.s20_accent_color, enterText);
                            } else if (AppVariant.isSCamera2(getPackageName())) {
                                StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.s2_accent_color, enterText);
                            } else if (AppVariant.isMixCamera(getPackageName())) {
                                StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.mix_accent_color, enterText);
                            } else if (AppVariant.isOs14(getPackageName())) {
                                StringUtils.setTextColor(ShowProductionImageActivity.this, R.color.os14_accent_color, enterText);
                            }

                            final Dialog dialog = new Dialog(ShowProductionImageActivity.this);
                            dialog.setContentView(imageDetail);
                            Window window = dialog.getWindow();
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                            Resources resources = getResources();
                            int identifier = resources.getIdentifier("android:id/titleDivider", null, null);
                            View titleDivider = dialog.findViewById(identifier);
                            if (titleDivider != null) {
                                titleDivider.setBackgroundColor(Color.TRANSPARENT);
                            }

                            enter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            // ****************************************** Atur ukuran dan posisi dialog ******************************************
                            try {
                                dialog.show();
                                Window dialogWindow = dialog.getWindow();
                                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                lp.width = Math.round(DensityUtils.dpToPx(305.0F));
                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                lp.gravity = Gravity.CENTER_VERTICAL;
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(lp);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        try {
                            ToastUtils.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        // Tombol penilaian aplikasi

        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    // Two packages from AppConfig get a direct choice, and any other goes through
                    // rateApp. In every case the flag is false, so a store visit from here never
                    // clears had_goto_google_play_rate.
                    if (getPackageName().equals(AppConfig.ratingPromptPackage)) {
                        RatingPrompt.show(ShowProductionImageActivity.this, false);
                    } else if (getPackageName().equals(AppConfig.rateDialogPackage)) {
                        showRateDialog(false);
                    } else {
                        rateApp(false);
                    }
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        burstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens BurstActivity for the path at the helper position. Unlike the other
                // buttons it has no debounce and no fallback to the opened position.
                Intent intent = new Intent(ShowProductionImageActivity.this, BurstActivity.class);
                intent.putExtra("input_file_path", imagePaths.get(scrollHelper.currentItemPos));
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, 0);
            }
        });
    }
    /**
     * The launching intent as read in initViews for the three extras.
     */
    public Intent intent;
    public TextView dateText2;
    public LinearLayout bannerAdLayout;
    /**
     * The edit_icon view whose image and tint refreshOverlays sets for the centred item.
     */
    public ImageView editIcon2;
    /**
     * The edit_icon_bg view; refreshOverlays clears its background on every call.
     */
    public FrameLayout adFrame2;

    /**
     * Finds the views, reads the launch extras, shows entry ads, loads and orders the shared list,
     * and builds the pager with its centring helper and scroll listener. It also wires the banners
     * that only some variants have. onCreate calls it before setupClickListeners and theming,
     * which dereference the fields it fills, and burstButton is found at the very end.
     */
    public final void initViews() {
        // Top bar views
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        albumText = (TextView) findViewById(R.id.album_text);
        detailIcon = (ImageView) findViewById(R.id.detail_icon);
        topDivider = findViewById(R.id.top_divider);
        bottomDivider = findViewById(R.id.bottom_divider);
        toolbarDeleteIcon = (ImageView) findViewById(R.id.delete_icon);
        toolbarShareIcon = (ImageView) findViewById(R.id.share_icon);
        detailText = (TextView) findViewById(R.id.detail_text);
        deleteText = (TextView) findViewById(R.id.delete_text);
        shareText = (TextView) findViewById(R.id.share_text);
        favoriteText = (TextView) findViewById(R.id.favorite_text);

        // Initialize date formatter for file timestamps
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Get data from intent
        intent = getIntent();
        // select_image_from_where decides the list order and the gallery flag, select_position
        // gives the start index, and select_image_folder_path is the folder handed back to
        // ImageSelector.open.
        lastPath = intent.getStringExtra("select_image_from_where");
        currentIndex = intent.getIntExtra("select_position", 0);
        currentName = intent.getStringExtra("select_image_folder_path");
        // Aliases the shared holder list rather than copying it, so every change made here is
        // visible to any other holder of ImageHolder.imagePaths.
        imagePaths = ImageHolder.imagePaths;
        
        // Setup RecyclerView components
        recyclerView = (SpeedRecyclerView) findViewById(R.id.recyclerview);
        backButton = (RelativeLayout) findViewById(R.id.back_up_gallery);
        backToMainLayout = (LinearLayout) findViewById(R.id.back_to_main);
        backToMainIcon = (ImageView) findViewById(R.id.back_to_main_icon);
        favoriteButton = (LinearLayout) findViewById(R.id.favorite);
        actionLayout = (LinearLayout) findViewById(R.id.share);
        deleteButton = (LinearLayout) findViewById(R.id.delete);
        editBar = (LinearLayout) findViewById(R.id.edit);
        detailLayout = (LinearLayout) findViewById(R.id.detail);
        favoriteLayout = (LinearLayout) findViewById(R.id.rate);
        deleteIcon = (ImageView) findViewById(R.id.rate_image);
        favoriteImage = (ImageView) findViewById(R.id.favorite_icon);
        editIcon2 = (ImageView) findViewById(R.id.edit_icon);
        adFrame2 = (FrameLayout) findViewById(R.id.edit_icon_bg);

        // Bounds-only decoding lets the detail dialog read photo dimensions without loading
        // pixels.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        
        // Handle different image sources
        if (lastPath == null) {
            // A missing extra is treated as an entry from the main screen.
            lastPath = "select_image_from_main";
        }

        // Entry from the main screen: listed variants show the preview ad when ads are on, and the
        // gallery flag is cleared so the back paths reopen the selector. The list is then reversed
        // in place.
        if (lastPath.equals("select_image_from_main")) {
            if (AppVariant.isOneS10Variant(getPackageName()) || AppVariant.isCoolMi(getPackageName()) ||
                    AppVariant.isOs13(getPackageName()) || AppVariant.isOneHwCamera(getPackageName()) ||
                    AppVariant.isS20(getPackageName()) || AppVariant.isOneS20Camera(getPackageName()) ||
                    AppVariant.isInterstitialVariant(getPackageName()) || AppVariant.isDefaultVariant(getPackageName())) {
                if (!PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean("is_remove_ad", false) && 
                    !PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean("is_prime_month", false)) {
                    AdHelper.showAd(this, "preview");
                }
            } else if (AppVariant.isMixCamera(getPackageName())) {
                if (!PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean("is_remove_ad", false) && 
                    !PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean("is_prime_month", false)) {
                    if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this)
                            .getLong("fb_loading_ad_show_time", 0)) / 1000 > 11) {
                        boolean adReady = AdStatus.ready;
                    }
                }
            }

            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("is_select_image_from_gallery", false).apply();
            // Reverses the shared list itself, so select_position indexes the reversed order and
            // the holder sees the new order too.
            Collections.reverse(imagePaths);
        } else if (lastPath.equals("select_image_from_gallery")) {
            // Entry from the gallery shows the preview ad only when the notification preference is
            // set. Storing is_select_image_from_gallery as true makes the back paths return to the
            // gallery. Any other value of the extra changes neither.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification", false)) {
                if (AppVariant.isOneS10Variant(getPackageName()) || AppVariant.isCoolMi(getPackageName()) ||
                        AppVariant.isOs13(getPackageName()) || AppVariant.isOneHwCamera(getPackageName()) ||
                        AppVariant.isS20(getPackageName()) || AppVariant.isOneS20Camera(getPackageName()) ||
                        AppVariant.isInterstitialVariant(getPackageName()) || AppVariant.isDefaultVariant(getPackageName())) {
                    if (!PreferenceManager.getDefaultSharedPreferences(this)
                            .getBoolean("is_remove_ad", false) && 
                        !PreferenceManager.getDefaultSharedPreferences(this)
                            .getBoolean("is_prime_month", false)) {
                        AdHelper.showAd(this, "preview");
                    }
                } else if (AppVariant.isMixCamera(getPackageName())) {
                    if (!PreferenceManager.getDefaultSharedPreferences(this)
                            .getBoolean("is_remove_ad", false) && 
                        !PreferenceManager.getDefaultSharedPreferences(this)
                            .getBoolean("is_prime_month", false)) {
                        boolean adReady = AdStatus.ready;
                    }
                }
            }

            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("is_select_image_from_gallery", true).apply();
        }
        
        // Setup RecyclerView layout manager
        layoutManager = new PhotoLinearLayoutManager(ShowProductionImageActivity.this);
        // Horizontal so the cards page sideways; the scroll listener relies on this manager for
        // visible positions.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        
        // Look the RecyclerView up again if it is missing
        if (recyclerView == null) {
            recyclerView = (SpeedRecyclerView) findViewById(R.id.recyclerview);
        }

        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the aliased list. setImagePath and the deletion paths later call
        // setImagePaths on it with that same list after each change.
        cardAdapter = new CardAdapter(this, imagePaths);
        recyclerView.setAdapter(cardAdapter);

        // Attach the card helper to this RecyclerView
        scrollHelper = new CardScaleHelper();
        // The helper is attached after its position is set. setImagePath and the removal of the
        // last card change currentItemPos first and attach again in the same order.
        scrollHelper.currentItemPos = currentIndex; // Treat as already centered
        scrollHelper.attachToRecyclerView(recyclerView);

        // Hide content initially if not at first position
        if (currentIndex != 0) {
            // Opening at another index hides the pager until the jump is done, so the first card
            // does not flash. A settled scroll or the 500 ms task below makes it visible again.
            recyclerView.setAlpha(0f);
        }
        recyclerView.scrollToPosition(currentIndex);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state counts. The pager is shown, the centred index recomputed,
                // the overlays refreshed and the opened-position flags dropped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fade in RecyclerView when scroll finished
                    if (ShowProductionImageActivity.this.recyclerView != null) {
                        ShowProductionImageActivity.this.recyclerView.setAlpha(1f);
                    }
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // Track the item that is now centred
                    if (firstVisibleItemPosition == 0 && lastVisibleItemPosition == 0) {
                        // First 0 and last 0 gives 0, first 0 and last 1 gives 1, and a single
                        // visible card gives that card. Otherwise the card after the first is
                        // taken, so first 4 with last 6, or first 4 with last 5, both give 5.
                        scrollHelper.currentItemPos = 0;
                    } else if (firstVisibleItemPosition == 0 && lastVisibleItemPosition == 1) {
                        scrollHelper.currentItemPos = 1;
                    } else if (firstVisibleItemPosition == lastVisibleItemPosition) {
                        scrollHelper.currentItemPos = lastVisibleItemPosition;
                    } else {
                        scrollHelper.currentItemPos = firstVisibleItemPosition + 1;
                    }

                    // Update UI after scroll finish
                    syncFavoriteIndex = false;
                    // syncFavoriteIndex is cleared before updateFavoriteAndBurstState, so that
                    // call already uses the new position. detailShown is cleared only after
                    // refreshOverlays, so that call still reads currentIndex on this first settle.
                    updateFavoriteAndBurstState();
                    refreshOverlays();
                    adShownOnce = false;
                    enableSwipe = false;
                    coinShown = false;
                    enableShare = false;
                    enableDelete = false;
                    deleteShown = false;
                    editShown = false;
                    detailShown = false;

                    // Show the burst button only for burst images of this variant
                    if (AppVariant.isDefaultVariant(getPackageName())) {
                        // The default variant matches the plain burst_ marker. An index outside
                        // the list lands in the catch and hides the button.
                        try {
                            if (imagePaths.get(scrollHelper.currentItemPos).contains("burst_")) {
                                burstButton.setVisibility(View.VISIBLE);
                            } else {
                                burstButton.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            if (burstButton != null) {
                                burstButton.setVisibility(View.GONE);
                            }
                        }
                    } else if (AppVariant.isSCamera2(getPackageName())) {
                        try {
                            if (imagePaths.get(scrollHelper.currentItemPos).contains("s2_burst_")) {
                                burstButton.setVisibility(View.VISIBLE);
                            } else {
                                burstButton.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            if (burstButton != null) {
                                burstButton.setVisibility(View.GONE);
                            }
                        }
                    } else if (AppVariant.isMixCamera(getPackageName())) {
                        try {
                            if (imagePaths.get(scrollHelper.currentItemPos).contains("mix_burst_")) {
                                burstButton.setVisibility(View.VISIBLE);
                            } else {
                                burstButton.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            if (burstButton != null) {
                                burstButton.setVisibility(View.GONE);
                            }
                        }
                    } else if (AppVariant.isOneS10Variant(getPackageName())) {
                        try {
                            if (imagePaths.get(scrollHelper.currentItemPos).contains("ones10_burst_")) {
                                burstButton.setVisibility(View.VISIBLE);
                            } else {
                                burstButton.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            if (burstButton != null) {
                                burstButton.setVisibility(View.GONE);
                            }
                        }
                    } else if (AppVariant.isOneS20Camera(getPackageName())) {
                        try {
                            if (imagePaths.get(scrollHelper.currentItemPos).contains("ones20_burst_")) {
                                burstButton.setVisibility(View.VISIBLE);
                            } else {
                                burstButton.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            if (burstButton != null) {
                                burstButton.setVisibility(View.GONE);
                            }
                        }
                    } else if (AppVariant.isOneHwCamera(getPackageName())) {
                        try {
                            if (imagePaths.get(scrollHelper.currentItemPos).contains("onehw_burst_")) {
                                burstButton.setVisibility(View.VISIBLE);
                            } else {
                                burstButton.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            if (burstButton != null) {
                                burstButton.setVisibility(View.GONE);
                            }
                        }
                    } else if (AppVariant.isOs13(getPackageName())) {
                        try {
                            if (imagePaths.get(scrollHelper.currentItemPos).contains("os13_burst_")) {
                                burstButton.setVisibility(View.VISIBLE);
                            } else {
                                burstButton.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            if (burstButton != null) {
                                burstButton.setVisibility(View.GONE);
                            }
                        }
                    } else if (AppVariant.isS20(getPackageName())) {
                        try {
                            if (imagePaths.get(scrollHelper.currentItemPos).contains("s20_burst_")) {
                                burstButton.setVisibility(View.VISIBLE);
                            } else {
                                burstButton.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            if (burstButton != null) {
                                burstButton.setVisibility(View.GONE);
                            }
                        }
                    } else if (AppVariant.isCoolMi(getPackageName())) {
                        try {
                            if (imagePaths.get(scrollHelper.currentItemPos).contains("coolmi_burst_")) {
                                burstButton.setVisibility(View.VISIBLE);
                            } else {
                                burstButton.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            if (burstButton != null) {
                                burstButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });

        // Fade in RecyclerView after initial scroll
        getWindow().getDecorView().postDelayed(new Runnable() {
            // 500 ms after setup the pager jumps to currentIndex again and is shown, whatever the
            // scroll state is at that moment.
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(currentIndex);
                    recyclerView.setAlpha(1f);
                }
            }
        }, 500);

        
        // Initialize bottom sheet components
        bottomPanel = (LinearLayout) findViewById(R.id.my_snackbar);
        // The share panel's targets are bound to views named after share destinations. Each has
        // its own click handler in setupClickListeners.
        deleteLayout = (LinearLayout) findViewById(R.id.instagram);
        editLayout = (LinearLayout) findViewById(R.id.twitter);
        filterLayout = (LinearLayout) findViewById(R.id.whatsapp);
        facebookLayout = (LinearLayout) findViewById(R.id.facebook);
        cropLayout = (LinearLayout) findViewById(R.id.more_share);
        bottomLayout = (LinearLayout) findViewById(R.id.down_btn);
        downArrow = (ImageView) findViewById(R.id.down_btn_icon);
        dateText2 = (TextView) findViewById(R.id.instagram_text);
        pathText = (TextView) findViewById(R.id.twitter_text);
        infoText = (TextView) findViewById(R.id.whatsapp_text);
        dateText = (TextView) findViewById(R.id.facebook_text);
        moreShareText = (TextView) findViewById(R.id.more_share_text);

        // Initially hide the panel
        bottomPanel.setVisibility(View.INVISIBLE);
        // The panel starts hidden: invisible at once, slid by its current height within 20 ms,
        // then removed from layout when that slide ends.
        float targetY = bottomPanel.getHeight();
        ObjectAnimator slideDown = ObjectAnimator.ofFloat(bottomPanel, "translationY", 0f, targetY);
        slideDown.setDuration(20);
        slideDown.start();
        slideDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomPanel.setVisibility(View.GONE);
            }
        });
        
        // Produce variant features
        if (AppVariant.isPrimeVariant(getPackageName()) || AppVariant.isMixCamera(getPackageName())
                || AppVariant.isOneS10Variant(getPackageName())) {
            // Prime, Mix and OneS10 variants show the prime entry button. Its tap broadcasts
            // show_prime_view behind the shared 500 ms debounce.
            bannerAdLayout = (LinearLayout) findViewById(R.id.prime);
            backImage = (ImageView) findViewById(R.id.prime_icon);
            if (AppVariant.isOneS10Variant(getPackageName())) {
                backImage.setImageResource(R.drawable.ic_pro_icon);
            } else {
                backImage.setImageResource(R.drawable.ic_pro_icon);
            }
            bannerAdLayout.setVisibility(View.VISIBLE);

            bannerAdLayout.setOnClickListener(v -> {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    sendBroadcast(new Intent("show_prime_view").setPackage(getPackageName()));
                    boolean adReady = AdStatus.ready;
                    lastChangeTime = System.currentTimeMillis();
                }
            });

            // OneS10 hides the rate button and uses the native banner. The banner's tap broadcasts
            // show_prime_view, and its close button sets adDismissed so later steps never show it
            // again.
            if (AppVariant.isOneS10Variant(getPackageName())) {
                favoriteLayout.setVisibility(View.GONE);
                rotateImage = (ImageView) findViewById(R.id.vip_icon);
                nativeAdFrame = (FrameLayout) findViewById(R.id.prime_remove_ad_banner_layout);
                deleteImage = (ImageView) findViewById(R.id.prime_remove_ad_banner_close);
                nativeAdFrame.setVisibility(View.VISIBLE);

                nativeAdFrame.setOnClickListener(v -> {
                    sendBroadcast(new Intent("show_prime_view").setPackage(getPackageName()));
                    boolean adReady = AdStatus.ready;
                });

                deleteImage.setOnClickListener(v -> {
                    adDismissed = true;
                    nativeAdFrame.setVisibility(View.GONE);
                });
            } else {
                // Other prime-type variants use adFrame, with the same tap and close behaviour as
                // the native banner.
                adFrame = (FrameLayout) findViewById(R.id.prime_banner_layout);
                playImage = (ImageView) findViewById(R.id.prime_banner_close);
                adFrame.setVisibility(View.VISIBLE);

                adFrame.setOnClickListener(v -> {
                    sendBroadcast(new Intent("show_prime_view").setPackage(getPackageName()));
                    boolean adReady = AdStatus.ready;
                });

                playImage.setOnClickListener(v -> {
                    adDismissed = true;
                    adFrame.setVisibility(View.GONE);
                });
            }
        }

        // CoolMi gets the coin entry, hidden at first, whose debounced tap broadcasts
        // show_coin_system_view.
        if (AppVariant.isCoolMi(getPackageName())) {
            coinLayout = (LinearLayout) findViewById(R.id.coin_layout);
            coinText = (TextView) findViewById(R.id.coin_text);
            coinLayout.setVisibility(View.GONE);

            coinLayout.setOnClickListener(v -> {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    sendBroadcast(new Intent("show_coin_system_view").setPackage(getPackageName()));
                    lastChangeTime = System.currentTimeMillis();
                }
            });
        }

        // Looked up last. setupClickListeners, the scroll listener and both refresh methods use
        // it, and they all run after this point.
        burstButton = findViewById(R.id.burst_btn);
    }

    /**
     * Puts a newly saved file at the front of the pager; the four refresh broadcasts call it. A
     * null path returns at once. If the file is missing, the path with .jpg replaced by .png is
     * tried, so /a/b.jpg becomes /a/b.png, and String.replace changes every occurrence. When a
     * file exists, the adapter is set again, the pager is hidden and, after 100 ms, the helper
     * moves to 0 and the pager is shown. reload_image_from_sdcard is broadcast either way.
     */
    public void setImagePath(String path) {
        imagePath = path;
        if (imagePath == null)
            return;
        imageFile = new File(imagePath);

        if (imageFile.exists()) {
            //refresh adapter
            imagePaths.add(0, imagePath);
            // Index 0 is the front because new captures go first in this ordering. The helper is
            // then sent back to 0 so the new card is centred.
            cardAdapter.setImagePaths(imagePaths);
            cardAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(cardAdapter);
            recyclerView.setAlpha(0f);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollHelper.currentItemPos = 0;
                    scrollHelper.attachToRecyclerView(recyclerView);
                    recyclerView.setAlpha(1f);
                }
            }, 100);
        } else {
            // Tried only after the path as given does not exist. If the .png variant is missing
            // too, the list is left unchanged.
            imagePath = imagePath.replace(".jpg", ".png");
            imageFile = new File(imagePath);
            if (imageFile.exists()) {
                //refresh adapter
                imagePaths.add(0, imagePath);
                cardAdapter.setImagePaths(imagePaths);
                cardAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(cardAdapter);

                recyclerView.setAlpha(0f);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollHelper.currentItemPos = 0;
                        scrollHelper.attachToRecyclerView(recyclerView);
                        recyclerView.setAlpha(1f);
                    }
                }, 100);
            }
        }
        // Sent even when no file was added, so the gallery reloads after every non-null refresh.
        sendBroadcast(new Intent("reload_image_from_sdcard").setPackage(getPackageName()));
    }

    /**
     * Recomputes currentPath for the centred card, sets the edit icon and its variant tint, and
     * sets burstButton by the variant's marker. Before the first settled scroll detailShown makes
     * it use the opened position. An index outside the list returns before any view is touched.
     */
    public void refreshOverlays() {
        if (scrollHelper != null) {
            int centerPos = scrollHelper.currentItemPos;
            if (detailShown && centerPos != currentIndex) {
                centerPos = currentIndex; // keep the opened image selected
            }
            if (centerPos < 0 || centerPos >= imagePaths.size()) return;

            currentPath = imagePaths.get(centerPos);

            if (!AppVariant.isSpecialPath(currentPath)) {
                if (AppVariant.isS10(getPackageName())) {
                    editIcon2.setImageResource(R.drawable.s10_edit_icon);
                    TintHelper.setTintColor(this, R.color.s10_accent_color, editIcon2);
                    adFrame2.setBackgroundResource(0);
                } else {
                    editIcon2.setImageResource(R.drawable.edit_icon);
                    adFrame2.setBackgroundResource(0);
                    if (AppVariant.isCoolMi(getPackageName()))
                        TintHelper.setTintColor(this, R.color.cool_mi_accent_color, editIcon2);
                    else if (AppVariant.isCoolS20(getPackageName()))
                        TintHelper.setTintColor(this, R.color.cool_s20_accent_color, editIcon2);
                    else if (AppVariant.isOs13(getPackageName()))
                        TintHelper.setTintColor(this, R.color.os13_accent_color, editIcon2);
                    else if (AppVariant.isHw(getPackageName()))
                        TintHelper.setTintColor(this, R.color.hw_accent_color, editIcon2);
                    else if (AppVariant.isS10(getPackageName()))
                        TintHelper.setTintColor(this, R.color.s10_accent_color, editIcon2);
                    else if (AppVariant.isS20(getPackageName()))
                        TintHelper.setTintColor(this, R.color.s20_accent_color, editIcon2);
                    else if (AppVariant.isSCamera2(getPackageName()))
                        TintHelper.setTintColor(this, R.color.s2_accent_color, editIcon2);
                    else if (AppVariant.isMixCamera(getPackageName()))
                        TintHelper.setTintColor(this, R.color.mix_accent_color, editIcon2);
                    else if (AppVariant.isOs14(getPackageName()))
                        TintHelper.setTintColor(this, R.color.os14_accent_color, editIcon2);
                }
            } else {
                if (AppVariant.isS10(getPackageName())) {
                    editIcon2.setImageResource(R.drawable.s10_edit_icon);
                    TintHelper.setTintColor(this, R.color.s10_accent_color, editIcon2);
                    adFrame2.setBackgroundResource(0);
                } else {
                    editIcon2.setImageResource(R.drawable.edit_icon);
                    adFrame2.setBackgroundResource(0);
                    if (AppVariant.isCoolMi(getPackageName()))
                        TintHelper.setTintColor(this, R.color.cool_mi_accent_color, editIcon2);
                    else if (AppVariant.isCoolS20(getPackageName()))
                        TintHelper.setTintColor(this, R.color.cool_s20_accent_color, editIcon2);
                    else if (AppVariant.isOs13(getPackageName()))
                        TintHelper.setTintColor(this, R.color.os13_accent_color, editIcon2);
                    else if (AppVariant.isHw(getPackageName()))
                        TintHelper.setTintColor(this, R.color.hw_accent_color, editIcon2);
                    else if (AppVariant.isS10(getPackageName()))
                        TintHelper.setTintColor(this, R.color.s10_accent_color, editIcon2);
                    else if (AppVariant.isS20(getPackageName()))
                        TintHelper.setTintColor(this, R.color.s20_accent_color, editIcon2);
                    else if (AppVariant.isSCamera2(getPackageName()))
                        TintHelper.setTintColor(this, R.color.s2_accent_color, editIcon2);
                    else if (AppVariant.isMixCamera(getPackageName()))
                        TintHelper.setTintColor(this, R.color.mix_accent_color, editIcon2);
                    else if (AppVariant.isOs14(getPackageName()))
                        TintHelper.setTintColor(this, R.color.os14_accent_color, editIcon2);
                }
            }

            // The first matching variant test wins, and markers are plain substrings. Under Os14,
            // burst_ matches every marker, and a CoolS20 package also shows the button for a name
            // containing ones20_burst_, since that contains s20_burst_.
            if (AppVariant.isOs14(getPackageName())) {
                if (currentPath.contains("burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isSCamera2(getPackageName())) {
                if (currentPath.contains("s2_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isMixCamera(getPackageName())) {
                if (currentPath.contains("mix_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isS10(getPackageName())) {
                if (currentPath.contains("ones10_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isS20(getPackageName())) {
                if (currentPath.contains("ones20_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isHw(getPackageName())) {
                if (currentPath.contains("onehw_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isOs13(getPackageName())) {
                if (currentPath.contains("os13_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isCoolS20(getPackageName())) {
                if (currentPath.contains("s20_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            } else if (AppVariant.isCoolMi(getPackageName())) {
                if (currentPath.contains("coolmi_burst_")) burstButton.setVisibility(View.VISIBLE);
                else burstButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Grows the edit icon to 1.5x and back on both axes together, within 500 ms in total. This
     * acts on favoriteImage, not editIcon2.
     */
    public void playPulseAnimation() {
        // The two scale animators run together in one set, so the icon grows evenly.
        AnimatorSet pulse = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(favoriteImage, "scaleX", 1f, 1.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(favoriteImage, "scaleY", 1f, 1.5f, 1f);

        // with() starts both axes at once. setDuration on the set applies to each child, so the
        // three keyframes 1, 1.5 and 1 share 500 ms, about 250 ms up and 250 ms down.
        pulse.play(scaleX).with(scaleY);
        pulse.setDuration(500);
        pulse.start();
    }


}
