/*
 * A single static flag that any code may set or clear.
 */
package app.camera.core.main.preview;

/** Set when the self-timer setting changed, so the screen reads it again. */
public class TimerState {
    public static boolean timerChanged;
}
