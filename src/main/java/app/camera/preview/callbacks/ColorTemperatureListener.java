/*
 * Maps the temperature slider's percent to the white-balance filter strength and, outside pro
 * mode, stores the percent in the default shared preferences.
 */
package app.camera.preview.callbacks;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;

/**
 * Слушатель изменения цветовой температуры
 */
public class ColorTemperatureListener implements ColorTemperatureSeekBar.OnTemperatureChangeListener {

    // Активность экрана камеры
    public final CameraPreviewActivity activity;

    public ColorTemperatureListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorTemperatureChanged(ColorTemperatureSeekBar seekBar, int percent, boolean fromUser) {

        // Each side of 50 has its own slope: 0 gives -0.3, 50 gives 0 and 100 gives 0.6. For
        // example, 25 gives -0.15 and 75 gives 0.3.
        if (percent < 50) {

            activity.glRender.whiteBalanceFilter.strength = ((float) (percent) - 50.0f) * 3.0f / 500.0f;
        } else {

            activity.glRender.whiteBalanceFilter.strength = ((float) (percent) - 50.0f) * 3.0f / 250.0f;
        }

        // In pro mode the value still reaches the filter but is not persisted.
        if (!activity.isProModeOn()) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("preference_color_temperature_value", percent);
            editor.apply();
        }
    }
}
