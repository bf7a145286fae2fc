/*
 * Lets a caller ask whether a fragment is visible and ready.
 */
package app.filterclick;

public interface FragmentStateChecker {

    boolean isVisible();

    boolean isReady();
}
