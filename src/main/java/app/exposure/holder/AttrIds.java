/*
 * Holds two constant integer tables of attribute ids for other code to read, eight entries in the
 * first and twenty-two in the second, each listed in ascending order.
 */
package app.exposure.holder;

public final class AttrIds {
    /**
     * The array is final only as a reference, so every reader shares the same elements.
     */
    public static final int[] firstAttrs = new int[]{
            2130968799,
            2130968800,
            2130968801,
            2130968802,
            2130968823,
            2130968824,
            2130968825,
            2130968826
    };
    public static final int[] secondAttrs = new int[]{
            2130968798,
            2130968803,
            2130968804,
            2130968805,
            2130968806,
            2130968807,
            2130968808,
            2130968809,
            2130968810,
            2130968811,
            2130968812,
            2130968813,
            2130968814,
            2130968815,
            2130968816,
            2130968817,
            2130968818,
            2130968819,
            2130968820,
            2130968821,
            2130968822,
            2130968827
    };
}
