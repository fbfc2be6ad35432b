/*
 * Receives the result of HttpClientManager.upload: either the response body text or the error,
 * posted on the main thread.
 */
package altetec.oa.com.meltano.iappoffice.request;

/**
 * 请求结果回调（在主线程回调）
 */
public interface HttpResponseHandlerInteface {

    void onSuccess(String data);

    void onFailure(Throwable error);
}
