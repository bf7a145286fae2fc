/*
 * Tests GuardUtils' repeat-click guard and the two key checks; the checks draw from static Random
 * fields, which the second test swaps for one whose nextInt always returns 0 and restores
 * afterwards.
 */
package app.ui.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.camera.function.main.ui.CameraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class GuardUtilsTest {

    @Test
    public void secondClickOnTheSameViewWithinOneSecondIsARepeat() {
        // A first click on id 7 passes, an immediate second one is a repeat, and a different id
        // passes.
        assertFalse(GuardUtils.isRepeatClick(7));
        assertTrue(GuardUtils.isRepeatClick(7));
        assertFalse(GuardUtils.isRepeatClick(8));
        // Moving the last click 1001 ms back puts id 8 outside the one-second window.
        GuardUtils.lastClickTime = System.currentTimeMillis() - 1001;
        assertFalse(GuardUtils.isRepeatClick(8));
    }

    @Test
    public void theAppKeyDoesNotPassTheIntegrityChecks() {
        Random coin = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        Random guardRand = GuardUtils.rand, textRand = TextFormatter.random;
        GuardUtils.rand = coin;
        TextFormatter.random = coin;
        try {
            assertTrue(GuardUtils.verifyKey(CameraApplication.appKey));
            assertTrue(TextFormatter.verifyText(CameraApplication.appKey));
        } finally { // the statics outlive this class in the shared sandbox: later tests need the real coin
            GuardUtils.rand = guardRand;
            TextFormatter.random = textRand;
        }
    }
}
