/*
 * Lists the ISO choices and passes each pick to the listener; numbers are labelled as themselves
 * and "auto" as "Auto".
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;

import java.util.List;

/** The ISO values of the pro-mode panel. */
public class ISOAdapter extends OptionAdapter {

    public interface OnItemClickListener {
        void onItemClick(String value);
    }

    public OnItemClickListener listener;

    public ISOAdapter(Context context, List<String> items) {
        super(context, items, "auto", "100", "200", "400", "800", "1600", "3200");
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
