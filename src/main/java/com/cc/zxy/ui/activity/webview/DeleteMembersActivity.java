/*
 * Lets the user pick members to remove from the user ids passed in the "userIds" extra and returns
 * the chosen ids to the caller. onCreate checks the ids, builds the toolbar, header view and
 * wrapped adapter, then queries user details; the results fill memberLists, and a Handler message
 * rebinds the list on the thread that created the activity. Item taps toggle positions in
 * selectDatas and the toolbar title shows how many are selected. The floating button returns the
 * selected members' emp ids with RESULT_OK, or shows a toast if none is selected.
 */
package com.cc.zxy.ui.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.ui.adapter.HeaderAndFooterWrapper;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.ui.adapter.DeleteMembersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//删除成员
public class DeleteMembersActivity extends BaseActivity {
    private Toolbar toolbar;
    private String title; //标题
    private String subTitle; //部门
    //待选择的人员id
    private ArrayList<String> userIds;
    /**
     * Message codes that the query callback sends to mHandler.
     */
    private final int QUERY_MEMBERS_DETAIL_OK = 1021;
    private final int QUERY_MEMBERS_DETAIL_ERR = 1022;

    private DeleteMembersAdapter adapter;
    //包装层
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    private List<Contact> memberLists = new ArrayList<>(); //所有用户信息

    /**
     * Keys are item positions reported by the adapter's listener, and getIds reads them as
     * memberLists indices; only true values are stored and deselecting removes the key, so size()
     * is the selected count.
     */
    private HashMap<Integer, Boolean> selectDatas = new HashMap<>();

    /**
     * Created during activity construction, so it is bound to the main looper; the server code
     * posts here so adapter and toast calls run on that thread. closeProgress runs for every
     * message, success or failure.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeProgress();
            switch (msg.what) {
                case QUERY_MEMBERS_DETAIL_OK:
                    adapter.setBind(DeleteMembersActivity.this, memberLists);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    break;
                case QUERY_MEMBERS_DETAIL_ERR:
                    ToastManager.getInstance(DeleteMembersActivity.this).showToast("查询用户信息失败！");
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_group_members);
        // A missing or blank title or subtitle extra falls back to a default string.
        title = StrUtils.isBlank(getIntent().getStringExtra("title")) ? "选择用户" : getIntent().getStringExtra("title");
        subTitle = StrUtils.isBlank(getIntent().getStringExtra("subtitle")) ? "请选择用户" : getIntent().getStringExtra("subtitle");
        userIds = getIntent().getStringArrayListExtra("userIds");
        // With no ids there is nothing to query, so the activity shows a toast and finishes before
        // building any views.
        if (userIds == null || userIds.size() == 0) {
            ToastManager.getInstance(this).showToast("未获取到用户信息！");
            finish();
            return;
        }
        FloatingActionButton mFab = findViewById(R.id.delete_fab);
        mFab.setImageResource(core.eamp.cc.db.R.drawable.ic_arrow_back);
        toolbar = (Toolbar) findViewById(core.eamp.cc.db.R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(core.eamp.cc.db.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteMembersActivity.this.finish();
            }
        });

        mFab.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                deleteGroupMember();
            }
        });

        View headerView = LayoutInflater.from(this).inflate(R.layout.delete_recycler_head_view, null);
        RecyclerView mRecyclerView = findViewById(R.id.members_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeleteMembersAdapter();
        // The adapter is bound to the same memberLists instance that the query later clears and
        // refills.
        adapter.setBind(this, memberLists);
        adapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View v, int position, boolean isCheck) {
                boolean selectData = false;
                // Example: the first tap at position 2 stores 2 → true and the title becomes
                // "title(1)"; a second tap removes the key and the title reverts.
                if (selectDatas.get(position) == null) {
                    selectData = false;
                } else {
                    selectData = selectDatas.get(position);
                }
                if (!selectData) {
                    selectDatas.put(position, !selectData);
                } else {
                    selectDatas.remove(position);
                }
                if(selectDatas.size()>0){
                    toolbar.setTitle(title + "(" + selectDatas.size() + ")");
                }else{
                    toolbar.setTitle(title);
                }

            }
        });

        // The wrapper adds the header row, so change notifications go through the wrapper rather
        // than the inner adapter.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        mHeaderAndFooterWrapper.addHeaderView(headerView);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);

        mHeaderAndFooterWrapper.notifyDataSetChanged();

        TextView departmentTextView = headerView.findViewById(R.id.my_department);
        if (departmentTextView != null) {
            departmentTextView.setText(subTitle);
        }
        // The detail query runs only after the adapter and wrapper exist, because the handler uses
        // both.
        queryMembersDetail(userIds);
    }

    //查询用户信息
    private void queryMembersDetail(List<String> userIds) {
        Map<String, Object> bizData = new HashMap<>();
        // The whole id list is sent under the single key "userId".
        bizData.put("userId", userIds);
        // Results are handled in two places, the callback and a non-null returned map; each clears
        // memberLists before refilling it, so handling both never duplicates entries.
        Map<String, Object> response = ServerEngine.serverCallRest("GET", "/app/v1/saasusers", bizData, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String method, Map<String, Object> result, boolean flag, int statusCode, String errorMsg, Map<String, Object> invocationResult) {
                if (flag) {
                    memberLists.clear();
                    // "data" is cast to a list of maps, and each map becomes one Contact; a
                    // missing or empty list leaves memberLists empty but still sends the OK
                    // message.
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) result.get("data");
                    if (dataList != null && dataList.size() > 0) {
                        for (Map<String, Object> hashMap : dataList) {
                            Contact contact = new Contact(hashMap, false, null);
                            memberLists.add(contact);
                        }
                    }
                    mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_OK);
                } else {
                    mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_ERR);
                }
                return false;
            }
        }, true);

        if (response != null) {
            memberLists.clear();
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) response.get("data");
            if (dataList != null && dataList.size() > 0) {
                for (Map<String, Object> hashMap : dataList) {
                    Contact contact = new Contact(hashMap, false, null);
                    memberLists.add(contact);
                }
            }
            mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_OK);
        }
    }

    //删除选择的成员
    private void deleteGroupMember() {
        if (selectDatas.size() > 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("userIds", getIds());
            // The ids are nested in a Bundle under the "bundle" extra, so the caller must read
            // that bundle rather than a top-level "userIds" extra.
            intent.putExtra("bundle", bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastManager.getInstance(this).showToast("请至少选择一个用户");
        }
    }

    /**
     * Walks memberLists by index and keeps each one whose index is a key in selectDatas; keys at
     * or beyond the list size are never reached. Example: keys {0, 2} with three members return
     * the first and third emp ids.
     */
    private ArrayList<String> getIds() {
        ArrayList<String> mIds = new ArrayList<>();
        for (int i = 0; i < memberLists.size(); i++) {
            if (selectDatas.get(i) != null) {
                mIds.add(memberLists.get(i).getEmp_id());
            }
        }
        return mIds;
    }
}
