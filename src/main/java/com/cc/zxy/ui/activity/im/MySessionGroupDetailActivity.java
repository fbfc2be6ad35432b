/*
 * Shows the members of a chat session in a five-column grid, with a text filter that swaps in a
 * vertical search list of matching names. The member list is first copied from static lists held
 * by MySessionGroupActivity. When the notGroup extra is true, two placeholder contacts are added
 * at the end: one opens a multi-select contact picker and the other opens a delete screen. Server
 * callbacks never touch the views themselves; they post messages to mHandler. There the add-member
 * request chains into a member-id query, then a member-detail query, and finally a rebuild of the
 * grid.
 */
package com.cc.zxy.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;
import creator.eamp.cc.im.ui.adapter.SessionGroupAdapter;
import creator.eamp.cc.im.ui.adapter.SessionGroupSearchAdapter;
import creator.eamp.cc.im.ui.controller.DeleteGroupMembersActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MySessionGroupDetailActivity extends BaseActivity {
    private RecyclerView  recyclerView,searchRecycle;
    private SessionGroupAdapter groupInfoAdapter;
    private SessionGroupSearchAdapter searchAdapter;

    /**
     * Message codes for mHandler. The last two are request codes for startActivityForResult, and
     * onActivityResult tells them apart by these values.
     */
    private final int QUERY_MEMBERS_OK=1010;
    private final int QUERY_MEMBERS_ERR=1011;
    private final int QUERY_MEMBERS_DETAIL_OK = 1021;
    private final int QUERY_MEMBERS_DETAIL_ERR =1022;
    private final int ADD_GROUP_MEMBER_OK=1014;
    private final int ADD_GROUP_MEMBER_ERR=1015;
    private final int CONTACTES_SESION_CREATOR = 20001;
    private final int DELETE_GROUP_MEMBER = 20002;

    private String sessionId;
    /**
     * Read from the intent extra "notGroup". When true, the grid gets the two add/delete
     * placeholder tiles, and the title count subtracts them.
     */
    private boolean notGroup;

    /**
     * Holds the picker's result, read from MultiSelectActivity.localdd in onActivityResult;
     * getUserIds turns it into the POST body of emp ids.
     */
    List<Contact> selectedContacts = new ArrayList<>();
    private ArrayList<String> newIds = new ArrayList<>();
    /**
     * Backs the grid adapter. The search adapter is also built on it until the first search
     * replaces its list with tempList. When notGroup is true, the last two entries are the
     * placeholder contacts.
     */
    private ArrayList<Contact> memberLists = new ArrayList<>();
    /**
     * A copy of the real members, taken before the placeholders are appended, so it never includes
     * the add/delete tiles.
     */
    private ArrayList<Contact> lastSelect = new ArrayList<>();

    Toolbar toolbar;
    private String masterId;

    /**
     * Reused for every search: it is cleared and refilled, then handed to the search adapter, so
     * that adapter keeps pointing at this same list instance.
     */
    ArrayList<Contact> tempList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When screenshots are not allowed for message details, FLAG_SECURE stops screenshots and
        // screen recording of this window as well.
        if(!MyMessageDetailsActivity.canScreenShot){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_mysession_group_detail);
        masterId = getIntent().getStringExtra("masterId");
        toolbar = findViewById(R.id.about_toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("聊天成员");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, core.eamp.cc.db.R.color.black));
        EditText editText = findViewById(R.id.editview);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. A blank or whitespace-only entry is trimmed to empty, which
                // brings the grid back.
                doSearchAction(s.toString().trim());
            }
        });
        // Copies the elements into this activity's own list, so that adding placeholders or
        // clearing it later does not change MySessionGroupActivity's static list.
        if (MySessionGroupActivity.memberLists != null && MySessionGroupActivity.memberLists.size() > 0) {
            for (int i = 0; i < MySessionGroupActivity.memberLists.size(); i++) {
                Contact c = MySessionGroupActivity.memberLists.get(i);
                memberLists.add(c);
            }
        }

        if (MySessionGroupActivity.lastSelect != null && MySessionGroupActivity.lastSelect.size() > 0) {
            for (int i = 0; i < MySessionGroupActivity.lastSelect.size(); i++) {
                Contact c = MySessionGroupActivity.lastSelect.get(i);
                lastSelect.add(c);
            }
        }

        sessionId = getIntent().getStringExtra("sessionId");
        notGroup = getIntent().getBooleanExtra("notGroup", false);
        // The two placeholders are separate contacts marked by the "add" and "delete" values. For
        // example, 8 real members give 10 tiles but the title "聊天成员(8)".
        if (notGroup) {
            Contact contact = new Contact();
            contact.putValue("add", "true");
            Contact contact2 = new Contact();
            contact2.putValue("delete", "true");
            memberLists.add(contact);
            memberLists.add(contact2);
            toolbar.setTitle("聊天成员(" + (memberLists.size() - 2) + ")");
        } else {
            toolbar.setTitle("聊天成员(" + memberLists.size() + ")");
        }
        recyclerView = (RecyclerView) findViewById(R.id.gv_members);
        searchRecycle=findViewById(R.id.gv_members_search);
        LinearLayoutManager layoutManagers=new LinearLayoutManager(this);
        layoutManagers.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Five tiles per row for the member grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);
        groupInfoAdapter = new SessionGroupAdapter(this, memberLists);
        if(!TextUtils.isEmpty(masterId)){
            groupInfoAdapter.setMasterId(masterId);
        }
        searchAdapter=new SessionGroupSearchAdapter(this,memberLists);
        if(!TextUtils.isEmpty(masterId)){
            searchAdapter.setMasterId(masterId);
        }
        recyclerView.setAdapter(groupInfoAdapter);

        groupInfoAdapter.setOnItemClickLitener(new SessionGroupAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

                // The click is routed by the "true" marker on the contact at that position.
                // Placeholders carry a marker; real members fall through to the profile screen.
                boolean bs = "true".equals(groupInfoAdapter.getList().get(position).getValue("add"));

                if (bs) {
                    Intent intent = new Intent(MySessionGroupDetailActivity.this, MultiSelectActivity.class);

                    // A static flag is set on the picker class before launch; the picker hands its
                    // result back through the static MultiSelectActivity.localdd rather than
                    // through the intent.
                    MultiSelectActivity.isCreate = true;
                    intent.putExtra("hasBigData", true);

                    startActivityForResult(intent, CONTACTES_SESION_CREATOR);
                } else if ("true".equals(groupInfoAdapter.getList().get(position).getValue("delete"))) {
                    Intent intent = new Intent(MySessionGroupDetailActivity.this, DeleteGroupMembersActivity.class);
                    intent.putExtra("sessionId", sessionId);
                    startActivityForResult(intent, DELETE_GROUP_MEMBER);
                } else {
                    Intent intent = new Intent();
                    // The profile screen is started by class name string, so a rename of that
                    // class would not be caught at compile time.
                    intent.setClassName(MySessionGroupDetailActivity.this, "com.cc.zxy.ui.activity.im.MySessionUserActivity");
                    intent.putExtra("userId", StrUtils.o2s(groupInfoAdapter.getList().get(position).getEmp_id()));
                    startActivity(intent);
                }

            }
        });

        // Search results contain only real members (placeholders are never matched by name), so
        // every click here opens a profile.
        searchAdapter.setOnItemClickLitener(new SessionGroupSearchAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClassName(MySessionGroupDetailActivity.this, "com.cc.zxy.ui.activity.im.MySessionUserActivity");
                intent.putExtra("userId", StrUtils.o2s(searchAdapter.getList().get(position).getEmp_id()));
                startActivity(intent);
            }
        });

        searchRecycle.setLayoutManager(new LinearLayoutManager(this));
        searchRecycle.setAdapter(searchAdapter);
    }

    /**
     * Filtering is a plain, case-sensitive substring test on emp_name over memberLists. Contacts
     * with an empty name are skipped. For example, "张" matches "张三" and "小张" but not "王五".
     */
    public void doSearchAction(String content){
        if(TextUtils.isEmpty(content)){
            recyclerView.setVisibility(View.VISIBLE);
            searchRecycle.setVisibility(View.GONE);
        }else {
            tempList.clear();
            for (int i=0;i<memberLists.size();i++){
                if(TextUtils.isEmpty(memberLists.get(i).getEmp_name())){
                    continue;
                }
                if(memberLists.get(i).getEmp_name().contains(content)){
                    tempList.add(memberLists.get(i));
                }
            }
            // Points the search adapter at tempList and redraws it. The grid's adapter and
            // memberLists are left as they are.
            searchAdapter.setDataList(tempList);
            searchAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            searchRecycle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CONTACTES_SESION_CREATOR:
                if (resultCode == RESULT_OK) {
                    // Reads the picker's static result list. A null result or an empty selection
                    // sends no request.
                    selectedContacts = MultiSelectActivity.localdd;
                    if (selectedContacts == null) {
                        return;
                    }

                    if (selectedContacts.size() > 0) {
                        addGroupMember();
                    }
                }
                break;
            // Runs whatever resultCode the delete screen returns. It tells other screens through
            // EventBus to refresh, then reloads the member list from the server.
            case DELETE_GROUP_MEMBER:
                EventBus.getDefault().post(MySessionGroupActivity.MemberRefrsh);
                showProgress();
                queryGroupMembers();
                break;
        }
    }

    /**
     * 添加群的成员
     *
     */
    private void addGroupMember() {
        // The session id is put into the path; the same path serves GET (list members) in
        // queryGroupMembers and POST (add members) here.
        String url = String.format("/im/v1/sessions/%s/users", sessionId);

        List<String> ids = getUserIds();

        // The limit is checked against the number of newly selected ids, not the group's total.
        // Picking 1001 contacts shows the toast and sends nothing.
        if (ids.size() > 1000) {
            Toast.makeText(this, "群组不能超过1000", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();

        ServerCallback sc = new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> p, boolean bool, int status, String errInfo, Map<String, Object> header) {

                // The result goes through mHandler, so the toast, progress and list updates run on
                // the handler's thread, not the thread the callback uses.
                Message msg = Message.obtain();
                if (bool) {
                    msg.what = ADD_GROUP_MEMBER_OK;
                    msg.obj = p;
                    mHandler.sendMessage(msg);

                } else {
                    msg.what = ADD_GROUP_MEMBER_ERR;
                    msg.obj = errInfo;
                    mHandler.sendMessage(msg);
                }
                return false;
            }

        };

        // The list of emp id strings is sent as the request body, with no extra parameters.
        ServerEngine.serverCallRest("POST", url, null, ids, sc);

    }

    /**
     * Returns one emp id per selected contact, in selection order. The result is an empty list
     * when nothing was selected.
     */
    public List<String> getUserIds() {
        List<String> l = new ArrayList<>();
        if (selectedContacts != null && selectedContacts.size() > 0) {
            for (Contact c : selectedContacts) {
                l.add(c.getEmp_id());
            }
        }
        return l;
    }

    /**
     * 查询群的成员
     */
    private void queryGroupMembers() {
        final String url = String.format("/im/v1/sessions/%s/users", sessionId);
        final ServerCallback sc = new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> p, boolean bool, int status, String errorInfo, Map<String, Object> header) {
                if (bool) {
                    Message msg = Message.obtain();
                    msg.what = QUERY_MEMBERS_OK;
                    // Only the "data" entry is passed on. The handler expects it to be a list of
                    // maps, each carrying a "userId".
                    msg.obj = p.get("data");
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(QUERY_MEMBERS_ERR);
                }

                return false;
            }

        };
        ServerEngine.serverCallRest("GET", url, null, null, sc, true);
    }

    /**
     * Created with no Looper argument, so it is tied to the thread that builds the activity, the
     * main thread. It is the single place where server results change views and member lists.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_MEMBERS_OK:
                    newIds.clear();
                    // Ids are gathered fresh on each query, since newIds is cleared first. An
                    // empty or missing list skips the detail request and goes straight to rebuild
                    // with no members.
                    List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
                    if (list != null && list.size() > 0) {
                        for (Map<String, String> m : list) {
                            newIds.add(StrUtils.o2s(m.get("userId")));
                        }
                        if(newIds.size()>0) {
                            queryMembersDetail(newIds);
                        }
                    } else {
                        // This message has no obj, so the detail case below clears memberLists and
                        // leaves only the placeholder tiles, if any.
                        mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_OK);
                    }
                    break;
                case QUERY_MEMBERS_ERR:
                    closeProgress();
                    ToastManager.getInstance(MySessionGroupDetailActivity.this).showToast("查询群成员失败");
                    break;
                case QUERY_MEMBERS_DETAIL_OK:
                    // The list is rebuilt in place, keeping the same instance the grid adapter
                    // already holds. Each server map becomes one Contact.
                    memberLists.clear();
                    List<Map<String, String>> list2 = (List<Map<String, String>>) msg.obj;
                    if (list2 != null && list2.size() > 0) {

                        for (Map<String, String> m : list2) {
                            Contact contact = new Contact((Map) m);
                            memberLists.add(contact);
                        }
                    }
                    // lastSelect is refreshed here, before the placeholders are appended, so it
                    // holds only the real members.
                    if (memberLists != null) {
                        lastSelect.clear();
                        for (Contact c : memberLists) {
                            lastSelect.add(c);
                        }
                    }
                    // Placeholders are re-added after every reload, since memberLists was cleared
                    // above.
                    if (notGroup) {
                        Contact contact = new Contact();
                        contact.putValue("add", "true");
                        Contact contact2 = new Contact();
                        contact2.putValue("delete", "true");
                        memberLists.add(contact);
                        memberLists.add(contact2);
                        toolbar.setTitle("聊天成员(" + (memberLists.size() - 2) + ")");
                    } else {
                        toolbar.setTitle("聊天成员(" + memberLists.size() + ")");
                    }
                    groupInfoAdapter.setDataList(memberLists);
                    groupInfoAdapter.notifyDataSetChanged();
                    closeProgress();
                    break;
                case QUERY_MEMBERS_DETAIL_ERR:
                    closeProgress();
                    ToastManager.getInstance(MySessionGroupDetailActivity.this).showToast("查询群成员失败");
                    break;
                case ADD_GROUP_MEMBER_OK:
                    closeProgress();
                    ToastManager.getInstance(MySessionGroupDetailActivity.this).showToast("添加成员成功");
                    // After a successful add, other screens are told to refresh and the member
                    // list is reloaded. The progress shown here is closed by the detail or error
                    // step.
                    EventBus.getDefault().post(MySessionGroupActivity.MemberRefrsh);
                    showProgress();
                    queryGroupMembers();
                    break;
                case ADD_GROUP_MEMBER_ERR:
                    closeProgress();
                    // Shows the server's error text when there is one, otherwise a generic failure
                    // message. The list is still reloaded, without reopening the progress
                    // indicator.
                    String addErr = StrUtils.o2s(msg.obj);
                    ToastManager.getInstance(MySessionGroupDetailActivity.this).showToast(TextUtils.isEmpty(addErr) ? "添加成员失败" : addErr);
                    queryGroupMembers();
                    break;
            }

            return false;
        }
    });


    /**
     * query the members detail info.
     * @param ids
     */
    private void queryMembersDetail(List<String> ids) {
        // The session id goes in the "id" parameter and the member ids in the request body. Only a
        // successful reply whose "data" is a List counts as success; anything else posts the error
        // message.
        final String url = "/aip/user/queryGet";

        java.util.Map<String, Object> paras = new HashMap<String, Object>();
        paras.put("id", sessionId);
        ServerCallback cs = new ServerCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public boolean serverCallback(String url, Map<String, Object> p, boolean bool, int status, String errInfo, Map<String, Object> header) {
                if (bool && p != null && p.get("data") instanceof List) {
                    List<Map<String, String>> members = (List<Map<String, String>>) p.get("data");
                    Message msg = Message.obtain();
                    msg.obj = members;
                    msg.what = QUERY_MEMBERS_DETAIL_OK;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_ERR);
                }
                return false;
            }
        };
        // The final boolean argument matches the one in queryGroupMembers; both GET calls here
        // pass it.
        ServerEngine.serverCallRest("GET", url, paras, ids, cs, true);
    }

}
