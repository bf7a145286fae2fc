package com.brinelin.imageeditlibrary;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.base.common.imagezoom.ImageViewTouch;

/**
 * Base of the editing screens: the image view, its bitmap, the current tool mode and the pager
 * of tool panels.
 */
public class BaseCommonActivity extends AppCompatActivity {
    public int mode;
    public ViewPager viewPager;
    public ImageViewTouch mainImage;
    public Bitmap mainBitmap;
}
