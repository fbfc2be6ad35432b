/*
 * Plain stand-in for CameraKit 0.9's CameraView (com.flurgle.camerakit), which no reachable registry
 * serves. A camera is a device this stand-in does not drive: the view stays black, start/stop and
 * the settings only change its state, and a recording produces no video, so
 * CameraListener.onVideoTaken is never called.
 */
package com.flurgle.camerakit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {

    private CameraListener cameraListener;
    private boolean started;
    private boolean recording;
    private boolean facingFront;
    /** 0 关，1 开，2 自动 */
    private int flash;
    private int focus;
    private int zoom;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        recording = false;
        started = false;
    }

    /** 前后摄像头切换 */
    public void toggleFacing() {
        facingFront = !facingFront;
    }

    /** 闪光灯 关 -> 开 -> 自动 -> 关 */
    public void toggleFlash() {
        flash = (flash + 1) % 3;
    }

    public void startRecordingVideo() {
        recording = started;
    }

    /** 没有摄像头就没有录到的视频，监听器不会被调用 */
    public void stopRecordingVideo() {
        recording = false;
    }
}
