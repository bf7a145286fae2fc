/*
 * Back handler for the settings screen. With exactly one fragment on the back stack, it finishes
 * the activity with the out animation; otherwise it pops one fragment and restores the camera
 * settings title.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.SettingsActivity;
import com.s.camera.v2.R;

public class SettingsBackClickListener implements View.OnClickListener {
  public final SettingsActivity activity;
  
  public SettingsBackClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.activity.getFragmentManager().getBackStackEntryCount() == 1)
    {
      this.activity.finish();
      this.activity.overridePendingTransition(0, R.anim.activity_out);
      return;
    }
    this.activity.getFragmentManager().popBackStack();
    this.activity.titleView.setText(this.activity.getResources().getString(R.string.camera_settings));
  }
}
