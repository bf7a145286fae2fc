/*
 * Holds one global flag that starts false; this class never changes it.
 */
package camera.app.core.ads;

/** Whether a loaded ad is waiting to be shown. No ad network is built in, so never. */
public class AdStatus {
    public static boolean ready = false;
}
