/*
 * Shows a paged list from "/app/v1/pagestores" in one of two modes set by the "type" extra: blank
 * gives a toolbar and an immediate first-page load, and anything else gives a search box and
 * source tags from "/app/v1/pagestores/sources". Each list load first shows the cached response
 * from GetCacheUtil, then asks the server and, on success, replaces or appends rows and caches the
 * reply. mapList is the one row list shared by the adapter and every callback, and the handler
 * brings redraws, error toasts and post-cancel reloads to the main thread. Scrolling saves the top
 * row's position so each redraw returns there.
 */
package com.cc.zxy.ui.activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.ui.adapter.SearchFlowAdapter;
import com.cc.zxy.ui.adapter.info.MyCollectionAdapter;
import com.cc.zxy.ui.utils.FlowLayoutManager;
import com.cc.zxy.ui.utils.GetCacheUtil;
import com.cc.zxy.ui.views.SwipeItemLayout;
import com.velvavo.eamp.ccppp.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngineLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionActivity extends BaseActivity {
     /**
      * Request code checked in onActivityResult; any result delivered for it reloads the first
      * page.
      */
     public static final int CODE=0x3E9;
    private View mDetailView;
    private View mSearchLayout;
    private SearchView mSearchView;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mTagRecyclerView;
    private SearchFlowAdapter mFlowAdapter;
    private MyCollectionAdapter adapter;
    /**
     * The adapter is built once in onCreate around this same list instance, so rows must be
     * cleared and refilled in place, never by assigning a new list.
     */
    private List<Map<String, Object>> mapList = new ArrayList<>();
    /**
     * Current filters sent with each list request; a text search clears source and a tag tap
     * clears title, so at most one of them is non-empty.
     */
    private String title = "";
    private ArrayList<String> mTagList = new ArrayList<>();
    private String source = "";
    /**
     * Next page number to send; requestListData resets it to 1 when called with pageIndex 0 and
     * increments it after building every request.
     */
    private int pageindex = 1;
    /**
     * Message codes: 1 redraws the list at the saved scroll spot, 2 toasts the text in obj, and 3
     * reloads the first page with the current title and source.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initView();
                    break;
                case 2:
                    ToastManager.getInstance(MyCollectionActivity.this).showToast(String.valueOf(msg.obj));
                    break;
                case 3:
                    requestListData(0, 10, false, title,source);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        // The adapter must exist before findViews, which attaches it to the RecyclerView and may
        // start a load right away.
        adapter = new MyCollectionAdapter(this, mapList);
        findViews();
    }

    /**
     * Runs after every change to mapList, either from the cache callback or through the handler,
     * so the saved scroll spot is reapplied each time the rows change.
     */
    private void initView() {

        adapter.notifyDataSetChanged();
        scrollToPosition();
    }

    private FlowLayoutManager flowLayoutManager;
    /**
     * Top edge in pixels and adapter position of the first visible row, as last recorded by
     * getPositionAndOffset; both start at 0, which means the top of the list.
     */
    private int lastOffset;
    private int lastPosition;
    private void findViews() {
        String type = getIntent().getStringExtra("type");
        Toolbar toolbarx = findViewById(R.id.about_toolbar);
        mSearchLayout = findViewById(R.id.ll_search);
        mSearchView = findViewById(R.id.search_view);
        mRecyclerView = findViewById(R.id.rv);
        mTagRecyclerView = findViewById(R.id.tag_recycler_view);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mDetailView = findViewById(R.id.ll_detail);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(EAMPApplication.getContext()));
        mRecyclerView.setLayoutManager(layoutManager);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The reload runs 2000 ms after the pull, and the indicator is closed right after
                // the request is issued, not when the response arrives.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                        refreshlayout.finishRefresh();
                    }
                }, 2000);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // requestListData only checks whether this size is 0, so after a first
                        // page of 10 rows the running counter sends pageIndex 2; with an empty
                        // list the counter resets and page 1 is appended.
                        requestListData(mapList.size(),10,true,title,source);
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);

            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recorded each time scrolling starts, settles or stops, so the spot saved is the
                // last one reached before any reload.
                if(recyclerView.getLayoutManager()!=null){
                    getPositionAndOffset();
                }
            }
        });
        // Blank type is plain list mode; any other value is search mode, which opens on the tag
        // flow and shows no rows until a query or tag is chosen.
        if (StrUtils.isBlank(type)) {
            toolbarx.setVisibility(View.VISIBLE);
            mSearchLayout.setVisibility(View.GONE);
            mDetailView.setVisibility(View.VISIBLE);
            toolbarx.setNavigationIcon(R.drawable.icon_back_black);
            toolbarx.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            toolbarx.setTitle("收藏");
            toolbarx.setTitleTextColor(ContextCompat.getColor(this, core.eamp.cc.db.R.color.black));
            toolbarx.inflateMenu(R.menu.menu_one_icon);
            toolbarx.getMenu().findItem(R.id.one_button).setVisible(true).setTitle("").setIcon(creator.eamp.cc.im.R.drawable.icon_search_balck);
            toolbarx.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    // The search icon starts another instance of this activity with type "search",
                    // which takes the search branch below.
                    if (id == R.id.one_button) {
                        Intent intent = new Intent(MyCollectionActivity.this,MyCollectionActivity.class);
                        intent.putExtra("type","search");
                        startActivity(intent);
                    }
                    return false;
                }
            });
            // Only list mode loads rows at once; search mode waits for a query or a tag.
            refreshData();
        }else{
            toolbarx.setVisibility(View.GONE);
            mSearchLayout.setVisibility(View.VISIBLE);
            mDetailView.setVisibility(View.GONE);
            mTagRecyclerView.setVisibility(View.VISIBLE);
            SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(core.eamp.cc.db.R.id.search_src_text);
            searchAutoComplete.setBackgroundColor(Color.parseColor("#f7f7f7"));
            // Opens the search field expanded so typing can begin without tapping the icon.
            mSearchView.setIconified(false);
            mSearchView.setQueryHint("请输入标题");
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    mTagRecyclerView.setVisibility(View.GONE);
                    mDetailView.setVisibility(View.VISIBLE);
                    // A typed search replaces any tag filter and restarts at page 1.
                    title = s;
                    source = "";
                    requestListData(0,10,false,title,source);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });
            findViewById(creator.eamp.cc.im.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            flowLayoutManager = new FlowLayoutManager(this, true);
            mTagRecyclerView.setLayoutManager(flowLayoutManager);
            mFlowAdapter = new SearchFlowAdapter(this, mTagList);
            mTagRecyclerView.setAdapter(mFlowAdapter);
            mTagRecyclerView.setBackgroundColor(getResources().getColor(core.eamp.cc.db.R.color.white));
            mFlowAdapter.setOnItemClickListener(new SearchFlowAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    mTagRecyclerView.setVisibility(View.GONE);
                    mDetailView.setVisibility(View.VISIBLE);
                    // A tag tap filters by that source, drops any typed title, closes the keyboard
                    // and restarts at page 1.
                    source = mTagList.get(position);
                    title = "";
                    hideKeyboard(searchAutoComplete.getWindowToken());
                    requestListData(0,10,false,title,source);
                }
            });
            requestTagData();
        }
       findViewById(R.id.text_link).setFocusable(true);
       findViewById(R.id.text_link).setFocusableInTouchMode(true);
    }

    private void requestTagData() {
        final Map<String, Object> params = new HashMap<>();
        // The cached result is not used; the callback only triggers the network request, so tags
        // shown always come from the server.
        GetCacheUtil.readCache(this, "/app/v1/pagestores/sources", params, new GetCacheUtil.ReadCacheCallBack() {
            @Override
            public void readCache(Map<String, Object> result) {
                getInternetTagData(params, "/app/v1/pagestores/sources");
            }
        });
    }

    private void getInternetTagData(Map<String, Object> params, String url) {
        ServerEngineLogic.serverCallRest("GET", url, params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, final Map<String, Object> map, final boolean b, int i, final String s1, Map<String, Object> map1) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The tag list is cleared before the success check, so a failed call, or a
                        // data entry that is not an ArrayList, leaves no tags shown.
                        mTagList.clear();
                        if (b) {
                            if (map != null && map.get("data") != null) {
                                if (map.get("data") instanceof ArrayList) {
                                    mTagList.addAll((List) map.get("data"));
                                }
                            }
                        }
                        mFlowAdapter.notifyDataSetChanged();
                    }
                });
                return false;
            }
        },false);
    }

    private void refreshData() {
        requestListData(0,10,false,title,source);
    }

    private void requestListData(int pageIndex, int pageSize, boolean isLoadMore, String title, String source) {
        final Map<String, Object> params = new HashMap<>();
        // Only a pageIndex of 0 has an effect; other values are ignored and the running counter is
        // sent. Example: refresh sends "1" and leaves 2, then a load more sends "2" and leaves 3.
        if (pageIndex == 0) {
            this.pageindex = 1;
        }
        params.put("pageIndex", "" + this.pageindex);
        params.put("pageSize", "" + pageSize);
        params.put("type", "");
        params.put("title", title);
        params.put("source", source);
        // Incremented as soon as the request is built, whatever the response turns out to be.
        this.pageindex++;
        GetCacheUtil.readCache(this, "/app/v1/pagestores", params, new GetCacheUtil.ReadCacheCallBack() {
            @Override
            public void readCache(Map<String, Object> result) {
                if (result != null) {
                    // Cached rows only replace the list on a first-page load; for load more the
                    // cached page is not added, and the network result does the appending.
                    if (!isLoadMore) {
                        mapList.clear();
                        List<Map<String, Object>> contentList = new ArrayList<Map<String, Object>>();
                        try {
                            // A missing data entry, or one that is not a map, lands in the catch
                            // and counts as an empty page.
                            contentList = (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("contents");
                        } catch (Exception e) {
                            contentList = new ArrayList<Map<String, Object>>();
                        }
                        mapList.addAll(contentList);
                    }
                }
                // The list is redrawn even when no cache exists, and then the server is always
                // asked for the same page.
                initView();
                getInternetData(params, "/app/v1/pagestores", isLoadMore);
            }
        });
    }

    private void getInternetData(Map<String, Object> params, String url, final boolean isLoadMore) {
        ServerEngineLogic.serverCallRest("GET", url, params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, final Map<String, Object> map, final boolean b, int i, final String s1, final Map<String, Object> map1) {
                // On failure the server message s1 goes to the handler as a toast, and the list
                // keeps whatever the cache gave.
                if (b) {
                    if (map != null) {
                        if (map.get("data") != null) {
                            List<Map<String, Object>> contentList = (List<Map<String, Object>>) ((Map<String, Object>) map.get("data")).get("contents");
                            // For a first-page load the network result replaces the cached list,
                            // rather than adding to it.
                            // The list the adapter shows is changed on the main thread.
                            runOnUiThread(() -> {
                            if (!isLoadMore) {
                                mapList.clear();
                            }
                            if (contentList != null) {
                                mapList.addAll(contentList);
                            }
                            mHandler.sendEmptyMessage(1);
                            });
                            // Only a response with a data entry is cached, under the same url and
                            // params, so the next read of this page shows it first.
                            GetCacheUtil.addCache(MyCollectionActivity.this, map, url, params);
                        }
                    }
                } else {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = s1;
                    mHandler.sendMessage(message);
                }
                return false;
            }
        },false);
    }

    /**
     * Sends a PUT to "/app/v1/pagestores/" plus the id; on success message 3 reloads page 1 with
     * the current filters, on failure the server text is toasted.
     */
    public void cancelCollection(String id) {
        Map<String, Object> param = new HashMap<>();
        param.put("infoId", id);
        ServerEngineLogic.serverCallRest("PUT", "/app/v1/pagestores/" + id, null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, final Map<String, Object> map, final boolean b, int i, final String s1, final Map<String, Object> map1) {
                if (b) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = s1;
                    mHandler.sendMessage(message);
                }
                return false;
            }
        },true);
    }

    private void hideKeyboard(IBinder iBinder) {
        //一定要判断获得的IBinder对象是否为空
        if (iBinder != null) {
            InputMethodManager im = (InputMethodManager) EAMPApplication.getContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

//这套方法就是想要记录下来的收藏位置的偏移量
    /**
     * 获取某个childView在容器recyclerView的位置和偏移
     */
    private void getPositionAndOffset() {
        // The cast relies on the LinearLayoutManager set in findViews.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        //获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        // getTop of the first attached child is 0 or negative once it is partly scrolled off, for
        // example -40 when 40 px are hidden, and scrollToPosition later restores that same -40.
        if (topView != null) {
            //获取与该view的顶部的偏移量
            lastOffset = topView.getTop();
            //得到该View的数组位置
            lastPosition = layoutManager.getPosition(topView);
        }
    }

    /**
     * 让RecyclerView滚动到指定位置
     */
    private void scrollToPosition() {
        // With nothing recorded yet, position 0 and offset 0 keep the list at its top.
        if (mRecyclerView.getLayoutManager() != null && lastPosition >= 0) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for this request code, whatever its resultCode, reloads page 1 with the
        // current filters.
        if(requestCode == CODE){
            refreshData();
        }

    }
}
