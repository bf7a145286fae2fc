/*
 * Reports a frame item at a position being applied or removed.
 */
package app.clipboard.ui;

public interface FrameCallback{
    void onItemApplied(int position, String fileName);
    void onItemRemoved(int position, String fileName);
}
