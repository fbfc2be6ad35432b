/*
 * Holds the two compression limits, defaulting to 100 KB (102400 bytes) and 1200 pixels on the
 * long side. Instances come only from the Builder.
 */
package core.eamp.cc.base.takephoto.compress;

/**
 * 压缩参数：maxSize 为压缩后文件的最大字节数，maxPixel 为长边的最大像素数。
 */
public class CompressConfig {
    private int maxSize = 100 * 1024;
    private int maxPixel = 1200;

    private CompressConfig() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * TakePhotoImpl treats a value of 0 or less as no pixel limit.
     */
    public int getMaxPixel() {
        return maxPixel;
    }

    /**
     * create returns the builder's own object, so setters called after create still change the
     * returned config.
     */
    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
