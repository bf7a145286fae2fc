/*
 * Static, so every screen reads and writes the same single index.
 */
package dev.media.picker.core.state;

/**
 * The selected entry kept across the editor's screens; -1 when nothing is selected.
 */
public class SelectionState {
    public static int selectedIndex = -1;
}
