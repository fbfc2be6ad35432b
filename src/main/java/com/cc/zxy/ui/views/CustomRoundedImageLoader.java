/*
 * Banner image loader that builds rounded-corner image views and fills them through Glide, keeping
 * the source data in the disk cache and showing a default banner drawable as the placeholder.
 */
package com.cc.zxy.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvavo.eamp.ccppp.R;
import com.xw.banner.loader.ImageLoaderInterface;
import com.xw.banner.view.RoundAngleImageView;

public class CustomRoundedImageLoader implements ImageLoaderInterface {
    @Override
    public void displayImage(Context context, Object path, View imageView) {
            // The view must be an ImageView, such as the one createImageView returns, or the cast
            // fails.
            Glide.with(context)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_banner)
                    .into((ImageView) imageView);
    }
    @Override
    public ImageView createImageView(Context context) {
        return new RoundAngleImageView(context);
    }
}
