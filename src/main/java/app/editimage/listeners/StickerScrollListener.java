/*
 * Hides the soft keyboard on the sticker store when the keyboard is showing and the list scrolls
 * toward its end by more than 5 pixels in one callback. Upward or smaller scrolls leave it alone,
 * and the super call runs first.
 */
package app.editimage.listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.editimage.StickerStoreActivity;

import app.base.util.KeyboardUtils;

public class StickerScrollListener extends RecyclerView.OnScrollListener {
    private final StickerStoreActivity activity;

    public StickerScrollListener(StickerStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 5 && KeyboardUtils.isKeyboardShowing(activity)) {
            KeyboardUtils.hideKeyboard(activity);
        }
    }
}
