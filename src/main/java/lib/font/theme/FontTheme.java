package lib.font.theme;

import app.common.util.AppVariant;

/** The text tool's colour theme: the poster variant has its own. */
public class FontTheme {
    public static boolean isPosterTheme(String pkg) {
        return AppVariant.isPosterMaker(pkg);
    }
}
