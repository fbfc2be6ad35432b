/*
 * Shows a list of entries from the cjwtData key, first from a local cache and then from the
 * server, and opens a new feedback form from a button. requestListData reads the cache and
 * displays what it has, then calls getInternetData. The network callback posts to mHandler, which
 * swaps in the new list and refreshes the adapter, and the full response is written back to the
 * cache. dataList is shared by the cache reader, the handler, the adapter and the item click
 * listener, which uses it to build the detail path.
 */
package com.cc.zxy.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.cc.zxy.listener.OnClickAvoidForceListener;
import com.cc.zxy.ui.adapter.FeedbackListAdapter;
import com.cc.zxy.ui.utils.GetCacheUtil;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.ui.basic.NewBaseActivity;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngineLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackListActivity extends NewBaseActivity {

    private RecyclerView recyclerView;

    private RelativeLayout layout_commit;

    private FeedbackListAdapter adapter;
    private List<Map<String,Object>> dataList;

    /**
     * Message codes: 1 carries a new list, 2 carries error text for a toast, 3 reloads while
     * skipping the cached data.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // If the server data had no List, obj is null and the previous dataList stays,
                    // but the adapter is refreshed either way.
                    if (msg.obj instanceof List) {
                        dataList = (List<Map<String, Object>>) msg.obj;
                    }
                    loadDataComp();
                    break;
                case 2:
                    ToastManager.getInstance(FeedBackListActivity.this).showToast(String.valueOf(msg.obj));
                    break;
                case 3:
                    requestListData(0, 10, true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_list);
        // The adapter must exist before initView, which attaches it to the RecyclerView and
        // registers the item click listener on it.
        adapter = new FeedbackListAdapter(this);
        initView();
        refreshData();
    }
    /**
     * 加载数据
     */
    private void refreshData() {
        requestListData(0, 10, false);
    }

    private void requestListData(final int min, final int max, final boolean isLoadMore) {
        final Map<String, Object> arg = new HashMap<>();
        String mapKey = "/cjwt/v1/interface/getCjwtData";
        GetCacheUtil.readCache(this, mapKey,arg,new GetCacheUtil.ReadCacheCallBack(){
            @Override
            public void readCache(Map<String, Object> serviceDataCO) {
                // Cached data is used only on a normal load; with isLoadMore true the cache is
                // skipped and whatever dataList already holds is shown. loadDataComp runs in both
                // cases, so cached rows, or an empty adapter, appear before the request returns.
                if (serviceDataCO != null && !isLoadMore){
                    if (serviceDataCO.get("cjwtData") != null && serviceDataCO.get("cjwtData") instanceof List) {
                        dataList = (List<Map<String, Object>>) serviceDataCO.get("cjwtData");
                    }
                }
                loadDataComp();
                // The same arg map is passed on to getInternetData and later to addCache, so the
                // cache write uses the same URL and arguments as the readCache call above.
                getInternetData("/cjwt/v1/interface/getCjwtData" , arg, null);
            }
        });
    }

    // 加载数据完毕
    private void loadDataComp() {
        adapter.setDataList(dataList);
        adapter.notifyDataSetChanged();
    }

    private void getInternetData(final String url, final Map<String, Object> arg, Map<String, Object> obj) {
        ServerEngineLogic.serverCallRest("GET", url, arg, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callBackId, Map<String, Object> result, boolean success, int rspCode, String errMsg, Map<String, Object> autoCallBackParam) {
                if(success && result != null){
                    if(result.get("data") != null && result.get("data") instanceof Map){
                        Map<String,Object> serviceDataCO = (Map<String, Object>) result.get("data");
                        Message update = Message.obtain();
                        update.what = 1;
                        if (serviceDataCO.get("cjwtData") != null && serviceDataCO.get("cjwtData") instanceof List){
                            update.obj = serviceDataCO.get("cjwtData");
                        }
                        mHandler.sendMessage(update);
                        // Runs only when the response's data is a Map, and only after the update
                        // message has been queued.
                        GetCacheUtil.addCache(FeedBackListActivity.this, result, url, arg);
                    }
                }else{
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = errMsg;
                    mHandler.sendMessage(msg);
                }
                return false;
            }
        }, false);
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar_set);
        toolbar.setTitle("意见反馈");
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_commit = findViewById(R.id.layout_commit);
        layout_commit.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                startActivity(new Intent(FeedBackListActivity.this, FeedBackActivity.class));
            }
        });
        recyclerView = findViewById(R.id.rv_type);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        recyclerView.addItemDecoration(divider);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FeedbackListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes dataList because the adapter was given this same list in
                // loadDataComp; an entry with id 42 opens "/tpgj/cjwt/42".
                PubJumpUtils.jumpToPublicAccount(FeedBackListActivity.this, "tpgj", "/tpgj/cjwt/"+dataList.get(position).get("id"));
            }
        });
    }

}
