/*
 * Shows the detail page for an application session that is found by the "sessionId" intent extra;
 * the page closes at once if the session is not in the local store. The pinned and do-not-disturb
 * states are read from the session's otherInfo JSON and shown as two switches. Each toggle sends a
 * PUT for that single setting. A GET fetches the app's description. Both network callbacks post
 * Messages to mHandler, which updates the UI. On a failed setting it flips the switch back, with
 * revertingSessionSetting set so the revert does not send another request.
 */
package creator.eamp.cc.im.ui.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.MessageSession;

import java.util.HashMap;
import java.util.Map;

public class ApplicationDetailActivity extends BaseActivity {

    /**
     * These "what" codes tell mHandler which request a message belongs to. GET_APP_DETAIL_FAIL is
     * sent but has no case, so it only closes the progress indicator.
     */
    private final int SESSION_SET_OK = 1016;
    private final int SESSION_SET_ERR = 1017;
    private final int GET_APP_DETAIL_SUCCESS = 1018;
    private final int GET_APP_DETAIL_FAIL = 1019;
    private MessageSession messageSession;
    private String sessionId;
    /**
     * Hold "true" or "false" text; both default to "false" when the session has no stored setting.
     */
    String isTop = "", isNodisturb = "";
    /**
     * Set only while mHandler resets a switch, so its change listener skips sending a request.
     */
    private boolean revertingSessionSetting;
    private PublicAccount mPublicAccount;
    private TextView applicationDes;
    private OnClickAvoidForceListener mClickAvoidForceListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            if (v.getId() == R.id.application_btn) {
                // jumpToApplication is empty in this class, so this button does nothing unless a
                // subclass overrides it.
                jumpToApplication(mPublicAccount);
            } else if (v.getId() == R.id.history_message) {
                finish();
            }
        }
    };

    protected void jumpToApplication(PublicAccount mPublicAccount) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_detail);
        setImageToolbar(R.id.appbarlayout_main, R.drawable.appbar_head_bac, false);
        sessionId = getIntent().getStringExtra("sessionId");
        messageSession = SessionDaoHelper.querySessionById(sessionId);
        // Finishing before initView matters, because every view setup step dereferences
        // messageSession.
        if (messageSession == null) {
            finish();
            return;
        } else {
            mPublicAccount = PublicAccountHelper.getPublicById(messageSession.getOppositeId());
            Gson gson = new Gson();
            // Gson parses otherInfo into a generic Map; the nested "mySessionSetting" map may be
            // missing at either level, and then both flags fall back to "false".
            Map map = gson.fromJson(messageSession.getOtherInfo(), Map.class);
            Map mySessionSettingObj = map != null ? (Map) map.get("mySessionSetting") : null;
            isTop = mySessionSettingObj != null ? StrUtils.o2s(mySessionSettingObj.get("isTop")) : "false";
            isNodisturb = mySessionSettingObj != null ? StrUtils.o2s(mySessionSettingObj.get("isNodisturb")) : "false";

        }
        initView();
        initData();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("关于" + messageSession.getTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        applicationDes = (TextView) findViewById(R.id.application_introduce_text);
        ImageView applicationIcon = (ImageView) findViewById(R.id.application_icon);
        GlideUtil.getInstance().loadCircleImage(this, R.drawable.icon_default_work, messageSession.getSessionPic(), applicationIcon);
        TextView messageName = (TextView) findViewById(R.id.application_name);
        messageName.setText(messageSession.getTitle());
        findViewById(R.id.history_message).setOnClickListener(mClickAvoidForceListener);
        findViewById(R.id.application_btn).setOnClickListener(mClickAvoidForceListener);
        // The button appears only when a public account for the session's opposite id exists
        // locally.
        findViewById(R.id.application_btn).setVisibility(mPublicAccount == null ? View.GONE : View.VISIBLE);
        SwitchCompat mSwitch = (SwitchCompat) findViewById(R.id.set_notice_switch);
        // The initial state is set before the listener is attached, so opening the page sends no
        // request.
        mSwitch.setChecked("true".equals(isNodisturb) ? true : false);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (revertingSessionSetting) return;
                sessionSetting(isChecked ? "true" : "false", "isNodisturb");
            }
        });
        SwitchCompat mIsTopSwitch = (SwitchCompat) findViewById(R.id.set_is_top_switch);
        mIsTopSwitch.setChecked("true".equals(isTop) ? true : false);
        mIsTopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (revertingSessionSetting) return;
                sessionSetting(isChecked ? "true" : "false", "isTop");
            }
        });

    }

    private void initData() {
        // Fetches the app by the session's opposite id; on success only the "data" part of the
        // response is forwarded to mHandler.
        ServerEngine.serverCallRest(
                "GET",
                "/aip/v1/apps/" + messageSession.getOppositeId(),
                null,
                null,
                new ServerCallback() {
                    @Override
                    public boolean serverCallback(String url, Map<String, Object> respArray, boolean success, int responseCode, String responseErr, Map<String, Object> headers) {
                        Message msg = Message.obtain();
                        if (success && respArray != null) {
                            msg.what = GET_APP_DETAIL_SUCCESS;
                            msg.obj = respArray.get("data");
                            mHandler.sendMessage(msg);
                        } else {
                            msg.what = GET_APP_DETAIL_FAIL;
                            msg.obj = responseErr;
                            mHandler.sendMessage(msg);
                        }
                        return false;
                    }
                }

        );
    }

    /**
     * params picks the single key to send. Any other value sends an empty body, because reqData
     * then gets no entry.
     */
    private void sessionSetting(String istoporisnodisturb, String params) {
        // The progress indicator is closed in mHandler, which runs closeProgress for every message
        // it handles.
        showProgress();
        String url = String.format("/im/v1/mysessions/%s/setting", sessionId);
        Map reqData = new HashMap<>();
        if ("isTop".equals(params))
            reqData.put("isTop", istoporisnodisturb);
        else if ("isNodisturb".equals(params))
            reqData.put("isNodisturb", istoporisnodisturb);
        ServerEngine.serverCallRest(
                "PUT",
                url,
                null,
                reqData,
                new ServerCallback() {
                    @Override
                    public boolean serverCallback(String url, Map<String, Object> respData, boolean isSuccess, int statusCode, String errMsg, Map<String, Object> headersParams) {

                        Message msg = Message.obtain();

                        if (isSuccess) {

                            msg.what = SESSION_SET_OK;
                            msg.obj = respData != null ? respData.get("data") : null;
                            mHandler.sendMessage(msg);
                        } else {
                            msg.what = SESSION_SET_ERR;
                            msg.obj = errMsg;
                            // arg1 and arg2 let mHandler undo the change. For example, a failed
                            // request to turn isTop on gives arg1 1 and arg2 1, so the top switch
                            // is set back to unchecked.
                            msg.arg1 = "isTop".equals(params) ? 1 : 0;
                            msg.arg2 = "true".equals(istoporisnodisturb) ? 1 : 0;
                            mHandler.sendMessage(msg);
                        }


                        return false;
                    }
                });


    }

    /**
     * Built with only a Callback, so it uses the looper of the thread that creates the activity;
     * UI work in the callbacks happens there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeProgress();
            switch (msg.what) {
                case SESSION_SET_OK:
                    ToastManager.getInstance(ApplicationDetailActivity.this).showToast("设置成功");
                    Map dataObj = (Map) msg.obj;
                    if (dataObj != null) {
                        // The returned settings are merged into otherInfo and saved, so the local
                        // session matches the server the next time it is read.
                        messageSession.setOtherInfo(messageSession.putValues(dataObj, messageSession.getOtherInfo()));
                        SessionDaoHelper.insertOrReplaceMessageSession(messageSession);
                    }
                    break;
                case SESSION_SET_ERR:
                    ToastManager.getInstance(ApplicationDetailActivity.this).showToast("设置失败");
                    // The flag wraps setChecked, because setChecked triggers the change listener
                    // synchronously.
                    revertingSessionSetting = true;
                    ((SwitchCompat) findViewById(msg.arg1 == 1 ? R.id.set_is_top_switch : R.id.set_notice_switch)).setChecked(msg.arg2 == 0);
                    revertingSessionSetting = false;
                    break;

                case GET_APP_DETAIL_SUCCESS:
                    // The data is assumed to be a Map holding "desc"; only the description text is
                    // updated from it.
                    Map data = (Map) msg.obj;
                    applicationDes.setText(StrUtils.o2s(data.get("desc")));
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
