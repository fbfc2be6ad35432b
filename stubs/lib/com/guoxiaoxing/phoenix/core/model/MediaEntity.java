/*
 * Stand-in for the Phoenix picker (com.guoxiaoxing.phoenix), which no reachable registry serves:
 * one picked file: its local path, its name and, for a compressed picture, the compressed copy.
 */
package com.guoxiaoxing.phoenix.core.model;

public class MediaEntity {

    private final String localPath;
    private final String mediaName;
    private String compressPath;

    public MediaEntity(String localPath, String mediaName) {
        this.localPath = localPath;
        this.mediaName = mediaName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMediaName() {
        return mediaName;
    }

    /** 没有压缩时为 null */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
