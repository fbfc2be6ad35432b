/*
 * Stand-in for the banner library com.xw.banner, which no reachable registry serves: makes the view
 * of a banner page and loads one entry of setImages into it.
 */
package com.xw.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface {
    void displayImage(Context context, Object path, View imageView);

    View createImageView(Context context);
}
