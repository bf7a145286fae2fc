/*
 * Plain holder of the gesture limits read by GestureController; its two getters turn the raw
 * scales into a usable zoom range.
 */
package com.jalrevik.gesture;

/**
 * What a GestureFrameLayout lets the user do. A minScale of zero or less means the fitted size
 * (zoom 1). setOffset gives how far, in pixels, the content may be moved past the view's edges;
 * setScale gives the zoom a double tap goes to.
 */
public class Settings {
    public float maxScale = 2f;
    public float minScale = 1f;
    public boolean canMove = true;
    public boolean canZoom = true;
    public boolean canRotate = false;
    public float offsetX;
    public float offsetY;
    public float doubleTapScale = 2f;

    public Settings setOffset(float x, float y) {
        // Negative offsets become zero.
        offsetX = Math.max(0f, x);
        offsetY = Math.max(0f, y);
        return this;
    }

    public Settings setScale(float scale) {
        doubleTapScale = scale;
        return this;
    }

    /** The smallest zoom allowed. */
    public float getMinZoom() {
        // Example: a minScale of −1 or 0 gives 1.
        return minScale <= 0f ? 1f : minScale;
    }

    /** The largest zoom allowed; never below the smallest. */
    public float getMaxZoom() {
        // A maxScale of 0.5 with the minimum at 1 gives 1, so the clamp in zoomBy never sees a
        // maximum below the minimum.
        return Math.max(getMinZoom(), maxScale);
    }
}
