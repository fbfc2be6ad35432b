/*
 * Signs in, opens chats, and leaves and returns to the app, then checks what the fake backend
 * received. A chat opening yields a duty run and its points. A return yields an awakening row and
 * an in-app broadcast. Usage-log records appear once a second has passed. The daily send counter
 * sits in the sendStatus preferences, keyed by the current date string, and the tests both seed
 * and read it. Requests go out asynchronously, so results are awaited with Drive.until or
 * Drive.idle.
 */
package com.cc.zxy.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.ui.activity.im.MyMessageDetailsActivity;
import com.cc.zxy.ui.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Map;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.utils.DateUtil;
import launcher.Drive;
import testing.WithIm;

/** What the app counts: the duties a chat earns points for, and the usage log of each time the app comes back. */
public class ApplicationTimeUtilTest extends WithIm {

    @Test
    public void openingAChatDoesTheDayOfChattingDuty() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        // The duty is posted asynchronously, so poll until its row exists before reading it.
        assertTrue(Drive.until(() -> row("dutyRuns", "dutyId", "im_exchange") != null));
        assertEquals("u10001", row("dutyRuns", "dutyId", "im_exchange").get("userId"));
        assertEquals(128L, row("yundou", "userId", "u10001").get("val")); // 120 + the day's sign-in and check-in + 1
        // Integer.valueOf(1).equals tolerates the null read before today's key is written, where
        // unboxing would throw.
        assertTrue(Drive.until(() -> Integer.valueOf(1).equals(sent(chat).getAll().get(DateUtil.getCurrentDate()))));
    }

    @Test
    public void aDutyIsSentAtMostTenTimesADayAndEarlierDaysAreForgotten() throws Exception {
        MainActivity main = signInWithPush();
        Context app = RuntimeEnvironment.getApplication();
        // A past day already at the limit of 10 must not block today's send, and writing today's
        // count removes that old key.
        sent(app).edit().putInt("2020-01-01", 10).commit();
        MyMessageDetailsActivity chat = openChat(main, "李四");
        assertTrue(Drive.until(() -> backend.table("dutyRuns").size() == 1));
        assertTrue(Drive.until(() -> Integer.valueOf(1).equals(sent(app).getAll().get(DateUtil.getCurrentDate()))));
        assertFalse(sent(app).contains("2020-01-01"));

        backTo(main);
        // Today at 10 is the cap, so this second chat opening must send no duty.
        sent(app).edit().putInt(DateUtil.getCurrentDate(), 10).commit();
        openChat(main, "李四");
        backend.quiet();
        // Still only the single run from the first opening.
        assertEquals(1, backend.table("dutyRuns").size());
        assertNotNull(chat);
    }

    @Test
    public void comingBackToTheAppTellsTheServerAndSendsTheUsageLog() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        // Home then comeBack is a leave and a return, which is what produces an awakening.
        pressHome();
        comeBack(main);
        assertTrue(Drive.until(() -> row("awakenings", "userId", "u10001") != null));
        Map<String, Object> awake = row("awakenings", "userId", "u10001");
        // The terminal id is the install's UUID, and the terminal type is fixed.
        assertEquals(BaseApplication.getInstance().getUUID(), awake.get("terminalId"));
        assertEquals("android", awake.get("terminalType"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Constant.BROADCAST_AWAKE_APP.equals(i.getAction())));

        Thread.sleep(1100); // a record goes out once it is a second old
        pressHome();
        comeBack(main);
        // The failure message prints the logs table and the applicationTime preferences, so a
        // missing record can be traced.
        assertTrue(backend.table("logs") + " " + RuntimeEnvironment.getApplication().getSharedPreferences("applicationTime", 0).getAll(), Drive.until(() -> backend.table("logs").size() == 2));
        Map<String, Object> install = row("logs", "ty", "install");
        Map<String, Object> rouse = row("logs", "ty", "rouse");
        assertNotNull(install);
        assertEquals("u10001", rouse.get("op"));
        assertEquals("extunit", rouse.get("ut")); // 张三's category org-1 is neither committee nor worker
        assertEquals("org-1", rouse.get("ccid"));
        assertEquals("/log/v1/resource/logs", rouse.get("url"));
        // latency is end minus start, sent as a string; after the 1100 ms sleep the gap is at
        // least 1100.
        long shown = ((Number) rouse.get("endTime")).longValue() - ((Number) rouse.get("startTime")).longValue();
        assertEquals(String.valueOf(shown), rouse.get("latency"));
        assertTrue(shown >= 1100);
        assertEquals(2, backend.table("awakenings").size());
    }

    @Test
    public void turningThePhoneIsNoComingBack() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        pressHome();
        comeBack(main);
        assertTrue(Drive.until(() -> row("awakenings", "userId", "u10001") != null));
        main.recreate(); // the screen turns: Android makes it anew
        // Once the recreated screen settles, only one awakening exists: a rotation isn't a return.
        Drive.idle(500);
        backend.quiet();
        assertEquals(1, backend.table("awakenings").size());
    }

    /**
     * Keys are date strings and values are the count of duty sends on that day.
     */
    private static android.content.SharedPreferences sent(Context context) {
        return context.getSharedPreferences("sendStatus", Context.MODE_PRIVATE);
    }

    /** The person returns to the app: its screen starts and shows again. */
    private static void comeBack(Activity screen) {
        // Restart, start, resume is the order a screen goes through when the app returns from the
        // background; the 100 ms idle lets the work it posts run.
        ShadowInstrumentation.getInstrumentation().callActivityOnRestart(screen);
        ShadowInstrumentation.getInstrumentation().callActivityOnStart(screen);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
        Drive.idle(100);
    }
}
