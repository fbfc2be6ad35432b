/*
 * Tests the splash flow by building SplashActivity and then calling its private permissionCheck
 * method through reflection, which runs the steps that follow a passing check. The cases cover the
 * first-run guide and privacy consent, refusing consent, a returning signed-in user going to main,
 * a stored poster with a countdown, and permissions denied and then granted. State is set in
 * shared preferences before building, and the main looper is advanced by fixed amounts so timed
 * steps can be checked before and after they fire.
 */
package com.cc.zxy.ui.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cc.zxy.ui.activity.login.LoginActivity;
import com.cc.zxy.ui.utils.SPUtils;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import core.eamp.cc.base.application.BaseApplication;
import launcher.Drive;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

/**
 * What the splash's tamper check guards, tried from behind the check (the check itself stays in force).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * These are the three permissions the splash requests; granting them ahead of time lets a flow
     * pass without a system prompt.
     */
    private static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void firstRunShowsTheGuideAsksConsentAndLeavesForLogin() throws Exception {
        SplashActivity splash = behindTheCheck();
        ViewPager guide = splash.findViewById(R.id.vPage_introduce);
        // The guide has four pages, and by this point the current version code has been stored
        // under look_Version, which the returning-user tests preset so that the guide is skipped.
        assertEquals(4, guide.getAdapter().getCount());
        assertEquals(String.valueOf(BaseApplication.getInstance().getIntVersionCode()),
                splash.getSharedPreferences("VERSION_CODE", Context.MODE_PRIVATE).getString("look_Version", ""));

        idle(200);
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        // Granting before accepting means no permission prompt follows, which the null
        // started-activity check below depends on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue((Boolean) SPUtils.get(splash, "agreement", "isAgree", false));
        // with the permissions granted there is nothing more to ask; the guide's last page leads on
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Index 3 is the last of the four pages, and its enter button is what leads on to login.
        guide.setCurrentItem(3, false);
        guide.findViewById(R.id.enter_btn).performClick();
        idle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingThePolicyClosesTheSplashAndAsksAgainNextTime() throws Exception {
        SplashActivity splash = behindTheCheck();
        idle(200);
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button refuses, so isAgree stays false and the policy dialog comes up again
        // on the next start.
        privacy.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(splash.isFinishing());
        assertFalse((Boolean) SPUtils.get(splash, "agreement", "isAgree", false));
    }

    @Test
    public void aReturningSignedInUserSkipsTheGuideAndGoesToMainAfterTheSplashImage() throws Exception {
        signedInReturningUser();

        SplashActivity splash = behindTheCheck();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.spalsh_img).getVisibility());
        assertNull(((ViewPager) splash.findViewById(R.id.vPage_introduce)).getAdapter());
        // The 1500 ms and 600 ms steps bracket the splash image's delay: nothing has started after
        // 1.5 s, and main has started by 2.1 s in total.
        idle(1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.cc.zxy.ui.activity.main.MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void aStoredPosterIsShownBeforeMainAndCountsDown() throws Exception {
        signedInReturningUser();
        Context app = RuntimeEnvironment.getApplication();
        // With an image URL and a link URL stored under splash, the splash opens the advertisement
        // screen after 2.1 s instead of main.
        SPUtils.put(app, "splash", "imageUrl", "http://127.0.0.1:1/files/poster.png");
        SPUtils.put(app, "splash", "linkUrl", "http://127.0.0.1:1/web/meeting.html");
        SplashActivity splash = behindTheCheck();
        idle(2100);
        Intent ad = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());

        AdvertisementActivity shown = Robolectric.buildActivity(AdvertisementActivity.class, ad).setup().get();
        idle(1000);
        // After 1 s the countdown reads 4. Main has not started by 5 s in total but has by 6.5 s,
        // so the screen waits out the count before leaving and finishing.
        assertEquals("4", ((TextView) shown.findViewById(R.id.tv_second)).getText().toString());
        idle(4000);
        assertNull(shadowOf(shown).getNextStartedActivity());
        idle(1500);
        assertEquals("com.cc.zxy.ui.activity.main.MainActivity", shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shown.isFinishing());

        // Fresh screens built from the same intent test the other two exits. Tapping the image
        // opens the stored link as the url extra, and tapping the skip view finishes the screen at
        // once.
        AdvertisementActivity again = Robolectric.buildActivity(AdvertisementActivity.class, ad).setup().get();
        again.findViewById(R.id.iv_ads).performClick();
        Intent link = shadowOf(again).getNextStartedActivity();
        assertEquals("http://127.0.0.1:1/web/meeting.html", link.getStringExtra("url"));
        AdvertisementActivity skipped = Robolectric.buildActivity(AdvertisementActivity.class, ad).setup().get();
        skipped.findViewById(R.id.tv_jump).performClick();
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void aReturningUserWhoFirstDeniesThePermissionsAndThenAllowsThemGoesOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The version is stored and consent is given, but no permissions are granted, so after the
        // dialog shown at 200 ms is accepted, the app asks the system for them.
        app.getSharedPreferences("VERSION_CODE", Context.MODE_PRIVATE).edit()
                .putString("look_Version", String.valueOf(BaseApplication.getInstance().getIntVersionCode())).commit();
        SPUtils.put(app, "agreement", "isAgree", true);
        SplashActivity splash = behindTheCheck();
        idle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // The first prompt is denied, and after 2.1 s a dialog offers to authorize again; its
        // negative button is the one that asks again.
        answerThePrompt(splash, false);
        idle(2100);
        // "需要授予权限才能正常使用app": the person chooses to authorize again and allows this time
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        answerThePrompt(splash, true);
        Intent next;
        // Started intents without a component are skipped until the next one that names an
        // activity, which must be login.
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        assertTrue(next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** The system's prompt for the permissions the app asked (found as Drive.allowPermissions finds it), answered. */
    private static void answerThePrompt(Activity from, boolean allow) throws Exception {
        Intent request;
        // Only intents that name a component are opened as activities; the rest are passed over.
        while ((request = shadowOf(from).getNextStartedActivity()) != null) {
            if (request.getComponent() == null) {
                continue;
            }
            Activity prompt = Drive.open(request);
            idle(100);
            ShadowActivity.PermissionsRequest asked = shadowOf(prompt).getLastRequestedPermission();
            // The first opened activity with a recorded permission request is taken as the prompt.
            // Its results array matches the request length and is filled with all granted or all
            // denied, and granting in the shadow application first keeps permission checks
            // consistent with those results.
            if (asked != null) {
                if (allow) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                }
                int[] results = new int[asked.requestedPermissions.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                idle(100);
                return;
            }
        }
    }

    /**
     * Stores the current version, the global tokens and user id, consent, and all three
     * permissions, so the splash treats the user as returning and signed in.
     */
    private static void signedInReturningUser() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("VERSION_CODE", Context.MODE_PRIVATE).edit()
                .putString("look_Version", String.valueOf(BaseApplication.getInstance().getIntVersionCode())).commit();
        app.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putString("C2_ACCESS_TOKEN", "t")
                .putString("userId", "u1").putString("SSO_TOKEN", "s").commit();
        SPUtils.put(app, "agreement", "isAgree", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
    }

    /** Starts the splash (its native check answers false) and runs what follows a passing check. */
    private static SplashActivity behindTheCheck() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // permissionCheck is private, so it is reached through reflection, and setAccessible lifts
        // the access check on this Method object.
        Method permissionCheck = SplashActivity.class.getDeclaredMethod("permissionCheck");
        permissionCheck.setAccessible(true);
        permissionCheck.invoke(splash);
        // idle(0) runs the tasks already due on the main looper without moving its clock.
        idle(0);
        return splash;
    }

    private static void idle(long millis) {
        // idleFor advances the main looper's clock and runs each task that falls due within that
        // span, which is how timed delays are reached without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
