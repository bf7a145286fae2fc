/*
 * Handles a tap on a color swatch. It makes the tapped row the only selected one in the adapter
 * and redraws the list. It then sends the chosen color and the current alpha to the drawing canvas
 * of the activity, which it reaches through the adapter's listener. That listener must be the
 * color panel's click handler, because it is cast without a check.
 */
package app.exposure.holder;

import android.graphics.Bitmap;
import android.view.View;

import com.example.doodle.MappingActivity;
import com.example.doodle.RvColorBtnAdapter;

public class ColorButtonClickListener implements View.OnClickListener {

    public final RvColorBtnAdapter adapter;
    public final ColorViewHolder holder;


    public ColorButtonClickListener(RvColorBtnAdapter rvColorBtnAdapter, ColorViewHolder colorViewHolder) {
        this.adapter=rvColorBtnAdapter;
        this.holder=colorViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            int layoutPosition = this.holder.getLayoutPosition();
            // Every entry is cleared first so that exactly one row stays selected, and
            // layoutPosition must be a valid index into selectedStates.
            for (int i = 0; i < this.adapter.selectedStates.size(); i++) {
                this.adapter.selectedStates.set(i, false);
            }
            this.adapter.selectedStates.set(layoutPosition, true);
            this.adapter.selectedPosition = layoutPosition;
            this.adapter.notifyDataSetChanged();
            MappingActivity.ColorPanel.ClickHandler handler = (MappingActivity.ColorPanel.ClickHandler) this.adapter.listener;
            MappingActivity mappingActivity = handler.owner.activity;
            Bitmap bitmap = MappingActivity.sharedBitmap;
            mappingActivity.updateToolButtons();
            // Only in mode 2 does a color tap also switch the tool and swap which layouts are
            // visible. In other modes only the color is updated.
            if (handler.owner.activity.canvasView.mode == 2) {
                handler.owner.activity.canvasView.setTool(1);
                handler.owner.activity.paintHardLayout.setVisibility(View.GONE);
                handler.owner.activity.hideAllPatternBackgrounds();
                handler.owner.activity.manualLayout.setVisibility(View.VISIBLE);
            }
            // The color is taken from colorList at the tapped row's position, so colorList and the
            // adapter's rows must use the same indexing.
            handler.owner.activity.paintColor = handler.owner.activity.colorList.get(layoutPosition).intValue();
            handler.owner.activity.canvasView.setColor(handler.owner.activity.paintColor);
            handler.owner.activity.canvasView.setAlpha(handler.owner.activity.paintAlpha);
            handler.owner.activity.showOpenPanel();
        }
    }

}
