/*
 * Stand-in for the banner library com.xw.banner, which no reachable registry serves: a banner of
 * pages in a ViewPager. start() makes one page per entry of setImages through the ImageLoaderInterface,
 * then turns to the next page every setDelayTime ms (from the last back to the first) while the
 * banner is on screen and not touched. A tap on a page calls OnBannerListener with its position.
 * Under the pages sit the title of the current page (setBannerTitles) and a row of dots.
 */
package com.xw.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.banner.listener.OnBannerListener;
import com.xw.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    /** 指示器位置：5 左，6 中，7 右 */
    private static final int GRAVITY_LEFT = 5;
    private static final int GRAVITY_RIGHT = 7;
    /** 样式 0：不显示标题和指示器 */
    private static final int STYLE_NONE = 0;

    private final ViewPager viewPager;
    private final LinearLayout bottomBar;
    private final TextView titleView;
    private final LinearLayout indicator;
    private final float density;

    private int bannerStyle = 1;
    private int indicatorGravity = Gravity.CENTER;
    private int delayTime = 2000;
    private ImageLoaderInterface imageLoader;
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private OnBannerListener listener;
    private boolean started;
    private boolean touching;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            int count = pageCount();
            if (count > 1) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                // From the last page this jumps back to the first without animation. The library's
                // Banner pads its pager with extra pages so that it keeps scrolling forward in a
                // loop.
                viewPager.setCurrentItem(next, next != 0);
                scheduleNext();
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        bottomBar.setPadding(pad, pad / 2, pad, pad / 2);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.addView(indicator, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /** 0 不显示标题和指示器，其它值都显示 */
    public void setBannerStyle(int bannerStyle) {
        // Any nonzero style here shows both the title and the dots. The library's Banner treats
        // styles 1 to 5 as different layouts (dots only, a number, or a title with dots or a
        // number), so with style 1 it would not show titles.
        this.bannerStyle = bannerStyle;
    }

    public void setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setBannerAnimation(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
    }

    /** 翻页间隔 (ms) */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /** 5 左，6 中，7 右 */
    public void setIndicatorGravity(int gravity) {
        if (gravity == GRAVITY_LEFT) {
            indicatorGravity = Gravity.START;
        } else if (gravity == GRAVITY_RIGHT) {
            indicatorGravity = Gravity.END;
        } else {
            indicatorGravity = Gravity.CENTER;
        }
    }

    /** 每页的数据，交给 ImageLoaderInterface.displayImage 加载 */
    public void setImages(List<?> imageList) {
        images.clear();
        if (imageList != null) {
            images.addAll(imageList);
        }
    }

    public void setBannerTitles(List<String> titleList) {
        titles.clear();
        if (titleList != null) {
            titles.addAll(titleList);
        }
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /** 按当前设置重建页面，从第一页开始轮播 */
    public void start() {
        removeCallbacks(autoPlay);
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (imageLoader == null) {
                break;
            }
            View page = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(i), page);
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            pages.add(page);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        indicator.removeAllViews();
        for (int i = 0; i < pages.size() && pages.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            indicator.addView(dot, lp);
        }
        LinearLayout.LayoutParams indicatorLp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        boolean hasTitle = !titles.isEmpty();
        // 有标题时标题在左占满剩余宽度；没有标题时指示器按 indicatorGravity 摆放
        titleLp.weight = hasTitle ? 1 : 0;
        titleLp.width = hasTitle ? 0 : LayoutParams.WRAP_CONTENT;
        titleView.setVisibility(hasTitle ? VISIBLE : GONE);
        indicatorLp.weight = hasTitle ? 0 : 1;
        indicatorLp.width = hasTitle ? LayoutParams.WRAP_CONTENT : 0;
        indicator.setGravity(indicatorGravity | Gravity.CENTER_VERTICAL);
        bottomBar.setVisibility(bannerStyle == STYLE_NONE || pages.isEmpty() ? GONE : VISIBLE);
        bottomBar.requestLayout();

        started = true;
        viewPager.setCurrentItem(0, false);
        showPage(0);
        scheduleNext();
    }

    private void showPage(int position) {
        titleView.setText(position < titles.size() ? titles.get(position) : "");
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88ffffff);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private void scheduleNext() {
        removeCallbacks(autoPlay);
        if (started && !touching && pageCount() > 1 && delayTime > 0) {
            postDelayed(autoPlay, delayTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            removeCallbacks(autoPlay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private int pageCount() {
        return viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    private int dp(int value) {
        return (int) (value * density + 0.5f);
    }
}
