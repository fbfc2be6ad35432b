/*
 * Receives the result of a WeChat SDK request and then closes. onCreate takes the shared IWXAPI
 * from ShareSdk and hands it the launching intent, so the SDK calls back onReq or onResp on this
 * activity. onResp logs the error code, shows a toast when the user cancelled, and calls finish()
 * from each case of its switch. onNewIntent closes the activity without passing the new intent to
 * the api.
 */
package com.dalvavia.HuNanshengZXyunappNewNew.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.cc.zxy.ui.utils.ShareSdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.ToastManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";


    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set; this activity never sets one, so it has no
        // title bar while it waits for the callback.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ShareSdk shareSdk = ShareSdk.getInstance(this);
         api = shareSdk.getWeiXinApi();
        // Parses the intent from WeChat and calls onReq or onResp on this handler; if neither is
        // called, nothing here finishes the activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A second intent reaching this running activity is never given to handleIntent, so any
        // result it carries is not seen here; the activity just closes.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            String extraData =((WXLaunchMiniProgram.Resp) resp).extMsg;
        }
        LogUtil.i(TAG, "onResp: " + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                try {
                    if (resp instanceof SendAuth.Resp) {
                        String state = ((SendAuth.Resp) resp).state;
                        if ("login".equals(state)) {
                        }
                    }

                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A cancel shows a toast saying that WeChat sharing was cancelled, then closes.
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                ToastManager.getInstance(WXEntryActivity.this.getApplication()).showToast("微信分享取消");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://认证被否决
                finish();
                break;
            // Any other code, such as a failed send or an unsupported request, closes the activity
            // without a message.
            default:

                finish();
                break;
        }
    }


}
