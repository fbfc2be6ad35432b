/*
 * Covers the push connection end to end. Sign-in must register the device on the backend and
 * subscribe to two broker topics: the user id, and the user id with "_app". A password reset on
 * another phone must force this one out and drop its broker client. Each system or message payload
 * published on those topics must become a new-message broadcast with the right refresh flag and
 * badge change. The helpers build payloads, find the broadcast a payload produced, and script the
 * reset flow through the backend.
 */
package com.cc.zxy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cc.zxy.ui.activity.login.LoginActivity;
import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.activity.setting.ForceLoginOutActivity;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.net.http.Base64;
import core.eamp.cc.net.http.DES;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import launcher.Drive;
import launcher.Peer;
import testing.WithIm;

/** The push connection: the device registered, the broker's two topics, and what each system push does. */
public class PushConnectionTest extends WithIm {

    @Test
    public void signingInRegistersTheDeviceAndListensOnBothTopics() throws Exception {
        signInWithPush();
        Map<String, Object> device = row("devices", "userId", "u10001");
        assertNotNull(device);
        assertEquals("android", device.get("platType"));
        // With no Huawei token, the device registers on the xiaomi channel.
        assertEquals("xiaomi", device.get("channelType")); // no Huawei token on this phone

        Map<String, Object> group = new HashMap<>();
        group.put("type", "p2g");
        group.put("name", "调研小组");
        group.put("members", Arrays.asList("u10001", "u10003"));
        Map<?, ?> created = (Map<?, ?>) Peer.signIn(backend, "13800000002", "Lisi#2024").api("POST", "/im/v1/sessions", group);
        String id = String.valueOf(created.get("id"));
        // A group created by the peer that includes this user arrives on the plain user-id topic,
        // which makes the app fetch the session list again, so the new session appears locally.
        assertTrue(Drive.until(() -> SessionDaoHelper.querySessionById(id) != null)); // <userId>: the list is fetched again
        Peer.signIn(backend, "13800000002", "Lisi#2024").say(id, "明天九点出发");
        // The peer's message travels on the "_app" topic and raises the new session's badge from 0
        // to 1.
        assertTrue(Drive.until(() -> SessionDaoHelper.querySessionById(id).getBadgeNumber() == 1)); // <userId>_app
    }

    @Test
    public void readingAChatOnAnotherDeviceClearsItsBadgeHere() throws Exception {
        MainActivity main = signInWithPush();
        Drive.tap(main, "消息");
        RecyclerView list = main.findViewById(R.id.main_list);
        assertTrue(Drive.until(() -> rowOf(list, "李四") != null));
        assertTrue(rowOf(list, "李四").findViewById(creator.eamp.cc.im.R.id.im_session_badge).isShown());

        // Marking m-7 read as the same account from elsewhere must push a read notice here, which
        // zeroes the local badge and then hides the row's badge view.
        Peer.signIn(backend, "13800000001", "Zxy@2024").api("PUT", "/im/v1/sessions/s-lisi/messages/m-7/read", new HashMap<>());
        assertTrue(Drive.until(() -> SessionDaoHelper.querySessionById("s-lisi").getBadgeNumber() == 0));
        assertTrue(Drive.until(() -> !rowOf(list, "李四").findViewById(creator.eamp.cc.im.R.id.im_session_badge).isShown()));
    }

    @Test
    public void aPasswordResetElsewhereSignsThisPhoneOut() throws Exception {
        signInWithPush();
        // The activity that finished sign-in is destroyed first, so the forced sign-out starts
        // from only the main screen.
        loginScreenGone();
        resetPasswordFromAnotherPhone("13800000001", "Zxy#2025");

        Intent shown = waitForStartedActivity(ForceLoginOutActivity.class);
        Activity notice = Drive.open(shown);
        assertEquals("您的密码已重置，请使用新密码重新登录", ((TextView) notice.findViewById(R.id.textview_app_version_check)).getText().toString());
        // Sign-in state is already cleared before the notice is acted on.
        assertFalse(DE.isLogin());
        Drive.runStartedServices(); // its END
        // Once that service command runs, the broker must hold no client whose id begins with the
        // user id.
        assertTrue(Drive.until(() -> backend.broker.clients().stream().noneMatch(c -> c.startsWith("u10001"))));

        Drive.tap(notice, "重新登录");
        // Tapping the button must open the login screen and finish the notice.
        assertEquals(LoginActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void eachPushIsDecodedIntoTheChangeItAsksFor() throws Exception {
        signInWithPush();
        // Each row publishes one payload and checks the isNeedRefresh flag on the broadcast it
        // produces. Removing this user from a group refreshes, removing another member does not,
        // and an add list containing this user does. A message for s-lisi raises its badge from 2
        // to 3 without a refresh, and msgRead then sets it to 0. A read or message for an unknown
        // session, or an unknown operation, asks for the list again.
        String[][] cases = {
                // topic suffix, payload, whether the session list must be fetched again[, the badge of s-lisi then]
                {"", sys("keckMember", ",\"sessionId\":\"s-group\",\"userIds\":[\"u10001\"]"), "true"},
                {"", sys("keckMember", ",\"sessionId\":\"s-group\",\"userIds\":[\"u10003\"]"), "false"},
                {"", sys("addMember", ",\"sessionId\":\"s-group\",\"userIds\":[\"u10003\",\"u10001\"]"), "true"},
                {"", sys("createSession", ",\"sessionId\":\"s-new\""), "true"},
                {"", sys("updateSession", ",\"sessionId\":\"s-group\""), "true"},
                {"", sys("eamp_logout_force", ""), "false"},
                {"", sys("anythingNew", ""), "true"},
                {"_app", msg("m-x1", "s-lisi"), "false", "3"},
                {"", sys("msgRead", ",\"sessionId\":\"s-lisi\""), "false", "0"},
                {"", sys("msgRead", ",\"sessionId\":\"s-unknown\""), "true"},
                {"_app", msg("m-x2", "s-unknown"), "true"},
        };
        for (String[] c : cases) {
            backend.quiet(); // the list fetched again for the case before is in
            // Clearing the recorded broadcasts ensures the lookup sees only what this case
            // produces.
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            // The topic is the user id plus the row's suffix, so "_app" rows go to the message
            // topic.
            backend.broker.publish("u10001" + c[0], c[1]);
            // The payload serves as the assertion message and as the lookup key, since the
            // broadcast carries it in its data extra.
            assertTrue(c[1], Drive.until(() -> newMessageBroadcast(c[1]) != null));
            assertEquals(c[1], Boolean.valueOf(c[2]), newMessageBroadcast(c[1]).getBooleanExtra("isNeedRefresh", false));
            if (c.length > 3) {
                assertEquals(c[1], Integer.parseInt(c[3]), SessionDaoHelper.querySessionById("s-lisi").getBadgeNumber());
            }
        }
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null); // eamp_logout_force opens nothing

        // msgFallback is checked separately because it produces a fallback broadcast carrying the
        // recalled message id, not a new-message broadcast.
        backend.broker.publish("u10001", sys("msgFallback", ",\"sessionId\":\"s-lisi\",\"msgId\":\"m-7\""));
        assertTrue(Drive.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Constant.BROADCAST_MSG_FALLBACK.equals(i.getAction()) && "m-7".equals(i.getStringExtra("msgId")))));
    }

    /**
     * Builds a system push; more must be empty or begin with a comma, because it is placed
     * directly after the operation field. For example, sys("msgRead", ",\"sessionId\":\"s-lisi\"")
     * yields {"pushType":"sys","pushContent":{"operation":"msgRead","sessionId":"s-lisi"}}.
     */
    private static String sys(String operation, String more) {
        return "{\"pushType\":\"sys\",\"pushContent\":{\"operation\":\"" + operation + "\"" + more + "}}";
    }

    private static String msg(String id, String sessionId) {
        // Both timestamps use the same moment, so a message built here is ordered as the newest in
        // its session.
        long now = System.currentTimeMillis();
        return "{\"pushType\":\"msg\",\"pushContent\":{\"id\":\"" + id + "\",\"type\":\"text\",\"senderId\":\"u10002\",\"receiverId\":\"u10001\","
                + "\"sessionId\":\"" + sessionId + "\",\"state\":\"1\",\"timeInteval\":" + now + ",\"createTime\":" + now + ",\"content\":{\"text\":\"收到\"}}}";
    }

    /**
     * Returns the first recorded new-message broadcast whose data extra equals the payload, or
     * null, which lets Drive.until keep polling.
     */
    private static Intent newMessageBroadcast(String data) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if (Constant.BROADCAST_NEW_MSG_COME.equals(intent.getAction()) && data.equals(intent.getStringExtra("data"))) {
                return intent;
            }
        }
        return null;
    }

    /** Android destroys the login screen the sign-in finished. */
    private static void loginScreenGone() {
        // Iterates over a copy because destroying an activity removes it from activityList, as the
        // application test shows; it also skips screens belonging to an earlier test's
        // application.
        for (Activity screen : new java.util.ArrayList<>(com.cc.zxy.application.EAMPApplication.activityList)) {
            if (screen instanceof LoginActivity && screen.getApplication() == RuntimeEnvironment.getApplication()) {
                ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
            }
        }
    }

    /** The person, on another phone's login screen, has a code texted and resets the password with it. */
    private static void resetPasswordFromAnotherPhone(String phone, String password) {
        // The phone number is DES-encrypted with the key from VerificateUtil.getRemak3, then
        // Base64-encoded and placed in the path of the code request.
        String encoded = Base64.encode(DES.encryptDES(phone, VerificateUtil.getRemak3()).getBytes(StandardCharsets.UTF_8));
        Peer.anonymous(backend, "POST", "/app/v1/common/smsvcode/" + encoded + "/type/modifyPwd", null);
        Map<String, Object> reset = new HashMap<>();
        reset.put("phone", phone);
        // The backend keeps the last code it texted to each phone, which stands in for reading the
        // message.
        reset.put("vcode", backend.lastSmsCode(phone));
        reset.put("newPwd", password);
        Peer.anonymous(backend, "POST", "/app/v1/pwd/resetPwd", reset);
    }

    /**
     * Peeks until the next started activity is of the given class, then takes it so it is
     * consumed; fails the test if it never appears.
     */
    private static Intent waitForStartedActivity(Class<?> type) {
        assertTrue(Drive.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && type.getName().equals(next.getComponent().getClassName());
        }));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
