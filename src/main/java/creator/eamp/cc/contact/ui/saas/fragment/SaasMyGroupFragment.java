/*
 * Lists the current user's group chat sessions, opens a chosen one, and creates a new group from
 * contacts picked in a multi-select screen. Network callbacks never touch views directly: they
 * post a message to mHandler, whose callback stops the refresh spinner and then renders the list,
 * shows an error, or opens the chat of a newly created group. Group creation runs as a chain. The
 * create button starts the picker with lastSelect, onActivityResult stores the picks back into
 * lastSelect, and createGroup posts them. On success the list is queried again and lastSelect is
 * reset to just the current user.
 */
package creator.eamp.cc.contact.ui.saas.fragment;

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
import android.widget.Toast;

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
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectOnlyActivity;
import creator.eamp.cc.contact.ui.contacts.adapter.C2SubOrganizAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaasMyGroupFragment extends BasicFragment {

    private C2SubOrganizAdapter c2SubOrganizAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout noDataRl;
    /**
     * Message codes handled by mHandler; each pair splits the result of one request into success
     * and failure.
     */
    private static final int GET_GORUP_OK = 1001;
    private static final int GET_GORUP_ERR = 1002;
    private final int CREATE_GROUP_OK = 1003;
    private final int CREATE_GROUP_ERR = 1004;
    /**
     * Request code that ties the picker launched from the create button to the result handled in
     * onActivityResult.
     */
    private final int CONTACTES_SESION_CREATOR = 20001;
    /**
     * Contacts preselected in the picker: seeded with the current user, replaced by the picker's
     * result, and reset to the current user after a group is created.
     */
    ArrayList<Contact> lastSelect = new ArrayList<>();

    /**
     * Built with no Looper argument, so messages are handled on the thread that constructs the
     * fragment; the callback returns false in every case.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs before the switch, so the spinner stops for every message code, including
            // results that a pull to refresh did not start.
            swipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case GET_GORUP_OK:
                    renderGroupList((Map<String, Object>) msg.obj);
                    break;
                case GET_GORUP_ERR:
                    ToastManager.getInstance(getContext()).showToast("获取群组失败！");
                    break;
                case CREATE_GROUP_OK:
                    Map groupData = (Map) msg.obj;
                    // The group map is copied into a HashMap so it can go into the bundle as a
                    // Serializable for the chat screen.
                    HashMap<String,Object> messageSessionBean = new HashMap<>(groupData);
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), ContactConfig.ChatActivity);
                    intent.putExtra("sessionId", StrUtils.o2s(groupData.get("id")));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageSession", messageSessionBean);
                    intent.putExtra("session",bundle);
                    startActivity(intent);
                    // The next picker session starts with only the current user selected instead
                    // of the members of the group just created.
                    lastSelect.clear();
                    //将当前人加入群组上一次选择的人发起群聊
                    Contact me = ContactDaoHelper.queryContactById(DE.getUserId());
                    if(me!=null) {
                        lastSelect.add(me);
                    }
                    ToastManager.getInstance(getContext()).showToast(R.string.contact_creator_group_ok);
                    // Reloads the list so the new group appears in it.
                    queryGroupList();
                    break;
                case CREATE_GROUP_ERR:
                    String error_msg = StrUtils.o2s(msg.obj);
                    ToastManager.getInstance(getContext()).showToast(error_msg);
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* 加载群组列表布局文件 */
        View rootView = inflater.inflate(R.layout.c2_layout_mygroup_fragment, null);
        noDataRl = (RelativeLayout) rootView.findViewById(R.id.no_data_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_main_list);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimaryEdit));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                 queryGroupList();
            }
        });
        //将当前人加入群组上一次选择的人发起群聊
        Contact me = ContactDaoHelper.queryContactById(DE.getUserId());
        // Seeds the selection only when it is empty, so picks already held in this field survive a
        // rebuild of the view; if the current user is not in the local contact table, the picker
        // opens with nothing selected.
        if(me!=null && lastSelect.isEmpty()) {
            lastSelect.add(me);
        }

        rootView.findViewById(R.id.create_group).setOnClickListener(new OnClickAvoidForceListener(){
            @Override
            public void onClickAvoidForce(View p1) {
                Intent intent = new Intent();
                intent.setClassName(getContext(), MultiSelectOnlyActivity.class.getName());
                Bundle bundle = new Bundle();
                // The list itself is passed to the picker as its initial selection.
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
            public void onClickItemListener(View view, int position, boolean isLongClick) {
                // Each row is a Contact built by renderGroupList, and its emp_id holds the session
                // id used to open the chat.
                Contact contact = c2SubOrganizAdapter.getItem(position);
                if (contact != null) {
                    Intent intent;
                    intent = new Intent();
                    intent.setClassName(getContext(), ContactConfig.ChatActivity);
                    intent.putExtra("sessionId", contact.getEmp_id());
                    startActivity(intent);
                }
            }
        });

        queryGroupList();
        return rootView;
    }

    private void queryGroupList(){
        HashMap<String,Object> param = new HashMap<>();
        param.put("type", "myGroup");
        // The trailing true is passed through to ServerEngine. If the returned map already carries
        // data, it is rendered at once below, and the callback later renders the response again
        // through mHandler.
        Map<String,Object> defaultResult = ServerEngine.serverCallRest("GET", "/im/v1/mysessions", param, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String,Object> data, boolean success, int errrCode, String errmsg, Map<String, Object> callParams) {
                // A response without a data entry counts as a failure and shows the error toast.
                if(success && data!=null && data.get("data")!=null) {
                    Message msg = Message.obtain();
                    msg.what = GET_GORUP_OK;
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(GET_GORUP_ERR);
                }
                return false;
            }
        }, true);
        if(defaultResult!=null && defaultResult.get("data")!=null) {
            renderGroupList(defaultResult);
        }
    }

    private void renderGroupList(Map<String,Object> data){
        if(data!=null) {
            // Each element of data.data is one session. For example, two sessions yield two
            // Contact rows and hide the no-data view, while an empty or missing list still binds
            // an empty list, so old rows are cleared and the no-data view is shown.
            List<Map<String,Object>> datas = (List<Map<String, Object>>) data.get("data");
            List<Contact> groups = new ArrayList<>();
            if(datas!=null && datas.size()>0) {
                for(Map<String,Object> unit : datas) {
                    Contact contact = new Contact();
                    contact.setEmp_name(StrUtils.o2s(unit.get("name")));
                    contact.setEmp_head_img(StrUtils.o2s(unit.get("icon")));
                    // Type "S" marks the row as a session, and the raw members value is kept on
                    // the contact under the key "members".
                    contact.setEmp_type("S");
                    contact.setEmp_id(StrUtils.o2s(unit.get("id")));
                    contact.putValue("members", unit.get("members"));
                    groups.add(contact);
                }
            }
            // Skipped until onCreateView has created the adapter; noDataRl is assigned in that
            // same method.
            if(c2SubOrganizAdapter!=null) {
                c2SubOrganizAdapter.setBind(getActivity(), groups);
                c2SubOrganizAdapter.notifyDataSetChanged();
                if (groups.size() > 0) {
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
        // Picker cancellations and results for other request codes are ignored; an empty selection
        // returned by the picker still replaces lastSelect but creates no group.
        if(requestCode==CONTACTES_SESION_CREATOR && resultCode==Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            lastSelect = (ArrayList<Contact>) bundle.getSerializable("data");
            if(lastSelect !=null && lastSelect.size()>0) {
                createGroup();
            }
        }
    }
    
    private void createGroup(){
        ArrayList<String> memebrs = new ArrayList<>();
        // The name is every selected name followed by "、", cut to ten characters plus "..." when
        // it is longer. Picks named abcd, efgh and ijkl give abcd、efgh、ijkl、 (15 characters),
        // which becomes abcd、efgh、... ; a name of ten characters or fewer is kept whole, trailing
        // separator included.
        String name = "";
        for(Contact contact : lastSelect) {
            memebrs.add(contact.getEmp_id());
            name += contact.getName() + "、";
        }
        name = name.length()> 10 ? name.substring(0, 10)+"..." : name;
        HashMap<String,Object> param = new HashMap<>();
        param.put("name", name);
        // The member list holds one emp_id per selected contact, in selection order.
        param.put("type", "p2g");
        param.put("members", memebrs);

        // The size check comes after the parameters are built but before the request, so more than
        // 1000 members only shows a toast and nothing is sent.
        if (memebrs.size()>1000){
            Toast.makeText(getActivity(), "群组不能超过1000", Toast.LENGTH_SHORT).show();
            return;
        }
        ServerEngine.serverCallRest("POST", "/im/v1/sessions", null, param, new ServerCallback() {
            @Override
            public boolean serverCallback(String url,Map<String,Object> data, boolean success, int errrCode, String errmsg, Map<String, Object> callParams) {
                Message msg = Message.obtain();
                closeProgress();
                // On success, the inner data map of the response becomes the message object, and
                // CREATE_GROUP_OK reads the session id from it; on failure, the server's error
                // message is shown as a toast.
                if(success && data.get("data")!=null) {
                    msg.obj = data.get("data");
                    msg.what = CREATE_GROUP_OK;
                } else {
                    msg.obj = errmsg;
                    msg.what = CREATE_GROUP_ERR;
                }
                mHandler.sendMessage(msg);
                return false;

            }
        });
    }
}
