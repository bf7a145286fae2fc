/*
 * Clears the sticker search: it hides the keyboard, empties the field, shows the full sticker
 * list, and hides both the search results and the clear button. A null search field makes the
 * click do nothing.
 */
package app.editimage.listeners;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.StickerStoreActivity;

import app.base.util.KeyboardUtils;

public class StickerSearchClearListener implements View.OnClickListener {
    private final StickerStoreActivity activity;

    public StickerSearchClearListener(StickerStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.searchEditText == null) {
            return;
        }

        KeyboardUtils.hideKeyboard(activity);
        activity.searchEditText.setText("");

        activity.stickerListView.setVisibility(View.VISIBLE);
        activity.searchResultView.setVisibility(View.GONE);
        activity.clearButton.setVisibility(View.GONE);
    }
}
