/*
 * Picks a random filter and applies it in one tap, unless SaveFiles.verify returns true for the
 * app key. The same index selects the FilterType constant, scrolls filterList and sets the adapter
 * highlight. It then sets filterOn and shows filterPanel in place of cameraPanel;
 * FilterPanelClickListener reads that state later.
 */
package app.camera.preview.callbacks;

import android.view.View;

import app.camera.core.main.filter.names.FilterNames;
import app.ui.common.SaveFiles;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import java.util.Random;

/**
 * Random filter button click.
 */
public class RandomFilterClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public RandomFilterClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (SaveFiles.verify(CameraApplication.appKey)) {
            return;
        }

        activity.isLevelShown = true;
        // The range is 0 to 94. FilterType needs at least 95 constants, and their order must match
        // the filter list rows for the highlight to mark the applied filter.
        int randomIndex = new Random().nextInt(95);
        activity.glRender.setFilterType(FilterType.values()[randomIndex]);

        activity.showMessage(FilterNames.getDisplayName(FilterType.values()[randomIndex]));

        activity.filterList.smoothScrollToPosition(randomIndex);

        activity.filterAdapter.highlightIndex = randomIndex;
        activity.filterAdapter.notifyDataSetChanged();

        activity.filterOn = true;
        activity.filterPanel.setVisibility(View.VISIBLE);
        activity.cameraPanel.setVisibility(View.INVISIBLE);

        activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
        activity.beautyLevelButton.setVisibility(View.VISIBLE);

        activity.updateHdrState();
        // Cleared so that the compare listener restores this pick through setFilterType instead of
        // an earlier path-based filter.
        activity.currentFilterName = null;
        activity.currentFilterType = null;
    }
}
