/*
 * Stand-in for the Phoenix picker (com.guoxiaoxing.phoenix), which no reachable registry serves:
 * the options of one pick. start() hands on to the system's document picker; Phoenix.result() reads
 * what came back and applies the limits and the compression set here. Options about how the
 * picker's own grid looks (theme, columns, thumbnails, preview, camera cell, animation, click
 * sound, preselected items) have nothing to act on in the system picker and are only kept.
 */
package com.guoxiaoxing.phoenix.core;

import android.app.Activity;
import android.content.Intent;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;

import java.util.ArrayList;
import java.util.List;

public class PhoenixOption {

    public static final int THEME_DEFAULT = 0;

    private int theme = THEME_DEFAULT;
    private int fileType = MimeType.ofAll();
    private int maxPickNumber = 9;
    private int minPickNumber = 0;
    private int spanCount = 4;
    private boolean enablePreview;
    private boolean enableCamera;
    private boolean enableAnimation;
    private boolean enableCompress;
    private int compressPictureFilterSize;
    private int compressVideoFilterSize;
    private int thumbnailHeight;
    private int thumbnailWidth;
    private boolean enableClickSound;
    private List<MediaEntity> pickedMediaList = new ArrayList<>();
    private int videoFilterTime;
    private int mediaFilterSize;

    public PhoenixOption theme(int theme) {
        this.theme = theme;
        return this;
    }

    public PhoenixOption fileType(int fileType) {
        this.fileType = fileType;
        return this;
    }

    /** 最多选几个：多出的结果丢弃 */
    public PhoenixOption maxPickNumber(int maxPickNumber) {
        this.maxPickNumber = maxPickNumber;
        return this;
    }

    /**
     * The minimum is only stored: Phoenix.result never checks it, so a pick with fewer items comes
     * back as it is. The library's own picker does not let a pick be confirmed below this number.
     */
    public PhoenixOption minPickNumber(int minPickNumber) {
        this.minPickNumber = minPickNumber;
        return this;
    }

    public PhoenixOption spanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public PhoenixOption enablePreview(boolean enablePreview) {
        this.enablePreview = enablePreview;
        return this;
    }

    public PhoenixOption enableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
        return this;
    }

    public PhoenixOption enableAnimation(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
        return this;
    }

    /** 是否压缩图片：大于 compressPictureFilterSize KB 的图片另存一份压缩的 */
    public PhoenixOption enableCompress(boolean enableCompress) {
        this.enableCompress = enableCompress;
        return this;
    }

    /** KB */
    public PhoenixOption compressPictureFilterSize(int compressPictureFilterSize) {
        this.compressPictureFilterSize = compressPictureFilterSize;
        return this;
    }

    /** KB；视频不压缩，只保留这个值 */
    public PhoenixOption compressVideoFilterSize(int compressVideoFilterSize) {
        this.compressVideoFilterSize = compressVideoFilterSize;
        return this;
    }

    public PhoenixOption thumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
        return this;
    }

    public PhoenixOption thumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
        return this;
    }

    public PhoenixOption enableClickSound(boolean enableClickSound) {
        this.enableClickSound = enableClickSound;
        return this;
    }

    public PhoenixOption pickedMediaList(List<MediaEntity> pickedMediaList) {
        this.pickedMediaList = pickedMediaList;
        return this;
    }

    /** 秒；0 表示不限。更长的视频从结果中去掉 */
    public PhoenixOption videoFilterTime(int videoFilterTime) {
        this.videoFilterTime = videoFilterTime;
        return this;
    }

    /** KB；0 表示不限。更大的文件从结果中去掉 */
    public PhoenixOption mediaFilterSize(int mediaFilterSize) {
        this.mediaFilterSize = mediaFilterSize;
        return this;
    }

    public int getMaxPickNumber() {
        return maxPickNumber;
    }

    public boolean isEnableCompress() {
        return enableCompress;
    }

    public int getCompressPictureFilterSize() {
        return compressPictureFilterSize;
    }

    public int getVideoFilterTime() {
        return videoFilterTime;
    }

    public int getMediaFilterSize() {
        return mediaFilterSize;
    }

    /**
     * 打开系统的文件选择器选图片和视频，结果回到 activity 的 onActivityResult(requestCode)，
     * 用 Phoenix.result(data) 读取。
     *
     * @param type 选择器只有"选择"这一种用法 (调用方传 1)
     */
    public void start(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (fileType == MimeType.ofAll()) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxPickNumber > 1);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        Phoenix.onStart(activity, this);
        activity.startActivityForResult(intent, requestCode);
    }
}
