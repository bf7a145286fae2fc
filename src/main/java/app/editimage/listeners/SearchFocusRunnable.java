/*
 * Makes the sticker store's search field focusable, both generally and in touch mode, when run; it
 * does not request focus itself.
 */
package app.editimage.listeners;

import com.brinelin.imageeditlibrary.editimage.StickerStoreActivity;

public class SearchFocusRunnable implements Runnable {
    private final StickerStoreActivity activity;

    public SearchFocusRunnable(StickerStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.searchEditText.setFocusable(true);
        activity.searchEditText.setFocusableInTouchMode(true);
    }
}
