/*
 * Checks the update flow on the about screen against the test backend's versions table. With a row
 * of higher versionCode added, the about screen shows its new-version marker. The update screen
 * then lists the version name and notes, and tapping update downloads the file and starts an
 * install view intent. With no row added, a toast says the app is up to date and the marker stays
 * hidden.
 */
package com.cc.zxy.ui.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import core.eamp.cc.base.utils.StorageEngine;
import launcher.Drive;
import testing.WithMeTab;

public class AboutActivityTest extends WithMeTab {

    @Test
    public void aNewerVersionIsMarkedAndItsPackageIsFetchedAndHandedToTheInstaller() throws Exception {
        Activity main = me("13800000001", "Zxy@2024");
        Map<String, Object> v2 = new HashMap<>();
        v2.put("terminaltype", "app_android");
        // The code 2 is above the installed code 1, which the second test sees on screen as
        // V1.0[1].
        v2.put("versionCode", 2L);
        v2.put("versionName", "2.0");
        v2.put("versionContent", "新增会议直播");
        v2.put("downloadLink", backend.url() + "/files/app.apk");
        v2.put("isMustInstall", "N");
        backend.table("versions").add(v2);
        Activity about = open(main, "关于");
        assertTrue(Drive.until(() -> about.findViewById(R.id.imageview_new_msssage).getVisibility() == View.VISIBLE));

        Activity update = open(about, "检查更新");
        // Gives the update screen time to fill in its text before shows is checked.
        Drive.idle(100);
        assertTrue(shows(update, "V2.0"));
        assertTrue(shows(update, "新增会议直播"));
        Drive.tap(update, "立即更新");
        // The permissions are answered after the tap, because that is when the update screen asks
        // for them; the install intent is awaited only afterwards.
        Drive.allowPermissions(update);
        assertTrue(Drive.until(() -> shadowOf(update).peekNextStartedActivity() != null));
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(shows(update, "安装"));
        // The download is looked for under the Dabie folder of the external path, named by the
        // last segment of the install intent's URI, and it must match the served file byte for
        // byte.
        File apk = new File(StorageEngine.getExternalPath(), "Dabie/" + install.getData().getLastPathSegment());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/run/backend/files/app.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void theSameVersionAsTheAppsSaysItIsTheLatest() throws Exception {
        Activity about = open(me("13800000001", "Zxy@2024"), "关于");
        assertTrue(shows(about, "政协云 V1.0[1] "));
        assertTrue(Drive.until(() -> "当前已经是最新版本！".equals(ShadowToast.getTextOfLatestToast())));
        assertNotEquals(View.VISIBLE, about.findViewById(R.id.imageview_new_msssage).getVisibility());
    }
}
