/*
 * Drives a web page's video-meeting bridge under Robolectric against the test backend. meetingPage
 * resets the engine process, runs the meeting start-up, signs in and opens EampWebActivity on the
 * backend's meeting page. ecloud then finds the page's WebView, takes its "ecloud" JavaScript
 * interface and calls a named method on it with a JSON string, as the page's script would. One
 * test starts a meeting and expects the licence login to be refused, with no call placed and no
 * new screen; the other answers two incoming calls through the dialog, rejecting the first and
 * accepting the second.
 */
package com.cc.zxy.ui.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.cc.zxy.ui.utils.MeetingUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import engine.Engine;
import engine.LicenceServer;
import engine.Phone;
import launcher.Drive;
import testing.WithBackend;

/** Video meetings from a web page: the page's start (refused at the licence login) and incoming calls. */
public class MeetingPageTest extends WithBackend {

    @Test
    public void startingAMeetingFromThePageEndsAtTheRefusedLicenceLogin() throws Exception {
        EampWebActivity page = meetingPage();
        ecloud(page, "and_oc_start_meeting", "{\"data\":{\"url\":\"http://meeting.example\",\"port\":\"9090\","
                + "\"username\":\"1001\",\"password\":\"meet1001\",\"meetingNo\":\"8001\"}}");
        Drive.allowPermissions(page);

        assertTrue(Drive.until(() -> "会议登录失败".equals(ShadowToast.getTextOfLatestToast())));
        // Only the first request sent to the licence server is examined.
        Map<String, String> asked = LicenceServer.requests().get(0);
        assertEquals("meeting.example:9090", asked.get("server"));
        assertEquals("1001", asked.get("user"));
        // An empty engine history and no started activity show that the refusal stopped the flow
        // before any call was placed or any meeting screen was opened.
        assertTrue(Engine.get().history().isEmpty());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void anIncomingCallIsRejectedOrAnsweredIntoTheCallScreen() throws Exception {
        EampWebActivity page = meetingPage();
        Engine.get().signedInBehindLicence("1001", "张三").terminal("1002", "李四");

        Engine.get().callFrom("1002");
        // The first call is rejected with the dialog's negative button, and nothing may be started
        // afterwards.
        answer(page, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Drive.until(() -> Engine.get().history().contains("rejected 1002")));
        assertNull(shadowOf(page).getNextStartedActivity());

        Engine.get().callFrom("1002");
        answer(page, AlertDialog.BUTTON_POSITIVE);
        // Accepting starts the call screen for a result. The wait uses peek, which leaves the
        // entry queued so that the get on the next line can still take it.
        assertTrue(Drive.until(() -> shadowOf(page).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult call = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(VideoCallActivity.class.getName(), call.intent.getComponent().getClassName());
        assertEquals("1002", call.intent.getStringExtra("confNumber"));
        // The default of true means this passes only if the extra is present and set to false,
        // marking a one-to-one call rather than a conference.
        assertFalse(call.intent.getBooleanExtra("isMultConf", true));
        // The history keeps both calls in the order they happened: the rejection, then the
        // connection.
        assertEquals(Arrays.asList("rejected 1002", "connected 1002"), Engine.get().history());
    }

    /** The signed-in user on a page of the server; the engine was started by the splash at the program's start. */
    private EampWebActivity meetingPage() throws Exception {
        Engine.newProcess();
        MeetingUtil.init(true); // the program's start: the splash's static start-up
        assertTrue(MeetingUtil.isInit());
        Phone.setUp();
        signIn("13800000001", "Zxy@2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EampWebActivity.class)
                .putExtra("url", backend.url() + "/files/meeting.html");
        EampWebActivity page = Robolectric.buildActivity(EampWebActivity.class, intent).setup().get();
        // Each getNextStartedActivityForResult call removes one queued entry, so this empty loop
        // drains whatever the sign-in started. Later assertions then see only activities the page
        // itself starts.
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // what the sign-in opened on its way here
        }
        return page;
    }

    private static void answer(EampWebActivity page, int button) {
        // Waits until the latest dialog is an AlertDialog that is showing, because the incoming
        // call arrives from the engine and its dialog may not be up yet.
        assertTrue(Drive.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        Drive.idle(50);
    }

    /** The page calls a method of the app's "ecloud" bridge, as its script does. */
    static void ecloud(EampWebActivity page, String method, String json) throws Exception {
        Object bridge = bridge(page.getWindow().getDecorView());
        // getMethod finds only public methods that take one String. A missing method throws
        // NoSuchMethodException, and a null bridge (no WebView with the interface) fails with
        // NullPointerException at getClass.
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
        Drive.idle(50);
    }

    private static Object bridge(View view) {
        // This is a depth-first search of the view tree; the first WebView that has an "ecloud"
        // interface wins.
        if (view instanceof android.webkit.WebView) {
            return shadowOf((android.webkit.WebView) view).getJavascriptInterface("ecloud");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Object found = bridge(((ViewGroup) view).getChildAt(i));
                // A WebView without the interface yields null, so the search moves on to the next
                // sibling.
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
