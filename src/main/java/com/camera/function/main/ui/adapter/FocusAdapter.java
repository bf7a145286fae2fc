/*
 * Hands OptionAdapter a fixed list of focus-mode values and forwards each value that reaches
 * onSelected to an optional OnItemClickListener. When no listener has been set, a selection goes
 * no further than OptionAdapter itself.
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;

import java.util.List;

/** The focus-mode values of the pro-mode panel. */
public class FocusAdapter extends OptionAdapter {

    public interface OnItemClickListener {
        void onItemClick(String value);
    }

    public OnItemClickListener listener;

    public FocusAdapter(Context context, List<String> items) {
        // This fixed value list is passed on its own, alongside the caller's items list.
        super(context, items, "focus_mode_auto", "focus_mode_infinity", "focus_mode_macro", "focus_mode_locked", "focus_mode_fixed", "focus_mode_edof", "focus_mode_continuous_picture", "focus_mode_continuous_video");
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelected(String value) {
        if (listener != null) {
            listener.onItemClick(value);
        }
    }
}
