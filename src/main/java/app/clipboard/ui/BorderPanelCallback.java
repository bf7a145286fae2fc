/*
 * Callback for hiding, showing and refreshing a border editing panel.
 */
package app.clipboard.ui;

public interface BorderPanelCallback {
    void hidePanel();
    void showPanel();

    void refreshPanel();
}
