/*
 * Shows one image full screen, titled from the intent's "title" extra or a default title when that
 * is blank. A non-blank local path is loaded through GlideUtil: into the rounded view when it ends
 * in .gif, and into the zoomable PhotoView otherwise. Without a local path, the fileUrl is
 * downloaded with Glide as a bitmap and set into the PhotoView.
 */
package creator.eamp.cc.im.ui.controller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.views.photoview.PhotoView;
import core.eamp.cc.base.ui.views.photoview.RoundRectangleImageView;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;

public class ImageShowActivity extends BaseActivity {

    private PhotoView imageView;
    private RoundRectangleImageView gifView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        setImageToolbar(R.id.image_appbar, R.drawable.appbar_head_bac, false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.image_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageShowActivity.this.finish();
            }
        });
        String mtitle = getIntent().getStringExtra("title");
        toolbar.setTitle(StrUtils.isBlank(mtitle) ? "图片详情" : mtitle);

        imageView = (PhotoView) findViewById(R.id.image_show);
        gifView = (RoundRectangleImageView) findViewById(R.id.gifView);
        // The PhotoView is the default; only the local GIF branch swaps which view is visible.
        imageView.setVisibility(View.VISIBLE);
        gifView.setVisibility(View.GONE);
        String url = getIntent().getStringExtra("fileUrl");
        String local = getIntent().getStringExtra("local");
        if (!StrUtils.isBlank(local)) {
            // String.endsWith is case-sensitive, so a path ending in .GIF takes the still-image
            // branch.
            if (local.endsWith(".gif")) {
                imageView.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                gifView.setDirectionType(2);
                gifView.setDipRadius(5.0f);
                GlideUtil.getInstance().loadGif(this, local, gifView, R.drawable.ic_emo_default, false);
            } else {
                GlideUtil.getInstance().loadImageLocal(this, local, imageView);
            }
        } else {
            // SIZE_ORIGINAL keeps the bitmap at its full decoded size, and the SOURCE strategy
            // caches the downloaded data on disk; the placeholder shows until the bitmap is ready.
            Glide.with(this).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.empty_photo)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Only a non-null bitmap replaces the placeholder.
                            if (resource != null) {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });
        }
    }
}
