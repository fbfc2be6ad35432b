/*
 * Coordinates a token check and refresh after a request gets HTTP 401, and lets only one run at a
 * time. loginRefreshToken claims the static isLoading flag under the class lock. c2AuthCheck then
 * asks C2AuthUtils whether the token is active and, if it is not, asks it to update the token.
 * Each callback path clears the flag, and a failed update sends the
 * Constant.C2_BROADCAST_TOKEN_FAILUER broadcast.
 */
package core.eamp.cc.net.http;

import android.content.Intent;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.net.c2.C2AuthUtils;
import core.eamp.cc.net.c2.ReqCallBack;

import java.util.Map;

/**
 * token 请求类
 */
public class TokenHelper {
    private static TokenHelper tokenHelper;
    /**
     * Stays true from the claim until an asynchronous callback clears it, so any 401 that arrives
     * in that window starts no second refresh.
     */
    private static volatile Boolean isLoading = false;

    /**
     * The instance is created lazily without a lock. It holds no state of its own, because the
     * flag is static.
     */
    public static TokenHelper getInstance(){
        if(tokenHelper == null){
            tokenHelper = new TokenHelper();
        }
        return tokenHelper;
    }


    /**
     * 当请求接口返回401，去更新token
     */
    public void loginRefreshToken(String method){
        synchronized (TokenHelper.class){
            // A 401 from any of these three endpoints never starts a refresh.
            if("oauth2/applogin".equals(method)||"/im/v1/device".equals(method)||"/app/v1/logins/mqtturl".equals(method)){
                return;
            }
            if (isLoading){
                return;
            }else{
                isLoading = true;
            }
            // When DE.isLogin() is false, the claim is released at once and nothing is requested.
            if(DE.isLogin()){
                isLoading = true;
                c2AuthCheck();
            }else{
                isLoading = false;
            }
        }
    }

    /**
     * C2鉴权更新失败，刷新跳转登录页面
     */
    private void c2AuthCheck(){
        C2AuthUtils.getInstance(BaseApplication.getInstance().getApplicationContext()).c2TokenCheck(new ReqCallBack() {
            @Override
            public void onReqSuccess(Map result) {
                // result must hold a Boolean under "active". A missing value fails when it is
                // unboxed, and the flag then stays set.
                Boolean active = (Boolean) result.get("active");
                if (active){
                    isLoading = false;
                }else{
                    //刷新Token
                    C2AuthUtils.getInstance(BaseApplication.getInstance().getApplicationContext()).c2UpdateToken(new ReqCallBack() {
                        @Override
                        public void onReqSuccess(Map result) {
                            isLoading = false;
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            Intent intent = new Intent(Constant.C2_BROADCAST_TOKEN_FAILUER);
                            BaseApplication.getInstance().getApplicationContext().sendBroadcast(intent);
                            isLoading = false;
                        }
                    });
                }
            }
            @Override
            public void onReqFailed(String errorMsg) {
                isLoading = false;
            }
        });
    }

}
