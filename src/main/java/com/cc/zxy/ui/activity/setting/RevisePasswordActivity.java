/*
 * Change-password screen. onCreate reads the extras, shows the optional message, pre-fills the old
 * password and wires the submit button to commit. commit validates the three fields in a fixed
 * order and, only if all pass, posts the old and new password; the server callback switches to the
 * UI thread and either calls onModified to store the new password and close, or shows a message
 * from errorMessage. While isFromMain is true, onBackPressed refuses to leave, and the toolbar's
 * back arrow goes through the same check.
 */
package com.cc.zxy.ui.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.zxy.constant.AppConstant;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.net.http.DES;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码：输入原密码和两次新密码，提交 POST /app/v1/pwd/modifyPwd。
 * 附加数据 oldpwd 预填原密码，message 为提示语；isFromMain 为 true 时是服务端要求修改密码，
 * 改好之前不能返回。
 */
public class RevisePasswordActivity extends BaseActivity {

    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etConfirmPwd;
    /**
     * True while the user is forced to change the password; onModified clears it once the change
     * succeeds.
     */
    private boolean isFromMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app1_activity_revise_password);
        isFromMain = getIntent().getBooleanExtra("isFromMain", false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("修改密码");
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the toolbar arrow obeys the same forced-change
                // block as the system back key.
                onBackPressed();
            }
        });
        TextView tvMessage = findViewById(R.id.app1_tv_message);
        String message = getIntent().getStringExtra("message");
        // The message row is hidden when the extra is null or blank, so a normal entry shows no
        // prompt.
        if (StrUtils.isBlank(message)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
        }
        etOldPwd = findViewById(R.id.app1_et_old_pwd);
        etNewPwd = findViewById(R.id.app1_et_new_pwd);
        etConfirmPwd = findViewById(R.id.app1_et_confirm_pwd);
        // Pre-filled only when the extra is non-blank; otherwise the user types the old password.
        String oldPwd = getIntent().getStringExtra("oldpwd");
        if (!StrUtils.isBlank(oldPwd)) {
            etOldPwd.setText(oldPwd);
        }
        // The avoid-force listener drops rapid repeat taps, so one press does not send several
        // change requests.
        findViewById(R.id.app1_btn_commit).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                commit();
            }
        });
    }

    private void commit() {
        String oldPwd = etOldPwd.getText().toString();
        final String newPwd = etNewPwd.getText().toString();
        String confirmPwd = etConfirmPwd.getText().toString();
        // Checks run in order and stop at the first failure: with old "abc" and new "12345" the
        // length rule fires; "123456" passes the length check but is rejected by name next; a
        // mismatched confirmation is caught before the new-equals-old check.
        if (StrUtils.isBlank(oldPwd)) {
            toast("请输入原密码");
        } else if (StrUtils.isBlank(newPwd)) {
            toast("请输入新密码");
        } else if (newPwd.length() < 6) {
            toast("密码最低不少于6位");
        } else if ("123456".equals(newPwd)) {
            toast("不能为123456");
        } else if (!newPwd.equals(confirmPwd)) {
            toast("两次输入密码不一致");
        } else if (newPwd.equals(oldPwd)) {
            toast("新密码不能与原密码相同");
        } else {
            // The progress dialog stays up until the callback closes it on the UI thread.
            showProgress("正在提交...");
            Map<String, Object> params = new HashMap<>();
            params.put("oldPwd", oldPwd);
            params.put("newPwd", newPwd);
            // The request carries just oldPwd and newPwd as parameters; the null argument is
            // passed through as given.
            ServerEngine.serverCallRest("POST", "/app/v1/pwd/modifyPwd", null, params, new ServerCallback() {
                @Override
                public boolean serverCallback(String url, final Map<String, Object> result, final boolean success, int code, final String msg, Map<String, Object> callParams) {
                    // The callback may arrive off the main thread, so view and toast work is
                    // switched onto the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgress();
                            if (success) {
                                onModified(newPwd);
                            } else {
                                // Prefers a server error text from errorData, then the callback's
                                // msg, then a fixed default.
                                toast(errorMessage(result, StrUtils.isBlank(msg) ? "修改密码失败！" : msg));
                            }
                        }
                    });
                    return false;
                }
            });
        }
    }

    /**
     * 保存新密码，清掉服务端要求改密码的提示码
     */
    private void onModified(String newPwd) {
        // Stores the new password both as a plain global and, per user, Base64-encoded then
        // DES-encrypted with the key from VerificateUtil.getRemak3, and blanks the stored login
        // code and message so the forced-change prompt is not raised again.
        String userId = DE.getUserId();
        String key = VerificateUtil.getRemak3();
        DE.setGlobalVar("LOGIN_PWD", newPwd);
        DE.setGlobalVar(AppConstant.SP_LOGIN_PWD, DES.encryptDES(Base64.encodeToString(newPwd.getBytes(), Base64.NO_WRAP), key), userId);
        DE.setGlobalVar(AppConstant.SP_LOGIN_CODE, "", userId);
        DE.setGlobalVar(AppConstant.SP_LOGIN_MESSAGE, "", userId);
        toast("密码修改成功");
        // Lifts the back-press block now that the required change has succeeded, just before the
        // screen closes.
        isFromMain = false;
        finish();
    }

    private String errorMessage(Map<String, Object> result, String defaultMsg) {
        // instanceof also rules out a null value, so a missing or non-map errorData falls through
        // to the default.
        if (result != null && result.get("errorData") instanceof Map) {
            Map<String, Object> errData = (Map<String, Object>) result.get("errorData");
            // errorMessage wins over message; with {errorMessage: "", message: "x"} the result is
            // "x", and if both are blank defaultMsg is returned.
            if (!StrUtils.isBlank(errData.get("errorMessage"))) {
                return StrUtils.o2s(errData.get("errorMessage"));
            }
            if (!StrUtils.isBlank(errData.get("message"))) {
                return StrUtils.o2s(errData.get("message"));
            }
        }
        return defaultMsg;
    }

    @Override
    public void onBackPressed() {
        // While a forced change is pending, back only shows a reminder and the screen stays open.
        if (isFromMain) {
            toast("请先修改密码");
            return;
        }
        super.onBackPressed();
    }

    private void toast(String msg) {
        ToastManager.getInstance(this).showToast(msg);
    }
}
