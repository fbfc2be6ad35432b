/*
 * Shows a forced sign-out dialog and clears the current session as soon as it opens. onCreate
 * optionally shows the pushed message, calls logout, and sizes the window to its content. The
 * confirm button is the exit this class provides, and it starts the login screen in a fresh task.
 */
package com.cc.zxy.ui.activity.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cc.zxy.ui.activity.login.LoginActivity;
import com.velvavo.eamp.ccppp.R;
import com.xiaomi.mipush.sdk.MiPushClient;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.IntentUtil;
import core.eamp.cc.push.HMSManager;

/**
 * @Description APP强制下线
 */

public class ForceLoginOutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_loginout);
        Intent intent = getIntent();
        String title = intent.getStringExtra("pushContent");
        if (!TextUtils.isEmpty(title)) {
            TextView textView = findViewById(R.id.textview_app_version_check);
            textView.setText(title);
        }
        logout();
        // Touches outside the window do not dismiss it.
        setFinishOnTouchOutside(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        // 确认按钮监听
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ForceLoginOutActivity.this, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK removes every activity in the existing task, so the
                // user cannot navigate back into signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Ends the local service, clears the push account, stops HMS push, then clears the user id and
     * access token. A failure in stopHMS is caught, so the clearing after it still runs.
     */
    private void logout() {
        // 退出emapService服务
        Intent serviceIntent = new Intent();
        ComponentName componentName = new ComponentName(ForceLoginOutActivity.this, "com.cc.zxy.service.EmapLocalService");
        serviceIntent.setComponent(componentName);
        // The service is told to end through the WHAT=END extra delivered with a start request.
        serviceIntent.putExtra("WHAT", "END");
        IntentUtil.startService(serviceIntent, this, false);

        MiPushClient.setUserAccount(ForceLoginOutActivity.this, "", null);

        try {
            HMSManager.getInstance().stopHMS();
        } catch (Exception e) {
            e.printStackTrace();
        }

        DE.setUserId("");

        DE.setGlobalVar("C2_ACCESS_TOKEN", "");
    }

    /**
     * Left empty, so the back key does nothing and the dialog stays until confirm is pressed.
     */
    @Override
    public void onBackPressed() {
    }
}
