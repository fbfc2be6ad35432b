/*
 * Holds one image file with the id and display name of its media bucket; for an album entry the
 * file is the album's newest image, used as the cover.
 */
package com.meltano.c2.mobile.modules.imagePicker.bean;

import java.io.File;

/**
 * 一张图片，或一个相册（相册时 file 为其封面图）
 */
public class C2ImageItemBean {
    private File file;
    private String bucketId;
    private String bucketName;

    public C2ImageItemBean(File file, String bucketId, String bucketName) {
        this.file = file;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public File getFile() {
        return file;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }
}
