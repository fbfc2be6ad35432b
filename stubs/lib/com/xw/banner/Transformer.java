/*
 * Stand-in for the banner library com.xw.banner, which no reachable registry serves: the page
 * animations a Banner can use. Default is the plain slide of a ViewPager.
 */
package com.xw.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class Transformer implements ViewPager.PageTransformer {

    /** 普通滑动：页面不加任何变换 */
    public static final Transformer Default = new Transformer() {
        @Override
        public void transformPage(View page, float position) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
    };
}
