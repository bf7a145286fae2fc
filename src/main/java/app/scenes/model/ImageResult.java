/*
 * Bundles a loaded scene's source and result bitmaps, its region, its decode options and a status
 * code.
 */
package app.scenes.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageResult {
    public Bitmap bitmap;
    public Bitmap resultBitmap;
    public BitmapFactory.Options options;
    public Region2 region;
    public int status;
    public int index;

    public ImageResult(Bitmap bitmap, Bitmap resultBitmap, Region2 region, BitmapFactory.Options options, int status) {
        this.bitmap = bitmap;
        this.resultBitmap = resultBitmap;
        this.region = region;
        this.options = options;
        this.status = status;
        // index starts equal to status. isComplete ignores both and checks only that the two
        // bitmaps, the region and the options are non-null.
        this.index = status;
    }

    public boolean isComplete() {
        return this.bitmap != null && this.resultBitmap != null && region != null && options != null;
    }

}
