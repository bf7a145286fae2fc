/*
 * Holds one array of five styleable attribute resource ids, given as literal integers.
 */
package app.clipboard.ui;

public final class StyleIds {

    // Styleable attribute resource ids
    public final static int styleIds[] = {
            2130968661,
            2130968662,
            2130968664,
            2130969260,
            2130969262,
    };
}
