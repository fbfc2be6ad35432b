/*
 * Pages a ViewPager through fragments and titles supplied by setDataList. getItemPosition always
 * returns POSITION_NONE, so whenever the adapter is notified every page is rebuilt from getItem.
 */
package com.cc.zxy.ui.adapter.info;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import core.eamp.cc.base.ui.fragment.BasicFragment;

import java.util.List;

public class MyPagerAdapter extends FragmentStatePagerAdapter {
    private String[] mTitles;
    private List<BasicFragment> mFragments;

    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setDataList(String[] mTitles, List<BasicFragment> mFragments) {
        this.mTitles = mTitles;
        this.mFragments = mFragments;
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so the pager can be attached before data arrives.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by the fragment position, so the array needs at least as many entries
        // as there are fragments.
        return mTitles[position];
    }


    @Override
    public BasicFragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;//不会返回缓存对象了，而是再次调用getItem方法，重新创建对象。
    }
}
