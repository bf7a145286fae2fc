/*
 * Feeds angles straight into OrientationTracker's listener and checks the band getOrientation
 * reports, so no sensor is involved.
 */
package app.camera.vision;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrientationTrackerTest {

    private int orientationAt(OrientationTracker tracker, int angle) {
        tracker.listener.onOrientationChanged(angle);
        return tracker.getOrientation();
    }

    @Test
    public void anglesFallIntoTheirBands() {
        OrientationTracker tracker = new OrientationTracker(RuntimeEnvironment.getApplication(), true);
        // Before any angle arrives the tracker reports band 1.
        assertEquals(1, tracker.getOrientation());
        assertEquals(1, orientationAt(tracker, 10));
        // 45 still belongs to band 1 and 330 wraps round to it, so band 1 covers both sides of 0.
        assertEquals(1, orientationAt(tracker, 45));
        assertEquals(1, orientationAt(tracker, 330));
        assertEquals(2, orientationAt(tracker, 90));
        assertEquals(2, orientationAt(tracker, 135));
        assertEquals(3, orientationAt(tracker, 180));
        assertEquals(0, orientationAt(tracker, 270));
        // An angle of -1 yields band 0, the same as 270.
        assertEquals(0, orientationAt(tracker, -1));
    }
}
