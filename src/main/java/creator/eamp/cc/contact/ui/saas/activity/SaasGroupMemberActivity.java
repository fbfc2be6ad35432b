/*
 * Shows the members of a chat session in a pull-to-refresh list. In browse mode a tap opens that
 * member's detail screen. In choose mode taps select members, and the toolbar confirm item posts
 * the picks on the EventBus. Loading takes two steps: queryGroupMembers fetches the session's user
 * ids, queryMembersDetail fetches contact records for them, and renderListView rebuilds contacts
 * and binds or refreshes the adapter. Selection is kept in both selectedList and the map returned
 * by the static SaasSubOrgAdapter.getChoosedContactPKId(), keyed by emp_pk_id. initToolbar must
 * run before initView, which looks up the toolbar's menu item.
 */
package creator.eamp.cc.contact.ui.saas.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.saas.adapter.SaasSubOrgAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SaasGroupMemberActivity extends BaseActivity {

    private RecyclerView rv_member;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * renderListView clears and refills this list in place rather than reassigning it, and item
     * clicks index into it by adapter position.
     */
    private List<Contact> contacts = new ArrayList<>();
    private Toolbar toolbar;
    private SaasSubOrgAdapter saasSubOrgAdapter;
    /**
     * Decides whether taps select or open details, and whether the select-all control and the
     * confirm item are shown.
     */
    private boolean isChooseMode;
    private List<String> userIds;
    private TextView tv_all;
    /**
     * Tracks the tv_all label: false shows "全选" and true shows "取消"; single taps do not change it.
     */
    private boolean isAllChoose;  //默认全部都不选中
    /**
     * Contacts picked on this screen; this exact list is the event posted on confirm.
     */
    private List<Contact> selectedList = new ArrayList<>();
    /**
     * Session id used in the member URL; when it is empty, onCreate requests nothing.
     */
    private String groupId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saas_activity_member_class_new);
        // Options arrive nested in a Bundle extra named "bundle", carrying isChooseMode and the
        // session id under "sessionId".
        Bundle b = getIntent().getBundleExtra("bundle");
        isChooseMode = b.getBoolean("isChooseMode",false);
        groupId = b.getString("sessionId");
        initToolbar();
        initView();
        // Without a session id only a toast is shown, so the list and the empty hint stay in their
        // initial layout state.
        if(!TextUtils.isEmpty(groupId)){
            queryGroupMembers(groupId);
        }else{
            ToastManager.getInstance(this).showToast("无法获取群组信息！");
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.member_toolbar);
        toolbar.setTitle("群组成员");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        //  获取菜单项的按钮
        toolbar.inflateMenu(R.menu.contact_member_toolbar_menu);
        // Shown unconditionally here; initView hides it again when not in choose mode.
        toolbar.getMenu().findItem(R.id.sure_button).setVisible(true).setTitle("确定");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()==R.id.sure_button){
                    // Confirm goes ahead when either the local list or the shared map has entries,
                    // but only selectedList is posted.
                    if(selectedList.size()<=0 && SaasSubOrgAdapter.getChoosedContactPKId().size()<=0){
                        ToastManager.getInstance(SaasGroupMemberActivity.this).showToast("没有选择成员");
                    }else {
                        // Subscribers receive the List<Contact> itself as the event, then the
                        // screen closes.
                        EventBus.getDefault().post(selectedList);
                        SaasGroupMemberActivity.this.finish();
                    }
                }
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                SaasGroupMemberActivity.this.finish();
            }
        });
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.member_swipe);
        MaterialHeader materialHeader = new MaterialHeader(this).setColorSchemeColors(Color.parseColor("#FFED5E66"));
        swipeRefreshLayout.setRefreshHeader(materialHeader);
        // Keeps the list in place while the header and footer are dragged, instead of translating
        // the content with them.
        swipeRefreshLayout.setEnableHeaderTranslationContent(false);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reruns the full two-step load; the header stays active until finishRefresh is
                // reached at the end of the chain.
                queryGroupMembers(groupId);
            }
        });

        rv_member = findViewById(R.id.rv_member);
        rv_member.setLayoutManager(new LinearLayoutManager(this));

        saasSubOrgAdapter = new SaasSubOrgAdapter();
        saasSubOrgAdapter.setChooseMode(isChooseMode);
        saasSubOrgAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View v, int postion, boolean isChoosed) {
                Contact contact = contacts.get(postion);
                if(isChooseMode){
                    // isChoosed is the row's state before the tap, so the new state is its
                    // negation; for example, tapping an unselected row (false) puts it into the
                    // shared map and appends it to selectedList.
                    SaasSubOrgAdapter.addChoosedContactPKId(contact,!isChoosed);
                    saasSubOrgAdapter.notifyDataSetChanged();
                    if(!isChoosed){
                        selectedList.add(contact);
                    }else{
                        selectedList.remove(contact);
                    }
                }else{
                    //单个人道详情页面
                    Intent intent = new Intent();
                    // The detail screen is started by the class name from ContactConfig, with
                    // emp_id converted to a string as "userId".
                    intent.putExtra("userId", StrUtils.o2s(contact.getEmp_id()));
                    intent.setClassName(SaasGroupMemberActivity.this, ContactConfig.ContactDetialActivity);
                    startActivity(intent);
                }
            }
        });

        isAllChoose = false;
        tv_all = findViewById(R.id.tv_all);
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first stops duplicates: if two members were tapped and then select-all
                // is pressed, they would otherwise be added a second time by the loop.
                selectedList.clear();
                if(isAllChoose){
                    //如果已经选中状态，则需要全都清除
                    for(Contact contact:contacts){
                        // Only keys of contacts in this list are removed; other entries in the
                        // shared map remain.
                        SaasSubOrgAdapter.getChoosedContactPKId().remove(contact.getEmp_pk_id());
                        selectedList.remove(contact);
                    }
                    isAllChoose = false;
                    tv_all.setText("全选");
                }else{
                    for(Contact contact:contacts){
                        // Keyed by emp_pk_id, so repeated selection overwrites entries instead of
                        // duplicating them.
                        SaasSubOrgAdapter.getChoosedContactPKId().put(contact.getEmp_pk_id(),contact);
                        selectedList.add(contact);
                    }
                    isAllChoose = true;
                    tv_all.setText("取消");
                }
                saasSubOrgAdapter.notifyDataSetChanged();
            }
        });

        // In choose mode renderListView later hides tv_all again when the list turns out empty.
        if(isChooseMode){
            tv_all.setVisibility(View.VISIBLE);
            toolbar.getMenu().findItem(R.id.sure_button).setVisible(true).setTitle("确定");
        }else{
            tv_all.setVisibility(View.GONE);
            toolbar.getMenu().findItem(R.id.sure_button).setVisible(false).setTitle("确定");
        }
    }

    private void queryGroupMembers(String sessionId) {
        String url = String.format("/im/v1/sessions/%s/users",sessionId);
        // The result is handled both from the returned map and inside the callback, so either path
        // can start the detail query.
        Map<String, Object> dataMapRest = ServerEngine.serverCallRest("GET", url,
                null, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i, String s1, Map<String, Object> map1) {
                        // Success needs b true and a "data" entry; each element is a map whose
                        // "userId" value is converted to a string.
                        if(b && map!=null && map.get("data")!=null){
                            userIds = new ArrayList<>();
                            List<Map> list = (List<Map>)map.get("data");
                            if(list!=null && list.size()>0){
                                for(Map userMap:list){
                                    userIds.add(StrUtils.o2s(userMap.get("userId")));
                                }
                                if(userIds.size()>0){
                                    queryMembersDetail(userIds);
                                    // Returning early leaves the refresh header running;
                                    // queryMembersDetail's callback stops it.
                                    return false;
                                }
                            }
                        }
                        // Failures and empty member lists end here, stopping the header while
                        // leaving the current list untouched.
                        finishRefresh();
                        return false;
                    }
                }, true);
        // This branch does not call finishRefresh; the header is stopped only through the
        // callbacks.
        if(dataMapRest!=null && dataMapRest.get("data")!=null){
            userIds = new ArrayList<>();
            List<Map> list = (List<Map>)dataMapRest.get("data");
            if(list!=null && list.size()>0){
                for(Map userMap:list){
                    userIds.add(StrUtils.o2s(userMap.get("userId")));
                }
                if(userIds.size()>0){
                    queryMembersDetail(userIds);
                }
            }
        }
    }

    private void queryMembersDetail(List<String> members) {

        Map<String, Object> dataMap = new HashMap<>();
        // The whole id list is sent as the single "userId" parameter value.
        dataMap.put("userId", members);
        Map<String, Object> dataMapRest = ServerEngine.serverCallRest("GET", "/app/v1/saasusers",
                dataMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> data, boolean b, int i, String s1, Map<String, Object> map1) {
                // "data" must be a List here because renderListView casts it without checking.
                if(b && data!=null && data.get("data") instanceof List){
                    // Rendering touches views, so it is posted to the main thread from the
                    // callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            renderListView(data);
                        }
                    });
                }
                // Runs on both success and failure, after the render has been queued.
                finishRefresh();
                return false;
            }
        }, true);
        // Unlike the callback path, this calls renderListView directly on the current thread.
        if(dataMapRest!=null && dataMapRest.get("data")!=null){
            renderListView(dataMapRest);
        }
    }

    /**
     * Server callbacks run off the main thread, so the pull-to-refresh header is stopped on it.
     */
    private void finishRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    private void renderListView(Map<String, Object> data) {
        // Each item becomes new Contact(item, false, null); a missing or empty list leaves
        // contacts empty, which shows the empty hint.
        List<Map> list = (List<Map>) data.get("data");
        contacts.clear();
        if(list!=null && list.size()>0){
            for(Map item:list){
                Contact contact = new Contact(item,false,null);
                contacts.add(contact);
            }

        }

        // The first render binds contacts and attaches the adapter; later renders only notify it.
        if(rv_member.getAdapter()==null){
            saasSubOrgAdapter.setBind(this,contacts);
            rv_member.setAdapter(saasSubOrgAdapter);
        }else{
            ((SaasSubOrgAdapter)rv_member.getAdapter()).notifyDataSetChanged();
        }

        //空提醒
        findViewById(R.id.empty_hit).setVisibility((contacts == null || contacts.size() <= 0) ? View.VISIBLE : View.GONE);
        // In choose mode select-all is visible only when there are members to select.
        if(isChooseMode){
            tv_all.setVisibility((contacts!=null && contacts.size()>0)?View.VISIBLE:View.GONE);
        }
    }
}
