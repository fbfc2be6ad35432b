/*
 * Offers three ways to add people. The first opens the organization browser with topOrgId "0". The
 * second starts a group chat: MultiSelectActivity is launched for a result, the chosen members are
 * read back from its static localdd list, and the group is created through
 * ContactSessionViewModel, whose getCreateGroupData LiveData then opens the chat for the new
 * session. The third scans a QR code once camera permission is granted and passes the decoded text
 * to QrAnalyzeUtil. onActivityResult uses the two request codes to tell the group and scan results
 * apart.
 */
package com.cc.zxy.ui.activity.contact;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cc.zxy.listener.OnClickAvoidForceListener;
import com.cc.zxy.ui.activity.work.CaptureActivity;
import com.cc.zxy.ui.utils.QrAnalyzeUtil;
import com.cc.zxy.viewmodel.ContactSessionViewModel;
import com.velvavo.eamp.ccppp.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;

import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;
import creator.eamp.cc.contact.ui.saas.activity.SaasOrganizationActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperateContactActivity extends BaseActivity {
    /**
     * Must differ from SCAN_REQUEST_CODE (10011), since onActivityResult branches on the request
     * code.
     */
    private final static int REQUEST_CODE_CREATE_GROUP = 1101;
    private ContactSessionViewModel contactViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_friends);
        initViews();
        initViewModel();
    }

    private void initViewModel() {
        contactViewModel = ViewModelProviders.of(this).get(ContactSessionViewModel.class);
        contactViewModel.getCreateGroupData().observe(this, new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(Map<String, Object> stringObjectMap) {
                // A null value starts nothing. A map with an "id" starts the chat screen with that
                // id as "sessionId".
                if (stringObjectMap != null) {
                    Map<String, Object> databody = stringObjectMap;
                    // Copied into a HashMap so the cast to Serializable for Bundle.putSerializable
                    // holds whatever Map type the LiveData delivered.
                    Map<String, Object> messageSession = new HashMap<>(databody);
                    Intent intent = new Intent();
                    intent.setClassName(OperateContactActivity.this, ContactConfig.ChatActivity);
                    String sessionId = StrUtils.o2s(stringObjectMap.get("id"));
                    intent.putExtra("sessionId", sessionId);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageSession", (Serializable) messageSession);
                    intent.putExtra("session", bundle);
                    OperateContactActivity.this.startActivity(intent);
                    ContactDaoHelper.queryContactById(DE.getUserId());
                    // The success toast is shown after the chat screen has been started.
                    ToastManager.getInstance(OperateContactActivity.this).showToast(R.string.contact_creator_group_ok);
                }
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("添加");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperateContactActivity.this.finish();
            }
        });
        findViewById(R.id.add_friend).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent intent = new Intent(OperateContactActivity.this, SaasOrganizationActivity.class);
                intent.putExtra("topOrgId", "0");
                startActivity(intent);
            }

        });
        findViewById(R.id.start_group_chat).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent intent = new Intent(OperateContactActivity.this, MultiSelectActivity.class);
                // This static flag is set before launch, and the members come back through the
                // static MultiSelectActivity.localdd list rather than through the result intent.
                MultiSelectActivity.isCreate = true;
                intent.putExtra("isChooseMode", true);
                intent.putExtra("buildGroup", true);
                startActivityForResult(intent, REQUEST_CODE_CREATE_GROUP);
            }
        });
        findViewById(R.id.scan).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // The camera permission is requested first. If it is granted, CaptureActivity is
                // opened with SCAN_REQUEST_CODE. If it is denied, a toast asks the user to grant
                // it in settings.
                AndPermission.with(OperateContactActivity.this)
                        .permission(Permission.CAMERA)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                                Intent intent = new Intent(OperateContactActivity.this, CaptureActivity.class);
                                startActivityForResult(intent, SCAN_REQUEST_CODE);
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> deniedPermissions) {
                                ToastManager.getInstance(OperateContactActivity.this)
                                        .showToast("未获取到照相机权限,请去设置里面授予！");
                            }
                        })
                        .start();
            }
        });
    }

    private static final int SCAN_REQUEST_CODE = 10011;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CREATE_GROUP) {
            // Requires both a non-null result intent and RESULT_OK, even though the member list
            // itself is read from localdd.
            if (data != null && resultCode == RESULT_OK) {
                List contacts = MultiSelectActivity.localdd;
                if (contacts != null && contacts.size() > 0) {
                    // An empty or missing selection creates no group.
                    contactViewModel.createGroup(contacts);
                }
            }
        } else if (requestCode == SCAN_REQUEST_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text in "result_string", which goes to
                // analyzeQrCode with a null second argument. Type 2 shows a failure toast, and any
                // other value is ignored.
                if (bundle.getInt("result_type") == 1) {
                    String qrResult = bundle.getString("result_string");
                    QrAnalyzeUtil.getInstance(this).analyzeQrCode(qrResult, null);

                } else if (bundle.getInt("result_type") == 2) {
                    ToastManager.getInstance(OperateContactActivity.this)
                            .showToast("解析二维码失败");

                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
