package core.eamp.cc.net.download.report;

/**
 * 下载任务的状态。
 */
public class ReportStructure {
    /** 文件保存的完整路径 */
    public String saveAddress;
}
