/*
 * Handles a tap on an item in the image list. For gated items it broadcasts a show_prime_view
 * intent limited to the app's own package and stops. Otherwise it marks the tapped row as the only
 * selected one, redraws the list and sets the paint style on the activity's canvas, which it
 * reaches through the adapter's listener. That listener must be the brush panel's click handler,
 * because it is cast without a check.
 */
package app.exposure.holder;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.example.doodle.MappingActivity;
import com.example.doodle.RvSCImageAdapter;
import app.common.util.AppVariant;

public class SCImageClickListener implements View.OnClickListener {

    public final RvSCImageAdapter adapter;
    /**
     * This is the position captured when the listener was built, and it is used only for the
     * gating test.
     */
    public final int position;
    public final ImageViewHolder holder;


    public SCImageClickListener(RvSCImageAdapter rvSCImageAdapter, int position, ImageViewHolder imageViewHolder) {
        this.adapter=rvSCImageAdapter;
        this.position=position;
        this.holder=imageViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            // the last items need prime unless ads are removed or a prime subscription is active
            if ((AppVariant.isBlocked(this.adapter.context.getPackageName()) || AppVariant.isLocked(this.adapter.context.getPackageName())) && (!PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getBoolean("is_prime_month", false) && this.position > this.adapter.items.size() - 11)) {
                // The test position > size - 11 covers the last ten positions; with 30 items, 30 -
                // 11 = 19, so positions 20 to 29 are gated.
                Intent intent = new Intent("show_prime_view");
                intent.setPackage(this.adapter.context.getPackageName());
                this.adapter.context.sendBroadcast(intent);
                return;
            }
            // Selection uses the holder's current layout position, while the gate uses the
            // position stored at bind time.
            int layoutPosition = this.holder.getLayoutPosition();
            for (int i = 0; i < this.adapter.selectedStates.size(); i++) {
                this.adapter.selectedStates.set(i, false);
            }
            this.adapter.selectedStates.set(layoutPosition, true);
            this.adapter.notifyDataSetChanged();
            MappingActivity.BrushPanel.ClickHandler handler = (MappingActivity.BrushPanel.ClickHandler) this.adapter.listener;
            // Rows after index 1 set adUnlockPending, and rows 0 and 1 clear it.
            if (layoutPosition > 1) {
                handler.owner.activity.adUnlockPending = true;
            } else {
                handler.owner.activity.adUnlockPending = false;
            }
            handler.owner.activity.paintStyleLayout.setVisibility(View.GONE);
            // performClick runs the curve view's own click handling before the tool is set.
            handler.owner.activity.paintStyleCurve.performClick();
            handler.owner.activity.canvasView.setTool(7);
            // paintMode is the row index plus one, so row 0 gives 1 and row 4 gives 5. The same
            // value is stored in defaultBrushMode once the panel is shown.
            int scale = handler.owner.activity.canvasView.paintMode = layoutPosition + 1;
            handler.owner.activity.canvasView.applyPaintStyle();
            handler.owner.activity.updateToolButtons();
            handler.owner.activity.showOpenPanel();
            handler.owner.activity.defaultBrushMode = scale;
        }
    }

}
