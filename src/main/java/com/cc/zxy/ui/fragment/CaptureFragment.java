/*
 * Hosts the camera preview used for scanning. onCreate initialises the shared CameraManager.
 * onResume opens the camera at once if the preview surface already exists; otherwise it registers
 * for surface callbacks so that surfaceCreated opens it. Opening the camera also creates a single
 * CaptureActivityHandler, which the decode thread reaches through getHandler(). onPause quits that
 * handler and closes the camera. Results come in through handleDecode, which forwards them to the
 * host activity if it implements CodeUtils.AnalyzeCallback.
 */
package com.cc.zxy.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.cc.zxy.ui.entity.CaptureActivityHandler;
import com.velvavo.eamp.ccppp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.camera.CameraManager;
import com.uuzuche.lib_zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.ToastManager;

/**
 * 扫码界面：相机预览加取景框，识别结果交给所在 Activity(实现 CodeUtils.AnalyzeCallback)。
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback {

    private static final String TAG = "CaptureFragment";

    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private SurfaceHolder surfaceHolder;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed, so onResume knows whether it can open
     * the camera directly.
     */
    private boolean hasSurface;
    /**
     * This class never assigns a non-null value to either field, so the handler is always built
     * with null formats and a null character set.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the CameraManager.get() calls in initCamera and onPause.
        CameraManager.init(getActivity().getApplication());
        hasSurface = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app2_fragment_capture, container, false);
        viewfinderView = view.findViewById(R.id.viewfinder_view);
        SurfaceView surfaceView = view.findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // The camera opens later, in surfaceCreated, once the surface exists.
            surfaceHolder.addCallback(this);
        }
        decodeFormats = null;
        characterSet = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Quits decoding before the camera driver is closed. Clearing the field makes
            // getHandler() return null, so late decode results are dropped and the next resume
            // builds a fresh handler.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    /**
     * 解码线程识别出结果
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Also covers a detached fragment: getActivity() is then null and the instanceof check is
        // false.
        if (!(getActivity() instanceof CodeUtils.AnalyzeCallback)) {
            return;
        }
        CodeUtils.AnalyzeCallback callback = (CodeUtils.AnalyzeCallback) getActivity();
        // A result with empty text counts as a failure, the same as no result.
        if (result == null || TextUtils.isEmpty(result.getText())) {
            callback.onAnalyzeFailed();
        } else {
            callback.onAnalyzeSuccess(barcode, result.getText());
        }
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "打开相机失败 " + e.getMessage());
            ToastManager.getInstance(getActivity()).showToast("无法打开相机，请检查相机权限");
            return;
        }
        // The guard keeps a single handler if initCamera runs more than once before onPause.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet, viewfinderView);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag prevents opening the camera twice while the surface is already known to exist.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume registers the callback again and waits for a new surface.
        hasSurface = false;
    }

    /**
     * 解码线程把结果发到这里
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }
}
