/*
 * Builds the news page. Three parallel string arrays from resources (titles, channel ids and
 * channel types) define one child page per channel, and video-typed channels get a video list. The
 * ViewPager and the tab strip follow each other in both directions. The inflated view is cached
 * and reused across onCreateView calls, so channels are built only once. refreshData and setToUp
 * act on the page at the pager's current index, and refreshBanner asks the activity-scoped
 * HomeViewModel to fetch banner data again.
 */
package com.cc.zxy.ui.fragment.page;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cc.zxy.ui.adapter.info.MyPagerAdapter;
import com.cc.zxy.ui.views.tabView.PagerTabLayout;
import com.cc.zxy.viewmodel.HomeViewModel;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯页：顶部频道标签，下面每个频道一页资讯列表（视频频道用视频列表）。
 */
public class InformationFragment extends BasicFragment {

    private View contentView;
    private PagerTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Entry i matches pager position i and tab i. Filled by initChannels.
     */
    private List<BasicFragment> fragments = new ArrayList<>();
    private HomeViewModel homeViewModel;

    public InformationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused view is detached from its old parent first, because a view with a parent cannot
        // be added again.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.app1_fg_information, container, false);
        tabLayout = contentView.findViewById(R.id.app1_info_tabs);
        viewPager = contentView.findViewById(R.id.viewPager);
        // Scoped to the activity, so fragments of the same activity share this HomeViewModel
        // instance.
        homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        initChannels();
        return contentView;
    }

    private void initChannels() {
        String[] titles = getResources().getStringArray(R.array.app1_info_channel_titles);
        String[] ids = getResources().getStringArray(R.array.app1_info_channel_ids);
        String[] types = getResources().getStringArray(R.array.app1_info_channel_types);
        // Cleared so that a rebuild does not append duplicate pages.
        fragments.clear();
        // ids and types are read at each title's index, so both arrays must be at least as long as
        // titles.
        for (int i = 0; i < titles.length; i++) {
            if ("video".equals(types[i])) {
                fragments.add(InformationVideoListFragment.getInstance(titles[i], ids[i]));
            } else {
                fragments.add(InformationListFragment.getInstance(titles[i], ids[i]));
            }
        }
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        adapter.setDataList(titles, fragments);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side alive; while on page 2, pages 1 and 3 stay loaded.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setData(titles, 0);
        // Tab clicks move the pager and page swipes move the tab selection, so either input keeps
        // the two in step.
        tabLayout.setCellClickListener(new PagerTabLayout.PagerCellClickListener() {
            @Override
            public void clickCell(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setSelectedPosition(position);
            }
        });
    }

    /**
     * 刷新当前频道的列表和资讯未读数
     */
    public void refreshData() {
        // viewPager stays null until onCreateView has run.
        if (viewPager == null) {
            return;
        }
        // The pager position indexes fragments directly. Only a page attached to the child manager
        // is refreshed.
        BasicFragment current = fragments.get(viewPager.getCurrentItem());
        if (current.isAdded()) {
            if (current instanceof InformationListFragment) {
                ((InformationListFragment) current).onUserVisibleHint();
            } else if (current instanceof InformationVideoListFragment) {
                ((InformationVideoListFragment) current).onUserVisibleHint();
            }
        }
        // The banner is refreshed even when the current page was not.
        refreshBanner();
    }

    /**
     * 重新取头条资讯，更新资讯未读角标
     */
    public void refreshBanner() {
        if (homeViewModel != null) {
            homeViewModel.fetchBannerLiveData();
        }
    }

    /**
     * 当前频道列表回到顶部
     */
    @Override
    public void setToUp() {
        if (viewPager != null) {
            fragments.get(viewPager.getCurrentItem()).setToUp();
        }
    }

    /**
     * 外链资讯被打开时上报阅读数
     */
    public void addWebDocCount(String documentId, String detailUrl) {
        Map<String, Object> params = new HashMap<>();
        // The body sends the document id (converted by StrUtils.o2i), the current user id and the
        // opened URL.
        params.put("documentId", StrUtils.o2i(documentId));
        params.put("userId", DE.getUserId());
        params.put("url", detailUrl);
        ServerEngine.serverCallRest("POST", "/rest/rumsService/addDocViewCount", params, null, null);
    }
}
