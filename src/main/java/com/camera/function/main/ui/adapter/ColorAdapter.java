/*
 * Hands OptionAdapter a fixed list of colour-effect values and forwards each value that reaches
 * onSelected to an optional ColorSelectListener. With no listener set, a selection triggers
 * nothing beyond what OptionAdapter itself does.
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;

import java.util.List;

/** The colour-effect values of the pro-mode panel. */
public class ColorAdapter extends OptionAdapter {

    public interface ColorSelectListener {
        void onItemClick(String value);
    }

    public ColorSelectListener listener;

    public ColorAdapter(Context context, List<String> items) {
        // These values are passed as constructor arguments, separate from the items list the
        // caller supplies.
        super(context, items, "none", "mono", "negative", "solarize", "sepia", "posterize", "whiteboard", "blackboard", "aqua");
    }

    public void setOnItemClickListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelected(String value) {
        if (listener != null) {
            listener.onItemClick(value);
        }
    }
}
