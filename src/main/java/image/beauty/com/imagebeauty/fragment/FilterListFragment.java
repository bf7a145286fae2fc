package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import image.beauty.com.imagebeauty.points.BlushKeyPoint;

/**
 * Filter page: a colour-matrix filter is previewed on the main image and applied on commit.
 */
public class FilterListFragment extends BeautyToolFragment {
    public static final String[] NAMES = {"Original", "Warm", "Cool", "Mono", "Fade", "Vivid"};
    public Bitmap resultBitmap;
    public int selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        LinearLayout row = new LinearLayout(inflater.getContext());
        for (int i = 0; i < NAMES.length; i++) {
            final int position = i;
            TextView item = new TextView(inflater.getContext());
            item.setText(NAMES[i]);
            item.setTextColor(0xFFFFFFFF);
            item.setPadding(24, 24, 24, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    preview(position);
                }
            });
            row.addView(item);
        }
        scroll.addView(row);
        return scroll;
    }

    public static ColorMatrix matrix(int position) {
        ColorMatrix m = new ColorMatrix();
        switch (position) {
            case 1:
                m.setScale(1.1f, 1.0f, 0.85f, 1f);
                break;
            case 2:
                m.setScale(0.85f, 1.0f, 1.15f, 1f);
                break;
            case 3:
                m.setSaturation(0f);
                break;
            case 4:
                m.set(new float[]{0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0, 0.8f, 0, 40, 0, 0, 0, 1, 0});
                break;
            case 5:
                m.setSaturation(1.5f);
                break;
            default:
                break;
        }
        return m;
    }

    public void preview(int position) {
        if (activity.mainBitmap == null) {
            return;
        }
        selected = position;
        Bitmap result = Bitmap.createBitmap(activity.mainBitmap.getWidth(), activity.mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix(position)));
        new Canvas(result).drawBitmap(activity.mainBitmap, 0, 0, paint);
        BlushKeyPoint.recycleBitmap(resultBitmap);
        resultBitmap = result;
        showPreview(result);
    }

    /** Applies the previewed filter; true would keep the tool open (no filter here is held back). */
    public boolean applyFilter() {
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            return false;
        }
        activity.updateBitmap(resultBitmap);
        exit();
        return false;
    }

    @Override
    public void enter() {
        selected = 0;
    }

    public void exit() {
        BlushKeyPoint.recycleBitmap(resultBitmap);
        resultBitmap = null;
        activity.mainImage.setImageBitmap(activity.mainBitmap);
    }
}
