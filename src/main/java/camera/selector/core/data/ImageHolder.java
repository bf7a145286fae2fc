/*
 * Holds one static, mutable list that every screen shares. It starts empty and stays until
 * replaced or changed.
 */
package camera.selector.core.data;

import java.util.ArrayList;

/** The paths the gallery viewer pages through, set by the screen that opens it. */
public class ImageHolder {
    public static ArrayList<String> imagePaths = new ArrayList<>();
}
