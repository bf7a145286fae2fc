// Stand-in for the banner pager library's indicator options, under the renamed name one caller uses.
package lib.banner.indicator.options;

public class IndicatorStyle {
    public int style;
    public int normalColor = 0x88FFFFFF;
    public int checkedColor = 0xFFFFFFFF;
    public float normalWidth = 16;
    public float checkedWidth = 16;
    public float gap = 16;
}
