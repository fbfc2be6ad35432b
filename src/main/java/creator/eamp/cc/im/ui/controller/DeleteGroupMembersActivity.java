/*
 * Lists the members of a chat session other than the signed-in user and lets the user tick some of
 * them. The ticked members are then either removed from the session or, when the "type" extra is
 * "AiTe", handed back to the caller as contacts. Loading takes two requests: first the session's
 * user ids, then a batch lookup of their details. Each reply is posted to mHandler, so list and
 * toolbar changes run on the main thread. selectDatas is shared by the item click listener, the
 * search filter, getIds and getSelects, and is keyed by emp_id so a selection survives filtering.
 * A successful removal clears the selection and repeats both requests.
 */
package creator.eamp.cc.im.ui.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.adapter.HeaderAndFooterWrapper;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.ui.adapter.DeleteMembersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeleteGroupMembersActivity extends BaseActivity {
    private String sessionId;
    /**
     * Message codes passed from the server callbacks to mHandler; each only needs to be distinct
     * from the others.
     */
    private final int QUERY_MEMBERS_OK = 1010;
    private final int QUERY_MEMBERS_ERR = 1011;
    private final int DELETE_MEMBER_OK = 1012;
    private final int DELETE_MEMBER_FAIL = 1013;
    private final int QUERY_MEMBERS_DETAIL_OK = 1021;
    private final int QUERY_MEMBERS_DETAIL_ERR = 1022;
    /**
     * Full member list from the last detail query; the adapter is bound either to this list or to
     * tempList while a search word is entered.
     */
    private List<Contact> memberLists = new ArrayList<>();
    /**
     * Holds only selected emp_ids, each mapped to true, and deselecting removes the key. So size()
     * is the number of selected members and drives the count shown in the toolbar.
     */
    private HashMap<String, Boolean> selectDatas = new HashMap<>();
    private DeleteMembersAdapter adapter;
    private Toolbar toolbar;
    private FloatingActionButton floatingActionButton;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private EditText editText;
    /**
     * Reused buffer for search results, cleared at the start of each non-empty search.
     */
    ArrayList<Contact> tempList = new ArrayList<>();
    /**
     * Base toolbar title; the selection count is appended to it in parentheses.
     */
    private String mTagString;
    private String mType;//AiTe代表@ 其他不用传递

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_group_members);
        setImageToolbar(R.id.appbarlayout_main, R.drawable.appbar_head_bac, false);
        sessionId = getIntent().getStringExtra("sessionId");
        mType = getIntent().getStringExtra("type");
        // A missing extra is normalised to an empty string, so every "AiTe" check below treats it
        // as the removal mode.
        if (mType == null) mType = "";
        initView();
        initData();
    }

    private void initData() {
        queryGroupMembers();
    }

    private void initView() {
        // Inflated without a parent because HeaderAndFooterWrapper adds it as a header row; only
        // its label text differs in "AiTe" mode.
        View header = LayoutInflater.from(DeleteGroupMembersActivity.this).inflate(R.layout.delete_recycler_head_view, null);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.delete_fab);
        if ("AiTe".equals(mType)) {
            mTagString = "选择提醒的人";
            ((TextView) header.findViewById(R.id.my_department)).setText("请选择要@的人");
            floatingActionButton.setImageResource(R.drawable.ic_check_white_24dp);
        } else {
            mTagString = "移除群成员";
        }
        toolbar.setTitle(mTagString);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        floatingActionButton.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // In "AiTe" mode the button confirms instead of removing. With at least one
                // selection the chosen contacts go back as "checkMembers"; otherwise the activity
                // finishes without setting a result, so the caller receives RESULT_CANCELED.
                if ("AiTe".equals(mType)) {
                    if (selectDatas.size() > 0) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("checkMembers", getSelects());
                        DeleteGroupMembersActivity.this.setResult(RESULT_OK, mIntent);
                    }
                    finish();
                } else {
                    deleteGroupMember();
                }
            }
        });
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.members_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeleteMembersAdapter();
        adapter.setBind(this, memberLists);
        adapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int position, boolean status) {
                // The position indexes whatever list the adapter is bound to, filtered or full, so
                // the lookup goes through adapter.getItem rather than memberLists. Example:
                // tapping an unselected member stores true and the title becomes the base text
                // plus "(1)"; tapping it again removes the key and the title falls back to the
                // base text.
                boolean isSelect = selectDatas.get(adapter.getItem(position).getEmp_id()) == null ? false : selectDatas.get(adapter.getItem(position).getEmp_id());
                if (!isSelect) {
                    selectDatas.put(adapter.getItem(position).getEmp_id(), !isSelect);
                } else {
                    selectDatas.remove(adapter.getItem(position).getEmp_id());
                }
                if (selectDatas.size() > 0) {
                    toolbar.setTitle(mTagString + "(" + selectDatas.size() + ")");
                } else {
                    toolbar.setTitle(mTagString);
                }
            }
        });
        // The wrapper, not the inner adapter, is attached to the RecyclerView, so every later data
        // change notifies mHeaderAndFooterWrapper.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        mHeaderAndFooterWrapper.addHeaderView(header);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        findViewById(R.id.search).setVisibility(View.VISIBLE);
        editText = (EditText) findViewById(R.id.editview);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including the setText("") after a removal, which rebinds the
                // full list.
                doSearchAction(editable.toString().trim());
            }
        });
    }

    /**
     * Filters by case-sensitive substring of emp_name, and members with an empty name never match.
     * An empty word, trimmed by the caller, restores the full list. Example: the word "ab" keeps
     * "abc" and "cab" but not "Ab".
     */
    public void doSearchAction(String word) {
        if (!TextUtils.isEmpty(word)) {
            tempList.clear();
            for (int i = 0; i < memberLists.size(); i++) {
                if (!TextUtils.isEmpty(memberLists.get(i).getEmp_name())) {
                    if (memberLists.get(i).getEmp_name().contains(word)) {
                        tempList.add(memberLists.get(i));
                    }
                }
            }
            // Filtering leaves selections untouched because they are keyed by emp_id, not by list
            // position.
            adapter.setBind(this, tempList);
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        } else {
            adapter.setBind(this, memberLists);
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        }
    }

    private void queryGroupMembers() {
        // First loading step. Only user ids come back here; mHandler filters them and then passes
        // them to queryMembersDetail.
        String PATH = String.format("/im/v1/sessions/%s/users", sessionId);
        ServerEngine.serverCallRest("GET", PATH, null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i, String s1, Map<String, Object> map1) {
                // The callback posts to mHandler instead of touching views, so all UI work happens
                // on the handler's thread.
                if (b) {
                    Message msg = Message.obtain();
                    msg.what = QUERY_MEMBERS_OK;
                    msg.obj = map.get("data");
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(QUERY_MEMBERS_ERR);
                }
                return false;
            }
        });
    }

    /**
     * Second loading step. The id list is posted as the request body, and memberLists is rebuilt
     * with one Contact per returned "data" map. An empty or missing "data" leaves the list empty
     * but still reports success.
     */
    private void queryMembersDetail(final List<String> userIds) {
        Map<String, List<String>> paramsUid = new HashMap<>();
        paramsUid.put("userId", userIds);
        ServerEngine.serverCallRest("POST", "/uop/v1/batchusers", null, userIds, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i, String s1, Map<String, Object> map1) {
                        if (b) {
                            // Cleared before refilling so that a reload after a removal drops
                            // members who are gone.
                            memberLists.clear();
                            List data = (List) map.get("data");
                            if (data != null && data.size() > 0) {
                                for (Object obj : data) {
                                    Map memberMap = (Map) obj;
                                    Contact member = new Contact(memberMap, false, null);
                                    memberLists.add(member);
                                }
                            }
                            mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_OK);
                        } else {
                            mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_ERR);
                        }
                        return false;
                    }
                }
                , true);
    }

    /**
     * Sends a single DELETE for all selected ids under the "uids" parameter; with nothing selected
     * it only shows a toast and makes no request. The progress dialog shown here is closed in
     * mHandler when the reply message arrives.
     */
    private void deleteGroupMember() {
        if (selectDatas.size() > 0) {
            showProgress("踢出成员..");
            String PATH = String.format("/im/v1/sessions/%s/users", sessionId);
            Map<String, Object> params = new HashMap<>();
            params.put("uids", getIds());
            ServerEngine.serverCallRest("DELETE", PATH, params, null, new ServerCallback() {
                @Override
                public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i, String s1, Map<String, Object> map1) {
                    if (b) {
                        mHandler.sendEmptyMessage(DELETE_MEMBER_OK);
                    } else {
                        mHandler.sendEmptyMessage(DELETE_MEMBER_FAIL);
                    }
                    return false;
                }
            });
        } else {
            ToastManager.getInstance(this).showToast("请至少选择一个成员");
        }
    }

    /**
     * Walks memberLists rather than selectDatas, so ids come out in list order and a selected id
     * missing from memberLists is left out. getSelects follows the same rule but returns the
     * Contact objects.
     */
    private List<String> getIds() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < memberLists.size(); i++) {

            if (selectDatas.get(memberLists.get(i).getEmp_id()) != null) {
                list.add(memberLists.get(i).getEmp_id());
            }
        }
        return list;
    }

    private ArrayList<Contact> getSelects() {
        ArrayList<Contact> list = new ArrayList<>();
        for (int i = 0; i < memberLists.size(); i++) {
            if (selectDatas.get(memberLists.get(i).getEmp_id()) != null) {
                list.add(memberLists.get(i));
            }
        }
        return list;
    }

    /**
     * Created in a field initializer without an explicit Looper, so it is bound to the main thread
     * that constructs the activity; every server reply in this class ends up here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Called for every message, so the progress dialog from deleteGroupMember closes on
            // success or failure.
            closeProgress();
            switch (message.what) {
                case QUERY_MEMBERS_OK:
                    List<String> userIds = new ArrayList<>();
                    List list = (List) message.obj;
                    if (list != null && list.size() > 0) {
                        for (Object obj : list) {
                            Map m = (Map) obj;
                            String uid = StrUtils.o2s(m.get("userId"));
                            // The signed-in user is skipped so they cannot select themselves.
                            // Example: ids [me, A, B] become [A, B], and only those two are looked
                            // up.
                            if (!DE.getUserId().equals(uid))
                                userIds.add(StrUtils.o2s(m.get("userId")));
                        }
                        // If the signed-in user was the only member, the list is emptied and shown
                        // directly, since there is nothing to look up.
                        if (userIds.size() > 0) {
                            queryMembersDetail(userIds);
                        } else {
                            memberLists.clear();
                            adapter.setBind(DeleteGroupMembersActivity.this, memberLists);
                            mHeaderAndFooterWrapper.notifyDataSetChanged();
                            return false;
                        }
                    }
                    break;
                case QUERY_MEMBERS_ERR:
                    ToastManager.getInstance(DeleteGroupMembersActivity.this).showToast("查询群成员失败");
                    break;
                case DELETE_MEMBER_OK:
                    ToastManager.getInstance(DeleteGroupMembersActivity.this).showToast("踢出成员成功");
                    // After a removal, the selection, search text and title are reset before
                    // reloading, so ids already removed are not sent again.
                    selectDatas.clear();
                    editText.setText("");
                    toolbar.setTitle("移除群成员");
                    queryGroupMembers();
                    break;
                case DELETE_MEMBER_FAIL:
                    ToastManager.getInstance(DeleteGroupMembersActivity.this).showToast("踢出失败，请重新操作");
                    break;
                case QUERY_MEMBERS_DETAIL_OK:
                    adapter.setBind(DeleteGroupMembersActivity.this, memberLists);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    break;
                case QUERY_MEMBERS_DETAIL_ERR:
                    ToastManager.getInstance(DeleteGroupMembersActivity.this).showToast("查询群成员失败");
                    break;
            }
            return false;
        }
    });
}
