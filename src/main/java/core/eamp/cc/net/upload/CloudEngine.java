/*
 * Uploads one local file through RestFileEngine, sending its path under the "file" parameter. When
 * the server answers, it reads the "fileUrl" entry from the result and passes it to the caller's
 * CloudCallback, together with the remotePath and fileData it was given. There is no shared state,
 * so each call stands alone.
 */
package core.eamp.cc.net.upload;

import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 云存储：把本地文件上传到服务器的文件接口，回调里给出访问地址。
 */
public class CloudEngine {

    /**
     * @param filePath   本地文件
     * @param remotePath 远端路径（作为回调的 tag 返回）
     * @param fileData   随回调原样返回的数据
     * @param callback   结果回调，在网络线程上调用
     */
    public static void writeFile(String filePath, final String remotePath, final Map<String, Object> fileData,
                                 final CloudCallback callback) {
        // A new map is made for each call, and the file path is the only parameter sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("file", filePath);
        RestFileEngine.upLoadFile(params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callName, Map<String, Object> result, boolean success, int code,
                                          String msg, Map<String, Object> callParams) {
                // A null result gives an empty url, so the callback still runs on failure, with
                // success, code and msg carrying the outcome.
                String url = result == null ? "" : StrUtils.o2s(result.get("fileUrl"));
                if (callback != null) {
                    callback.cloudCallback(remotePath, fileData, url, success, code, msg);
                }
                return false;
            }
        });
    }
}
