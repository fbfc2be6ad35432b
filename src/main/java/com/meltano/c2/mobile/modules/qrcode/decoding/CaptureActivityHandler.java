/*
 * Handles messages on the looper of the thread that constructs it and drives scanning. It starts
 * the decode thread and the preview, asks the camera for a frame addressed to the decode thread,
 * and reacts to that thread's replies. A failed decode requests the next frame. A success stops
 * requesting and passes the result and thumbnail to the view. The state field keeps autofocus
 * looping only while previewing, and quitSynchronously ends the loop.
 */
package com.meltano.c2.mobile.modules.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meltano.c2.mobile.modules.qrcode.camera.CameraManager;
import com.meltano.c2.mobile.modules.qrcode.view.C2QRCodeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 扫码状态机：预览取帧 -> 解码线程识别 -> 失败则再取一帧，成功则交给 C2QRCodeView
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * Message codes shared with DecodeHandler: DECODE and QUIT go to the decode thread, while the
     * results come back here.
     */
    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int QUIT = 5;

    private final C2QRCodeView qrCodeView;
    private final DecodeThread decodeThread;
    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(C2QRCodeView qrCodeView, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.qrCodeView = qrCodeView;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // Starts in SUCCESS so that restartPreviewAndDecode passes its check and switches to
        // PREVIEW.
        state = State.SUCCESS;
        // 开始预览并识别
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // 预览中持续对焦
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // Leaving PREVIEW stops the autofocus loop, and no new frame is requested, so
                // scanning pauses after a hit.
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = bundle == null ? null : bundle.getParcelable(DecodeHandler.BARCODE_BITMAP);
                qrCodeView.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // 识别失败，再取一帧
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * 停止预览并等解码线程退出
     */
    public void quitSynchronously() {
        // Set first so that a pending AUTO_FOCUS message does not re-arm focus.
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            // Waits for the decode thread to finish after QUIT; an interrupt ends the wait early
            // and continues.
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }
        // Drops replies the decode thread posted before stopping, so none reach the view after
        // quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        // Acts only from SUCCESS, so a call while previewing or after quitting does nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
        }
    }
}
