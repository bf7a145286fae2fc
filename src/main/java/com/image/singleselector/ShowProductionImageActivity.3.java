package com.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.image.singleselector.adapter.CardAdapter;
import com.image.singleselector.entry.Image;
import com.image.singleselector.videoclip.VideoTrimActivity;
import com.image.singleselector.view.PhotoLinearLayoutManager;
import com.image.singleselector.view.SpeedRecyclerView;
import com.s.camera.v2.R;

import app.base.common.util.AdLoader;
import shared.StringUtils;
import lib.core.app.common.util.AppVariant;
import lib.core.common.kit.AdHelper;
import common.util.AppConfig;
import app.media.MediaScanner;
import lib.core.common.kit.RatingPrompt;
import lib.core.app.common.util.toast.ToastUtils;
import app.image.library.util.DensityUtils;
import app.common.core.utils.FileUtils;
import app.display.util.DensityUtil;
import lib.selector.core.helper.CardScrollHelper;
import lib.selector.core.picker.ImageSelector;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Preview screen that pages through imagePaths. It offers favorite, share, delete, edit, detail,
 * burst and rating actions on the item in view.
 */
public class ShowProductionImageActivity extends AppCompatActivity {
    public long elapsedTime;
    public SimpleDateFormat dateFormat;
    public BitmapFactory.Options decodeOptions;
    public File currentFile;
    public Intent launchIntent;
    public CardAdapter cardAdapter;
    public PhotoLinearLayoutManager layoutManager;
    /**
     * Index into imagePaths of the item the open delete dialog will remove. It is a list position,
     * not a media ID.
     */
    public int deletePosition;
    public String currentName;
    public LinearLayout burstButton;
    public boolean isLoading;
    public LinearLayout bottomPanel;
    public LinearLayout facebookShareLayout;
    public LinearLayout deleteLayout;
    public LinearLayout editLayout;
    public LinearLayout filterLayout;
    public LinearLayout cropLayout;
    public SpeedRecyclerView recyclerView;
    public LinearLayout bottomLayout;
    /**
     * Time of the last accepted click. Most handlers ignore clicks that come within 500 ms of it.
     */
    public long lastChangeTime;
    public RelativeLayout backButton;
    public FrameLayout adFrame;
    public LinearLayout backToMainLayout;
    public FrameLayout nativeAdFrame;
    public LinearLayout favoriteButton;
    public ImageView previewIcon;
    public LinearLayout actionLayout;
    public LinearLayout deleteButton;
    public LinearLayout editBar;
    public LinearLayout editIcon;
    public LinearLayout favoriteLayout;
    public ImageView stateIcon;
    public ImageView menuIcon;
    public ImageView extraIcon;
    public FrameLayout contentFrame;
    public String currentPath;
    public String displayName;
    public String dateTaken;
    /**
     * Width of the item shown in the detail dialog, stored as text.
     */
    public String displayName2;
    /**
     * Height of the item shown in the detail dialog, stored as text.
     */
    public String brandKey;
    /**
     * Holds the SIZE column in bytes for the detail dialog.
     */
    public String createdDate;
    public String filePath;
    /**
     * Stored by the delete worker when consent is needed, and read in onPostExecute to launch the
     * prompt.
     */
    public RecoverableSecurityException pendingSecurityException;
    /**
     * Paths in display order; positions from scrollHelper and currentIndex index into this list. A
     * successful delete removes entries in place.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public CardScrollHelper scrollHelper = null;
    public String pendingPath = null;
    public int currentIndex = 0;
    /**
     * Set by a successful delete and cleared by cancelling a delete dialog.
     */
    public boolean hasChanges = false;
    /**
     * Once true, hiding the panel no longer brings an ad frame back.
     */
    public boolean adDismissed = false;
    public DecimalFormat ratioFormat;
    /**
     * True only between a RecoverableSecurityException and the consent prompt being launched.
     */
    public boolean awaitingPermission;
    public int lastDeletePosition;
    public boolean adShownOnce;
    public boolean coinShown;
    public boolean enableShare;
    public boolean enableDelete;

    // Mengatur klik tombol pada bilah bawah
    public final void setupClickListeners() {
        // Wires every button on the preview screen. Almost every handler shares lastChangeTime and
        // ignores a click within 500 ms of the last accepted one. The timestamp is written only
        // when a click is accepted.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches finish this activity. The preference decides between a plain
                // return and reopening the selector.
                if (System.currentTimeMillis() - lastChangeTime > 500) {// Digunakan untuk mencegah klik berulang
                    boolean debug = AppConfig.debug;
                    // "is_reload_image_from_sdcard" is written true on this branch and false on
                    // the other, recording which way the preview was closed.
                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_select_image_from_gallery", false)) {
                        if (AppVariant.isMixCamera(getPackageName())
                                && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad", false)) {
                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month", false);
                        }
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                        // The reload broadcast goes out only if hasChanges or isLoading is set.
                        // setPackage limits delivery to this app.
                        if (hasChanges || isLoading) {
                            sendBroadcast(new Intent("reload_image_from_sdcard").setPackage(getPackageName()));
                        }
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    } else {
                        // Because of the negation, the interstitial is shown only for these eight
                        // variants, and only when neither ad preference is set.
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
                        // Reopens the selector with currentName before finishing. It uses the
                        // enter animation instead of the exit one.
                        ImageSelector.open(ShowProductionImageActivity.this, 1, true, 0, currentName);
                        finish();
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    // finish() does not end this handler, so the timestamp is still written.
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        backToMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    // With "notification" set, "finish_activity" goes out before this activity
                    // finishes and "start_main_activity" after it.
                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("notification", false)) {
                        sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);

                        // finish() only schedules the close, so this broadcast still goes out.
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
                            // Same variant and preference gate as the back button, with
                            // "preview_back" as the placement name.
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
                // This listener reads and writes its click time through the getLastClickTime and
                // setLastClickTime accessors. The other buttons use lastChangeTime directly.
                if (System.currentTimeMillis() - ShowProductionImageActivity.getLastClickTime(ShowProductionImageActivity.this) > 500) {
                    try {
                        AppConfig.prepare();
                        Image image = new Image();
                        // Same position rule as the other buttons: the helper position, unless
                        // isEnableSwipe holds and currentIndex differs.
                        int pos = ShowProductionImageActivity.getScrollHelper(ShowProductionImageActivity.this).getCurrentItemPos();
                        if (ShowProductionImageActivity.isEnableSwipe(ShowProductionImageActivity.this)
                                && pos != ShowProductionImageActivity.getCurrentIndex(ShowProductionImageActivity.this)) {
                            pos = ShowProductionImageActivity.getCurrentIndex(ShowProductionImageActivity.this);
                        }
                        // An out-of-range position does nothing and shows no message.
                        if (pos >= 0 && pos < ShowProductionImageActivity.getImagePaths(ShowProductionImageActivity.this).size()) {
                            ShowProductionImageActivity.setCurrentPath(ShowProductionImageActivity.this,
                                    (String) ShowProductionImageActivity.getImagePaths(ShowProductionImageActivity.this).get(pos));
                            image.setPath(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this));
                            if (!AppVariant.isImage(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this))) {
                                // Ini adalah video
                                String[] mediaVideoProjection = {MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.Media.DATE_ADDED};
                                // No selection is passed, so every video row is read and compared
                                // by DATA. If several rows match, the last one wins. dateAdded and
                                // duration stay 0 when nothing matches or the cursor is null.
                                Cursor data = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaVideoProjection, null, null, null);
                                File file = new File(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this));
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
                                    for (int k = 0, l = ImageSelector.favoriteImages.size(); k < l; k++) {
                                        if (ImageSelector.favoriteImages.get(k).getPath().equals(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this))) {
                                            // Returning right after the remove keeps the loop from
                                            // reading past its cached length l. It also skips
                                            // setLastClickTime below, so removing a favorite does
                                            // not restart the 500 ms window.
                                            ImageSelector.favoriteImages.remove(k);
                                            // "use_default_theme" defaults to true, so the default
                                            // icon and tint apply until that preference is written
                                            // as false.
                                            if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("use_default_theme", true)) {
                                                ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setImageResource(R.drawable.ic_favorite_default);
                                                ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(-10922411);
                                            } else {
                                                ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setImageResource(R.drawable.dark_favorite_icon);
                                                ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(-1);
                                            }
                                            ShowProductionImageActivity.setLoading(ShowProductionImageActivity.this, false);
                                            return;
                                        }
                                    }
                                    image.setDateAdded(dateAdded);
                                    image.setDuration(duration);
                                    ImageSelector.favoriteImages.add(image);
                                    ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setImageResource(R.drawable.ic_favorite_select);
                                    // The first variant test that matches picks the tint. A
                                    // package that matches none of them keeps the tint the view
                                    // already had.
                                    if (AppVariant.isCoolMi(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.cool_mi_accent_color));
                                    } else if (AppVariant.isCoolS20(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.cool_s20_accent_color));
                                    } else if (AppVariant.isOs13(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.os13_accent_color));
                                    } else if (AppVariant.isHw(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.hw_accent_color));
                                    } else if (AppVariant.isS10(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.s10_accent_color));
                                    } else if (AppVariant.isS20(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.s20_accent_color));
                                    } else if (AppVariant.isSCamera2(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.s2_accent_color));
                                    } else if (AppVariant.isMixCamera(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.mix_accent_color));
                                    } else if (AppVariant.isOs14(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.os14_accent_color));
                                    }
                                    // The loading flag is set to true after an add and to false
                                    // after a removal.
                                    ShowProductionImageActivity.setLoading(ShowProductionImageActivity.this, true);
                                    playPulseAnimation();
                                    ToastUtils.makeText(ShowProductionImageActivity.this, getResources().getString(R.string.add_to_text) + " \"My Favorites\" " + getResources().getString(R.string.folder_text), Toast.LENGTH_SHORT).show();
                                } else {
                                    image.setDateAdded(dateAdded);
                                    image.setDuration(duration);
                                    ImageSelector.favoriteImages.add(image);
                                    ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setImageResource(R.drawable.ic_favorite_select);
                                    if (AppVariant.isCoolMi(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.cool_mi_accent_color));
                                    } else if (AppVariant.isCoolS20(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.cool_s20_accent_color));
                                    } else if (AppVariant.isOs13(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.os13_accent_color));
                                    } else if (AppVariant.isHw(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.hw_accent_color));
                                    } else if (AppVariant.isS10(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.s10_accent_color));
                                    } else if (AppVariant.isS20(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.s20_accent_color));
                                    } else if (AppVariant.isSCamera2(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.s2_accent_color));
                                    } else if (AppVariant.isMixCamera(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.mix_accent_color));
                                    } else if (AppVariant.isOs14(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.os14_accent_color));
                                    }
                                    ShowProductionImageActivity.setLoading(ShowProductionImageActivity.this, true);
                                    playPulseAnimation();
                                    ToastUtils.makeText(ShowProductionImageActivity.this, getResources().getString(R.string.add_to_text) + " \"My Favorites\" " + getResources().getString(R.string.folder_text), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Ini adalah gambar
                                String[] mediaImageProjection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
                                // Same full-table scan for images. Duration is always stored as 0
                                // for images.
                                Cursor data = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaImageProjection, null, null, null);
                                File file = new File(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this));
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
                                        if (ImageSelector.favoriteImages.get(k).getPath().equals(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this))) {
                                            ImageSelector.favoriteImages.remove(k);
                                            if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("use_default_theme", true)) {
                                                ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setImageResource(R.drawable.ic_favorite_default);
                                                ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(-10922411);
                                            } else {
                                                ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setImageResource(R.drawable.dark_favorite_icon);
                                                ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(-1);
                                            }
                                            ShowProductionImageActivity.setLoading(ShowProductionImageActivity.this, false);
                                            return;
                                        }
                                    }
                                    image.setDateAdded(dateAdded);
                                    image.setDuration(0);
                                    ImageSelector.favoriteImages.add(image);
                                    ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setImageResource(R.drawable.ic_favorite_select);
                                    if (AppVariant.isCoolMi(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.cool_mi_accent_color));
                                    } else if (AppVariant.isCoolS20(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.cool_s20_accent_color));
                                    } else if (AppVariant.isOs13(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.os13_accent_color));
                                    } else if (AppVariant.isHw(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.hw_accent_color));
                                    } else if (AppVariant.isS10(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.s10_accent_color));
                                    } else if (AppVariant.isS20(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.s20_accent_color));
                                    } else if (AppVariant.isSCamera2(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.s2_accent_color));
                                    } else if (AppVariant.isMixCamera(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.mix_accent_color));
                                    } else if (AppVariant.isOs14(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.os14_accent_color));
                                    }
                                    ShowProductionImageActivity.setLoading(ShowProductionImageActivity.this, true);
                                    playPulseAnimation();
                                    ToastUtils.makeText(ShowProductionImageActivity.this, getResources().getString(R.string.add_to_text) + " \"My Favorites\" " + getResources().getString(R.string.folder_text), Toast.LENGTH_SHORT).show();
                                } else {
                                    image.setDateAdded(dateAdded);
                                    image.setDuration(0);
                                    ImageSelector.favoriteImages.add(image);
                                    ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setImageResource(R.drawable.ic_favorite_select);
                                    if (AppVariant.isCoolMi(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.cool_mi_accent_color));
                                    } else if (AppVariant.isCoolS20(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.cool_s20_accent_color));
                                    } else if (AppVariant.isOs13(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.os13_accent_color));
                                    } else if (AppVariant.isHw(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.hw_accent_color));
                                    } else if (AppVariant.isS10(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.s10_accent_color));
                                    } else if (AppVariant.isS20(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.s20_accent_color));
                                    } else if (AppVariant.isSCamera2(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.s2_accent_color));
                                    } else if (AppVariant.isMixCamera(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.mix_accent_color));
                                    } else if (AppVariant.isOs14(getPackageName())) {
                                        ShowProductionImageActivity.getFavoriteImage(ShowProductionImageActivity.this).setColorFilter(getResources().getColor(R.color.os14_accent_color));
                                    }
                                    ShowProductionImageActivity.setLoading(ShowProductionImageActivity.this, true);
                                    playPulseAnimation();
                                    ToastUtils.makeText(ShowProductionImageActivity.this, getResources().getString(R.string.add_to_text) + " \"My Favorites\" " + getResources().getString(R.string.folder_text), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception exception) {
                    }
                    // Exceptions above are swallowed and the timestamp is still written, so a
                    // failed add blocks further clicks for 500 ms.
                    ShowProductionImageActivity.setLastClickTime(ShowProductionImageActivity.this, System.currentTimeMillis());
                }
            }
        });
        // Tombol berbagi

        facebookShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    boolean debug = AppConfig.debug;
                    // Passes a target package name to shareMedia. The next three layouts differ
                    // from this one only in that name.
                    ShowProductionImageActivity.shareMedia(ShowProductionImageActivity.this, "com.facebook.katana");
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    boolean debug = AppConfig.debug;
                    // This listener only calls shareMedia with a package name; no deletion happens
                    // here.
                    ShowProductionImageActivity.shareMedia(ShowProductionImageActivity.this, "com.instagram.android");
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    boolean debug = AppConfig.debug;
                    // This listener only calls shareMedia; no editing happens here.
                    ShowProductionImageActivity.shareMedia(ShowProductionImageActivity.this, "com.twitter.android");
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    boolean debug = AppConfig.debug;
                    // This listener only calls shareMedia; no filter is applied here.
                    ShowProductionImageActivity.shareMedia(ShowProductionImageActivity.this, "com.whatsapp");
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        });

        cropLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    boolean debug = AppConfig.debug;
                    // Position rule with coinShown as the flag.
                    int pos = scrollHelper.currentItemPos;
                    if (coinShown && pos != currentIndex) {
                        pos = currentIndex;
                    }
                    // Labeled block. Each successful share breaks out of it, so only an invalid
                    // position or an exception reaches the error toast. Example: a position of -1,
                    // or one equal to the size, shows the toast.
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
                                        // If the file is missing, the chooser still opens, with no
                                        // EXTRA_STREAM attached.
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
                                        // FLAG_ACTIVITY_NEW_TASK is set on the send intent, not on
                                        // the chooser that wraps it.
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
                    // The listener is added after start(). It still fires, because the end of the
                    // animation is reported on a later frame on this thread.
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            bottomPanel.setVisibility(View.GONE);
                            // The ad frame takes the panel's place only when ads are not removed,
                            // "is_prime_month" is false, and the variant is not Hw. S10 uses the
                            // native frame instead. Once adDismissed is set, no frame is shown
                            // again.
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

                // Reverse of the hide: the ad frame is hidden first. The panel is then made
                // VISIBLE before sliding up from its height to 0; a panel left GONE would animate
                // without being seen.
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
                    // Captured once when the dialog opens. The confirm callbacks read
                    // deletePosition later, so anything that changes it before confirmation
                    // changes which list entry is removed.
                    lastDeletePosition = deletePosition;
                    // Posisi item dalam daftar, bukan ID gambar/video.

                    if (deletePosition >= 0 && deletePosition < imagePaths.size()) {
                        // deleteMedia and the favorite purge read currentPath, while the list
                        // update reads deletePosition. Both must describe the same item when the
                        // delete runs. The share, edit and detail buttons also overwrite
                        // currentPath.
                        currentPath = imagePaths.get(deletePosition);
                        // ****************************************** Tampilan dialog *****************************************************************************************************************

                        View deleteDialog = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_delete, null);
                        TextView dialogMessage = (TextView) deleteDialog.findViewById(R.id.delete_msg);
                        TextView cancelButton = (TextView) deleteDialog.findViewById(R.id.cancel);
                        TextView deleteButton = (TextView) deleteDialog.findViewById(R.id.delete);
                        if (!AppVariant.isImage(currentPath)) {
                            // Video

                            dialogMessage.setText(R.string.delete_video);
                        } else {
                            // Gambar

                            dialogMessage.setText(R.string.delete_photo);
                        }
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
                        // getIdentifier returns 0 when the platform has no such id. findViewById
                        // then yields null, which the check below handles.
                        int identifier = resources.getIdentifier("android:id/titleDivider", null, null);
                        View titleDivider = dialog.findViewById(identifier);
                        if (titleDivider != null) {
                            titleDivider.setBackgroundColor(Color.TRANSPARENT);
                        }
                        // ****************************************** Tampilan dialog sudah selesai ********************************************************************************************************

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancelling clears hasChanges, even if an earlier delete in this
                                // session set it. The back button reads that flag to decide
                                // whether to broadcast a reload.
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
                                // Stays 0 unless an interstitial is shown. postDelayed with 0
                                // still defers the work until after this click handler returns.
                                long delay = 0;
                                // An interstitial is tried only when all four hold: more than 3
                                // items are in the list, the variant is S10 or S20, "is_remove_ad"
                                // is false, and "is_prime_month" is false.
                                if (imagePaths != null && imagePaths.size() > 3
                                        && (AppVariant.isS10(getPackageName()) || AppVariant.isS20(getPackageName()))
                                        && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad", false)
                                        && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month", false)) {
                                    // When "cy1" is ready, the ad is shown and the deletion waits
                                    // 300 ms. Otherwise a load is started and this deletion runs
                                    // with no delay, so the ad can appear only on a later delete.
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
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                        }
                                        try {
                                            // Only the file and MediaStore work runs in
                                            // doInBackground, off the main thread. The list,
                                            // adapter, favorites and permission prompt are handled
                                            // in onPostExecute, which runs on the main thread.
                                            // Moving any of them into deleteMedia would touch
                                            // views from a worker thread.
                                            new AsyncTask<Void, Void, Boolean>() {

                                                // Returns true when the file existed and the delete
                                                // calls ran without throwing. The boolean from
                                                // File.delete is not checked. Returns false when the
                                                // file is already gone or anything throws, Errors
                                                // included.
                                                public Boolean deleteMedia() {
                                                    try {
                                                        // Video or image is decided only from the path,
                                                        // through AppVariant.isImage. Any path it does not
                                                        // accept as an image takes the video branch.
                                                        if (!AppVariant.isImage(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this))) {
                                                            // Ini adalah video
                                                            if (Build.VERSION.SDK_INT >= 29) {
                                                                ShowProductionImageActivity.setCurrentFile(ShowProductionImageActivity.this, new File(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)));
                                                                if (ShowProductionImageActivity.getCurrentFile(ShowProductionImageActivity.this).exists()) {
                                                                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                                                                    contentResolver.delete(AppVariant.getVideoContentUri(ShowProductionImageActivity.this, ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)), null, null);
                                                                    ShowProductionImageActivity.getCurrentFile(ShowProductionImageActivity.this).delete();
                                                                    // A preference entry keyed by the full file path is
                                                                    // dropped together with the file, so per-file data
                                                                    // does not outlive it. The value is read with
                                                                    // getString, so only a String entry is looked up
                                                                    // this way.
                                                                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this), null) != null) {
                                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)).apply();
                                                                    }
                                                                    return true;
                                                                }
                                                            } else {
                                                                ShowProductionImageActivity.setCurrentFile(ShowProductionImageActivity.this, new File(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)));
                                                                if (ShowProductionImageActivity.getCurrentFile(ShowProductionImageActivity.this).exists()) {
                                                                    // Hapus entri video dari MediaStore
                                                                    String[] videoProjectionP = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                                                                    Cursor dataW = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjectionP, null, null, null);
                                                                    if (dataW != null) {
                                                                        while (dataW.moveToNext()) {
                                                                            if (dataW.getString(dataW.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).equals(ShowProductionImageActivity.getCurrentFile(ShowProductionImageActivity.this).getPath())) {
                                                                                String id = dataW.getString(dataW.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                                                                getApplicationContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + id, null);
                                                                                break;
                                                                            }
                                                                        }
                                                                        dataW.close();
                                                                    }
                                                                    // MediaScanner is constructed with the path while
                                                                    // the file still exists. The file is deleted on the
                                                                    // next line.
                                                                    new MediaScanner(getApplicationContext(), ShowProductionImageActivity.getCurrentFile(ShowProductionImageActivity.this).getPath());
                                                                    ShowProductionImageActivity.getCurrentFile(ShowProductionImageActivity.this).delete();
                                                                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this), null) != null) {
                                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)).apply();
                                                                    }
                                                                    return true;
                                                                }
                                                            }
                                                        } else {
                                                            // Ini adalah gambar; hapus juga file burst yang terkait
                                                            if (AppVariant.isOs14(getPackageName())) {
                                                                if (ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this).contains("burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)));
                                                                }
                                                            } else if (AppVariant.isSCamera2(getPackageName())) {
                                                                if (ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this).contains("s2_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)));
                                                                }
                                                            } else if (AppVariant.isMixCamera(getPackageName())) {
                                                                if (ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this).contains("mix_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)));
                                                                }
                                                            } else if (AppVariant.isS10(getPackageName())) {
                                                                if (ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this).contains("ones10_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)));
                                                                }
                                                            } else if (AppVariant.isS20(getPackageName())) {
                                                                if (ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this).contains("ones20_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)));
                                                                }
                                                            } else if (AppVariant.isHw(getPackageName())) {
                                                                if (ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this).contains("onehw_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)));
                                                                }
                                                            } else if (AppVariant.isOs13(getPackageName())) {
                                                                if (ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this).contains("os13_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)));
                                                                }
                                                            } else if (AppVariant.isCoolS20(getPackageName())) {
                                                                if (ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this).contains("s20_burst_")) {
                                                                    FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)));
                                                                }
                                                            } else if (AppVariant.isCoolMi(getPackageName())
                                                                    && ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this).contains("coolmi_burst_")) {
                                                                FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + FileUtils.getFileName(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)));
                                                            }

                                                            // The companion delete above runs whether or not the
                                                            // main file below exists.
                                                            if (Build.VERSION.SDK_INT >= 29) {
                                                                ShowProductionImageActivity.setCurrentFile(ShowProductionImageActivity.this, new File(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)));
                                                                if (ShowProductionImageActivity.getCurrentFile(ShowProductionImageActivity.this).exists()) {
                                                                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                                                                    contentResolver.delete(AppVariant.getImageContentUri(ShowProductionImageActivity.this, ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)), null, null);
                                                                    ShowProductionImageActivity.getCurrentFile(ShowProductionImageActivity.this).delete();
                                                                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this), null) != null) {
                                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)).apply();
                                                                    }
                                                                    return true;
                                                                }
                                                            } else {
                                                                ShowProductionImageActivity.setCurrentFile(ShowProductionImageActivity.this, new File(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)));
                                                                if (ShowProductionImageActivity.getCurrentFile(ShowProductionImageActivity.this).exists()) {
                                                                    // Hapus entri gambar dari MediaStore
                                                                    String[] imageProjectionW = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                                                                    Cursor dataP = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjectionW, null, null, null);
                                                                    if (dataP != null) {
                                                                        while (dataP.moveToNext()) {
                                                                            if (dataP.getString(dataP.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)).equals(ShowProductionImageActivity.getCurrentFile(ShowProductionImageActivity.this).getPath())) {
                                                                                String id = dataP.getString(dataP.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                                                                getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + id, null);
                                                                                break;
                                                                            }
                                                                        }
                                                                        dataP.close();
                                                                    }
                                                                    new MediaScanner(getApplicationContext(), ShowProductionImageActivity.getCurrentFile(ShowProductionImageActivity.this).getPath());
                                                                    ShowProductionImageActivity.getCurrentFile(ShowProductionImageActivity.this).delete();
                                                                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this), null) != null) {
                                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(ShowProductionImageActivity.getCurrentPath(ShowProductionImageActivity.this)).apply();
                                                                    }
                                                                    return true;
                                                                }
                                                            }
                                                        }
                                                        // File tidak ada
                                                        try {
                                                            dialog.dismiss();
                                                        } catch (Exception e) {
                                                        }
                                                        return false;
                                                    } catch (RecoverableSecurityException securityException) {
                                                        // Izin dimintakan nanti di onPostExecute
                                                        ShowProductionImageActivity.setAwaitingPermission(ShowProductionImageActivity.this, true);
                                                        ShowProductionImageActivity.setPendingSecurityException(ShowProductionImageActivity.this, securityException);
                                                        return false;
                                                    } catch (Exception ignore) {
                                                        return false;
                                                    } catch (Error ignore) {
                                                        return false;
                                                    }
                                                }

                                                @Override
                                                public Boolean doInBackground(Void... voids) {
                                                    return deleteMedia();
                                                }

                                                @Override
                                                public void onPostExecute(Boolean aBoolean) {
                                                    super.onPostExecute(aBoolean);
                                                    try {
                                                        if (aBoolean) {
                                                            // Hapus item yang dihapus dari daftar
                                                            if (imagePaths != null && imagePaths.size() > 1) {
                                                                // Deleting the last item leaves scrollHelper
                                                                // pointing past the end of the list. The adapter is
                                                                // set again and the list is hidden while that
                                                                // happens. After 100 ms the helper is moved to
                                                                // deletePosition - 1 and reattached, and alpha goes
                                                                // back to 1. Example: with 5 items, deleting index 4
                                                                // leaves 4 items, and the helper is set to 3.
                                                                if (deletePosition == imagePaths.size() - 1) {
                                                                    imagePaths.remove(deletePosition);
                                                                    cardAdapter.setImagePaths(imagePaths);
                                                                    cardAdapter.notifyDataSetChanged();
                                                                    recyclerView.setAdapter(cardAdapter);
                                                                    // With a single item left, the list is not hidden.
                                                                    // The posted runnable sets alpha to 1 in both cases,
                                                                    // so a hidden list always becomes visible again.
                                                                    if (imagePaths.size() > 1) {
                                                                        recyclerView.setAlpha(0f);
                                                                    }
                                                                    recyclerView.postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            CardScrollHelper helper = scrollHelper;
                                                                            helper.currentItemPos = deletePosition - 1;
                                                                            helper.attachToRecyclerView(recyclerView);
                                                                            recyclerView.setAlpha(1f);
                                                                        }
                                                                    }, 100);
                                                                } else {
                                                                    // For any other index, the next item slides into
                                                                    // deletePosition, so the helper position stays valid
                                                                    // without a reset. Example: with 5 items, deleting
                                                                    // index 1 moves the old index 2 to index 1 and keeps
                                                                    // it in view.
                                                                    imagePaths.remove(deletePosition);
                                                                    cardAdapter.setImagePaths(imagePaths);
                                                                    cardAdapter.notifyDataSetChanged();
                                                                }
                                                            } else {
                                                                // finish() only schedules the close and does not end
                                                                // this method. The broadcast, ImageSelector.open and
                                                                // the updates below still run after it.
                                                                sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
                                                                finish();
                                                                ImageSelector.open(ShowProductionImageActivity.this, 1, true, 0, currentName);
                                                            }
                                                            hasChanges = true;// true berarti ada modifikasi, perlu menyegarkan
                                                            // Jika item yang dihapus ada di daftar favorit, hapus dari daftar favorit
                                                            if (ImageSelector.favoriteImages.size() > 0) {
                                                                // k-- after a removal re-checks the same index, so
                                                                // every copy of the path is removed, including
                                                                // adjacent ones. Example: matches at 2 and 3; after
                                                                // removing 2, the old 3 sits at 2 and is checked
                                                                // next.
                                                                for (int k = 0; k < ImageSelector.favoriteImages.size(); k++) {
                                                                    if (ImageSelector.favoriteImages.get(k).path.equals(currentPath)) {
                                                                        ImageSelector.favoriteImages.remove(k);
                                                                        k--;
                                                                    }
                                                                }
                                                            }
                                                            updateFavoriteState();
                                                            refreshOverlays();
                                                        } else {
                                                            // awaitingPermission is set only by the
                                                            // RecoverableSecurityException catch. The user's
                                                            // choice returns as an activity result with request
                                                            // code 1. The flag is cleared right after the launch
                                                            // call, so a later plain failure does not reopen the
                                                            // prompt.
                                                            if (awaitingPermission) {
                                                                // getUserAction exists from API 29, which is also
                                                                // the first level that throws
                                                                // RecoverableSecurityException.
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
                                                if (currentPath != null) {
                                                    if (!AppVariant.isImage(currentPath)) {
                                                        // Here the file is deleted before its MediaStore row
                                                        // is looked up, the reverse of deleteMedia. The row
                                                        // is still found because matching compares the DATA
                                                        // string, not whether the file exists.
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
                                                    // Same list update as in onPostExecute. Keep the two
                                                    // in step when changing either one.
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
                                                                    CardScrollHelper helper = scrollHelper;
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
                                                    updateFavoriteState();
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
                            // The window attributes are applied after show(). The width is 305 dp
                            // converted to pixels, and the height wraps the content.
                            dialog.show();
                            Window dialogWindow = dialog.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.width = Math.round(DensityUtils.dpToPx(305.0F));
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.gravity = Gravity.CENTER_VERTICAL;
                            // Back dismisses the dialog, but a touch outside it does not.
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
                        // Position rule with enableDelete as the flag.
                        if (enableDelete && pos != currentIndex) {
                            pos = currentIndex;
                        }
                        if (pos >= 0 && pos < imagePaths.size()) {
                            // Posisi item dalam daftar, bukan ID gambar/video.
                            currentPath = imagePaths.get(pos);
                            if (!AppVariant.isImage(currentPath)) {
                                // Video
                                Intent intent = new Intent(ShowProductionImageActivity.this, VideoTrimActivity.class);
                                // The video editor receives the path under the extra
                                // "saved_media_file".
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
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    boolean debug = AppConfig.debug;
                    int pos = scrollHelper.currentItemPos;
                    // Position rule with enableShare as the flag.
                    if (enableShare && pos != currentIndex) {
                        pos = currentIndex;
                    }
                    if (pos >= 0 && pos < imagePaths.size()) {
                        // Posisi item dalam daftar, bukan ID gambar/video.
                        currentPath = imagePaths.get(pos);
                        if (!AppVariant.isImage(currentPath)) {
                            try {
                                MediaMetadataRetriever media = new MediaMetadataRetriever();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // From API 29 the retriever opens the video through its
                                    // content Uri; below that, through the file path.
                                    media.setDataSource(ShowProductionImageActivity.this, AppVariant.getVideoContentUri(ShowProductionImageActivity.this, currentPath));
                                } else {
                                    media.setDataSource(currentPath);
                                }
                                // If getFrameAtTime returns null, the size read throws. The catch
                                // below swallows it and no dialog appears. Width and height come
                                // from the decoded frame.
                                Bitmap bitmap = media.getFrameAtTime();
                                displayName2 = String.valueOf(bitmap.getWidth());
                                brandKey = String.valueOf(bitmap.getHeight());
                                // The frame is needed only for its size, so it is recycled right
                                // away.
                                bitmap.recycle();

                                String[] mediaVideoProjection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.Media.DATE_TAKEN};
                                Cursor data = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaVideoProjection, null, null, null);
                                File file = new File(currentPath);
                                if (data != null) {
                                    while (data.moveToNext()) {
                                        // These are activity fields, written only when a row
                                        // matches. A path with no row shows the values left by the
                                        // previously viewed item. createdDate receives SIZE in
                                        // bytes and elapsedTime receives DURATION.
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
                                TextView title = (TextView) imageDetail.findViewById(androidx.media.R.id.title);
                                ((TextView) imageDetail.findViewById(R.id.address)).setVisibility(View.GONE);
                                TextView mTime = (TextView) imageDetail.findViewById(androidx.media.R.id.time);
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
                                    displayName = displayName.substring(0, displayName.lastIndexOf("."));
                                }
                                title.setText(getResources().getString(R.string.image_title) + ": " + displayName);

                                try {
                                    // DATE_TAKEN is read as a string and parsed to a long for
                                    // dateFormat. A null or non-numeric value shows "failure".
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
                                        // both through ratioFormat. Example: 3,145,728 bytes is
                                        // 3072 KB, which is over 1024, so it shows 3 MB. 512,000
                                        // bytes shows 500 KB.
                                        if (Float.valueOf(createdDate) / 1024.0F > 1024.0F) {
                                            mSize.setText(getResources().getString(R.string.image_size) + ": " + ratioFormat.format(Float.valueOf(createdDate).floatValue() / 1024.0F / 1024.0F) + " MB");
                                        } else {
                                            mSize.setText(getResources().getString(R.string.image_size) + ": " + ratioFormat.format(Float.valueOf(createdDate).floatValue() / 1024.0F) + " KB");
                                        }
                                    } catch (Exception ignore) {
                                        mSize.setText(getResources().getString(R.string.image_size) + ": failure");
                                    }
                                } else {
                                    mSize.setText(getResources().getString(R.string.image_size) + ": failure");
                                }

                                mFilePath.setText(getResources().getString(R.string.image_path) + ": " + filePath);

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
                            // Image width and height are taken from decodeOptions.outWidth and
                            // outHeight after the decode call. They are read whether or not the
                            // decode succeeded.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ParcelFileDescriptor parcelFileDescriptor = null;
                                try {
                                    parcelFileDescriptor = getApplicationContext().getContentResolver().openFileDescriptor(AppVariant.getImageContentUri(ShowProductionImageActivity.this, currentPath), "r");
                                    if (parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null) {
                                        // The returned bitmap is ignored; only the out fields set
                                        // on decodeOptions are used.
                                        BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, decodeOptions);
                                    }
                                } catch (Exception e) {
                                } finally {
                                    // The descriptor is closed in finally, so it is released on
                                    // both the success path and the failure path.
                                    try {
                                        if (parcelFileDescriptor != null) parcelFileDescriptor.close();
                                    } catch (Exception ignore) {
                                    }
                                }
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
                                // Unlike the video scan, a row with a null DATA value is skipped
                                // here instead of failing the compare.
                                try {
                                    while (data.moveToNext()) {
                                        String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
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
                                displayName = displayName.substring(0, displayName.lastIndexOf("."));
                            }

                            // Tampilan dialog dari dialog_detail
                            View imageDetail = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_detail, null);
                            TextView title = (TextView) imageDetail.findViewById(androidx.media.R.id.title);
                            TextView mTime = (TextView) imageDetail.findViewById(androidx.media.R.id.time);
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
                                // Integer division truncates here, unlike the float maths for
                                // video. Example: 1,572,864 bytes is 1536 KB and shows "1 MB".
                                // Exactly 1,048,576 bytes is 1024 KB, not over 1024, so it shows
                                // "1024 KB".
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
                    // The app's own package name picks the rating flow: RatingPrompt,
                    // showRateDialog, or rateApp as the fallback.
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
                // This handler has no 500 ms guard and no range check. scrollHelper.currentItemPos
                // must be a valid index into imagePaths, or get throws.
                Intent intent = new Intent(ShowProductionImageActivity.this, BurstActivity.class);
                intent.putExtra("input_file_path", imagePaths.get(scrollHelper.currentItemPos));
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, 0);
            }
        });
    }
}
