/*
 * Pages a fixed list of prebuilt views in a ViewPager and draws a row of page dots in bottomIndex.
 * initBottomBar rebuilds the dots from scratch on construction, on setPagerAdapterDate and on
 * every onPageSelected, marking the dot at cruurentItem as selected. Page changes reach it only if
 * the caller registers this adapter as the pager's page-change listener, which this class does not
 * do itself.
 */
package creator.eamp.cc.im.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import creator.eamp.cc.im.R;

import java.util.List;

public class EmojiPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private Context context;
    public int cruurentItem = 0;
    private int pageNum;
    private ViewPager viewPager;
    public List<View> mListViews;
    private LinearLayout bottomIndex;

    /**
     * Dot style: 0 gives the point drawables, any other value the emoji_d drawables. Only
     * initBottomBar reads it, so setTypeFlag must come before setPagerAdapterDate to affect a
     * drawing.
     */
    private int flag = 0;

    public EmojiPageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Without bottomIndex, initBottomBar returns at once and no dots are drawn.
     */
    public EmojiPageAdapter(Context context, List<View> mListViews, int pageNum, ViewPager viewPager) {
        this.mListViews = mListViews;
        this.context = context;
        this.pageNum = pageNum;
        this.viewPager = viewPager;
        initBottomBar();
    }

    public EmojiPageAdapter(Context context, List<View> mListViews, int pageNum, ViewPager viewPager, LinearLayout bottomIndex) {
        this.mListViews = mListViews;
        this.context = context;
        this.pageNum = pageNum;
        this.viewPager = viewPager;
        this.bottomIndex = bottomIndex;
        initBottomBar();
    }

    public void setTypeFlag(int flag) {
        this.flag = flag;
    }

    public void setPagerAdapterDate(List<View> mListViews, int pageNum, ViewPager viewPager, LinearLayout bottomIndex) {
        this.mListViews = mListViews;
        this.pageNum = pageNum;
        this.viewPager = viewPager;
        this.bottomIndex = bottomIndex;
        this.cruurentItem = 0;
        initBottomBar();
    }

    private void initBottomBar() {
        if (mListViews.size() == 0 || bottomIndex == null) return;
        bottomIndex.setVisibility(View.VISIBLE);
        bottomIndex.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        // Clearing first keeps repeated calls from stacking dots.
        bottomIndex.removeAllViews();
        // A single page hides the indicator; the dot count follows pageNum, not the number of
        // views.
        if (mListViews.size() > 1) {
            for (int i = 0; i < pageNum; i++) {
                ImageView page = new ImageView(context);
                if (flag == 0) {
                    LinearLayout.LayoutParams imageLayoutParmas = new LinearLayout.LayoutParams(dip2px(5), dip2px(5));
                    imageLayoutParmas.rightMargin = dip2px(2);
                    page.setLayoutParams(imageLayoutParmas);
                    page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if (cruurentItem == i) {
                        page.setImageResource(R.drawable.chat_home_selectpoint);
                    } else {
                        page.setImageResource(R.drawable.chat_home_unpoint);
                    }
                    bottomIndex.addView(page);

                } else {
                    AbsListView.LayoutParams imageLayoutParmas = new AbsListView.LayoutParams(40, 40);
                    page.setLayoutParams(imageLayoutParmas);
                    page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if (cruurentItem == i) {
                        page.setImageResource(R.drawable.emoji_d2);
                    } else {
                        page.setImageResource(R.drawable.emoji_d1);
                    }
                    bottomIndex.addView(page, new LinearLayout.LayoutParams(10, 10));
                }
            }
        } else {
            bottomIndex.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Converts dp to pixels with rounding: at density 1.5, 5 dp is 7.5 plus 0.5, cast to 8; at
     * density 2.0 it is 10.
     */
    public int dip2px(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public int getCount() {
        return mListViews == null ? 0 : mListViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // destroyItem never removes pages, so a view may still be attached when instantiated
        // again; addView then throws, the trace is printed, and the view is still returned as the
        // page key.
        try {
            ((ViewPager) container).addView(mListViews.get(position), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mListViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its view itself.
        return (view == object);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {

    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int page) {
        // Records the page, keeps the pager on it and redraws the dots so the selected one moves.
        cruurentItem = page;
        viewPager.setCurrentItem(cruurentItem);
        initBottomBar();
    }


}
