/*
 * Checks the Prime purchase screens under Robolectric, where billing is unavailable. PrimeActivity
 * must keep its default price, answer a purchase tap with a toast, hide its loading view and leave
 * is_remove_ad unset. PrimeDetailActivity must load the subscription terms page into its WebView.
 */
package com.camera.function.main.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.s.camera.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PrimeActivityTest {

    @Test
    public void purchaseFailsAndShowsItsMessageForAnUnpaidUser() {
        // As the home screen's prime button sends it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrimeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PrimeActivity activity = Robolectric.buildActivity(PrimeActivity.class, intent).setup().get();
        // Drains what setup posted, including the failed price query, before the price label is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The price query failed, so the code's default price stays.
        assertEquals("$9.9", ((TextView) activity.findViewById(R.id.pay_text2)).getText().toString());

        activity.findViewById(R.id.pay_layout).performClick();
        // One second of looper time lets the purchase attempt fail and post its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // The latest toast's view is a TextView that carries the failure message.
        TextView message = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Billing is not available in your device", message.getText().toString());
        // The loading view is hidden again once the purchase has failed.
        assertEquals(View.GONE, activity.findViewById(R.id.prime_loading).getVisibility());
        // A failed purchase must not grant the ad-free flag.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false));
    }

    @Test
    public void detailPageShowsTheSubscriptionTerms() {
        // As the Prime screen's link sends it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrimeDetailActivity.class).putExtra("is_prime_detail", "prime");
        PrimeDetailActivity activity = Robolectric.buildActivity(PrimeDetailActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // Only the page name is checked, so any host or folder before it passes.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/subcription.html"));
    }
}
