/*
 * Shows the current user's group chat sessions in a pull-to-refresh list and lets the user create
 * a new group. queryGroupList fetches sessions of type "myGroup", and refreshGroupList turns each
 * returned entry into a Contact row and toggles the empty view. The create button opens
 * MultiSelectActivity with lastSelect as the preselection, and the picker's result drives
 * createGroup, which posts the new session. Server callbacks do not touch views themselves. They
 * post messages to mHandler, which stops the refresh spinner and then renders the list, opens the
 * new chat or shows a toast.
 */
package creator.eamp.cc.contact.ui.contacts.c2version;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGroupFragment extends BasicFragment {
    /**
     * Message codes for mHandler: the two list codes come from queryGroupList and the two create
     * codes from createGroup.
     */
    private static final int GET_GORUP_OK = 1001;
    private static final int GET_GORUP_ERR = 1002;
    private final int CREATE_GROUP_OK = 1003;
    private final int CREATE_GROUP_ERR = 1004;
    /**
     * Request code that onActivityResult matches to the member picker started by the create
     * button.
     */
    private final int CONTACTES_SESION_CREATOR = 20001;
    private RecyclerView recyclerView;
    /**
     * Members preselected in the picker. It is seeded with the signed-in user's own contact and
     * reset to just that contact after each successful group creation.
     */
    ArrayList<Contact> lastSelect = new ArrayList<>();
    private C2SubOrganizAdapter c2SubOrganizAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c2_layout_mygroup_fragment, null);
        noDataRl = view.findViewById(R.id.no_data_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main_list);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimaryEdit));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryGroupList();
            }
        });

        // If the user's contact is not in the local database, the picker starts with nothing
        // preselected.
        Contact contact = ContactDaoHelper.queryContactById(DE.getUserId());
        if(contact!=null) lastSelect.add(contact);

        view.findViewById(R.id.create_group)
                .setOnClickListener(new OnClickAvoidForceListener() {
                    @Override
                    public void onClickAvoidForce(View v) {
                        Intent intent = new Intent(getContext(), MultiSelectActivity.class);
                        // This is set on the activity class rather than passed in the intent, so
                        // it must be assigned before startActivityForResult.
                        MultiSelectActivity.isCreate = true;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data",lastSelect);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, CONTACTES_SESION_CREATOR);
                    }
                });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        c2SubOrganizAdapter = new C2SubOrganizAdapter();
        recyclerView.setAdapter(c2SubOrganizAdapter);
        c2SubOrganizAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int pos, boolean isLongClick) {
                // refreshGroupList stores the server's session "id" in emp_id, so it serves as the
                // chat's sessionId.
                Contact contact = c2SubOrganizAdapter.getItem(pos);
                if (contact != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), ContactConfig.ChatActivity);
                    intent.putExtra("sessionId", contact.getEmp_id());
                    startActivity(intent);
                }
            }
        });
        // First load when the view is created; pulling down repeats the same request.
        queryGroupList();
        return view;
    }

    /**
     * Renders twice. If serverCallRest returns a map directly, it is shown at once. The callback
     * later posts GET_GORUP_OK with the response, or GET_GORUP_ERR when the call fails or the
     * response has no "data", and mHandler renders again.
     */
    private void queryGroupList() {
        Map<String, Object> param = new HashMap<>();
        String url = "/im/v1/mysessions";
        param.put("type", "myGroup");
        Map<String, Object> result = ServerEngine.serverCallRest("GET", url, param, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String servruUrl, Map<String, Object> result, boolean succ, int statusCode, String errorMsg, Map<String, Object> head) {
                if (succ && result != null && result.get("data") != null) {
                    Message msg = Message.obtain();
                    msg.what = GET_GORUP_OK;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(GET_GORUP_ERR);
                }
                return false;
            }
        }, true);
        // A null return leaves the current list unchanged, because refreshGroupList ignores null.
        refreshGroupList(result);
    }

    /**
     * Maps each entry of the "data" list to a Contact: "name" and "icon" become name and head
     * image, "id" becomes emp_id, "members" is kept as an extra value, and type is fixed to "S". A
     * null result changes nothing. A missing or empty "data" list yields an empty adapter and
     * shows the no-data view.
     */
    private void refreshGroupList(Map<String, Object> result) {
        if (result != null) {
            List<Map<String, Object>> resultList = (List<Map<String, Object>>) result.get("data");
            List<Contact> contacts = new ArrayList<>();
            if (resultList != null && resultList.size() > 0) {
                String empName;
                String empHeadImg;
                for (Map<String, Object> tmpMap : resultList) {
                    Contact contact = new Contact();
                    empName = StrUtils.o2s(tmpMap.get("name"));
                    contact.setEmp_name(empName);
                    empHeadImg = StrUtils.o2s(tmpMap.get("icon"));
                    contact.setEmp_head_img(empHeadImg);
                    contact.setEmp_type("S");
                    contact.setEmp_id(StrUtils.o2s(tmpMap.get("id")));
                    contact.putValue("members",tmpMap.get("members"));
                    contacts.add(contact);
                }
            }

            if (c2SubOrganizAdapter != null) {
                c2SubOrganizAdapter.setBind(getActivity(), contacts);
                c2SubOrganizAdapter.notifyDataSetChanged();
                if (contacts.size() > 0) {
                    noDataRl.setVisibility(View.GONE);
                } else {
                    noDataRl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CONTACTES_SESION_CREATOR:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle result = data.getExtras();
                    @SuppressWarnings("unchecked")
                    ArrayList<Contact> logs = (ArrayList<Contact>) result.getSerializable("data");
                    // The returned selection replaces the preselection, so the next picker launch
                    // starts from it. An empty or null selection creates no group.
                    lastSelect = logs;
                    if(lastSelect !=null && lastSelect.size()>0){
                        createGroup();
                    }
                }
                break;

        }
    }

    /**
     * Joins the selected names, each followed by "、", and cuts the result to its first 10
     * characters plus "..." when it is longer. For example, four two-character names give 12
     * characters and are cut. Three give 9 characters and are kept whole, trailing separator
     * included. The callback closes the progress display and posts CREATE_GROUP_OK with the new
     * session map, or CREATE_GROUP_ERR with the server's error text.
     */
    private void createGroup() {
        Map<String, Object> param = new HashMap<>();
        List<String> ids = new ArrayList<>();
        String name ="";
        for(Contact contact : lastSelect){
            ids.add(contact.getEmp_id());
            name+=contact.getName()+"、";
        }
        if(name.length()>10){
            name = name.substring(0,10)+"...";
        }
        param.put("name", name);
        param.put("type","p2g");
        param.put("members",ids);
        ServerCallback serverCallback = new ServerCallback() {
            @Override
            public boolean serverCallback(String servruUrl, Map<String, Object> result, boolean succ, int statusCode, String errorMsg, Map<String, Object> head) {
                Message message = Message.obtain();
                MyGroupFragment.this.closeProgress();
                if (succ && result.get("data") != null) {
                    message.obj = result.get("data");
                    message.what = CREATE_GROUP_OK;
                } else {
                    message.obj = errorMsg;
                    message.what = CREATE_GROUP_ERR;
                }
                mHandler.sendMessage(message);
                return false;
            }
        };
        // Parameters go in the request body; the query argument is null.
        ServerEngine.serverCallRest("POST", "/im/v1/sessions", null, param, serverCallback);
    }

    private RelativeLayout noDataRl;
    /**
     * Built with Handler(Callback) and no looper, so messages run on the looper of the thread that
     * creates the fragment, which is where views are updated. Every message first stops the swipe
     * refresh indicator.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            swipeRefreshLayout.setRefreshing(false);
            String errmsg;
            switch (msg.what) {
                case GET_GORUP_OK:
                    refreshGroupList((Map<String, Object>) msg.obj);
                    break;
                case CREATE_GROUP_OK:
                    Map<String,Object> session = (Map<String, Object>) msg.obj;
                    // Copied into a HashMap because Bundle.putSerializable needs a Serializable
                    // value, and the declared Map type does not guarantee one.
                    HashMap map = new HashMap(session);
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), ContactConfig.ChatActivity);
                    intent.putExtra("sessionId", StrUtils.o2s(session.get("id")));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageSession",map);
                    intent.putExtra("session",bundle);
                    startActivity(intent);
                    // Resets the preselection to the current user alone, then reloads the list so
                    // the new group appears.
                    lastSelect.clear();
                    Contact contact = ContactDaoHelper.queryContactById(DE.getUserId());
                    if(contact!=null) lastSelect.add(contact);
                    ToastManager.getInstance(getContext()).showToast(R.string.contact_creator_group_ok);
                    queryGroupList();
                    break;
                case CREATE_GROUP_ERR:
                    errmsg = StrUtils.o2s(msg.obj);
                    ToastManager.getInstance(getContext()).showToast(errmsg);
                    break;
                case GET_GORUP_ERR:
                    // Fixed text, since a failed list request posts no message object.
                    ToastManager.getInstance(getContext()).showToast("获取群组失败！");
                    break;
            }
            return false;
        }
    });

}
