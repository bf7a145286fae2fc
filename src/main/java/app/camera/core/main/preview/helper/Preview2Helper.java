/*
 * An immutable holder for a single rendering choice made at construction.
 */
package app.camera.core.main.preview.helper;

/** Records whether the preview uses the GL pipeline (true) or a plain surface. */
public class Preview2Helper {
    public final boolean glPreview;

    public Preview2Helper(boolean glPreview) {
        this.glPreview = glPreview;
    }
}
