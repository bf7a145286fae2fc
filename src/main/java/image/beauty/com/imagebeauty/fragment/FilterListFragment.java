/*
 * Adapts the editor library's filter panel to the Beauty screen. When the panel has no editor of
 * its own, onAttach gives it a Host built from the screen's views. enter passes the current
 * picture to that host and prepares the preview. applyFilter and exit call the panel's own commit
 * gate and back-out. Committed results reach the screen through Host.changeMainBitmap, which
 * routes them into updateBitmap.
 */
package image.beauty.com.imagebeauty.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.base.common.imagezoom.ImageViewTouch;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

import image.beauty.com.imagebeauty.BeautyActivity;

/**
 * Filter page: the editor's filter panel and its premium gate on the Beauty screen's picture. The
 * panel works on its host editor (editActivity); here that host is an unattached {@link Host} that
 * shows on the Beauty screen's image and opacity bar and hands a commit to the Beauty screen.
 */
public class FilterListFragment extends com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment {
    /**
     * Must be set before the fragment attaches, because onAttach passes it to Host.
     */
    public BeautyActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An editActivity that is already set is kept; only a missing one is replaced.
        if (editActivity == null) {
            editActivity = new Host(activity);
        }
    }

    /** The tool opens on the screen's current picture. */
    public void enter() {
        // The host's picture is refreshed on every opening, so the preview starts from the latest
        // edit.
        editActivity.mainBitmap = activity.mainBitmap;
        prepareFilterPreview();
    }

    /** Commits through the panel's gate; true (premium refused) keeps the tool open. */
    public boolean applyFilter() {
        return resolveAdGate();
    }

    public void exit() {
        backToMain();
    }

    /** The editor fields the panel uses: the Beauty screen's views, detached stand-ins for the rest. */
    public static class Host extends EditImageActivity {
        /**
         * The host shares view instances with the Beauty screen, so the panel's changes to them
         * show on that screen directly.
         */
        public final BeautyActivity beauty;

        public Host(BeautyActivity beauty) {
            this.beauty = beauty;
            mainImage = beauty.mainImage;
            filterSeekbarLayout = beauty.filterSeekbarLayout;
            filterAlphaTouchLayout = beauty.filterAlphaTouchLayout;
            filterAlphaText = beauty.filterAlphaText;
            filterAlphaSeekBar = beauty.filterAlphaSeekBar;
            dialogContainer = beauty.workPlace;
            // Views that the Beauty screen has no counterpart for are created fresh and never
            // added to a layout, so the panel's writes to them show nowhere.
            compareImage = new ImageViewTouch(beauty, null);
            compareButton = new View(beauty);
            compareLayout = new View(beauty);
            filterNameLayout = new View(beauty);
            topBar = new LinearLayout(beauty);
            titleLabel = new TextView(beauty);
            viewPager = new ViewPager(beauty);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            viewPager.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        }

        @Override
        public void changeMainBitmap(Bitmap result) {
            beauty.updateBitmap(result);
            // Reads the screen's picture back after updateBitmap, so the host and the screen refer
            // to the same bitmap.
            mainBitmap = beauty.mainBitmap;
        }
    }
}
