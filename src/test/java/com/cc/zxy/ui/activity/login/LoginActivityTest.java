/*
 * Exercises LoginActivity against the test backend. It covers password and texted-code sign-in, a
 * wrong password, empty fields, and the eye, clear and forgotten-password controls. Success is
 * judged by the next started activity and by the values DE holds after sign-in. Failures are
 * judged by the latest toast, by no activity being started and by DE not reporting a login.
 */
package com.cc.zxy.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.cc.zxy.constant.AppConstant;
import com.cc.zxy.ui.activity.main.MainActivity;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.net.http.DES;
import launcher.Drive;
import testing.WithBackend;

public class LoginActivityTest extends WithBackend {

    @Test
    public void aPasswordLoginStoresTheSessionAndOpensTheMainScreen() {
        LoginActivity login = tryLogin("13800000001", "Zxy@2024");
        assertTrue(Drive.until(() -> shadowOf(login).peekNextStartedActivity() != null));

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DE.isLogin());
        assertEquals("u10001", DE.getUserId());
        // After sign-in the cookie is "C2ST=" followed by the SSO token, so cutting off that
        // prefix must leave the same token.
        assertEquals(DE.getGlobalVar("SSO_TOKEN"), DE.getGlobalVar(AppConstant.C2_COOKIE).substring("C2ST=".length()));
        assertNotNull(DE.getGlobalVar(AppConstant.C2_REFRESH_TOKEN));
        // The phone or account is kept DES-encrypted with the key from VerificateUtil.getRemak3,
        // while LOGIN_PWD holds the password as typed and SP_LOGIN_PWD has a copy stored under the
        // user id.
        assertEquals("13800000001", DES.decryptDES(DE.getGlobalVar("LOGIN_PHONE_AND_ACCOUNT"), VerificateUtil.getRemak3()));
        assertEquals("Zxy@2024", DE.getGlobalVar("LOGIN_PWD"));
        assertNotNull(DE.getGlobalVar(AppConstant.SP_LOGIN_PWD, "u10001"));
        // The login screen finishes itself once it has started the main screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        LoginActivity login = tryLogin("13800000001", "wrong-password");
        // The refusal comes back from the backend, so its toast is waited for rather than read at
        // once.
        assertTrue(Drive.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(DE.isLogin());
    }

    @Test
    public void emptyFieldsAreCaughtBeforeAnythingIsSent() {
        LoginActivity login = tryLogin("", "Zxy@2024");
        // This toast is read right after the tap with no wait, which shows the empty-phone check
        // runs before any request.
        assertEquals("请输入手机号码或账号", ShadowToast.getTextOfLatestToast());
        Drive.type(login.findViewById(R.id.et_phone), "13800000001");
        Drive.type(login.findViewById(R.id.et_pwd), "");
        Drive.tap(login, "登录");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The pause gives a request that went out anyway time to start the main screen before the
        // checks below.
        Drive.idle(500);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(DE.isLogin());
    }

    @Test
    public void aTextedCodeSignsInInsteadOfThePassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // In code mode the et_pwd field takes the texted code instead of the password, as the
        // typing below shows.
        Drive.tap(login, "验证码登录");
        Drive.type(login.findViewById(R.id.et_phone), "13800000002");
        Drive.tap(login, "获取验证码");
        // The backend records each code it texts, so the test reads the code from there.
        assertTrue(Drive.until(() -> backend.lastSmsCode("13800000002") != null));
        Drive.type(login.findViewById(R.id.et_pwd), backend.lastSmsCode("13800000002"));
        Drive.tap(login, "登录");
        assertTrue(Drive.until(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals("u10002", DE.getUserId());
    }

    @Test
    public void theEyeShowsThePasswordTheCrossClearsThePhoneAndForgottenLeadsToReset() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pwd = login.findViewById(R.id.et_pwd);
        EditText phone = login.findViewById(R.id.et_phone);
        View eye = login.findViewById(R.id.app1_iv_eye);
        View clear = login.findViewById(R.id.app1_iv_clear);
        // Only the variation bits are compared, masked out of the input type, so the text class
        // bits do not affect the check.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType() & InputType.TYPE_MASK_VARIATION);
        Drive.tap(eye);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType() & InputType.TYPE_MASK_VARIATION);

        // The clear cross stays hidden while the phone field is empty and shows once text is
        // typed.
        assertEquals(View.GONE, clear.getVisibility());
        Drive.type(phone, "138");
        assertEquals(View.VISIBLE, clear.getVisibility());
        Drive.tap(clear);
        assertEquals("", phone.getText().toString());

        Drive.tap(login, "忘记密码？");
        Intent reset = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), reset.getComponent().getClassName());
        // The forgotten-password link opens RegisterActivity with reSetPwd set to "1", the same
        // extra RegisterActivityTest.open passes.
        assertEquals("1", reset.getStringExtra("reSetPwd"));
    }
}
