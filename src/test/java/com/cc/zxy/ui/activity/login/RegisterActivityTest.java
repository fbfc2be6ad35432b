/*
 * Tests RegisterActivity in the mode opened by reSetPwd "1", which open builds for every test. A
 * texted code resets the password, and the new password then signs in through tryLogin. A wrong
 * code and an unregistered phone are refused. The password rules are checked on the screen.
 * Results are read from toasts, from the activity result and from a later login.
 */
package com.cc.zxy.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import launcher.Drive;
import testing.WithBackend;

public class RegisterActivityTest extends WithBackend {

    @Test
    public void aTextedCodeResetsThePasswordAndTheNewOneSignsIn() {
        RegisterActivity reset = open();
        Drive.type(reset.findViewById(R.id.register_phonenum), "13800000002");
        Drive.tap(reset, "获取验证码");
        assertTrue(Drive.until(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast())));
        // The code comes from the backend's record of the last text sent to this phone.
        Drive.type(reset.findViewById(R.id.etCaptcha), backend.lastSmsCode("13800000002"));
        Drive.type(reset.findViewById(R.id.etCaptchaSecond), "NewPass#88");
        Drive.type(reset.findViewById(R.id.etCaptchaSecond_again), "NewPass#88");
        Drive.tap(reset, "确定");
        assertTrue(Drive.until(() -> "密码重置成功！".equals(ShadowToast.getTextOfLatestToast())));
        // On success the screen sets RESULT_OK and puts the phone in the result under "phone".
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertEquals("13800000002", shadowOf(reset).getResultIntent().getStringExtra("phone"));

        LoginActivity login = tryLogin("13800000002", "NewPass#88");
        assertTrue(Drive.until(() -> shadowOf(login).peekNextStartedActivity() != null));
    }

    @Test
    public void aWrongCodeAndAnUnknownPhoneAreRefused() {
        RegisterActivity reset = open();
        // The backend has no user with this number, so asking for a code ends in the unregistered
        // toast.
        Drive.type(reset.findViewById(R.id.register_phonenum), "13900000000");
        Drive.tap(reset, "获取验证码");
        assertTrue(Drive.until(() -> "该手机号码未注册".equals(ShadowToast.getTextOfLatestToast())));

        Drive.type(reset.findViewById(R.id.register_phonenum), "13800000002");
        // The phone is replaced with a registered one, and a code the backend never sent is typed
        // to reach the code check.
        Drive.type(reset.findViewById(R.id.etCaptcha), "000000");
        Drive.type(reset.findViewById(R.id.etCaptchaSecond), "NewPass#88");
        Drive.type(reset.findViewById(R.id.etCaptchaSecond_again), "NewPass#88");
        Drive.tap(reset, "确定");
        assertTrue(Drive.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void thePasswordRulesAreCheckedOnTheScreen() {
        RegisterActivity reset = open();
        Drive.type(reset.findViewById(R.id.register_phonenum), "13800000002");
        // Each row is new password, repeat and expected toast. The first three rows each break one
        // rule: under six characters, equal to 123456, or the two entries differing. The last row
        // passes all three, and because etCaptcha is never typed, it reaches the empty-code check.
        String[][] cases = {{"12345", "12345", "密码最低不少于6位"}, {"123456", "123456", "不能为123456"},
                {"NewPass#88", "NewPass#89", "两次输入密码不一致"}, {"NewPass#88", "NewPass#88", "验证码不能为空"}};
        for (String[] c : cases) {
            Drive.type(reset.findViewById(R.id.etCaptchaSecond), c[0]);
            Drive.type(reset.findViewById(R.id.etCaptchaSecond_again), c[1]);
            Drive.tap(reset, "确定");
            // Each toast is read straight after the tap without waiting, so these checks run on
            // the screen itself.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    private static RegisterActivity open() {
        Intent intent = new Intent().putExtra("reSetPwd", "1");
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }
}
