/*
 * Selects a built-in sticker tab. It highlights the position in the adapter, notifies the tab
 * listener with no folder path, marks the click as not coming from the download tab, and stores
 * the position under sticker_tab_click_index. Any exception is swallowed.
 */
package app.camera.preview.callbacks;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.StickerTabAdapter;

/**
 * Click listener for sticker tab item in the horizontal RecyclerView.
 */
public class StickerTabClickListener implements View.OnClickListener {

    public final StickerTabAdapter adapter;
    public final int position;
    public final StickerTabAdapter.TabViewHolder holder;

    public StickerTabClickListener(StickerTabAdapter adapter, int position, StickerTabAdapter.TabViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            adapter.selectedIndex = position;
            adapter.notifyDataSetChanged();

            if (adapter.listener != null) {
                ((StickerTabSelectListener) adapter.listener).onTabSelected(holder.itemView, position, null);
            }

            // StickerDownloadClickListener sets this flag to true, and this tab resets it to
            // false.
            adapter.userClicked = false;
            SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(adapter.context);
            SharedPreferences.Editor editor = defaultSP.edit();
            editor.putInt("sticker_tab_click_index", position).apply();
        } catch (Exception e) {
            // ignore click error
        }
    }
}
