/*
 * Maps rotation angles from the Android orientation sensor callback into four coarse codes kept in
 * orientation, which getOrientation returns; until the first callback the code stays 1. Callbacks
 * reach the inner listener only after enable() is called on it.
 */
package app.camera.vision;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationTracker {

    public OrientationListener listener;

    public int orientation = 1;
    public boolean ready;

    public OrientationTracker(Context context, boolean preferPortraitUI) {
        listener = new OrientationListener(context);
        ready = false;
    }

    public int getOrientation() {
        return orientation;
    }


    public class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int deviceAngle) {
            // The bounds overlap, so earlier branches win: 45 gives 1, 135 gives 2 and 225 gives
            // 3, while 226 to 314 and the unknown value -1 give 0.
            if ((deviceAngle >= 0 && deviceAngle <= 45) || (315 <= deviceAngle && deviceAngle < 360)) {
                //0도 부근
                orientation = 1;
            } else  if (45 <= deviceAngle && deviceAngle <= 135) {
                //90도 부근
                orientation = 2;
            } else if (135 <= deviceAngle && deviceAngle <= 225) {
                //180도 부근
                orientation = 3;
            } else {
                //270도 부근 또는 판별 불가
                orientation = 0;
            }

        }

    }
}
