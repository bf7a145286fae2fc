package com.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.image.singleselector.adapter.CardAdapter;
import com.image.singleselector.view.PhotoLinearLayoutManager;
import com.image.singleselector.view.SpeedRecyclerView;
import com.s.camera.v2.R;

import camera.app.common.util.AppVariant;
import camera.app.core.ads.AdHelper;
import camera.app.core.ads.AdStatus;
import camera.selector.core.card.CardScaleHelper;
import camera.selector.core.data.ImageHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Activity for displaying production images with management and sharing capabilities.
 * Supports images opened from the main screen and from the gallery, and burst images.
 */
public class ShowProductionImageActivity extends AppCompatActivity {

    public long timeMillis;
    public SimpleDateFormat dateFormat;
    public BitmapFactory.Options decodeOptions;
    public File imageFile;
    public Intent intent;
    public CardAdapter cardAdapter;
    public PhotoLinearLayoutManager layoutManager;
    public String currentName;
    public LinearLayout burstButton;
    public LinearLayout bottomPanel;
    public LinearLayout facebookLayout;
    public LinearLayout deleteLayout;
    public LinearLayout editLayout;
    public LinearLayout filterLayout;
    public LinearLayout cropLayout;
    public TextView dateText;
    public TextView dateText2;
    public TextView pathText;
    public TextView infoText;
    public TextView moreShareText;
    public SpeedRecyclerView recyclerView;
    public LinearLayout bottomLayout;
    public ImageView downArrow;
    public LinearLayout bannerAdLayout;
    public ImageView backImage;
    public long lastChangeTime;
    public RelativeLayout backButton;
    public FrameLayout adFrame;
    public LinearLayout backToMainLayout;
    public FrameLayout nativeAdFrame;
    public LinearLayout favoriteButton;
    public ImageView playImage;
    public ImageView backToMainIcon;
    public ImageView deleteImage;
    public LinearLayout actionLayout;
    public LinearLayout deleteButton;
    public LinearLayout editBar;
    public LinearLayout coinLayout;
    public LinearLayout detailLayout;
    public TextView coinText;
    public LinearLayout favoriteLayout;
    public ImageView rotateImage;
    public ImageView deleteIcon;
    public ImageView editIcon;
    public RelativeLayout rootView;
    public ImageView editIcon2;
    public ImageView backIcon;
    public FrameLayout adFrame2;
    public ImageView detailIcon;
    public ImageView toolbarDeleteIcon;
    public ImageView toolbarShareIcon;
    public TextView albumText;
    public String filePath;
    public View topDivider;
    public View bottomDivider;
    public String fileName;
    public ArrayList<String> imagePaths = new ArrayList<>();
    public CardScaleHelper scrollHelper = null;
    public String lastPath = null;
    public int currentIndex = 0;
    public boolean dataChanged = false;
    public boolean adDismissed = false;
    public boolean adShownOnce;
    public boolean enableSwipe;
    public boolean coinShown;
    public boolean enableShare;
    public boolean enableDelete;
    public boolean deleteShown;
    public boolean editShown;
    public boolean detailShown;

    /**
     * Binds the views, reads the launch extras and sets up the horizontal card pager, the ads and
     * the bottom panel. This has to run after the content view is set, because every lookup uses
     * findViewById, and it runs before any scroll callback.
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

        // Initialize date formatter for file timestamps
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Get data from intent
        intent = getIntent();
        lastPath = intent.getStringExtra("select_image_from_where");
        // Without the extra, the viewer starts at the first image.
        currentIndex = intent.getIntExtra("select_position", 0);
        currentName = intent.getStringExtra("select_image_folder_path");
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
        editIcon = (ImageView) findViewById(R.id.favorite_icon);
        editIcon2 = (ImageView) findViewById(R.id.edit_icon);
        adFrame2 = (FrameLayout) findViewById(R.id.edit_icon_bg);

        decodeOptions = new BitmapFactory.Options();
        // With this flag, BitmapFactory decoding only fills in the image dimensions and returns no
        // bitmap.
        decodeOptions.inJustDecodeBounds = true;
        
        // Handle different image sources
        if (lastPath == null) {
            // A missing extra is treated as opening from the main screen, so lastPath is never
            // null after this point.
            lastPath = "select_image_from_main";
        }

        if (lastPath.equals("select_image_from_main")) {
            if (AppVariant.isOneS10Variant(getPackageName()) || AppVariant.isCoolMi(getPackageName()) ||
                    AppVariant.isOs13(getPackageName()) || AppVariant.isOneHwCamera(getPackageName()) ||
                    AppVariant.isS20(getPackageName()) || AppVariant.isOneS20Camera(getPackageName()) ||
                    AppVariant.isInterstitialVariant(getPackageName()) || AppVariant.isDefaultVariant(getPackageName())) {
                // An ad is shown only when neither flag is set. Missing keys count as false, so a
                // fresh install sees ads.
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
                    // Elapsed time is in whole seconds by integer division, so 11999 ms gives 11,
                    // which fails the test, and at least 12000 ms is needed. A missing key
                    // defaults to 0, which makes the elapsed time the full epoch time and always
                    // passes.
                    if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this)
                            .getLong("fb_loading_ad_show_time", 0)) / 1000 > 11) {
                        boolean adReady = AdStatus.ready;
                    }
                }
            }

            // Records that the viewer was opened from the main screen. The gallery branch below
            // stores true under the same key.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("is_select_image_from_gallery", false).apply();
            // The list here is the same object ImageHolder holds, since it was assigned by
            // reference above, so this reverses it in place for every holder of that list.
            // currentIndex and CardAdapter both index into the reversed order.
            Collections.reverse(imagePaths);
        } else if (lastPath.equals("select_image_from_gallery")) {
            // From the gallery, an ad is considered only when the "notification" preference is
            // true, and that preference defaults to false.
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

            // Any lastPath other than the two known values skips both branches, so this flag is
            // left unchanged and the list is not reversed.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("is_select_image_from_gallery", true).apply();
        }
        
        // Setup RecyclerView layout manager
        layoutManager = new PhotoLinearLayoutManager(ShowProductionImageActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        
        // Look the RecyclerView up again if it is missing
        if (recyclerView == null) {
            recyclerView = (SpeedRecyclerView) findViewById(R.id.recyclerview);
        }

        recyclerView.setLayoutManager(layoutManager);
        cardAdapter = new CardAdapter(this, imagePaths);
        recyclerView.setAdapter(cardAdapter);

        // Attach the card helper to this RecyclerView
        scrollHelper = new CardScaleHelper();
        // The current position is set before attaching so the helper starts with the requested
        // item as its centre rather than item 0.
        scrollHelper.currentItemPos = currentIndex; // Treat as already centered
        scrollHelper.attachToRecyclerView(recyclerView);

        // Hide content initially if not at first position
        if (currentIndex != 0) {
            // The list stays invisible until it has jumped to the requested item. It is shown
            // again either when a scroll goes idle or by the delayed task below, whichever comes
            // first.
            recyclerView.setAlpha(0f);
        }
        recyclerView.scrollToPosition(currentIndex);
        // On every settle, the centred item, the favourite state, the overlays, the per-item flags
        // and the burst button are all brought up to date.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fade in RecyclerView when scroll finished
                    if (ShowProductionImageActivity.this.recyclerView != null) {
                        ShowProductionImageActivity.this.recyclerView.setAlpha(1f);
                    }
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // Track the item that is now centred
                    if (firstVisibleItemPosition == 0 && lastVisibleItemPosition == 0) {
                        scrollHelper.currentItemPos = 0;
                    } else if (firstVisibleItemPosition == 0 && lastVisibleItemPosition == 1) {
                        scrollHelper.currentItemPos = 1;
                    } else if (firstVisibleItemPosition == lastVisibleItemPosition) {
                        scrollHelper.currentItemPos = lastVisibleItemPosition;
                    } else {
                        scrollHelper.currentItemPos = firstVisibleItemPosition + 1;
                    }

                    // Update UI after scroll finish
                    updateFavoriteState();
                    refreshOverlays();
                    // Every per-item flag is cleared after each settle, so state from the previous
                    // image never carries over to the newly centred one.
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
            @Override
            public void run() {
                if (recyclerView != null) {
                    // Repeats the jump after 500 ms, once layout has had time to run, and then
                    // shows the list even if no idle scroll event ever arrived. The null check
                    // guards against the view being gone by then.
                    recyclerView.scrollToPosition(currentIndex);
                    recyclerView.setAlpha(1f);
                }
            }
        }, 500);

        
        // Initialize bottom sheet components
        bottomPanel = (LinearLayout) findViewById(R.id.my_snackbar);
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
        // getHeight() is 0 until the panel has been laid out, so this translation may be 0. The
        // panel still ends up GONE through the end listener either way.
        float targetY = bottomPanel.getHeight();
        ObjectAnimator slideDown = ObjectAnimator.ofFloat(bottomPanel, "translationY", 0f, targetY);
        slideDown.setDuration(20);
        slideDown.start();
        // The animation runs on later frames, so a listener attached right after start() still
        // receives onAnimationEnd.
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
            bannerAdLayout = (LinearLayout) findViewById(R.id.prime);
            backImage = (ImageView) findViewById(R.id.prime_icon);
            if (AppVariant.isOneS10Variant(getPackageName())) {
                backImage.setImageResource(R.drawable.ic_pro_icon);
            } else {
                backImage.setImageResource(R.drawable.ic_pro_icon);
            }
            bannerAdLayout.setVisibility(View.VISIBLE);

            bannerAdLayout.setOnClickListener(v -> {
                // This is a 500 ms tap debounce. lastChangeTime is shared with the coin button, so
                // a tap on either one blocks the other for 500 ms.
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    // setPackage limits delivery of the broadcast to receivers in this app.
                    sendBroadcast(new Intent("show_prime_view").setPackage(getPackageName()));
                    boolean adReady = AdStatus.ready;
                    lastChangeTime = System.currentTimeMillis();
                }
            });

            if (AppVariant.isOneS10Variant(getPackageName())) {
                // On this variant the rate entry is removed, and the remove-ad banner is used
                // instead of the prime banner.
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
                    // Records that the banner was closed by the user, not just hidden by the
                    // layout.
                    adDismissed = true;
                    nativeAdFrame.setVisibility(View.GONE);
                });
            } else {
                adFrame = (FrameLayout) findViewById(R.id.prime_banner_layout);
                playImage = (ImageView) findViewById(R.id.prime_banner_close);
                adFrame.setVisibility(View.VISIBLE);

                adFrame.setOnClickListener(v -> {
                    sendBroadcast(new Intent("show_prime_view").setPackage(getPackageName()));
                    boolean adReady = AdStatus.ready;
                });

                playImage.setOnClickListener(v -> {
                    // Records that the banner was closed by the user, not just hidden by the
                    // layout.
                    adDismissed = true;
                    adFrame.setVisibility(View.GONE);
                });
            }
        }

        if (AppVariant.isCoolMi(getPackageName())) {
            coinLayout = (LinearLayout) findViewById(R.id.coin_layout);
            coinText = (TextView) findViewById(R.id.coin_text);
            // The coin entry starts hidden. Only its click handling is prepared here.
            coinLayout.setVisibility(View.GONE);

            coinLayout.setOnClickListener(v -> {
                // This uses the same 500 ms debounce and shared lastChangeTime as the prime
                // button.
                if (System.currentTimeMillis() - lastChangeTime > 500) {
                    sendBroadcast(new Intent("show_coin_system_view").setPackage(getPackageName()));
                    lastChangeTime = System.currentTimeMillis();
                }
            });
        }

        // burstButton is assigned last, after the scroll listener already refers to it. Scroll
        // callbacks that arrive before this point take the catch path.
        burstButton = findViewById(R.id.burst_btn);
    }
}
