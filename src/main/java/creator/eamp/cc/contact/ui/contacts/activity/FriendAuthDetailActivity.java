/*
 * Shows one incoming friend request and lets the user accept it or open a chat with the sender.
 * onCreate takes the request from Intent extras, or fetches it by request id when no user name was
 * passed. Both paths end in initViewResult, which fills the header views and sets what the action
 * button does, using the request state and the friend list loaded at start. getUserOrg separately
 * loads the sender's contact record to fill the position line. It reads the requestUserId field,
 * which the fetch path overwrites before calling it again. Accepting PUTs state 1, calls
 * getAddressBook on the view model, broadcasts and closes the screen.
 */
package creator.eamp.cc.contact.ui.contacts.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.saas.viewmodel.FriendsHelperViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendAuthDetailActivity extends BaseActivity {

    private ImageView ivHead;
    private ImageView ivSex;
    private TextView tvName;
    private TextView tvExplain;
    private TextView tvAccept;
    private TextView mOrgTextView;
    /**
     * Id of the user who sent the request. It is set from the extra and replaced by the server
     * value after a fetch; getUserOrg and the own-request check both read it.
     */
    private String requestUserId;
    /*
     * 传递过来的参数
     */
    private String id;
    /**
     * Snapshot of locally stored private contacts, taken once in onCreate. initViewResult checks
     * the sender against it, so an existing friend is treated as accepted even when the request
     * itself is still pending.
     */
    private ArrayList<Contact> friendResultData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity_friend_auth_detail);
        // Loaded before either branch below, because the extras path calls initViewResult
        // synchronously and it reads this list.
        friendResultData = ContactDaoHelper.getSearchResult("","private");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivHead = (ImageView) findViewById(R.id.iv_headImg);
        ivSex = (ImageView) findViewById(R.id.iv_sex);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvExplain = (TextView) findViewById(R.id.tv_explain);
        tvAccept = (TextView) findViewById(R.id.tv_accept);
        mOrgTextView = (TextView) findViewById(R.id.tv_org);
        // Kept invisible so nothing can be tapped before initViewResult shows the button and
        // assigns its listener.
        tvAccept.setVisibility(View.INVISIBLE);
        String headImg = getIntent().getStringExtra("headImg");
        String userName = getIntent().getStringExtra("userName");
        String explain = getIntent().getStringExtra("explain");
        String sex = getIntent().getStringExtra("sex");
        String requestState = getIntent().getStringExtra("requestState");
        requestUserId = getIntent().getStringExtra("requestUserId");
        id = getIntent().getStringExtra("id");
        // A blank userName means the caller passed only the request id, so details are fetched;
        // otherwise the extras are shown directly.
        if (StrUtils.isBlank(userName)) {
            getReuestDetail(id);
        } else {
            initViewResult(headImg,userName,explain,sex,requestState,requestUserId);
        }
        // On the fetch path this runs with requestUserId from the extra, and it runs again in the
        // fetch callback once the server's id is known.
        getUserOrg();
        // The action button is removed when the current user sent the request, since they have
        // nothing to accept.
        if ((DE.getUserId()).equals(requestUserId))
            tvAccept.setVisibility(View.GONE);
    }

    /**
     * 同意请求
     */
    private void acceptAuth(final String requestId) {
        Map<String, Object> paramMap = new HashMap<>();
        // "1" is the same value initViewResult treats as already verified.
        paramMap.put("state", "1");
        ServerEngine.serverCallRest("PUT", "/app/v1/friend/requests/" + requestId, paramMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String httpUrl, Map<String, Object> reqParamMap, boolean state, int errCode, String errMsg, Map<String, Object> result) {
                // A failed PUT does nothing: the screen stays open with no message and the button
                // stays active.
                if (state) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread, then calls getAddressBook on the
                            // activity-scoped view model before broadcasting the add-friend event
                            // and closing.
                            FriendsHelperViewModel viewModel = ViewModelProviders.of(FriendAuthDetailActivity.this).get(FriendsHelperViewModel.class);
                            viewModel.getAddressBook();
                            Intent intent = new Intent("EAMP_BROADCAST_ADDFRIEDN_OK");
                            sendBroadcast(intent);
                            ToastManager.getInstance(FriendAuthDetailActivity.this).showToast("已通过好友验证");
                            finish();
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * 获取好友请求详情，根据requestId
     */
    private void getReuestDetail(final String requestId) {
        // Progress is closed in both branches of the callback below.
        showProgress();
        Map<String, Object> paramMap = new HashMap<>();
        ServerEngine.serverCallRest("GET", "/app/v1/friend/requests/" + requestId, paramMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String httpUrl, final Map<String, Object> result, boolean state, int errCode, String errMsg, Map<String, Object> reqParamMap) {
                // Failure, a missing data entry or a null result all end with a toast and finish,
                // since there is nothing to show.
                if (state && result!=null && result.get("data") != null && result instanceof Map) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgress();
                            Map<String, Object> data = (Map<String, Object>) result.get("data");
                            initViewResult(StrUtils.o2s(data.get("requestHeadImg")),
                                    StrUtils.o2s(data.get("requestName")),
                                    StrUtils.o2s(data.get("explain")),
                                    StrUtils.o2s(data.get("sex")),
                                    StrUtils.o2s(data.get("requestState")),
                                    StrUtils.o2s(data.get("requestUserId")));
                            // Stored so getUserOrg and the own-request check below use the
                            // server's sender id instead of the extra.
                            requestUserId = StrUtils.o2s(data.get("requestUserId"));
                            getUserOrg();
                            if ((DE.getUserId()).equals(requestUserId))
                                tvAccept.setVisibility(View.GONE);

                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgress();
                            ToastManager.getInstance(FriendAuthDetailActivity.this).showToast("好友请求失效！");
                            finish();
                        }
                    });
                }
                return false;
            }
        });
    }

    private void getUserOrg() {
        // Fetches the sender's contact record. A failed call or empty data leaves the position
        // text unchanged.
        ServerEngine.serverCallRest("GET", "/cp/v2/contacts/" + requestUserId, null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String httpUrl, Map<String, Object> result, boolean state, int errCode, String errMsg, Map<String, Object> reqParamMap) {
                if (state && result != null) {
                    Map<String, Object> obj = (Map<String, Object>) result.get("data");
                    if (obj != null && obj.size() > 0) {
                        // The Contact is built in the callback and only handed to the UI thread
                        // for setUserInfo.
                        final Contact contact = new Contact(obj, false, null);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUserInfo(contact);
                            }
                        });
                    }
                }
                return false;
            }
        });
    }

    /**
     * Position text comes first from the first org entry's attrs.user_position. A non-empty
     * top-level user_position then overrides it.
     */
    private void setUserInfo(Contact contact) {
        if (contact == null) {
            return;
        }
        //组织信息
        ArrayList<Map<String, Object>> orgAttrs = null;
        // $orgAttrs may arrive as an already parsed List or as a JSON string, which Gson parses
        // into the same shape. For example, [{"attrs":{"user_position":"Engineer"}}] yields one
        // map whose attrs.user_position is Engineer.
        if (contact.getValue("$orgAttrs") instanceof List) {
            orgAttrs = (ArrayList<Map<String, Object>>) contact.getValue("$orgAttrs");
        } else {
            orgAttrs = new Gson().fromJson(StrUtils.o2s(contact.getValue("$orgAttrs")), new TypeToken<ArrayList<Map<String, Object>>>() {
            }.getType());
        }
        if (orgAttrs != null && !orgAttrs.isEmpty() && orgAttrs.get(0).containsKey("attrs")) {
            Map<String, Object> attrs = (Map<String, Object>) orgAttrs.get(0).get("attrs");
            mOrgTextView.setText(StrUtils.o2s(attrs.get("user_position")));
        } else {
            mOrgTextView.setText("");
        }
        // 用户职位
        if (contact.getValue("user_position") != null && !TextUtils.isEmpty(contact.getValue("user_position").toString())) {
            mOrgTextView.setText(contact.getValue("user_position").toString());
        }
    }


    /**
     * @param headImg      头像
     * @param name         名称
     * @param explain      说明
     * @param sex          性别
     * @param requestState 请求
     */
    private void initViewResult(String headImg, String name, String explain, String sex, String requestState, String requestUserId) {
        // Shown again on every call. The own-request check in onCreate and in the fetch callback
        // runs after this and can hide it again.
        tvAccept.setVisibility(View.VISIBLE);
        // Only "2" selects the female placeholder and icon; any other value, including null,
        // selects the male ones.
        if ("2".equals(sex)) {
            GlideUtil.getInstance().loadCircleImage(this, R.drawable.default_contact_woman, headImg, ivHead);
            ivSex.setImageResource(R.drawable.icon_sex_girl);
        } else {
            GlideUtil.getInstance().loadCircleImage(this, R.drawable.default_contact_man, headImg, ivHead);
            ivSex.setImageResource(R.drawable.icon_sex_boy);
        }
        // The sex icon is chosen above but always kept invisible here.
        ivSex.setVisibility(View.INVISIBLE);
        tvName.setText(TextUtils.isEmpty(name) ? "" : name);
        if (StrUtils.isBlank(explain)) {
            tvExplain.setVisibility(View.GONE);
        } else {
            // For example, name Li and explain hi give "Li:hi". An empty name gives empty text
            // even though the view is made visible.
            tvExplain.setText(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name) ? name + ":" + (TextUtils.isEmpty(explain) ? "" : explain) : "");
            tvExplain.setVisibility(View.VISIBLE);
        }
        // An existing friend overrides the state with "1", so a pending request from a current
        // friend shows the send-message action instead of accept.
        requestState = FriendsHelperViewModel.isFriend(requestUserId, friendResultData) ? "1" : requestState;
        // 好友关系验证, "0"-"待验证", "1"-"已验证"
        if ("0".equals(requestState)) {
            tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptAuth(id);
                }
            });
        } else {
            // Verified requests with a known sender become a send-message button. Without a sender
            // id the button becomes a disabled grey label.
            if (!StrUtils.isBlank(requestUserId)) {
                tvAccept.setText("发送消息");
                tvAccept.setClickable(true);
                tvAccept.setEnabled(true);
                tvAccept.setTextColor(getResources().getColor(R.color.system_common_blue));
                tvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goMessageChatDetail(requestUserId);
                    }
                });
            } else {
                tvAccept.setText("已通过好友验证");
                tvAccept.setClickable(false);
                tvAccept.setEnabled(false);
                tvAccept.setTextColor(getResources().getColor(R.color.colorGray));
            }
        }
    }

    /**
     * 去聊天
     */
    protected void goMessageChatDetail(String userid) {
        Intent intent = new Intent();
        // The chat screen is started by the class name in ContactConfig, with the target user
        // passed as the userId extra.
        intent.setClassName(this, ContactConfig.ChatActivity);
        intent.putExtra("userId", userid);
        startActivity(intent);
    }
}
