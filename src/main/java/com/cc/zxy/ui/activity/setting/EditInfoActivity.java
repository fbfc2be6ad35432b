/*
 * Provides the pieces for editing one field of the logged-in user's profile: an ID-card format
 * check, a POST that saves changed values, a dictionary lookup that fills a selectable option
 * list, and handling of a phone-change screen's result. The extra map must hold "property",
 * "dictKey" and "value" when server results arrive, because both callbacks read them. A successful
 * save copies the returned value for extra's "property" into the stored LoginUser, sets result -1
 * (RESULT_OK) and finishes. onCreate only sets the layout.
 */
package com.cc.zxy.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.zxy.ui.adapter.ListViewAdapter;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.LoginUserHelper;
import creator.eamp.cc.contact.db.entity.LoginUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EditInfoActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextInputLayout textInputLayout;
    private EditText editText;
    private TextView timeText;


    private ListViewAdapter listViewAdapter;
    private ListView seListView;
    /**
     * Raw dictionary options, each a map whose "name" is compared with extra's "value".
     */
    private List options;

    /**
     * Keys read here: "property" (the profile field saved), "dictKey" (which dictionary in the
     * reply to use) and "value" (the current choice).
     */
    private HashMap<String,Object> extra;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
    }

    /**
     * 身份证号验证
     */
    public final String  REGEX_IDCARD= "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";
    /**
     * Compiles the pattern on every call, and matches() needs the whole string to fit: a
     * 15-character form with no letter, or an 18-character form ending in four digits or three
     * digits plus X/x, for example "12345619900715123X"; a null idCard makes matcher throw.
     */
    public boolean isIDCard(String idCard) throws PatternSyntaxException {
        boolean result = false;
        Pattern pattern = Pattern.compile(REGEX_IDCARD);
        Matcher matcher = pattern.matcher(idCard);
        boolean isMatch = matcher.matches();
        if(isMatch){
            result = true;
        }
        return  result;
    }

    /**
     * 提交个人信息修改
     */
    private void modifyInfo(Map<String,Object> params) {
        // The progress indicator stays up until mHandler handles either outcome.
        showProgress("信息提交中...");
        String path = String.format("/app/v1/saasusers/%s", DE.getUserId());
        Map<String,Object> pars=new HashMap<>();
        // categoryId goes in the third argument of serverCallRest, the slot queryDict uses for its
        // GET parameters, while the edited values form the body.
        String categoryId  =  DE.getGlobalVar("categoryId");
        pars.put("categoryId",categoryId);
        ServerEngine.serverCallRest("POST", path, pars, params, new ServerCallback() {
            @Override
            public boolean serverCallback(String requestPath, Map<String, Object> response, boolean success, int statusCode, String msg, Map<String, Object> headers) {
                // The reply's "data" travels in message.obj, and the handler checks that it is a
                // Map before using it.
                if(success && response!=null){
                    Message message = Message.obtain();
                    message.what = EDIT_INFO_OK;
                    message.obj = response.get("data");
                    mHandler.sendMessage(message);
                }else{
                    mHandler.sendEmptyMessage(EDIT_INFO_ERR);
                }
                return false;
            }
        });
    }

    // 数据字典查询
    private void queryDict(final String code){
        showProgress();
        // The code is sent as a one-element list under "code".
        List<String> code2=new ArrayList<>();
        code2.add(code);
        Map<String ,Object> getPar=new HashMap<>();
        getPar.put("code",code2);
        ServerEngine.serverCallRest("GET", "/udp/v1/dictionaries", getPar,null, new ServerCallback() {
            @Override
            public boolean serverCallback(String requestPath, Map<String, Object> response, boolean success, int statusCode, String msg, Map<String, Object> headers) {
                if(success && response!=null && (response.get("data") instanceof Map)){
                    final Map<String,Object> result = (Map<String, Object>) response.get("data");
                    // Progress and list changes are made through runOnUiThread because the
                    // callback does not touch views directly.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgress();
                            String dictKey = StrUtils.o2s(extra.get("dictKey"));
                            String value = StrUtils.o2s(extra.get("value"));
                            // The dictionary is picked by extra's "dictKey", not by the code
                            // passed in; when "dictKey" is "sex", result.get("sex") must be a Map
                            // holding "options".
                            if(result.get(dictKey) instanceof Map){
                                Map<String,Object> dictionary = (Map<String, Object>) result.get(dictKey);
                                options = (List) dictionary.get("options");
                                if(options!= null){
                                    // checkPoi ends as the index of the last option whose "name"
                                    // equals value; with names A, B and value "B" it is 1, and it
                                    // stays at its previous value when value is blank or nothing
                                    // matches.
                                    for (int i = 0; i < options.size(); i++){
                                        if (!StrUtils.isBlank(value) && value.equals(((Map<String, Object>)options.get(i)).get("name"))){
                                            checkPoi = i;
                                        }
                                    }
                                    listViewAdapter.setList(options);
                                    listViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });

                }else{
                    // On failure only the progress indicator is closed, and the option list is
                    // left unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgress();
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * Message codes sent from modifyInfo's callback to mHandler.
     */
    private final int EDIT_INFO_OK = 1010;
    private final int EDIT_INFO_ERR = 1011;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs for every message, so the progress shown by modifyInfo always closes.
            closeProgress();
            switch (msg.what) {

                case EDIT_INFO_OK:
                    if(msg.obj != null && (msg.obj instanceof Map)){
                        Map<String,Object> data = (Map<String, Object>) msg.obj;
                        // 更新本地数据
                        LoginUser loginUser = LoginUserHelper.getLoginUser(DE.getUserId());
                        // Copies the server's value for the edited key; with property "mobile"
                        // this stores data.get("mobile") on the user before initLoginBean receives
                        // it.
                        loginUser.putValue(StrUtils.o2s(extra.get("property")),data.get(StrUtils.o2s(extra.get("property"))));
                        LoginUserHelper.initLoginBean(loginUser);
                        setResult(-1);
                        finish();
                    }else {
                        ToastManager.getInstance(EditInfoActivity.this).showToast("修改信息失败");
                    }
                    break;
                case EDIT_INFO_ERR:
                    ToastManager.getInstance(EditInfoActivity.this).showToast("修改信息失败");
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * -1 means no dictionary option matches the current value.
     */
    private int checkPoi=-1;
    /**
     * Request code for the phone-change screen; only a RESULT_OK reply under this code is passed
     * on.
     */
    private final int REQ_CHANGE_PHONE = 10010;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the phone change's success back to the caller and closes this screen as well.
        if(requestCode == REQ_CHANGE_PHONE && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
