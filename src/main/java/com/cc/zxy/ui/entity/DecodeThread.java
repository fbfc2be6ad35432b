/*
 * Runs barcode decoding on its own thread, away from the UI thread. The constructor builds a ZXing
 * hint table. run() prepares a Looper, creates a DecodeHandler on this thread, then releases a
 * latch so getHandler(), called from another thread, can hand that handler out. Each decode
 * message carries one preview frame. The handler decodes the frame with a MultiFormatReader, then
 * posts either a success message (with the result and a grey thumbnail) or a failure message to
 * the fragment's handler, if the fragment still has one. A quit message stops the loop, which ends
 * the thread.
 */
package com.cc.zxy.ui.entity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cc.zxy.ui.fragment.CaptureFragment;
import com.velvavo.eamp.ccppp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：收到 R.id.decode(arg1 宽、arg2 高、obj 为预览帧 YUV 数据)就用 ZXing 解码，
 * 把 decode_succeeded(附 barcode_bitmap)或 decode_failed 发回 CaptureFragment 的 Handler；
 * 收到 R.id.quit 退出。
 */
final class DecodeThread extends Thread {

    private final CaptureFragment fragment;
    private final Hashtable<DecodeHintType, Object> hints;
    /**
     * Counted down once in run(), after the handler field is set, so a caller returning from
     * await() sees the assigned handler.
     */
    private final CountDownLatch handlerInitLatch;
    private Handler handler;

    DecodeThread(CaptureFragment fragment, Vector<BarcodeFormat> decodeFormats,
                 String characterSet, ResultPointCallback resultPointCallback) {
        this.fragment = fragment;
        handlerInitLatch = new CountDownLatch(1);
        // Capacity 3 fits the three hints that can be added: formats, character set and result
        // point callback.
        hints = new Hashtable<>(3);
        // 未指定格式时识别二维码、条形码和 DataMatrix
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
            decodeFormats.add(BarcodeFormat.DATA_MATRIX);
            decodeFormats.add(BarcodeFormat.EAN_13);
            decodeFormats.add(BarcodeFormat.EAN_8);
            decodeFormats.add(BarcodeFormat.UPC_A);
            decodeFormats.add(BarcodeFormat.UPC_E);
            decodeFormats.add(BarcodeFormat.CODE_39);
            decodeFormats.add(BarcodeFormat.CODE_128);
        }
        // Formats are always set, either the caller's non-empty list or the default list built
        // above.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        if (resultPointCallback != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        }
    }

    /**
     * 等到线程里的 Handler 建好再返回
     */
    Handler getHandler() {
        try {
            // start() must have been called first; otherwise this waits until the thread is
            // interrupted.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // 被打断时照常返回
        }
        // After an interruption this can return null if run() has not yet created the handler.
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Created after Looper.prepare() so the handler binds to this thread's Looper and its
        // messages run here.
        handler = new DecodeHandler(fragment, hints);
        handlerInitLatch.countDown();
        // Blocks, dispatching messages on this thread, until quit is received.
        Looper.loop();
    }

    private static final class DecodeHandler extends Handler {

        private final CaptureFragment fragment;
        private final MultiFormatReader multiFormatReader;

        DecodeHandler(CaptureFragment fragment, Hashtable<DecodeHintType, Object> hints) {
            this.fragment = fragment;
            multiFormatReader = new MultiFormatReader();
            multiFormatReader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            // arg1 is the frame width, arg2 the height and obj the YUV bytes.
            if (message.what == R.id.decode) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == R.id.quit) {
                Looper.myLooper().quit();
            }
        }

        private void decode(byte[] data, int width, int height) {
            Result rawResult = null;
            PlanarYUVLuminanceSource source = null;
            // The luminance plane alone needs width*height bytes; a 640x480 frame needs at least
            // 307200. Frames failing this check are never decoded and are reported as failures.
            if (data != null && width > 0 && height > 0 && data.length >= width * height) {
                // Uses the whole frame (left 0, top 0, full width and height) without a horizontal
                // flip.
                source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    rawResult = multiFormatReader.decodeWithState(bitmap);
                } catch (ReaderException re) {
                    // 这一帧没有识别出来
                } finally {
                    // reset() runs whether decoding succeeded or threw, so no reader state carries
                    // over to the next frame.
                    multiFormatReader.reset();
                }
            }
            // onPause sets the fragment's handler to null. A frame finishing after that is dropped
            // here without any message.
            Handler target = fragment.getHandler();
            if (target == null) {
                return;
            }
            if (rawResult != null) {
                Message message = Message.obtain(target, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                // source is non-null here, because rawResult can only be set after source was
                // built.
                bundle.putParcelable("barcode_bitmap", toBitmap(source));
                message.setData(bundle);
                message.sendToTarget();
            } else {
                Message.obtain(target, R.id.decode_failed).sendToTarget();
            }
        }

        /**
         * 预览帧的灰度缩略图
         */
        private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
            // The thumbnail pixels are ARGB ints, one per pixel, so the row stride passed below
            // equals the thumbnail width.
            int[] pixels = source.renderThumbnail();
            int width = source.getThumbnailWidth();
            int height = source.getThumbnailHeight();
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        }
    }
}
