/*
 * Owns the single camera used for scanning and the state around it. Callers must call init before
 * get, then openDriver and startPreview, and closeDriver last. Frame and focus requests do nothing
 * unless the camera is open and previewing. Results are not returned directly: frames and focus
 * outcomes are posted as messages to a caller's Handler. buildLuminanceSource turns a frame into
 * the centered square that ZXing decodes.
 */
package com.meltano.c2.mobile.modules.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的相机管理（单例）：打开/关闭相机、预览、按帧取图与自动对焦
 */
public final class CameraManager {

    // 对焦间隔
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private Camera camera;
    /**
     * Guards startPreview and stopPreview against repeated calls and gates frame and focus
     * requests; closeDriver resets it.
     */
    private boolean previewing;
    /**
     * Preview size is read once when the camera opens. Every frame message carries these values as
     * its width and height.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * 首次调用时创建单例
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager() {
    }

    /**
     * 打开相机并绑定预览界面
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null when there is no back-facing camera, hence the check.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("没有可用的摄像头");
            }
            camera.setPreviewDisplay(holder);
            // 竖屏显示
            camera.setDisplayOrientation(90);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot callback so no frame is delivered after the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取下一帧预览数据，以 message(arg1=宽, arg2=高, obj=数据) 发给 handler
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // One-shot: each call yields at most one frame, so the decoder must request again for
            // the next one.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(message, previewWidth, previewHeight, data).sendToTarget();
                }
            });
        }
    }

    /**
     * 自动对焦，完成后隔一段时间把 message 发给 handler
     */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // The reply is delayed, not the focus itself, so a receiver that
                        // re-requests focus on each reply repeats it at that pace. success travels
                        // boxed in obj.
                        handler.sendMessageDelayed(handler.obtainMessage(message, success), AUTO_FOCUS_INTERVAL_MS);
                    }
                });
            } catch (RuntimeException e) {
                // 不支持自动对焦的相机直接跳过
            }
        }
    }

    /**
     * 取预览帧中央的正方形区域（短边的 5/8）用于识别
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Integer math rounds down. For example, a 1280x720 frame gives side 450, left 415 and top
        // 135.
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, side, side, false);
    }
}
