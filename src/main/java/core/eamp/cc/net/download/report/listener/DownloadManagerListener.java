package core.eamp.cc.net.download.report.listener;

/**
 * 下载任务的进度回调。除 OnDownloadStarted 在调用 startDownload 的线程上外，其余都在下载线程上。
 */
public interface DownloadManagerListener {

    void OnDownloadStarted(long taskId);

    void OnDownloadPaused(long taskId);

    /**
     * @param percent          已下载的百分比（0-100）
     * @param downloadedLength 已下载的字节数
     */
    void onDownloadProcess(long taskId, double percent, long downloadedLength);

    /** 数据已全部收到 */
    void OnDownloadFinished(long taskId);

    /** 开始把临时文件合成为目标文件 */
    void OnDownloadRebuildStart(long taskId);

    /** 目标文件已就位，可从 singleDownloadStatus(taskId).saveAddress 取得路径 */
    void OnDownloadRebuildFinished(long taskId);

    void OnDownloadCompleted(long taskId);

    void connectionLost(long taskId);
}
