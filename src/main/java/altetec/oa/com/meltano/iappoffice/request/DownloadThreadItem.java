/*
 * Immutable bundle of one download job handed to HttpClientManager.download: base URL, optional
 * query parameters (may be null), the document naming the target file, and the progress listener.
 */
package altetec.oa.com.meltano.iappoffice.request;

import java.util.Map;

import altetec.oa.com.meltano.iappoffice.bean.OfficeDocBean;

/**
 * 一个下载任务：地址、附加请求参数、保存的文档与进度回调
 */
public class DownloadThreadItem {
    final String url;
    final Map<String, String> params;
    final OfficeDocBean docBean;
    final HttpClientManager.FileDownloadListener listener;

    public DownloadThreadItem(String url, Map<String, String> params, OfficeDocBean docBean, HttpClientManager.FileDownloadListener listener) {
        this.url = url;
        this.params = params;
        this.docBean = docBean;
        this.listener = listener;
    }
}
