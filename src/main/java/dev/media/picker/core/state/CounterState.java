/*
 * Static, so every screen sees one shared pair of counts, both starting at 0.
 */
package dev.media.picker.core.state;

/**
 * Counters kept across the editor's screens; the editor clears them when it closes.
 */
public class CounterState {
    public static int primaryCount;
    public static int secondaryCount;
}
