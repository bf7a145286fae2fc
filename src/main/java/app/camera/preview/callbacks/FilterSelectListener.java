/*
 * Forwards a filter chosen in FilterAdapter to the renderer, records in filterOn whether anything
 * other than NONE is active, and shows the filter's display name.
 */
package app.camera.preview.callbacks;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.ui.CameraPreviewActivity;

import app.camera.core.main.filter.names.FilterNames;
import com.camera.function.main.ui.FilterAdapter;

public class FilterSelectListener implements FilterAdapter.FilterChangeListener {

    // Активность экрана камеры
    public final CameraPreviewActivity activity;

    public FilterSelectListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterChanged(FilterType filterType, int position) {
        activity.glRender.setFilterType(filterType);
        activity.filterOn = filterType != FilterType.NONE;
        activity.showFilterName(FilterNames.getDisplayName(filterType));
    }
}
