/*
 * Shows the detail page for one public account or app session, looked up by the "sessionId" extra.
 * It binds the session's notice and pin switches, the follow switch and, for the friend-request
 * session, two friend-setting switches. onCreate loads the local session and account, then
 * initView binds the widgets and initViewData fills them. Switch changes go to the server through
 * ServerEngine. Session replies come back through mHandler, which merges saved settings into the
 * stored session or restores a switch after a failure. Follow and friend-setting replies are
 * handled in runOnUiThread blocks.
 */
package com.cc.zxy.ui.activity.im;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.zxy.ui.utils.PubJumpUtils;
import com.velvavo.eamp.ccppp.R;
import com.google.gson.Gson;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.NewBaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.MessageSession;

import java.util.HashMap;
import java.util.Map;

public class MyPublicAccountDetailActivity extends NewBaseActivity {

    // 布局元素
    protected Toolbar toolbar;
    protected TextView applicationName;
    protected ImageView applicationIcon;
    protected TextView applicationDes;
    protected SwitchCompat messageNoticeSwitch;
    protected SwitchCompat messageIsTopSwitch;
    protected SwitchCompat pubAttentionSwitch;
    protected SwitchCompat friend_notice_switch, friend_notice_switch2;

    /**
     * 小应用对象
     */
    protected PublicAccount mPublicAccount;
    /**
     * 会话对象
     */
    protected MessageSession messageSession;
    /**
     * 会话ID
     */
    protected String sessionId;
    /**
     * True when the page has no local session, either because the caller passed the "fromMarket"
     * extra or because no session matched sessionId; it hides the session-only rows.
     */
    private boolean fromMarket;

    // 成员变量
    private final int SESSION_SET_OK = 1016;

    /**
     * Reply codes for a session-setting PUT; they are handled by mHandler, and the failure message
     * carries which switch failed in arg1 and the value sent in arg2.
     */
    private final int SESSION_SET_ERR = 1017;

    /**
     * Set only while mHandler restores a switch after a failed PUT, so the switch listeners skip
     * that change instead of sending it back to the server.
     */
    private boolean revertingSessionSetting;

    /**
     * Reply codes for getPublicAccountFromService, handled by mHandler.
     */
    private final int PUBLIC_INFO_GET_OK = 1020;
    private final int PUBLIC_INFO_GET_ERR = 1021;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myapplication_detail);

        // With a blank id the method returns after the toast, before initView, so no widget is
        // bound and the activity is not finished.
        sessionId = getIntent().getStringExtra("sessionId");
        if(StrUtils.isBlank(sessionId)){
            ToastManager.getInstance(this).showToast("无法获取应用详情！");
            return;
        }

        // messageSession is only queried when this extra is false, so a caller passing true leaves
        // the session null.
        fromMarket = getIntent().getBooleanExtra("fromMarket",false);
        // The assignment inside the test stores the session, and a missing session also switches
        // the page to the fromMarket layout. So whenever fromMarket ends up false here,
        // messageSession is non-null.
        if(!fromMarket)
            fromMarket = (messageSession = SessionDaoHelper.querySessionById(sessionId)) == null;
        // The account is first looked up by the session id itself, then by the session's opposite
        // id.
        mPublicAccount = PublicAccountHelper.getPublicById(sessionId);
        if(mPublicAccount  == null && messageSession!=null && messageSession.getOppositeId()!=null){
            mPublicAccount  = PublicAccountHelper.getPublicById(messageSession.getOppositeId());
        }
        
        // The page is built when either the account or the session exists, so initViewData has to
        // cope with either one being null.
        if(mPublicAccount == null && messageSession == null) {
            ToastManager.getInstance(this).showToast("获取该微应用信息详情失败,请退出重试！");
        } else {
            initView();
            initViewData();
        }
    }

    /**
     * A Handler built without a Looper argument binds to the looper of the thread constructing the
     * activity, so server callbacks that post here get their UI work done on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeProgress();
            switch (msg.what) {
                // Replaces mPublicAccount with one built from the reply's "data" map and redraws
                // the page from it.
                case PUBLIC_INFO_GET_OK :
                    closeProgress();
                    Map mPubAppMap = (Map) msg.obj;
                    PublicAccount mPublicAccount = new PublicAccount((Map) mPubAppMap.get("data"));
                    MyPublicAccountDetailActivity.this.mPublicAccount = mPublicAccount;// 备份小应用数据
                    initViewData();
                    break;
                case PUBLIC_INFO_GET_ERR :
                    closeProgress();
                    ToastManager.getInstance(MyPublicAccountDetailActivity.this).showToast("查询应用详情失败！");
                    break;
                // Merges the server's returned isTop/isNodisturb values into the
                // "mySessionSetting" map inside the session's otherInfo JSON. For example, a reply
                // of {isTop:"true"} and stored {"mySessionSetting":{"isNodisturb":"false"}} give
                // {isNodisturb:"false",isTop:"true"}.
                case SESSION_SET_OK:
                    Map map = (Map) msg.obj;
                    if(map!=null && messageSession!=null){
                        Gson gson = new Gson();
                        Map map1 = gson.fromJson(messageSession.getOtherInfo(),Map.class);
                        Map map2;
                        // When otherInfo has no "mySessionSetting" key, both maps start empty, so
                        // only the returned keys are written.
                        if(map1!=null && map1.containsKey("mySessionSetting")){
                            map2 = (Map)map1.get("mySessionSetting");
                        }else{
                            map2 = new HashMap();
                            map1 = new HashMap();
                        }
                        if(map.get("isTop")!=null && map2!=null)
                            map2.put("isTop",map.get("isTop"));
                        if(map.get("isNodisturb")!=null && map2!=null)
                            map2.put("isNodisturb",map.get("isNodisturb")==null?"false":map.get("isNodisturb"));
                        map1.put("mySessionSetting",map2);
                        // The rebuilt map is folded into otherInfo through putValues, and the
                        // session is then written back through SessionDaoHelper.
                        messageSession.setOtherInfo(messageSession.putValues(map1,messageSession.getOtherInfo()));
                        SessionDaoHelper.insertOrReplaceMessageSession(messageSession);
                    }
                    break;
                // arg1 picks the switch (1 for pin, 0 for notice) and arg2 is the value that was
                // sent (1 for "true"). The switch is set to the opposite: a failed attempt to pin
                // (arg2 1) unchecks the pin switch.
                case SESSION_SET_ERR:
                    ToastManager.getInstance(MyPublicAccountDetailActivity.this).showToast("设置失败");
                    SwitchCompat failedSwitch = msg.arg1 == 1 ? messageIsTopSwitch : messageNoticeSwitch;
                    revertingSessionSetting = true;
                    failedSwitch.setChecked(msg.arg2 == 0);
                    revertingSessionSetting = false;
                    break;
            }
            return false;
        }
    });

    /**
     * Fills every widget from messageSession and mPublicAccount, preferring the session for title
     * and icon. It can run again after a fresh account is fetched.
     */
    private void initViewData() {
        String title = "";
        if (messageSession != null) {
            title = messageSession.getTitle();
        } else if (mPublicAccount != null) {
            title = mPublicAccount.getAppName();
        }
        toolbar.setTitle("关于" + title);
        applicationName.setText(title);
        // The icon falls back to an empty URL when neither object exists, leaving GlideUtil to
        // show the default work icon.
        GlideUtil.getInstance().loadCircleImage(this, R.drawable.icon_default_work,
                messageSession != null ? messageSession.getSessionPic()
                        : (mPublicAccount != null ? mPublicAccount.getHeadImg() : ""),
                applicationIcon);
        // The description only comes from the account's "desc" value, so a session-only page shows
        // an empty description.
        applicationDes.setText(StrUtils.o2s(mPublicAccount != null ? mPublicAccount.getValue("desc") : ""));

        // The home button and follow row need an account, since both the home jump and the follow
        // request use it.
        findViewById(R.id.application_btn).setVisibility(mPublicAccount == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.rl_is_sub).setVisibility(mPublicAccount == null ? View.GONE : View.VISIBLE);

        // The friend-request session swaps the app rows for the two friend-setting rows and
        // fetches their current values from the server.
        if("好友申请".equals(title)){
            findViewById(R.id.application_btn).setVisibility(View.GONE);
            findViewById(R.id.rl_is_sub).setVisibility(View.GONE);
            findViewById(R.id.friend_notice).setVisibility(View.VISIBLE);
            findViewById(R.id.friend_notice2).setVisibility(View.VISIBLE);
            getSetting();
        }

        // Notice, pin and history rows are hidden when there is no local session to configure.
        findViewById(creator.eamp.cc.im.R.id.message_notice).setVisibility(fromMarket?View.GONE:View.VISIBLE);
        findViewById(creator.eamp.cc.im.R.id.message_is_top).setVisibility(fromMarket?View.GONE:View.VISIBLE);
        findViewById(R.id.history_message).setVisibility(fromMarket?View.GONE:View.VISIBLE);

        Object is_highlights = null; // 是否高亮
        Object is_default = null; // 是否是默认应用
        if (mPublicAccount != null) {
            is_highlights = mPublicAccount.getValue("favorite");
            is_default = mPublicAccount.getValue("defaultEntry");
        }
        boolean b_is_high = false, b_is_default = false;
        // Only a real Boolean true counts, so a string "true" under "favorite" or "defaultEntry"
        // leaves the follow switch off. Either flag alone turns it on.
        if (is_highlights != null && is_highlights instanceof Boolean && (boolean) is_highlights) {
            b_is_high = true;
        }
        if (is_default != null && is_default != null && is_default instanceof Boolean && (boolean) is_default) {
            b_is_default = true;
        }
        pubAttentionSwitch.setChecked(b_is_high || b_is_default);
        // Inside this branch messageSession is non-null (see onCreate). Any exception while
        // parsing otherInfo leaves both switches off.
        if(!fromMarket) {
            Gson gson = new Gson();
            boolean notice = false;
            boolean isTop = false;
            try {
                // A "true" string under isNodisturb or isTop checks the matching switch; any other
                // value, or no "mySessionSetting" map, leaves it off.
                Map map = gson.fromJson(messageSession.getOtherInfo(), Map.class);
                map = (Map) map.get("mySessionSetting");
                String is_notice_show = map == null?"false":StrUtils.o2s(map.get("isNodisturb"));
                String is_notice_top = map == null?"false":StrUtils.o2s(map.get("isTop"));
                notice = "true".equals(is_notice_show);
                isTop = "true".equals(is_notice_top);
            }catch (Exception e){
                e.printStackTrace();
            }
            messageNoticeSwitch.setChecked(notice);
            messageIsTopSwitch.setChecked(isTop);
        }
        // Both session listeners are attached only after the switches get their stored state
        // above, so that initial setChecked call does not send a PUT back to the server. Every
        // later toggle by the user sends exactly one setting; restoring a switch after a failed
        // PUT sends none.
        messageNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the change made by mHandler's restore after a failed PUT.
                if (revertingSessionSetting) return;
                sessionSetting(isChecked?"true":"false","isNodisturb");
            }
        });
        messageIsTopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (revertingSessionSetting) return;
                sessionSetting(isChecked?"true":"false","isTop");
            }
        });
    }


    /**
     * Binds the widgets and resets every switch to off before any listener is attached, so these
     * resets send nothing.
     */
    private void initView(){
        toolbar = (Toolbar) findViewById(core.eamp.cc.db.R.id.toolbar);
        toolbar.setTitle("关于");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(core.eamp.cc.db.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toolbar back and the system back button both return RESULT_OK to the caller.
                MyPublicAccountDetailActivity.this.setResult(Activity.RESULT_OK);
                MyPublicAccountDetailActivity.this.finish();
            }
        });
        applicationName = (TextView)findViewById(R.id.application_name);
        applicationIcon = (ImageView)findViewById(R.id.application_icon);
        applicationDes = (TextView)findViewById(R.id.application_introduce_text);
        findViewById(R.id.history_message).setOnClickListener(mClickAvoidForceListener);
        findViewById(R.id.application_btn).setOnClickListener(mClickAvoidForceListener);

        messageNoticeSwitch = (SwitchCompat)findViewById(R.id.set_notice_switch);
        messageNoticeSwitch.setChecked(false);
        messageIsTopSwitch = (SwitchCompat)findViewById(R.id.set_is_top_switch);
        messageIsTopSwitch.setChecked(false);
        pubAttentionSwitch = (SwitchCompat)findViewById(R.id.pub_is_sub_switch);
        pubAttentionSwitch.setChecked(false);
        // A click listener, not a checked-change listener, so only user taps reach
        // onPubAttentionSwitchClick, not setChecked calls from code.
        pubAttentionSwitch.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                onPubAttentionSwitchClick();
            }
        });

        // The friend-setting switches get listeners only in getSetting, after their server values
        // arrive.
        friend_notice_switch = (SwitchCompat)findViewById(R.id.friend_notice_switch);
        friend_notice_switch.setChecked(false);
        friend_notice_switch2 = (SwitchCompat)findViewById(R.id.friend_notice_switch2);
        friend_notice_switch2.setChecked(false);
    }

    private OnClickAvoidForceListener mClickAvoidForceListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            // The home jump receives mPublicAccount, and the button is hidden in initViewData when
            // it is null.
            if (v.getId() == R.id.application_btn) {// 小应用主页按钮
                PubJumpUtils.pubJumpToMircoAppHome(MyPublicAccountDetailActivity.this, mPublicAccount);
            } else if (v.getId() == R.id.history_message) {
                // The history row finishes the page without calling setResult, unlike the back
                // paths.
                finish();
            }
        }
    };

    /**
     * 设置开关点击
     */
    private void onPubAttentionSwitchClick() {
        // By the time this runs, the click has already toggled the switch, so isChecked() is the
        // new state the user asked for.
        if(mPublicAccount == null){
            return;
        }

        Object is_highlights = mPublicAccount.getValue("favorite"); // 是否高亮
        Object is_default = mPublicAccount.getValue("defaultEntry"); // 是否是默认应用

        boolean b_is_high = false, b_is_default = false;
        // Like initViewData, only Boolean true values count for the two flags.
        if (is_highlights != null && is_highlights instanceof Boolean) {
            if ((boolean) is_highlights) {
                b_is_high = true;
            }
        }
        if (is_default != null && is_default instanceof Boolean) {
            if ((boolean) is_default) {
                b_is_default = true;
            }
        }
        // Unfollowing a default app is refused, and the switch is put back to checked.
        if( null != mPublicAccount && b_is_default  && !pubAttentionSwitch.isChecked()){
            ToastManager.getInstance(this).showToast("默认应用不可取消关注");
            pubAttentionSwitch.setChecked(!pubAttentionSwitch.isChecked());
        }else
        if( null != mPublicAccount && b_is_high){
            new AlertDialog.Builder(this)
                    .setTitle("要取消关注“" +mPublicAccount.getAppName() + "”吗？")
                    .setMessage("取消关注后此应用将不会在履职首页显示!")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pubAttentionSwitch.setChecked(!pubAttentionSwitch.isChecked());
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    subCribePub(mPublicAccount.getAppCode(), "0");
                }
            }).setCancelable(false).show();

        }else
            subCribePub(  mPublicAccount.getAppCode(),"1");

    }

    /**
     * Fetches the app record for sessionId. The success or error code is posted to mHandler, whose
     * OK branch rebuilds the page.
     */
    private void getPublicAccountFromService(){
        showProgress();
        Map<String,Object> mParams = new HashMap<>();
        mParams.put("type","app");
        String url="/app/v1/apps/" + sessionId;
        ServerEngine.serverCallRest("GET", url, mParams,null,
                new ServerCallback() {
                    @Override
                    public boolean serverCallback(String url, final Map<String, Object> result, boolean success,
                                                  int statusCode, String errorBody, Map<String, Object> header) {
                        // A reply without a "data" entry is treated as a failure, because the OK
                        // branch builds the account from that entry.
                        if((!success)||result==null || result.get("data")==null){
                            mHandler.sendEmptyMessage(PUBLIC_INFO_GET_ERR);
                            return false;
                        }
                        Message msg = Message.obtain();
                        msg.obj = result;
                        msg.what = PUBLIC_INFO_GET_OK;
                        mHandler.sendMessage(msg);
                        return false;
                    }
                });
    }

    /**
     * Sends one session setting, where value2 names the key ("isTop" or "isNodisturb") and value
     * is "true"/"false". Any other key yields an empty parameter map.
     */
    private void sessionSetting(String value, String value2) {
        showProgress();
        Map<String, Object> mParams = new HashMap<>();
        if ("isTop".equals(value2))
            mParams.put("isTop", value);
        else if ("isNodisturb".equals(value2))
            mParams.put("isNodisturb", value);
        String url = String.format("/im/v1/mysessions/%s/setting", sessionId);
        // Captured as ints so a failed reply can tell mHandler which switch to restore and to what
        // value.
        final int settingKey = "isTop".equals(value2) ? 1 : 0;
        final int sentValue = "true".equals(value) ? 1 : 0;
        ServerEngine.serverCallRest("PUT", url, null, mParams, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, final Map<String, Object> result, boolean success,
                                          int statusCode, String errorBody, Map<String, Object> header) {
                Message msg = Message.obtain();
                if (success) {
                    msg.what = SESSION_SET_OK;
                    msg.obj = result != null ? result.get("data") : null;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = SESSION_SET_ERR;
                    msg.obj = errorBody;
                    msg.arg1 = settingKey;
                    msg.arg2 = sentValue;
                    mHandler.sendMessage(msg);
                }
                return false;
            }
        });
    }

    /**
     * Same result as the toolbar arrow: the caller gets RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }
    /**
     * 订阅/取消订阅公众号
     */
    public void subCribePub(final String id, final String flag) {
        // flag "0" unfollows with DELETE; any other flag follows with POST. The account is sent
        // under "id".
        Map<String, Object> formBody = new HashMap<>();
        formBody.put("id", id);
        String method = "POST";

        if ("0".equals(flag)) {
            method = "DELETE";
        }
        ServerEngine.serverCallRest(method, "/app/v1/favorites", formBody,
                null, new ServerCallback() {

                    @Override
                    public boolean serverCallback(String url, Map<String, Object> result, boolean isSuccess, int statusCode,
                                                  String errorBody, final Map<String, Object> headers) {

                        // The switch was already toggled by the click, so on failure it is flipped
                        // back. The server's errorData.errorMessage is shown when present,
                        // otherwise a generic message.
                        if (!isSuccess) {// 请求失败
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pubAttentionSwitch.setChecked(!pubAttentionSwitch.isChecked());
                                    if (result != null && result.get("errorData") != null) {
                                        Map resultEreor = (Map) result.get("errorData");
                                        String msg = (String) resultEreor.get("errorMessage");
                                        if (!TextUtils.isEmpty(msg)) {
                                            ToastManager.getInstance(MyPublicAccountDetailActivity.this).showToast(msg);
                                        } else {
                                            ToastManager.getInstance(MyPublicAccountDetailActivity.this).showToast("操作失败，请稍后再试");
                                        }
                                    } else {
                                        ToastManager.getInstance(MyPublicAccountDetailActivity.this).showToast("操作失败，请稍后再试");
                                    }
                                }
                            });
                            return false;
                        }
                        // The account to update is looked up by the "id" header, falling back to
                        // the page's account, and its "favorite" value follows the flag.
                        PublicAccount pub = PublicAccountHelper.getPublicById( StrUtils.o2s(headers.get("id")));
                        if(pub == null)
                            pub = mPublicAccount;
                        if(pub!=null) {
                            //设置成功后在数据库中保存对应公众号的关注状态
                            if ("0".equals(flag)) {//取消关注
                                pub.putValue("favorite", false);
                            } else {//添加关注
                                pub.putValue("favorite", true);
                            }
                        }

                        return false;
                    }
                });

        // A second request with the same method goes out at once, with the id prefixed by "web_".
        // It passes the map as both parameter arguments and has no callback, so its outcome is not
        // handled here.
        HashMap<String,Object> pubAttentionParams = new HashMap<>();
        pubAttentionParams.put("id", "web_" + id);
        ServerEngine.serverCallRest("0".equals(flag) ?  "DELETE" :"POST", "/app/v1/favorites", pubAttentionParams,
                pubAttentionParams , null);
    }


    /**
     * 通过userId获取设置
     */
    private void getSetting(){
        // Reads the current user's friend settings and sets the two friend switches on the UI
        // thread.
        showProgress();
        ServerEngine.serverCallRest("GET", String.format("/im/setting/users/%s/getbyuserid",
                DE.getUserId()), null,null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, final Map<String, Object> response, final boolean success, int statusCode, final String errorBody, Map<String, Object> header) {
                MyPublicAccountDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgress();
                        // On failure the method returns before attaching listeners, so toggling
                        // the friend switches later sends nothing.
                        if ((!success) || response == null || response.get("data") == null) {
                            ToastManager.getInstance(MyPublicAccountDetailActivity.this).showToast("查询好友设置失败！");
                            return ;
                        }
                        Map map = (Map) response.get("data");
                        if (map!=null && map.get("result")!=null ){
                            map = (Map) map.get("result");
                            // The switches are only set when both keys exist. "0" means off and
                            // any other value means on.
                            if(map.get("nallowAll")!=null && map.get("nallowSame")!=null){
                                if("0".equals(map.get("nallowAll"))){
                                    friend_notice_switch.setChecked(false);
                                }else{
                                    friend_notice_switch.setChecked(true);
                                }

                                if("0".equals(map.get("nallowSame"))){
                                    friend_notice_switch2.setChecked(false);
                                }else{
                                    friend_notice_switch2.setChecked(true);
                                }
                            }
                        }
                        // Listeners are attached after the stored values are applied, so that
                        // initial setChecked sends no save. Each toggle saves both switches'
                        // current values together.
                        friend_notice_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                saveSetting(isChecked,friend_notice_switch2.isChecked());
                            }
                        });
                        friend_notice_switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                saveSetting(friend_notice_switch.isChecked(),isChecked);
                            }
                        });
                    }
                });
                return false;
            }
        });
    }

    /**
     * Both flags are always sent together as "1"/"0". The reply closes the progress dialog, and a
     * failed save is reported to the user.
     */
    private void saveSetting(boolean nAll, boolean nSame){
        showProgress();
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("userid",DE.getUserId());
        // For example, first switch on and second off give notall "1" and notsame "0", sent with
        // the user id.
        if(nAll)
            mParams.put("notall", "1");
        else
            mParams.put("notall", "0");
        if(nSame)
            mParams.put("notsame", "1");
        else
            mParams.put("notsame", "0");
        String url = String.format("/im/setting/users/%s/setting/save", DE.getUserId());
        ServerEngine.serverCallRest("POST", url, mParams, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, final Map<String, Object> response, final boolean success, int statusCode, final String errorBody, Map<String, Object> header) {
                MyPublicAccountDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgress();
                        if((!success)||response==null || response.get("data")==null){
                            ToastManager.getInstance(MyPublicAccountDetailActivity.this).showToast("保存好友设置失败！");
                            return ;
                        }
                        Map map = (Map) response.get("data");
                    }
                });
                return false;
            }
        });
    }
}
