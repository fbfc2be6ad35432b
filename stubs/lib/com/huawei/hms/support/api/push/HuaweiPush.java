/*
 * Plain stand-in for Huawei HMS 2.x push (com.huawei.hms), which no reachable registry serves: the
 * push API. Without the Huawei services nothing is received and no token is issued.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public final class HuaweiPush {

    /** 传给 HuaweiApiClient.Builder.addApi */
    public static final Object PUSH_API = new Object();

    public static final PushApi HuaweiPushApi = new PushApi();

    private HuaweiPush() {
    }

    public static final class PushApi {

        private PushApi() {
        }

        /** 没有华为推送服务，开关都不起作用 */
        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
        }

        /** 没有华为推送服务，不会发出 token */
        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<>(new TokenResult());
        }
    }
}
