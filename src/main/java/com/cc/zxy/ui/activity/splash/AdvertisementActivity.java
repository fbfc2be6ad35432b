/*
 * Shows a splash advertisement whose link, image, title and countdown length are read from the
 * "splash" preferences, then moves on to the main screen or to login. A Handler runs the countdown
 * once per second, tapping the image opens the link, and tapping skip navigates at once. hasJump
 * is the shared flag that stops a pending countdown tick from navigating a second time. When the
 * link opens in the web activity, returning from it calls the same jumpToNext.
 */
package com.cc.zxy.ui.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.ui.activity.login.LoginActivity;
import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.cc.zxy.ui.utils.SPUtils;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

public class AdvertisementActivity extends BaseActivity {
    private ImageView mImageView;
    private TextView mSecondTextView ;
    String url ="";
    String imageUrl ="";
    String title ="";
    /**
     * Seconds left; the default of 5 is replaced in onCreate by the stored imageTime, which itself
     * falls back to 5 when absent.
     */
    private int time = 5 ;
    /**
     * Set once the user leaves through the image or the skip button, so the next countdown tick
     * returns without navigating or rescheduling.
     */
    private boolean hasJump = false ;
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.isNeedLogin = false;
        url =StrUtils.o2s(SPUtils.get(EAMPApplication.getContext(),"splash","linkUrl",""));
        imageUrl =StrUtils.o2s(SPUtils.get(EAMPApplication.getContext(),"splash","imageUrl",""));
        title =StrUtils.o2s(SPUtils.get(EAMPApplication.getContext(),"splash","imageTitle",""));
        time =StrUtils.o2i(SPUtils.get(EAMPApplication.getContext(),"splash","imageTime",5));

        mImageView = findViewById(R.id.iv_ads);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(StrUtils.isBlank(url)){
                    return ;
                }else {
                    if(url.startsWith("eamp://")){
                        PubJumpUtils.jumpWithSchema(AdvertisementActivity.this,url,true,true);
                    }else {
                        Intent it = new Intent(AdvertisementActivity.this, EampWebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url",url);
                        bundle.putString("title",title);
                        it.putExtras(bundle);
                        startActivityForResult(it, 1001);
                    }
                    // Set for both branches so the countdown stops while the user is on the linked
                    // page.
                    hasJump = true ;
                }
            }
        });
        GlideUtil.getInstance().loadImage(this, R.drawable.bg_begin, imageUrl, mImageView);

        mSecondTextView = findViewById(R.id.tv_second) ;
        findViewById(R.id.tv_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasJump = true ;
                jumpToNext();
            }
        });

        //每秒倒计时一次
        mHandler.postDelayed(runnable,1000);
    }
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(hasJump){
                return ;
            }
            // With time 5 the ticks display 4, 3, 2, 1, 0 over five seconds; the sixth tick makes
            // it -1 and navigates, about six seconds after onCreate.
            time -- ;
            if(time < 0){
                jumpToNext();
            }else{
                mSecondTextView.setText(""+time);
                mHandler.postDelayed(runnable,1000);
            }
        }
    };

    private void jumpToNext(){
        //判断是否登录成功,并做跳转
        Intent it = new Intent() ;
        // MainActivity is addressed by class name string, while LoginActivity is referenced
        // directly.
        if (DE.isLogin()) {
            it.setClassName(AdvertisementActivity.this, "com.cc.zxy.ui.activity.main.MainActivity");
        } else {
            it.setClass(AdvertisementActivity.this, LoginActivity.class);
        }
        startActivity(it);
        // Finishing removes the advertisement from the back stack, so Back from the next screen
        // does not return here.
        AdvertisementActivity.this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning result, whatever its request or result code, continues to the next
        // screen.
        jumpToNext();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps the runnable from touching views or starting activities
        // after destruction.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
