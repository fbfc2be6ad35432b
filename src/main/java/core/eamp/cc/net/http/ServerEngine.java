/*
 * Static entry points for server calls. Each one passes its arguments unchanged to the matching
 * ServerEngineLogic method and returns that method's result. There are action-based calls, REST
 * calls by URL and HTTP method with optional header params and a model object, and a synchronous
 * REST call that takes no callback. Next to these sit cancellation by action and params, the
 * decodeCmd parser that HttpResponseHandler uses, and cache write and read helpers.
 */
package core.eamp.cc.net.http;

import java.util.Map;

/**
 * 访问服务端接口工具类
 *
 */
public class ServerEngine {

    public static Map<String, Object> serverCall(String action, Map<String, Object> params, ServerCallback callback,
                                                 boolean needCache) {

        return ServerEngineLogic.serverCall(action, params, callback, needCache);
    }

    /**
     * Same as the four-argument form, with needCache fixed to false.
     */
    public static Map<String, Object> serverCall(String action, Map<String, Object> params, ServerCallback callback) {

        return ServerEngineLogic.serverCall(action, params, callback, false);
    }

    /**
     * This overload and the next pass false for caching and take a raw Map for params.
     */
    public static Map<String, Object> serverCallRest(String requestURL, String httpMethod,
                                                     Map params, Object model, ServerCallback callback) {

        return ServerEngineLogic.serverCallRest(requestURL,httpMethod,params,model,callback,false);

    }

    public static Map<String, Object> serverCallRest(String requestURL, String httpMethod,
                                                     Map params, Map headerParams, Object model, ServerCallback callback) {

        return ServerEngineLogic.serverCallRest(requestURL,httpMethod,params,headerParams,model,callback,false);

    }
    /**
     * The six-argument overloads are told apart by their last argument: a boolean selects this
     * caching form, and a ServerCallback selects the header form above.
     */
    public static Map<String, Object> serverCallRest(String requestURL, String httpMethod, Map<String, Object> params, Object model, ServerCallback callback, boolean needCache) {

        return ServerEngineLogic.serverCallRest(requestURL,httpMethod,params,model,callback,needCache);

    }
    public static Map<String, Object> serverCallRest(String requestURL, String httpMethod, Map<String, Object> params, Map<String, Object> headerParams, Object model, ServerCallback callback, boolean needCache) {

        return ServerEngineLogic.serverCallRest(requestURL,httpMethod,params,headerParams,model,callback,needCache);

    }

    public static Map<String, Object> serverSyncCallRest(String requestURL, String httpMethod, Map<String, Object> params, Object model, boolean needCache) {

        return ServerEngineLogic.serverSyncCallRest(requestURL,httpMethod,params,model,needCache);

    }

    public static Map<String, Object> serverCallHttps(String action, Map<String, Object> params, ServerCallback callback, boolean needCache) {
        return ServerEngineLogic.serverCallHttps(action, params, callback, needCache);
    }

    public static void cancelCall(String action, Map<String, Object> params) {

        ServerEngineLogic.cancelCall(action, params);
    }

    public static void cancelCallAll() {

        ServerEngineLogic.cancelCallAll();
    }

    /**
     * HttpResponseHandler treats a null result as a malformed response. From a non-null result it
     * reads the head and data keys.
     */
    public static Map<String, Object> decodeCmd(String str) {

        return ServerEngineLogic.decodeCmd(str);
    }
    public static Map<String, Object>  decodeCmd(String action, boolean needDecrypt) {
        return ServerEngineLogic.decodeCmd(action, needDecrypt);
    }

    /**
     * HttpResponseHandler calls this after a successful response, passing the call name, the
     * original params and the response text.
     */
    public static boolean writeDataToCache(String action, Map<String, Object> params, String value) {

        return ServerEngineLogic.writeDataToCache(action, params, value);
    }

    public static Map readDataFromCacheRestful(String action, Map<String, Object> params) {

        return ServerEngineLogic.readDataFromCacheRestful(action, params);
    }
}
