/*
 * Builds a dedicated thread that owns its own Looper and a DecodeHandler. The constructor turns
 * the requested formats and character set into a hint map. run() then creates the handler on the
 * new thread and opens a latch, which getHandler() blocks on. Callers must start() the thread
 * before getHandler(), or getHandler() waits for good.
 */
package com.meltano.c2.mobile.modules.qrcode.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程，持有自己的 Looper 与 DecodeHandler
 */
final class DecodeThread extends Thread {

    private final CaptureActivityHandler captureHandler;
    private final Map<DecodeHintType, Object> hints;
    /**
     * Counted down once, in run(), after handler has been assigned.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivityHandler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.captureHandler = captureHandler;
        hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list falls back to the nine formats below.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // 默认识别二维码、DataMatrix 与常见一维码
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                    BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF));
        } else {
            // The caller's Vector itself goes into the map, not a copy.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        // With a null set, no CHARACTER_SET hint is added at all.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    Handler getHandler() {
        try {
            // Blocks until run() has built the handler. If the wait is interrupted, the method
            // returns whatever handler holds then, which can still be null.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // Gives this thread a Looper before the handler is built on it.
        Looper.prepare();
        handler = new DecodeHandler(captureHandler, hints);
        // Must come before loop(), because loop() does not return while the thread runs.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
