/*
 * Drives the floating assistant ball on the main screen with raw touch events. A down and up at
 * one point starts a web screen for the assistant. A down, move and up shifts the ball's left
 * margin by the x distance and saves the new x under drag. A down held for 1.6 s then up opens a
 * listening panel. The speech test first registers a recognition service with the package manager
 * so a recognizer can be created, then feeds results through the shadow recognizer and taps send.
 */
package com.cc.zxy.ui.views.dragview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.utils.SPUtils;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import launcher.Drive;
import testing.WithBackend;

/** The assistant ball (云宝) over the main screen: a tap opens the assistant, a drag moves it, a long press takes a spoken query. */
public class DragImageViewTest extends WithBackend {

    @Test
    public void aTapOpensTheAssistantAndADragMovesTheBall() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        // The ball is the DragImageView's first child; the second is the listening panel.
        View ball = ((DragImageView) main.findViewById(R.id.drag)).getChildAt(0);
        touch(ball, MotionEvent.ACTION_DOWN, 600, 1000);
        touch(ball, MotionEvent.ACTION_UP, 600, 1000);
        Intent assistant = shadowOf(main).getNextStartedActivity();
        assertEquals("云宝小秘书", assistant.getStringExtra("title"));
        assertEquals("https://assistant.example/visitor/chat.html?centerId=CENTER_ID&userId=u10001", assistant.getStringExtra("url"));

        // The margin is read first so the drag is checked as a difference.
        int left = ((FrameLayout.LayoutParams) ball.getLayoutParams()).leftMargin;
        touch(ball, MotionEvent.ACTION_DOWN, 600, 1000);
        touch(ball, MotionEvent.ACTION_MOVE, 400, 700);
        touch(ball, MotionEvent.ACTION_UP, 400, 700);
        // Moving x from 600 to 400 shifts leftMargin by -200; the y change isn't checked.
        assertEquals(left - 200, ((FrameLayout.LayoutParams) ball.getLayoutParams()).leftMargin);
        assertEquals(left - 200, (float) SPUtils.get(main, "drag", "x", 0f), 1f);
        // A drag must not also count as a tap, so no screen was started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aSpokenQueryOpensTheAppItAsksForOrElseTheAssistant() throws Exception {
        MainActivity main = signIn("13800000601", "Chenhong@2024"); // no unread chat: the ball listens (with one it shows the chat)
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        // Without a service answering RecognitionService's intent, the long press would have no
        // recognizer to listen with.
        shadowOf(main.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(main.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        DragImageView drag = main.findViewById(R.id.drag);
        TextView heard = drag.findViewById(R.id.tv_text);

        say(drag, "我想看看提案");
        assertEquals("我想看看提案", heard.getText().toString());
        // Send matches the words to an app, so that app's screen opens with its title and the
        // panel hides.
        Drive.tap(drag.findViewById(creator.eamp.cc.im.R.id.tv_send));
        assertTrue(Drive.until(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals("提案", app.getStringExtra("title"));
        assertEquals(View.GONE, drag.getChildAt(1).getVisibility()); // the listening panel

        say(drag, "今天天气怎么样");
        Drive.tap(drag.findViewById(creator.eamp.cc.im.R.id.tv_send));
        assertTrue(Drive.until(() -> shadowOf(main).peekNextStartedActivity() != null));
        // Words matching no app go to the assistant as a URL-encoded keyword parameter, and this
        // url has no userId, unlike the tap's.
        assertEquals("https://assistant.example/visitor/chat.html?centerId=CENTER_ID&keyword=%E4%BB%8A%E5%A4%A9%E5%A4%A9%E6%B0%94%E6%80%8E%E4%B9%88%E6%A0%B7",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    /** A long press on the ball, then the speech service hears the words. */
    private static void say(DragImageView drag, String words) {
        View ball = drag.getChildAt(0);
        touch(ball, MotionEvent.ACTION_DOWN, 600, 1000);
        // Holding 1600 ms before lifting makes it a long press.
        Drive.idle(1600);
        touch(ball, MotionEvent.ACTION_UP, 600, 1000);
        assertEquals(View.VISIBLE, drag.getChildAt(1).getVisibility());
        assertEquals("正在聆听，请讲话", ((TextView) drag.findViewById(R.id.tv_text)).getText().toString());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Events come from a pool, so each is recycled after dispatch; the 20 ms idle lets posted
        // handlers run.
        event.recycle();
        Drive.idle(20);
    }
}
