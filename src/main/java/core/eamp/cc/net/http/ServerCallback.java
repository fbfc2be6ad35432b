package core.eamp.cc.net.http;

import java.util.Map;

/**
 * 网络请求回调：callName 为请求路径或命令，result 为应答（REST 200 为 {"data": ...}，错误为 {"errorData": ...}），
 * callParams 为请求的 URL 参数。
 */
public interface ServerCallback {
    boolean serverCallback(String callName, Map<String, Object> result, boolean success, int code, String msg, Map<String, Object> callParams);
}
