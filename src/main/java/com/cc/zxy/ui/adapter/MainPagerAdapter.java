/*
 * Pages over a fixed list of views supplied by the caller, adding and removing those same View
 * objects as pages come and go. It is also a page-change listener that starts a Lottie animation
 * when its page is selected. That only happens when the caller registers it on the ViewPager and
 * sets typeFlag to 1.
 */
package com.cc.zxy.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

/**
 * 引导页适配器：按顺序显示页面；typeFlag 为 1 时，前 animCount 页是动画，翻到哪页就播放哪页的动画。
 */
public class MainPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private Context context;
    private ArrayList<View> views;
    private int animCount;
    private ViewPager viewPager;
    private int typeFlag = 0;

    public MainPagerAdapter(Context context, ArrayList<View> views, int animCount, ViewPager viewPager) {
        this.context = context;
        this.views = views;
        this.animCount = animCount;
        this.viewPager = viewPager;
    }

    public void setTypeFlag(int typeFlag) {
        this.typeFlag = typeFlag;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // Views are reused, not inflated. destroyItem removes a view before it can be added again,
        // which keeps each view under a single parent.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example: with typeFlag 1 and animCount 2, selecting page 1 plays its animation and
        // selecting page 2 never does. A view among the first pages that is not a
        // LottieAnimationView is skipped.
        if (typeFlag == 1 && position < animCount && views.get(position) instanceof LottieAnimationView) {
            ((LottieAnimationView) views.get(position)).playAnimation();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
