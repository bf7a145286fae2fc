/*
 * Sizes the sticker view and sticker content layout to the main image's displayed bitmap
 * rectangle, and passes that rectangle to the puzzle view as its clip rect. Nothing happens when
 * the rectangle is null, and any exception is ignored, for example a cast failure when a view's
 * layout params are not FrameLayout params.
 */
package app.editimage.listeners;

import android.graphics.RectF;
import android.widget.FrameLayout;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.bramerel.clipboard.ClipboardFrameView;

public class ResizeLayoutRunnable implements Runnable {
    private final EditImageActivity.LoadImageTask host;

    public ResizeLayoutRunnable(EditImageActivity.LoadImageTask loadTask) {
        this.host = loadTask;
    }

    @Override
    public void run() {
        try {
            RectF bitmapRect = host.activity.mainImage.getBitmapRect();
            if (bitmapRect != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) host.activity.stickerView.getLayoutParams();
                // The float sizes are cut to int by the cast, so a width of 300.7 becomes 300.
                params.width = (int) bitmapRect.width();
                params.height = (int) bitmapRect.height();
                host.activity.stickerView.setLayoutParams(params);

                FrameLayout.LayoutParams stickerParams = (FrameLayout.LayoutParams) host.activity.stickerContentLayout.getLayoutParams();
                stickerParams.width = (int) bitmapRect.width();
                stickerParams.height = (int) bitmapRect.height();
                host.activity.stickerContentLayout.setLayoutParams(stickerParams);

                ClipboardFrameView clippingOverlay = host.activity.puzzleView;
                if (clippingOverlay != null) {
                    clippingOverlay.setClipRectF(bitmapRect);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
