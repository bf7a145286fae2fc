/*
 * Plain static fields hold one size for the whole process, not one per editor.
 */
package app.media.core.editor.state;

/**
 * The size of the image being edited, in pixels; 0 while unknown. The rotate tool swaps the two
 * when it commits a quarter turn.
 */
public class ImageSize {
    public static int width;
    public static int height;
}
