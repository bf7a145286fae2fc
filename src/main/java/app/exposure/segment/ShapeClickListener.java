/*
 * Handles a tap on a shape in the list. It records the selection, redraws the list and, when an
 * activity with an exposure view is attached, applies or clears that shape on the view. Every
 * exception is swallowed, so state set before the failure stays.
 */
package app.exposure.segment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.example.blendexposure.ExposureChangeActivity;
import com.example.blendexposure.ExposureView;
import com.example.blendexposure.ShapeAdapter;

public class ShapeClickListener implements View.OnClickListener {

    public final ShapeAdapter adapter;
    public final int position;


    public ShapeClickListener(ShapeAdapter shapeAdapter, int position) {
        this.adapter=shapeAdapter;
        this.position=position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            this.adapter.selectedIndex = this.position;
            this.adapter.notifyDataSetChanged();
            if (this.adapter.activity != null) {
                // The resource is decoded before position 0 is checked, so shapeIds needs an entry
                // for every position, including 0.
                Bitmap shape = BitmapFactory.decodeResource(this.adapter.context.getResources(), this.adapter.shapeIds[this.position]);
                ShapeAdapter shapeAdapter = this.adapter;
                ExposureChangeActivity activity = shapeAdapter.activity;
                int selectedPosition = shapeAdapter.selectedIndex;
                ExposureView exposureView = activity.exposureView;
                // When the exposure view is null, the selection still changes but nothing is
                // drawn.
                if (exposureView != null) {
                    // the first item removes the shape
                    if (selectedPosition == 0) {
                        // Clearing marks the view unchanged and resets its paint before calling
                        // applyShape with no bitmap.
                        exposureView.setChanged(false);
                        activity.exposureView.paint.reset();
                        activity.exposureView.applyShape(false, null);
                    } else {
                        exposureView.setChanged(true);
                        activity.exposureView.applyShape(true, shape);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
