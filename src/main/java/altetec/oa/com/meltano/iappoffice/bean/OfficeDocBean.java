/*
 * Describes one office document to download: its id, the directory and file name that together
 * give the local path, a size label and a download state; remark is a public field, while size and
 * state have setters only.
 */
package altetec.oa.com.meltano.iappoffice.bean;

/**
 * 公文文档：编号、保存目录与文件名、大小及下载状态（0 未下载，1 已下载）
 */
public class OfficeDocBean {
    private String id;
    public String remark;
    private String filename;
    private String filepath;
    private String filseSize;
    /**
     * HttpClientManager.download sets this to 1 once the whole body has been written to disk.
     */
    private int down_state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFilseSize(String filseSize) {
        this.filseSize = filseSize;
    }

    public void setDown_state(int down_state) {
        this.down_state = down_state;
    }
}
