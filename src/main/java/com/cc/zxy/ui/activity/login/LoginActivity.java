/*
 * Login screen that inflates its layout with data binding, hands the binding to a LoginViewModel,
 * and pre-fills the phone or account field from a stored value decrypted with a key from
 * VerificateUtil. When launched with isLossToken it also restores a stored password. A static flag
 * tracks whether an instance exists between onCreate and onDestroy, and tapping the background
 * hides the soft keyboard.
 */
package com.cc.zxy.ui.activity.login;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.ui.utils.ScreenUtils;
import com.cc.zxy.viewmodel.LoginViewModel;
import com.velvavo.eamp.ccppp.R;
import com.velvavo.eamp.ccppp.databinding.ActivityLoginNewBinding;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.net.http.DES;

/**
 * A login screen that offers login via phone/account and password.
 */
public class LoginActivity extends BaseActivity{

    /**
     * Set true in onCreate and false in onDestroy, so other code can read it to tell whether this
     * screen currently exists.
     */
    public static boolean isAlive = false;
    private ActivityLoginNewBinding binding;
    private LoginViewModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAlive = true;
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_login_new, null, false);
        setContentView(binding.getRoot());
        initViews();
        // initViewModel must run before initData, because initData passes the binding to the view
        // model that initViewModel creates.
        initViewModel();
        initData();
        String phone = DE.getGlobalVar("LOGIN_PHONE_AND_ACCOUNT");
        if(!TextUtils.isEmpty(phone)){
            binding.etPhone.setText(DES.decryptDES(phone, VerificateUtil.getRemak3()));
            // Puts the cursor at the end of the restored text.
            binding.etPhone.setSelection(binding.etPhone.getText().length());
        }
        boolean isLossToken =getIntent().getBooleanExtra("isLossToken",false);
        // The password is restored only when the intent sets isLossToken, and the stored value is
        // used as is, without decryption.
        if(isLossToken){
            String pwd = DE.getGlobalVar("LOGIN_PWD");
            if(!TextUtils.isEmpty(pwd)){
                binding.etPwd.setText(pwd);
                binding.etPwd.setSelection(binding.etPwd.getText().length());
            }
        }
    }


    @Override
    protected void onDestroy() {
        isAlive = false;
        super.onDestroy();
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        binding.setViewModel(viewModel);
    }

    private void initData() {
        viewModel.setBinding(this, binding);
    }

    private void initViews() {
        // From API 23 on, content is laid out under a transparent status bar with dark status
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.ivTopBg.getLayoutParams();
        // The top image is half the screen width tall, e.g. 540 px on a 1080 px wide screen.
        layoutParams.height = ScreenUtils.getScreenWidth(this) / 2;
        binding.ivTopBg.setLayoutParams(layoutParams);
        binding.layoutBg.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                hideKeyboard(view.getWindowToken());
            }
        });
    }

    private void hideKeyboard(IBinder token) {
        // A null window token skips the call; the input service is taken from the application
        // context.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) EAMPApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
