/*
 * Runs the scan loop's state machine on the thread that created this handler. It starts a decode
 * worker thread, asks the camera to deliver preview frames to that worker's handler, and reacts to
 * the worker's success or failure messages by handing the result to the fragment or requesting
 * another frame. The state field gates the loop: PREVIEW while frames are being decoded, SUCCESS
 * once a result arrives, DONE after quitSynchronously. Calling quitSynchronously stops the
 * preview, ends the worker and discards any decode replies still queued.
 */
package com.cc.zxy.ui.entity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cc.zxy.ui.fragment.CaptureFragment;
import com.velvavo.eamp.ccppp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.uuzuche.lib_zxing.camera.CameraManager;
import com.uuzuche.lib_zxing.view.ViewfinderResultPointCallback;
import com.uuzuche.lib_zxing.view.ViewfinderView;

import core.eamp.cc.base.utils.LogUtil;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    private final CaptureFragment fragment;
    private final DecodeThread decodeThread;
    /**
     * Only ever touched from this handler's thread; restartPreviewAndDecode acts only from
     * SUCCESS, and the autofocus loop continues only in PREVIEW.
     */
    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(CaptureFragment fragment, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet,ViewfinderView viewfinderView) {
        this.fragment = fragment;
        decodeThread = new DecodeThread(fragment, decodeFormats, characterSet,
                new ViewfinderResultPointCallback(viewfinderView));
        decodeThread.start();
        // Starting in SUCCESS is what lets the restartPreviewAndDecode call below go ahead; any
        // other start state would leave the first frame unrequested.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // When one auto focus pass finishes, start another.
            if (state == State.PREVIEW) {
                // After a success or quit the state is no longer PREVIEW, so the focus cycle ends
                // here instead of being re-armed.
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            LogUtil.d(TAG, "Got restart preview message");
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            LogUtil.d(TAG, "Got decode succeeded message");
            state = State.SUCCESS;
            Bundle bundle = message.getData();

            // The bitmap is optional: with no data bundle the fragment receives null alongside the
            // decoded result.
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");

            fragment.handleDecode((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            // We're decoding as fast as possible, so when one decode fails, start another.
            state = State.PREVIEW;
            // The next frame goes straight to the decode thread's handler, so decoding repeats
            // until one frame succeeds.
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        } else if (message.what == R.id.return_scan_result) {
            LogUtil.d(TAG, "Got return scan result message");
            // The intent carried in the message becomes the calling activity's result before that
            // activity is closed.
            fragment.getActivity().setResult(Activity.RESULT_OK, (Intent) message.obj);
            fragment.getActivity().finish();
        } else if (message.what == R.id.launch_product_query) {
            LogUtil.d(TAG, "Got product query message");
            String url = (String) message.obj;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            fragment.getActivity().startActivity(intent);

        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // The quit message must reach the worker before join, or join would wait on a thread whose
        // loop never ends; an interrupted join is ignored so shutdown still finishes.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * Guarded on SUCCESS so a restart message that arrives while already decoding or after DONE
     * does not issue duplicate frame and autofocus requests.
     */
    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            fragment.drawViewfinder();
        }
    }

}
