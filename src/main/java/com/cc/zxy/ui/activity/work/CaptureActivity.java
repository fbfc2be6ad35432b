/*
 * Hosts a CaptureFragment and turns the scan outcome it receives through the AnalyzeCallback
 * methods into an activity result. Success and failure both return RESULT_OK and finish, so
 * callers have to read RESULT_TYPE to tell them apart.
 */
package com.cc.zxy.ui.activity.work;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cc.zxy.ui.fragment.CaptureFragment;
import com.velvavo.eamp.ccppp.R;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import core.eamp.cc.base.ui.basic.BaseActivity;

/**
 * 扫一扫。结果放在 extras 里返回：result_type 为 1 时 result_string 是识别出的文字，为 2 表示识别失败。
 */
public class CaptureActivity extends BaseActivity implements CodeUtils.AnalyzeCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needWatermark = false;
        setContentView(R.layout.app2_activity_capture);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("扫一扫");
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would put a second CaptureFragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_capture_container, new CaptureFragment())
                    .commit();
        }
    }

    @Override
    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
        // Only the text is returned, and the bitmap is not passed on.
        bundle.putString(CodeUtils.RESULT_STRING, result);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAnalyzeFailed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
        // An empty string rather than a missing key, so reading RESULT_STRING after a failure does
        // not give null.
        bundle.putString(CodeUtils.RESULT_STRING, "");
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
