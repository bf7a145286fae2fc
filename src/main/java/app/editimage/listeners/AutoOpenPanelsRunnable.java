/*
 * Runs the editor's automatic panel opening from an image load task, with each step driven by a
 * boolean in default shared preferences that reads false when absent. It clicks the main menu
 * fragment's filter, frame and effect buttons in that order, then opens the blur editor when the
 * home blur flag is set. Each step swallows its own exception, so a missing fragment or button
 * skips only that panel and the later ones still run.
 */
package app.editimage.listeners;

import android.preference.PreferenceManager;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.s.camera.v2.R;

public class AutoOpenPanelsRunnable implements Runnable {
    /**
     * The load task whose activity supplies both the preferences context and the main menu
     * fragment.
     */
    private final EditImageActivity.LoadImageTask host;

    public AutoOpenPanelsRunnable(EditImageActivity.LoadImageTask loadTask) {
        this.host = loadTask;
    }

    @Override
    public void run() {
        boolean sawFilter = PreferenceManager.getDefaultSharedPreferences(host.activity).getBoolean("edit_open_filter", false);
        if (sawFilter) {
            try {
                host.activity.mainMenuFragment.filterButton.performClick();
            } catch (Exception e) {
            }
        }

        boolean openFrame = PreferenceManager.getDefaultSharedPreferences(host.activity).getBoolean("edit_open_frame", false);
        if (openFrame) {
            try {
                host.activity.mainMenuFragment.frameButton.performClick();
            } catch (Exception e) {
            }
        }

        boolean openEffect = PreferenceManager.getDefaultSharedPreferences(host.activity).getBoolean("edit_open_effect", false);
        if (openEffect) {
            try {
                host.activity.mainMenuFragment.effectButton.performClick();
            } catch (Exception e) {
            }
        }

        // The home's blur card: its picked photo opens here and goes on to the blur screen, whose
        // result comes back into the editor as the menu's blur entry's does.
        boolean openBlur = PreferenceManager.getDefaultSharedPreferences(host.activity).getBoolean("from_homepage_blur", false);
        if (openBlur) {
            try {
                host.activity.mainMenuFragment.openEditor(R.string.homepage_blur);
            } catch (Exception e) {
            }
        }
    }
}
