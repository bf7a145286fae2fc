/*
 * Builds and shows a five-star rating dialog whose stars act at once: any rating change closes it.
 * Four or more stars first record the choice in the default preferences and open the app's own
 * store page. The dialog is returned already showing, so the caller can dismiss it.
 */
package shared.core.util.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.RatingBar;

import com.s.camera.v2.R;

import app.common.util.AppVariant;

/**
 * The star rating prompt. Four or five stars open the store page and are remembered
 * (had_goto_google_play_rate); fewer stars just close it.
 */
public class RatingPrompt {
    public static AlertDialog show(Activity activity, boolean cancelable) {
        RatingBar bar = new RatingBar(activity);
        bar.setNumStars(5);
        bar.setStepSize(1f);
        // A null listener on the later button means it only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setView(bar)
                .setCancelable(cancelable)
                .setNegativeButton(R.string.rate_later, null)
                .create();
        // The step size makes ratings whole stars, so 4 or more means four or five; fromUser is
        // not consulted.
        bar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (rating >= 4) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("had_goto_google_play_rate", true).apply();
                AppVariant.openMarket(activity, activity.getPackageName());
            }
            dialog.dismiss();
        });
        dialog.show();
        return dialog;
    }
}
