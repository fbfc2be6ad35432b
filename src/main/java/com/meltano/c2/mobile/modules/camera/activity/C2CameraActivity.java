/*
 * A full-screen camera screen that drives the shared C2CameraManager from touch input and returns
 * a result code to its caller. onCreate inflates the layout and registers the activity as the
 * surface callback, so the preview starts only once the surface exists. It also styles every
 * button with glyphs from an icon font. Touches dispatch on the view id when the finger lifts. The
 * shutter takes a photo and switches to a confirm state that shows only cancel and confirm. Cancel
 * returns to the live preview, and confirm saves the photo file before finishing with a success or
 * error code.
 */
package com.meltano.c2.mobile.modules.camera.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.modules.camera.manager.C2CameraManager;
import com.facebook.react.views.text.ReactFontManager;

import java.io.File;

import oa.eamp.cc.com.mobilezwapp.R;

/**
 * 相机入口类，配置相机的UI，
 * 能设置闪光灯开关，进行前后摄像头切换，进行拍照，拍照完后前后进行切换，拍摄完确认完成
 */
public class C2CameraActivity extends Activity implements SurfaceHolder.Callback,View.OnTouchListener {

    // 文本组件
    private Button backButton,flashlightButton,exchangeCameraButton,cameraButton;
    private Button confirmButton,cancelButton;
    private TextView defaultCameraButton;
    //相机操作类
    C2CameraManager cameraManager ;
    //相机数量
    private int cameraNum;

    //摄像头组件
    SurfaceView mSurfaceView;

    //摄像头状态
    private Boolean postfixCameraStatus = true;
    /**
     * switchFlash flips this; false matches the glyph set in onCreate and the state after
     * closeFlash.
     */
    private Boolean flashStatus = false;

    // 确认状态
    private Boolean confirmStatus = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        读取底层摄像头的数量
        cameraNum = Camera.getNumberOfCameras();
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
//        初始化摄像头界面
        setContentView(R.layout.c2camera);
        mSurfaceView = (SurfaceView) findViewById(R.id.C2CameraSurfaceView);
        // With this registration, surfaceCreated starts the camera preview rather than onCreate,
        // because the preview needs a ready holder.
        mSurfaceView.getHolder().addCallback(this);
//        设置选取图片按钮的样式
        Typeface typeface  = ReactFontManager.getInstance().getTypeface("C2VectorIcons", Typeface.NORMAL,this.getApplicationContext().getAssets());
//        选取页面返回按钮
        this.backButton = (Button)findViewById(R.id.C2CameraBackButton);
        backButton.setTextSize(40);
        backButton.setTypeface(typeface);
        backButton.setText("\ue90e");
        backButton.setOnTouchListener(this);
//       选取页面闪光灯按钮
        this.flashlightButton = (Button)findViewById(R.id.C2CameraFlashlightButton);
        flashlightButton.setTextSize(40);
        flashlightButton.setTypeface(typeface);
        flashlightButton.setText("\ue3e6");
        flashlightButton.setOnTouchListener(this);
//       选取页面摄像头切换按钮
        this.exchangeCameraButton = (Button)findViewById(R.id.C2CameraExchangeButton);
        exchangeCameraButton.setTextSize(40);
        exchangeCameraButton.setTypeface(typeface);
        // With one camera or none, a different glyph is shown and switchCameras does nothing.
        exchangeCameraButton.setText(cameraNum>1?"\ue7fa":"\ue628");
        exchangeCameraButton.setOnTouchListener(this);
//       选取页面默认相机图标
        this.defaultCameraButton = (TextView)findViewById(R.id.C2CameraDefaultCameraButton);
        defaultCameraButton.setTextSize(80);
        defaultCameraButton.setTypeface(typeface);
        defaultCameraButton.setText("\ue836");
//       选取页面拍照按钮
        this.cameraButton = (Button)findViewById(R.id.C2CameraButton);
        cameraButton.setTextSize(60);
        cameraButton.setTypeface(typeface);
        cameraButton.setText("\ue3a6");
        cameraButton.setOnTouchListener(this);
//       拍照后选取页面取消按钮
        this.cancelButton = (Button)findViewById(R.id.C2CameraCancelButton);
        cancelButton.setTextSize(80);
        cancelButton.setTypeface(typeface);
        cancelButton.setText("\ue5c9");
        cancelButton.setOnTouchListener(this);
        // Cancel and confirm start hidden. They appear only in the confirm state, after a photo
        // succeeds.
        cancelButton.setVisibility(View.INVISIBLE);
//        拍照后选取页面确认按钮
        this.confirmButton = (Button)findViewById(R.id.C2CameraConfirmButton);
        confirmButton.setTextSize(80);
        confirmButton.setTypeface(typeface);
        confirmButton.setText("\ue86c");
        confirmButton.setOnTouchListener(this);
        confirmButton.setVisibility(View.INVISIBLE);

        //初始化相机
        cameraManager =  C2CameraManager.shareManager();
    }

    protected void onDestroy() {
        super.onDestroy();
        // The camera is released here rather than in surfaceDestroyed, which only logs.
        cameraManager.releaseCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //开始预览
        cameraManager.startPreview(holder);
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Nothing is stopped when the surface goes; the release waits for onDestroy.
        C2Log.v("C2Camera","surface销毁");
    }

    /**
     * 处理点击事件
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //拍照事件
        if (v.getId()==cameraButton.getId()){
            // The shutter fires once per lift; down and move events are consumed with no action.
            if ( event.getAction()==MotionEvent.ACTION_UP){
                takePhoto();
            }
        }
        // Every other button also acts on finger lift. The ids are compared one by one, so only
        // the touched button's action runs.
        if(event.getAction()==MotionEvent.ACTION_UP) {
            if(v.getId()==flashlightButton.getId()){
                switchFlash();
            }
            if (v.getId()==backButton.getId()){
                goBack();
            }
            if (v.getId()==cancelButton.getId()){
                cancelConfirm();
            }
            // 进行前后摄像头切换
            if (v.getId()==exchangeCameraButton.getId()){
                switchCameras();
            }
            if (v.getId()==confirmButton.getId()){
                confirmCamera();
            }
        }
        // Returning true consumes every event, so the buttons get no normal click handling.
        return true;
    }

    /**
     *  拍照
     */
    private void takePhoto(){
        cameraManager.takePhoto(new C2CameraManager.C2CameraTakePhotoEventListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // This runs only on success. onError leaves the screen in preview mode.
                switchConfirmUI();
                swtichAnimation();
            }
            @Override
            public void onError() {
            }
        });
    }

    /**
     *  切换确认界面
     */
    private void switchConfirmUI(){
        // confirmStatus false means preview mode, and this branch hides the preview controls and
        // shows cancel and confirm. When it is true, the other branch reverses this.
        if (confirmStatus ==false ){
            cancelButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            flashlightButton.setVisibility(View.INVISIBLE);
            exchangeCameraButton.setVisibility(View.INVISIBLE);
            cameraButton.setVisibility(View.INVISIBLE);
            defaultCameraButton.setVisibility(View.INVISIBLE);
        }else {
            cancelButton.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
            flashlightButton.setVisibility(View.VISIBLE);
            exchangeCameraButton.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.VISIBLE);
            defaultCameraButton.setVisibility(View.VISIBLE);
        }
        // Flipped last so the next call takes the opposite branch. A successful takePhoto and
        // cancelConfirm take turns calling this.
        confirmStatus = !confirmStatus;
    }

    /**
     *  开启和关闭闪光灯
     */
    private void switchFlash(){
        if (flashStatus == false ){
            flashlightButton.setText("\ue3e7");
            cameraManager.openFlash();
        }else {
            flashlightButton.setText("\ue3e6");
            cameraManager.closeFlash();
        }
        // Flipped after the branch, so the glyph and the manager call always move together.
        flashStatus = !flashStatus;
    }

    /**
     *  切换摄像头
     */
    private void switchCameras(){
        if(this.cameraNum > 1){
            cameraManager.switchCameras();
            // cameraId is read after the switch: 0 greys the button and any other id makes it
            // white.
            if(cameraManager.cameraId == 0){
                exchangeCameraButton.setTextColor(Color.GRAY);
            }else{
                exchangeCameraButton.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     *  回退
     */
    private void goBack(){
        // The result codes are parsed from strings into ints. The data intent is null here and in
        // confirmCamera, so the caller sees only the code.
        this.setResult(Integer.valueOf("103102"),null);
        this.finish();
        // Called after finish so that the closing uses the modal animations instead of the default
        // ones.
        this.overridePendingTransition(R.anim.modalstay,R.anim.modalout);
    }

    /**
     *  取消继续拍照
     */
    private void cancelConfirm(){
        switchConfirmUI();
        // The controls are restored first and the preview resumed next, so the shutter and the
        // live image come back together.
        cameraManager.resumedPreview();
    }

    /**
     *  确认拍照，然后返回到当前页
     */
    private void confirmCamera(){
        // The activity finishes only from this listener, with one code when the save succeeds and
        // another on error. The saved File is not passed back.
        cameraManager.getPhotoFile(new C2CameraManager.C2CameraSaveFileEventListener() {
            @Override
            public void onComplete(File file) {
                setResult(Integer.valueOf("103201"),null);
                finish();
                overridePendingTransition(R.anim.modalstay,R.anim.modalout);
            }

            @Override
            public void onError() {
                setResult(Integer.valueOf("103103"),null);
                finish();
                overridePendingTransition(R.anim.modalstay,R.anim.modalout);
            }
        });
    }

    // 拍照成功的动画
    private void swtichAnimation(){
        // Both sets share this fade from 0 to 1 and run for 500 ms. Confirm slides in from 300 px
        // left of its place and cancel from 300 px right.
        AlphaAnimation cameraInAni = new AlphaAnimation(0,1);
        AnimationSet cameraInAnimations= new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(300,0,0,0);
        //设置动画时间为500ms
        cameraInAnimations.setDuration(500);
        cameraInAnimations.addAnimation(translateAnimation);
        cameraInAnimations.addAnimation(cameraInAni);

        AnimationSet cameraOutAnimations = new AnimationSet(true);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(-300,0,0,0);
        //设置动画时间为500ms
        cameraOutAnimations.setDuration(500);
        cameraOutAnimations.addAnimation(translateAnimation1);
        cameraOutAnimations.addAnimation(cameraInAni);

        confirmButton.startAnimation(cameraOutAnimations);
        cancelButton.startAnimation(cameraInAnimations);

    }


}
