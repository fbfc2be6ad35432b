/*
 * Stand-in for lib_zxing's CameraManager (com.uuzuche.lib_zxing), which no reachable registry
 * serves: drives the device camera (android.hardware.Camera) for a scanner screen. It opens the
 * camera on a SurfaceHolder, starts and stops the preview, hands one preview frame at a time to a
 * Handler (message what = the given id, arg1 = width, arg2 = height, obj = the NV21 bytes), runs
 * auto focus rounds, gives the square scan frame shown on screen (getFramingRect) and places a
 * point of a preview frame on the screen (mapToScreen).
 */
package com.uuzuche.lib_zxing.camera;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;

import java.io.IOException;
import java.util.List;

public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();
    /** 对焦一轮结束后等多久再报告 (ms) */
    private static final long AUTO_FOCUS_INTERVAL = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private int displayOrientation;
    private int previewWidth;
    private int previewHeight;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context;
    }

    /** 在用 get() 之前调用一次 */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** 打开后置摄像头，预览画到 holder 上 */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera opened;
        try {
            opened = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("camera unavailable", e);
        }
        if (opened == null) {
            throw new IOException("no back camera");
        }
        camera = opened;
        try {
            camera.setPreviewDisplay(holder);
            configure();
        } catch (IOException | RuntimeException e) {
            camera.release();
            camera = null;
            throw new IOException("camera setup failed", e);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            if (previewing) {
                stopPreview();
            }
            camera.release();
            camera = null;
        }
        framingRect = null;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** 下一帧预览送到 handler：what = message，arg1/arg2 = 宽/高，obj = 数据 */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                if (handler != null && size != null) {
                    handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                }
            }
        });
    }

    /** 对焦一次，结束后 (稍等片刻) 给 handler 发 message，obj 为是否对上 */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    if (handler != null) {
                        handler.sendMessageDelayed(handler.obtainMessage(message, success), AUTO_FOCUS_INTERVAL);
                    }
                }
            });
        } catch (RuntimeException e) {
            // 有的摄像头不支持自动对焦
            Log.w(TAG, "autoFocus", e);
        }
    }

    /** 屏幕中间的正方形扫描框 (屏幕坐标)，边长为屏幕短边的 5/8 */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            int side = Math.min(width, height) * 5 / 8;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * 预览帧里的一点 (如解码器报告的定位点) 在屏幕上的位置；没有打开相机时为 null。
     * 预览按 displayOrientation 旋转后铺满屏幕。
     */
    public PointF mapToScreen(ResultPoint point) {
        if (camera == null || previewWidth <= 0 || previewHeight <= 0) {
            return null;
        }
        float sx = point.getX() / previewWidth;
        float sy = point.getY() / previewHeight;
        float u;
        float v;
        switch (displayOrientation) {
            case 90:
                u = 1 - sy;
                v = sx;
                break;
            case 180:
                u = 1 - sx;
                v = 1 - sy;
                break;
            case 270:
                u = sy;
                v = 1 - sx;
                break;
            default:
                u = sx;
                v = sy;
                break;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new PointF(u * metrics.widthPixels, v * metrics.heightPixels);
    }

    /** 预览尺寸取最接近屏幕像素数的一种，预览方向跟屏幕一致 */
    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        long screenPixels = (long) metrics.widthPixels * metrics.heightPixels;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = sizes.get(0);
            for (Camera.Size size : sizes) {
                long diff = Math.abs((long) size.width * size.height - screenPixels);
                long bestDiff = Math.abs((long) best.width * best.height - screenPixels);
                if (diff < bestDiff) {
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
        }
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "setParameters", e);
        }
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        if (previewSize != null) {
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int degrees = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        displayOrientation = (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);
    }
}
