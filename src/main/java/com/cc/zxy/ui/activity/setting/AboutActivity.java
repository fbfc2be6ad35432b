/*
 * Shows the app's about screen: the installed version, a dialog with three module version tags and
 * a stored update time, and a server check for a newer app build. onCreate wires the views and
 * then runs checkVersion, which posts the app version code and the three tags to the server. The
 * network callback keeps the response in versionMap when a higher versionCode comes back and
 * reports the outcome to mHandler, which shows a badge or a toast. Tapping the check row opens
 * VersionCheckActivity with versionMap if it is set, or runs the check again; a true
 * "updateResult" coming back hides the badge.
 */
package com.cc.zxy.ui.activity.setting;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.cc.zxy.ui.utils.SPUtils;
import com.cc.zxy.viewmodel.MircoAppVersionCheckModel;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.NewBaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutActivity extends NewBaseActivity {
    /**
     * Message codes sent to mHandler; CHECK_VERSION_NO also covers a 204 reply from the version
     * check.
     */
    private final int CHECK_VERSION_NO=1005;
    private final int CHECK_VERSION_HAS=1006;
    private final int CHECK_VERSION_ERR=1007;
    /**
     * App version code as text, used as the second argument to DE.getGlobalVar and as the suffix
     * of the SPUtils key read in the version dialog.
     */
    private String versionCode;
    private String bigdataV;
    private String antV;
    private String oaV;
    private Handler mHandler;
    /**
     * Request code for VersionCheckActivity; onActivityResult reacts only to this code.
     */
    private final int REQUEST_RESULT_CODE = 1024;

    /**
     * A copy of the server "data" map, set only when a higher versionCode arrives; while it is
     * null, tapping the check row repeats the check instead of opening VersionCheckActivity.
     */
    private HashMap<String,Object> versionMap = null;
    private MircoAppVersionCheckModel mircoAppVersionCheckModel = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        // initView must run before checkVersion because the network callback uses
        // mircoAppVersionCheckModel, which is assigned in initView; mHandler already exists from
        // the instance initializer.
        initView();
        checkVersion();
    }

    private void initView() {
        mircoAppVersionCheckModel = ViewModelProviders.of(this).get(MircoAppVersionCheckModel.class);
        // For example, a version code of 35 becomes "35" and is used as the key scope for the
        // three module tags below.
        versionCode=String.valueOf(EAMPApplication.getInstance().getIntVersionCode());
        TextView version_text =(TextView)findViewById(R.id.about_version_text);
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            // For example, versionName "2.1.0" with versionCode 35 shows "政协云 V2.1.0[35] "; if the
            // package lookup throws, the text keeps its layout value.
            version_text.setText("政协云"+ " V" + pi.versionName+"["+pi.versionCode+"] ");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        bigdataV = DE.getGlobalVar("bigdata-reactmobile",versionCode);
        oaV = DE.getGlobalVar("oa-reactnative",versionCode);
        antV = DE.getGlobalVar("ant-reactmobile",versionCode);
        // These fallbacks are only for the dialog and are not stored; checkVersion applies the
        // same defaults and also writes them back.
        if(StrUtils.isBlank(bigdataV)){
            bigdataV = "bigdata-v1";
        }
        if(StrUtils.isBlank(oaV)){
            oaV = "oa-v1";
        }
        if(StrUtils.isBlank(antV)){
            antV = "ant-v1";
        }
        version_text.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                String updateDate = "";
                // Reads key "time"+versionCode from the "updateDate" store with "" as the default;
                // an update-time line is added only when the value is not blank.
                Object object = SPUtils.get(EAMPApplication.getContext(), "updateDate", "time"+versionCode, "");
                if(!StrUtils.isBlank(object)){
                    updateDate = "\n更新时间："+ StrUtils.o2s(object);
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AboutActivity.this);
                alertDialog.setMessage("大数据版本号："+bigdataV+"\nOA版本号："+oaV+"\n微应用版本号："+antV+"\nApp版本号："+versionCode+updateDate);
                // Back or an outside tap does not close the dialog; only the 确定 button dismisses
                // it.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.finish();
            }
        });
        toolbar.setTitle("关于"+"政协云"+"");
        toolbar.setTitleTextColor(ContextCompat.getColor(this,core.eamp.cc.db.R.color.black));
        // All three rows share one listener, which branches on the view id.
        findViewById(R.id.check_version_rl).setOnClickListener(mOnClickAvoidForceListener);
        findViewById(R.id.todo_mark).setOnClickListener(mOnClickAvoidForceListener);
        findViewById(R.id.function_introduce).setOnClickListener(mOnClickAvoidForceListener);
    }

    private OnClickAvoidForceListener mOnClickAvoidForceListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            switch (v.getId()){
                case R.id.check_version_rl:
                    if (versionMap != null){
                        Intent intent = new Intent(AboutActivity.this,VersionCheckActivity.class);
                        intent.putExtra("data",versionMap);
                        AboutActivity.this.startActivityForResult(intent,REQUEST_RESULT_CODE);
                    }else{
                        // With no newer build known yet, the check runs again, and its result
                        // arrives later through mHandler.
                        checkVersion();
                    }
                    break;
                case R.id.todo_mark:
                    ToastManager.getInstance(AboutActivity.this).showToast("玩命开发中...");
                    break;
                case R.id.function_introduce:
                    PubJumpUtils.jumpToPublicAccount(AboutActivity.this,"appintroduce","/introduce/home");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 检查更新
     */
    private void checkVersion() {

        // This local int shadows the versionCode field, which holds the same value as a string.
        int versionCode = EAMPApplication.getInstance().getIntVersionCode();
        String versionCodeStr = String.valueOf(versionCode);
        String bigdata = DE.getGlobalVar("bigdata-reactmobile",versionCodeStr);
        String oa = DE.getGlobalVar("oa-reactnative",versionCodeStr);
        String ant = DE.getGlobalVar("ant-reactmobile",versionCodeStr);
        // A missing tag is defaulted and also saved with DE.setGlobalVar, so later reads under the
        // same version code find it.
        if(StrUtils.isBlank(bigdata)){
            bigdata = "bigdata-v1";
            DE.setGlobalVar("bigdata-reactmobile",bigdata,versionCodeStr);
        }
        if(StrUtils.isBlank(oa)){
            oa = "oa-v1";
            DE.setGlobalVar("oa-reactnative",oa,versionCodeStr);
        }
        if(StrUtils.isBlank(ant)){
            ant = "ant-v1";
            DE.setGlobalVar("ant-reactmobile",ant,versionCodeStr);
        }
        // Builds a body such as
        // {"versionCode":"35","terminaltype":"app_android","appInfos":[{"ant-reactmobile":"ant-v1"},{"oa-reactnative":"oa-v1"},{"bigdata-reactmobile":"bigdata-v1"}]},
        // with one single-entry map per module in the order ant, oa, bigdata.
        List<Map<String,String>> appInfos = new ArrayList<>();
        Map<String,String> antv = new HashMap<>();
        antv.put("ant-reactmobile",ant);
        Map<String,String> oav = new HashMap<>();
        oav.put("oa-reactnative",oa);
        Map<String,String> bigdatav = new HashMap<>();
        bigdatav.put("bigdata-reactmobile",bigdata);
        appInfos.add(antv);
        appInfos.add(oav);
        appInfos.add(bigdatav);
        Map<String,Object> params = new HashMap<>();
        params.put("versionCode",versionCodeStr);
        params.put("terminaltype","app_android");
        params.put("appInfos",appInfos);
        String path = "/app/v1/versions/allversion";
        ServerEngine.serverCallRest("POST", path, null, params, new ServerCallback() {
            @Override
            public boolean serverCallback(String requestPath, Map<String, Object> response, boolean success, int statusCode, String msg, Map<String, Object> headers) {
                // Only a successful reply whose "data" is a Map is parsed; any other reply goes to
                // the status-code branch.
                if(success && response!=null && response.get("data")!=null && (response.get("data") instanceof Map)){
                    Map<String,Object> data = (Map<String, Object>) response.get("data");
                    // The parsed response holds this number as a Double, and intValue drops the
                    // fraction, so 36.0 becomes 36.
                    Double dVersion  =  (Double) data.get("versionCode");
                    int versionCode = dVersion.intValue();
                    int currentVersion = EAMPApplication.getInstance().getIntVersionCode();
                    // Only a strictly higher server version counts as new; an equal or lower one
                    // goes to the micro-app check and the up-to-date toast.
                    if(versionCode > currentVersion ){
                        // Copied into a HashMap, which is Serializable, so it can be put into the
                        // Intent extra for VersionCheckActivity.
                        versionMap= new HashMap<>(data);
                        // The callback touches no views; mHandler carries the result to the thread
                        // the activity was built on.
                        mHandler.sendEmptyMessage(CHECK_VERSION_HAS);//检测到新版本
                    }else{
                        if(data.get("mircoapp") != null && data.get("mircoapp") instanceof List){
                            List<Map<String,String>> list = (List<Map<String, String>>) data.get("mircoapp");
                            // A non-empty "mircoapp" list goes to the view model, and the
                            // up-to-date toast is still shown afterwards.
                            if(list!=null && list.size() > 0){
                                mircoAppVersionCheckModel.mircAppUpdate((List<Map<String, String>>) data.get("mircoapp"));//检测微应用更新
                            }
                        }
                        mHandler.sendEmptyMessage(CHECK_VERSION_NO);//当前已经是最新版本
                    }
                }else{
                    // 204 (no content) is treated as already up to date; every other failure shows
                    // the error toast.
                    if(statusCode == 204){
                        mHandler.sendEmptyMessage(CHECK_VERSION_NO);
                    }else{
                        mHandler.sendEmptyMessage(CHECK_VERSION_ERR);
                    }
                }
                return false;
            }
        });
    }

    {
        // The instance initializer runs while the activity is being constructed, before onCreate,
        // so mHandler exists before checkVersion can post to it, and it is bound to the Looper of
        // that thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Runs for every message code, whatever the outcome.
                closeProgress();
                switch (msg.what){
                    /*判断更新*/
                    case CHECK_VERSION_HAS:
                        // Shows the new-version badge; the user opens the update screen by tapping
                        // the check row.
                        findViewById(R.id.imageview_new_msssage).setVisibility(View.VISIBLE);
                        break;
                    case CHECK_VERSION_NO:
                        ToastManager.getInstance(AboutActivity.this).showToast("当前已经是最新版本！");
                        break;
                    case CHECK_VERSION_ERR:
                        ToastManager.getInstance(AboutActivity.this).showToast("版本检测失败，请重试！");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The intent is null when VersionCheckActivity returns without data; resultCode is not
        // checked.
        if(requestCode == REQUEST_RESULT_CODE && intent!=null){
            boolean result = intent.getBooleanExtra("updateResult",false);
            if(result){
                // INVISIBLE hides the badge but keeps its layout space.
                findViewById(R.id.imageview_new_msssage).setVisibility(View.INVISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
