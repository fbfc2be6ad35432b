/*
 * Shows short toasts one at a time from any thread. Calls made off the main thread are posted to a
 * Handler on the main looper, and each new toast cancels the one before it. One instance is kept
 * and is rebuilt when a caller's application context differs from the stored one.
 */
package core.eamp.cc.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示：同一时间只显示一条，可在任意线程调用。
 */
public class ToastManager {
    private static ToastManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;

    private ToastManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ToastManager(context);
        }
        return instance;
    }

    public void showToast(int resId) {
        showToast(context.getString(resId));
    }

    public void showToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    /**
     * This runs only on the main thread, either directly or through the handler, so the toast
     * field is never touched concurrently.
     */
    private void show(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
