/*
 * Loads a local image file into an ImageView as a square thumbnail through Glide. Each call
 * chooses caching, fade-in and cropping.
 */
package com.meltano.c2.mobile.modules.imagePicker.server;

import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * 本地图片缩略图异步加载（Glide）
 */
public class C2ImageLoadManager {

    /**
     * @param path       本地图片路径
     * @param imageView  目标控件
     * @param size       缩略图边长（像素）
     * @param animate    是否渐显
     * @param useCache   是否使用缓存
     * @param centerCrop 是否居中裁剪
     */
    public void setAsyncBitmapFromSD(String path, ImageView imageView, int size, boolean animate, boolean useCache, boolean centerCrop) {
        // Turning caching off skips both the memory cache and the disk cache. With caching on,
        // only the resized result is stored on disk, not the source file.
        BitmapRequestBuilder<File, android.graphics.Bitmap> request = Glide.with(imageView.getContext())
                .load(new File(path))
                .asBitmap()
                .override(size, size)
                .skipMemoryCache(!useCache)
                .diskCacheStrategy(useCache ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE);
        // Glide's default animation applies unless animate is false.
        if (!animate) {
            request.dontAnimate();
        }
        // Without centerCrop the bitmap is only resized to fit the size-by-size bounds.
        if (centerCrop) {
            request.centerCrop();
        }
        request.into(imageView);
    }
}
