package com.cc.zxy.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.utils.GlideUtil;

/**
 * 二维码显示
 */
public class QrCodeDialog extends Dialog {
    private Context context;
    private ImageView qrImg;
    public QrCodeDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before content is set, so this comes before init().
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_qrcode,null,false);
        setContentView(view);
        this.qrImg = (ImageView) view.findViewById(R.id.iv_qrcode);

    }

    /**
     * Does nothing while already showing or when the URL is empty. Otherwise it shows the dialog,
     * which makes its image view, then passes the logo drawable and the URL to GlideUtil.
     */
    public void showQcCode(String imgUrl){
        if (this.isShowing()){
            return;
        }
        if (TextUtils.isEmpty(imgUrl)){
            return;
        }
        this.show();
        GlideUtil.getInstance().loadImage(context, R.drawable.logo,imgUrl,qrImg);
    }
}
