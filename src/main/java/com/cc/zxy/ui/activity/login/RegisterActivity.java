/*
 * A screen that collects a phone number, an SMS verification code and a new password typed twice,
 * then either resets the password through a REST call or registers a new user, depending on the
 * "reSetPwd" intent extra. Tapping the verify button starts a 60-second countdown on that button
 * and requests an SMS code for the DES-encrypted, Base64-encoded phone number. Server callbacks
 * touch no views: they build a Message with a what-code and optional error text and send it to
 * handler, which closes the progress dialog, shows a toast and, on success, returns the phone to
 * the caller and finishes. Typing a password updates a strength label whose text comes from
 * passwordStrong and whose colour comes from the GRADE_SCORE that call leaves behind.
 */
package com.cc.zxy.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.net.http.Base64;
import core.eamp.cc.net.http.DES;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegisterActivity extends BaseActivity {

    private TextView btnverify;
    private TextView btnregister;
    /**
     * etCaptcha holds the SMS verification code, while etCaptchaSecond holds the new password: it
     * is sent as "newPwd" or hashed as "password".
     */
    private EditText etCaptcha;
    private EditText etCaptchaSecond;
    private EditText pswAgainEdit;
    private EditText register_phonenum;
    private String keyFromCpp = null;
    private Map<String, Object> map = null;
    private View phoneView, pswView, etCaptView, psw_view_again;
    private TextView phoneText, pswText, etCaptText, pswAgainText, pwd_qd;
    /**
     * The what-codes that handler switches on; each request sends its own OK or ERR code.
     */
    private final int REGISTER_OK = 1002;
    private final int REGISTER_ERR = 1003;
    private final int NEW_REGISTER_OK = 1004;
    private final int NEW_REGISTER_ERR = 1005;
    private final int RESET_OK = 1006;
    private final int RESET_ERR = 1007;
    private final int GET_SMS_CODE_OK = 1008;
    private final int GET_SMS_CODE_ERR = 1009;

    /**
     * userNameText, passwordText and againPassword are snapshots taken when a button is clicked;
     * reSetPwd is read once from the intent, and "1" or "2" selects reset mode.
     */
    private String smsCode, userNameText, passwordText, reSetPwd,againPassword;
    /**
     * Created in initView and cancelled in onDestroy, so initView must have run before the
     * activity is destroyed.
     */
    private TimeCount time;
    /**
     * Written by passwordStrong as 20, 60 or 90 and then read by setTextColour; it keeps the last
     * value if the method returns early.
     */
    int GRADE_SCORE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending onTick or onFinish from updating btnverify after the
        // activity is gone.
        time.cancel();
        super.onDestroy();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.register_toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("重置密码");
        pwd_qd = (TextView) findViewById(R.id.pwd_qd);
        phoneView = findViewById(R.id.phone_view_resi);
        pswView = findViewById(R.id.psw_view_resi);
        etCaptView = findViewById(R.id.etCapt_view_resi);
        psw_view_again = findViewById(R.id.psw_view_again);
        btnverify = (TextView) findViewById(R.id.btnverify);
        btnregister = (TextView) findViewById(R.id.btnregister);
        phoneText = (TextView) findViewById(R.id.phone_hint);
        etCaptText = (TextView) findViewById(R.id.etCapt_hint);
        pswText = (TextView) findViewById(R.id.psw_hint);
        register_phonenum = (EditText) findViewById(R.id.register_phonenum);

        etCaptchaSecond = (EditText) findViewById(R.id.etCaptchaSecond);
        etCaptchaSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String passWord = s.toString();
                if (passWord.length() > 0) {
                    String pwdQS = passwordStrong(passWord);
                    pwd_qd.setText("密码强度:" + pwdQS);
                    setTextColour(GRADE_SCORE);
                    pwd_qd.setVisibility(View.VISIBLE);
                } else {
                    // An empty field hides the label, so passwordStrong never sees an empty string
                    // from here.
                    pwd_qd.setVisibility(View.GONE);
                }

            }
        });
        pswAgainEdit = (EditText) findViewById(R.id.etCaptchaSecond_again);
        etCaptcha = (EditText) findViewById(R.id.etCaptcha);
        pswAgainText = (TextView) findViewById(R.id.psw_hint_again);
        // 60000 ms in total with 1000 ms ticks, so the button label counts down in whole seconds
        // from about 60.
        time = new TimeCount(60000, 1000);

        // A null or any other value than "1" or "2" makes the submit button register a new user
        // instead.
        reSetPwd = getIntent().getStringExtra("reSetPwd");

        //注册焦点监听
        register_phonenum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneText.setTextColor(getResources().getColor(creator.eamp.cc.im.R.color.colorPrimary));
                    pswText.setTextColor(Color.parseColor("#FF929292"));
                    etCaptText.setTextColor(Color.parseColor("#FF929292"));

                    phoneView.setBackgroundColor(getResources().getColor(creator.eamp.cc.im.R.color.colorPrimary));
                    pswView.setBackgroundColor(Color.parseColor("#FF929292"));
                    etCaptView.setBackgroundColor(Color.parseColor("#FF929292"));
                    pswAgainText.setTextColor(Color.parseColor("#FF929292"));
                    psw_view_again.setBackgroundColor(Color.parseColor("#FF929292"));
                }
            }
        });

        etCaptchaSecond.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneText.setTextColor(Color.parseColor("#FF929292"));
                    pswText.setTextColor(getResources().getColor(creator.eamp.cc.im.R.color.colorPrimary));
                    etCaptText.setTextColor(Color.parseColor("#FF929292"));

                    phoneView.setBackgroundColor(Color.parseColor("#FF929292"));
                    pswView.setBackgroundColor(getResources().getColor(creator.eamp.cc.im.R.color.colorPrimary));
                    etCaptView.setBackgroundColor(Color.parseColor("#FF929292"));
                    pswAgainText.setTextColor(Color.parseColor("#FF929292"));
                    psw_view_again.setBackgroundColor(Color.parseColor("#FF929292"));
                }
            }
        });

        etCaptcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneText.setTextColor(Color.parseColor("#FF929292"));
                    pswText.setTextColor(Color.parseColor("#FF929292"));
                    etCaptText.setTextColor(getResources().getColor(creator.eamp.cc.im.R.color.colorPrimary));

                    phoneView.setBackgroundColor(Color.parseColor("#FF929292"));
                    pswView.setBackgroundColor(Color.parseColor("#FF929292"));
                    etCaptView.setBackgroundColor(getResources().getColor(creator.eamp.cc.im.R.color.colorPrimary));
                    pswAgainText.setTextColor(Color.parseColor("#FF929292"));
                    psw_view_again.setBackgroundColor(Color.parseColor("#FF929292"));
                }
            }
        });

        pswAgainEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneText.setTextColor(Color.parseColor("#FF929292"));
                    pswText.setTextColor(Color.parseColor("#FF929292"));
                    etCaptText.setTextColor(Color.parseColor("#FF929292"));

                    phoneView.setBackgroundColor(Color.parseColor("#FF929292"));
                    pswView.setBackgroundColor(Color.parseColor("#FF929292"));
                    etCaptView.setBackgroundColor(Color.parseColor("#FF929292"));
                    pswAgainText.setTextColor(getResources().getColor(creator.eamp.cc.im.R.color.colorPrimary));
                    psw_view_again.setBackgroundColor(getResources().getColor(creator.eamp.cc.im.R.color.colorPrimary));
                }
            }
        });

        // Both buttons share one listener, which tells them apart by view id.
        btnverify.setOnClickListener(onClickAvoidForceListener);
        btnregister.setOnClickListener(onClickAvoidForceListener);
    }

    private void reSetPwd() {
        // The new password is sent as typed here, whereas newUserRegister sends an MD5 hex string
        // instead.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", register_phonenum.getText().toString());
        params.put("newPwd", etCaptchaSecond.getText().toString());
        params.put("vcode", etCaptcha.getText().toString());

        ServerEngine.serverCallRest("POST", "/app/v1/pwd/resetPwd", null, params, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> param, boolean stateSus, int code, String errStr,
                                          Map<String, Object> root) {
                Message msg = Message.obtain();
                // On failure the toast text is chosen in this order: errorData.errorMessage if not
                // blank, else errorData.message, else errStr when param or errorData is missing or
                // not a map.
                if (stateSus) {
                    handler.sendEmptyMessage(RESET_OK);
                } else {
                    if (param != null) {
                        if (param.get("errorData") != null && (param.get("errorData") instanceof Map<?, ?>)) {
                            Map<String, Object> errData = (Map<String, Object>) param.get("errorData");
                            if (!StrUtils.isBlank(errData.get("errorMessage"))) {
                                msg.obj = errData.get("errorMessage");
                            } else {
                                msg.obj = errData.get("message");
                            }
                        } else {
                            msg.obj = errStr;
                        }
                    } else {
                        msg.obj = errStr;
                    }
                    msg.what = RESET_ERR;
                    handler.sendMessage(msg);
                }
                return false;
            }
        });

    }

    /**
     * 用户注册
     */
    private void newUserRegister() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The stored password is the MD5 of the typed password with the fixed suffix "MobileEMP"
        // appended, as 32 lowercase hex characters.
        String password = getMD5(etCaptchaSecond.getText().toString() + "MobileEMP");
        params.put("usermob", register_phonenum.getText().toString());
        params.put("password", password);
        params.put("vCode", etCaptcha.getText().toString());

        ServerEngine.serverCall("newUserRegister", params, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> param, boolean stateSus, int code, String errStr,
                                          Map<String, Object> root) {
                Message msg = Message.obtain();
                if (stateSus) {
                    // The success payload is kept in map before handler is told to finish the
                    // screen.
                    map = param;
                    msg.what = NEW_REGISTER_OK;
                    handler.sendMessage(msg);
                } else {
                    msg.obj = errStr;
                    msg.what = NEW_REGISTER_ERR;
                    handler.sendMessage(msg);
                }
                return false;
            }
        });
    }

    /**
     * 对字符串进行md5加密
     *
     * @param info 加密之前的字符串
     */
    private String getMD5(String info) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // info.getBytes() uses the platform default charset, which is UTF-8 on Android, so
        // non-ASCII passwords hash their UTF-8 bytes.
        byte[] encryption = md5.digest(info.getBytes());
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < encryption.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255; values below 16 give one hex
            // digit and get a leading "0", e.g. byte 10 becomes "0a" and byte -1 becomes "ff", so
            // every byte yields two characters.
            if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
            } else {
                strBuf.append(Integer.toHexString(0xff & encryption[i]));
            }
        }
        return strBuf.toString();
    }

    /**
     * 获取验证码
     */
    private void getSmsCode() {
        String phone = register_phonenum.getText().toString().trim();
        // The trimmed phone is DES-encrypted with the key from VerificateUtil.getRemak3(), and the
        // result's bytes are Base64-encoded so it can sit in the URL path.
        String DESPhone = DES.encryptDES(phone, VerificateUtil.getRemak3());
        String phoneNew = Base64.encode(DESPhone.getBytes());
        String type = "modifyPwd";
        // The global var gets the DES output without the Base64 step, computed again with the same
        // phone and key.
        DE.setGlobalVar("LOGIN_PHONE_AND_ACCOUNT", DES.encryptDES(phone, VerificateUtil.getRemak3()));
        // The request has no body or params; the phone and the fixed type "modifyPwd" travel only
        // in the path.
        ServerEngine.serverCallRest("POST", String.format("/app/v1/common/smsvcode/%s/type/%s", phoneNew, type), null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> param, boolean stateSus, int code, String errStr,
                                          Map<String, Object> root) {
                Message msg = Message.obtain();
                if (stateSus) {
                    handler.sendEmptyMessage(GET_SMS_CODE_OK);
                } else {
                    // Error text is resolved the same way as in reSetPwd and sent as
                    // GET_SMS_CODE_ERR, which also stops the countdown.
                    if (param != null) {
                        if (param.get("errorData") != null && (param.get("errorData") instanceof Map<?, ?>)) {
                            Map<String, Object> errData = (Map<String, Object>) param.get("errorData");
                            if (!StrUtils.isBlank(errData.get("errorMessage"))) {
                                msg.obj = errData.get("errorMessage");
                            } else {
                                msg.obj = errData.get("message");
                            }
                        } else {
                            msg.obj = errStr;
                        }
                    } else {
                        msg.obj = errStr;
                    }
                    msg.what = GET_SMS_CODE_ERR;
                    handler.sendMessage(msg);
                }
                return false;
            }
        });
    }

    /**
     * 手机号验证
     *
     * @return 验证通过返回true
     */
    public boolean isNumber(String str) {
        // Accepts exactly 11 digits that start with 1 followed by 2 to 9, e.g. "13812345678"
        // passes and "11812345678" or "1381234567" fail.
        String regex = "^1[23456789][0-9]{9}$";
        return Pattern.compile(regex).matcher(str).matches();
    }

    /**
     * 密码8-12位是否有字母数字组成
     *
     * @param password 密码
     * @return 8-12位计算机的由数字和字母组成返回true
     * @throws PatternSyntaxException
     */
    private boolean isCorrectPassword(String password) throws PatternSyntaxException {
        // The two lookaheads require at least one digit and one ASCII letter, and the body allows
        // only 8 to 12 letters or digits, e.g. "abc12345" passes while "abcdefgh" and "abc1234!"
        // fail.
        String pwd = "^(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9]{8,12})$";
        Pattern pwdp = Pattern.compile(pwd);
        Matcher pwdm = pwdp.matcher(password);
        return pwdm.matches();
    }

    /**
     * An inner class, so its callbacks can reach the activity's btnverify and resources directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label, clickability, background and colour selector that onClick and
            // onTick changed.
            btnverify.setText("获取验证码");
            btnverify.setClickable(true);
            btnverify.setEnabled(true);
            this.cancel(); //同样也可以取消定时
            // View.setBackground exists only from API 16, so older devices use
            // setBackgroundResource with the same drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                btnverify.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.get_yzm_button_bg, null));
            } else {
                btnverify.setBackgroundResource(R.drawable.get_yzm_button_bg);
            }
            btnverify.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.login_selector_yzm, null));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division shows whole seconds, e.g. 59400 ms left is shown as 59.
            btnverify.setText(millisUntilFinished / 1000 + "秒后重发");
            btnverify.setClickable(false);
            btnverify.setEnabled(false);
            btnverify.setTextColor(ResourcesCompat.getColorStateList(getResources(), core.eamp.cc.db.R.color.colorPrimaryEdit, null));
        }
    }

    private View.OnClickListener onClickAvoidForceListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btnverify:
                    userNameText = register_phonenum.getText().toString();
                    if (StrUtils.isBlank(userNameText)) {
                        ToastManager.getInstance(getApplicationContext()).showToast("手机号码不能为空");
                    } else {
                        // The countdown starts and the button is disabled before the request goes
                        // out, so a second tap cannot send another code while the first is
                        // pending.
                        time.start();
                        btnverify.setClickable(false);
                        btnverify.setEnabled(false);
                        btnverify.setTextColor(ResourcesCompat.getColorStateList(getResources(), core.eamp.cc.db.R.color.system_assist_text, null));
                        getSmsCode();
                    }
                    break;
                case R.id.btnregister:
                    userNameText = register_phonenum.getText().toString();
                    passwordText = etCaptchaSecond.getText().toString();
                    againPassword = pswAgainEdit.getText().toString();
                    // Checks run in this order and stop at the first failure; e.g. "12345" fails
                    // the length check and "123456" passes it but hits the explicit equality
                    // check.
                    if (StrUtils.isBlank(userNameText)) {
                        ToastManager.getInstance(getApplicationContext()).showToast("手机号码不能为空");
                    } else if (StrUtils.isBlank(passwordText)) {
                        ToastManager.getInstance(getApplicationContext()).showToast("请设置8~12位字母和数字");
                    } else if (StrUtils.isBlank(againPassword)) {
                        ToastManager.getInstance(getApplicationContext()).showToast("请再输入一次密码");
                    } else if (passwordText.length() < 6) {
                        ToastManager.getInstance(getApplicationContext()).showToast("密码最低不少于6位");
                    } else if ("123456".equals(passwordText)) {
                        ToastManager.getInstance(getApplicationContext()).showToast("不能为123456");
                    } else if (!againPassword.equals(passwordText)) {
                        ToastManager.getInstance(getApplicationContext()).showToast("两次输入密码不一致");
                    } else {
                        // Only reset mode requires a non-blank verification code before sending;
                        // the registration path sends whatever etCaptcha holds.
                        if ("1".equals(reSetPwd) || "2".equals(reSetPwd)) {
                            if (StrUtils.isBlank(etCaptcha.getText().toString())) {
                                ToastManager.getInstance(getApplicationContext()).showToast("验证码不能为空");
                            } else {
                                // The progress dialog opened here is closed by handler, which
                                // calls closeProgress for every message it receives.
                                showProgress("正在重置中...");
                                reSetPwd();
                            }
                        } else {
                            showProgress("正在注册中...");
                            newUserRegister();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //主线程调用UI
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs first for every what-code, including SMS results that never opened a progress
            // dialog.
            closeProgress();
            switch (msg.what) {
                case REGISTER_ERR:
                    ToastManager.getInstance(getApplicationContext()).showToast(StrUtils.isBlank(msg.obj) ? "重置密码失败！" : StrUtils.o2s(msg.obj));
                    break;
                case NEW_REGISTER_ERR:
                    // The text is errStr from newUserRegister's callback, cast straight to String.
                    ToastManager.getInstance(getApplicationContext()).showToast((String)msg.obj);
                    break;
                case NEW_REGISTER_OK:
                    ToastManager.getInstance(getApplicationContext()).showToast("注册成功！");
                    // The caller gets RESULT_OK with the entered phone under "phone", the same
                    // extra the reset path returns.
                    Intent registerIntent = new Intent();
                    registerIntent.putExtra("phone", register_phonenum.getText().toString());
                    setResult(RESULT_OK, registerIntent);
                    finish();
                    break;
                case RESET_OK:
                    ToastManager.getInstance(getApplicationContext()).showToast("密码重置成功！");
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("phone", register_phonenum.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RESET_ERR:
                    ToastManager.getInstance(getApplicationContext()).showToast(StrUtils.o2s(msg.obj));
                    break;
                case GET_SMS_CODE_OK:
                    ToastManager.getInstance(getApplicationContext()).showToast("短信验证码发送成功");
                    break;
                case GET_SMS_CODE_ERR:
                    // Cancelling the countdown means onFinish will not run, so the label and
                    // enabled state are restored here.
                    time.cancel();
                    btnverify.setText("获取验证码");
                    btnverify.setClickable(true);
                    btnverify.setEnabled(true);
                    if (StrUtils.isBlank(msg.obj)) {
                        ToastManager.getInstance(getApplicationContext()).showToast("验证码发送失败！");
                    } else {
                        ToastManager.getInstance(getApplicationContext()).showToast(StrUtils.o2s(msg.obj));
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Rules are tried in order and the first match wins: "123456", "abcdef" and "!!!" score 20;
     * "ab!!" scores 60 as it has no digit; "12!!" scores 60 as digits and symbols; "ab12" scores
     * 60 as \w*; "ab1!" reaches the last rule and scores 90.
     */
    private String passwordStrong(String password) {
        String passwordSecurityLevel = "";
        if (TextUtils.equals("", password))
            return "出现故障";
        //判断密码是否全是数字
        if (password.matches("\\d*")) {
            GRADE_SCORE = 20;
            passwordSecurityLevel = "弱";
            return passwordSecurityLevel;
        }
        //判断密码是全部字母
        if (password.matches("[a-zA-Z]+")) {
            GRADE_SCORE = 20;
            passwordSecurityLevel = "弱";
            return passwordSecurityLevel;
        }
        //判断密码是全部特殊符号
        if (password.matches("\\W+$")) {
            GRADE_SCORE = 20;
            passwordSecurityLevel = "弱";
            return passwordSecurityLevel;
        }
        //判断密码不含数字
        if (password.matches("\\D*")) {
            GRADE_SCORE = 60;
            passwordSecurityLevel = "中";
            return passwordSecurityLevel;
        }
        //判断密码是数字和特殊符号
        if (password.matches("[\\d\\W]*")) {
            GRADE_SCORE = 60;
            passwordSecurityLevel = "中";
            return passwordSecurityLevel;
        }
        //判断密码是数字和字母
        if (password.matches("\\w*")) {
            GRADE_SCORE = 60;
            passwordSecurityLevel = "中";
            return passwordSecurityLevel;
        }
        //判断密码是由所有字符构成
        if (password.matches("[\\w\\W]*")) {
            GRADE_SCORE = 90;
            passwordSecurityLevel = "强";
            return passwordSecurityLevel;
        }
        return password;
    }

    /**
     * The thresholds split the three scores passwordStrong sets: 20 goes to pwd_1, 60 to pwd_2 and
     * 90 to pwd_3.
     */
    private void setTextColour(int grade_score) {
        int color;
        if (grade_score < 30) {
            color = getResources().getColor(R.color.pwd_1);
        } else if (grade_score < 70) {
            color = getResources().getColor(R.color.pwd_2);
        } else {
            color = getResources().getColor(R.color.pwd_3);
        }
        pwd_qd.setTextColor(color);
    }
}
