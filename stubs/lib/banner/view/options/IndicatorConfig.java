// Stand-in for the banner pager library's settings, under the renamed names the other caller uses:
// loop time (ms), indicator margin and indicator style.
package lib.banner.view.options;

import lib.banner.indicator.options.IndicatorStyle;

public class IndicatorConfig {
    public long loopTime;
    public Margins indicatorMargin = new Margins(0, 0, 0, 0);
    public final IndicatorStyle indicatorStyle = new IndicatorStyle();

    public static class Margins {
        public final int left, top, right, bottom;

        public Margins(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
