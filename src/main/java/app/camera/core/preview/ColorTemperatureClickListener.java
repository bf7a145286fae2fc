/*
 * Toggles one bar's visibility on each click and mirrors the result in the button's selected
 * state.
 */
package app.camera.core.preview;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/** The colour-temperature button of food mode shows or hides the colour-temperature bar. */
public class ColorTemperatureClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public ColorTemperatureClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        View bar = activity.findViewById(R.id.sb_color_temperature);
        boolean show = bar.getVisibility() != View.VISIBLE;
        // Hiding uses INVISIBLE rather than GONE, so the bar keeps its layout space.
        bar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        view.setSelected(show);
    }
}
