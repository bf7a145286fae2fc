/*
 * Hands OptionAdapter a fixed list of scene values and forwards each value that reaches onSelected
 * to an optional OnItemClickListener. When no listener has been set, a selection goes no further
 * than OptionAdapter itself.
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;

import java.util.List;

/** The scene values of the pro-mode panel. */
public class SceneAdapter extends OptionAdapter {

    public interface OnItemClickListener {
        void onItemClick(String value);
    }

    public OnItemClickListener listener;

    public SceneAdapter(Context context, List<String> items) {
        // This fixed value list is passed on its own, alongside the caller's items list.
        super(context, items, "auto", "action", "portrait", "landscape", "night", "night-portrait", "theatre", "beach", "snow", "sunset", "steadyphoto", "fireworks", "sports", "party", "candlelight", "barcode", "hdr");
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
