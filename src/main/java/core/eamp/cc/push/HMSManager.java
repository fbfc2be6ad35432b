/*
 * Holds one shared HMS push client. connectHMS builds the client on first use, with this object as
 * its connection and failure listener, then connects. The library then calls onConnected, which
 * enables normal message receipt and requests a token. stopHMS disables receipt on the same
 * client, so connectHMS must have run first. The client and the instance are static, so every
 * caller of getInstance shares one connection state.
 */
package core.eamp.cc.push;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

import core.eamp.cc.base.utils.LogUtil;

/**
 * @Description : 华为推送管理类，提供连接，断开的接口。
 */
public class HMSManager implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {
    private static final String TAG = "FLAG_HMSManager";
    private static HuaweiApiClient huaweiApiClient;
    private static HMSManager instance;

    public void connectHMS(Context context) {
        // The client is built only on the first call, bound to that call's context; later calls
        // reuse it and only reconnect.
        if (huaweiApiClient == null) {
            huaweiApiClient = new HuaweiApiClient.Builder(context)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        // 建立连接。
        huaweiApiClient.connect();
    }

    public void stopHMS() {
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(huaweiApiClient,false);
    }

    /**
     * False both when no client has been built and when one exists but is not connected.
     */
    private boolean isConnected() {
        return huaweiApiClient != null && huaweiApiClient.isConnected();
    }


    /**
     * 当连接建立时触发。
     */
    @Override
    public void onConnected() {
        //开启接收
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(huaweiApiClient,true);
        // 获取token。
        getHMSToken();
    }


    /**
     * 获取华为推送token。
     */
    private void getHMSToken() {

        // getToken needs a live connection, so a disconnected client only logs and skips the
        // request.
        if (!isConnected()) {
            LogUtil.i(TAG, "get token failed, HMS is disconnect.");
            return;
        }
        // The token is not returned here; it arrives later through the callback set on the pending
        // result.
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult result) {
            }
        });
    }


    /**
     * 连接断开时触发。
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * 连接建立失败时触发。
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only errors the library reports as user-resolvable are logged; any other failure code is
        // ignored.
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) {
            LogUtil.e(TAG, "Your phone maybe not have HMS.");
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HMSManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new HMSManager();
        return instance;
    }
}
