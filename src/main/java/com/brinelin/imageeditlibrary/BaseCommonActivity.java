/*
 * Holds the editing screens' shared state as public fields that subclasses and helpers read and
 * write directly. changeMainBitmap only swaps the reference. It updates no view and does nothing
 * with the previous bitmap.
 */
package com.brinelin.imageeditlibrary;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.base.common.imagezoom.ImageViewTouch;
import com.bramerel.sticker.StickerView;

/**
 * Base of the editing screens: the image view, its bitmap, the current tool mode and the pager
 * of tool panels, the sticker layer and the message of the loading dialog.
 */
public class BaseCommonActivity extends AppCompatActivity {
    public int mode;
    public ViewPager viewPager;
    public ImageViewTouch mainImage;
    public Bitmap mainBitmap;
    public StickerView stickerView;
    public String loadingMessage;

    /** Makes bitmap the image being edited; the editing screens show it. */
    public void changeMainBitmap(Bitmap bitmap) {
        mainBitmap = bitmap;
    }
}
