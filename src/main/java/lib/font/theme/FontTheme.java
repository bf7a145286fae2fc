/*
 * Forwards the package name to AppVariant.isPosterMaker and returns its answer unchanged.
 */
package lib.font.theme;

import app.common.util.AppVariant;

/** Which look the font panels take: the poster variant has its own accent. */
public class FontTheme {
    public static boolean isPosterTheme(String packageName) {
        return AppVariant.isPosterMaker(packageName);
    }
}
