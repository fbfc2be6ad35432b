/*
 * Lists the current user's groups and lets the user pick one. The groups come from a GET of
 * "/im/v1/mysessions" with type "myGroup". Each one is shown as a Contact with type "S" in a
 * pull-to-refresh list. When the "IS_CHOOSE_GROUP" extra is true, tapping a group ends the screen
 * with its id as "sessionId". Otherwise the tap opens SaasGroupMemberActivity in choose mode. The
 * server callback does not touch views. It sends a message to mHandler, which stops the refresh
 * spinner and rebuilds the list on the handler's thread.
 */
package creator.eamp.cc.contact.ui.saas.activity;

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
import android.view.View;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.adapter.C2SubOrganizAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaasChoseMyGroupActivity extends BaseActivity {

    /**
     * Message codes handled by mHandler; the error code is 1002.
     */
    private static final int GET_GORUP_OK = 1001;
    private static final int GET_GORUP_ERR = GET_GORUP_OK + 1;
    private C2SubOrganizAdapter c2SubOrganizAdapter;
    /**
     * Set from the "IS_CHOOSE_GROUP" intent extra, which defaults to false.
     */
    private boolean isChooseGroup = false;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_my_group);
        setImageToolbar(R.id.choose_bar_layout, R.drawable.appbar_head_bac, false);
        Toolbar mToolbar = findViewById(R.id.create_toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaasChoseMyGroupActivity.this.finish();
            }
        });
        mToolbar.setTitle("选择一个群组");
        if (getIntent().getBooleanExtra("IS_CHOOSE_GROUP", false)){
            isChooseGroup = true;
        }
        recyclerView = findViewById(R.id.rv_main_list);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryEdit));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
            public void onClickItemListener(View v, int position, boolean isCheck) {
                Contact contact = c2SubOrganizAdapter.getItem(position);
                // Choose mode takes precedence: the tap returns the group straight away instead of
                // opening its members.
                if (isChooseGroup){
                    returnChoosedData(contact);
                    return;
                }
                if (contact != null) {
                    jump2MemberList(contact);
                } else {
                    ToastManager.getInstance(SaasChoseMyGroupActivity.this).showToast("群组信息获取失败！");
                }
            }
        });
        // Initial load; pull-to-refresh calls the same method.
        queryGroupList();
    }

    /**
     * 打开群组成员列表
     */
    private void jump2MemberList(Contact contact) {
        // The group id goes as "sessionId" with isChooseMode true, inside a nested Bundle stored
        // under the "bundle" key rather than as top-level extras.
        Intent intent = new Intent();
        intent.setClass(this, SaasGroupMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChooseMode", true);
        bundle.putString("sessionId", contact.getEmp_id());
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * 返回选择的值
     */
    private void returnChoosedData(Contact contact) {
        // The group's emp_id is returned as "sessionId" with RESULT_OK, and the screen closes.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        List list = new ArrayList();
        bundle.putString("sessionId", contact.getEmp_id());
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 查询群组
     */
    private void queryGroupList() {
        // The spinner is turned off only in mHandler, so both callback branches below send a
        // message.
        swipeRefreshLayout.setRefreshing(true);
        HashMap cmdParams = new HashMap();
        cmdParams.put("type", "myGroup");
        Map resultMap = ServerEngine.serverCallRest("GET", "/im/v1/mysessions", cmdParams, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String cmdPath, Map cmdRestRet, boolean isSuccess, int errorCode, String message, Map headResult) {
                // On success the whole response map rides in the message; any failure, or missing
                // "data", sends the error code instead.
                if (isSuccess && cmdRestRet != null && cmdRestRet.get("data") != null) {
                    Message message1 = Message.obtain();
                    message1.what = GET_GORUP_OK;
                    message1.obj = cmdRestRet;
                    mHandler.sendMessage(message1);
                } else {
                    mHandler.sendEmptyMessage(GET_GORUP_ERR);
                }
                return false;
            }
        }, true);
        // The map returned directly by serverCallRest is also rendered; a null return leaves the
        // list as it is.
        refreshGroupList(resultMap);
    }

    /**
     * Expects "data" to be a list of maps with "name", "icon" and "id". Each map becomes one row
     * with emp_type "S" and the id as emp_id, so 2 entries give 2 rows. A missing or empty list
     * binds an empty list, which clears the rows. A null map changes nothing.
     */
    private void refreshGroupList(Map resultMap) {
        if (resultMap != null) {
            List<Map<String, Object>> mapList = (List<Map<String, Object>>) resultMap.get("data");
            List<Contact> contactList = new ArrayList<>();
            if (mapList != null && mapList.size() > 0) {
                for (Map map : mapList) {
                    Contact contact = new Contact();
                    contact.setEmp_name(StrUtils.o2s(map.get("name")));
                    contact.setEmp_head_img(StrUtils.o2s(map.get("icon")));
                    contact.setEmp_type("S");
                    contact.setEmp_id(StrUtils.o2s(map.get("id")));
                    contactList.add(contact);
                }
            }
            if (c2SubOrganizAdapter != null) {
                c2SubOrganizAdapter.setBind(this, contactList);
                c2SubOrganizAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Created with the looper of the thread that builds the activity. Callback results are
     * therefore handled where the views were created. Both message codes first stop the spinner.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            swipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case GET_GORUP_OK:
                    Map resultMap = (Map) msg.obj;
                    refreshGroupList(resultMap);
                    break;
                case GET_GORUP_ERR:
                    ToastManager.getInstance(SaasChoseMyGroupActivity.this).showToast("获取群组失败！");
                    break;
            }
            return false;
        }
    });
}
