/*
 * Holds one file path. The constructor puts the unprocessed path in the same field that
 * setCompressPath later overwrites, so readers get the latest processed file.
 */
package core.eamp.cc.base.takephoto.model;

/**
 * 选到的一张图片。compressPath 是压缩后的文件；未压缩（或原图已满足要求）时就是原图（或裁剪后的图）。
 */
public class TImage {
    private String compressPath;

    public TImage(String path) {
        this.compressPath = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
