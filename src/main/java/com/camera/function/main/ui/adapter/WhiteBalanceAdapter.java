/*
 * Lists the white-balance presets and passes each pick to the WhiteBalanceCallback. Labels come
 * from OptionAdapter, so "cloudy-daylight" shows as "Cloudy daylight".
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;

import java.util.List;

/** The white-balance values of the pro-mode panel. */
public class WhiteBalanceAdapter extends OptionAdapter {

    public interface WhiteBalanceCallback {
        void onItemClick(String value);
    }

    public WhiteBalanceCallback listener;

    public WhiteBalanceAdapter(Context context, List<String> items) {
        super(context, items, "auto", "incandescent", "fluorescent", "warm-fluorescent", "daylight", "cloudy-daylight", "twilight", "shade");
    }

    public void setOnItemClickListener(WhiteBalanceCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelected(String value) {
        if (listener != null) {
            listener.onItemClick(value);
        }
    }
}
