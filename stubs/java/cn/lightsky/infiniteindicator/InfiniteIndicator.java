// Stand-in for cn.lightsky.infiniteindicator (InfiniteIndicator), written from its callers in this app.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * An image slider: a ViewPager of pages loaded by the configured ImageLoader, a row of dots for the
 * current page, and, when auto-scroll is on, a turn to the next page every interval (after the
 * last page it starts again at the first).
 */
public class InfiniteIndicator extends RelativeLayout {

    private final ViewPager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IndicatorConfiguration configuration;
    private List<Page> pages = new ArrayList<>();
    private boolean running;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int next = pager.getCurrentItem() + 1;
            // The pager holds just the pages, so swiping stops at either end and auto-scroll jumps
            // back to the first page. The library's loop mode instead lets the pager wrap past the
            // ends.
            pager.setCurrentItem(next < pages.size() ? next : 0, true);
            handler.postDelayed(this, configuration.getInterval());
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Page page = pages.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(v -> onPageClick(position, page));
            container.addView(image, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            configuration.getImageLoader().load(container.getContext(), image, page.res);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    private final ViewPager.OnPageChangeListener dotUpdater = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            markDot(position);
        }
    };

    public InfiniteIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Applies a configuration; call before notifyDataChange. */
    public void init(IndicatorConfiguration configuration) {
        stop();
        this.configuration = configuration;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(configuration.getPosition().verticalRule);
        params.addRule(configuration.getPosition().horizontalRule);
        dots.setLayoutParams(params);
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(dotUpdater);
        if (configuration.getOnPageChangeListener() != null) {
            pager.addOnPageChangeListener(configuration.getOnPageChangeListener());
        }
        pager.setAdapter(adapter);
    }

    /** Shows these pages from the first one, and starts auto-scroll when it is on. */
    public void notifyDataChange(List<Page> pages) {
        stop();
        this.pages = new ArrayList<>(pages);
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        dots.removeAllViews();
        for (int i = 0; i < this.pages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(dot, params);
        }
        markDot(0);
        if (configuration.isAutoScroll()) {
            start();
        }
    }

    /**
     * Auto-scroll here keeps turning pages while the slider is touched; the library can pause it
     * during a touch.
     */
    public void start() {
        if (!running && pages.size() > 1) {
            running = true;
            handler.postDelayed(turnPage, configuration.getInterval());
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(turnPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    private void onPageClick(int position, Page page) {
        OnPageClickListener listener = page.onPageClickListener != null
                ? page.onPageClickListener : configuration.getOnPageClickListener();
        if (listener != null) {
            listener.onPageClick(position, page);
        }
    }

    private void markDot(int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(circle);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
