/*
 * Watches the sticker store's search text and sets the activity's clear button to visible on every
 * change, whether the text is empty or not. Only onTextChanged acts; the before and after
 * callbacks are empty.
 */
package app.editimage.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.StickerStoreActivity;

public class SearchTextWatcher implements TextWatcher {
    /**
     * The store activity that owns the clear button.
     */
    private final StickerStoreActivity activity;

    public SearchTextWatcher(StickerStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
