/*
 * Records each horizontal offset of the effect strip in the activity and, unless isScrolling is
 * set, scrolls the tab strip to the same fraction of its own scroll range.
 */
package photo.effect.core;

import com.example.effectlibrary.CustomScrollView;
import com.example.effectlibrary.VagueActivity;

/** Keeps scrollOffset and moves the tab strip along with the effect strip. */
public class EffectScrollListener implements CustomScrollView.ScrollViewListener {
    public final VagueActivity activity;

    public EffectScrollListener(VagueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(CustomScrollView view, int x, int y, int oldX, int oldY) {
        activity.scrollOffset = x;
        if (!activity.isScrolling && view.getChildCount() > 0 && activity.textScrollView.getChildCount() > 0) {
            // Example: content 3000 wide in a 1000 view gives range 2000, and tab content 1500 in
            // 1000 gives 500, so x = 1000 maps to 1000 * 500 / 2000 = 250. The floor of 1 avoids
            // dividing by zero when the content is no wider than the view.
            int range = Math.max(1, view.getChildAt(0).getWidth() - view.getWidth());
            int textRange = Math.max(0, activity.textScrollView.getChildAt(0).getWidth() - activity.textScrollView.getWidth());
            activity.textScrollView.scrollTo(x * textRange / range, 0);
        }
    }
}
