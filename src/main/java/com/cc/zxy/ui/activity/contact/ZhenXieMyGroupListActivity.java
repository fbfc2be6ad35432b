/*
 * Shows the user's group chats in a refreshable list and lets the user start a new group. onResume
 * fills the list from locally stored sessions on an IO thread, while pull-to-refresh asks the
 * server for the user's groups. Server callbacks post their results to mHandler, which updates the
 * list on the main thread. Group creation runs in a fixed order: a member picker is opened for a
 * result, the picked contacts in lastSelect become the POST body, and on success the new chat
 * opens and lastSelect is reset to hold only the current user.
 */
package com.cc.zxy.ui.activity.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;
import creator.eamp.cc.contact.ui.contacts.adapter.C2SubOrganizAdapter;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.MessageSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 我的群
 */
public class ZhenXieMyGroupListActivity extends BaseActivity {
    private Toolbar toolbar;
    private RelativeLayout noDataRl;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by the local load and the server refresh; both replace its contents with Contact rows
     * whose type is "S" and whose emp_id is the session id.
     */
    private C2SubOrganizAdapter c2SubOrganizAdapter;

    /**
     * The what codes of messages handled by mHandler; the two server flows each post one of an
     * OK/ERR pair.
     */
    private final static int GET_GORUP_OK= 1001;
    private final static int GET_GORUP_ERR= 1002;
    private final int CREATE_GROUP_OK = 1003;
    private final int CREATE_GROUP_ERR = 1004;
    /**
     * Request code for the member picker; onActivityResult acts only on this code paired with
     * RESULT_OK.
     */
    private final int CONTACTES_SESION_CREATOR = 20001;
    /**
     * Contacts handed to and returned from the member picker. It is seeded with the current user
     * so that the creator is pre-selected, and it is reset the same way after a group is created.
     */
    private ArrayList<Contact>lastSelect = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_zhenxie);
        toolbar = (Toolbar) findViewById(R.id.chat_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("群聊");
        toolbar.setNavigationOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                finish();
            }
        });
        toolbar.inflateMenu(R.menu.contact_toolbar_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent();
                intent.setClassName(ZhenXieMyGroupListActivity.this, MultiSelectActivity.class.getName());
                // The static flag is set before launch so MultiSelectActivity can read it when it
                // starts. This menu path passes no pre-selected "data", unlike the create_group
                // button below.
                MultiSelectActivity.isCreate = true;
                intent.putExtra("buildGroup",true);
                startActivityForResult(intent,CONTACTES_SESION_CREATOR);
                // Returning false does not change what happens here, because the picker has
                // already been launched.
                return false;
            }
        });
        // Renames the first item of the inflated contact menu, so the menu must contain at least
        // one item.
        toolbar.getMenu().getItem(0).setTitle("建群");
        noDataRl=(RelativeLayout)findViewById(R.id.no_data_view);
        recyclerView=(RecyclerView)findViewById(R.id.rv_main_list);
        swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryEdit));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh replaces the list with server data. The spinner is stopped in
                // mHandler, which runs for both the OK and the ERR message.
                queryGroupList();
            }
        });

        // If the current user is not in the local contact table, the picker opens with nothing
        // pre-selected.
        Contact cur=ContactDaoHelper.queryContactById(DE.getUserId());
        if (cur != null) {
            lastSelect.add(cur);
        }
        findViewById(R.id.create_group).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                Intent intent = new Intent(ZhenXieMyGroupListActivity.this,MultiSelectActivity.class);
                MultiSelectActivity.isCreate = true;
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",lastSelect);
                intent.putExtra("buildGroup",true);
                intent.putExtras(bundle);
                startActivityForResult(intent,CONTACTES_SESION_CREATOR);

            }
        });



        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        c2SubOrganizAdapter = new C2SubOrganizAdapter();
        recyclerView.setAdapter(c2SubOrganizAdapter);
        c2SubOrganizAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View itemView, int position, boolean isLongClick) {
                // Row clicks, short or long, open the chat whose sessionId is the group id stored
                // in emp_id.
                Contact contact = c2SubOrganizAdapter.getItem(position);
                if(contact!=null){
                    Intent intent = new Intent();
                    intent.setClassName(ZhenXieMyGroupListActivity.this, ContactConfig.ChatActivity);
                    intent.putExtra("sessionId", contact.getEmp_id());
                    startActivity(intent);
                }
            }
        });

    }

@Override
protected void onResume() {
    super.onResume();
    // Reloads from the local database on each resume, so sessions changed in another screen show
    // up when the user returns here.
    queryContactSessionLiveData();
}
    private void queryGroupList(){
        HashMap<String, Object> body = new HashMap<>();
        body.put("type","myGroup");
        // The map returned by this call goes straight to refreshGroupList, which does nothing if
        // it is null. The callback separately posts GET_GORUP_OK or GET_GORUP_ERR, so one refresh
        // can render the list twice.
        Map userMap =ServerEngine.serverCallRest(
                "GET"
                , "/im/v1/mysessions"
                , body, null
                , new ServerCallback() {
                    @Override
                    public boolean serverCallback(String url, Map<String, Object> returnMap256, boolean isSuccess, int httpCode, String messageCode, Map<String, Object> responseMap) {
                        // A response counts as success only when the call succeeded and the
                        // response has a non-null "data" entry; anything else becomes a toast
                        // through GET_GORUP_ERR.
                        if(isSuccess && returnMap256 !=null && returnMap256.get("data")!=null) {
                            Message msg=Message.obtain();
                            msg.what=GET_GORUP_OK;
                            msg.obj=returnMap256;
                            mHandler.sendMessage(msg);
                        }else{
                             mHandler.sendEmptyMessage(GET_GORUP_ERR);
                        }
                        return false;
                    }
                }, true);
        refreshGroupList(userMap);
    }

    /**
     * Maps each server session under "data" to a Contact for the adapter. A null map leaves the
     * list as it was, while an empty or missing "data" list clears it and shows the no-data view.
     */
    private void refreshGroupList(Map  map){
        if(map!=null){
            List<Map> result = (List<Map>) map.get("data");
            List<Contact> groupList = new ArrayList<>();
            if(result!=null && result.size()>0){
                for(Map session:result){
                    Contact contact=new Contact();
                    contact.setEmp_name(StrUtils.o2s(session.get("name")));
                    contact.setEmp_head_img(StrUtils.o2s(session.get("icon")));
                    contact.setEmp_type("S");
                    contact.setEmp_id(StrUtils.o2s(session.get("id")));
                    contact.putValue("members",session.get("members"));
                    groupList.add(contact);
                }

            }
            if(c2SubOrganizAdapter!=null){
                c2SubOrganizAdapter.setBind(this,groupList);
                c2SubOrganizAdapter.notifyDataSetChanged();
                if(groupList.size()>0){
                    noDataRl.setVisibility(View.GONE);
                }else{
                    noDataRl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==CONTACTES_SESION_CREATOR&&resultCode==Activity.RESULT_OK) {

            // The picker's result is read from its static field, not from the returned Intent, and
            // it replaces the seeded list.
            lastSelect = MultiSelectActivity.localdd;
            //  多选
            if (lastSelect != null && lastSelect.size() > 0){
                createGroup();
            }

        }

    }

    /**
     * Builds the group name by joining each member's name with "、" and cutting it to 10 characters
     * plus "...". For example, Li, Wang and Zhao give "Li、Wang、Zhao、" (13 characters), which
     * becomes "Li、Wang、Zh...". A name of 10 characters or fewer keeps its trailing "、".
     */
    private void createGroup(){
        List<String> members= new ArrayList<>();
        String groupName="";
        for(Contact cnt:lastSelect){
            members.add(cnt.getEmp_id());
            groupName = groupName+cnt.getName()+"、";
        }
        if(groupName.length()>10){
            groupName=groupName.substring(0,10)+"...";
        }

        Map<String,Object> body = new HashMap<>();
        body.put("name",groupName);
        // "p2g" is the same session type that getContactGroupDataFilter keeps, so a created group
        // appears in the locally loaded list.
        body.put("type","p2g");
        body.put("members",members);

        ServerCallback orgItemUpCB= new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> returnMap256, boolean success, int i, String error, Map<String, Object> headers) {// create group
                Message message = Message.obtain();
                // The progress indicator is closed before the result is posted, so it is dismissed
                // on both success and failure.
                closeProgress();
                if (success && returnMap256.get("data") != null) {
                    message.obj = returnMap256.get("data");
                    message.what = CREATE_GROUP_OK;
                } else {
                    // On failure the error string from the server becomes the toast text in
                    // CREATE_GROUP_ERR.
                    message.obj = error;
                    message.what = CREATE_GROUP_ERR;
                }
                mHandler.sendMessage(message);
                return false;
            }
        };
        ServerEngine.serverCallRest("POST", "/im/v1/sessions", null, body, orgItemUpCB);
    }
    /**
     * Built during field initialisation on the main thread, so its callback runs on the main
     * looper. That is why server callbacks route all view changes through it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Clears the refresh spinner for every message, including create-group results that
            // did not start a refresh.
            swipeRefreshLayout.setRefreshing(false);
            switch (msg.what){
                case GET_GORUP_OK:
                    refreshGroupList( (Map) msg.obj);
                    break;
                case GET_GORUP_ERR:
                    ToastManager.getInstance(ZhenXieMyGroupListActivity.this).showToast("获取群组失败！");
                    break;
                case CREATE_GROUP_OK: {
                    Map<String, Object> returnMap256 = (Map<String, Object>) msg.obj;


                    // The session map is copied into a HashMap because Bundle.putSerializable
                    // needs a Serializable value.
                    HashMap<String, Object> ses = new HashMap<>(returnMap256);


                    Intent intent = new Intent();
                    intent.setClassName(ZhenXieMyGroupListActivity.this, ContactConfig.ChatActivity);
                    intent.putExtra("sessionId", StrUtils.o2s(returnMap256.get("id")));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageSession", ses);
                    intent.putExtra("session", bundle);
                    startActivity(intent);
                    // Resets the selection to only the current user, so the next pick starts the
                    // same way as after onCreate.
                    lastSelect.clear();
                    Contact cur = ContactDaoHelper.queryContactById(DE.getUserId());
                    if (cur != null) {
                        lastSelect.add(cur);
                    }

                    ToastManager.getInstance(ZhenXieMyGroupListActivity.this).showToast(R.string.contact_creator_group_ok);
                    // Fetches the server list again so the new group appears in this screen when
                    // the user comes back from the chat.
                    queryGroupList();
                }
                    break;
                case CREATE_GROUP_ERR:
                    String msgec = StrUtils.o2s(msg.obj);
                    ToastManager.getInstance(ZhenXieMyGroupListActivity.this).showToast(msgec);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Builds the group list from all stored message sessions. Sessions marked isDelete "true" are
     * dropped, and pinned ones move to the front while keeping their relative order. Only "p2g"
     * sessions become Contacts. For example, A normal, B pinned, C deleted and D normal give B, A,
     * D. A missing mySessionSetting counts as neither deleted nor pinned. The method returns null
     * if the database read throws SQLException.
     */
    private List<Contact> getContactGroupDataFilter() {
        try {
            List<MessageSession> list = SessionDaoHelper.getAllMessageSession();
            List<MessageSession> curList = new ArrayList<>();
            List<MessageSession> isTopList = new ArrayList<>();
            for (MessageSession messageSession : list) {
                // The deleted check is made before the pinned check, so a session that is both
                // deleted and pinned is dropped.
                Map mySessionSettingMap = (Map) messageSession.getContent().get("mySessionSetting");
                String isDeleteStr="false";
                String isTopStr="false";
                if(mySessionSettingMap!=null){
                    isDeleteStr = StrUtils.o2s(mySessionSettingMap.get("isDelete"));
                }
                if(mySessionSettingMap!=null){
                    isTopStr = StrUtils.o2s(mySessionSettingMap.get("isTop"));
                }

                if("true".equals(isDeleteStr)){
                    continue;
                }
                if("true".equals(isTopStr)){
                    isTopList.add(messageSession);
                    continue;
                }

                curList.add(messageSession);
            }
            if(isTopList.size()>0){
                // Inserts the pinned sessions at index 0 as one block, ahead of all unpinned
                // sessions.
                curList.addAll(0,isTopList);
            }
            List<Contact> contactsList = new ArrayList<>();
            for (int i = 0; i < curList.size(); i++) {
                MessageSession messageSession = curList.get(i);
                if (messageSession.getSessionType().equals("p2g")) {
                    Contact contact = new Contact();
                    contact.setEmp_name(messageSession.getTitle());
                    contact.setEmp_head_img(messageSession.getSessionPic());
                    contact.setEmp_type("S");
                    contact.setEmp_id(messageSession.getSessionId());
                    contact.putValue("members", messageSession.getContent().get("members"));

                    contactsList.add(contact);
                }
            }
            return contactsList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Runs the database filter on an IO thread and binds its result on the main thread. The
     * subscription is not stored, and errors are ignored.
     */
    public void queryContactSessionLiveData() {
        Observable.create(new ObservableOnSubscribe<List<Contact>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Contact>> e) throws Exception {
                List<Contact> list = getContactGroupDataFilter();
                // The list can be null when getContactGroupDataFilter catches an SQLException.
                e.onNext(list);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Contact>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(List<Contact> list) {
                        if(c2SubOrganizAdapter!=null){
                            c2SubOrganizAdapter.setBind(ZhenXieMyGroupListActivity.this,list);
                            c2SubOrganizAdapter.notifyDataSetChanged();
                            // An empty result shows the no-data view; a non-empty one hides it,
                            // the same rule refreshGroupList uses.
                            if(list.size()>0){
                                noDataRl.setVisibility(View.GONE);
                            }else{
                                noDataRl.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
