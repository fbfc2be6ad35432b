/*
 * Receives the outcome of a request: a Map on success or an error message on failure.
 */
package core.eamp.cc.net.c2;

import java.util.Map;

/**
 * 认证中心请求的结果回调。
 */
public interface ReqCallBack {

    void onReqSuccess(Map result);

    void onReqFailed(String errorMsg);
}
