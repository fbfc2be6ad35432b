/*
 * Shows the signed-in user's chat sessions in a swipe-to-refresh list with search, delete and
 * group creation. refreshSessionNet fetches sessions from the server and stores them through
 * SessionDaoHelper. Its callback posts to mHandler, which rebinds the adapter, reports the unread
 * count to the listener and starts getUserInfoByIds to fetch contacts or apps missing locally. A
 * broadcast receiver, the swipe gesture and a finished delete each start a server refresh or a
 * local reload. Network callbacks only store data and send handler messages, and view work happens
 * inside handleMessage. The sessions field is shared by the list, the click handlers and search,
 * so each rebind replaces or refills it.
 */
package creator.eamp.cc.im.ui.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.basic.views.searchview.SearchView;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.adapter.SessionAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagesFragment extends BasicFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Receives the unread badge total each time the session list is redrawn or reloaded from the
     * server.
     */
    public interface OnSessionRefreshListener{
        void onSessionRefresh(int unreadCount);
    }

    private OnSessionRefreshListener onSessionRefreshListener;

    //工具栏
    protected Toolbar           toolbar;
    protected SearchView        searchView;

    /**
     * Request code for the member chooser started from the toolbar; onActivityResult matches it
     * before creating a group.
     */
    protected final int CONTACTES_SESION_CREATOR = 20001;

    protected TextView noDataText;

    protected RecyclerView      recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Backs the adapter and the click handlers, which index into it by position, so it must match
     * what the adapter currently shows.
     */
    protected List<MessageSession> sessions = new ArrayList<>();

    protected SessionAdapter    adapter;
    /**
     * Written by the server refresh callback and read when a refresh completes; it holds the
     * result of the most recent finished fetch.
     */
    private   int unreadCount = 0;

    private static final int DELETE_SESSION_SUCCESS = 1025;
    private static final int DELETE_SESSION_FAIL    = 1026;

    private static final int REFRESH_SESSION_SUCCESS = 1023;
    private static final int REFRESH_SESSION_FAIL    = 1024;

    /**
     * Contacts to preselect in the member chooser, then the chosen members for a new group; it
     * starts and resets to just the current user's contact.
     */
    protected ArrayList<Contact> lastSelect = new ArrayList<>();

    private final int CREATE_GROUP_OK = 1002;
    private final int CREATE_GROUP_ERR = 1003;
    private final int GET_USERINFO_OK = 1004;

    public MessagesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_messages, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.message_toolbar);
        toolbar.setTitle("消息");

        searchView = (SearchView) view.findViewById(R.id.contacts_searchview);
        searchView.setSearchViewLisenters(searchViewLisenters);

        noDataText = (TextView) view.findViewById(R.id.no_data_text);
        // Seeds the chooser selection with the current user, when a local contact exists for them.
        Contact contact = ContactDaoHelper.queryContactById(DE.getUserId());
        if (contact != null) {
            lastSelect.add(contact);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.wrl_swipe);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimaryEdit));
        // Swipe refresh starts enabled; the search listener turns it off while the search view is
        // open.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.main_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SessionAdapter.DividerItemDecoration(getActivity(), 1, R.drawable.system_default_recycler_divider));

        adapter = new SessionAdapter(getActivity(), false);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickItemListener(new SessionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reads from sessions rather than the adapter, so a search that refilled sessions
                // still maps taps to the filtered rows.
                MessageSession session = sessions.get(position);

                Intent intent = new Intent();
                intent.setClassName(MessagesFragment.this.getActivity(), IMConfig.ChatActivity);
                intent.putExtra("sessionId",session.getSessionId());
                MessagesFragment.this.startActivity(intent);

                // The search view is closed after opening a chat so returning shows the full list
                // again.
                if(searchView.isVisible()){
                    searchView.hide();
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // Rejects positions outside the current list, which can happen if sessions was
                // replaced since the row was bound.
                if (position < 0 || position >= sessions.size()) {
                    return false;
                }
                MessageSession session = sessions.get(position);
                // Copied to a final local so the dialog callback can use it after the list
                // changes.
                final String sessionIdDel = session.getSessionId();
                AlertDialog.Builder builder = new AlertDialog.Builder(MessagesFragment.this.getActivity(),R.style.CommDialog);
                builder.setMessage("删除会话？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map reqContent = new HashMap<>();
                        reqContent.put("isDelete","true");
                        // The session is marked deleted on the server by setting its isDelete flag
                        // rather than removed locally; the result only posts a handler message
                        // because this callback may not be on the UI thread.
                        ServerEngine.serverCallRest("PUT", String.format("/im/v1/mysessions/%s/setting", sessionIdDel), null, reqContent, new ServerCallback() {
                            @Override
                            public boolean serverCallback(String api, Map<String, Object> result, boolean succ, int errCode, String msg, Map<String, Object> extraInfo) {
                                if (succ) {
                                    mHandler.sendEmptyMessage(DELETE_SESSION_SUCCESS);
                                }else{
                                    mHandler.sendEmptyMessage(DELETE_SESSION_FAIL);
                                }
                                return false;
                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        initToobarMenu();

        //刷新会话列表
        refreshSessionNet();

        return view;
    }

    /**
     * The network result arrives later through REFRESH_SESSION_SUCCESS or REFRESH_SESSION_FAIL.
     * Meanwhile the list is redrawn at once from the local store, and the returned count is the
     * one from the last completed fetch, not this one.
     */
    public int refreshSessionNet(){
        ServerEngine.serverCallRest("GET", "/im/v1/mysessions", null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String api, Map<String, Object> result, boolean succ, int errCode, String msg, Map<String, Object> extraInfo) {
                if(succ && result != null && result.get("data") != null){
                    List<Map<String, Object>> sessionList = (List<Map<String, Object>>) result.get("data");
                    // The helper both saves the fetched sessions and returns the unread total that
                    // the success message later reports.
                    unreadCount = SessionDaoHelper.updateMessageSession(sessionList);
                    // Replaces sessions off the UI thread; the adapter is only given the new list
                    // when the handler runs.
                    sessions = getAllSessionData();
                    mHandler.sendEmptyMessage(REFRESH_SESSION_SUCCESS);
                }else{
                    mHandler.sendEmptyMessage(REFRESH_SESSION_FAIL);
                }
                return false;
            }
        });
        refreshMessageSessionView(unreadCount);
        return unreadCount;
    }

    /**
     * Recomputes the unread total from the local store without a network call. Sessions whose
     * mySessionSetting has isDelete "true" add nothing; for example badges 2, 3 (deleted) and 4
     * give 6. If reading the store throws, the error is printed and the sum so far is still
     * reported. Does nothing before onCreateView has created the adapter.
     */
    public void refreshSessionLocal() {
        if(adapter == null)
            return ;

        int unread = 0;
        try{
            List<MessageSession> sessions = SessionDaoHelper.getAllMessageSession();
            Map mySessionSetting;
            String isDelete;
            for(MessageSession session : sessions){
                mySessionSetting = (Map) session.getContent().get("mySessionSetting");
                isDelete = "false";
                if(mySessionSetting != null)
                    isDelete = StrUtils.o2s(mySessionSetting.get("isDelete"));
                if(!"true".equals(isDelete))
                    unread += session.getBadgeNumber();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        refreshMessageSessionView(unread);
    }

    /**
     * Reloads the visible list from the local store and toggles the empty-state text, then
     * forwards the given count to the listener even when no adapter exists yet.
     */
    public void refreshMessageSessionView(int unreadCnt){
        if(adapter != null){
            sessions = getAllSessionData();
            adapter.setDatas(sessions,false);
            adapter.notifyDataSetChanged();
            if (sessions.size() >0) {
                noDataText.setVisibility(View.GONE);
            }else{
                noDataText.setVisibility(View.VISIBLE);
            }
        }

        //回调
        if(onSessionRefreshListener != null)
            onSessionRefreshListener.onSessionRefresh(unreadCnt);
    }

    /**
     * The search item opens the search view; the create-group item opens the chooser, passing
     * lastSelect as the preselection so the result comes back to onActivityResult.
     */
    protected void initToobarMenu() {

        toolbar.inflateMenu(R.menu.search_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem item){
                if(item.getItemId() == R.id.serach_item){
                    searchView.show();
                    searchView.requestFocus();
                }else if( item.getItemId() == R.id.create_group){
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), IMConfig.IMChooseUserActivity);

                    Bundle data = new Bundle();
                    data.putSerializable("data", lastSelect);
                    intent.putExtras(data);

                    startActivityForResult(intent, CONTACTES_SESION_CREATOR);
                }
                return false;
            }
        });
    }

    /**
     * Receives the extras of request code 2000; it is empty here, so only an override acts on
     * them.
     */
    protected void dealAfterScanResult(Bundle scanResultmData){

    }

    /**
     * Collects opposite ids of p2p sessions as user ids and of notification sessions as app ids,
     * skipping blank ones. It then asks the server only for ids the local tables lack. Each
     * successful non-empty reply is saved and triggers GET_USERINFO_OK, which reloads the list
     * locally so new names and icons show.
     */
    protected void getUserInfoByIds(){
        List<String> userIds = new ArrayList<>();
        List<String> appIds = new ArrayList<>();
        for(MessageSession session : sessions) {
            if("p2p".equals(session.getSessionType())){
                if(!StrUtils.isBlank(session.getOppositeId())){
                    userIds.add(session.getOppositeId());
                }
            }else if("notification".equals(session.getSessionType())){
                if(!StrUtils.isBlank(session.getOppositeId())){
                    appIds.add(session.getOppositeId());
                }
            }
        }
        if(userIds.size() > 0){
            //只请求本地表中还没有的用户
            userIds = ContactDaoHelper.isTableNoContainIds(userIds);
            // The helper may return null or an empty list when every id is already stored; then no
            // request is sent.
            if(userIds != null && userIds.size() > 0){
                Map reqMap = new HashMap();
                reqMap.put("id", userIds);
                ServerEngine.serverCallRest("GET", "/uop/v1/users", reqMap, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String api, Map<String, Object> result, boolean succ, int errCode, String msg, Map<String, Object> extraInfo) {
                        if(succ && result != null){
                            List<Map<String, Object>> emps = null;
                            try{
                                // A reply whose data is not a list is caught here, leaving emps
                                // null so nothing is saved.
                                emps = (List<Map<String, Object>>) result.get("data");
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                            if(emps != null && emps.size() > 0){
                                ContactDaoHelper.insertContactsByType(emps, "Q");
                                SessionDaoHelper.updateMessageSessionRefresh(emps);

                                mHandler.sendEmptyMessage(GET_USERINFO_OK);
                            }
                        }
                        return false;
                    }
                });
            }
        }
        if(appIds.size() > 0){
            //只请求本地表中还没有的公众号
            appIds = PublicAccountHelper.isTableNoContainIds(appIds);
            if(appIds != null && appIds.size() > 0){
                Map reqMap = new HashMap();
                reqMap.put("appId", appIds);
                ServerEngine.serverCallRest("GET", "/aip/v1/apps", reqMap, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String api, Map<String, Object> result, boolean succ, int errCode, String msg, Map<String, Object> extraInfo) {
                        if (succ && result != null) {
                            List<Map<String, Object>> aips = null;
                            // App results come nested as data.contents rather than directly under
                            // data.
                            Map pages = (Map) result.get("data");
                            if (pages != null) {
                                aips = (List<Map<String, Object>>) pages.get("contents");
                            }
                            if (aips != null && aips.size() > 0) {
                                // Each app map gets an appId copied from its id before it is
                                // saved.
                                for (Map m : aips) {
                                    m.put("appId", StrUtils.o2s(m.get("id")));
                                }
                                SessionDaoHelper.updateAppSessionRefresh(aips);//更新会话
                                PublicAccountHelper.updataDBwithSQLiteStatement(aips);//更新公众号数据库
                                mHandler.sendEmptyMessage(GET_USERINFO_OK);
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Handler built with only a callback, so it runs on the looper of the thread that creates the
     * fragment; server callbacks hand their results here before any view is touched.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_USERINFO_OK:{
                    refreshSessionLocal();
                }
                break;
                case CREATE_GROUP_OK: {
                    Map sessionMap = (Map) msg.obj;

                    // Copied into a HashMap so it can be put in the bundle as a Serializable
                    // whatever map type the server reply used.
                    Map sessionMapTmp = new HashMap(sessionMap);
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), IMConfig.ChatActivity);
                    intent.putExtra("sessionId", StrUtils.o2s(sessionMap.get("id")));

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageSession", (HashMap) sessionMapTmp);
                    intent.putExtra("session", bundle);
                    startActivity(intent);

                    // Resets the selection to only the current user so the next chooser starts
                    // fresh.
                    lastSelect.clear();
                    Contact contact = ContactDaoHelper.queryContactById(DE.getUserId());
                    if (contact != null) {
                        lastSelect.add(contact);
                    }
                    ToastManager.getInstance(getContext()).showToast(R.string.contact_creator_group_ok);
                }
                break;
                case CREATE_GROUP_ERR:{
                    String errMsg = StrUtils.o2s(msg.obj);
                    ToastManager.getInstance(getContext()).showToast(errMsg);
                }
                break;
                case REFRESH_SESSION_SUCCESS:{
                    // Starts the lookup of unknown contacts and apps for the freshly fetched
                    // sessions; its own replies trigger a local reload later.
                    getUserInfoByIds();

                    if(swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                    if(adapter != null){
                        // Binds the list that the refresh callback stored in sessions.
                        adapter.setDatas(sessions, false);
                        adapter.notifyDataSetChanged();

                        if (sessions.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                        }else{
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    }

                    if(onSessionRefreshListener != null){
                        onSessionRefreshListener.onSessionRefresh(unreadCount);
                    }
                    break;
                }
                case REFRESH_SESSION_FAIL:{
                        if(swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);
                    break;
                }
                case DELETE_SESSION_SUCCESS:{
                    // Reloads from the server so the deleted session, now flagged on the server,
                    // drops out of the list.
                    refreshSessionNet();
                    break;
                }
                case DELETE_SESSION_FAIL:{
                    ToastManager.getInstance(getContext()).showToast("删除会话失败！");
                    break;
                }
            }
            return false;
        }
    });

    /**
     * Shows a name search in place of the toolbar, with swipe refresh off while it is open.
     */
    private SearchView.SearchViewLisenters searchViewLisenters = new SearchView.SearchViewLisenters() {
        @Override
        public void onStartView() {
            toolbar.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(false);
        }

        @Override
        public void onCloseView() {
            toolbar.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(true);
        }

        @Override
        public void onTyped(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            // Single quotes are removed from the query before it is passed to the store.
            String queryName = text.toString().trim().replaceAll("'", "");
            if(!StrUtils.isBlank(StrUtils.o2s(queryName))) {
                // Clears and refills sessions in place, keeping only matches not flagged as
                // deleted.
                sessions.clear();
                List<MessageSession> foundSessions = SessionDaoHelper.querySessionsByName(queryName);
                if(foundSessions != null && foundSessions.size() > 0){
                    Map mySessionSetting;
                    String isDelete;
                    for(MessageSession session : foundSessions){
                        mySessionSetting = (Map) session.getContent().get("mySessionSetting");
                        isDelete = "false";
                        if(mySessionSetting != null)
                            isDelete = StrUtils.o2s(mySessionSetting.get("isDelete"));
                        if(!"true".equals(isDelete))
                            sessions.add(session);
                    }
                }
                adapter.setDatas(sessions, false);
                adapter.notifyDataSetChanged();
            }else{
                // A blank query restores the full list, pinned sessions first, and passes true to
                // setDatas where other paths pass false.
                sessions = getAllSessionData();
                adapter.setDatas(sessions, true);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onEdtFocusChange(View v, boolean hasFocus) {

        }
    };

    /**
     * Returns non-deleted sessions with pinned ones first, each group keeping store order. Store
     * order A, B(pinned), C, D(pinned) gives B, D, A, C. Returns an empty list if the store throws
     * SQLException.
     */
    private List<MessageSession> getAllSessionData(){
        try {
            List<MessageSession> sessions = SessionDaoHelper.getAllMessageSession();
            List<MessageSession> noTops = new ArrayList<>();
            List<MessageSession> tops = new ArrayList<>();
            Map mySessionSetting;
            String isDelete,isTop;
            for(MessageSession session : sessions){
                mySessionSetting = (Map) session.getContent().get("mySessionSetting");
                isDelete = "false";
                isTop = "false";
                if(mySessionSetting != null) {
                    isDelete = StrUtils.o2s(mySessionSetting.get("isDelete"));
                    isTop = StrUtils.o2s(mySessionSetting.get("isTop"));
                }
                if(!"true".equals(isDelete)){
                    if("true".equals(isTop)){
                        tops.add(session);
                    }else{
                        noTops.add(session);
                    }
                }
            }
            // Putting the pinned group at index 0 of the unpinned list keeps both groups in store
            // order.
            if(tops.size()>0)
                noTops.addAll(0, tops);
            return noTops;
        }catch (SQLException ex){
            ex.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public void onRefresh(){
        refreshSessionNet();
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        // Listens for two actions, but the receiver below acts only on the new-message one.
        IntentFilter filter = new IntentFilter(Constant.BROADCAST_NEW_MSG_COME);
        filter.addAction(Constant.BROADCAST_WILL_CONNECT_PUSH);
        // Registered on the context given to onAttach and removed through the activity in
        // onDestroy.
        context.registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(myBroadcastReceiver);

        super.onDestroy();
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.BROADCAST_NEW_MSG_COME.equals(intent.getAction())) {
                // The sender chooses between a full server refresh and a cheaper reload from the
                // local store; a missing extra means local.
                boolean isNeedRefresh = intent.getBooleanExtra("isNeedRefresh", false);
                if(isNeedRefresh){
                    refreshSessionNet();
                }else{
                    refreshSessionLocal();
                }
            }
        }
    };

    public void setOnSessionRefreshListener(OnSessionRefreshListener onRefreshListener){
        this.onSessionRefreshListener = onRefreshListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONTACTES_SESION_CREATOR && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // Replaces lastSelect with the chooser's returned list, which may be null; a group is
            // made only from a non-empty list.
            lastSelect = (ArrayList<Contact>) bundle.getSerializable("data");

            if (lastSelect != null && lastSelect.size() > 0) {
                createGroup();
            }
        } else if (requestCode == 2000 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            dealAfterScanResult(bundle);
        }
    }

    /**
     * Builds the group name by joining member names, each followed by "、", and cuts it to 10
     * characters plus "..." when longer. For example "Ann", "Bob" and "Carol" give
     * "Ann、Bob、Carol、", 15 characters, shortened to "Ann、Bob、Ca...". More than 1000 members shows
     * a toast and sends nothing.
     */
    private void createGroup() {
        List<String> members = new ArrayList<>();
        String groupName = "", sessionType = "p2g";
        for (Contact cont : lastSelect) {
            members.add(cont.getEmp_id());
            groupName += cont.getName() + "、";
        }
        if(groupName.length() > 10)
            groupName = groupName.substring(0, 10)+"...";

        Map params = new HashMap();
        params.put("name", groupName);
        params.put("type", sessionType);
        params.put("members", members);
        if(members.size() > 1000){
            Toast.makeText(getActivity(), "群组不能超过1000", Toast.LENGTH_SHORT).show();
            return;
        }
        ServerEngine.serverCallRest("POST", "/im/v1/sessions", null, params, new ServerCallback() {
            @Override
            public boolean serverCallback(String api, Map<String, Object> result, boolean succ, int errCode, String msg, Map<String, Object> extraInfo) {
                Message subMsg = Message.obtain();
                closeProgress();
                // The reply data is sent to the handler as the new session map; on failure the
                // server message is passed on for a toast instead.
                if (succ && result.get("data") != null) {
                    subMsg.obj = result.get("data");
                    subMsg.what = CREATE_GROUP_OK;
                } else {
                    subMsg.obj = msg;
                    subMsg.what = CREATE_GROUP_ERR;
                }
                mHandler.sendMessage(subMsg);
                return false;
            }
        });
    }
}
