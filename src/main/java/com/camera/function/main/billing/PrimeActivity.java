/*
 * Shows the premium purchase screen, with a looping image banner, a one-time purchase button with
 * its price, and a close button. onCreate picks a layout by screen aspect ratio, registers a
 * receiver for billing result broadcasts, creates BillingHelper with this activity as its
 * listener, then wires views and clicks. Price lookups go through querySkuDetails and
 * onSkuDetailsResponse, which cache the one-time price in default shared preferences, where
 * initViews reads it. Completed purchases arrive in onPurchasesUpdated, which sets preference
 * flags, writes marker files and broadcasts state updates. The spinner shown when a purchase
 * starts is hidden again by the receiver.
 */
package com.camera.function.main.billing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.base.common.loading.RotateLoading;
import com.s.camera.v2.R;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import common.util.AppConfig;
import lib.banner.indicator.options.IndicatorStyle;
import lib.banner.view.options.IndicatorConfig;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;
import shared.StringUtils;
import app.billing.BillingHelper;
import app.billing.BillingTask;
import app.billing.PurchaseRecordsRunnable;
import app.billing.SkuQueryTask;
import app.image.library.util.BitmapUtils;
import app.base.util.ConfigStorage;
import app.image.library.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the BillingHelper listener, the SKU details listener and the purchase update listener at
 * once, so every billing callback for this screen lands on this instance.
 */
public class PrimeActivity extends AppCompatActivity implements BillingHelper.BillingListener,
        SkuDetailsResponseListener, PurchasesUpdatedListener {
    /**
     * Created in onCreate, and released and nulled in onDestroy. querySkuDetails does nothing
     * while it is null.
     */
    public BillingHelper billingClient;
    public ArrayList<Integer> bannerImages = new ArrayList<>();
    public FrameLayout payLayout;
    public TextView primeDetailText, oneTimePayPriceText;
    public BannerViewPager bannerView;
    public SpannableStringBuilder detailSpannable;
    public RotateLoading loadingView;
    public ImageView closeButton;
    /**
     * Height divided by width in pixels, set in onCreate. For a 2340x1080 display it is about
     * 2.17.
     */
    public float screenRatio;
    /**
     * Set only by onPurchasesUpdated and false for each new instance, so the pay button shows the
     * already-prime toast only after a purchase reported to this screen.
     */
    public boolean isPrimeUser;

    /**
     * Handles the three actions registered in onCreate. A finish request closes the screen with
     * the exit animation, a failure shows a long toast and hides the spinner, and a success only
     * hides the spinner. Other actions and a null intent are ignored.
     */
    public BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("receiver_finish")) {
                    PrimeActivity.this.finish();
                    PrimeActivity.this.overridePendingTransition(0, R.anim.activity_out);
                    return;
                } else if (action.equals("receive_prime_failed")) {
                    // The toast is wrapped so that a failure to show it still lets the spinner
                    // below be hidden.
                    try {
                        ToastUtils.makeText(PrimeActivity.this, "Billing is not available in your device", Toast.LENGTH_LONG).show();
                    } catch (Exception unused) {
                    }
                    if (loadingView != null) {
                        loadingView.stop();
                        loadingView.setVisibility(View.GONE);
                        return;
                    }
                    return;
                } else if (action.equals("receive_prime_succee")) {
                    if (loadingView != null) {
                        loadingView.stop();
                        loadingView.setVisibility(View.GONE);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            }
            return;
        }
    };

    /**
     * Asks for details of the one-time product and the yearly subscription, with this activity
     * receiving the results. When the feature check answers with response code 0, both lists go
     * into one BillingTask. Otherwise two SkuQueryTasks are queued, one of type inapp and one of
     * type subs.
     */
    @Override
    public void querySkuDetails() {
        if (billingClient != null) {
            boolean bIsReady = false;
            BillingResult result = billingClient.client.isFeatureSupported("fff");
            if (result.responseCode == 0) {
                bIsReady = true;
            }
            if (bIsReady) {
                ArrayList<String> skuList = new ArrayList<String>();
                skuList.add("s_cam_one_time_pay");
                ArrayList<String> subsList = new ArrayList<String>();
                subsList.add("mix_camera_subs_yearly_s");
                billingClient.executeServiceRequest(new BillingTask(billingClient, skuList, this, subsList));
            } else {
                ArrayList<String> skuList = new ArrayList<String>();
                skuList.add("s_cam_one_time_pay");
                billingClient.executeServiceRequest(new SkuQueryTask(billingClient, skuList, "inapp", this));

                ArrayList<String> subsList = new ArrayList<String>();
                subsList.add("mix_camera_subs_yearly_s");
                billingClient.executeServiceRequest(new SkuQueryTask(billingClient, subsList, "subs", this));
            }
        }
    }

    /**
     * Ignores failed responses and null or empty lists. For the entry whose a() equals the
     * one-time product string, the price read from b is cached under prime_onetimepay_price_new,
     * which initViews and its delayed refresh read. The price is also shown at once if the price
     * view exists.
     */
    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable List<SkuDetails> details) {
        if (result.responseCode != 0 || details == null || details.size() <= 0) {
            return;
        }

        for (int i = 0; i < details.size(); i++) {
            SkuDetails skuDetails = details.get(i);
            if (skuDetails != null) {
                if (TextUtils.equals("s_cam_one_time_pay", skuDetails.a())) {
                    String price = skuDetails.b.optString("price");
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("prime_onetimepay_price_new", price).apply();
                    if (oneTimePayPriceText != null) {
                        oneTimePayPriceText.setText(price);
                    }
                } else if (TextUtils.equals("mix_camera_subs_yearly_s", skuDetails.a())) {
                    String year_price = skuDetails.b.optString("price");
                }
            }
        }
    }

    /**
     * Only successful history responses are passed on, and the records are handled on the UI
     * thread by PurchaseRecordsRunnable.
     */
    @Override
    public void onPurchaseHistoryResponse(@NonNull BillingResult result, @NonNull List<PurchaseHistoryRecord> records) {
        if (result.responseCode == 0) {
            runOnUiThread(new PurchaseRecordsRunnable(this, records));
        }
    }

    /**
     * A purchase whose a() contains the yearly subscription string sets is_prime_month; otherwise
     * one containing the one-time string sets is_remove_ad. Both paths clear the two
     * take-photo-to-prime flags, broadcast sticker and take-photo state updates, and write a
     * marker file. Because the subscription test comes first, a purchase matching both strings
     * takes the subscription path. A null or empty list changes nothing.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        if (purchases == null || purchases.size() <= 0) {
            return;
        }
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            if (purchase.a().contains("mix_camera_subs_yearly_s")) {
                isPrimeUser = true;
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_prime_month", true).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_filter_photo_to_prime", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_sticker_photo_to_prime", false).apply();

                // Restricting the intents to this package limits the state updates to receivers
                // inside the app.
                sendBroadcast(new Intent("update_sticker_state").setPackage(getPackageName()));
                sendBroadcast(new Intent("update_takephoto_btn_state").setPackage(getPackageName()));

                if (purchase.a().contains("mix_camera_subs_yearly_s")) {
                    // Records the purchase time, in epoch milliseconds, in sub_month.txt under the
                    // app's files directory.
                    ConfigStorage.save(StringUtils.concat(new StringBuilder().append(this.getFilesDir().getAbsolutePath()), File.separator, "sub_month.txt"), String.valueOf(System.currentTimeMillis()));
                } else if (purchase.a().contains("mix_camera_subs_yearly_s")) {
                    ConfigStorage.save(StringUtils.concat(new StringBuilder().append(this.getFilesDir().getAbsolutePath()), File.separator, "sub_year.txt"), String.valueOf(System.currentTimeMillis()));
                }
            } else if (purchase.a().contains("s_cam_one_time_pay")) {
                isPrimeUser = true;

                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_remove_ad", true).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_filter_photo_to_prime", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_sticker_photo_to_prime", false).apply();

                sendBroadcast(new Intent("update_sticker_state").setPackage(getPackageName()));
                sendBroadcast(new Intent("update_takephoto_btn_state").setPackage(getPackageName()));

                // Writes the fixed marker one_time_pay to pay.txt in the files directory.
                ConfigStorage.save(this.getFilesDir().getAbsolutePath() + File.separator + "pay.txt", "one_time_pay");
            }
        }
    }

    /**
     * Must run after initViews, because closeButton and payLayout are looked up there and would
     * still be null before it.
     */
    public final void setClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });

        // Plays a press animation and starts the purchase only when the animation ends.
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.9f);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1.0f);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.9f);
                ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1.0f);
                // Attached to anim4 because it finishes last, together with anim2. The purchase
                // flow therefore starts about 400 ms after the tap.
                anim4.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // A user who has already purchased on this screen gets a toast instead of
                        // a second purchase request.
                        if (isPrimeUser) {
                            ToastUtils.makeText(PrimeActivity.this, getResources().getString(R.string.prime_user_toast), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Shows and starts the spinner before queuing the one-time in-app purchase
                        // request. The receiver hides it again on a success or failure broadcast.
                        try {
                            loadingView.setVisibility(View.VISIBLE);
                            loadingView.start();
                            billingClient.executeServiceRequest(billingClient.new PurchaseTask("s_cam_one_time_pay", null, "inapp"));
                            // Records that the one-time option was chosen as soon as the request
                            // is queued, before any result arrives.
                            PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).edit().putBoolean("is_select_one_time_pay", true).apply();
                        } catch (Exception e) {

                        }
                    }
                });
                AnimatorSet animSet = new AnimatorSet();
                // anim1 and anim3 shrink both axes to 90% together, then anim2 and anim4 restore
                // them. setDuration gives each child 200 ms, so the whole press lasts 400 ms.
                animSet.play(anim1).with(anim3).before(anim2).before(anim4);
                animSet.setDuration(200);
                animSet.start();
            }
        });
    }

    /**
     * Needs the content view set in onCreate, because every view used here comes from
     * findViewById.
     */
    public final void initViews() {
        bannerImages.clear();
        bannerImages.add(R.drawable.ic_prime_banner_1);
        bannerImages.add(R.drawable.ic_prime_banner_2);
        bannerImages.add(R.drawable.ic_prime_banner_3);
        bannerImages.add(R.drawable.ic_prime_banner_4);

        bannerView = findViewById(R.id.banner_view);
        // The banner is made square, with its side equal to the screen width, for example 1080 by
        // 1080 px on a screen 1080 px wide.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
        layoutParams.width = BitmapUtils.getScreenWidth();
        layoutParams.height = BitmapUtils.getScreenWidth();
        bannerView.setLayoutParams(layoutParams);
        int margin = DensityUtils.dp2px(27);
        bannerView.k.getConfig().indicatorMargin = new IndicatorConfig.Margins(0, 0, 0, margin);
        getLifecycle().addObserver(bannerView);
        bannerView.m = new PrimeBannerAdapter();
        bannerView.c();
        bannerView.e(bannerImages);
        bannerView.k.getConfig().loopTime = 3500;
        bannerView.k.getConfig().indicatorStyle.style = 2;
        IndicatorStyle indicatorStyle = bannerView.k.getConfig().indicatorStyle;
        indicatorStyle.checkedColor = 0xFFFFFFFF;
        indicatorStyle.normalColor = 0xFFF5136E;
        // Selected and unselected indicators share one width, twice the pixel size of 4 dp. At a
        // density of 3 that is 12 times 2, or 24 px.
        indicatorStyle.checkedWidth = indicatorStyle.normalWidth = DensityUtils.dp2px(4) * 2;
        bannerView.k.getConfig().indicatorStyle.gap = DensityUtils.dp2px(10);
        bannerView.j.setUserInputEnabled(true);

        closeButton = findViewById(R.id.close);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        // Top margin of the close button: 20 dp without a notch. With a notch it is 50 dp when
        // height over width exceeds 2.05 (2340x1080 gives about 2.17) and 40 dp otherwise
        // (2160x1080 gives 2.0).
        if (ActivityUtils.isNotchScreen()) {
            boolean bIsTableet = AppConfig.isTablet;
            // taller screens push the close button further down
            if ((1.0f * BitmapUtils.getScreenHeight() / BitmapUtils.getScreenWidth() * 1.0f) > 2.05f) {
                closeParams.topMargin = DensityUtils.dp2px(50);
            } else {
                closeParams.topMargin = DensityUtils.dp2px(40);
            }
        } else {
            closeParams.topMargin = DensityUtils.dp2px(20);
        }
        closeButton.setLayoutParams(closeParams);

        payLayout = findViewById(R.id.pay_layout);
        TextView payText1 = findViewById(R.id.pay_text1);
        oneTimePayPriceText = findViewById(R.id.pay_text2);
        primeDetailText = findViewById(R.id.prime_detail);
        loadingView = findViewById(R.id.prime_loading);

        // Shows the price cached by an earlier SKU query if there is one, and a fixed fallback
        // text otherwise.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("prime_onetimepay_price_new", null) != null) {
            String prime_onetimepay_price_new = PreferenceManager.getDefaultSharedPreferences(this).getString("prime_onetimepay_price_new", null);
            oneTimePayPriceText.setText(prime_onetimepay_price_new);
        } else {
            oneTimePayPriceText.setText("$9.9");
        }

        // Ten seconds later the cached price is read and shown again, with the same fallback when
        // nothing is cached. The null checks cover a view that is no longer set.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).getString("prime_onetimepay_price_new", null) != null) {
                    String prime_onetimepay_price_new = PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).getString("prime_onetimepay_price_new", null);
                    if (oneTimePayPriceText != null) {
                        oneTimePayPriceText.setText(prime_onetimepay_price_new);
                    }
                } else {
                    if (oneTimePayPriceText != null) {
                        oneTimePayPriceText.setText("$9.9");
                    }
                }
            }
        }, 10000);
    }

    /**
     * All setup runs inside one try block, so any Exception or OutOfMemoryError simply closes the
     * screen.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            ActivityUtils.setTransparentStatusBar(this);
            int screenWidthPixels = (int) (1.0f * getResources().getDisplayMetrics().widthPixels);
            int screenHeightPixels = (int) (1.0f * getResources().getDisplayMetrics().heightPixels);
            // A ratio above 1.9 selects the tall layout. For example, 2160x1080 gives 2.0 and uses
            // activity_prime_s8, while 1920x1080 gives about 1.78 and uses activity_prime.
            screenRatio = 1.0f * screenHeightPixels / screenWidthPixels;
            // tall screens get the s8 layout
            if (screenRatio > 1.9) {
                setContentView(R.layout.activity_prime_s8);
            } else {
                setContentView(R.layout.activity_prime);
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("receiver_finish");
            filter.addAction("receive_prime_failed");
            filter.addAction("receive_prime_succee");
            // Registered before the billing helper and the click handlers exist, so the receiver
            // is in place before any purchase can start.
            AppConfig.registerReceiver(this, purchaseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            getWindow().setBackgroundDrawable(null);

            // Created before setClickListeners, so the pay click always has a helper to send the
            // purchase request to.
            billingClient = new BillingHelper(this, this);
            initViews();
            setClickListeners();

        } catch (Exception e) {
            finish();
        } catch (OutOfMemoryError e) {
            finish();
        }
    }

    /**
     * Releases the billing helper and drops the spans built in onResume, including the click span
     * that refers to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            billingClient.destroy();
            billingClient = null;
        }
        if (detailSpannable != null) {
            detailSpannable.clearSpans();
            detailSpannable = null;
        }
    }

    /**
     * Back closes the screen with the same exit animation as the close button and consumes the
     * event. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        overridePendingTransition(0, R.anim.activity_out);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the detail text on every resume, making the link part clickable, grey and
     * underlined. The link opens PrimeDetailActivity with is_prime_detail set to prime, which
     * selects the subscription page there. If the link text is missing, indexOf gives -1, setSpan
     * throws, and the catch leaves the view unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            String linkText = getResources().getString(R.string.prime_detail_link);
            String detailText = getResources().getString(R.string.prime_detail_text);

            detailSpannable = new SpannableStringBuilder(detailText);
            // Example: a detail text of "Read terms" with the link text "terms" gives a span from
            // 5 to 10.
            int startByte = detailText.indexOf(linkText);
            int endByte = startByte + linkText.length();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent serverIntent = new Intent(PrimeActivity.this, PrimeDetailActivity.class);
                    serverIntent.putExtra("is_prime_detail", "prime");
                    startActivity(serverIntent);
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            };
            detailSpannable.setSpan(clickableSpan, startByte, endByte, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            detailSpannable.setSpan(new ForegroundColorSpan(0xFF9B9B9B), startByte, endByte, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            detailSpannable.setSpan(new UnderlineSpan(), startByte, endByte, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            primeDetailText.setMovementMethod(LinkMovementMethod.getInstance());
            primeDetailText.setText(detailSpannable);
            primeDetailText.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * a passes R.id.banner_image and the item, cast to Integer, to the holder. The cast always
     * succeeds here because bannerImages holds only drawable ids. c returns banner_adapter_item as
     * the item layout for every view type.
     */
    public class PrimeBannerAdapter extends BaseBannerAdapter {
        @Override
        public void a(BaseViewHolder holderView, Object imageResId, int itemPosition, int pageSize) {
            holderView.a(R.id.banner_image, (Integer) imageResId);
        }

        @Override
        public int c(int viewType) {
            return R.layout.banner_adapter_item;
        }
    }
}
