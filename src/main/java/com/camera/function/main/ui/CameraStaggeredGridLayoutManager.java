/*
 * Passes the span count and orientation straight to StaggeredGridLayoutManager and changes nothing
 * else.
 */
package com.camera.function.main.ui;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** The grid of the camera's sticker, effect and "more" panels. */
public class CameraStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public CameraStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
