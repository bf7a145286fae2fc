/*
 * One static field holds this angle for the whole process.
 */
package app.media.core.editor.state;

/**
 * The angle in degrees that the rotate tool shows; -1 while the tool has set none.
 */
public class RotationInfo {
    public static int degree = -1;
}
