/*
 * Gives sticker adapter items of view type 0 a span of 5 grid columns and all other items a span
 * of 1, so type-0 items fill a whole row in a 5-column grid.
 */
package app.editimage.listeners;

import androidx.recyclerview.widget.GridLayoutManager;

import com.brinelin.imageeditlibrary.editimage.StickerStoreActivity;

public class StickerSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final StickerStoreActivity activity;

    public StickerSpanSizeLookup(StickerStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        if (activity.stickerAdapter.getItemViewType(position) == 0) {
            return 5;
        }
        return 1;
    }
}
