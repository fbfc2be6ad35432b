/*
 * Shows one image in a zoomable PhotoView under a toolbar with a back arrow. A non-blank "local"
 * extra is loaded as a local file. Otherwise the "fileUrl" extra is loaded, with
 * sign_checkin_photos passed as the placeholder drawable.
 */
package creator.eamp.cc.sign.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.views.photoview.PhotoView;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.sign.R;

/**
 * 查看图片的详情
 */
public class SignInImageShowActivity extends BaseActivity {
    private PhotoView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_image_show);
        setImageToolbar(R.id.image_appbar, R.drawable.appbar_head_bac, false);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.image_toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setTitle("图片详情");
        imageView = (PhotoView) findViewById(R.id.image_show);
        String fileUrl = getIntent().getStringExtra("fileUrl");
        String local = getIntent().getStringExtra("local");
        // A local path takes priority, and fileUrl is ignored whenever "local" is non-blank.
        if (!StrUtils.isBlank(local)) {
            GlideUtil.getInstance().loadImageLocal(this, local, imageView);
        } else {
            GlideUtil.getInstance().loadImage(this, R.drawable.sign_checkin_photos, fileUrl, imageView);
        }
    }

}
