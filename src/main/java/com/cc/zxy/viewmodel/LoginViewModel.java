/*
 * Drives the login screen through a data-binding object. It switches the second input between
 * password and SMS code modes, validates input and posts the login request. On a response carrying
 * an access token and a user id, it stores the session values and opens the main screen. It also
 * requests SMS codes, with a 60 s resend countdown shown on the button. setBinding must run before
 * any click handler. Network callbacks hop to the UI thread and stop once onCleared has cleared
 * the activity.
 */
package com.cc.zxy.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;

import com.cc.zxy.constant.AppConstant;
import com.cc.zxy.ui.activity.login.RegisterActivity;
import com.cc.zxy.ui.activity.main.MainActivity;
import com.velvavo.eamp.ccppp.databinding.ActivityLoginNewBinding;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.net.config.NetLibConfig;
import core.eamp.cc.net.http.DES;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.http.ServerEngineLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页逻辑：账号密码登录或短信验证码登录。
 * 登录请求 POST {C2_AUTH_URL}oauth2/applogin，成功后保存令牌、用户 id 和登录信息，进入首页。
 */
public class LoginViewModel extends ViewModel {

    private static final String LOGIN_METHOD = "oauth2/applogin";

    /**
     * Held until onCleared; callbacks check it for null, so responses that arrive after clearing
     * are dropped.
     */
    private BaseActivity activity;
    private ActivityLoginNewBinding binding;
    /**
     * true：验证码登录；false：密码登录
     */
    private boolean isCodeLogin = false;
    private boolean isPwdShow = false;
    private CountDownTimer timer;

    /**
     * Must be called before the click handlers. It shows the clear button only while the account
     * field has text and applies the current login mode to the second field.
     */
    public void setBinding(BaseActivity activity, ActivityLoginNewBinding binding) {
        this.activity = activity;
        this.binding = binding;
        binding.ivClear.setVisibility(binding.etPhone.getText().length() > 0 ? View.VISIBLE : View.GONE);
        binding.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        showLoginType();
    }

    /**
     * 登录
     */
    public void clickLogin(View view) {
        // In code mode the second field holds the SMS code, so pwd is either the password or the
        // code.
        final String phone = binding.etPhone.getText().toString().trim();
        final String pwd = binding.etPwd.getText().toString().trim();
        if (StrUtils.isBlank(phone)) {
            toast("请输入手机号码或账号");
            return;
        }
        if (StrUtils.isBlank(pwd)) {
            toast(isCodeLogin ? "请输入验证码" : "请输入密码");
            return;
        }
        activity.showProgress("正在登录...");
        Map<String, Object> body = new HashMap<>();
        // The body differs by mode: grant_type sms_code with vcode, or grant_type password with
        // password.
        body.put("client_id", NetLibConfig.C2_AUTH_CLIENT_ID);
        body.put("client_secret", NetLibConfig.C2_AUTH_CLIENT_SECRET);
        body.put("username", phone);
        if (isCodeLogin) {
            body.put("grant_type", "sms_code");
            body.put("vcode", pwd);
        } else {
            body.put("grant_type", "password");
            body.put("password", pwd);
        }
        // Captures the mode now, so toggling it while the request runs does not change how the
        // result is saved.
        final boolean codeLogin = isCodeLogin;
        ServerEngineLogic.serverCallNoGateway(NetLibConfig.C2_AUTH_URL, "POST", LOGIN_METHOD, null, body, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, final Map<String, Object> result, final boolean success, int code, final String msg, Map<String, Object> params) {
                // Copied to a local because onCleared may null the field before the posted
                // runnable runs; the field is checked again there.
                final BaseActivity act = activity;
                if (act == null) {
                    return false;
                }
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null) {
                            return;
                        }
                        activity.closeProgress();
                        if (success && result != null && result.get("data") instanceof Map) {
                            Map<String, Object> data = (Map<String, Object>) result.get("data");
                            // Login succeeds only when both access_token and user_id are
                            // non-blank. Any other response falls through to the error toast.
                            if (!StrUtils.isBlank(data.get("access_token")) && !StrUtils.isBlank(data.get("user_id"))) {
                                // Passes null as the password for code logins, so saveLogin stores
                                // no password.
                                saveLogin(data, phone, codeLogin ? null : pwd);
                                Intent intent = new Intent(activity, MainActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                                return;
                            }
                        }
                        toast(errorMessage(result, StrUtils.isBlank(msg) ? "登录失败，请稍后再试" : msg));
                    }
                });
                return false;
            }
        }, false);
    }

    /**
     * 保存登录结果：令牌、用户 id、登录账号，以及服务端要求修改密码时的提示码和提示语
     */
    private void saveLogin(Map<String, Object> data, String phone, String pwd) {
        String userId = StrUtils.o2s(data.get("user_id"));
        String ssoToken = StrUtils.o2s(data.get("sso_token"));
        DE.setGlobalVar(AppConstant.C2_ACCESS_TOKEN, StrUtils.o2s(data.get("access_token")));
        DE.setGlobalVar(AppConstant.C2_REFRESH_TOKEN, StrUtils.o2s(data.get("refresh_token")));
        DE.setGlobalVar(AppConstant.C2_SSO_TOKEN, ssoToken);
        // The cookie value is the SSO token prefixed with C2ST=.
        DE.setGlobalVar(AppConstant.C2_COOKIE, "C2ST=" + ssoToken);
        DE.setGlobalVar("dbsRole", StrUtils.o2s(data.get("dbs_role")));
        DE.setUserId(userId);
        String key = VerificateUtil.getRemak3();
        // The account is stored DES-encrypted with the key from VerificateUtil.getRemak3().
        DE.setGlobalVar("LOGIN_PHONE_AND_ACCOUNT", DES.encryptDES(phone, key));
        if (pwd != null) {
            DE.setGlobalVar("LOGIN_PWD", pwd);
            // This copy is Base64-encoded before DES encryption. The three-argument setGlobalVar
            // calls pass userId as their last argument.
            String pwdBase64 = Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP);
            DE.setGlobalVar(AppConstant.SP_LOGIN_PWD, DES.encryptDES(pwdBase64, key), userId);
        }
        // Written on every login, so an earlier value stored with the same user id is replaced.
        DE.setGlobalVar(AppConstant.SP_LOGIN_CODE, StrUtils.o2s(data.get("reset_code")), userId);
        DE.setGlobalVar(AppConstant.SP_LOGIN_MESSAGE, StrUtils.o2s(data.get("reset_message")), userId);
    }

    /**
     * 清空账号
     */
    public void clickClearBtn(View view) {
        binding.etPhone.setText("");
    }

    /**
     * 获取登录短信验证码
     */
    public void getYZM(View view) {
        String phone = binding.etPhone.getText().toString().trim();
        if (StrUtils.isBlank(phone)) {
            toast("请输入手机号码");
            return;
        }
        // The countdown starts before the request; a failure response stops it and re-enables the
        // button.
        startTimer();
        String key = VerificateUtil.getRemak3();
        // The phone number is DES-encrypted with the same key, Base64-encoded and placed in the
        // URL path.
        String phoneNew = core.eamp.cc.net.http.Base64.encode(DES.encryptDES(phone, key).getBytes());
        ServerEngine.serverCallRest("POST", String.format("/app/v1/common/smsvcode/%s/type/%s", phoneNew, "login"), null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, final Map<String, Object> result, final boolean success, int code, final String msg, Map<String, Object> params) {
                final BaseActivity act = activity;
                if (act == null) {
                    return false;
                }
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null) {
                            return;
                        }
                        if (success) {
                            toast("短信验证码发送成功");
                        } else {
                            stopTimer();
                            toast(errorMessage(result, StrUtils.isBlank(msg) ? "验证码发送失败！" : msg));
                        }
                    }
                });
                return false;
            }
        });
    }

    /**
     * 密码登录与验证码登录切换
     */
    public void clickChangeType(View view) {
        isCodeLogin = !isCodeLogin;
        // Clears the second field on each switch, so a password is not submitted as a code or the
        // reverse.
        binding.etPwd.setText("");
        showLoginType();
    }

    /**
     * 忘记密码：进入重置密码页
     */
    public void clickForgetPwd(View view) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("reSetPwd", "1");
        activity.startActivity(intent);
    }

    /**
     * 显示或隐藏密码
     */
    public void clickEye(View view) {
        isPwdShow = !isPwdShow;
        setPwdInputType();
        binding.ivEye.setSelected(isPwdShow);
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        binding.etPwd.setSelection(binding.etPwd.getText().length());
    }

    private void showLoginType() {
        if (isCodeLogin) {
            binding.etPwd.setHint("请输入验证码");
            // Code mode uses a numeric keyboard and hides the eye toggle. Password mode restores
            // the chosen visibility through setPwdInputType.
            binding.etPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
            binding.yzmBtn.setVisibility(View.VISIBLE);
            binding.ivEye.setVisibility(View.GONE);
            binding.tvChangeType.setText("密码登录");
        } else {
            binding.etPwd.setHint("请输入密码");
            setPwdInputType();
            binding.yzmBtn.setVisibility(View.GONE);
            binding.ivEye.setVisibility(View.VISIBLE);
            binding.tvChangeType.setText("验证码登录");
        }
    }

    private void setPwdInputType() {
        binding.etPwd.setInputType(InputType.TYPE_CLASS_TEXT | (isPwdShow
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }

    private void startTimer() {
        binding.yzmBtn.setEnabled(false);
        // Counts down 60 s with 1 s ticks. The label shows whole seconds left; for example, 59500
        // ms reads 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.yzmBtn.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                stopTimer();
            }
        };
        timer.start();
    }

    /**
     * Cancels and drops any running countdown, then restores the button. It is reached both from
     * onFinish and from a failed send.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        binding.yzmBtn.setEnabled(true);
        binding.yzmBtn.setText("获取验证码");
    }

    /**
     * 失败时服务端返回的提示：errorData.errorMessage，其次 errorData.message
     */
    private String errorMessage(Map<String, Object> result, String defaultMsg) {
        // errorMessage is preferred over message, and each is used only if non-blank; otherwise
        // the caller's default is returned.
        if (result != null && result.get("errorData") instanceof Map) {
            Map<String, Object> errData = (Map<String, Object>) result.get("errorData");
            if (!StrUtils.isBlank(errData.get("errorMessage"))) {
                return StrUtils.o2s(errData.get("errorMessage"));
            }
            if (!StrUtils.isBlank(errData.get("message"))) {
                return StrUtils.o2s(errData.get("message"));
            }
        }
        return defaultMsg;
    }

    private void toast(String msg) {
        ToastManager.getInstance(activity).showToast(msg);
    }

    @Override
    protected void onCleared() {
        // Cancels the countdown so its ticks stop updating the binding after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        activity = null;
        super.onCleared();
    }
}
