package shadows;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Android's queue of ordered broadcasts: one goes through its receivers after the other. Robolectric
 * starts each at once, so an ordered broadcast sent while another is still on its way to the same
 * receiver (two pushes in a row) gives that receiver two pending results at once and fails. Here an
 * ordered broadcast waits until the one before it has passed every receiver.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowOrderedBroadcasts extends ShadowContextImpl {
    private static final Deque<Runnable> waiting = new ArrayDeque<>();
    private static Object process;
    private static boolean busy;

    @Override
    @Implementation
    protected void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        Runnable send = () -> super.sendOrderedBroadcast(intent, receiverPermission, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent passed) {
                next();
            }
        }, null, 0, null, null);
        synchronized (waiting) {
            if (process != RuntimeEnvironment.getApplication()) { // a new test's process: nothing of an earlier one waits
                process = RuntimeEnvironment.getApplication();
                waiting.clear();
                busy = false;
            }
            if (busy) {
                waiting.add(send);
                return;
            }
            busy = true;
        }
        send.run();
    }

    private static void next() {
        Runnable send;
        synchronized (waiting) {
            send = waiting.poll();
            busy = send != null;
        }
        if (send != null) {
            send.run();
        }
    }
}
