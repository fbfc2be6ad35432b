/*
 * Builds the page views for a ConvenientBanner. createView makes one center-cropped ImageView, and
 * UpdateUI hands that page's data string to GlideUtil together with the logo drawable.
 */
package com.cc.zxy.ui.views.tabView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.utils.GlideUtil;

public class NetworkImageHolderView implements Holder<String> {
    /**
     * This field is set only in createView, so UpdateUI must run after createView on the same
     * holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {

        GlideUtil.getInstance().loadImage(context, R.drawable.logo, data, imageView);
    }
}
