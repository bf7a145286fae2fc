/*
 * Behaves exactly like a LinearLayoutManager built from a context alone, which lays items out
 * vertically.
 */
package com.image.singleselector.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The viewer's card pager layout: one full-width card at a time. */
public class PhotoLinearLayoutManager extends LinearLayoutManager {
    public PhotoLinearLayoutManager(Context context) {
        super(context);
    }
}
