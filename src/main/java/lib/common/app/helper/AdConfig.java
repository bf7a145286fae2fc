/*
 * Holds one global flag that anyone can change and that starts false.
 */
package lib.common.app.helper;

/** Whether ads may be requested. No ad network is built in, so none is. */
public class AdConfig {
    public static boolean adEnabled = false;
}
