package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.activity.webview.VideoCallActivity;
import com.cc.zxy.ui.utils.MeetingUtil;
import com.velvavo.eamp.ccppp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import engine.Engine;
import engine.Phone;

/**
 * The start's walk through the video meeting: a meeting page of the server, its "enter the meeting"
 * ending at the licence login the meeting server refuses, then behind that login the call the page
 * makes, its call screen, and a conference's call screen with its member list.
 */
final class MeetingTour {
    private MeetingTour() {
    }

    static void run(MainActivity main, Backend backend) throws Exception {
        MeetingUtil.init(true); // done by the splash at the start; again if an earlier run in this JVM ended it
        Phone.setUp();
        Intent open = new Intent(main, EampWebActivity.class).putExtra("title", "视频会议")
                .putExtra("url", backend.url() + "/files/meeting.html");
        EampWebActivity page = (EampWebActivity) Drive.open(open);
        Drive.idle(200);
        Screens.save("meeting-01-page", page);

        // the page's button: ecloud.and_oc_start_meeting with the meeting server of the page
        Object ecloud = bridge(page.getWindow().getDecorView());
        ecloud.getClass().getMethod("and_oc_start_meeting", String.class).invoke(ecloud, "{\"data\":{\"url\":"
                + "\"http://meeting.example\",\"port\":\"9090\",\"username\":\"1001\",\"password\":\"meet1001\",\"meetingNo\":\"8001\"}}");
        Drive.allowPermissions(page);
        Drive.until(() -> "会议登录失败".equals(ShadowToast.getTextOfLatestToast()));
        Screens.saveWithToast("meeting-02-licence-refused", page, ShadowToast.getTextOfLatestToast());

        // behind the licence login: the call the page makes once signed in; the page opens the call screen
        Engine.get().signedInBehindLicence("1001", "张三").terminal("1002", "李四").terminal("1003", "王五")
                .conference("8001", "1001", "1002", "1003");
        RuntimeEnvironment.setQualifiers("+land");
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // what was opened for results on the way here (the system's permission prompts)
        }
        com.talletia.ucsp.vtcoresdk.jni.CallAgentNative.createCall(1, "8001", "");
        Drive.until(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        VideoCallActivity call = (VideoCallActivity) Drive.open(shadowOf(page).getNextStartedActivityForResult().intent);
        Drive.idle(300);
        Phone.showSurfaces(call);
        Screens.save("meeting-03-call", call);
        Drive.tap(call.findViewById(R.id.video_info_display));
        Phone.cameraFrames(15);
        Drive.until(() -> !"0".equals(((android.widget.TextView) call.findViewById(R.id.conf_info_video_send_framerate)).getText().toString()));
        Screens.save("meeting-04-call-statistics", call);
        Drive.tap(call.findViewById(R.id.video_call_info_image_back));
        Drive.tap(call.findViewById(R.id.video_hangup));
        Drive.until(call::isFinishing);

        // a conference's call screen (isMultConf) and its member list
        com.talletia.ucsp.vtcoresdk.jni.CallAgentNative.createCall(1, "8001", "");
        Engine.get().settle();
        Activity conference = Drive.open(new Intent(page, VideoCallActivity.class).putExtra("isMultConf", true).putExtra("confNumber", "8001"));
        Drive.idle(300);
        Phone.showSurfaces(conference);
        Drive.tap(conference.findViewById(R.id.video_multconf));
        Phone.layOut(conference);
        Screens.save("meeting-05-members", conference);
        conference.onBackPressed();
        Drive.until(conference::isFinishing);
        RuntimeEnvironment.setQualifiers("+port");
    }

    /** The object the page's script calls as "ecloud". */
    private static Object bridge(View view) {
        if (view instanceof android.webkit.WebView) {
            return shadowOf((android.webkit.WebView) view).getJavascriptInterface("ecloud");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Object found = bridge(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
