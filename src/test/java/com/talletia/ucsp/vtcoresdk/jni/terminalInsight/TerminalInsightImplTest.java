/*
 * Checks the terminal details TerminalInsightImpl works out. The operator name comes from the SIM
 * subscriber id, read through a shadowed TelephonyManager, and the phone version is Build.DISPLAY.
 * It also checks how integer IPv4 addresses and sizes are written as text.
 */
package com.talletia.ucsp.vtcoresdk.jni.terminalInsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import engine.Engine;

/** The terminal details the engine reads from the app (and reports with its login) as they are worked out. */
@RunWith(RobolectricTestRunner.class)
public class TerminalInsightImplTest {

    @Test
    public void theOperatorIsTakenFromTheSimsSubscriberId() {
        Engine.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted and the instance is set up with the app before any subscriber
        // id is read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TerminalInsightImpl.shareInstance(app);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Each pair is a subscriber id and the name expected for it. The five-digit prefix picks
        // the name: 46000 and 46002 give the same name, while 46001 and 46003 each give their own.
        // An empty id gives "NO SIM".
        String[][] cases = {{"460001234567890", "中国移动"}, {"460021234567890", "中国移动"}, {"460011234567890", "中国联通"},
                {"460031234567890", "中国电信"}, {"", "NO SIM"}};
        for (String[] c : cases) {
            shadowOf(phone).setSubscriberId(c[0]);
            // The id is passed as the assertion message, so a failure shows which case broke.
            assertEquals(c[0], c[1], TerminalInsightImpl.getOperators());
        }
        // A prefix outside the known set gives null rather than "NO SIM".
        shadowOf(phone).setSubscriberId("310150123456789");
        assertNull(TerminalInsightImpl.getOperators());
    }

    @Test
    public void thePhoneVersionIsTheBuildsDisplayId() {
        assertEquals(Build.DISPLAY, TerminalInsightImpl.getPhoneVersion());
    }

    @Test
    public void addressesAndSizesAreWrittenOut() {
        // The low byte comes first. In 0x0100A8C0 the bytes read C0=192, A8=168, 00=0 and 01=1,
        // giving 192.168.0.1. In 0xFE00000A they read 0A=10, 0, 0 and FE=254.
        assertEquals("192.168.0.1", TerminalInsightImpl.intIP2StringIP(0x0100A8C0));
        assertEquals("10.0.0.254", TerminalInsightImpl.intIP2StringIP(0xFE00000A));
        // The input is counted in K, with two decimals in each unit: 512 stays 512.00K, 2048/1024
        // gives 2.00M, and 3145728/1024/1024 gives 3.00G.
        assertEquals("512.00K", TerminalInsightImpl.FormetFileSize(512));
        assertEquals("2.00M", TerminalInsightImpl.FormetFileSize(2048));
        assertEquals("3.00G", TerminalInsightImpl.FormetFileSize(3145728));
    }
}
