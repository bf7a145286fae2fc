/*
 * Mutable image state shared by the decode and segmentation tasks and their listeners.
 */
package app.scenes.model;

import android.graphics.Bitmap;

public class ImageState {
    public float width;
    public float height;
    public String path;
    public Bitmap bitmap;
    public Bitmap resultBitmap;
    public int rotation;
}
