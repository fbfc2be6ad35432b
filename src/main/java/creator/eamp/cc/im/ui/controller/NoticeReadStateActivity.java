/*
 * Shows which users have and have not read a mass notice. On create it lays out two
 * sideways-scrolling member lists, takes the notice id from the launching intent and asks the
 * server for that notice's users with queryMassNoticeUsers. The network callback only packs the
 * outcome into a Message for signHanlder. signHanlder then splits the returned records by isRead,
 * looks the user ids up in the local contact store and hands the two contact lists to their
 * adapters, or shows the error text as a toast.
 */
package creator.eamp.cc.im.ui.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.ui.adapter.MemberListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeReadStateActivity extends BaseActivity {

    private RecyclerView noSignListView;

    private RecyclerView SignListView;

    private MemberListAdapter noSignAdapter;

    private MemberListAdapter SignAdapter;

    /**
     * Both lists stay null until a reply names at least one user of that kind, and are replaced
     * each time a later reply names such users.
     */
    private List<Contact> noSignList = null;

    private List<Contact> signList = null;

    private String noticeId = null;

    /**
     * Message codes passed from the network callback to signHanlder; 1000 carries the response
     * map, 1001 the error text.
     */
    private final int QUERY_SIGN_OK = 1000;

    private final int QUERY_SIGN_ERR = 1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_state);
        initView();
    }

    private void initView() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.notice_state_toolbar);
        toolbar.setTitle("通知人员列表");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeReadStateActivity.this.finish();
            }
        });
        TextView notice_reader = (TextView) findViewById(R.id.notice_reader);
        TextView notice_no_read = (TextView) findViewById(R.id.notice_no_reader);
        // The first label reads as read and the second as unread, matching the sign and no-sign
        // lists found below.
        notice_reader.setText("已读");
        notice_no_read.setText("未读");
        noSignListView = (RecyclerView) findViewById(R.id.sign_no_count);
        LinearLayoutManager noSignlayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        noSignListView.setLayoutManager(noSignlayoutManager);
        SignListView = (RecyclerView) findViewById(R.id.sign_already_count);
        LinearLayoutManager SignlayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        SignListView.setLayoutManager(SignlayoutManager);
        noSignAdapter = new MemberListAdapter(this);
        SignAdapter = new MemberListAdapter(this);
        noSignListView.setAdapter(noSignAdapter);
        SignListView.setAdapter(SignAdapter);
        // These horizontal managers replace the vertical ones set a few lines above, so both lists
        // end up scrolling sideways.
        LinearLayoutManager horizationLayoutManager = new LinearLayoutManager(this);
        horizationLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        noSignListView.setLayoutManager(horizationLayoutManager);
        LinearLayoutManager horizationLayoutManager1 = new LinearLayoutManager(this);
        horizationLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        SignListView.setLayoutManager(horizationLayoutManager1);
        // A missing noticeId extra gives null, which is still put into the query parameters and
        // sent.
        noticeId = getIntent().getStringExtra("noticeId");
        querySignUserList(noticeId);
    }

    private void querySignUserList(String noticeId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("noticeId", noticeId);
        ServerEngine.serverCall("queryMassNoticeUsers", params,
                new ServerCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public boolean serverCallback(String servername,
                                                  Map<String, Object> response, boolean isSuccess,
                                                  int httpcode, String errorMsg,
                                                  Map<String, Object> errorDetails) {
                        // The callback touches no views; it forwards the outcome through
                        // signHanlder so the adapters are updated on the handler's thread.
                        Message msg = Message.obtain();
                        if (isSuccess) {
                            // A successful call with a null or empty map is treated as an error,
                            // and its errorMsg is what the toast then shows.
                            if (null != response && response.size() > 0) {
                                msg.obj = response;
                                msg.what = QUERY_SIGN_OK;
                                signHanlder.sendMessage(msg);
                            } else {
                                msg.what = QUERY_SIGN_ERR;
                                msg.obj = errorMsg;
                                signHanlder.sendMessage(msg);
                            }

                        } else {
                            msg.what = QUERY_SIGN_ERR;
                            msg.obj = errorMsg;
                            signHanlder.sendMessage(msg);
                        }
                        return true;
                    }
                });
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity, the main thread.
     */
    private Handler signHanlder = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_SIGN_OK:
                    Map<String, Object> response = (Map<String, Object>) msg.obj;
                    // Each id is wrapped in single quotes and followed by a comma; e.g. records u1
                    // (isRead 0), u2 (isRead 1), u3 (isRead 0) give noSignNames "'u1','u3'," and
                    // signNames "'u2',".
                    String signNames = "";
                    String noSignNames = "";
                    if (null != response) {
                        List<Map<String, Object>> datas = (List<Map<String, Object>>) response
                                .get("RECORDS");
                        if (null != datas && datas.size() > 0) {
                            for (Map<String, Object> map : datas) {
                                // Only an isRead that converts to exactly "0" counts as unread;
                                // any other converted value puts the user in the read list.
                                if ("0".equals(StrUtils.o2s(map.get("isRead")))) {
                                    noSignNames += "'"
                                            + StrUtils.o2s(map.get("userId"))
                                            + "',";
                                } else {
                                    signNames += "'"
                                            + StrUtils.o2s(map.get("userId"))
                                            + "',";
                                }
                            }
                        }

                    }
                    if (!StrUtils.isBlank(signNames)) {
                        // Drops the trailing comma, so "'u1','u3'," becomes "'u1','u3'" before it
                        // is passed to the contact lookup.
                        signNames = signNames.substring(0,
                                signNames.length() - 1);
                        signList = ContactDaoHelper.getGroupMembers(signNames);
                    }
                    if (!StrUtils.isBlank(noSignNames)) {
                        noSignNames = noSignNames.substring(0,
                                noSignNames.length() - 1);
                        noSignList = ContactDaoHelper.getGroupMembers(noSignNames);
                    }

                    // If a reply has no users of one kind, that list keeps its previous value,
                    // null on the first reply, and is still handed to the adapter.
                    noSignAdapter.setDataList(noSignList);
                    SignAdapter.setDataList(signList);
                    noSignAdapter.notifyDataSetChanged();
                    SignAdapter.notifyDataSetChanged();
                    break;
                case QUERY_SIGN_ERR:
                    ToastManager.getInstance(NoticeReadStateActivity.this).showToast(
                            StrUtils.o2s(msg.obj));
                    break;
            }
            return true;
        }
    });
}
