// Stand-in for cn.lightsky.infiniteindicator (InfiniteIndicator), written from its callers in this app.
package cn.lightsky.infiniteindicator;

import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

/** Settings of an InfiniteIndicator, made with {@link Builder}. */
public class IndicatorConfiguration {

    /** Where the page dots sit; each value carries the RelativeLayout rule that places them. */
    public enum IndicatorPosition {
        /**
         * The only position here; the library's enum also offers other placements, such as bottom
         * right and bottom left.
         */
        Center_Bottom(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL);

        final int verticalRule;
        final int horizontalRule;

        IndicatorPosition(int verticalRule, int horizontalRule) {
            this.verticalRule = verticalRule;
            this.horizontalRule = horizontalRule;
        }
    }

    private final ImageLoader imageLoader;
    private final boolean autoScroll;
    private final long interval;
    private final IndicatorPosition position;
    private final ViewPager.OnPageChangeListener onPageChangeListener;
    private final OnPageClickListener onPageClickListener;

    private IndicatorConfiguration(Builder builder) {
        imageLoader = builder.imageLoader;
        autoScroll = builder.autoScroll;
        interval = builder.interval;
        position = builder.position;
        onPageChangeListener = builder.onPageChangeListener;
        onPageClickListener = builder.onPageClickListener;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public long getInterval() {
        return interval;
    }

    public IndicatorPosition getPosition() {
        return position;
    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    public OnPageClickListener getOnPageClickListener() {
        return onPageClickListener;
    }

    public static class Builder {
        private ImageLoader imageLoader;
        private boolean autoScroll;
        private long interval = 2500;
        private IndicatorPosition position = IndicatorPosition.Center_Bottom;
        private ViewPager.OnPageChangeListener onPageChangeListener;
        private OnPageClickListener onPageClickListener;

        public Builder imageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder isAutoScroll(boolean autoScroll) {
            this.autoScroll = autoScroll;
            return this;
        }

        /** Time between two automatic page turns, in milliseconds. */
        public Builder internal(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder position(IndicatorPosition position) {
            this.position = position;
            return this;
        }

        public Builder onPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Builder onPageClickListener(OnPageClickListener onPageClickListener) {
            this.onPageClickListener = onPageClickListener;
            return this;
        }

        public IndicatorConfiguration build() {
            return new IndicatorConfiguration(this);
        }
    }
}
