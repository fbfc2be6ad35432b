/*
 * The constructor posts one delayed call on the main thread that closes the given scanner view
 * once the delay has passed.
 */
package com.meltano.c2.mobile.modules.qrcode.decoding;

import android.os.Handler;
import android.os.Looper;

import com.meltano.c2.mobile.modules.qrcode.view.C2QRCodeView;

/**
 * 扫码界面闲置 5 分钟后关闭相机，省电
 */
public final class InactivityTimer {

    /**
     * 5 × 60 × 1000 = 300000 ms, kept as a long.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    public InactivityTimer(final C2QRCodeView qrCodeView) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                qrCodeView.close();
            }
        }, INACTIVITY_DELAY_MS);
    }
}
