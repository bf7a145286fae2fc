/*
 * Immutable triple built by ImageSaver.getDefaultSizes and listed by SaveDialog as mode then WxH,
 * such as High 3000x2250.
 */
package app.base.common.save;

/**
 * One size offered by the save dialog: its mode name ("Original", "High", "Middle", "Normal") and
 * the pixel size it stands for.
 */
public class SaveSize {
    public final String mode;
    public final int width;
    public final int height;

    public SaveSize(String mode, int width, int height) {
        this.mode = mode;
        this.width = width;
        this.height = height;
    }
}
