/*
 * Lists the user's group chat sessions from the server's my-sessions endpoint and opens a chat
 * when one is tapped. queryGroupList sends the request on create and on each pull-to-refresh. The
 * map the call returns directly is rendered at once. The asynchronous callback posts its outcome
 * to mHandler, which renders it again through refreshGroupList on the main thread or shows an
 * error toast. Server rows are turned into Contact objects so the shared organization adapter can
 * display them.
 */
package creator.eamp.cc.contact.ui.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.adapter.C2SubOrganizAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 选择我的群组
 */
public class ChoseMyGroupActivity extends BaseActivity {

    /**
     * What codes for messages from the request callback to mHandler: success carries the whole
     * result map in obj, failure carries nothing.
     */
    private static final int GET_GORUP_OK=1001;
    private static final int GET_GORUP_ERR=1002;
    private RecyclerView recyclerView;
    private C2SubOrganizAdapter c2SubOrganizAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Built with the no-argument Handler constructor while the activity is created, so it is bound
     * to the main thread's looper and its callback may touch views. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any reply, good or bad, stops the pull-to-refresh spinner, including one started by
            // a manual swipe.
            swipeRefreshLayout.setRefreshing(false);
            switch(msg.what){
                case GET_GORUP_OK: {
                    // Success is posted only when the callback saw isOK, a non-null result and a
                    // non-null "data" entry.
                    refreshGroupList((Map<String, Object>) msg.obj);
                    break;
                }
                case GET_GORUP_ERR:{
                    ToastManager.getInstance(ChoseMyGroupActivity.this).showToast("获取群组失败！");
                    break;
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_my_group);
        this.setImageToolbar(R.id.choose_bar_layout,R.drawable.appbar_head_bac,false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.create_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbar.setTitle("选择一个群组");

        recyclerView = (RecyclerView)findViewById(R.id.rv_main_list);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryEdit));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                queryGroupList();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        c2SubOrganizAdapter = new C2SubOrganizAdapter();
        recyclerView.setAdapter(c2SubOrganizAdapter);
        c2SubOrganizAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int position, boolean isCheck) {
                // If getItem yields null for the position, the tap is ignored.
                Contact contact = c2SubOrganizAdapter.getItem(position);
                if (contact != null) {
                    Intent intent = new Intent();
                    intent.setClassName(ChoseMyGroupActivity.this, ContactConfig.ChatActivity);
                    // The session's server id was stored as emp_id in refreshGroupList, so it is
                    // passed on as the chat's sessionId.
                    intent.putExtra("sessionId", contact.getEmp_id());
                    startActivity(intent);
                }
            }
        });
        // Initial load; later loads come only from the swipe gesture.
        queryGroupList();
    }

    //查询我的群组
    private void queryGroupList(){
        HashMap<String,Object> params=new HashMap<>();
        // Limits the request to group sessions.
        params.put("type","myGroup");
        Map<String,Object> rest=ServerEngine.serverCallRest("GET","/im/v1/mysessions",params,null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> result, boolean isOK,
                                          int httpCode, String errMsg, Map<String, Object> ext) {
                if(isOK&&result!=null&&result.get("data")!=null){
                    Message msg=Message.obtain();
                    msg.what=GET_GORUP_OK;
                    msg.obj=result;
                    mHandler.sendMessage(msg);
                }else{
                    mHandler.sendEmptyMessage(GET_GORUP_ERR);
                }
                return false;
            }
        },true);
        // The value returned synchronously is shown immediately when non-null, so the list may be
        // filled before the callback arrives; the callback's result then replaces it through the
        // handler.
        refreshGroupList(rest);
    }

    //刷新群组列表
    private void refreshGroupList(Map<String, Object> result) {
        // A null map leaves the current list untouched, while a map whose "data" is missing or
        // empty binds an empty list and so clears it.
        if(result !=null ){
            // Each element is read as a map with "name", "icon" and "id" entries; StrUtils.o2s
            // turns each value into a string for the Contact.
            List<Map> result_datalist= (List<Map>) result.get("data");
            List<Contact> contactList=new ArrayList<>();
            if(result_datalist!=null && result_datalist.size()>0){
                for(Map row:result_datalist){
                    Contact contact=new Contact();
                    contact.setEmp_name(StrUtils.o2s(row.get("name")));
                    contact.setEmp_head_img(StrUtils.o2s(row.get("icon")));
                    contact.setEmp_type("S");
                    contact.setEmp_id(StrUtils.o2s(row.get("id")));
                    contactList.add(contact);
                }
            }
            // The adapter is created in onCreate before the first query is sent.
            if(c2SubOrganizAdapter !=null){
                c2SubOrganizAdapter.setBind(this,contactList);
                c2SubOrganizAdapter.notifyDataSetChanged();
            }
        }
    }
}
