/*
 * Closes the sticker store on click by finishing the activity, then passes 0 for both animations
 * so it leaves without a transition.
 */
package app.editimage.listeners;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.StickerStoreActivity;

public class StickerStoreCloseListener implements View.OnClickListener {
    private final StickerStoreActivity activity;

    public StickerStoreCloseListener(StickerStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
