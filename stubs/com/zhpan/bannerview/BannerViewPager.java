// Stand-in for the banner pager library's BannerViewPager (com.zhpan.bannerview, which no registry
// reachable here serves), with the shortened member names the callers use: m = adapter, c() =
// set up, e(list) = create with the items, k = the manager of its settings, j = the pager, g = the
// page-click listener. It pages its adapter's items endlessly, one step per interval while the
// owner is resumed, and draws the indicator dots from the settings.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.banner.core.config.BannerConfig;
import lib.banner.view.options.IndicatorConfig;

public class BannerViewPager extends FrameLayout implements LifecycleEventObserver {

    /** Page-click listener. */
    public interface c_2 {
        default void onPageClick(int position) {
        }
    }

    /** Holds the settings, under both names the callers use. */
    public static class Manager {
        private final BannerConfig bannerConfig = new BannerConfig();
        private final IndicatorConfig config = new IndicatorConfig();

        public BannerConfig getBannerConfig() {
            return bannerConfig;
        }

        public IndicatorConfig getConfig() {
            return config;
        }

        long interval() {
            return config.loopTime > 0 ? config.loopTime : bannerConfig.interval;
        }
    }

    /** The pager; setUserInputEnabled(false) stops swiping. */
    public static class Pager extends ViewPager {
        private boolean userInputEnabled = true;

        public Pager(Context context) {
            super(context);
        }

        public void setUserInputEnabled(boolean enabled) {
            userInputEnabled = enabled;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return userInputEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return userInputEnabled && super.onTouchEvent(ev);
        }
    }

    public c_2 g;
    public final Manager k = new Manager();
    public final Pager j;
    public BaseBannerAdapter m;
    private final List<Object> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean looping;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                j.setCurrentItem(j.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, k.interval());
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        j = new Pager(context);
        addView(j, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        j.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        setWillNotDraw(false);
    }

    /** Sets the pager up for the adapter in m. */
    public void c() {
        j.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size() > 1 ? Integer.MAX_VALUE / 2 : items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                final int real = position % items.size();
                // View type 0 is always passed, so per-position view types are ignored here,
                // unlike the library, which asks the adapter for each position's type.
                BaseViewHolder holder = new BaseViewHolder(View.inflate(getContext(), m.c(0), null));
                m.a(holder, items.get(real), real, items.size());
                holder.itemView.setOnClickListener(v -> {
                    if (g != null) {
                        g.onPageClick(real);
                    }
                });
                container.addView(holder.itemView);
                return holder.itemView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** Shows these items, starting in the middle of the endless range on the first one. */
    public void e(List<?> data) {
        items.clear();
        items.addAll(data);
        if (j.getAdapter() == null) {
            c();
        }
        j.getAdapter().notifyDataSetChanged();
        int middle = items.size() > 1 ? Integer.MAX_VALUE / 4 : 0;
        j.setCurrentItem(items.isEmpty() ? 0 : middle - middle % items.size(), false);
        startLoop();
    }

    public void startLoop() {
        stopLoop();
        looping = true;
        handler.postDelayed(advance, k.interval());
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(advance);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME && !items.isEmpty()) {
            startLoop();
        } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
            stopLoop();
        }
    }

    public boolean isLooping() {
        return looping;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = items.size();
        if (count < 2) {
            return;
        }
        BannerConfig.IndicatorStyleConfig style = k.getBannerConfig().indicatorConfig;
        lib.banner.indicator.options.IndicatorStyle other = k.getConfig().indicatorStyle;
        boolean useOther = k.getConfig().loopTime > 0;
        float width = useOther ? other.normalWidth : style.normalWidth;
        float gap = useOther ? other.gap : style.gap;
        int bottom = useOther ? k.getConfig().indicatorMargin.bottom : k.getBannerConfig().indicatorMargins.bottom;
        float total = count * width + (count - 1) * gap;
        float x = (getWidth() - total) / 2f + width / 2f;
        float y = getHeight() - bottom - width / 2f;
        int current = j.getCurrentItem() % count;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == current ? (useOther ? other.checkedColor : style.checkedColor)
                    : (useOther ? other.normalColor : style.normalColor));
            canvas.drawCircle(x + i * (width + gap), y, width / 2f, dotPaint);
        }
    }
}
