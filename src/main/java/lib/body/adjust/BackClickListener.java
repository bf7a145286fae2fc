/*
 * Sends a synthetic back key-down event to the activity's onKeyDown, so the on-screen button and
 * the hardware key take one exit path.
 */
package lib.body.adjust;

import android.view.KeyEvent;
import android.view.View;

import com.bramerel.adjustbody.AdjustLegActivity;

/** The back button does what the back key does. */
public class BackClickListener implements View.OnClickListener {
    public final AdjustLegActivity activity;

    public BackClickListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
