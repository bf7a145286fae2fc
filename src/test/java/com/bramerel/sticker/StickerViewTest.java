/*
 * Robolectric tests lay out a StickerView at 400x400 and send it synthetic touch events. They
 * check that stickers move, are drawn where they moved, respond to corner icons, keep their size
 * when replaced, and that a pinch is not reported as a blank-area click. Stickers are added with
 * POSITION_CENTER, which scales a 100 px sticker to 200 px and places it at 100..300 on each axis.
 * The coordinates used in the tests below depend on that placement.
 */
package com.bramerel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import app.clipboard.ui.StickerDrawable;
import app.sticker.icon.DeleteEvent;
import app.sticker.icon.DrawableSticker;
import app.sticker.icon.FlipEvent;
import app.sticker.icon.Sticker;
import app.sticker.icon.StickerIcon;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    private StickerView laidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerView view = new StickerView(activity);
        // An exact measure and layout give the view the size it needs to place stickers.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return view;
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event with no meta state, recycled once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private static DrawableSticker redSquare() {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return new DrawableSticker(new BitmapDrawable(null, b));
    }

    @Test
    public void dragMovesTheTouchedStickerAndItIsDrawnThere() {
        StickerView view = laidOut();
        DrawableSticker sticker = redSquare();
        view.addStickerImmediately(sticker, StickerView.POSITION_CENTER);
        // 100 px scaled to half of 400 = 200 px, centred: 100..300
        assertEquals(100f, sticker.getMappedBound().left, 0.5f);
        // Pressing at the centre selects the sticker; moving by (50, 30) shifts its bounds to
        // 150..350 and 130..330.
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 250, 230);
        touch(view, MotionEvent.ACTION_UP, 250, 230);
        assertEquals(150f, sticker.getMappedBound().left, 0.5f);
        assertEquals(130f, sticker.getMappedBound().top, 0.5f);

        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        // (340, 320) now falls inside the red sticker, and (120, 120) is left fully transparent.
        assertEquals(Color.RED, out.getPixel(340, 320));
        assertEquals(0, out.getPixel(120, 120));
    }

    @Test
    public void cornerIconsFlipAndDeleteTheCurrentSticker() {
        StickerView view = laidOut();
        // The icons sit on the sticker's corners: delete at the top-left (100, 100) and flip at
        // the bottom-right (300, 300).
        StickerIcon delete = new StickerIcon(new ColorDrawable(Color.BLACK), StickerIcon.LEFT_TOP);
        delete.iconEvent = new DeleteEvent();
        StickerIcon flip = new StickerIcon(new ColorDrawable(Color.BLACK), StickerIcon.RIGHT_BOTTOM);
        flip.iconEvent = new FlipEvent();
        view.setIcons(Arrays.asList(delete, flip));
        view.setShowIcons(true);
        Sticker sticker = redSquare();
        view.addStickerImmediately(sticker, StickerView.POSITION_CENTER);

        touch(view, MotionEvent.ACTION_DOWN, 300, 300);
        touch(view, MotionEvent.ACTION_UP, 300, 300);
        assertTrue(sticker.isFlippedHorizontally);
        // Flipping leaves the position unchanged, with left still at 100.
        assertEquals(100f, sticker.getMappedBound().left, 0.5f);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(0, view.getStickerCount());
        // Deleting the only sticker also clears the current sticker.
        assertNull(view.getCurrentSticker());
    }

    @Test
    public void replaceStickerKeepsTheOnScreenSizeOfTheOldOne() {
        StickerView view = laidOut();
        StickerDrawable small = new StickerDrawable();
        Bitmap b = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        small.setBitmap(b);
        view.addStickerImmediately(new DrawableSticker(small), StickerView.POSITION_CENTER);
        float oldWidth = view.getCurrentSticker().getMappedBound().width();

        StickerDrawable big = new StickerDrawable();
        Bitmap b2 = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b2.eraseColor(Color.BLUE);
        big.setBitmap(b2);
        // The big bitmap is twice the size of the small one, so a ratio of 100/200 keeps the
        // mapped width the same.
        assertTrue(view.replaceSticker(new DrawableSticker(big), 100f / 200f));
        assertEquals(oldWidth, view.getCurrentSticker().getMappedBound().width(), 0.5f);
        assertEquals(1, view.getStickerCount());
        // The current sticker must be the new drawable, not the old one resized.
        assertFalse(small == view.getCurrentSticker().getDrawable());
    }

    @Test
    public void liftingBothFingersAfterAPinchIsNoBlankAreaClick() {
        StickerView view = laidOut();
        view.addStickerImmediately(redSquare(), StickerView.POSITION_CENTER);
        boolean[] blank = {false};
        // The proxy listener records only whether onBlankAreaClicked was ever called.
        view.stickerListener = (StickerView.StickerListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{StickerView.StickerListener.class},
                (proxy, method, args) -> blank[0] |= method.getName().equals("onBlankAreaClicked"));
        // The first finger lands at (150, 150), inside the sticker's 100..300 bounds.
        touch(view, MotionEvent.ACTION_DOWN, 150, 150);
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = at[0].y = 150;
        at[1].x = at[1].y = 250;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP}) {
            // Pointer index 1 goes down and up at (250, 250), making a two-finger gesture before
            // the first finger lifts.
            MotionEvent e = MotionEvent.obtain(t, t, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        touch(view, MotionEvent.ACTION_UP, 150, 150);
        assertFalse(blank[0]);
    }
}
