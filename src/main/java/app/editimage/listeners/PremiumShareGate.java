/*
 * Handles an ad result from the editor by showing an ad at the given placement. It acts only when
 * neither the remove-ad nor the prime-month preference is set and the edit activity is marked
 * dirty.
 */
package app.editimage.listeners;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

import app.common.util.AppVariant;
import app.base.common.util.AdLoader;

public class PremiumShareGate implements AdLoader.Callback {
    private final EditImageActivity editActivity;
    private final Activity hostActivity;

    public PremiumShareGate(EditImageActivity editActivity, Activity hostActivity) {
        this.editActivity = editActivity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onAdResult(String placement) {
        boolean removeAd = PreferenceManager.getDefaultSharedPreferences(editActivity).getBoolean("is_remove_ad", false);
        boolean isPrimeMonth = PreferenceManager.getDefaultSharedPreferences(editActivity).getBoolean("is_prime_month", false);
        if (!removeAd && !isPrimeMonth && editActivity.isDirty) {
            // Share preparation runs on the host activity before the ad is requested, not on the
            // editor.
            AppVariant.prepareShare(hostActivity);
            editActivity.asyncHelper.showAd(hostActivity, placement);
        }
    }
}
