/*
 * Stand-in for the Phoenix picker (com.guoxiaoxing.phoenix), which no reachable registry serves:
 * the image loader the app hands to Phoenix.config().
 */
package com.guoxiaoxing.phoenix.core.listener;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context context, ImageView imageView, String imagePath, int placeHolder);
}
