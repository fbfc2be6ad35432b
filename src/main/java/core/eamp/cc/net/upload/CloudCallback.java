package core.eamp.cc.net.upload;

/**
 * 云存储写文件的结果回调。
 */
public interface CloudCallback {
    /**
     * @param tag     写入时给的远端路径
     * @param data    写入时带的数据，原样返回
     * @param url     文件的访问地址，失败时为空
     * @param success 是否成功
     * @param state   HTTP 状态码，网络失败时为 404
     * @param msg     失败说明
     */
    boolean cloudCallback(String tag, Object data, String url, boolean success, int state, String msg);
}
