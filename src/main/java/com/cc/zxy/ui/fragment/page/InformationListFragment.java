/*
 * Shows one news channel's articles as a scrolling list, pages them in from a REST service and
 * records which articles the current user has opened. Every load goes through requestListData: it
 * reads a local cache first, shows that (unless the load is a forced refresh), then fetches the
 * same page from the network. The network callback merges the page into newsList and posts a
 * message to mHandler, which stops the loading indicators and redraws the adapter through
 * loadDataComp. newsList is the single list shared by the loaders, the adapter and the click
 * handler, so click positions index into it directly.
 */
package com.cc.zxy.ui.fragment.page;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cc.zxy.ui.adapter.info.InfoNewsRecycleViewAdapter;
import com.cc.zxy.ui.utils.DateUtil;
import com.cc.zxy.ui.utils.GetCacheUtil;
import com.cc.zxy.ui.utils.ZiXunUtils;
import com.velvavo.eamp.ccppp.R;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view is built once and kept in contenteView, so the list, adapter and scroll state survive
 * when the host destroys and recreates this fragment's view.
 */
public class InformationListFragment extends BasicFragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private View contenteView;
    /**
     * Cast from the parent fragment in onCreateView, so this fragment must be hosted inside an
     * InformationFragment or the cast throws.
     */
    private InformationFragment homeFragment;

    private String mTitle;          //标题
    private String channelId;
    private InfoNewsRecycleViewAdapter infoNewsAdapter;
    /**
     * Replaced wholesale on a first-page or cached load and appended to on later pages; item
     * clicks read from it by adapter position.
     */
    private List<HomeNewsBean.DataBean> newsList = new ArrayList<>();
    private final String TAG = "ListFragment";
    public InformationListFragment() {
    }

    /**
     * Sets the fields directly rather than through arguments, so mTitle and channelId hold only on
     * this instance and are not restored if the system recreates the fragment.
     */
    public static InformationListFragment getInstance(String mTitle, String id){
        InformationListFragment fg = new InformationListFragment();
        fg.mTitle = mTitle;
        fg.channelId = id;
        return fg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        homeFragment=(InformationFragment)getParentFragment();
        // A View can have only one parent, so the kept view is detached from its old container
        // before being returned again; otherwise adding it would throw.
        if (contenteView != null) {
            ViewGroup group = (ViewGroup) contenteView.getParent();
            if (group != null) {
                group.removeView(contenteView);
            }
            return contenteView;
        }
        this.contenteView  = inflater.inflate(R.layout.fg_information_listtest2, null);
        initFreshLayout(contenteView);
        return contenteView;
    }

    @Override
    public void onUserVisibleHint() {
        // Uses the cache-first load, so a cached first page appears at once before the network
        // page replaces it.
        refreshData();
    }

    private void initFreshLayout(View view){
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshly);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull on this layout is a forced refresh: start 0, ten items, cache skipped.
                requestListData(0, 10, true);
            }
        });
        infoNewsAdapter = new InfoNewsRecycleViewAdapter(getActivity());
        mRecyclerView = (RecyclerView)view.findViewById(R.id.rv);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.custom_divider);
        dividerItemDecoration.setDrawable(drawable);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        // This layout is used only for paging at the bottom; pull-to-refresh is left to
        // mSwipeRefreshLayout.
        mRefreshLayout.setEnableRefresh(false);//禁用下拉刷新
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        mRecyclerView.setItemViewCacheSize(200);//设置缓存个数

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(infoNewsAdapter);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestListData(0, 10, true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });

        infoNewsAdapter.setOnItemClickListener(new InfoNewsRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Guards against a stale position after newsList has been replaced by a shorter
                // list.
                if (newsList.size() <= position) return;


                if(newsList.get(position).getDoctype()==1) {

                    homeFragment.addWebDocCount(newsList.get(position).getDocumentId(),newsList.get(position).getDetailUrl());


                }


                Intent intent = new Intent();
                // Doctype 0 opens EampWebActivity and any other value opens
                // InformationWebViewActivity; only doctype 1 was counted through the parent above.
                if (newsList.get(position).getDoctype() == 0) {
                    intent.setClass(getActivity(), EampWebActivity.class);
                } else {
                    intent.setClass(getActivity(), InformationWebViewActivity.class);
                }
                intent.putExtra("title", "资讯详情");
                intent.putExtra("url", newsList.get(position).getDetailUrl());
                intent.putExtra("type", "info");
                intent.putExtra("newsBean", (Serializable) newsList.get(position));
                startActivity(intent);

                // Read marks are stored per user: one preference entry keyed by the user id,
                // holding a JSON map of channel-document keys to "1".
                String userId = DE.getUserId();
                SharedPreferences sp = getActivity().getSharedPreferences("infoNewsRead", Context.MODE_PRIVATE);
                String readStr = sp.getString(userId, "");
                Map<String, String> map;
                if (!TextUtils.isEmpty(readStr)) map = JSON.parseObject(readStr, Map.class);
                else map = new HashMap<>();

                // Example: channel id 12 and document id "345.0" give the key "12-345"; the ".0"
                // is dropped so the key does not depend on a number rendered as a decimal string.
                int channelId = (int) newsList.get(position).getChannelId();
                String documentId = newsList.get(position).getDocumentId().replace(".0", "");

                String key = channelId + "-" + documentId;
                map.put(key, "1");

                SharedPreferences sharedPrefs = getActivity().getSharedPreferences("infoNewsRead", Context.MODE_PRIVATE);
                String newReadStr = JSON.toJSONString(map);
                sharedPrefs.edit().putString(userId, newReadStr).apply();
                // Redraws only the clicked row after the mark is saved.
                infoNewsAdapter.notifyItemChanged(position);
            }
        });
        refreshData();
    }
    /**
     * What 1 follows a successful network page and also redraws the list; what 2 follows a failure
     * and only stops both loading indicators, keeping what is already shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    loadDataComp();
                    break;
                case 2:
                    if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    break;
            }
        }
    };


    private void loadDataComp(){
        LogUtil.i(TAG, "开始显示数据" + DateUtil.getCurrentDateTime2());
        // The list passes through ZiXunUtils.uniqDate and its result becomes newsList, so the
        // adapter and click positions index the same list.
        newsList = ZiXunUtils.uniqDate(newsList);
        infoNewsAdapter.setDataList(newsList, mTitle, true);
        infoNewsAdapter.notifyDataSetChanged();
        LogUtil.i(TAG, "显示数据完毕" + DateUtil.getCurrentDateTime2());
    }

    private void refreshData(){
        // First page of ten, allowing the cached copy to be shown first.
        requestListData(0, 10, false);
    }

    private void loadMoreData(){
        // The offset is the number of items already held; with 10 items the next request asks for
        // start 10, count 10.
        requestListData(newsList.size(), 10, true);
    }

    /**
     * When isRefresh is false, the cached page replaces newsList before the network call. When it
     * is true, the cache is skipped. In both cases a first page from the network replaces newsList
     * and a later page is appended to it.
     */
    private void requestListData(int start, final int count, final boolean isRefresh){
        // start and count are sent as strings, which is why getInternetData compares start with
        // "0" rather than 0.
        final String url = "/rest/rumsService/remotePubDocList/" + channelId + "/szxapp";
        final Map<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("start", start + "");
        params.put("count", count + "");
        final Map<String, Object> header = new HashMap<String, Object>();
        header.put("clientId", "YOUR_CLIENT_ID");
        header.put("clientSecret", "YOUR_CLIENT_SECRET");

        LogUtil.i(TAG, "开始读取缓存" + DateUtil.getCurrentDateTime2());
        GetCacheUtil.readCache(getActivity(), url, params, new GetCacheUtil.ReadCacheCallBack() {
            @Override
            public void readCache(Map<String, Object> data) {
                LogUtil.i(TAG, "读取缓存完毕" + DateUtil.getCurrentDateTime2());
                // When isRefresh is true, or nothing was cached, the list is left as it is but is
                // still redrawn below.
                if(data != null && !isRefresh) {
                    LogUtil.i(TAG, "开始转换数据类型" + DateUtil.getCurrentDateTime2());
                    // The map entry is written back to JSON and parsed again so Gson can bind it
                    // to HomeNewsBean.
                    String str = new Gson().toJson(data.get("data"));
                    HomeNewsBean homeNewsBean = new Gson().fromJson(str, HomeNewsBean.class);
                    homeNewsBean.setChannelId(channelId);
                    List<HomeNewsBean.DataBean> list = homeNewsBean.getData();

                    if (list != null){
                        newsList = list;
                    }
                }
                LogUtil.i(TAG, "数据类型转换完毕" + DateUtil.getCurrentDateTime2());
                loadDataComp();
                // The network call begins only after the cache read has called back, so a cached
                // page is always drawn before the fresh one arrives.
                getInternetData(url, params, header);
            }
        });

    }

    private void getInternetData(final String url, final Map<String, Object> params, Map<String, Object> header){
        LogUtil.i(TAG, "开始请求数据" + DateUtil.getCurrentDateTime2());
        // The GET uses the same url and params that readCache was given, so the response saved
        // below is filed under the same request.
        ServerEngine.serverCallRest("GET", url, params, header, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> dataMap, boolean success, int i, String msg, Map<String, Object> map2) {

                // A success flag without a data map is handled as a failure.
                if(success && dataMap != null) {
                    LogUtil.i(TAG, "请求数据完毕" + DateUtil.getCurrentDateTime2());
                    LogUtil.i(TAG, "开始转换数据类型C" + DateUtil.getCurrentDateTime2());
                    String str = new Gson().toJson(dataMap.get("data"));
                    HomeNewsBean homeNewsBean = new Gson().fromJson(str, HomeNewsBean.class);
                    homeNewsBean.setChannelId(channelId);
                    List<HomeNewsBean.DataBean> list = homeNewsBean.getData();
                    if (list != null){
                        // A first page replaces what is held; a later page is appended after it.
                        if (newsList == null || "0".equals(params.get("start"))) newsList = new ArrayList<>();
                        newsList.addAll(list);
                    }
                    LogUtil.i(TAG, "数据类型转换完毕C" + DateUtil.getCurrentDateTime2());
                    // The list is rebuilt here, while views are updated only through mHandler.
                    mHandler.sendEmptyMessage(1);
                    LogUtil.i(TAG, "加入缓存" + DateUtil.getCurrentDateTime2());
                    //将当前数据加入缓存
                    GetCacheUtil.addCache(getActivity(), dataMap, url, params);
                } else {
                    Message msg1 = Message.obtain();
                    msg1.what = 2;
                    msg1.obj = msg;
                    mHandler.sendMessage(msg1);
                }
                return false;
            }
        }, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible again, not when it is hidden.
        if (!hidden) {

            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setToUp() {
        if (mRecyclerView == null) return;

        // With an empty adapter nothing happens, neither a scroll nor a reload.
        if(infoNewsAdapter.getItemCount() > 0) {
            mRecyclerView.smoothScrollToPosition(0);
            // The forced first-page reload waits two seconds, which gives the smooth scroll time
            // to reach the top before the list is replaced.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestListData(0, 10, true);
                }
            }, 2000);
        }
    }
}
