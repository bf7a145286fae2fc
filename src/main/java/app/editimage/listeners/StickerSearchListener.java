/*
 * Runs a sticker search when the keyboard's search action fires. It trims and lowercases the
 * query, collects the name and path of each searchIndex entry containing it, builds one selected
 * flag per match from the store's stickers, and swaps the list view for the result view. Other
 * editor actions return false; every search action is consumed.
 */
package app.editimage.listeners;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelin.imageeditlibrary.editimage.StickerStoreActivity;
import com.brinelin.imageeditlibrary.editimage.model.StickerBean;

import app.base.util.KeyboardUtils;
import app.common.util.toast.ToastUtils;

import java.util.ArrayList;

public class StickerSearchListener implements TextView.OnEditorActionListener {
    private final StickerStoreActivity activity;

    public StickerSearchListener(StickerStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }

        KeyboardUtils.hideKeyboard(activity);
        // The keyboard is hidden before this check, so it closes even when the field is missing.
        if (activity.searchEditText == null) {
            return true;
        }

        String query = activity.searchEditText.getText().toString().trim().toLowerCase();
        if (TextUtils.isEmpty(query)) {
            ToastUtils.makeToast(activity, "Please enter search content", Toast.LENGTH_SHORT).show();
            return true;
        }

        activity.matchedNames.clear();
        activity.matchedPaths.clear();

        for (int i = 0; i < activity.searchIndex.size(); i++) {
            // The match runs on the whole raw entry, so the query can hit the name, the path or
            // the text after the dash.
            if (activity.searchIndex.get(i).contains(query)) {
                String tagString = activity.searchIndex.get(i).trim();
                // Each entry has the form name*path-rest. For "cat*cute/cat1-kitty", name is "cat"
                // and path is "cute/cat1". An entry lacking '*' or '-' throws here, and nothing in
                // this method catches it.
                String name = tagString.substring(0, tagString.indexOf("*"));
                String path = tagString.substring(tagString.indexOf("*") + 1, tagString.indexOf("-"));

                activity.matchedNames.add(name);
                activity.matchedPaths.add(path);
            }
        }

        if (activity.matchedNames.size() > 0) {
            ArrayList<StickerBean> allStickers = activity.stickerBeans;
            ArrayList<String> names = activity.matchedNames;
            ArrayList<Boolean> selectedList = new ArrayList<>();
            selectedList.clear();

            try {
                for (int i = 0; i < names.size(); i++) {
                    for (int j = 0; j < allStickers.size(); j++) {
                        // Only stickers of type 1 are compared. The first one whose name contains
                        // the match's name adds true if its selected value is 1, otherwise false,
                        // and the scan stops there.
                        if (allStickers.get(j).type != 1) {
                            continue;
                        }
                        if (allStickers.get(j).name.contains(names.get(i))) {
                            if (allStickers.get(j).selected == 1) {
                                selectedList.add(true);
                            } else {
                                selectedList.add(false);
                            }
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }

            // A match with no such sticker adds no flag, so selectedFlags can be shorter than
            // matchedNames.
            activity.selectedFlags = selectedList;

            activity.stickerListView.setVisibility(View.GONE);
            activity.searchResultView.setVisibility(View.VISIBLE);
            activity.searchAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.makeToast(activity, "Sorry, we couldn't find any stickers", Toast.LENGTH_SHORT).show();
        }

        return true;
    }
}
