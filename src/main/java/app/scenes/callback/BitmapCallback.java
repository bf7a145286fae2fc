/*
 * Both methods are no-op defaults, so a subclass overrides only onDone or onBitmap as it needs.
 */
package app.scenes.callback;

import android.graphics.Bitmap;

public abstract class BitmapCallback {
    public void onDone(){

    }
    public void onBitmap(Bitmap scaledBitmap){}
}
