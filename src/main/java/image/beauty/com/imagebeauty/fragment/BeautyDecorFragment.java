/*
 * Shows a row of item buttons. A tap calls addItem, which announces the item by broadcast, draws
 * its sticker with sticker() and adds one ScaleRotateView per spot to the host's decorLayout.
 * addItem reads decorImage's bitmap rect, which enter() fills by loading the main bitmap; enter()
 * also shows the decor layers and hooks the alpha slider. exit() removes every shape and restores
 * the main image. Face points arrive through setFaceInfos, which also passes them on to the open
 * tool. All state lives in the host's shared views, reached through activity.
 */
package image.beauty.com.imagebeauty.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.shapeview.ScaleRotateView;
import com.s.camera.v2.R;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.points.BlushKeyPoint;
import module.beauty.face.callback.FaceDetectCallback;
import module.beauty.face.callback.model.FacePoint;

import java.util.ArrayList;

/**
 * Decor: stickers drawn for each item (eyelash, eye shadow, contacts, eyebrow, blush on the face;
 * abs, pecs, arm on the body) are laid on the face points (both eyes, both brows, both cheeks),
 * or in the middle of the picture when no face was found. Each is a shape the user can move,
 * turn, mirror and delete; the alpha slider fades the chosen one.
 */
public class BeautyDecorFragment extends BeautyToolFragment {
    /**
     * A name's index is the item number used everywhere else. Items 0–4 can be placed on face
     * points, while items 5–7 are always centred.
     */
    public static final int[] NAMES = {R.string.beauty_eye_lash, R.string.beauty_eye_shadow, R.string.beauty_contacts,
            R.string.beauty_eye_brow, R.string.beauty_blush, R.string.beauty_abs, R.string.beauty_pecs, R.string.beauty_arm};
    /**
     * Face placement needs hasFace and faceInfos to both be set, and faceInfos must also pass
     * BlushKeyPoint.isComplete.
     */
    public boolean hasFace;
    public ArrayList<FacePoint> faceInfos;

    /** Hands a detection's face points to the decor page (and to the tool that is open). */
    public static class DecorFragmentCallback implements FaceDetectCallback {
        public final BeautyDecorFragment decorFragment;

        public DecorFragmentCallback(BeautyDecorFragment decorFragment) {
            this.decorFragment = decorFragment;
        }
    }

    public void setFaceInfos(ArrayList<FacePoint> faces) {
        // The points are stored even when no host is attached, so a later addItem can still use
        // them.
        faceInfos = faces;
        BeautyActivity a = activity;
        if (a == null) {
            return;
        }
        // In mode 2 the points go to lipFragment and in mode 11 to mainFragment. In any other mode
        // only this page keeps them.
        BeautyToolFragment open = a.currentMode == 2 ? a.lipFragment : a.currentMode == 11 ? a.mainFragment : null;
        if (open != null) {
            open.onFaces(faces);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        LinearLayout row = new LinearLayout(inflater.getContext());
        for (int i = 0; i < NAMES.length; i++) {
            // A final copy of i is needed so each listener keeps its own item number.
            final int item = i;
            TextView text = new TextView(inflater.getContext());
            text.setText(NAMES[i]);
            text.setTextColor(Color.WHITE);
            text.setPadding(24, 24, 24, 24);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addItem(item);
                }
            });
            row.addView(text);
        }
        scroll.addView(row);
        return scroll;
    }

    @Override
    public void enter() {
        BeautyActivity a = activity;
        // The picture is hidden and the decor image shows the same bitmap, so the stickers are
        // laid over a copy the user can't tell from it.
        a.mainImage.setVisibility(View.GONE);
        a.stickerGestureLayout.setVisibility(View.VISIBLE);
        a.decorLayout.setVisibility(View.VISIBLE);
        a.decorImage.setImageBitmap(a.mainBitmap);
        a.decorSeekbarLayout.setVisibility(View.VISIBLE);
        a.decorAlphaSeekBar.setMax(255);
        // The slider starts fully opaque at every entry, whatever the previous sticker was set to.
        a.decorAlphaSeekBar.setProgress(255);
        a.decorAlphaSeekBar.setOnSeekBarChangeListener(new OnRelease() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only the front shape fades, so moving the slider never changes stickers placed
                // earlier.
                ScaleRotateView front = frontShape();
                if (front != null) {
                    front.setDrawableAlpha(progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    ScaleRotateView frontShape() {
        FrameLayout layout = activity.decorLayout;
        // The last child is drawn on top and is the one added most recently. getChildAt returns
        // null on an empty layout, and a last child of another type also gives null.
        View last = layout.getChildAt(layout.getChildCount() - 1);
        return last instanceof ScaleRotateView ? (ScaleRotateView) last : null;
    }

    /** Lays the item's stickers on their places; returns how many. */
    public int addItem(int item) {
        BeautyActivity a = activity;
        // setPackage limits the broadcast to this app's own receivers. The extra carries the
        // item's display name.
        Intent intent = new Intent("fragment_name");
        intent.putExtra("fragment_name", getString(NAMES[item]));
        intent.setPackage(a.getPackageName());
        a.sendBroadcast(intent);
        RectF decor = a.decorImage.getBitmapRect();
        // The ratio of shown width to bitmap width converts bitmap pixels to view pixels. Example:
        // a bitmap 1080 wide shown 540 wide gives 0.5.
        float scale = decor.width() / a.mainBitmap.getWidth();
        ArrayList<PointF> places = new ArrayList<>();
        float size;
        // If any condition fails, including body items 5–7, the item gets a single sticker in the
        // middle of the picture.
        boolean face = item < 5 && hasFace && BlushKeyPoint.isComplete(faceInfos);
        if (face) {
            // Eyebrows use both brow parts and blush uses two points of the face outline. Every
            // other face item uses both eyes, so each face item gets two stickers.
            int[] parts = item == 3 ? new int[]{BlushKeyPoint.LEFT_BROW, BlushKeyPoint.RIGHT_BROW}
                    : item == 4 ? new int[]{BlushKeyPoint.FACE + 27, BlushKeyPoint.FACE + 9}
                    : new int[]{BlushKeyPoint.LEFT_EYE, BlushKeyPoint.RIGHT_EYE};
            int count = item == 3 ? BlushKeyPoint.BROW_COUNT : item == 4 ? 1 : BlushKeyPoint.EYE_COUNT;
            // The left eye's radius sets the sticker size for every face item, brows and blush
            // included.
            float eye = BlushKeyPoint.radius(faceInfos, BlushKeyPoint.LEFT_EYE, BlushKeyPoint.EYE_COUNT, shownRect(), a.mainBitmap) * scale;
            for (int part : parts) {
                PointF p = BlushKeyPoint.center(faceInfos, part, count, shownRect(), a.mainBitmap);
                if (item == 4) {
                    // cheek: a third of the way from the oval's side to the nose
                    PointF nose = BlushKeyPoint.center(faceInfos, BlushKeyPoint.NOSE_BOTTOM, 3, shownRect(), a.mainBitmap);
                    // Example: an outline point at (100,200) and a nose at (160,240) give
                    // (120,220), a third of the way across in x and halfway in y.
                    p = new PointF(p.x + (nose.x - p.x) / 3f, (p.y + nose.y) / 2f);
                }
                // The point is scaled from bitmap pixels and offset to the shown image's top-left
                // corner in the layout.
                places.add(new PointF(decor.left + p.x * scale, decor.top + p.y * scale));
            }
            // Contacts get 1.2 eye radii and the other items 2.6, with 8 px as the smallest size.
            // Example: a shown eye radius of 5 gives 13 for eyelash and the 8 px minimum for
            // contacts (6 < 8).
            size = Math.max(8f, eye * (item == 2 ? 1.2f : 2.6f));
        } else {
            places.add(new PointF(decor.centerX(), decor.centerY()));
            // Without a face the sticker is a third of the shown width, but never under 16 px.
            // Example: a shown width of 900 gives 300.
            size = Math.max(16f, decor.width() / 3f);
        }
        for (PointF place : places) {
            // Each place draws its own bitmap, so the two stickers of a pair are separate views
            // that can be edited apart.
            Bitmap sticker = sticker(item, Math.round(size));
            ScaleRotateView shape = new ScaleRotateView(a, new BitmapDrawable(getResources(), sticker));
            int half = sticker.getWidth();
            // The view is a square twice the sticker's width, and the margins put its centre on
            // the place. Example: a 60 px sticker at (300,400) gives a 120×120 view at (240,340).
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(2 * half, 2 * half);
            params.leftMargin = Math.round(place.x) - half;
            params.topMargin = Math.round(place.y) - half;
            a.decorLayout.addView(shape, params);
        }
        // Once a sticker is on the picture the commit button is shown.
        a.commitButton.setVisibility(View.VISIBLE);
        return places.size();
    }

    /** The item's sticker, size pixels wide, drawn on a transparent bitmap. */
    public static Bitmap sticker(int item, int size) {
        // Eyelash and eyebrow stickers are a third as tall as wide, never under 4 px. Example:
        // size 90 gives a height of 30, and size 9 gives 4.
        int height = item == 3 || item == 0 ? Math.max(4, size / 3) : size;
        Bitmap bitmap = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float cx = size / 2f, cy = height / 2f;
        switch (item) {
            case 0: // eyelash: strokes along an arc
                paint.setColor(0xFF101010);
                paint.setStrokeWidth(Math.max(1f, size / 40f));
                // Nine strokes run from 10% to 90% of the width.
                for (int i = 0; i <= 8; i++) {
                    float x = size * (0.1f + 0.8f * i / 8f);
                    // Each stroke leans outward by a fifth of its distance from the centre.
                    // Example: at size 100 the stroke at x = 10 reaches x = 2 at the top.
                    canvas.drawLine(x, height * 0.9f, x + (x - cx) * 0.2f, height * 0.1f, paint);
                }
                break;
            case 1: // eye shadow: a soft coloured oval
            case 4: // blush
                int color = item == 1 ? 0xA07E57C2 : 0x90F06292;
                // The gradient fades from the colour at the centre to the same RGB with the alpha
                // cleared, so the edge of the oval blends out.
                paint.setShader(new RadialGradient(cx, cy, size / 2f, color, color & 0x00FFFFFF, Shader.TileMode.CLAMP));
                canvas.drawOval(new RectF(0, 0, size, height), paint);
                break;
            case 2: // contacts: a coloured iris ring
                paint.setStyle(Paint.Style.STROKE);
                // The ring's stroke width is a fifth of the size, drawn on a circle of radius 0.35
                // × size.
                paint.setStrokeWidth(size / 5f);
                paint.setColor(0x904FC3F7);
                canvas.drawCircle(cx, cy, size * 0.35f, paint);
                break;
            case 3: // eyebrow: a thick arc
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(height / 3f);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(0xC03E2723);
                // The oval is taller than the bitmap and sweeps from 200° to 340°, so only its
                // upper curve is drawn and appears as the brow arch.
                canvas.drawArc(new RectF(size * 0.05f, height * 0.3f, size * 0.95f, height * 1.8f), 200, 140, false, paint);
                break;
            default: // abs, pecs, arm: shaded muscle shapes
                paint.setColor(0x40000000);
                // Abs get 3 rows of 2, pecs 1 row of 2, and arm a single shape. Every other item
                // number not caught above falls here as well. Example: abs at size 300 gives cells
                // of 150×100.
                int rows = item == 5 ? 3 : 1, cols = item == 7 ? 1 : 2;
                for (int r = 0; r < rows; r++) {
                    for (int c = 0; c < cols; c++) {
                        float w = size / (float) cols, h = height / (float) rows;
                        // Each shape is inset by 10% of its cell on every side, leaving gaps
                        // between the shapes.
                        canvas.drawRoundRect(new RectF(c * w + w * 0.1f, r * h + h * 0.1f, (c + 1) * w - w * 0.1f, (r + 1) * h - h * 0.1f),
                                w * 0.3f, h * 0.3f, paint);
                    }
                }
                break;
        }
        return bitmap;
    }

    /** Leaves: the stickers are removed and the picture shows again. */
    public void exit() {
        BeautyActivity a = activity;
        // Removing from the end keeps the indices of children not yet visited stable. Views that
        // aren't shapes stay in the layout.
        for (int i = a.decorLayout.getChildCount() - 1; i >= 0; i--) {
            if (a.decorLayout.getChildAt(i) instanceof ScaleRotateView) {
                a.decorLayout.removeViewAt(i);
            }
        }
        // The visibility changes mirror enter(), so the main image is shown again and the decor
        // layers are hidden.
        a.decorLayout.setVisibility(View.GONE);
        a.stickerGestureLayout.setVisibility(View.GONE);
        a.decorSeekbarLayout.setVisibility(View.GONE);
        a.mainImage.setVisibility(View.VISIBLE);
    }
}
