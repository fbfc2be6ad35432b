/*
 * Handles the text of a scanned QR code on the UI thread. If a callback was given, it only
 * receives the text. Otherwise, a QR-login code asks the user to confirm and then reports the
 * login to the server, PubJumpUtils gets the first try at any other text, an unhandled http link
 * opens in a web page, and any other text is shown in a dialog. Instances are cached per Activity
 * through getInstance.
 */
package com.cc.zxy.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.views.TipsDialog;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.HashMap;
import java.util.Map;

import altetec.oa.com.meltano.iappoffice.util.StringUtil;

/**
 * 解析二维码各种情况
 */
public class QrAnalyzeUtil {


    /**
     * Set on every analyzeQrCode call and kept on the shared instance, so a later call without a
     * callback passes null and gets the built-in handling.
     */
    private AnalyzeResultCallBack mAnalyzeResultCallBack;
    /**
     * The single cached instance, replaced whenever getInstance receives a different Activity.
     */
    private  static  QrAnalyzeUtil mQrAnalyzeUtil;
    private Activity mContext;

    public QrAnalyzeUtil(Activity context){
        this.mContext = context;
    }

    public static QrAnalyzeUtil getInstance(Activity context){
        // Compares by reference, so the same Activity reuses the instance along with its last
        // callback.
        if (mQrAnalyzeUtil == null || mQrAnalyzeUtil.mContext != context){
            mQrAnalyzeUtil = new QrAnalyzeUtil(context);
        }
        return mQrAnalyzeUtil;
    }

    /***
     * 用于二维码解析
     * @param mUri
     * @param analyResultCallBack
     */
    public void analyzeQrCode(String mUri,AnalyzeResultCallBack analyResultCallBack){
        this.mAnalyzeResultCallBack = analyResultCallBack;
        qrScan(mUri);
    }

    /***
     * 二维码扫描结果
     *
     * @param erResult
     */
    private void qrScan(final String erResult){
        // Everything below runs on the UI thread, because it shows dialogs, toasts and activities.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(mAnalyzeResultCallBack != null) {
                    // A blank result is reported as "error", and isFinished is always true here.
                    mAnalyzeResultCallBack.callBack(true, StrUtils.isBlank(erResult) ? "error" : erResult);
                } else {
                    if (!StringUtil.isBlank(erResult)) {
                        if (erResult.startsWith("eamp://qrcodelogin")) {
                            final String id = erResult.substring(erResult.indexOf("=") + 1,erResult.length());
                            new TipsDialog().showDialog(mContext, "一台新设备", new TipsDialog.ToastCallback() {
                                @Override
                                public void sure() {
                                    HashMap<String,Object> params0 = new HashMap<>();
                                    params0.put("id",id);
                                    params0.put("account", DE.getUserId());
                                    // Sends the login id and the current user as the request body,
                                    // with no query parameters.
                                    ServerEngine.serverCallRest("POST","/zxoa/v1/changeQrStatus",null,
                                            params0, new ServerCallback() {
                                                @Override
                                                public boolean serverCallback(String resultCode, Map<String, Object> resultData, boolean isSuccess, int code, String msg, Map<String, Object> values) {
                                                    if (isSuccess){
                                                        Map<String,Object> map = (Map<String, Object>) resultData.get("data");
                                                        // The response's data map must contain a Boolean
                                                        // success; errMsg is shown when success is false.
                                                        if ((Boolean)map.get("success")){
                                                            showToastOnUi("登录成功");
                                                        }else{
                                                            showToastOnUi(map.get("errMsg").toString());
                                                        }
                                                    }else{
                                                        // A request failure shows the server message.
                                                        showToastOnUi(msg);
                                                    }
                                                    return false;
                                                }
                                            });
                                }
                            });
                        }else {
                            //如果是公众号协议，取消弹出框
                            if (!PubJumpUtils.jumpWithSchema(mContext, erResult)) {
                                // Reached only when PubJumpUtils did not handle the text, which
                                // also covers eamp URIs whose code or id failed to resolve.
                                if (erResult.startsWith("http")) {
                                    //没有公众号，直接进入到web
                                    if (mContext != null) {
                                        Intent intent = new Intent(mContext, EampWebActivity.class);
                                        intent.putExtra("url", erResult);
                                        intent.putExtra("title", "");
                                        mContext.startActivity(intent);
                                    }
                                } else {
                                    //弹出框
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CommDialog);
                                    builder.setTitle("扫码结果");
                                    builder.setMessage(erResult);
                                    builder.setPositiveButton("确定", null);
                                    builder.create().show();
                                }
                            }
                        }
                    } else {
                        // A blank scan result with no callback ends in a toast.
                        ToastManager.getInstance(mContext).showToast("解析二维码失败");
                    }
                }
            }
        });
    }
    
    /**
     * Posts the toast to the UI thread, so the server callback can call this from any thread.
     */
    private void showToastOnUi(final String text){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Implemented by callers that want the raw scan text instead of the built-in handling.
     */
    public interface AnalyzeResultCallBack{
        //解析结果返回
        void callBack(boolean isFinished, String result);
    }
}
