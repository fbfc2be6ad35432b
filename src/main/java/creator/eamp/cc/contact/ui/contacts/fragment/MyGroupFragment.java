/*
 * Lists the current user's group chats in a pull-to-refresh list and lets the user start a new
 * group from a contact picker. A group query result is rendered as soon as the query returns and
 * again when its callback posts to mHandler. Creating a group goes from the create button to
 * MultiSelectActivity, then through onActivityResult, createGroup, and a POST whose callback
 * reaches mHandler. The handler then opens the new chat, resets lastSelect and re-queries the
 * list. lastSelect is shared by the picker launch, the picker result and group creation.
 */
package creator.eamp.cc.contact.ui.contacts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;
import creator.eamp.cc.contact.ui.contacts.adapter.C2SubOrganizAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGroupFragment extends BasicFragment {

    private RecyclerView recyclerView;
    private C2SubOrganizAdapter c2SubOrganizAdapter;
    private RelativeLayout noDataRl;
    /**
     * Both codes follow on from the static query codes: CREATE_GROUP_OK is 1002 + 1 = 1003 and
     * CREATE_GROUP_ERR is 1004, so no two cases in mHandler share a value.
     */
    private final int CREATE_GROUP_OK = GET_GORUP_ERR + 1;
    private final int CREATE_GROUP_ERR = CREATE_GROUP_OK + 1;
    /**
     * Request code for the picker launch; onActivityResult only acts on a result carrying this
     * code.
     */
    private final int CONTACTES_SESION_CREATOR = 20001;
    private static final int GET_GORUP_OK=1001;   
    private static final int GET_GORUP_ERR=1002;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Members for the next group. It starts with the signed-in user when that contact is stored
     * locally, is replaced by the picker result, and is reset after a successful creation.
     */
    ArrayList<Contact> lastSelect = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.c2_layout_mygroup_fragment,null);
        noDataRl = view.findViewById(R.id.no_data_view);
        recyclerView = view.findViewById(R.id.rv_main_list);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        //设置下拉刷新控件颜色
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimaryEdit));
        //设置下拉刷新控件的事件监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh runs the same query as the first load; mHandler turns the
                // spinner off once a result or error message arrives.
                queryGroupList();
            }
        });

        Contact myInfo = ContactDaoHelper.queryContactById(DE.getUserId());
        if (myInfo != null) {
            lastSelect.add(myInfo);
        }
        view.findViewById(R.id.create_group).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                //创建群聊
                Intent intent = new Intent(getContext(), MultiSelectActivity.class);
                // The static flag is set before the launch so the picker sees it when it starts.
                MultiSelectActivity.isCreate = true;
                Bundle bundle = new Bundle();
                // The current members are passed as the preselection, so the picker opens with the
                // user, or with the last selection, already chosen.
                bundle.putSerializable("data", lastSelect);
                intent.putExtras(bundle);
                startActivityForResult(intent, CONTACTES_SESION_CREATOR);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        c2SubOrganizAdapter = new C2SubOrganizAdapter();
        recyclerView.setAdapter(c2SubOrganizAdapter);
        c2SubOrganizAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int postion, boolean isLongClick) {
                // The adapter rows are group sessions built by refreshGroupList, so emp_id holds
                // the session id that the chat screen needs.
                Contact contact = c2SubOrganizAdapter.getItem(postion);
                if (contact != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), ContactConfig.ChatActivity);
                    intent.putExtra("sessionId", contact.getEmp_id());
                    startActivity(intent);
                }
            }
        });
        queryGroupList();
        return view;
    }

    /**
     * Asks the server for the sessions of type "myGroup". Results can reach the list twice: once
     * from the value serverCallRest returns, and once from the callback through mHandler.
     */
    private void queryGroupList() {
        Map<String,Object> params = new HashMap<>();
        params.put("type","myGroup");
        String url = "/im/v1/mysessions";
        Map<String, Object> result = ServerEngine.serverCallRest("GET", url, params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String requestTag, Map<String, Object> resultMap, boolean isSuccess,
                                          int responseCode, String responseMsg, Map<String, Object> extras) {
                // A success with no "data" entry is treated as a failure, which shows the error
                // toast instead of clearing the list.
                if (isSuccess && resultMap != null && resultMap.get("data") != null) {
                    Message msg = Message.obtain();
                    msg.what = GET_GORUP_OK;
                    msg.obj = resultMap;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(GET_GORUP_ERR);
                }
                return false;
            }
        }, true);
        // The returned map may be null; refreshGroupList then returns without touching the list.
        refreshGroupList(result);
    }
    /**
     * Turns each element of result["data"] into a Contact row and replaces the adapter contents.
     * An absent or empty "data" list gives an empty list and shows the no-data view.
     */
    private void refreshGroupList(Map<String, Object> result) {
        if(result == null)
            return;
        //生成返回体
        List<Contact> groupList = new ArrayList<Contact>();
        List<Map<String,Object>> datas = (List<Map<String,Object>>)result.get("data");
        Contact contact;
        Map<String,Object> resultMap;
        if(datas!=null && datas.size()>0) {
            for (int i = 0, size = datas.size(); i < size; i++) {
                resultMap = datas.get(i);
                contact = new Contact();
                contact.setEmp_name(StrUtils.o2s(resultMap.get("name")));
                contact.setEmp_head_img(StrUtils.o2s(resultMap.get("icon")));
                // Rows are marked type "S" so the shared adapter treats them as sessions rather
                // than people.
                contact.setEmp_type("S");
                contact.setEmp_id(StrUtils.o2s(resultMap.get("id")));
                // The raw members value is kept on the row as-is for the adapter to use.
                contact.putValue("members",resultMap.get("members"));
                groupList.add(contact);
            }
        }

        //刷新列表
        if(c2SubOrganizAdapter!=null) {
            c2SubOrganizAdapter.setBind(getActivity(), groupList);
            c2SubOrganizAdapter.notifyDataSetChanged();
            if(groupList.size()>0){//隐藏无数据
                noDataRl.setVisibility(View.GONE);
            } else {//显示无数据
                noDataRl.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Created with a callback and no Looper, so it runs on the thread that built the fragment.
     * That lets the network callbacks hand their results back for view updates.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message, including the create results, ends the pull-to-refresh animation.
            swipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case GET_GORUP_OK:
                    refreshGroupList((Map<String,Object>) msg.obj);
                    break;
                case GET_GORUP_ERR:
                    ToastManager.getInstance(getContext()).showToast("获取群组失败！");
                    break;
                // msg.obj is the "data" map from the create response.
                case CREATE_GROUP_OK:
                    Map<String,Object> sessionResult = (Map<String,Object>) msg.obj;
                    // Copied into a HashMap so it can go into the Bundle as a Serializable.
                    HashMap<String, Object> sessionMap = new HashMap<>(sessionResult);
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), ContactConfig.ChatActivity);
                    intent.putExtra("sessionId", StrUtils.o2s(sessionResult.get("id")));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageSession",sessionMap);
                    intent.putExtra("session",bundle);
                    startActivity(intent);
                    // After a successful create, the preselection goes back to just the current
                    // user, so the next group starts fresh.
                    lastSelect.clear();
                    Contact myInfo = ContactDaoHelper.queryContactById(DE.getUserId());
                    if (myInfo != null) {
                        lastSelect.add(myInfo);
                    }
                    ToastManager.getInstance(getContext()).showToast(R.string.contact_creator_group_ok);
                    // Re-queries so the new group shows up in the list.
                    queryGroupList();
                    break;
                case CREATE_GROUP_ERR:
                    // msg.obj holds the server's response message for a failed create.
                    String errMsg = StrUtils.o2s(msg.obj);
                    ToastManager.getInstance(getContext()).showToast(errMsg);
                    break;
            }
            return false;
        }
    });
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CONTACTES_SESION_CREATOR:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    ArrayList<Contact> select = (ArrayList<Contact>) extras.getSerializable("data");
                    // The picker result replaces lastSelect even when it is empty. A group is only
                    // created when at least one contact was chosen.
                    lastSelect = select;
                    if (select != null && select.size() > 0) {
                        //多人选中，创建群
                        createGroup();
                    }
                }
                break;
        }
    }
    /**
     * 群名称采用成员名称拼接
     */
    private void createGroup() {
        ArrayList<String> rows = new ArrayList<>();
        String sessionName = "";

        //准备群成员
        for (Contact contact : lastSelect) {
            rows.add(contact.getEmp_id());
            sessionName += contact.getName() + "、";
        }
        // Long names are cut to 10 characters plus "...". For example, "AAAA、BBBB、CCCC、" (15
        // characters) becomes "AAAA、BBBB、...", while "AB、CD、" (6 characters) is kept whole,
        // trailing separator included.
        if (sessionName.length() > 10) {
            sessionName = sessionName.substring(0, 10) + "...";
        }
        Map<String,Object> param = new HashMap<>();
        param.put("name",sessionName);
        param.put("type","p2g");
        param.put("members",rows);
        //创建群聊
        String url = "/im/v1/sessions";
        // The POST body carries the name, type "p2g" and the member id list. The callback only
        // builds a message, and mHandler does the UI work.
        ServerEngine.serverCallRest("POST", url, null, param, new ServerCallback() {
            @Override
            public boolean serverCallback(String requestTag, Map<String, Object> resultMap, boolean isSuccess,
                                          int responseCode, String responseMsg, Map<String, Object> extras) {
                //关闭进度条
                Message msg = Message.obtain();
                closeProgress();
                // On failure, responseMsg becomes the toast text through CREATE_GROUP_ERR.
                if (isSuccess && resultMap.get("data") != null) {
                    msg.obj = resultMap.get("data");
                    msg.what = CREATE_GROUP_OK;
                } else {
                    msg.obj = responseMsg;
                    msg.what = CREATE_GROUP_ERR;
                }
                mHandler.sendMessage(msg);
                return false;
            }
        });
    }
}
