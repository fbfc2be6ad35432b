/*
 * Handles messages on the looper of the thread that creates it. DECODE decodes one preview frame
 * and QUIT stops the looper. Each frame is cropped to CameraManager's central square, binarized
 * and passed to one reused MultiFormatReader. A success replies with the result and a thumbnail
 * bitmap. Any other outcome replies DECODE_FAILED, so the capture handler asks for another frame.
 */
package com.meltano.c2.mobile.modules.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltano.c2.mobile.modules.qrcode.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * 在解码线程上识别一帧预览数据，把结果发回 CaptureActivityHandler
 */
final class DecodeHandler extends Handler {

    /**
     * Bundle key for the thumbnail; CaptureActivityHandler reads the bitmap back with this same
     * constant.
     */
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final CaptureActivityHandler captureHandler;
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(CaptureActivityHandler captureHandler, Map<DecodeHintType, Object> hints) {
        this.captureHandler = captureHandler;
        multiFormatReader = new MultiFormatReader();
        // Hints are set once; decodeWithState reuses them for every frame instead of setting them
        // again.
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == CaptureActivityHandler.DECODE) {
            // arg1 and arg2 are the frame width and height that CameraManager packed into the
            // message.
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == CaptureActivityHandler.QUIT) {
            // Stops this thread's message loop; messages still queued are not handled.
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // 本帧未识别出
        } finally {
            // Runs whether or not decoding threw, clearing reader state before the next frame.
            multiFormatReader.reset();
        }

        if (rawResult != null) {
            Message message = Message.obtain(captureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            // The thumbnail pixel array uses a stride equal to its width, so each row follows the
            // previous one directly.
            int[] pixels = source.renderThumbnail();
            bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(captureHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
