/*
 * Tests MainActivity after sign-in against the test backend. It covers the five bottom tabs, the
 * profile and points kept in DE, the update prompt, the password-age and initial-password prompts,
 * a refreshed or lost session, and pressing back twice to leave. Several tests log in with
 * tryLogin and change some state before Drive.next opens the main screen. The changes are a
 * backdated time, expired tokens and a reset backend, and the main screen's startup work sees each
 * one.
 */
package com.cc.zxy.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.ui.activity.login.LoginActivity;
import com.cc.zxy.ui.activity.setting.RevisePasswordActivity;
import com.cc.zxy.ui.activity.setting.VersionCheckActivity;
import com.cc.zxy.ui.fragment.page.AppCenterWebFragment;
import com.cc.zxy.ui.fragment.page.BigDataFragment;
import com.cc.zxy.ui.fragment.page.HomeFragment;
import com.cc.zxy.ui.fragment.page.InformationFragment;
import com.cc.zxy.ui.fragment.page.PersonFragment;
import com.cc.zxy.ui.utils.SPUtils;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import core.eamp.cc.base.engine.DE;
import launcher.Drive;
import testing.WithBackend;

public class MainActivityTest extends WithBackend {

    @Test
    public void theFiveTabsOpenTheirPages() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        // tabs and pages are parallel arrays: tapping the label tabs[i] must show an instance of
        // pages[i] as contentFragment.
        String[] tabs = {"资讯", "履职", "大数据", "我的", "消息"};
        Class<?>[] pages = {InformationFragment.class, AppCenterWebFragment.class, BigDataFragment.class,
                PersonFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Drive.tap(main, tabs[i]);
            // The idle lets the page switch finish before contentFragment and its visibility are
            // checked.
            Drive.idle(300);
            Fragment page = main.contentFragment;
            assertTrue(tabs[i], pages[i].isInstance(page));
            assertTrue(tabs[i], page.isVisible());
        }
    }

    @Test
    public void theSignedInUsersProfileAndPointsAreKept() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        // The water text starts with the user name, then the phone, then three spaces.
        assertTrue(Drive.until(() -> main.waterText.startsWith("张三13800000001   ")));
        Drive.runStartedServices();
        // today's sign-in and check-in each earn points once
        assertTrue(Drive.until(() -> DE.getGlobalVar("yundou") != null));
        // Sign-in and check-in both award points, and the backend's first yundou row holds the
        // total of 127.
        assertEquals(127L, backend.table("yundou").get(0).get("val"));
        assertEquals("张三", DE.getGlobalVar("userName"));
        assertEquals("13800000001", DE.getGlobalVar("phone"));
        assertEquals("1-1", DE.getGlobalVar("categoryId"));
        assertEquals("Yes", DE.getGlobalVar("isWorker"));
        // The sector is waited for on its own, unlike the values read directly above it.
        assertTrue(Drive.until(() -> "经济界".equals(DE.getGlobalVar("user_Sector"))));
        assertEquals("ZX2024001", DE.getGlobalVar("user_certificate"));
        // the splash poster of the day is fetched for the next start
        assertTrue(Drive.until(() -> String.valueOf(SPUtils.get(EAMPApplication.getContext(), "splash", "imageUrl", "")).endsWith("/files/poster.png")));
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdatePrompt() throws Exception {
        // The version row is added before sign-in so that the check the main screen runs at
        // startup finds it.
        Map<String, Object> v2 = new HashMap<>();
        v2.put("terminaltype", "app_android");
        v2.put("versionCode", 2L);
        v2.put("versionName", "2.0");
        v2.put("versionContent", "新增会议直播");
        backend.table("versions").add(v2);
        MainActivity main = signIn("13800000001", "Zxy@2024");
        assertTrue(Drive.until(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && VersionCheckActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // The update screen receives the version row as the serializable "data" extra.
        Map<?, ?> data = (Map<?, ?>) shadowOf(main).getNextStartedActivity().getSerializableExtra("data");
        assertEquals("2.0", data.get("versionName"));
    }

    @Test
    public void aPasswordUnusedForNinetyDaysAsksForAChange() throws Exception {
        LoginActivity login = tryLogin("13800000001", "Zxy@2024");
        Drive.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        // currentTime is set between the login and the main screen opening, 91 days back, one day
        // past the limit. 91L keeps the product long: 91 × 24 × 3600 × 1000 = 7,862,400,000 ms,
        // which would overflow int.
        DE.setGlobalVar("currentTime", String.valueOf(System.currentTimeMillis() - 91L * 24 * 3600 * 1000));
        MainActivity main = (MainActivity) Drive.next(login);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The positive button of the prompt starts RevisePasswordActivity.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Drive.idle(100);
        assertEquals(RevisePasswordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInitialPasswordMustBeChangedAndTheNewOneIsSaved() throws Exception {
        MainActivity main = signIn("13800000003", "Wangwu2024");
        // The pause lets the main screen's initial-password check show its toast and start the
        // revise screen.
        Drive.idle(600);
        assertEquals("您正在使用初始密码，请修改密码", ShadowToast.getTextOfLatestToast());
        Intent revise = shadowOf(main).getNextStartedActivity();
        assertEquals(RevisePasswordActivity.class.getName(), revise.getComponent().getClassName());
        // The current password goes along as oldpwd with isFromMain set, and the test then types
        // only the new and confirm fields.
        assertEquals("Wangwu2024", revise.getStringExtra("oldpwd"));
        assertTrue(revise.getBooleanExtra("isFromMain", false));

        RevisePasswordActivity screen = (RevisePasswordActivity) Drive.open(revise);
        Drive.type(screen.findViewById(R.id.app1_et_new_pwd), "Wangwu#2025");
        Drive.type(screen.findViewById(R.id.app1_et_confirm_pwd), "Wangwu#2025");
        Drive.tap(screen, "确定");
        assertTrue(Drive.until(screen::isFinishing));
        // After the change the per-user SP_LOGIN_CODE is empty and LOGIN_PWD holds the new
        // password.
        assertEquals("", DE.getGlobalVar("SP_LOGIN_CODE", "u10003"));
        assertEquals("Wangwu#2025", DE.getGlobalVar("LOGIN_PWD"));
        LoginActivity again = tryLogin("13800000003", "Wangwu#2025");
        assertTrue(Drive.until(() -> shadowOf(again).peekNextStartedActivity() != null));
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedWithoutSigningOut() throws Exception {
        LoginActivity login = tryLogin("13800000001", "Zxy@2024");
        Drive.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        String oldToken = DE.getGlobalVar("C2_ACCESS_TOKEN");
        // Only access tokens are expired, so the main screen must get a new access token, keep DE
        // logged in and stay open.
        backend.expireAccessTokens();
        MainActivity main = (MainActivity) Drive.next(login);
        assertTrue(Drive.until(() -> !oldToken.equals(DE.getGlobalVar("C2_ACCESS_TOKEN"))));
        assertTrue(DE.isLogin());
        // The pause gives a sign-out, if one followed the refresh, time to happen before the
        // screen is checked.
        Drive.idle(500);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsSignsOutToTheLoginScreen() throws Exception {
        LoginActivity login = tryLogin("13800000001", "Zxy@2024");
        Drive.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        backend.reset(); // every token handed out is forgotten
        MainActivity main = (MainActivity) Drive.next(login);
        // When the backend no longer knows the session, the main screen finishes and starts
        // LoginActivity with isLossToken set. DE is then logged out and the user id is empty.
        assertTrue(Drive.until(main::isFinishing));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLossToken", false));
        assertFalse(DE.isLogin());
        assertEquals("", DE.getUserId());
    }

    @Test
    public void backTwiceClosesEveryScreen() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the "press again" toast and keeps the screen open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        for (android.app.Activity open : EAMPApplication.activityList) {
            assertTrue(open.isFinishing());
        }
        // The list must not be empty, so the loop above checked at least one activity.
        assertNotEquals(0, EAMPApplication.activityList.size());
    }
}
