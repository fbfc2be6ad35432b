/*
 * Shows one channel's news as a paged list, drawing first from a local cache and then from a REST
 * call. requestListData reads the cache, binds it, then starts getInternetData. Its callback fills
 * newsList and posts to mHandler, which stops both refresh animations and rebinds the adapter
 * through loadDataComp. newsList is shared by every path: a reply for start 0 replaces it, later
 * pages append to it, and load-more uses its size as the next offset. Tapping a row opens a web
 * page and records the item as read in SharedPreferences under the current user id.
 */
package com.cc.zxy.ui.fragment.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.cc.zxy.bean.HomeNewsBean;
import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.activity.webview.InformationWebViewActivity;
import com.cc.zxy.ui.adapter.info.InfoNewsVideoAdapter;
import com.cc.zxy.ui.utils.GetCacheUtil;
import com.cc.zxy.ui.utils.ZiXunUtils;
import com.velvavo.eamp.ccppp.R;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯
 */
public class InformationVideoListFragment extends BasicFragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private InfoNewsVideoAdapter infoNewsAdapter;
    private RefreshLayout mRefreshLayout;
    //当前页签对应数据分类
    private String mTitle;
    /**
     * Used as a segment of the request path, as the channelId query parameter, and stamped into
     * every parsed HomeNewsBean.
     */
    private String channelId;
    private InformationFragment homeFragment;
    /**
     * Inflated once per instance and returned again on later onCreateView calls, so listeners and
     * the first load are set up only once.
     */
    private View contenteView;//缓存Fragment view

    /**
     * Read and replaced by the cache callback, the network callback, the click handler and
     * loadDataComp; its size is the offset for the next page.
     */
    private List<HomeNewsBean.DataBean> newsList = new ArrayList<>();

    /**
     * The title is passed on to the adapter in loadDataComp, and the id selects which channel's
     * documents are requested.
     */
    public static InformationVideoListFragment getInstance(String title, String id) {
        InformationVideoListFragment sf = new InformationVideoListFragment();
        sf.mTitle = title;
        sf.channelId = id;
        return sf;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent must be an InformationFragment or this cast throws; the reference is needed
        // for addWebDocCount on clicks.
        homeFragment = (InformationFragment) getParentFragment();
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        if (contenteView != null) {
            ViewGroup parent = (ViewGroup) contenteView.getParent();
            if (parent != null) {
                parent.removeView(contenteView);
            }
        } else {
            contenteView = inflater.inflate(R.layout.fg_information_listvideo, null);
            initFreshLayout(contenteView);
        }
        return contenteView;
    }

    @Override
    public void onUserVisibleHint() {
        // Runs with isRefresh false, so any cached first page is shown before the network reply
        // arrives.
        refreshData();
    }

    private void initFreshLayout(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshly);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down reloads the first 10 items with isRefresh true, which skips the
                // cache and shows only the network result.
                requestListData(0, 10, true);
            }
        });
        infoNewsAdapter = new InfoNewsVideoAdapter(getActivity());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        Drawable customDivider =
                ContextCompat.getDrawable(getActivity(), R.drawable.custom_divider);
        dividerItemDecoration.setDrawable(customDivider);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);

        // The SmartRefresh layout is used only for load-more; its own pull-to-refresh is turned
        // off so the SwipeRefreshLayout handles the pull gesture.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        mRecyclerView.setItemViewCacheSize(200);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(infoNewsAdapter);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestListData(0, 10, true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
        infoNewsAdapter.setOnItemClickListener(new InfoNewsVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores clicks on a position that no longer exists, since newsList can be
                // replaced between binding and the tap.
                if (newsList.size() <= position) {
                    return;
                }
                if (newsList.get(position).getDoctype() == 1) {
                    homeFragment.addWebDocCount(newsList.get(position).getDocumentId(), newsList.get(position).getDetailUrl());
                }
                Intent intent = new Intent();
                // Doctype 0 opens EampWebActivity and any other value opens
                // InformationWebViewActivity; only doctype 1 is counted through the parent above.
                if (newsList.get(position).getDoctype() == 0) {
                    intent.setClass(getActivity(), EampWebActivity.class);
                } else {
                    intent.setClass(getActivity(), InformationWebViewActivity.class);
                }
                intent.putExtra("title", "资讯详情");
                intent.putExtra("url", newsList.get(position).getDetailUrl());
                intent.putExtra("type", "info");
                // DataBean must implement Serializable or this cast throws at click time.
                intent.putExtra("newsBean", (Serializable) newsList.get(position));
                startActivity(intent);

                // 记录当前用户已读的资讯
                String userId = DE.getUserId();
                String infoNewsReadSPKey = "infoNewsRead";
                // The preference file holds one JSON string per user id, mapping
                // "channel-document" keys to "1" for every item that user has opened.
                String readStr = getActivity().getSharedPreferences(infoNewsReadSPKey, Context.MODE_PRIVATE).getString(userId, "");
                Map<String, String> readMap = null;
                if (!TextUtils.isEmpty(readStr)) {
                    readMap = JSON.parseObject(readStr, Map.class);
                } else {
                    readMap = new HashMap<String, String>();
                }
                int cId = (int) newsList.get(position).getChannelId();
                // Example: channelId 12.0 casts to 12 and documentId "345.0" becomes "345", so the
                // key is "12-345".
                String key = cId + "-" + newsList.get(position).getDocumentId().replace(".0", "");
                readMap.put(key, "1");
                getActivity().getSharedPreferences(infoNewsReadSPKey, Context.MODE_PRIVATE).edit().putString(userId, JSON.toJSONString(readMap)).apply();
                // Rebinds just this row so the adapter can redraw it after the read map changes.
                infoNewsAdapter.notifyItemChanged(position);
            }
        });
        // First load for a freshly created view.
        refreshData();
    }

    private void loadDataComp() {
        // The list returned by uniqDate becomes newsList itself, so later appends and load-more
        // offsets use that list.
        newsList = ZiXunUtils.uniqDate(newsList);
        infoNewsAdapter.setDataList(newsList,mTitle,true);
        infoNewsAdapter.notifyDataSetChanged();
    }

    private void refreshData() {
        requestListData(0, 10, false);
    }

    private void loadMoreData() {
        // Example: with 20 items shown, the next request asks for start 20 and count 10.
        int start = newsList.size();
        int count = 10;
        requestListData(start, count, true);
    }

    /**
     * isRefresh means "ignore the cache"; the network is queried in both cases.
     */
    private void requestListData(final int start, final int count, final boolean isRefresh) {

        String path = "/rest/rumsService/remotePubDocList/" + channelId + "/szxapp";
        final Map<String,Object> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("start", start + "");
        params.put("count", count + "");

        final Map<String,Object> headerMap = new HashMap<>();
        headerMap.put("clientId","YOUR_CLIENT_ID");
        headerMap.put("clientSecret","YOUR_CLIENT_SECRET");

        // 先显示缓存数据，再请求网络数据
        GetCacheUtil.readCache(getActivity(), path, params, new GetCacheUtil.ReadCacheCallBack() {
            @Override
            public void readCache(Map<String, Object> data) {
                // Cached data is applied only when the cache is not skipped, but loadDataComp and
                // the network request run even when no cache entry exists.
                if (data != null && !isRefresh) {
                    String datastr = new Gson().toJson(data.get("data"));
                    HomeNewsBean homeNewsBean = new Gson().fromJson(datastr, HomeNewsBean.class);
                    homeNewsBean.setChannelId(channelId);
                    List<HomeNewsBean.DataBean> dataList = homeNewsBean.getData();
                    if (dataList != null) {
                        newsList = dataList;
                    }
                }
                loadDataComp();
                getInternetData(path,params,headerMap);
            }
        });

    }

    /**
     * The cookie flag passed to serverCallRest is always false for this list.
     */
    private void getInternetData(final String path, final Map<String, Object> params, final Map<String, Object> headerMap) {
        boolean cookie = false;
        ServerEngine.serverCallRest("GET", path, params, headerMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String funcName, Map<String, Object> retMap, boolean isSuccess, int code, String message, Map<String, Object> resmap) {
                if (isSuccess && retMap != null) {
                    String result = new Gson().toJson(retMap.get("data"));
                    HomeNewsBean homeNewsBean = new Gson().fromJson(result, HomeNewsBean.class);
                    homeNewsBean.setChannelId(channelId);
                    List<HomeNewsBean.DataBean> dataList = homeNewsBean.getData();
                    if (dataList != null) {
                        // start was stored as a string, so a first-page reply compares equal to
                        // "0" and rebuilds the list; start "20" appends instead.
                        if (newsList == null || "0".equals(params.get("start"))) {
                            newsList = new ArrayList<>();
                        }
                        // A first-page reply replaces newsList; items of later pages are appended
                        // to whatever newsList holds at this moment.
                        newsList.addAll(dataList);
                    }
                    // UI updates go through mHandler, which runs on the looper of the thread that
                    // constructed this fragment.
                    mHandler.sendEmptyMessage(1);
                    // The raw reply is cached under the same path and params that readCache uses,
                    // so the next request for this page can show it first.
                    GetCacheUtil.addCache(getActivity(), retMap, path, params);
                } else {
                    // The failure message travels in obj, but handleMessage does not read it.
                    android.os.Message msg = android.os.Message.obtain();
                    msg.what = 2;
                    msg.obj = message;
                    mHandler.sendMessage(msg);
                }
                return false;
            }
        }, cookie);
    }


    /**
     * what 1 means success and what 2 means failure; both stop the spinners, and only success
     * rebinds the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    loadDataComp();
                    break;
                case 2:
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads each time the fragment is shown again.
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Scrolls to the top and reloads the first page from the network; does nothing before the view
     * exists or while the list is empty.
     */
    @Override
    public void setToUp() {
        if (mRecyclerView == null) {
            return;
        }
        if (infoNewsAdapter.getItemCount() > 0) {
            mRecyclerView.smoothScrollToPosition(0);
            requestListData(0, 10, true);
        }
    }
}
