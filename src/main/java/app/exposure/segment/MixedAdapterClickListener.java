/*
 * Records the tapped position as the adapter's selection, redraws the list and passes that index
 * to the activity's setMode when an activity is attached. Any exception is swallowed, so state set
 * before the failure stays.
 */
package app.exposure.segment;

import android.view.View;

import com.example.blendexposure.MixedAdapter;

public class MixedAdapterClickListener implements View.OnClickListener {

    public final MixedAdapter adapter;
    public final int position;


    public MixedAdapterClickListener(MixedAdapter mixedAdapter, int position) {
        this.adapter=mixedAdapter;
        this.position=position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            this.adapter.selectedIndex = this.position;
            this.adapter.notifyDataSetChanged();
            if (this.adapter.activity != null) {
                this.adapter.activity.setMode(this.adapter.selectedIndex);
            }
        } catch (Exception e) {
        }
    }

}
