// Stand-in for the banner pager library's settings, under the renamed names one caller uses:
// page style, loop interval (ms), indicator margins and indicator look.
package app.banner.core.config;

public class BannerConfig {
    public int pageStyle;
    public long interval = 3000;
    public IndicatorMargins indicatorMargins = new IndicatorMargins(0, 0, 0, 0);
    public final IndicatorStyleConfig indicatorConfig = new IndicatorStyleConfig();

    public static class IndicatorMargins {
        public final int left, top, right, bottom;

        public IndicatorMargins(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public static class IndicatorStyleConfig {
        public int indicatorStyle;
        public int normalColor = 0x88FFFFFF;
        public int checkedColor = 0xFFFFFFFF;
        public float normalWidth = 16;
        public float checkedWidth = 16;
        public float gap = 16;
    }
}
